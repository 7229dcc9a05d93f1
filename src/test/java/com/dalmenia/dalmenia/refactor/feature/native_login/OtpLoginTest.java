/*
 * Covers the one-time code step for the tidewater account. setUp reaches it by choosing password
 * log-in, submitting the password and waiting for the pin view, so every test starts there with
 * one code already issued. Codes are read from the user record StandInServer keeps, which lets
 * tests enter the issued code or one that surely differs from it. Entering a code means setting
 * the pin view's text; no submit button is tapped.
 */
package com.dalmenia.dalmenia.refactor.feature.native_login;

import static com.dalmenia.dalmenia.refactor.feature.native_login.PasswordLoginTest.toLoginChoice;
import static com.dalmenia.dalmenia.refactor.feature.native_login.PasswordLoginTest.user;
import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.tap;
import static com.dalmenia.dalmenia.refactor.feature.native_login.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalmenia.dalmenia.R;
import com.dalmenia.dalmenia.refactor.feature.native_login.view.enter_pin.EnterPinView;
import com.dalmenia.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one-time code step of log-in for an account that asks for one. */
@RunWith(RobolectricTestRunner.class)
public class OtpLoginTest {

    private StandInServer server;
    private NativeLoginActivity login;

    @Before
    public void setUp() {
        server = StandInServer.start();
        login = toLoginChoice("tidewater", "ravi@tidewater.test");
        tap(login, R.id.password_button);
        // Once the password branch is shown, the password is typed into the field with the
        // email_edit_text id, just as PasswordLoginTest does.
        type(login, R.id.email_edit_text, "compass-6");
        tap(login, R.id.login_action_btn);
        Screen.waitFor(login, R.id.enter_pin_view);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String textedCode() {
        return user(server, "tidewater", "ravi@tidewater.test").get("otp_code").getAsString();
    }

    private void enterCode(String code) {
        // Runs pending frames first so the pin view has finished appearing before its text is set.
        // Setting the full code is what triggers the check.
        Screen.frames();
        ((EnterPinView) login.findViewById(R.id.enter_pin_view)).getEditText().setText(code);
    }

    @Test
    public void aWrongCodeIsRefusedAndTheTextedCodeLogsIn() {
        // Only the last two digits of the phone number are shown; the rest is masked.
        assertEquals("We sent a code by text message to +* *** **77", Screen.text(login, R.id.otp_sent_msg));

        // Picks a code that cannot match: if the issued code is 000000 it tries 111111, otherwise
        // 000000.
        enterCode(textedCode().equals("000000") ? "111111" : "000000");
        Screen.waitForText(login, login.getString(R.string.login_otp_wrong_code));

        String code = textedCode();
        enterCode(code);
        PasswordLoginTest.assertHandedOverToHome(login);
        // The accepted code must have gone out as user.otp_attempt in the body of the last
        // email_log_in request.
        assertEquals(code, server.last("POST auth/email_log_in").json().getAsJsonObject("user").get("otp_attempt").getAsString());
    }

    @Test
    public void resendTextsANewCode() {
        String first = textedCode();
        tap(login, R.id.resend_otp_btn);

        Screen.waitForText(login, login.getString(R.string.otp_resent));
        // The resend request names the user by user_id, expected here to be 61.
        assertEquals(61, server.last("POST auth/send_otp").json().get("user_id").getAsInt());
        assertNotEquals(first, textedCode());
    }

    @Test
    public void tooManyWrongCodesAskForAPause() {
        String wrong = textedCode().equals("000000") ? "111111" : "000000";
        for (int i = 0; i < 3; i++) {
            // Clearing the field first means each attempt starts from an empty field, even though
            // the same wrong code is entered every time.
            enterCode("");
            enterCode(wrong);
            Screen.waitForText(login, login.getString(R.string.login_otp_wrong_code));
        }
        enterCode("");
        // After three wrong codes even the issued code is refused, so the pause comes from the
        // count of attempts and not from this code.
        enterCode(textedCode());

        Screen.waitForText(login, login.getString(R.string.login_too_many_attempts));
        // A minute's pause, counting down as the test waits.
        assertTrue(Screen.text(login, R.id.error_text).matches("(?s).*(01:00|00:5\\d)"));
    }
}
