/*
 * Stores the metadata of one custom user field in Realm: its type, title, icon, position and
 * description, the editable, flagged and deletable flags, and a string id. A package-private
 * constructor copies a CustomFieldMeta into it field by field. UserDataConverter reads all such
 * rows back into a map keyed by getId, and it also queries the flagged ones by field name. As in
 * the other Realm classes here, the public accessors go through the realmGet$ and realmSet$
 * proxy-interface methods, which on an unmanaged instance only read or write the private fields.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.system_entities;

import com.dalmenia.dalmenia.refactor.data.users_data.CustomFieldMeta;

import io.realm.CustomRealmFieldMetaRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CustomRealmFieldMeta extends RealmObject implements CustomRealmFieldMetaRealmProxyInterface
{

    public String realmGet$id() {
        return this.id;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public String realmGet$fieldType() {
        return this.fieldType;
    }

    public void realmSet$fieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public boolean realmGet$isEditable() {
        return this.isEditable;
    }

    public void realmSet$isEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public boolean realmGet$flagged() {
        return this.flagged;
    }

    public void realmSet$flagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean realmGet$deletable() {
        return this.deletable;
    }

    public void realmSet$deletable(boolean deletable) {
        this.deletable = deletable;
    }

    public String realmGet$title() {
        return this.title;
    }

    public void realmSet$title(String title) {
        this.title = title;
    }

    public String realmGet$icon() {
        return this.icon;
    }

    public void realmSet$icon(String icon) {
        this.icon = icon;
    }

    public String realmGet$position() {
        return this.position;
    }

    public void realmSet$position(String position) {
        this.position = position;
    }

    public String realmGet$description() {
        return this.description;
    }

    public void realmSet$description(String description) {
        this.description = description;
    }
    /**
     * Primary key, so Realm holds at most one row per id, and the converter's map keyed by this id
     * gets no duplicate keys from stored rows.
     */
    @PrimaryKey
    private String id;
    private String fieldType;
    /**
     * The stored property is named isEditable, while the Java accessors are isEditable and
     * setEditable. The copy constructor fills it from CustomFieldMeta.editable.
     */
    private boolean isEditable;
    /**
     * UserDataConverter.getFlaggedFieldsId queries this property by the literal name "flagged", so
     * renaming the field breaks that query at run time rather than at compile time.
     */
    private boolean flagged;
    private boolean deletable;
    private String title;
    private String icon;
    /**
     * Kept as a String, and the converter orders flagged display fields by comparing these
     * strings, so "10" sorts before "2".
     */
    private String position;

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getFieldType() {
        return realmGet$fieldType();
    }

    public void setFieldType(String fieldType) {
        realmSet$fieldType(fieldType);
    }

    public boolean isEditable() {
        return realmGet$isEditable();
    }

    public void setEditable(boolean editable) {
        realmSet$isEditable(editable);
    }

    public boolean isFlagged() {
        return realmGet$flagged();
    }

    public void setFlagged(boolean flagged) {
        realmSet$flagged(flagged);
    }

    public boolean isDeletable() {
        return realmGet$deletable();
    }

    public void setDeletable(boolean deletable) {
        realmSet$deletable(deletable);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getIcon() {
        return realmGet$icon();
    }

    public void setIcon(String icon) {
        realmSet$icon(icon);
    }

    public String getPosition() {
        return realmGet$position();
    }

    public void setPosition(String position) {
        realmSet$position(position);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    private String description;

    /**
     * Public no-argument constructor, which Realm needs in order to instantiate RealmObject
     * subclasses.
     */
    public CustomRealmFieldMeta(){
    }

    /**
     * Assigns the private fields directly instead of through the setters, which has the same
     * effect on a newly created unmanaged instance.
     */
    CustomRealmFieldMeta(CustomFieldMeta customFieldMeta)
    {
        id = customFieldMeta.id;
        fieldType = customFieldMeta.fieldType;
        isEditable = customFieldMeta.editable;
        flagged = customFieldMeta.flagged;
        deletable = customFieldMeta.deletable;
        title = customFieldMeta.title;
        icon = customFieldMeta.icon;
        position = customFieldMeta.position;
        description = customFieldMeta.description;
    }
}
