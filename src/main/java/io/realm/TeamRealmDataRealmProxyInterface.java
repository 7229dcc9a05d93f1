/*
 * Declares Realm's getter and setter pairs for a team record: int id, type and subscription count,
 * plus its name and picture URL as strings.
 */
package io.realm;

public interface TeamRealmDataRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
    public String realmGet$pictureUrl();
    public void realmSet$pictureUrl(String value);
    public int realmGet$subscriptionCount();
    public void realmSet$subscriptionCount(int value);
}
