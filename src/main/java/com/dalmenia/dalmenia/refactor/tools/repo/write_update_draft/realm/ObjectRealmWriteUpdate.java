package com.dalmenia.dalmenia.refactor.tools.repo.write_update_draft.realm;

import io.realm.ObjectRealmWriteUpdateRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * DTO of a draft post to be sent (not yet send) by the user.
 */
public class ObjectRealmWriteUpdate extends RealmObject implements ObjectRealmWriteUpdateRealmProxyInterface {
    /**
     * Ignored by Realm; the name of the primary key field for queries.
     */
    @Ignore
    public static final String FIELD_ID = "parentId";

    /**
     * The name of the pulse which the {@link SendPostVIP.SendPostData post} will be sent to.
     */
    String pulseName;

    /**
     * The id of the pulse which the {@link SendPostVIP.SendPostData post} will be sent to.
     */
    int pulseId;

    /**
     * The id of the parent (if exists) that the post will be a direct reply to.
     */
    @PrimaryKey
    int parentId;


    /**
     * The unparsed body of the post.
     */
    String postBody;

    /**
     * Comma separated paths of the attached files.
     */
    String attachedFiles;

    /**
     * List of mention in the post.
     */
    RealmList<ObjectRealmMentionUser> mentionUserRealmList = new RealmList<>();

    @Override
    public String realmGet$attachedFiles() {
        return attachedFiles;
    }

    @Override
    public RealmList realmGet$mentionUserRealmList() {
        return mentionUserRealmList;
    }

    @Override
    public int realmGet$parentId() {
        return parentId;
    }

    @Override
    public String realmGet$postBody() {
        return postBody;
    }

    @Override
    public int realmGet$pulseId() {
        return pulseId;
    }

    @Override
    public String realmGet$pulseName() {
        return pulseName;
    }

    @Override
    public void realmSet$attachedFiles(String attachedFiles) {
        this.attachedFiles = attachedFiles;
    }

    @Override
    public void realmSet$mentionUserRealmList(RealmList mentionUserRealmList) {
        this.mentionUserRealmList = mentionUserRealmList;
    }

    @Override
    public void realmSet$parentId(int parentId) {
        this.parentId = parentId;
    }

    @Override
    public void realmSet$postBody(String postBody) {
        this.postBody = postBody;
    }

    @Override
    public void realmSet$pulseId(int pulseId) {
        this.pulseId = pulseId;
    }

    @Override
    public void realmSet$pulseName(String pulseName) {
        this.pulseName = pulseName;
    }
}
