/*
 * Declares Realm's accessor pairs recording a board's id and name with a long open timestamp.
 */
package io.realm;

public interface RealmBoardTimestampRealmProxyInterface {
    public long realmGet$openTimestamp();
    public void realmSet$openTimestamp(long value);
    public int realmGet$boardId();
    public void realmSet$boardId(int value);
    public String realmGet$boardName();
    public void realmSet$boardName(String value);
}
