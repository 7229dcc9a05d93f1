/*
 * Declares the contracts for the native board screen: a presenter, an interactor, a pulses view
 * and a groups view, along with the request bodies and result holder the interactor works with.
 * Every interactor call returns an rx Observable, so loading, parsing and each server change
 * arrive asynchronously for the caller to subscribe to. The presenter hands out both views through
 * getGroupsView and getBoardView. The view contracts pair their update callbacks with failure
 * callbacks such as onGroupCreationFailed, onReorderFailed and onRemovePulseFailed. Request bodies
 * mark each field with @Expose and a @SerializedName key that names it in the JSON.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards;

import android.support.annotation.Nullable;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseCellChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header.ColumnNameChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.column_header.DeleteColumnEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.group_name.GroupNameChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.pusle_name.PulseNameChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.events.DeleteGroupEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.BoardParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.NativeBoardAdapter;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.board_grid.adapter.cell_binders.CellBinder;
import com.dalmenia.dalmenia.refactor.feature.native_boards.ui.groups.CreateGroupEvent;
import com.dalmenia.dalmenia.refactor.feature.pulse_page.show_feed_fragment.NewPulsesData;
import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.BoardKind;
import com.dalmenia.dalmenia.refactor.tools.base.views.ViewInterface;
import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;

/**
 * acts only as a namespace: nested interfaces and classes of an interface are implicitly public
 * and static, so they are referred to as NativeBoardVIP.Presenter, NativeBoardVIP.Interactor and
 * so on.
 */
public interface NativeBoardVIP {

    /**
     * the side the screen drives; its methods take UI-level input such as ids, change events,
     * adapter positions and BigDecimal positions.
     */
    interface Presenter {

        /**
         * boardId is an int here while Interactor.loadBoard takes a long, so handing it on needs
         * no cast.
         */
        void loadBoard(int boardId, String currentGroupId);

        void refreshCurrentBoard();

        String getBoardId();

        BoardParser.NativeBoardResponse getResponse();

        /**
         * positions are BigDecimal throughout these contracts, so a decimal value such as 1.5 is
         * held exactly instead of being rounded as a double might be.
         */
        void createNewPulse(String groupId, String pulseText, BigDecimal position);

        /**
         * takes the same pulse, name and adapter position that PulsesView.onRemovePulseFailed
         * receives.
         */
        void deletePulse(PulseData pulseData, String pulseName, int adapterPosition, boolean destroy);

        GroupsView getGroupsView();

        PulsesView getBoardView();

        <T extends AbstractColumn> T onColumnChanged(Class<T> columnType, String columnId, String data);

        void changeGroup(String groupId, int position);

        /**
         * the event travels with the raw JsonObject, and PulsesView.handleChangeEvent takes a
         * BaseCellChangedEvent of the same type.
         */
        void updateCellValue(String columnType, String pulseId, String columnId, JsonObject jsonData, BaseCellChangedEvent event);

        void createColumn(AbstractColumn column);

        void updateColumnName(String newName, JsonObject changePayload, ColumnNameChangedEvent event);

        void reorderGroup(GroupData groupData, BigDecimal destinationPosition);

        void deleteColumn(DeleteColumnEvent event);

        void deleteGroup(DeleteGroupEvent event);

        void createNewGroup(BigDecimal pos, CreateGroupEvent event);

        void addNewPulseToUI(PulseData pulse, boolean error);

        void renameGroup(GroupNameChangedEvent event);

        void toggleSubscription(String boardId, boolean subscribe);

        void updatePulseName(JsonObject nameJson, PulseNameChangedEvent event);

        void updateNumberColumn(String columnId, JsonObject jsonData);
    }

    /**
     * the goal of this entity is to interact with the environment outside the boundaries of app
     * like networking, database, files, ... etc.
     * <p>
     * taking in consideration, it can have some manipulation on data to make them readable
     * by our application.
     * <p>
     * e.g. parsing, conversion ... etc.
     */
    interface Interactor {
        /**
         * unlike the other calls, this one takes no JSON input and yields board data that is
         * already parsed.
         */
        Observable<BoardUIData> loadBoard(long boardId);

        /**
         * takes the response as an Observable rather than a plain JsonObject, so parsing can be
         * composed onto the request stream that produces it.
         */
        Observable<BoardUIData> parseResponse(Observable<JsonObject> responseObservable);

        /**
         * most change calls report only a Boolean, while changeLabels, changeGroupPosition and
         * updateNumberColumn hand back the JsonObject they receive.
         */
        Observable<Boolean> changeCellValue(String boardId, String pulseId, String columnId, JsonObject jsonData);

        Observable<PulseData> createNewPulse(NewPulseData pulseData, HashMap<String, AbstractColumn> columnHashMap);

        Observable<Boolean> updateColumn(String boardId, String columnId, JsonObject nameData);

        Observable<GroupData> createNewGroup(String boardId, NewGroupData data);

        /**
         * destroy picks between a permanent delete and a recoverable one on the server side.
         */
        Observable<Boolean> deletePulse(String boardId, String pulseId, boolean destroy);

        Observable<Boolean> changeGroupName(String boardId, String groupId, JsonObject changePayload);

        Observable<Boolean> deleteColumn(String boardId, String columnId);

        Observable<Boolean> deleteGroup(String boardId, String groupId);

        /**
         * yields an int array, the same shape PulsesView.onSubscribedUsersFetched takes.
         */
        Observable<int[]> getSubscribers(String boardId);

        Observable<Boolean> toggleSubscription(String boardId, boolean isSubscribed);

        Observable<Boolean> changePulseName(JsonObject data);

        Observable<JsonObject> changeLabels(String boardId, String columnId, JsonObject jsonData);

        /**
         * newPos is the position the group is moved to; the group's own pos is left for the caller
         * to update once the move succeeds.
         */
        Observable<JsonObject> changeGroupPosition(String boardId, GroupData groupData, BigDecimal newPos);

        Observable<JsonObject> updateNumberColumn(String boardId, String columnId, JsonObject data);

        @ApiClass
        class NewPulseData {
            /**
             * Gson writes the fields nested under a "project" key, giving a body shaped like
             * {"project": {"name": ..., "board_id": ..., "group_id": ..., "pos": ...}}.
             */
            @Expose
            @SerializedName("project")
            final Payload payload;

            /**
             * package-private, so only code in this package can build a request body.
             */
            NewPulseData(String name, String boardId, String groupId, BigDecimal pos) {
                payload = new Payload(name, boardId, groupId, pos);
            }

            /**
             * an inner, non-static class, so every instance needs an enclosing NewPulseData, which
             * the constructor above supplies.
             */
            @ApiClass
            class Payload {
                @Expose
                @SerializedName("name")
                String pulseName;
                @Expose
                @SerializedName("board_id")
                String boardId;
                @Expose
                @SerializedName("group_id")
                String groupId;
                @Expose
                @SerializedName("pos")
                BigDecimal pos;

                Payload(String name, String boardId, String groupId, BigDecimal pos) {
                    pulseName = name;
                    this.boardId = boardId;
                    this.groupId = groupId;
                    this.pos = pos;
                }
            }
        }

        @ApiClass
        class NewGroupData {
            @Expose
            @SerializedName("title") String title;
            @Expose
            @SerializedName("pos")
            BigDecimal pos;
            @Expose
            @SerializedName("color")
            String color;

            NewGroupData(String name, BigDecimal position, String groupColor) {
                title = name;
                pos = position;
                color = groupColor;
            }
        }

        /**
         * pairs the parsed board response with its list of groups.
         */
        class BoardUIData {
            BoardParser.NativeBoardResponse boardDataResponse;
            ArrayList<GroupData> groupDatas;

            public BoardUIData(BoardParser.NativeBoardResponse boardDataResponse, ArrayList<GroupData> groupDatas) {
                this.boardDataResponse = boardDataResponse;
                this.groupDatas = groupDatas;
            }

            /**
             * only the response is checked: a null response with a non-empty group list still
             * counts as empty, and a response with zero groups does not.
             */
            public boolean isEmpty() {
                return boardDataResponse == null;
            }
        }
    }

    /**
     * the board grid side; it receives loading state, column changes and pulse additions or
     * removals.
     */
    interface PulsesView extends ViewInterface {

        void showLoading();

        void onLoadingStopped();

        void showPermissionNotGranted(String boardId, boolean isOwner, BoardKind boardKind);

        void onBoardLoaded(BoardParser.NativeBoardResponse response);

        void onGroupPulsesChanged(GroupData groupData);

        void onGroupPulsesLoaded(GroupData groupData);

        void setCurrentGroupId(String groupId);

        String getCurrentGroupId();

        @Nullable BoardParser.NativeBoardResponse getResponse();

        void onSubscribedUsersFetched(int[] users);

        void updateColumn(AbstractColumn column);

        void handleChangeEvent(BaseCellChangedEvent event);

        void updatePulseDisplay(PulseData pulseData, String columnId, CellBinder<?> binder);

        void addColumn(AbstractColumn column);

        BigDecimal getLastPulsePosition();

        void onColumnOrderChanged();

        void addNewPulse(PulseData pulseData);

        NativeBoardAdapter getAdapter();

        void onColumnDeleted(AbstractColumn column);

        /**
         * takes a BigDecimal position and a Long id and returns a PulseData.
         */
        PulseData updatePulseId(BigDecimal position, Long id);

        void showGroupCreationFailed();

        void removeItemWithPosition(BigDecimal position);

        void showCreatingGroupPlaceHolder();

        void postDelayed(Runnable runnable, int delay);

        void onNewPulseCreated(PulseData pulseData, boolean addedSuccessfully);

        void removePulseWithId(String pendingPulseId);

        /**
         * showError is a flag passed with the failure, alongside the pulse, its name and the
         * adapter position.
         */
        void onRemovePulseFailed(PulseData pulse, String pulseName, int adapterPosition, boolean showError);

        void increasePulseUpdateCount(NewPulsesData data);
    }

    /**
     * the group list side; it receives group creation, rename, reorder and removal results,
     * including their failure callbacks.
     */
    interface GroupsView extends ViewInterface {

        void onGroupCreationFailed(BigDecimal position);

        GroupData getGroupWithId(String groupId);

        void updateGroup(GroupData groupData, int groupPosition);

        void removeGroup(String groupId);

        void onGroupRenameFailed(GroupNameChangedEvent event);

        void onRemoveGroupFailed(GroupData groupData, int position, boolean showError);

        void onReorderFailed(GroupData groupData);

        void changeGroupName(int adapterPos, String groupId, String newName);

        /**
         * one overload builds a group from a title, position and color, while the one below
         * inserts a ready GroupData at an adapter position.
         */
        void addNewGroup(String title, BigDecimal position, String color);

        void addNewGroup(int groupPosition, GroupData data);

        /**
         * isLocalGroup and isErrorGroup each answer a yes-or-no question about a group id.
         */
        boolean isLocalGroup(String groupId);

        boolean isErrorGroup(String groupId);

        void markGroupSelected(GroupData data);

        void onNewGroupCreated(GroupData groupData);

        void scrollToGroup(int adapterPosition);

        /**
         * returns an ArrayList of GroupData, the same list type onGroupsLoaded receives.
         */
        ArrayList<GroupData> getSortedGroups();

        /**
         * userPermission is the user's permission on the board; it decides whether the create-group
         * button shows and what the group menu offers.
         */
        void onGroupsLoaded(ArrayList<GroupData> arrayList, int userPermission);
    }

    /**
     * a single callback that receives the board's subscribe state as a boolean.
     */
    interface SubcribedView {
        void displaySubscribeStatues(boolean isSubscribed);
    }

    // Exceptions list
    class NewPulseException extends Exception {
        /**
         * wraps a lower-level error as the cause, while the constructor below carries only a
         * message.
         */
        public NewPulseException(Throwable error) {
            super(error);
        }

        public NewPulseException(String message) {
            super(message);
        }
    }
}
