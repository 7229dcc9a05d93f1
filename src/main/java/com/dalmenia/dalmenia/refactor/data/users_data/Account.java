/*
 * Gson fills the list from the answer; it stays null when the key is absent.
 */
package com.dalmenia.dalmenia.refactor.data.users_data;

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The account part of users.json: the definitions of the account's custom user fields.
 */
@ApiClass
public class Account {

    @Expose @SerializedName(value = "custom_field_metas")
    public List<CustomFieldMeta> customFieldMetas;
}
