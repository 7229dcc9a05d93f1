/*
 * Realm model for one mentioned user inside a draft's mention list. ConverterWriteUpdateData fills
 * it from a MentionItem and reads it back.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.write_update_draft.realm;

import io.realm.ObjectRealmMentionUserRealmProxyInterface;
import io.realm.RealmObject;

/**
 * A user mentioned in a draft post.
 */
public class ObjectRealmMentionUser extends RealmObject implements ObjectRealmMentionUserRealmProxyInterface {
    /**
     * The fields are package-private and are read and written only through the realmGet$ and
     * realmSet$ accessors below.
     */
    String name;
    /**
     * Mention kind, copied unchanged to and from MentionItem.getType.
     */
    int type;
    String id;

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }
}
