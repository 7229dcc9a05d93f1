/*
 * Gson target for a users API reply, holding the users, ids of deleted users, ids from recent
 * interactions and the server's time.
 */
package com.dalmenia.dalmenia.refactor.data.users_data;

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@ApiClass
public class UsersResponse {

    @Expose @SerializedName(value = "account")
    public Account account;
    @Expose @SerializedName(value = "results")
    public ArrayList<UserData> results;
    @Expose @SerializedName(value = "server_time")
    public long serverTime;
    @Expose @SerializedName(value = "deleted_user_ids")
    public ArrayList<Integer> deletedUserIds;
    @Expose @SerializedName("last_interactions_user_ids")
    public ArrayList<Integer> lastInteractions;

    /**
     * True when results is null or empty, whatever the deleted or interaction ids hold.
     */
    public boolean isEmpty(){
        return results == null || results.isEmpty();
    }

}
