/*
 * Covers recovering a forgotten password through a mailed six-digit code, and changing the
 * password from Settings. Form checks are read from toasts or waited for as text, while the
 * server's replies and the store's outbox show what was sent. codeIn pulls the code out of a mail
 * so the OTP screen can be given the right value. Each flow ends by signing in with the new
 * password, which shows that the server store changed and not just the screen.
 */
package com.zalneren.chipapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalneren.chipapp.stub.Store;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.view.activities.ChangePasswordActivity;
import com.zalneren.chipapp.view.activities.CreateNewPassword;
import com.zalneren.chipapp.view.activities.ForgotPasswordActivity;
import com.zalneren.chipapp.view.activities.LoginActivity;
import com.zalneren.chipapp.view.activities.OtpActivity;
import com.zalneren.chipapp.view.activities.SettingActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppRun {

    @Test
    public void forgotPasswordMailsAOneTimeCode() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.forgot_pass);
        Activity forgot = next(login);
        assertEquals(ForgotPasswordActivity.class, forgot.getClass());

        // Empty and malformed emails are refused at once by toast, so these checks read the latest
        // toast without waiting.
        click(forgot, R.id.reset_password);
        assertEquals(forgot.getString(R.string.fill_email), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.email_forgot, "user.example.com");
        click(forgot, R.id.reset_password);
        assertEquals(forgot.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());

        type(forgot, R.id.email_forgot, "user@example.com");
        click(forgot, R.id.reset_password);
        // The reply arrives after the click, so the alert message is polled; by the time it shows,
        // the mail must already be in the outbox.
        waitUntil("the server's message", () -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()
                .toString().startsWith("A one-time code to reset your password has been sent to user@example.com"));
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        Store.Mail mail = server.outbox().get(0);
        assertEquals("user@example.com", mail.to);
        assertNotNull(codeIn(mail));

        // Confirming the alert returns to the login screen.
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LoginActivity.class, next(forgot).getClass());
    }

    @Test
    public void unknownEmailGetsTheServersMessage() {
        Activity forgot = start(ForgotPasswordActivity.class);
        type(forgot, R.id.email_forgot, "nobody@example.com");
        click(forgot, R.id.reset_password);
        waitForText(forgot, "This email is not registered.");
        // An unregistered address gets the server's message and no mail is queued.
        assertTrue(server.outbox().isEmpty());
    }

    @Test
    public void mailedCodeLetsTheUserSetANewPassword() {
        // SHOW_ALERT is set first so the later check proves that saving the new password cleared
        // it.
        PrefData.setBooleanPrefs(context(), "SHOW_ALERT", true);
        Activity forgot = start(ForgotPasswordActivity.class);
        type(forgot, R.id.email_forgot, "user@example.com");
        click(forgot, R.id.reset_password);
        waitUntil("the reset mail", () -> !server.outbox().isEmpty());
        String code = codeIn(server.outbox().get(0));

        // The OTP screen is started directly with the mob extra in international form.
        Activity otp = start(OtpActivity.class, new Intent(context(), OtpActivity.class).putExtra("mob", "+5997001234"));
        click(otp, R.id.enterOtp);
        waitForText(otp, "Enter OTP First");
        // The wrong code always differs from the mailed one: 000000, unless the mail holds exactly
        // that, then 111111.
        type(otp, R.id.otp, code.equals("000000") ? "111111" : "000000");
        click(otp, R.id.enterOtp);
        waitForText(otp, "Otp not matched.");
        type(otp, R.id.otp, code);
        click(otp, R.id.enterOtp);
        Activity create = waitForNext(otp);
        assertEquals(CreateNewPassword.class, create.getClass());

        // The form checks in order: empty new password, empty confirmation, then a mismatch, each
        // with its own message before anything is saved.
        click(create, R.id.savepass);
        waitForText(create, "Fill new password");
        type(create, R.id.createnew_password, "fresh456");
        click(create, R.id.savepass);
        waitForText(create, "Fill Confirm password");
        type(create, R.id.create_confirm_password, "fresh465");
        click(create, R.id.savepass);
        waitForText(create, "new and confirm password not match");
        type(create, R.id.create_confirm_password, "fresh456");
        click(create, R.id.savepass);
        assertEquals(LoginActivity.class, waitForNext(create).getClass());
        assertFalse(PrefData.getBooleanPrefs(context(), "SHOW_ALERT", false));

        // Signing in with the new password works, and the store holds it in place of the old one.
        assertNotNull(signIn("7001234", "fresh456"));
        assertEquals("fresh456", server.store().account("+5997001234").password);
    }

    @Test
    public void changePasswordChecksTheFormAndTheCurrentPassword() {
        // Signing in first stores the account that Settings and the change screen act on.
        signIn("7001234", "secret123");
        Activity settings = start(SettingActivity.class);
        click(settings, R.id.change_password);
        Activity change = next(settings);
        assertEquals(ChangePasswordActivity.class, change.getClass());

        // Each step fills one more field, so the messages arrive in the order the form checks
        // them, with the wrong current password refused last.
        expectMessage(change, "Fill Current password");
        type(change, R.id.current_password, "secret000");
        expectMessage(change, "Fill New password");
        type(change, R.id.new_password, "better789");
        expectMessage(change, "Fill Confirm password");
        type(change, R.id.confirm_password, "better798");
        expectMessage(change, "Confirm password not match with New password");
        type(change, R.id.confirm_password, "better789");
        expectMessage(change, "Current password is incorrect.");
        // The refused change leaves the stored password as it was.
        assertEquals("secret123", server.store().account("+5997001234").password);

        type(change, R.id.current_password, "secret123");
        click(change, R.id.save_pass);
        // A successful change logs the user out and opens login, after which the new password
        // works.
        assertEquals(LoginActivity.class, waitForNext(change).getClass());
        assertFalse(PrefData.getBooleanPrefs(context(), "is_login", false));
        assertNotNull(signIn("7001234", "better789"));
    }

    private void expectMessage(Activity change, String message) {
        click(change, R.id.save_pass);
        waitForText(change, message);
    }

    /**
     * Returns the first standalone run of exactly six digits, or null if there is none. The \b
     * anchors keep part of a longer number from matching; for a body with 1234567 and then 482913,
     * it returns 482913.
     */
    private static String codeIn(Store.Mail mail) {
        Matcher m = Pattern.compile("\\b(\\d{6})\\b").matcher(mail.body);
        return m.find() ? m.group(1) : null;
    }
}
