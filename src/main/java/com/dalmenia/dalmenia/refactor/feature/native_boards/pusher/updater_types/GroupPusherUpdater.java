/*
 * Applies live group events to the cached board response and mirrors them in the groups view. Each
 * handler first changes boardResponse.groupsList, keyed by group id, on the calling thread. It
 * then posts the matching view call through runOnUiThread so the view is touched only on the UI
 * thread. Batch change and batch add events for groups are accepted but do nothing.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.pusher.updater_types;

import android.app.Activity;

import com.dalmenia.dalmenia.refactor.feature.native_boards.NativeBoardVIP;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.BoardParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.GroupParser;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GroupPusherUpdater extends BasePusherUpdater {
    private final GroupParser groupParser;

    GroupPusherUpdater(Activity context, NativeBoardVIP.Presenter presenter, GroupParser groupParser) {
        super(context, presenter);
        this.groupParser = groupParser;
    }

    @Override
    public void handleChangeEvent(JsonObject event, BoardParser.NativeBoardResponse boardResponse) {
        // The event carries group fields but no pulses. The pulses of the cached group are copied
        // onto the freshly parsed group before it replaces the map entry, so the group's loaded
        // pulses survive the replacement.
        String groupId = event.get("id").getAsString();
        GroupData original = boardResponse.groupsList.get(groupId);
        GroupData groupData = groupParser.parse(event);
        groupData.setPulses(original.getPulses());
        boardResponse.groupsList.put(groupData.id, groupData);

        NativeBoardVIP.GroupsView boardView = presenter.getGroupsView();
        // The target index comes from the view's sorted groups and the updated server position,
        // and is computed before posting so the runnable uses a fixed value.
        int index = getIndexByServerPosition(boardView.getSortedGroups(), groupData.pos);
        context.runOnUiThread(() -> boardView.updateGroup(groupData, index));
    }

    @Override
    public void handleAddEvent(JsonObject event, BoardParser.NativeBoardResponse boardResponse) {
        BigDecimal pos = event.get("pos").getAsBigDecimal();
        NativeBoardVIP.GroupsView boardView = presenter.getGroupsView();
        ArrayList<GroupData> sortedGroups = boardView.getSortedGroups();
        // The index is taken from the event's "pos" against the groups the view currently holds,
        // before the new group is parsed or added anywhere.
        int index = getIndexByServerPosition(sortedGroups, pos);
        GroupData groupData = groupParser.parse(event);

        boardResponse.groupsList.put(groupData.id, groupData);
        context.runOnUiThread(() -> boardView.addNewGroup(index, groupData));
    }

    @Override
    public void handleBatchChangeEvent(JsonObject event, BoardParser.NativeBoardResponse boardResponse) {
    }

    @Override
    public void handleBatchAddEvent(JsonObject event, BoardParser.NativeBoardResponse boardResponse) {
    }

    @Override
    public void handleDeleteEvent(JsonObject event, BoardParser.NativeBoardResponse boardResponse) {
        String groupId = event.get("id").getAsString();
        NativeBoardVIP.GroupsView boardView = presenter.getGroupsView();
        // The cache entry is removed right away, while the view removal is posted to the UI thread
        // and runs later.
        boardResponse.groupsList.remove(groupId);
        context.runOnUiThread(() -> boardView.removeGroup(groupId));
    }
}
