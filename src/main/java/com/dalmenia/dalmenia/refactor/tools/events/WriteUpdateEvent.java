/*
 * Copies pulse name, id, board kind and board id from a pulse list item at construction; boardId
 * alone is not final and may be changed later.
 */
package com.dalmenia.dalmenia.refactor.tools.events;

import android.support.annotation.NonNull;

import com.dalmenia.dalmenia.refactor.data.feed_response.PulsePageListItem;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;

public class WriteUpdateEvent {

    public final String pulseName;
    public final int pulseId;
    public final BoardKind boardGroup;
    public int boardId;

    public WriteUpdateEvent(@NonNull PulsePageListItem pulseData) {
        this.pulseName = pulseData.pulseName;
        this.pulseId = pulseData.pulseId;
        this.boardGroup = pulseData.boardGroup;
        this.boardId = pulseData.boardId;
    }
}
