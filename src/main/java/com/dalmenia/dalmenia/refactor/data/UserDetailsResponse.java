/*
 * Gson fills the public fields straight from the answer; nothing here converts or checks them, so
 * dates stay strings and absent keys leave nulls, zeros or false.
 */
package com.dalmenia.dalmenia.refactor.data;

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.AccountRealmData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of current_user_details.json: the logged-in user and the account. The account is
 * read straight into the Realm class that UserRepo stores with the user; its JSON keys are the
 * field names of AccountRealmData.
 */
@ApiClass
public class UserDetailsResponse {

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("photo_url")
    public String photoUrl;

    /**
     * Kept as the server's text; no date is parsed here.
     */
    @Expose
    @SerializedName("birthday")
    public String birthday;

    /**
     * Sent as a string; UserRepo parses it into a number.
     */
    @Expose
    @SerializedName("serial_number")
    public String serialNumber;

    @Expose
    @SerializedName("phone")
    public String phone;

    @Expose
    @SerializedName("skype")
    public String skype;

    /**
     * False when the key is absent, as for every boolean here.
     */
    @Expose
    @SerializedName("is_guest")
    public boolean isGuest;

    @Expose
    @SerializedName("is_admin")
    public boolean isAdmin;

    @Expose
    @SerializedName("logged_in_from_desktop")
    public boolean loggedInFromDesktop;

    /**
     * Also text, as for birthday.
     */
    @Expose
    @SerializedName("created_at")
    public String createdAt;

    /**
     * Null when the answer has no "account" object.
     */
    @Expose
    @SerializedName("account")
    public AccountRealmData account;
}
