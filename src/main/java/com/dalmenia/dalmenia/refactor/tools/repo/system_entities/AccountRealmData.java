/*
 * Holds one account's stored record as a Realm object: id, name, logo, plan id, a creation string,
 * a list of auth domains, and the premium and expired flags. Every public getter and setter goes
 * through the matching realmGet$ or realmSet$ method of the Realm proxy interface rather than
 * touching the field directly. That way a Realm-managed copy can read and write the stored values,
 * while on an unmanaged instance these methods only read or write the fields below.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.system_entities;

import io.realm.AccountRealmDataRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

public class AccountRealmData extends RealmObject implements AccountRealmDataRealmProxyInterface
{
    public int id;
    public String name;
    public String logo;
    public int planId;
    public String createdAt;
    /**
     * Starts as an empty list, so on an unmanaged instance getAuthDomains returns a list rather
     * than null unless null is later set through the RealmList setter.
     */
    public RealmList<RealmString> authDomains = new RealmList<>();
    /**
     * premium and expired are package-private, unlike the other fields, so outside code reads them
     * through isPremium and isExpired.
     */
    boolean premium;
    boolean expired;

    public void setId(int id){
        realmSet$id(id);
    }

    public void setName(String name){
        realmSet$name(name);
    }

    public void setLogo(String logo){
        realmSet$logo(logo);
    }

    public void setPlanId(int planId){
        realmSet$planId(planId);
    }

    public void setCreatedAt(String createdAt){
        realmSet$createdAt(createdAt);
    }

    public void setAuthDomains(RealmList<RealmString> authDomains){
        realmSet$authDomains(authDomains);
    }

    public void setPremium(boolean premium){
        realmSet$premium(premium);
    }

    public void setExpired(boolean expired){
        realmSet$expired(expired);
    }

    public int getId(){
        return realmGet$id();
    }

    public String getName(){
        return realmGet$name();
    }

    public String getLogo(){
        return realmGet$logo();
    }

    public int getPlanId(){
        return realmGet$planId();
    }

    public String getCreatedAt(){
        return realmGet$createdAt();
    }

    public RealmList<RealmString> getAuthDomains(){
        return realmGet$authDomains();
    }

    public boolean isPremium(){
        return realmGet$premium();
    }

    public boolean isExpired(){
        return realmGet$expired();
    }

    /**
     * Replaces the whole domain list with a fresh empty one, then wraps each string in a
     * RealmString in input order, keeping duplicates. For example, ["a.com", "a.com"] gives two
     * entries, and null gives an empty list, never null.
     */
    public void setAuthDomains(List<String> authors) {
        realmSet$authDomains(new RealmList<RealmString>());
        if (authors != null)
        {
            for (String author : authors)
            {
                RealmString str = new RealmString();
                str.setValue(author);
                // Adds through realmGet$authDomains rather than the field, so the list filled is
                // the one just set through realmSet$.
                realmGet$authDomains().add(str);
            }
        }
    }

    public RealmList realmGet$authDomains() {
        return this.authDomains;
    }

    public String realmGet$createdAt() {
        return this.createdAt;
    }

    public boolean realmGet$expired() {
        return this.expired;
    }

    public int realmGet$id() {
        return this.id;
    }

    public String realmGet$logo() {
        return this.logo;
    }

    public String realmGet$name() {
        return this.name;
    }

    public int realmGet$planId() {
        return this.planId;
    }

    public boolean realmGet$premium() {
        return this.premium;
    }

    public void realmSet$authDomains(RealmList authDomains) {
        this.authDomains = authDomains;
    }

    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void realmSet$expired(boolean expired) {
        this.expired = expired;
    }

    public void realmSet$id(int id) {
        this.id = id;
    }

    public void realmSet$logo(String logo) {
        this.logo = logo;
    }

    public void realmSet$name(String name) {
        this.name = name;
    }

    public void realmSet$planId(int planId) {
        this.planId = planId;
    }

    public void realmSet$premium(boolean premium) {
        this.premium = premium;
    }
}
