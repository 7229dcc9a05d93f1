/*
 * Declares Realm's getter and setter pairs for an account record: id, name, plan, logo, the
 * premium and expired flags, and a list of domains.
 */
package io.realm;

import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.RealmString;

public interface AccountRealmDataRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$planId();
    public void realmSet$planId(int value);
    public String realmGet$logo();
    public void realmSet$logo(String value);
    public boolean realmGet$premium();
    public void realmSet$premium(boolean value);
    public boolean realmGet$expired();
    public void realmSet$expired(boolean value);
    /**
     * Domains are stored as RealmString objects inside a RealmList rather than as plain strings.
     */
    public RealmList<RealmString> realmGet$authDomains();
    public void realmSet$authDomains(RealmList<RealmString> value);
}
