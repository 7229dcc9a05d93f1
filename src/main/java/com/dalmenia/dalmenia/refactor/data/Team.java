/*
 * Gson fills the public fields from the server's answer; the constructor builds one from values
 * the app already holds.
 */
package com.dalmenia.dalmenia.refactor.data;

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A team of the account, as GET teams lists it; EntitiesRealmRepo stores it as TeamRealmData and
 * offers it as a mention.
 */
@ApiClass
public class Team {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("team_subscriptions_count")
    public int teamSubscriptionsCount;

    @Expose
    @SerializedName("picture_url")
    public String pictureUrl;

    /**
     * Copies the four values as given, with no checks; a null name or pictureUrl stays null.
     */
    public Team(int id, String name, int teamSubscriptionsCount, String pictureUrl) {
        this.id = id;
        this.name = name;
        this.teamSubscriptionsCount = teamSubscriptionsCount;
        this.pictureUrl = pictureUrl;
    }
}
