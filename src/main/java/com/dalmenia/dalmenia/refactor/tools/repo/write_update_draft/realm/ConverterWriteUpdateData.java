/*
 * Maps post data to and from the Realm draft object. convertToRealm creates a managed object and
 * fills it through convertItem, and update reuses convertItem to overwrite an existing object;
 * both create Realm objects and so must run inside a write transaction. File paths are stored as
 * one comma-joined string, and the body is stored as the plain string from PostLinksConverter.
 * Each mention becomes its own ObjectRealmMentionUser. Attachment ids are not stored and come back
 * as an empty array.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.write_update_draft.realm;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalmenia.dalmenia.refactor.data.MentionItem;
import com.dalmenia.dalmenia.refactor.data.Pulse;
import com.dalmenia.dalmenia.refactor.feature.write_post.converters.mentions.PostLinksConverter;
import com.dalmenia.dalmenia.refactor.feature.write_post.send_post.SendPostVIP;
import com.dalmenia.dalmenia.refactor.tools.base.RealmConverter;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Arrays;

public class ConverterWriteUpdateData implements RealmConverter<SendPostVIP.SendPostData, ObjectRealmWriteUpdate> {
    private final PostLinksConverter mentionsStringConverter;

    public ConverterWriteUpdateData(Context context) {
        mentionsStringConverter = new PostLinksConverter(context);
    }

    @Override
    public ObjectRealmWriteUpdate convertToRealm(Realm realm, SendPostVIP.SendPostData t) {
        ObjectRealmWriteUpdate realmWriteUpdate = realm.createObject(ObjectRealmWriteUpdate.class);
        convertItem(realm, t, realmWriteUpdate);
        return realmWriteUpdate;
    }

    private void convertItem(Realm realm, SendPostVIP.SendPostData t, ObjectRealmWriteUpdate realmWriteUpdate) {
        // For example, ["a.jpg", "b.png"] is stored as "a.jpg,b.png"; a path containing a comma
        // would be split into two entries when read back.
        realmWriteUpdate.realmSet$attachedFiles(TextUtils.join(",", t.mFilePaths));
        realmWriteUpdate.realmSet$parentId(t.parentId);
        // A null body is stored as null instead of being passed to the converter.
        if (t.spannedBody != null) {
            realmWriteUpdate.realmSet$postBody(mentionsStringConverter.convertFrom(t.spannedBody));
        } else {
            realmWriteUpdate.realmSet$postBody(null);
        }
        realmWriteUpdate.realmSet$pulseId(t.pulseId);
        realmWriteUpdate.realmSet$pulseName(t.pulseName);
        // Each call creates new mention objects in the Realm and replaces the stored list with
        // them.
        realmWriteUpdate.realmSet$mentionUserRealmList(convertMentions(realm, t.mMentionedUsers));
    }

    @Nullable
    @Override
    public SendPostVIP.SendPostData convertFromRealm(ObjectRealmWriteUpdate t) {
        SendPostVIP.SendPostData sendPostData;
        // A null Realm object maps to null post data.
        if (t == null) {
            sendPostData = null;
        } else {
            final ArrayList<String> attachments;
            // isEmpty covers both null and "", which matters because "".split(",") would give
            // [""], one empty path, rather than an empty list.
            if (!TextUtils.isEmpty(t.realmGet$attachedFiles())) {
                attachments = new ArrayList<>(Arrays.asList(t.realmGet$attachedFiles().split(",")));
            } else {
                attachments = new ArrayList<>(0);
            }
            ArrayList<MentionItem> mentionItems = new ArrayList<>(t.realmGet$mentionUserRealmList().size());
            // The cast is needed because the getter returns a raw RealmList.
            for (ObjectRealmMentionUser mentionUser : (RealmList<ObjectRealmMentionUser>) t.realmGet$mentionUserRealmList()) {
                mentionItems.add(new MentionItem(mentionUser.realmGet$type(), mentionUser.realmGet$name(), mentionUser.realmGet$id()));
            }
            // No attachment ids are kept in Realm, so the result always carries an empty id array.
            sendPostData = new SendPostVIP.SendPostData(new Pulse(t.realmGet$pulseId(), t.realmGet$pulseName()),
                    mentionsStringConverter.convertTo(t.realmGet$pulseId(), t.realmGet$postBody()),
                    new int[0],
                    attachments,
                    mentionItems);
        }
        return sendPostData;
    }

    @Override
    public void update(Realm realm, ObjectRealmWriteUpdate realmObject, SendPostVIP.SendPostData t) {
        convertItem(realm, t, realmObject);
    }

    private RealmList<ObjectRealmMentionUser> convertMentions(Realm realm, ArrayList<MentionItem> mMentionedUsers) {
        // The list starts unmanaged, and it holds the managed mention objects created below.
        RealmList<ObjectRealmMentionUser> realmMentionsList = new RealmList<>();
        for (MentionItem mentionItem : mMentionedUsers) {
            ObjectRealmMentionUser realmMentionUser = realm.createObject(ObjectRealmMentionUser.class);
            realmMentionUser.realmSet$name(mentionItem.getName());
            realmMentionUser.realmSet$id(mentionItem.getId());
            realmMentionUser.realmSet$type(mentionItem.getType());
            realmMentionsList.add(realmMentionUser);
        }
        return realmMentionsList;
    }
}
