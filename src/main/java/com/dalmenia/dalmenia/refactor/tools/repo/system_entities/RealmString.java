/*
 * Realm model holding one nullable String column, with a plain getter and setter.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.system_entities;

import io.realm.RealmObject;

/**
 * Realm row wrapping one String, so a list of strings (such as an account's auth domains) can be
 * kept in a RealmList.
 */
public class RealmString extends RealmObject
{
    private String value;

    /**
     * Realm needs a public no-argument constructor to create the object.
     */
    public RealmString()
    {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
