package com.dalmenia.dalmenia.refactor.data;

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;

/**
 * Gson model of mentions.json. The app finds mentions in its local user and team store
 * (EntitiesRealmRepo), so nothing of this answer is read.
 */
@ApiClass
public class MentionsResponse {
}
