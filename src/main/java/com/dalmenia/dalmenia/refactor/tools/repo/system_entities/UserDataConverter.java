/*
 * Turns Realm user rows into UserData objects for display. Each row becomes a UserData with its
 * custom field values copied out. If a query is given, users are reordered by where the query
 * appears in their name. Each user's non-empty values are then matched against custom-field
 * metadata, loaded from Realm into a map keyed by id, to build a sorted displayData list and a
 * position-sorted phoneListData list of flagged fields. Any Realm passed in must be usable on the
 * calling thread for these queries to run.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.system_entities;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.dalmenia.dalmenia.refactor.data.users_data.CustomFieldMeta;
import com.dalmenia.dalmenia.refactor.data.users_data.CustomFieldValue;
import com.dalmenia.dalmenia.refactor.data.users_data.UserData;
import com.dalmenia.dalmenia.refactor.data.users_data.UserDisplayField;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class UserDataConverter
{

    public List<UserData> convertToUserData(RealmResults<? extends UserRealmData> userRealmDatas, Realm realm) throws Exception {
        // Loads the metadata and passes a null query, so this public path never sorts by name.
        HashMap<String, CustomFieldMeta> customFieldsMeta = getCustomFieldsMeta(realm);
        return convertToUserData(userRealmDatas, customFieldsMeta, null);
    }

    HashMap<String, CustomFieldMeta> getCustomFieldsMeta(Realm realm) throws Exception {
        RealmResults<CustomRealmFieldMeta> all = realm.where(CustomRealmFieldMeta.class).findAll();
        return convertCustomFieldsMeta(all);
    }

    List<UserData> convertToUserData(RealmResults<? extends UserRealmData> userRealmDatas, HashMap<String, CustomFieldMeta> customFieldMetaHashMap, String query)
    {
        // Presized to the row count, and the order follows the RealmResults unless a query sort
        // applies.
        List<UserData> result = new ArrayList<>(userRealmDatas.size());
        for (UserRealmData userRealmData : userRealmDatas)
        {
            UserData userData = new UserData(userRealmData);
            userData.customFieldValues = convertUserCustomFields(userRealmData);
            result.add(userData);
        }
        if (!TextUtils.isEmpty(query))
        {
            sortResultByQuery(result, query);
        }
        return createDisplayFields(result, customFieldMetaHashMap);
    }

    private static List<UserData> createDisplayFields(List<UserData> userDatas, HashMap<String, CustomFieldMeta> customFieldMeta)
    {
        for (UserData userData : userDatas)
        {
            ArrayList<UserDisplayField> userDataList = new ArrayList<>();
            // When the map is null, displayData and phoneListData are left as the UserData
            // constructor set them.
            if (customFieldMeta != null)
            {
                for (CustomFieldValue customFieldValue : userData.customFieldValues)
                {
                    CustomFieldMeta customField = customFieldMeta.get(customFieldValue.customFieldMetaId);
                    // A value gets no display field if its metadata id is not in the map or its
                    // text is null or empty.
                    if (customField != null && !TextUtils.isEmpty(customFieldValue.value))
                    {
                        UserDisplayField userDisplayData = new UserDisplayField(customField, customFieldValue.value);
                        userDataList.add(userDisplayData);
                    }
                }
                Collections.sort(userDataList, UserDisplayField.comparator);
                userData.displayData = userDataList;
                ArrayList<UserDisplayField> phoneListData = new ArrayList<>();
                for (UserDisplayField userDisplayData : userDataList) {
                    if (userDisplayData.customField != null && userDisplayData.customField.flagged)
                    {
                        phoneListData.add(userDisplayData);
                    }
                }
                // Re-sorts by position as strings, so "10" comes before "2". Equal positions keep
                // the comparator order from above, because Collections.sort is stable.
                Collections.sort(phoneListData, (o1, o2) -> o1.customField.position.compareTo(o2.customField.position));
                userData.phoneListData = phoneListData;
            }
        }
        return userDatas;
    }

    private void sortResultByQuery(List<UserData> result, String query) {
        if (!TextUtils.isEmpty(query)) {
            // Names containing the query come first, ordered by where the match starts
            Collections.sort(result, (o1, o2) -> {
                // With query "an", the names Anna (match at 0), Dan (match at 1) and Bob (no
                // match) sort as Anna, Dan, Bob. Names with no match are ordered by case-sensitive
                // compareTo, and names with equal match indexes keep their prior order.
                int o1Index = o1.name.toLowerCase().indexOf(query.toLowerCase());
                int o2Index = o2.name.toLowerCase().indexOf(query.toLowerCase());
                if (o1Index < 0 && o2Index < 0) {
                    return o1.name.compareTo(o2.name);
                } else if (o1Index < 0) {
                    return 1;
                } else if (o2Index < 0) {
                    return -1;
                }
                // Both indexes are zero or greater at this point, so the subtraction cannot
                // overflow.
                return o1Index - o2Index;
            });
        }
    }

    @NonNull
    private ArrayList<CustomFieldValue> convertUserCustomFields(UserRealmData userRealmData)
    {
        ArrayList<CustomFieldValue> customFieldList = new ArrayList<>();
        // Any exception while reading the rows is logged to Crashlytics, and the values added so
        // far are returned. A bad row can therefore leave a user with a partial list, but never a
        // null one.
        try
        {
            RealmList<UserRealmCustomFields> customFields = userRealmData.getCustomFields();
            if (customFields != null)
            {
                for (UserRealmCustomFields customField : customFields)
                {
                    customFieldList.add(new CustomFieldValue(customField));
                }
            }
        } catch (Exception e)
        {
            Crashlytics.logException(new EntitiesRealmRepo.UserCustomFieldConversionException(e));
        }
        return customFieldList;
    }

    private HashMap<String, CustomFieldMeta> convertCustomFieldsMeta(RealmResults<CustomRealmFieldMeta> all)
    {
        HashMap<String, CustomFieldMeta> meta = new HashMap<>(all.size());
        for (CustomRealmFieldMeta customRealmFieldMeta : all)
        {
            // Keyed by metadata id, which is what createDisplayFields uses to look up each value's
            // customFieldMetaId.
            meta.put(customRealmFieldMeta.getId(), new CustomFieldMeta(customRealmFieldMeta));
        }
        return meta;
    }

    public String[] getFlaggedFieldsId(Realm realm)
    {
        RealmResults<CustomRealmFieldMeta> all = realm.where(CustomRealmFieldMeta.class)
                .equalTo("flagged", true)
                .findAll();
        // The array has at least one slot. With no flagged fields, the result is the single
        // element "-1", so callers always get a non-empty array; three flagged rows give their
        // three ids in result order.
        String[] res = new String[Math.max(all.size(), 1)];
        for (int i = 0; i < all.size(); i++)
        {
            res[i] = all.get(i).getId();
        }
        if (all.size() == 0)
        {
            res[0] = "-1";
        }
        return res;
    }
}
