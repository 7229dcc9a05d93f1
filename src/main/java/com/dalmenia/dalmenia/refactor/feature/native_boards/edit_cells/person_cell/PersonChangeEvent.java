/*
 * Reports that a person cell now holds a chosen user. It builds the change payload from that
 * user's id, guest flag, name and photo URL, then wraps it through the base class's
 * wrapInValueJson.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.person_cell;

import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.BaseCellChangedEvent;
import com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.abstractions.CellChangeVisitor;
import com.google.gson.JsonObject;

public class PersonChangeEvent extends BaseCellChangedEvent {
    public final UserData userData;

    PersonChangeEvent(int position, UserData personChangeData) {
        super(position);
        userData = personChangeData;
    }

    @Override
    public JsonObject getChangePayload() {
        JsonObject val = new JsonObject();
        // Gson's addProperty writes a null name or photo URL as a JSON null rather than omitting
        // the key.
        val.addProperty("id", userData.id);
        val.addProperty("is_guest", userData.isGuest);
        val.addProperty("name", userData.name);
        val.addProperty("photo_url", userData.photoUrl);
        return wrapInValueJson(val);
    }

    @Override
    public void accept(CellChangeVisitor visitor) {
        visitor.visit(this);
    }
}
