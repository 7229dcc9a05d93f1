/*
 * Declares Realm's getter and setter pairs for a mentioned user: string id, name and an int type.
 */
package io.realm;

public interface ObjectRealmMentionUserRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
}
