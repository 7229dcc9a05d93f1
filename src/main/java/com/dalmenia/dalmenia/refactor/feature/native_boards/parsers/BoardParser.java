/*
 * Parses the top-level board JSON into a NativeBoardResponse. Tags are parsed first and handed to
 * the ColumnFactory singleton, then groups, columns and pulses are parsed; pulses need the
 * finished column and group maps, and are then attached to their groups by group id. The four
 * sub-parsers can be injected through the protected constructor for tests. The result keeps the
 * raw JSON next to the parsed maps.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.parsers;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

import com.dalmenia.dalmenia.refactor.feature.native_boards.data.GroupData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.PulseData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.TagData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.data.columns.AbstractColumn;
import com.dalmenia.dalmenia.refactor.feature.native_boards.parsers.factories.ColumnFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class BoardParser {

    private Context context;
    private final ColumnParser columnParser;
    private final GroupParser groupParser;
    private PulseParser pulseParser;
    private TagParser tagParser;

    public BoardParser(Context context) {
        this(context, new ColumnParser(), new GroupParser(), new PulseParser(), new TagParser());
    }


    /**
     * The public constructor delegates here with fresh parser instances.
     */
    @VisibleForTesting
    protected BoardParser(Context context, ColumnParser columnParser, GroupParser groupParser, PulseParser pulseParser, TagParser tagParser){
        this.context = context;
        this.columnParser = columnParser;
        this.groupParser = groupParser;
        this.pulseParser = pulseParser;
        this.tagParser = tagParser;
    }

    @SuppressWarnings("PointlessBooleanExpression")
    public NativeBoardResponse parse(JsonObject topJson) {

        // Each key is read with get(...).getAs..., so a missing key gives a null element and the
        // parse fails with a NullPointerException.
        String kind = topJson.get("board_kind").getAsString();
        boolean subscribed = topJson.get("subscribed").getAsBoolean();
        int userPermission = topJson.get("user_permissions").getAsInt();
        boolean isOwner = topJson.get("is_current_user_owner").getAsBoolean();

        JsonObject boardDataJson = topJson.get("board_data").getAsJsonObject();
        JsonArray groupsJson     = boardDataJson.get("groups").getAsJsonArray();
        JsonArray columnsJson    = boardDataJson.get("columns").getAsJsonArray();
        JsonArray pulsesJson     = boardDataJson.get("pulses").getAsJsonArray();
        JsonObject tagsJson      = boardDataJson.get("board_tags").getAsJsonObject();

        HashMap<String, TagData> tagsMap = tagParser.parse(tagsJson);

        // Set on the shared singleton before columns are parsed through that same factory, and it
        // stays set on it after this call returns.
        ColumnFactory.getInstance().setTagsMap(tagsMap);

        HashMap<String, GroupData> groups = groupParser.parse(groupsJson);
        HashMap<String, AbstractColumn> columnHashMap  = columnParser.parse(columnsJson);
        // Needs the column map built just above, so column parsing must come first.
        HashMap<String, ArrayList<PulseData>> pulsesMap   = pulseParser.parse(context, pulsesJson, columnHashMap, groups);
        // Pulses come back grouped by group_id; groups without pulses are not touched, and a group
        // id missing from the groups map is only logged.
        for(Map.Entry<String, ArrayList<PulseData>> entry : pulsesMap.entrySet()){
            String groupId = entry.getKey();
            GroupData groupData = groups.get(groupId);
            if(groupData != null) {
                groupData.setPulses(entry.getValue());
            } else {
                Timber.e("cannot find pulse group with id: %s", groupId);
            }
        }

        return new NativeBoardResponse(topJson, kind, subscribed, userPermission, isOwner, columnHashMap, groups, tagsMap);
    }

    /**
     * Parsed board result; isSubscribed is the only non-final field, so it can be changed after
     * parsing.
     */
    public static class NativeBoardResponse {
        public final JsonObject serverResponse;
        public final String kind;
        public boolean isSubscribed;
        public final int userPermission;
        public final boolean isOwner;
        public final HashMap<String, AbstractColumn> columnHashMap;
        public final HashMap<String, GroupData> groupsList;

        NativeBoardResponse(JsonObject serverResponse, String kind, boolean isSubscribed, int userPermission, boolean isOwner, HashMap<String,AbstractColumn> columnHashMap,
                            HashMap<String, GroupData> groupsList, HashMap<String, TagData> tagsMap) {

            this.serverResponse = serverResponse;
            this.kind = kind;
            this.isSubscribed = isSubscribed;
            this.userPermission = userPermission;

            this.columnHashMap = columnHashMap;
            this.groupsList = groupsList;
            this.isOwner = isOwner;
        }
    }
}
