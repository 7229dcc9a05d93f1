/*
 * Represents one user, built in one of three ways: parsed by Gson from the users API, copied from
 * a stored Realm row, or rebuilt from a Parcel. It feeds user widgets and recycler lists through
 * the interfaces it implements. Two nested comparators order users by name or by creation date,
 * and the nested UserAccountData carries the user's account in the same three forms. writeToParcel
 * and the protected Parcel constructor share one field order, including the nested lists and the
 * account, so a field added to one must be added to the other at the same position.
 */
package com.dalmenia.dalmenia.refactor.data.users_data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.AccountRealmData;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.RealmString;
import com.dalmenia.dalmenia.refactor.tools.repo.system_entities.UserRealmData;
import com.dalmenia.dalmenia.refactor.ui.adapters.base.BaseRecyclerItem;
import com.dalmenia.dalmenia.refactor.ui.views.UserWidget;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@ApiClass
public class UserData
implements  UserWidget.UserWidgetInfo,
        Parcelable,
        BaseRecyclerItem {

    /**
     * Orders by name ignoring case, with null users placed before non-null ones; for example,
     * "alice" sorts before "Bob".
     */
    public static class UserNameComparator implements Comparator<UserData> {

        @Override
        public int compare(UserData o1, UserData o2) {
            if(o1 == null && o2 == null){
                return 0;
            } else if(o1 != null && o2 == null) {
                return 1;
            } else if(o1 == null) {
                return -1;
            } else {
                return o1.name.compareToIgnoreCase(o2.name);
            }
        }
    }

    /**
     * Newest createdAt first. Users with no date sort last, and two undated users compare as
     * equal.
     */
    public static class UserDateComparator implements Comparator<UserData> {

        @Override
        public int compare(UserData o1, UserData o2) {
            if(o1 != null && o1.createdAt != null) {
                if(o2 != null && o2.createdAt != null){
                    // The arguments are swapped, so a later createdAt gives a negative result and
                    // sorts first.
                    return o2.createdAt.compareTo(o1.createdAt);
                } else {
                    return -1;
                }
            } else {
                return (o2 != null && o2.createdAt != null) ? 1 : 0;
            }
        }
    }

    /**
     * Primitive, so an id missing from JSON reads as 0.
     */
    @Expose @SerializedName(value = "id")
    public int id;
    @Expose @SerializedName(value = "name")
    public String name;
    /**
     * Stays null unless JSON or a parcel supplies it, because neither copying constructor sets it.
     */
    @Expose @SerializedName(value = "custom_field_values")
    public List<CustomFieldValue> customFieldValues = null;

    @Expose @SerializedName(value = "email")
    public String email;
    @Expose @SerializedName(value = "phone")
    public String phone;
    @Expose @SerializedName(value = "mobile_phone")
    public String mobilePhone;
    @Expose @SerializedName(value = "url")
    public String url;
    @Expose @SerializedName(value = "photo_url")
    public String photoUrl;

    /**
     * This JSON key is camelCase, unlike the snake_case keys around it.
     */
    @Expose @SerializedName(value = "thumbSmallPhotoUrl")
    public String thumbSmallPhotoUrl;

    @Expose @SerializedName(value = "big_photo_url")
    public String bigPhotoUrl;
    @Expose @SerializedName(value = "tiny_photo_url")
    public String tinyPhotoUrl;


    @Expose @SerializedName(value = "location")
    public String location;
    @Expose @SerializedName(value = "birthday")
    public String birthday;
    /**
     * Primitive booleans read as false when JSON omits them, unlike the boxed flags in
     * CustomFieldMeta.
     */
    @Expose @SerializedName(value = "is_admin")
    public boolean isAdmin;

    @Expose @SerializedName(value = "title")
    public String title;
    @Expose @SerializedName(value = "position")
    public String position;
    @Expose @SerializedName(value = "skype")
    public String skype;

    @Expose @SerializedName(value = "is_guest")
    public boolean isGuest;
    @Expose @SerializedName(value = "enabled")
    public boolean enabled;

    @Expose @SerializedName(value = "logged_in_from_desktop")
    public boolean loggedInFromDesktop;
    @Expose @SerializedName(value = "serial_number")
    public int serialNumber;


    @Expose @SerializedName(value = "inviter_name")
    public String inviterName;
    @Expose @SerializedName(value = "inviter_id")
    public String inviterID;
    @Expose @SerializedName(value = "company_name")
    public String companyName;
    /**
     * Parsed as a Date; UserDateComparator sorts users whose date is null last.
     */
    @Expose @SerializedName("created_at")
    public Date createdAt;

    /**
     * Starts as an empty UserAccountData, so a user built with the no-arg constructor has a
     * non-null account until something replaces it.
     */
    @Expose @SerializedName("account")
    public UserAccountData  account = new UserAccountData();


    /**
     * These lists have no Gson annotations, so JSON never fills them; they start null and are
     * still carried through the parcel.
     */
    public List<UserDisplayField> displayData;
    public List<UserDisplayField> phoneListData;

    public UserData() {
    }

    /**
     * Builds a lightweight user from a single photo URL that is reused for all four photo sizes;
     * the flag is inverted, so isDisabled=true gives enabled=false.
     */
    public UserData(int id, String name, String photoUrl, boolean isDisabled, boolean isGuest, String url) {
        this.id = id;
        this.name = name;
        this.photoUrl = photoUrl;
        this.bigPhotoUrl = photoUrl;
        this.thumbSmallPhotoUrl = photoUrl;
        this.tinyPhotoUrl = photoUrl;
        this.enabled = !isDisabled;
        this.isGuest = isGuest;
        this.url = url;
    }

    /**
     * Copies the scalar fields and the account from a stored Realm row; customFieldValues,
     * displayData and phoneListData stay null.
     */
    public UserData(UserRealmData userRealmData) {

        this.id = userRealmData.getId();
        this.name = userRealmData.getName();
        this.email = userRealmData.getEmail();
        this.url = userRealmData.getUrl();
        this.tinyPhotoUrl = userRealmData.getTinyPhotoUrl();
        this.thumbSmallPhotoUrl = userRealmData.getThumbSmallPhotoUrl();
        this.photoUrl = userRealmData.getPhotoUrl();
        this.bigPhotoUrl = userRealmData.getBigPhotoUrl();
        this.title = userRealmData.getTitle();
        this.position = userRealmData.getPosition();
        this.phone = userRealmData.getPhone();
        this.skype = userRealmData.getSkype();
        this.location = userRealmData.getLocation();
        this.enabled = userRealmData.isEnabled();
        this.birthday = userRealmData.getBirthday();
        this.isGuest = userRealmData.isGuest();
        this.isAdmin = userRealmData.isAdmin();
        this.loggedInFromDesktop = userRealmData.isLoggedInFromDesktop();
        this.serialNumber = userRealmData.getSerialNumber();
        this.inviterName =userRealmData.getInviterName();
        this.inviterID =  userRealmData.getInviterID();
        this.companyName = userRealmData.getCompanyName();
        this.createdAt = userRealmData.getCreatedAt();
        this.mobilePhone = userRealmData.getMobilePhone();

        // Wraps the Realm account in a fresh UserAccountData, which copies its auth domains into a
        // plain list.
        this.account = new UserAccountData(userRealmData.getAccountRealmData());

    }

    /**
     * The user's account in JSON, Realm and Parcel forms; its Parcel constructor and writeToParcel
     * keep the order id, name, logo, planId, createdAt, authDomains, premium, expired.
     */
    public static class UserAccountData implements Parcelable {

        @Expose    @SerializedName("id")
        public int id;
        @Expose    @SerializedName("name")
        public String name;
        @Expose    @SerializedName("logo")
        public String logo;
        @Expose    @SerializedName("planId")
        public int planId;
        @Expose    @SerializedName("createdAt")
        public String createdAt;
        /**
         * Starts empty so that a user built without JSON has a non-null list, though
         * setAuthDomains can later store any list, including null.
         */
        @Expose    @SerializedName("authDomains")
        public List<String> authDomains = new ArrayList<>();
        /**
         * These fields are package-private; code outside the package reads them through isPremium
         * and isExpired.
         */
        @Expose    @SerializedName("premium")
        boolean  premium;
        @Expose    @SerializedName("expired")
        boolean  expired;

        UserAccountData() {
        }

        /**
         * Reads in the order given on the class; createStringArrayList restores authDomains, or
         * returns null if null was written.
         */
        protected UserAccountData(Parcel in) {
            id = in.readInt();
            name = in.readString();
            logo = in.readString();
            planId = in.readInt();
            createdAt = in.readString();
            authDomains = in.createStringArrayList();
            // Each boolean travels as one byte, 1 for true and 0 for false.
            premium = in.readByte() != 0;
            expired = in.readByte() != 0;
        }

        public UserAccountData(AccountRealmData accountRealmData) {
            this.id = accountRealmData.realmGet$id();
            this.name = accountRealmData.realmGet$name();
            this.logo = accountRealmData.realmGet$logo();
            this.planId = accountRealmData.realmGet$planId();
            this.createdAt = accountRealmData.realmGet$createdAt();
            this.premium = accountRealmData.isPremium();
            this.expired = accountRealmData.isExpired();
            this.authDomains = new ArrayList<>();
            // Each RealmString is unwrapped to its String value, so the resulting list holds plain
            // strings rather than Realm objects.
            for (RealmString authDomain : (RealmList<RealmString>) accountRealmData.realmGet$authDomains()) {
                this.authDomains.add(authDomain.getValue());
            }
        }

        /**
         * Parcel.readParcelable finds this creator when UserData reads its account back.
         */
        public static final Parcelable.Creator<UserAccountData> CREATOR = new Parcelable.Creator<UserAccountData>() {
            @Override
            public UserAccountData createFromParcel(Parcel in) {
                return new UserAccountData(in);
            }

            @Override
            public UserAccountData[] newArray(int size) {
                return new UserAccountData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(logo);
            dest.writeInt(planId);
            dest.writeString(createdAt);
            dest.writeStringList(authDomains);
            dest.writeByte((byte) (premium ? 1 : 0));
            dest.writeByte((byte) (expired ? 1 : 0));
        }


        /**
         * These setters and getters only store and return fields; setAuthDomains keeps the given
         * list itself rather than a copy.
         */
        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setPlanId(int planId) {
            this.planId = planId;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setAuthDomains(List<String> authDomains) {
            this.authDomains = authDomains;
        }

        public void setPremium(boolean premium) {
            this.premium = premium;
        }

        public void setExpired(boolean expired) {
            this.expired = expired;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public int getPlanId() {
            return planId;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public List<String> getAuthDomains() {
            return authDomains;
        }

        public boolean isPremium() {
            return premium;
        }

        public boolean isExpired() {
            return expired;
        }
    }

    @Override
    public int getType() {
        // ITEM is the view type that recycler adapters use to tell user rows apart from other
        // BaseRecyclerItem types.
        return ITEM;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public boolean isGuest() {
        return isGuest;
    }

    @Override
    public boolean isOwner() {
        // Always false for users of this class.
        return false;
    }

    @Override
    public long getUserId() {
        // The int id widens to long with no loss.
        return id;
    }

    /**
     * Returns zero, one or two numbers: both when both are non-empty and differ, otherwise
     * whichever is non-empty. For example, "555" and "555" give ["555"], "" and "777" give
     * ["777"], and two empty values give [].
     */
    public String[] getPhones(){
        if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(mobilePhone) && !phone.equals(mobilePhone)) {
            return new String[]{phone, mobilePhone};
        } else if(TextUtils.isEmpty(phone) && TextUtils.isEmpty(mobilePhone)){
            return  new String[]{};
        } else {
            return  new String[]{TextUtils.isEmpty(phone) ? mobilePhone : phone};
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract with the Parcel constructor below; adding a field means
     * changing both methods at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeString(this.position);
        dest.writeString(this.phone);
        dest.writeString(this.skype);
        dest.writeString(this.location);
        // enabled is written as one byte, and isGuest, isAdmin and loggedInFromDesktop follow
        // later in the same form.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.birthday);
        dest.writeString(this.tinyPhotoUrl);
        dest.writeString(this.thumbSmallPhotoUrl);
        dest.writeString(this.photoUrl);
        dest.writeString(this.bigPhotoUrl);
        // A null list is written as a length of -1 and comes back as null from
        // createTypedArrayList.
        dest.writeTypedList(this.customFieldValues);
        dest.writeString(this.mobilePhone);
        dest.writeByte(this.isGuest ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAdmin ? (byte) 1 : (byte) 0);
        dest.writeByte(this.loggedInFromDesktop ? (byte) 1 : (byte) 0);
        dest.writeInt(this.serialNumber);
        dest.writeString(this.inviterName);
        dest.writeString(this.inviterID);
        dest.writeString(this.companyName);
        // A null createdAt is encoded as -1 milliseconds, and the reader turns -1 back into null.
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        dest.writeTypedList(this.displayData);
        dest.writeTypedList(this.phoneListData);
        // Written with its class name so that readParcelable can locate UserAccountData.CREATOR; a
        // null account is read back as null.
        dest.writeParcelable(this.account, 0);
    }


    /**
     * Reads each value in writeToParcel's order, ending with the account.
     */
    protected UserData(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.email = in.readString();
        this.url = in.readString();
        this.title = in.readString();
        this.position = in.readString();
        this.phone = in.readString();
        this.skype = in.readString();
        this.location = in.readString();
        this.enabled = in.readByte() != 0;
        this.birthday = in.readString();
        this.tinyPhotoUrl = in.readString();
        this.thumbSmallPhotoUrl = in.readString();
        this.photoUrl = in.readString();
        this.bigPhotoUrl = in.readString();
        // Uses CustomFieldValue.CREATOR for each element and must stay at this position to match
        // writeTypedList.
        this.customFieldValues = in.createTypedArrayList(CustomFieldValue.CREATOR);
        this.mobilePhone = in.readString();
        this.isGuest = in.readByte() != 0;
        this.isAdmin = in.readByte() != 0;
        this.loggedInFromDesktop = in.readByte() != 0;
        this.serialNumber = in.readInt();
        this.inviterName = in.readString();
        this.inviterID = in.readString();
        this.companyName = in.readString();
        long tmpCreatedAt = in.readLong();
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        this.displayData = in.createTypedArrayList(UserDisplayField.CREATOR);
        this.phoneListData = in.createTypedArrayList(UserDisplayField.CREATOR);
        // The class loader of UserAccountData lets readParcelable load the nested class.
        this.account = in.readParcelable(UserAccountData.class.getClassLoader());
    }

    /**
     * Rebuilds a UserData through the protected Parcel constructor; newArray only allocates the
     * array.
     */
    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        @Override
        public UserData createFromParcel(Parcel source) {
            return new UserData(source);
        }

        @Override
        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
