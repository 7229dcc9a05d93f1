/*
 * Declares Realm's accessor pairs for one custom field value, holding its own id, a meta id and
 * the value, all strings.
 */
package io.realm;

public interface UserRealmCustomFieldsRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$customFieldMetaId();
    public void realmSet$customFieldMetaId(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
}
