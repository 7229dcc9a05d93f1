/*
 * Shared base for the updaters that apply live board events. It keeps the activity and the
 * presenter, and offers three helpers: one tests whether a group is the one now shown, one finds a
 * pulse and its group in a parsed board, and one maps a server position to a list index. STUB
 * answers every event by throwing PusherOperationFailedException; the factory returns it for
 * entity types it does not know.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.pusher.updater_types;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.dalmenia.dalmenia.refactor.data.ServerPositionData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.NativeBoardVIP;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.BoardParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.pusher.BoardPusher;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class BasePusherUpdater implements BoardPusherUpdater {
    protected final Activity context;
    protected final NativeBoardVIP.Presenter presenter;

    BasePusherUpdater(Activity context, NativeBoardVIP.Presenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    /**
     * Pairs a found pulse with the group that holds it, so a caller can change both without
     * searching again.
     */
    static class PulseDataContainer {
        PulseData pulse;
        GroupData groupData;

        PulseDataContainer(PulseData pulse, GroupData groupData) {
            this.pulse = pulse;
            this.groupData = groupData;
        }
    }

    boolean isInCurrentGroup(String groupId) {
        final NativeBoardVIP.PulsesView view = presenter.getBoardView();

        // String.valueOf turns the view's id into text so it can be compared with the event's
        // string id; a null groupId simply gives false.
        final String currentGroupId = String.valueOf(view.getCurrentGroupId());
        return currentGroupId.equals(groupId);
    }

    /**
     * Search the board for a pulse with this id.
     */
    @Nullable
    @WorkerThread
    PulseDataContainer findPulseWithId(BoardParser.NativeBoardResponse response, String pulseId) {
        // A null response or a null group map gives null, the same result as a pulse that is not
        // found.
        if (null == response || null == response.groupsList) {
            return null;
        }
        for (GroupData groupData : response.groupsList.values()) {
            final ArrayList<PulseData> pulses = groupData.getPulses();
            if (pulses == null) {
                continue;
            }
            for (PulseData data : pulses) {
                // Ids are compared as strings, and the scan walks every group in map order and
                // stops at the first match.
                if (String.valueOf(data.pulseId).equals(pulseId)) {
                    return new PulseDataContainer(data, groupData);
                }
            }
        }

        return null;
    }

    /**
     * Sorts the caller's list in place, then returns the index of the last item whose position is
     * not greater than the given one, never below 0. With positions 1, 2, 3: a position of 2.5
     * first meets a larger value at index 2 and returns 1; 0.5 returns 0; 5 runs past the end and
     * returns 2. An empty list returns -1.
     */
    int getIndexByServerPosition(List<? extends ServerPositionData> list, BigDecimal position) {
        Collections.sort(list, ServerPositionData.comparator);
        int index = 0;
        for (ServerPositionData data : list) {
            if (data.getServerPosition().compareTo(position) > 0) {
                //place is previous of this object
                return index > 0 ? index - 1 : 0;
            }
            index++;
        }
        //position is last
        return list.size() <= index ? list.size() - 1 : index;
    }

    /**
     * Returned by BoardPusherFactory for unknown entity types; all five handlers throw instead of
     * changing the board.
     */
    static class STUB extends BasePusherUpdater {
        STUB(Activity context, NativeBoardVIP.Presenter presenter) {
            super(context, presenter);
        }

        @Override
        public void handleChangeEvent(JsonObject data, BoardParser.NativeBoardResponse currentData) {
            throw new BoardPusher.PusherOperationFailedException();
        }

        @Override
        public void handleBatchAddEvent(JsonObject data, BoardParser.NativeBoardResponse currentData) {
            throw new BoardPusher.PusherOperationFailedException();
        }

        @Override
        public void handleBatchChangeEvent(JsonObject data, BoardParser.NativeBoardResponse currentData) {
            throw new BoardPusher.PusherOperationFailedException();
        }

        @Override
        public void handleAddEvent(JsonObject data, BoardParser.NativeBoardResponse currentData) {
            throw new BoardPusher.PusherOperationFailedException();
        }

        @Override
        public void handleDeleteEvent(JsonObject data, BoardParser.NativeBoardResponse currentData) {
            throw new BoardPusher.PusherOperationFailedException();
        }
    }
}
