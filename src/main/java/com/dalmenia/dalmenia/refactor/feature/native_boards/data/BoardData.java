/*
 * Holds one board's fields, copied from a Gson JsonObject with snake_case keys such as board_kind
 * and is_current_user_owner. A missing key makes get return null, so the following getAs call
 * throws.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.data;

import com.google.gson.JsonObject;

public class BoardData {
    public int id;
    public String name;
    public String description;
    public String boardKind;
    public boolean subscribed;
    public boolean isOwner;
    public boolean isEditable;
    public String permissions;


    public BoardData(JsonObject obj) {
        id = obj.get("id").getAsInt();
        name = obj.get("name").getAsString();
        description = obj.get("description").getAsString();
        boardKind = obj.get("board_kind").getAsString();
        subscribed = obj.get("subscribed").getAsBoolean();
        isOwner = obj.get("is_current_user_owner").getAsBoolean();
        isEditable = obj.get("is_allowed_to_edit").getAsBoolean();
    }
}
