/*
 * Stores one custom field value of a user in Realm as three strings: its own id, the value, and
 * the id of the metadata it belongs to. Unlike the metadata and team classes, it declares no
 * primary key.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.system_entities;

import io.realm.RealmObject;
import io.realm.UserRealmCustomFieldsRealmProxyInterface;

public class UserRealmCustomFields extends RealmObject implements UserRealmCustomFieldsRealmProxyInterface
{
    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getValue() {
        return realmGet$value();
    }

    public void setValue(String value) {
        realmSet$value(value);
    }

    public String getCustomFieldMetaId() {
        return realmGet$customFieldMetaId();
    }

    public void setCustomFieldMetaId(String customFieldMetaId) {
        realmSet$customFieldMetaId(customFieldMetaId);
    }

    private String id;
    private String value;
    /**
     * UserDataConverter wraps each row in a CustomFieldValue and shows it only if that value's
     * metadata id is found in the metadata map and its text is non-empty.
     */
    private String customFieldMetaId;

    public UserRealmCustomFields()
    {
    }

    /**
     * Assigns the fields directly, which on a new unmanaged object has the same effect as calling
     * the three setters.
     */
    public UserRealmCustomFields(String id, String value, String customFieldMetaId)
    {
        this.id = id;
        this.value = value;
        this.customFieldMetaId = customFieldMetaId;
    }

    public String realmGet$customFieldMetaId() {
        return this.customFieldMetaId;
    }

    public String realmGet$id() {
        return this.id;
    }

    public String realmGet$value() {
        return this.value;
    }

    public void realmSet$customFieldMetaId(String customFieldMetaId) {
        this.customFieldMetaId = customFieldMetaId;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$value(String value) {
        this.value = value;
    }
}
