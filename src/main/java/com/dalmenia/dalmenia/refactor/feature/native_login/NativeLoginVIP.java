/*
 * Splits the native sign-in screen into three roles: an Interactor that makes the network calls
 * and returns RxJava Observables, a Presenter whose input methods are fed by callbacks the View
 * registers, and a View that shows scenes, progress, cooldowns and errors. The nested classes are
 * the JSON bodies sent and received, and their @SerializedName keys fix the wire names.
 * SlugDetails can also be written to and read from a Parcel. String constants name the SSO
 * providers and SSO modes, and integer constants name the error codes.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.dalmenia.dalmenia.refactor.feature.native_login.scenes.SceneOtp;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.LoginAnalytics;
import com.dalmenia.dalmenia.refactor.feature.native_login.utils.SsoHelper;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.LoginDataProvider;
import com.dalmenia.dalmenia.refactor.tools.dagger.RetrofitCreator;
import com.dalmenia.dalmenia.refactor.tools.network.ApiClass;
import com.dalmenia.dalmenia.refactor.tools.network.ConnectivityChecker;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;

public interface NativeLoginVIP {

    /**
     * Every network operation returns an Observable, so nothing runs until a caller subscribes,
     * and the caller chooses the threads.
     */
    interface Interactor {

        Observable<String> login(String slug, LoginRequest body);
        Observable<LoginCredentials> checkCredentials(final String slug, final LoginRequest body);
        Observable<Boolean> resetPassword(String slug, ResetBodyRequest body);
        Observable<SlugDetails> getSlugDetails(String slug);
        /**
         * Lets a test replace the RetrofitCreator that the calls are built from.
         */
        @VisibleForTesting
        void setRetrofitCreator(RetrofitCreator retrofitCreator);
        /**
         * Returns the raw Response instead of a parsed body, which is the type extractCookie takes
         * to read the session cookie.
         */
        Observable<Response<Void>> sendMagicLink(final String slug, final String email);
        /**
         * Also returns the raw Response<Void>, so its result can go straight into extractCookie.
         */
        Observable<Response<Void>> signInWithMagicLink(final String token, final String slug);
        Observable<Boolean> resendOtp(final String slug, final ResendOtpRequest resendOtpRequest);
        Observable<Response<Void>> getServerCookie(String slug, String authToken);
        /**
         * Reads the session cookie out of a sign-in response and saves its cookies for the account
         * with this slug.
         */
        String extractCookie(String slug, Response<Void> response);
    }

    /**
     * login, verifySlug, forgotPassword and handleMagicLinkSignIn have the same parameter shapes
     * as the View's register callbacks, so they fit those Action1 and Action2 slots.
     */
    interface Presenter {
        LoginDataProvider getLoginDataProvider();

        void login(LoginRequest request);

        void verifySlug(String slug);

        void forgotPassword(String email);

        /**
         * The auth code may be null, so implementations must handle a missing code.
         */
        void handleGoogleSignIn(@Nullable String authCode);

        void handleMagicLinkSignIn(String token, String slug);

        @VisibleForTesting
        void setRetrofitCreator(RetrofitCreator retrofitCreator);

        /**
         * Works as a pair with saveState: what saveState puts into the Bundle is what restoreState
         * expects to read back.
         */
        void restoreState(Bundle savedInstanceState);

        void saveState(Bundle outState);

        void setConnectivityChecker(ConnectivityChecker connectivityChecker);
    }

    /**
     * Callbacks are passed in through the register methods, not returned, so the View itself
     * decides when to call them.
     */
    interface View {

        @VisibleForTesting
        void setAnalytics(LoginAnalytics analytics);

        void setSlugDetails(SlugDetails slugBodyResponse, String slug);

        LoginDataProvider getLoginDataProvider();

        void registerLoginAction(Action1<LoginRequest> func);

        void registerSlugAction(Action1<String> func);

        void registerForgotPassword(Action1<String> forgotPasswordAction);

        void registerMagicLinkActions(Action2<String,String> magicLinkAction);

        void registerResendMagicLinkActions(Action2<String,String> resendMagicLinkAction);

        void registerResendOtpListener(SceneOtp.ResendOtpListener listener);

        void setSsoHelper(SsoHelper ssoHelper);

        /**
         * Takes a count in seconds, the same unit as LoginCredentials.cooldownTimeLeftSeconds.
         */
        void showCoolDown(int secondsLeft);

        void showProgressDialog(String message);

        void hideProgressDialog();

        void onResetPasswordSuccess(String email);

        void onResetPasswordFail();

        void onSlugNotExistsError();

        void onLoginError();

        void onReceiveTokenError();

        void onNoConnection();

        void popBackStack();

        void showEnterScene();

        void onSsoDomainError(String url);

        void showMustLoginWithSsoError();

        void showMagicLinkSentScene();

        /**
         * There are four SSO display methods, matching in number the four SSOTypes values.
         */
        void showRequiredSSO();

        void showOptionalSSO();

        void showNoSSo();

        void showPartialSSO();

        void onLoginWrongCredentials();

        void showOtpScene(String otpPhone);

        void onLoginSuccess();

        void revokeGoogleAccess();

        void restoreState(Bundle savedInstanceState);

        void saveState(Bundle outState);

        boolean consumeBackPress();

        int[] getScenesStack();

        void onOtpResent();

        void showProgress();

        void hideProgress();
    }

    /**
     * JSON body for a password or OTP sign-in: the credentials nest under "user", with
     * typedPassword and hasOtp next to it.
     */
    @ApiClass
    final class LoginRequest {

        /**
         * Sends the password twice: inside user as "password" and at the top level as
         * typedPassword.
         */
        public LoginRequest(final String email,
                     final String pass,
                     final int accountId,
                     final String otpAttempt) {
            user = new User(email, pass, accountId, otpAttempt);
            typedPassword = pass;
            // TextUtils.isEmpty is true for both null and "", so otpAttempt "" gives hasOtp false
            // and "123456" gives true. The value is fixed here and does not change later.
            hasOtp = !TextUtils.isEmpty(otpAttempt);
        }

        @Expose
        @SerializedName("user")
        private final User user;

        @Expose
        @SerializedName("typedPassword")
        final String typedPassword;

        @Expose
        @SerializedName("hasOtp")
        final boolean hasOtp;

        /**
         * Changes account_id on the nested user in place after construction. typedPassword and
         * hasOtp keep the values set by the constructor.
         */
        void setAccountId(final int accountId) {
            user.accountId = accountId;
        }

        static final class User {
            @Expose
            @SerializedName("email")
            private String email;

            @Expose
            @SerializedName("password")
            private String password;

            @Expose
            @SerializedName("account_id")
            private int accountId;

            @Expose
            @SerializedName("otp_attempt")
            private String otpAttempt;

            /**
             * otpAttempt may be null, for a first try with no one-time code.
             */
            public User(final String email, final String password,
                        final int accountId, @Nullable final String otpAttempt) {
                this.email = email;
                this.password = password;
                this.accountId = accountId;
                this.otpAttempt = otpAttempt;
            }
        }
    }

    @ApiClass
    final class ResetBodyRequest {
        @Expose
        @SerializedName("user")
        private final User user;

        /**
         * Serialises as {"user": {...}} around the given email.
         */
        ResetBodyRequest(final String email) {
            user = new User(email);
        }

        static final class User {
            String email;

            public User(final String email) {
                this.email = email;
            }
        }
    }

    /**
     * Parsed result of checkCredentials. It holds user_id and the cooldown seconds, plus the
     * public flags for validity and for whether an OTP is needed.
     */
    @ApiClass
    final class LoginCredentials {
        @Expose
        @SerializedName("user_id")
        int userId;

        @Expose
        @SerializedName("masked_otp_phone")
        public String maskedOtpPhone;

        @Expose
        @SerializedName("valid")
        public boolean valid;

        @Expose
        @SerializedName("otp_required_for_login")
        public boolean otpRequiredForLogin;

        @Expose
        @SerializedName("cooldown_time_left_seconds")
        int cooldownTimeLeftSeconds;
    }

    @ApiClass
    final class ResendOtpRequest {
        @Expose
        @SerializedName("user_id")
        int userId;

        /**
         * user_id uses the same key as LoginCredentials.userId.
         */
        ResendOtpRequest(final int userId) {
            this.userId = userId;
        }
    }

    /**
     * Wire values for the SSO provider. The Java field names are lower-case and do not need to
     * match the values.
     */
    interface SSOProviders {
        String google = "gapps";
        String okta = "okta";
        String none = "built_in";
    }

    /**
     * Wire values for the SSO restriction mode.
     */
    interface SSOTypes {
        String none = "none";
        String optional = "optional";
        String partial_required = "partial_required";
        String required = "required";
    }

    /**
     * Numbers 4 and 6 have no constant here.
     */
    interface LoginErrorCode {
        // The user sent an incorrect email or password
        int INVALID_CREDENTIALS = 1;
        // Cannot log in the user as a password cannot be used for logging in (i.e. must use SSO)
        int SSO_REQUIRED = 2;
        // Cannot log in the user due to too many tries
        int COOLDOWN_ERROR = 3;

        // the email entered for resetting the password is not valid
        int FORGOT_ACCOUNT_INVALID_MAIL = 5;


        // this code indicates the domain address for SSO login is not valid
        int SSO_DOMAIN_NOT_VAILD = 7;
        // this code indicates a mismatch between the user's uid and the SSO uid
        int SSO_USER_UID_MATCH_ERROR = 8;

    }

    /**
     * Slug lookup result. Parcelable, so it can travel in a Bundle.
     */
    @ApiClass
    class SlugDetails implements Parcelable {
        @Expose
        @SerializedName("is_slug_exist")
        boolean slugExists;
        @Expose
        @SerializedName("sso_provider")
        public String ssoProvider;
        @Expose
        @SerializedName("sso_restrictions")
        public String restriction;
        @Expose
        @SerializedName("account_id")
        int accountId;
        @Expose
        @SerializedName("account_otp_required")
        public boolean otpRequired;
        @Expose
        @SerializedName("sso_auth_domain")
        public String authDomain;
        @Expose
        @SerializedName("sso_display_name")
        public String ssoDisplayName;

        /**
         * Leaves every field at its default (false, 0, null) so tests can fill it in.
         */
        @VisibleForTesting
        SlugDetails(){}

        /**
         * Must read in exactly the order writeToParcel writes, ssoDisplayName before authDomain
         * included. Reordering one side without the other shifts every later field.
         */
        protected SlugDetails(Parcel in) {
            // Booleans travel as one byte; any value other than 0 reads back as true.
            slugExists = in.readByte() != 0;
            ssoProvider = in.readString();
            restriction = in.readString();
            accountId = in.readInt();
            otpRequired = in.readByte() != 0;
            ssoDisplayName = in.readString();
            authDomain = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (slugExists ? 1 : 0));
            // A null ssoProvider or restriction is written as "", so after a round trip they come
            // back as "" and not as null. ssoDisplayName and authDomain are written as they are,
            // so null stays null.
            dest.writeString(ssoProvider!=null ? ssoProvider : "");
            dest.writeString(restriction!=null ? restriction : "");
            dest.writeInt(accountId);
            dest.writeByte((byte) (otpRequired ? 1 : 0));
            dest.writeString(ssoDisplayName);
            dest.writeString(authDomain);
        }

        /**
         * Android looks up this static CREATOR to rebuild the object from a Parcel. newArray only
         * allocates an array full of nulls.
         */
        public static final Creator<SlugDetails> CREATOR = new Creator<SlugDetails>() {
            @Override
            public SlugDetails createFromParcel(Parcel in) {
                return new SlugDetails(in);
            }

            @Override
            public SlugDetails[] newArray(int size) {
                return new SlugDetails[size];
            }
        };
    }

    /**
     * Serialises as {"email": ...}.
     */
    @ApiClass
    final class MagicLinkRequest {
        @Expose
        @SerializedName("email")
        final String email;
        public MagicLinkRequest(String email) {
            this.email = email;
        }
    }

    @ApiClass
    final class TokenData {
        @Expose
        @SerializedName("account_slug")
        String account_slug;

        @Expose
        @SerializedName("slug")
        String slug;

        @Expose
        @SerializedName("token")
        String token;

        /**
         * Writes the one slug under both account_slug and slug.
         */
        TokenData(String slug, String token) {
            this.account_slug = slug;
            this.slug = slug;
            this.token = token;
        }
    }
}
