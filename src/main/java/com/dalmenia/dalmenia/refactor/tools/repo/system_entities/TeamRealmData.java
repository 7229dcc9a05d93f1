/*
 * Stores one team as a Realm object keyed by an integer id, with a name, a subscription count, a
 * picture URL and an integer type. Public getters and setters go through the realmGet$ and
 * realmSet$ proxy-interface methods, which on an unmanaged instance only read or write the private
 * fields.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.system_entities;

import io.realm.RealmObject;
import io.realm.TeamRealmDataRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class TeamRealmData extends RealmObject implements TeamRealmDataRealmProxyInterface
{
    /**
     * setType accepts any int, and nothing in this class checks the type field against this
     * constant.
     */
    public static final int TYPE_TEAM = 2;

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public int getSubscriptionCount() {
        return realmGet$subscriptionCount();
    }

    public void setSubscriptionCount(int subscriptionCount) {
        realmSet$subscriptionCount(subscriptionCount);
    }

    public String getPictureUrl() {
        return realmGet$pictureUrl();
    }

    public void setPictureUrl(String pictureUrl) {
        realmSet$pictureUrl(pictureUrl);
    }

    /**
     * Primary key, so Realm keeps one row per team id, and storing an object whose id already
     * exists needs an update-style insert rather than a plain create.
     */
    @PrimaryKey
    private int id;
    private String name;
    private int subscriptionCount;
    private String pictureUrl;
    /**
     * A plain int that stays 0 until setType is called.
     */
    private int type;

    public int realmGet$id() {
        return this.id;
    }

    public String realmGet$name() {
        return this.name;
    }

    public String realmGet$pictureUrl() {
        return this.pictureUrl;
    }

    public int realmGet$subscriptionCount() {
        return this.subscriptionCount;
    }

    public int realmGet$type() {
        return this.type;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public void realmSet$pictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void realmSet$subscriptionCount(int subscriptionCount) {
        this.subscriptionCount = subscriptionCount;
    }

    public void realmSet$type(int type) {
        this.type = type;
    }
}
