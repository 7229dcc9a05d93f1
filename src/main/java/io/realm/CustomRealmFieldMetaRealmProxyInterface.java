/*
 * Declares Realm's getter and setter pairs for the description of a custom field: id, title, type,
 * description, icon and position as strings, plus flags for editing, deleting and flagging.
 */
package io.realm;

public interface CustomRealmFieldMetaRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    /**
     * The field type is a free String, so nothing here limits which values it may take.
     */
    public String realmGet$fieldType();
    public void realmSet$fieldType(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public boolean realmGet$isEditable();
    public void realmSet$isEditable(boolean value);
    public boolean realmGet$deletable();
    public void realmSet$deletable(boolean value);
    public boolean realmGet$flagged();
    public void realmSet$flagged(boolean value);
    public String realmGet$icon();
    public void realmSet$icon(String value);
    public String realmGet$position();
    public void realmSet$position(String value);
}
