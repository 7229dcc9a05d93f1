/*
 * Realm model of one user row, filled from the API's user data and read back to build UserData.
 * Every public getter and setter goes through a realmGet$ or realmSet$ accessor of
 * UserRealmDataRealmProxyInterface rather than through the field, so a Realm-managed proxy that
 * overrides those accessors reads and writes the stored row. The primary key is a string built
 * from type and id. The id and type accessors both rebuild it from the two fields, so the two can
 * be set in either order. setCustomFields copies custom field values into child
 * UserRealmCustomFields rows.
 */
package com.dalmenia.dalmenia.refactor.tools.repo.system_entities;

import com.dalmenia.dalmenia.refactor.data.users_data.CustomFieldValue;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.UserRealmDataRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.List;

/**
 * Realm-persisted user. type tells the rows apart: 1 for the users of the team (users.json), 2 for
 * the logged-in user's own details (current_user_details.json). The logged-in user has a row of
 * each type, so rows are unique by type and id together.
 */
public class UserRealmData extends RealmObject implements UserRealmDataRealmProxyInterface
{
    /** "type:id", kept up to date by the id and type setters. */
    @PrimaryKey
    private String key = "0:0";
    /**
     * The second half of key; realmSet$id rebuilds key whenever id changes, so two rows with the
     * same id but different types keep separate keys.
     */
    private int id;
    private String name;
    private String email;
    /**
     * The first half of key, read back through realmGet$type; realmSet$type rebuilds key whenever
     * type changes.
     */
    private int type;
    /**
     * Starts as an empty account, so users stored without one (those from users.json) still give
     * UserData an account to read.
     */
    private AccountRealmData accountRealmData = new AccountRealmData();
    private Date createdAt;
    private boolean enabled;
    /**
     * isAdmin and isGuest keep the is prefix in the field name, so their accessors are
     * realmGet$isAdmin and realmGet$isGuest, while the public methods are isAdmin, setAdmin,
     * isGuest and setGuest.
     */
    private boolean isAdmin;
    private String photoUrl;
    private String position;
    private String phone;
    private String url;
    private String birthday;
    private String location;
    private String title;
    private String skype;
    private String mobilePhone;
    private String tinyPhotoUrl;
    private String thumbSmallPhotoUrl;
    private String bigPhotoUrl;
    private int serialNumber;
    private boolean isGuest;
    /**
     * Starts empty rather than null, so a new object gives getCustomFields a list to iterate;
     * setCustomFields replaces it whole.
     */
    private RealmList<UserRealmCustomFields> customFields = new RealmList<>();
    private String inviterName;
    private String inviterID;
    private String companyName;
    private boolean loggedInFromDesktop;

    /**
     * The field initialisers give a new object the key "0:0", an empty AccountRealmData and an
     * empty custom field list.
     */
    public UserRealmData()
    {
    }

    /**
     * On an unmanaged object this returns the field; on a managed one, the proxy's override of
     * realmGet$id answers.
     */
    public int getId() {
        return realmGet$id();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getEmail() {
        return realmGet$email();
    }

    public String getUrl() {
        return realmGet$url();
    }

    public String getTinyPhotoUrl() {
        return realmGet$tinyPhotoUrl();
    }

    public String getThumbSmallPhotoUrl() {
        return realmGet$thumbSmallPhotoUrl();
    }

    /**
     * photoUrl, tinyPhotoUrl, thumbSmallPhotoUrl and bigPhotoUrl are separate columns; none of
     * them is derived from another here.
     */
    public String getPhotoUrl() {
        return realmGet$photoUrl();
    }

    public String getBigPhotoUrl() {
        return realmGet$bigPhotoUrl();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public String getPosition() {
        return realmGet$position();
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public String getSkype() {
        return realmGet$skype();
    }

    public String getLocation() {
        return realmGet$location();
    }

    public boolean isEnabled() {
        return realmGet$enabled();
    }

    public String getBirthday() {
        return realmGet$birthday();
    }

    public boolean isGuest() {
        return realmGet$isGuest();
    }

    public boolean isAdmin() {
        return realmGet$isAdmin();
    }

    public boolean isLoggedInFromDesktop() {
        return realmGet$loggedInFromDesktop();
    }

    public int getSerialNumber() {
        return realmGet$serialNumber();
    }

    public String getInviterName() {
        return realmGet$inviterName();
    }

    public String getInviterID() {
        return realmGet$inviterID();
    }

    public String getCompanyName() {
        return realmGet$companyName();
    }

    public Date getCreatedAt() {
        return realmGet$createdAt();
    }

    public String getMobilePhone() {
        return realmGet$mobilePhone();
    }

    /**
     * Non-null on a new object because of the default account; null only after
     * setAccountRealmData(null).
     */
    public AccountRealmData getAccountRealmData() {
        return realmGet$accountRealmData();
    }

    /**
     * On an unmanaged object this is the field's own list, so changing the list changes this
     * user's custom fields.
     */
    public RealmList<UserRealmCustomFields> getCustomFields() {
        return realmGet$customFields();
    }

    /**
     * Also rebuilds key from the current type and the new id.
     */
    public void setId(int id) {
        realmSet$id(id);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setPhotoUrl(String photoUrl) {
        realmSet$photoUrl(photoUrl);
    }

    public void setBigPhotoUrl(String bigPhotoUrl) {
        realmSet$bigPhotoUrl(bigPhotoUrl);
    }

    public void setBirthday(String birthday) {
        realmSet$birthday(birthday);
    }

    public void setCompanyName(String companyName) {
        realmSet$companyName(companyName);
    }

    public void setEmail(String email) {
        realmSet$email(email);
    }

    public void setEnabled(boolean enabled) {
        realmSet$enabled(enabled);
    }

    public void setGuest(boolean guest) {
        realmSet$isGuest(guest);
    }

    public void setAdmin(boolean admin) {
        realmSet$isAdmin(admin);
    }

    public void setSerialNumber(int serialNumber) {
        realmSet$serialNumber(serialNumber);
    }

    public void setInviterID(String inviterID) {
        realmSet$inviterID(inviterID);
    }

    public void setPhone(String phone) {
        realmSet$phone(phone);
    }

    public void setSkype(String skype) {
        realmSet$skype(skype);
    }

    public void setLoggedInFromDesktop(boolean loggedInFromDesktop) {
        realmSet$loggedInFromDesktop(loggedInFromDesktop);
    }

    public void setLocation(String location) {
        realmSet$location(location);
    }

    public void setInviterName(String inviterName) {
        realmSet$inviterName(inviterName);
    }

    /**
     * Replaces the default empty account; after passing null, getAccountRealmData returns null.
     */
    public void setAccountRealmData(AccountRealmData accountRealmData) {
        realmSet$accountRealmData(accountRealmData);
    }

    /**
     * Also rebuilds key, so a user stored once as type 1 and once as type 2 gets two keys, "1:id"
     * and "2:id".
     */
    public void setType(int type) {
        realmSet$type(type);
    }

    public void setCreatedAt(Date createdAt) {
        realmSet$createdAt(createdAt);
    }

    public void setMobilePhone(String mobilePhone) {
        realmSet$mobilePhone(mobilePhone);
    }

    /**
     * Each value becomes its own UserRealmCustomFields row; a null list leaves the user with none.
     */
    public void setCustomFields(List<CustomFieldValue> customFieldValues) {
        // A fresh list replaces the old one instead of being merged into it, so calling this twice
        // leaves only the second set of values. An empty input list gives an empty list, the same
        // as null.
        RealmList<UserRealmCustomFields> customFields = new RealmList<>();
        if (customFieldValues != null)
        {
            for (CustomFieldValue value : customFieldValues)
            {
                // Copies each value's id, value and customFieldMetaId into a new unmanaged child;
                // a null element in the input list throws a NullPointerException here.
                customFields.add(new UserRealmCustomFields(value.id, value.value, value.customFieldMetaId));
            }
        }
        realmSet$customFields(customFields);
    }

    /**
     * The realmGet$ and realmSet$ accessors below implement UserRealmDataRealmProxyInterface. On
     * an unmanaged object they touch only the fields, and all the public methods above are built
     * on them.
     */
    public int realmGet$id() {
        return this.id;
    }

    public void realmSet$id(int value) {
        this.id = value;
        // Key is rebuilt from both fields: setType(2) then setId(15) gives "2:15", and setId(15)
        // alone on a new object gives "0:15".
        this.key = type + ":" + id;
    }

    public String realmGet$name() {
        return this.name;
    }

    public void realmSet$name(String value) {
        this.name = value;
    }

    public String realmGet$email() {
        return this.email;
    }

    public void realmSet$email(String value) {
        this.email = value;
    }

    public int realmGet$type() {
        return this.type;
    }

    public void realmSet$type(int value) {
        this.type = value;
        // Same rebuild as in realmSet$id: setId(15) then setType(1) turns "0:15" into "1:15", so
        // the result does not depend on which of the two calls comes first.
        this.key = type + ":" + id;
    }

    public AccountRealmData realmGet$accountRealmData() {
        return this.accountRealmData;
    }

    public void realmSet$accountRealmData(AccountRealmData value) {
        // The given account object itself becomes this user's account; no copy is made.
        this.accountRealmData = value;
    }

    public Date realmGet$createdAt() {
        return this.createdAt;
    }

    public void realmSet$createdAt(Date value) {
        this.createdAt = value;
    }

    public boolean realmGet$enabled() {
        return this.enabled;
    }

    public void realmSet$enabled(boolean value) {
        this.enabled = value;
    }

    public boolean realmGet$isAdmin() {
        return this.isAdmin;
    }

    public void realmSet$isAdmin(boolean value) {
        this.isAdmin = value;
    }

    public String realmGet$photoUrl() {
        return this.photoUrl;
    }

    public void realmSet$photoUrl(String value) {
        this.photoUrl = value;
    }

    public String realmGet$position() {
        return this.position;
    }

    public void realmSet$position(String value) {
        this.position = value;
    }

    public String realmGet$phone() {
        return this.phone;
    }

    public void realmSet$phone(String value) {
        this.phone = value;
    }

    public String realmGet$url() {
        return this.url;
    }

    public void realmSet$url(String value) {
        this.url = value;
    }

    public String realmGet$birthday() {
        return this.birthday;
    }

    public void realmSet$birthday(String value) {
        this.birthday = value;
    }

    public String realmGet$location() {
        return this.location;
    }

    public void realmSet$location(String value) {
        this.location = value;
    }

    public String realmGet$title() {
        return this.title;
    }

    public void realmSet$title(String value) {
        this.title = value;
    }

    public String realmGet$skype() {
        return this.skype;
    }

    public void realmSet$skype(String value) {
        this.skype = value;
    }

    public String realmGet$mobilePhone() {
        return this.mobilePhone;
    }

    public void realmSet$mobilePhone(String value) {
        this.mobilePhone = value;
    }

    public String realmGet$tinyPhotoUrl() {
        return this.tinyPhotoUrl;
    }

    public void realmSet$tinyPhotoUrl(String value) {
        this.tinyPhotoUrl = value;
    }

    public String realmGet$thumbSmallPhotoUrl() {
        return this.thumbSmallPhotoUrl;
    }

    public void realmSet$thumbSmallPhotoUrl(String value) {
        this.thumbSmallPhotoUrl = value;
    }

    public String realmGet$bigPhotoUrl() {
        return this.bigPhotoUrl;
    }

    public void realmSet$bigPhotoUrl(String value) {
        this.bigPhotoUrl = value;
    }

    public int realmGet$serialNumber() {
        return this.serialNumber;
    }

    public void realmSet$serialNumber(int value) {
        this.serialNumber = value;
    }

    public boolean realmGet$isGuest() {
        return this.isGuest;
    }

    public void realmSet$isGuest(boolean value) {
        this.isGuest = value;
    }

    public RealmList<UserRealmCustomFields> realmGet$customFields() {
        return this.customFields;
    }

    public void realmSet$customFields(RealmList<UserRealmCustomFields> value) {
        // Replaces the whole list; setCustomFields passes in a list it builds from plain values.
        this.customFields = value;
    }

    public String realmGet$inviterName() {
        return this.inviterName;
    }

    public void realmSet$inviterName(String value) {
        this.inviterName = value;
    }

    public String realmGet$inviterID() {
        return this.inviterID;
    }

    public void realmSet$inviterID(String value) {
        this.inviterID = value;
    }

    public String realmGet$companyName() {
        return this.companyName;
    }

    public void realmSet$companyName(String value) {
        this.companyName = value;
    }

    public boolean realmGet$loggedInFromDesktop() {
        return this.loggedInFromDesktop;
    }

    public void realmSet$loggedInFromDesktop(boolean value) {
        this.loggedInFromDesktop = value;
    }
}
