/*
 * Applies live pulse events to the cached board response and the pulses view. For change events,
 * Gson maps the JSON into PulseUpdateInfo, and findPulseWithId locates the cached pulse and its
 * owning group. The update is written onto that pulse, which is then either moved to another group
 * or re-sorted within its own group. Add events are parsed with the board's column map and handed
 * to presenter.addNewPulseToUI only when the pulse's group is cached. A single failed add falls
 * back to a full board refresh. Deletes throw PusherOperationFailedException when the pulse cannot
 * be found, and view work is posted with runOnUiThread.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.pusher.updater_types;

import android.app.Activity;

import com.dalmenia.dalmenia.refactor.feature.native_boards.NativeBoardVIP;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.BoardParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.PulseParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.pusher.BoardPusher;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

public class PulsePusherUpdater extends BasePusherUpdater {

    private final PulseParser pulseParser;
    private final Gson gson;

    PulsePusherUpdater(Activity context, PulseParser pulseParser, NativeBoardVIP.Presenter presenter,
                       Gson gson) {
        super(context, presenter);
        this.pulseParser = pulseParser;
        this.gson = gson;
    }

    @Override
    public void handleBatchChangeEvent(JsonObject event, BoardParser.NativeBoardResponse boardResponse) {
        // A null or JSON-null event is ignored without error.
        if (event == null || event.isJsonNull()) {
            return;
        }
        NativeBoardVIP.PulsesView boardView = presenter.getBoardView();
        // The batch payload's "pulses_data" array becomes a list. If the array is absent, the list
        // is null and nothing is applied.
        BatchPulseUpdateInfo batchPulseUpdateInfo = gson.fromJson(event, BatchPulseUpdateInfo.class);
        if(batchPulseUpdateInfo.pulses != null) {
            for (PulseUpdateInfo pulseUpdateInfo : batchPulseUpdateInfo.pulses) {
                handleSinglePulseChangeEvent(boardResponse, boardView, pulseUpdateInfo);
            }
        }
    }

    @Override
    public void handleChangeEvent(JsonObject event, BoardParser.NativeBoardResponse boardResponse) {
        if (event == null || event.isJsonNull()) {
            return;
        }
        NativeBoardVIP.PulsesView boardView = presenter.getBoardView();
        PulseUpdateInfo pulseUpdateInfo = gson.fromJson(event, PulseUpdateInfo.class);
        handleSinglePulseChangeEvent(boardResponse, boardView, pulseUpdateInfo);
    }

    private void handleSinglePulseChangeEvent(BoardParser.NativeBoardResponse boardResponse, NativeBoardVIP.PulsesView boardView, PulseUpdateInfo pulseUpdateInfo){
        if(pulseUpdateInfo == null){
            return;
        }

        // A pulse id that is not in the cache is ignored silently here, whereas a delete of an
        // unknown pulse throws.
        PulseDataContainer pulseDataContainer = findPulseWithId(boardResponse, pulseUpdateInfo.id);
        if (pulseDataContainer != null) {
            // The new fields are written in place before the move check.
            // pulseDataContainer.groupData still refers to the group that held the pulse before
            // this event.
            pulseDataContainer.pulse.updateInfo(pulseUpdateInfo);
            // A missing group_id counts as "not moved". For example, an event carrying only a new
            // name re-sorts the pulse's current group.
            boolean moveGroups = pulseUpdateInfo.groupId != null &&
                    !pulseUpdateInfo.groupId.equals(pulseDataContainer.groupData.id);
            if (moveGroups) {
                handleMoveGroupsCondition(boardResponse, boardView, pulseUpdateInfo, pulseDataContainer);
            } else {
                // The group is looked up again in groupsList by id, and its pulse list must be
                // loaded, otherwise the operation fails with an exception.
                final ArrayList<PulseData> pulses = boardResponse.groupsList.get(pulseDataContainer.groupData.id).getPulses();
                if(pulses == null){
                    throw new BoardPusher.PusherOperationFailedException();
                }
                // The list is re-sorted because the update may have changed the pulse's "pos".
                Collections.sort(pulses, PulseData.comparator);
                context.runOnUiThread(() -> boardView.onGroupPulsesChanged(pulseDataContainer.groupData));
            }
        }
    }

    private void handleMoveGroupsCondition(BoardParser.NativeBoardResponse boardResponse, NativeBoardVIP.PulsesView boardView,
                                           PulseUpdateInfo pulseUpdateInfo, PulseDataContainer pulseDataContainer) {
        // The pulse is removed from its old group before being added to the new one, so it is
        // never listed in both.
        GroupData oldGroup = boardResponse.groupsList.get(pulseDataContainer.groupData.id);
        if(oldGroup != null) {
            oldGroup.remove(pulseDataContainer.pulse);
        }

        GroupData newGroup = boardResponse.groupsList.get(pulseUpdateInfo.groupId);
        if (newGroup != null) {
            ArrayList<PulseData> pulses = newGroup.getPulses();
            // When the target group's pulses are not loaded, the presenter takes over the addition
            // and the view refresh below is skipped.
            if (pulses == null) {
                presenter.addNewPulseToUI(pulseDataContainer.pulse, isInCurrentGroup(pulseUpdateInfo.groupId));
                return;
            }
            newGroup.add(pulseDataContainer.pulse);
            Collections.sort(pulses, PulseData.comparator);
        }
        // The view is refreshed only if the old or the new group is the one on screen. For
        // example, moving a pulse out of the shown group A into group B refreshes A.
        if (isInCurrentGroup(pulseDataContainer.groupData.id) || isInCurrentGroup(pulseUpdateInfo.groupId)) {
            context.runOnUiThread(() -> {
                // The current group id is read when the runnable runs, so it reflects whichever
                // group is shown at that moment.
                String currentGroupId = boardView.getCurrentGroupId();
                GroupData currentGroup = boardResponse.groupsList.get(currentGroupId);
                boardView.onGroupPulsesChanged(currentGroup);
            });
        }
    }

    @Override
    public void handleBatchAddEvent(JsonObject event, BoardParser.NativeBoardResponse boardResponse) {
        if (event == null || event.isJsonNull()) {
            return;
        }

        // Each element of "pulses_data" is parsed and added on its own. Elements whose group is
        // not cached are skipped, with no board refresh, unlike the single add.
        JsonArray pulsesData = event.get("pulses_data").getAsJsonArray();

        for (JsonElement jsonElement : pulsesData) {
            JsonObject asJsonObject = jsonElement.getAsJsonObject();

            PulseData pulseData = pulseParser.parse(context, asJsonObject, boardResponse.columnHashMap);

            handleSinglePulseAdd(boardResponse, pulseData);
        }
    }

    @Override
    public void handleAddEvent(JsonObject event, BoardParser.NativeBoardResponse boardResponse) {
        // updated stays false when the event or boardResponse is null, when parsing yields null,
        // or when the pulse's group is not cached. In each of these cases the whole board is
        // reloaded instead.
        boolean updated = false;
        if (event != null && !event.isJsonNull() && boardResponse != null) {
            PulseData pulseData = pulseParser.parse(context, event, boardResponse.columnHashMap);
            updated = handleSinglePulseAdd(boardResponse, pulseData);
        }

        if (!updated) {
            presenter.refreshCurrentBoard();
        }
    }

    /**
     * Returns true only when the pulse's group is in groupsList. The presenter is told whether
     * that group is the current one and performs the addition itself.
     */
    private boolean handleSinglePulseAdd(BoardParser.NativeBoardResponse boardResponse, PulseData pulseData) {
        boolean updated = false;
        if (pulseData != null) {
            String groupId = pulseData.groupId;
            GroupData groupData = boardResponse.groupsList.get(groupId);
            if (groupData != null) {
                presenter.addNewPulseToUI(pulseData, isInCurrentGroup(groupId));
                updated = true;
            }
        }
        return updated;
    }

    @Override
    public void handleDeleteEvent(JsonObject event, BoardParser.NativeBoardResponse boardResponse) {
        String pulseId = event.get("id").getAsString();
        final PulseDataContainer pulseDataContainer = findPulseWithId(boardResponse, String.valueOf(pulseId));

        // Fails when the pulse is unknown or its group has no loaded pulse list.
        if (pulseDataContainer == null || pulseDataContainer.groupData.getPulses() == null) {
            throw new BoardPusher.PusherOperationFailedException();
        }

        // The cache is always updated, but the view removal is posted only when the pulse's group
        // is the one on screen.
        pulseDataContainer.groupData.remove(pulseDataContainer.pulse);

        NativeBoardVIP.PulsesView boardView = presenter.getBoardView();
        // is in current group
        if(boardView.getCurrentGroupId().equals(pulseDataContainer.groupData.id)) {
            context.runOnUiThread(() -> boardView.removePulseWithId(pulseId));
        }
    }


    public static class PulseUpdateInfo {
        @Expose
        @SerializedName("id")
        public String id;
        @Expose
        @SerializedName("pos")
        public BigDecimal pos;
        @Expose
        @SerializedName("group_id")
        public String groupId;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("description")
        public Object description;
        @Expose
        @SerializedName("updated_at")
        public String updatedAt;
    }

    /**
     * Gson target for a batch change, holding the list read from "pulses_data".
     */
    public static class BatchPulseUpdateInfo {
        @Expose
        @SerializedName("pulses_data")
        public ArrayList<PulseUpdateInfo> pulses;
    }
}
