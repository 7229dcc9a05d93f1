/*
 * Declares Realm's getter and setter pairs for a user record: identity and contact fields, photo
 * URLs in several sizes, role and status flags, inviter and company details, a link to the user's
 * account and a list of custom field values. Each realmGet$ reads one field and its realmSet$
 * partner writes it, so changing a field's type means changing both declarations.
 */
package io.realm;

import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.AccountRealmData;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.UserRealmCustomFields;

import java.util.Date;

public interface UserRealmDataRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
    /**
     * The account is a single linked AccountRealmData object rather than an account id, so its
     * fields are reached through this link.
     */
    public AccountRealmData realmGet$accountRealmData();
    public void realmSet$accountRealmData(AccountRealmData value);
    /**
     * Creation time is a Date here, while the account record keeps its own createdAt as a String.
     */
    public Date realmGet$createdAt();
    public void realmSet$createdAt(Date value);
    public boolean realmGet$enabled();
    public void realmSet$enabled(boolean value);
    public boolean realmGet$isAdmin();
    public void realmSet$isAdmin(boolean value);
    public String realmGet$photoUrl();
    public void realmSet$photoUrl(String value);
    public String realmGet$position();
    public void realmSet$position(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    /**
     * Birthday is kept as a String, not a Date, so its format is whatever the writer stored.
     */
    public String realmGet$birthday();
    public void realmSet$birthday(String value);
    public String realmGet$location();
    public void realmSet$location(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$skype();
    public void realmSet$skype(String value);
    public String realmGet$mobilePhone();
    public void realmSet$mobilePhone(String value);
    public String realmGet$tinyPhotoUrl();
    public void realmSet$tinyPhotoUrl(String value);
    public String realmGet$thumbSmallPhotoUrl();
    public void realmSet$thumbSmallPhotoUrl(String value);
    public String realmGet$bigPhotoUrl();
    public void realmSet$bigPhotoUrl(String value);
    public int realmGet$serialNumber();
    public void realmSet$serialNumber(int value);
    public boolean realmGet$isGuest();
    public void realmSet$isGuest(boolean value);
    /**
     * Custom field values are linked objects, and each refers to its field description only
     * through a String id.
     */
    public RealmList<UserRealmCustomFields> realmGet$customFields();
    public void realmSet$customFields(RealmList<UserRealmCustomFields> value);
    public String realmGet$inviterName();
    public void realmSet$inviterName(String value);
    public String realmGet$inviterID();
    public void realmSet$inviterID(String value);
    public String realmGet$companyName();
    public void realmSet$companyName(String value);
    public boolean realmGet$loggedInFromDesktop();
    public void realmSet$loggedInFromDesktop(boolean value);
}
