/*
 * Turns native board actions into calls on the mobile server API and adapts each reply for
 * callers. Loading a board runs the server JSON through BoardParser and then BoardResponseMapper
 * to produce BoardUIData. Most edit calls reduce the reply to a Boolean from
 * Response.isSuccessful, which is true for 2xx statuses; a few pass the JSON or parsed object
 * through instead. addNewPulse and parseColumn work locally without the network: they insert a
 * pulse into a group's list and parse column JSON. Both lean on column maps from an already loaded
 * board.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards;

import android.content.Context;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.BoardParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.ColumnParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.ColumnValueParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.PulseParser;
import com.dalmenia.dalmenia.refactor.feature.native_boards.rx.BoardResponseMapper;
import com.dalmenia.dalmenia.refactor.tools.base.BaseInteractor;
import com.dalmenia.dalmenia.refactor.tools.dagger.AppComponent;
import com.dalmenia.dalmenia.refactor.tools.network.MobileServerApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import retrofit2.Response;
import rx.Observable;

public class NativeBoardInteractor extends BaseInteractor implements NativeBoardVIP.Interactor {

    /**
     * Passed to BoardParser at construction and later to PulseParser and ColumnValueParser when
     * rows are built.
     */
    private Context context;
    private final MobileServerApi mobileServerApi;
    private final BoardParser boardDataParser;
    private final ColumnParser columnParser;
    private final PulseParser pulseParser;
    private final JsonParser jsonParser;

    public NativeBoardInteractor(Context context, AppComponent component) {
        super(component);
        this.context = context;
        mobileServerApi = component.getMobileServerApi();

        // Each parser is created once here and reused for every call, so parsing shares these
        // instances rather than building new ones per reply.
        boardDataParser = new BoardParser(context);
        columnParser = new ColumnParser();
        jsonParser = new JsonParser();
        pulseParser = new PulseParser();
    }

    /**
     * Delegates to parseResponse so a board observable obtained elsewhere goes through the same
     * parse-then-map chain.
     */
    @Override
    public Observable<BoardUIData> loadBoard(long boardId) {
        return parseResponse(
                mobileServerApi.getBoardData(boardId));
    }

    @Override
    public Observable<BoardUIData> parseResponse(Observable<JsonObject> boardObservable) {
        // Order matters: BoardResponseMapper consumes BoardParser's output, not the raw
        // JsonObject.
        return boardObservable.map(boardDataParser::parse).map(new BoardResponseMapper());
    }

    @Override
    public Observable<Boolean> changeCellValue(String boardId, String pulseId, String columnId, JsonObject changePayload) {
        return mobileServerApi.updateBoardCell(boardId, columnId, pulseId, changePayload)
                .map(Response::isSuccessful);
    }

    /**
     * Emits the ids under "user_ids" in server order; for {"user_ids":[3,7]} the result is
     * int[]{3,7}, and an empty array gives a zero-length int[].
     */
    @Override
    public Observable<int[]> getSubscribers(String boardId) {
        return mobileServerApi.getSubscribedUserIds(boardId)
                .map(jsonObject -> {
                    JsonArray usersArray = jsonObject.get("user_ids").getAsJsonArray();
                    int[] usersArr = new int[usersArray.size()];
                    for (int i = 0; i < usersArray.size(); i++) {
                        usersArr[i] = usersArray.get(i).getAsInt();
                    }
                    return usersArr;
                });
    }

    @Override
    public Observable<Boolean> changePulseName(JsonObject changePayload) {
        return mobileServerApi.updatePulseName(changePayload)
                .map(Response::isSuccessful);
    }

    /**
     * Parses the created pulse against the caller's column map so its cells match the board's
     * columns; a null reply is mapped to a null PulseData rather than an error.
     */
    @Override
    public Observable<PulseData> createNewPulse(NewPulseData newPulseData, final HashMap<String, AbstractColumn> columns) {
        return mobileServerApi.createNewPulse(newPulseData)
                .map(jsonObject ->
                        jsonObject != null ? pulseParser.parse(context, jsonObject, columns) : null
                );
    }

    @Override
    public Observable<GroupData> createNewGroup(String boardId, NewGroupData newGroupData) {
        return mobileServerApi.createNewGroup(boardId, newGroupData);
    }

    @Override
    public Observable<Boolean> deletePulse(String boardId, String pulseId, boolean destroy) {
        return mobileServerApi.deletePulse(pulseId, boardId, destroy)
                .map(Response::isSuccessful);
    }

    @Override
    public Observable<Boolean> updateColumn(String boardId, String columnId, JsonObject changePayload) {
        return mobileServerApi.updateColumn(boardId, columnId, changePayload)
                .map(Response::isSuccessful);
    }

    @Override
    public Observable<JsonObject> updateNumberColumn(String boardId, String columnId, JsonObject changePayload) {
        return mobileServerApi.updateNumberColumn(boardId, columnId, changePayload);
    }

    @Override
    public Observable<Boolean> deleteColumn(String boardId, String columnId) {
        return mobileServerApi.deleteColumn(boardId, columnId)
                .map(Response::isSuccessful);
    }

    @Override
    public Observable<Boolean> deleteGroup(String boardId, String groupId) {
        return mobileServerApi.deleteGroup(boardId, groupId)
                .map(Response::isSuccessful);
    }

    /**
     * Success here means updateGroup emitted a non-null body, not an HTTP status check as in the
     * other update methods.
     */
    @Override
    public Observable<Boolean> changeGroupName(String boardId, String groupId, JsonObject changePayload) {
        return mobileServerApi.updateGroup(boardId, groupId, changePayload)
                .map(jsonObject -> jsonObject != null);
    }

    /**
     * Sends only the new "pos" and the board id, never a name.
     */
    @Override
    public Observable<JsonObject> changeGroupPosition(String boardId, GroupData groupData, BigDecimal orderChangedTo) {
        JsonObject payload = new JsonObject();
        // BigDecimal goes through addProperty(String, Number), so the position is serialized as a
        // JSON number with its full precision.
        payload.addProperty("pos", orderChangedTo);
        payload.addProperty("board_id", boardId);
        return mobileServerApi.updateGroup(boardId, groupData.id, payload);
    }

    /**
     * isSubscribed is the current state, so true leads to an unsubscribe call and false to a
     * subscribe call.
     */
    @Override
    public Observable<Boolean> toggleSubscription(String boardId, boolean isSubscribed) {
        return isSubscribed ?
                mobileServerApi.unsubscribeToBoard(boardId).map(Response::isSuccessful) :
                mobileServerApi.subscribeToBoard(boardId).map(Response::isSuccessful);
    }

    @Override
    public Observable<JsonObject> changeLabels(String boardId, String columnId, JsonObject changePayload) {
        return mobileServerApi.updateLabelsColumn(boardId, columnId, changePayload);
    }

    /**
     * Work is deferred by fromCallable until subscription and mutates the given GroupData in
     * place. The returned flag reports whether header and footer rows were created around the
     * pulse.
     */
    Observable<GroupChangeData> addNewPulse(BoardParser.NativeBoardResponse data, GroupData groupData, PulseData pulseData) {
        return Observable.fromCallable(() -> {
            boolean addedHeader = false;
            // Taken both when the list is missing and when getRealPulses() is empty, so a group
            // holding only non-real rows is rebuilt from scratch.
            if (groupData.getPulses() == null || groupData.getRealPulses().size() == 0) {
                // An empty group needs its header (and footer, if any) around the first pulse
                PulseData headerData;
                ColumnValueParser columnValueParser = new ColumnValueParser();
                // The header row is generated from the board's column map, so data must come from
                // a parsed board response.
                headerData = columnValueParser.generateGroupHeaderItem(context, groupData.id, data.columnHashMap);

                if (groupData.getPulses() == null)
                    groupData.setPulses(new ArrayList<>());

                // Clearing first keeps leftover rows out of the rebuilt list, which ends up
                // header, pulse, then footer when one is generated.
                groupData.clear();
                groupData.add(headerData);
                groupData.add(pulseData);

                PulseData footerItem = columnValueParser.generateFooterItem(context, groupData.id, data.columnHashMap);
                if (footerItem != null) {
                    groupData.add(footerItem);
                }

                addedHeader = true;
            } else {
                groupData.add(pulseData);
            }
            // Runs on both branches, so an appended pulse is moved to its place by
            // PulseData.comparator rather than staying at the end.
            Collections.sort(groupData.getPulses(), PulseData.comparator);
            return new GroupChangeData(groupData, addedHeader);
        });

    }

    /**
     * The string must hold a JSON object; Gson's getAsJsonObject throws IllegalStateException
     * otherwise. The existing map is handed to ColumnParser along with the parsed element.
     */
    AbstractColumn parseColumn(HashMap<String, AbstractColumn> existingHashMap, String columnJson) {
        JsonObject element = jsonParser.parse(columnJson).getAsJsonObject();
        return columnParser.parse(element, existingHashMap);
    }

    /**
     * Immutable result of addNewPulse pairing the updated group with whether header rows were
     * inserted.
     */
    static class GroupChangeData {
        final GroupData groupData;
        final boolean addedHeader;

        GroupChangeData(GroupData groupData, boolean addedHeader) {
            this.groupData = groupData;
            this.addedHeader = addedHeader;
        }
    }
}
