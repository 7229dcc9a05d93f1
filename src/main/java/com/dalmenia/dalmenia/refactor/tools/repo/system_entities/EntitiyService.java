/*
 * Declares reactive lookups over stored users, teams, custom-field metadata and mentions, plus one
 * operation that saves a users response together with a team list. Every method returns an rx
 * Observable instead of a plain value.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.system_entities;

import com.dalmenia.dalmenia.refactor.data.Team;
import com.dalmenia.dalmenia.refactor.data.users_data.CustomFieldMeta;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.data.users_data.UsersResponse;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.feature.write_post.show_mentions.MentionListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;

public interface EntitiyService
{
    Observable<UserData> getUser(int userId);

    Observable<List<UserData>> getUsersExceptIds(String query, ArrayList<Integer> ids, BoardKind boardKind);

    /**
     * Takes authIds as a plain array and has no sortByIds flag, so a call with four arguments
     * resolves here rather than to the varargs overload.
     */
    Observable<List<UserData>> getUsers(String query, boolean includeLoggedUser, BoardKind boardKind, int[] authIds);

    /**
     * The authIds are passed as varargs, so callers may pass none, several, or an int array.
     */
    Observable<List<UserData>> getUsers(String query, boolean sortByIds, boolean includeLoggedUser, BoardKind boardKind, int... authIds);

    Observable<List<UserData>> getUsers(String query, boolean includeLoggedUser);

    Observable<Team> getTeam(int teamId);

    Observable<List<Team>> getTeams(String query);

    Observable<Boolean> saveEntitiesData(UsersResponse usersResponse, List<Team> teamMentionsResponse);

    /**
     * UserDataConverter.getCustomFieldsMeta builds this same map type, with metadata ids as its
     * keys.
     */
    Observable<HashMap<String, CustomFieldMeta>> getCustomFieldsMeta();

    Observable<List<MentionListItem>> getMentions(String query, BoardKind boardKind, int[] subscribers);
}
