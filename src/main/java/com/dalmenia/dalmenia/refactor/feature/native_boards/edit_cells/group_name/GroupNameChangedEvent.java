/*
 * Reports a rename or recolor of a group from EditGroupNameDialog with the cell position, group
 * id, both names and the chosen color. Its constructor is package-private, so only code in this
 * package creates it.
 */
package com.dalmenia.dalmenia.refactor.feature.native_boards.edit_cells.group_name;

import com.google.gson.JsonObject;

public class GroupNameChangedEvent {

    public final int cellPosition;
    public final String oldName;
    public final String newName;
    public final String color;
    public final String groupId;
    public final JsonObject payload;

    GroupNameChangedEvent(int cellPosition,
                          String color,
                          String oldName,
                          String newName,
                          String groupId) {

        this.cellPosition = cellPosition;
        this.color = color;
        this.oldName = oldName;
        this.newName = newName;
        this.groupId = groupId;

        // The payload is built once here and holds only the new title and color, so the old name
        // and the group id travel only as fields.
        this.payload = new JsonObject();
        this.payload.addProperty("title", newName);
        this.payload.addProperty("color", color);
    }
}
