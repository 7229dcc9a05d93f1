/*
 * Declares Realm's getter and setter pairs for an update draft: the target pulse id and name, a
 * parent id, attached files, mentioned users and the post body.
 */
package io.realm;

import com.dalmenia.dalmenia.refactor.tools.repo.write_update_draft.realm.ObjectRealmMentionUser;

public interface ObjectRealmWriteUpdateRealmProxyInterface {
    public int realmGet$pulseId();
    public void realmSet$pulseId(int value);
    public String realmGet$pulseName();
    public void realmSet$pulseName(String value);
    public int realmGet$parentId();
    public void realmSet$parentId(int value);
    /**
     * Attached files are held as one String, not a list.
     */
    public String realmGet$attachedFiles();
    public void realmSet$attachedFiles(String value);
    public RealmList<ObjectRealmMentionUser> realmGet$mentionUserRealmList();
    public void realmSet$mentionUserRealmList(RealmList<ObjectRealmMentionUser> value);
    public String realmGet$postBody();
    public void realmSet$postBody(String value);
}
