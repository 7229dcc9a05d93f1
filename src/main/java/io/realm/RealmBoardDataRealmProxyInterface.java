/*
 * Declares Realm's getter and setter pairs for one entry in a boards list, with id, name, folder
 * id, position, element type, group, ownership flag, parent name and top-level flag.
 */
package io.realm;

import com.dalmenia.dalmenia.refactor.feature.view_boards_list.data.realm.RealmBoardData;

public interface RealmBoardDataRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$boardFolderID();
    public void realmSet$boardFolderID(int value);
    public double realmGet$position();
    public void realmSet$position(double value);
    public int realmGet$elementType();
    public void realmSet$elementType(int value);
    public int realmGet$boardGroup();
    public void realmSet$boardGroup(int value);
    public boolean realmGet$isUserOwner();
    public void realmSet$isUserOwner(boolean value);
    public String realmGet$parentName();
    public void realmSet$parentName(String value);
    public boolean realmGet$isTopLevel();
    public void realmSet$isTopLevel(boolean value);
    /**
     * Children are RealmBoardData entries themselves, so one entry can hold others and the records
     * form a tree of any depth.
     */
    public RealmList<RealmBoardData> realmGet$children();
    public void realmSet$children(RealmList<RealmBoardData> value);
}
