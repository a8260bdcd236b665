/*
 * Walks both sign-up paths under Robolectric, for users and for merchants, and checks the
 * accounts, images and registrations the test server's store ends with. The form is filled, Create
 * Account starts an upload screen, and addPicture supplies each picture through the source sheet,
 * Phone and the preview screen. signUpOnceUploaded then finishes, which leads to the
 * contacts-consent screen and on to PIN entry. Robolectric starts no activity from an intent, so
 * the tests start each screen themselves from the intent the previous one started. Results from
 * the preview and the permission prompt are fed back by hand. The form tests check that each field
 * is refused in a fixed order.
 */
package com.zalneren.chipapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalneren.chipapp.stub.Store;
import com.zalneren.chipapp.view.activities.ChooseSignUpActivity;
import com.zalneren.chipapp.view.activities.FirstActivity;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.LoginActivity;
import com.zalneren.chipapp.view.activities.SignUpMerchant;
import com.zalneren.chipapp.view.activities.SignUpUser;
import com.zalneren.chipapp.view.activities.UploadMerchantData;
import com.zalneren.chipapp.view.activities.UploadSignUpScreenData;
import com.zalneren.chipapp.view.activities.pinRequest.GetPinActivity;
import com.zalneren.chipapp.view.activities.signuplogin.UploadIdentityMerchant;
import com.zalneren.chipapp.view.activities.signuplogin.UploadIdentityUserActivity;
import com.zalneren.chipapp.view.activities.takeContacts.ContactsGetFirst;
import com.zalneren.chipapp.view.activities.takeContacts.ContactsGetSecond;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class SignUpTest extends AppRun {

    /**
     * Runs before every test: sets up Phone and grants camera and storage permissions, so the
     * upload screens can take or pick pictures in every test.
     */
    @Before
    public void phone() {
        Phone.setUp(context());
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void chooseSignUpShowsTermsUntilAccepted() {
        FirstActivity first = start(FirstActivity.class);
        click(first, R.id.create_new_account);
        Activity choose = next(first);
        assertEquals(ChooseSignUpActivity.class, choose.getClass());

        // After the first user tap, the terms dialog's agree starts nothing. After the merchant
        // tap, the dialog's disagrees view starts SignUpMerchant. With the dialog record reset, a
        // later user tap shows no dialog and goes straight to SignUpUser.
        click(choose, R.id.tv_signup_user);
        dialogClick(R.id.agree);
        assertNull(shadowOf(choose).getNextStartedActivity());
        click(choose, R.id.tv_signup_merchant);
        dialogClick(R.id.disagrees);
        assertEquals(SignUpMerchant.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());

        ShadowDialog.reset();
        click(choose, R.id.tv_signup_user);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(SignUpUser.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        click(choose, R.id.tv_back_login);
        assertEquals(LoginActivity.class, next(choose).getClass());

        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.signup_btn);
        assertEquals(ChooseSignUpActivity.class, next(login).getClass());
    }

    @Test
    public void userSignsUpWithCameraPictureAndCanLogIn() {
        Activity form = start(SignUpUser.class);
        // "7009999" becomes the key "+5997009999". dob "12/05/90" comes from pickBirthDate, and
        // idType "1" from spinner position 1. identityImg names a file the store holds.
        fillUserForm(form, "7009999");
        click(form, R.id.tvCreateAccount);
        Activity upload = next(form);
        assertEquals(UploadIdentityUserActivity.class, upload.getClass());

        addPicture(upload, true);
        signUpOnceUploaded(upload);
        Activity contacts = waitForNext(upload);
        assertEquals(ContactsGetFirst.class, contacts.getClass());

        Store.Account eva = server.store().account("+5997009999");
        assertEquals("Eva", eva.username);
        assertEquals("Lopez", eva.lastName);
        assertEquals("12/05/90", eva.dob);
        assertEquals("1", eva.idType);
        assertNotNull(server.store().file(eva.identityImg));
        // The registration is sent as the contacts screen opens, and nothing waits for its answer.
        waitUntil("the registration", () -> !server.store().registrations().isEmpty());
        assertEquals("Eva", server.store().registrations().get(0).username);

        // Agree asks for READ_CONTACTS; granting it opens GetPinActivity. PIN "2468" is saved, and
        // the new password then signs in to HomeActivity.
        click(contacts, R.id.mTvAgree);
        answerContactsPermission(contacts, PackageManager.PERMISSION_GRANTED);
        Activity pin = next(contacts);
        assertEquals(GetPinActivity.class, pin.getClass());
        enterPin(pin, "2468");
        assertEquals(HomeActivity.class, waitForNext(pin).getClass());
        assertEquals("2468", server.store().account("+5997009999").pin);

        assertEquals(HomeActivity.class.getName(), signIn("7009999", "newpass1").getComponent().getClassName());
    }

    @Test
    public void userFormChecksEachFieldInOrder() {
        Activity form = start(SignUpUser.class);
        // Each expectFormMessage taps Create Account with the fields typed so far, so the test
        // proves the order of the checks. The order is first name, last name, mobile, password,
        // email presence, email format, birth date, ID type, ID number, then terms.
        // "eva.example.com" fails the email format check.
        expectFormMessage(form, "Fill First Name");
        type(form, R.id.edtFirstName, "Eva");
        expectFormMessage(form, "Fill Last Name");
        type(form, R.id.edtLastName, "Lopez");
        expectFormMessage(form, form.getString(R.string.fill_mobile));
        type(form, R.id.edtMobileNumber, "7009999");
        expectFormMessage(form, form.getString(R.string.fill_pass));
        type(form, R.id.edtPassword, "newpass1");
        expectFormMessage(form, form.getString(R.string.fill_email));
        type(form, R.id.edtEmailId, "eva.example.com");
        expectFormMessage(form, form.getString(R.string.invalid_email));
        type(form, R.id.edtEmailId, "eva@example.com");
        expectFormMessage(form, "Fill Birthdate");
        pickBirthDate(form);
        expectFormMessage(form, "Select ID type");
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(2);
        idle();
        expectFormMessage(form, "Fill ID Number");
        type(form, R.id.edtIdNumber, "P-77");
        expectFormMessage(form, "Please agree with Terms & Conditions.");

        // Once the terms dialog is closed with its disagrees view, Create Account starts
        // UploadIdentityUserActivity.
        click(form, R.id.tvtermsCondition);
        dialogClick(R.id.disagrees);
        click(form, R.id.tvCreateAccount);
        assertEquals(UploadIdentityUserActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void takenMobileNumberIsRefused() {
        Activity form = start(SignUpUser.class);
        // "7001234" is Ana's number. The upload screen shows the refusal and starts nothing, and
        // Ana's stored name stays "Ana".
        fillUserForm(form, "7001234");
        click(form, R.id.tvCreateAccount);
        Activity upload = next(form);
        addPicture(upload, false);
        signUpOnceUploaded(upload);
        waitForText(upload, "This mobile number is already registered.");
        assertNull(shadowOf(upload).getNextStartedActivity());
        assertEquals("Ana", server.store().account("+5997001234").username);
    }

    @Test
    public void merchantSignsUpWithTwoPictures() {
        Activity form = start(SignUpMerchant.class);
        fillMerchantForm(form);
        click(form, R.id.tvCreateAccount);
        Activity upload = next(form);
        assertEquals(UploadIdentityMerchant.class, upload.getClass());

        // The first picture, from the gallery, changes the prompt to ask for a director's ID; the
        // second is taken with the camera. The merchant's roleId is "2", and both images are
        // stored.
        addPicture(upload, false);
        assertTrue(label(upload, R.id.tv_explain_detail).startsWith("Add the ID of one of the directors"));
        addPicture(upload, true);
        signUpOnceUploaded(upload);
        Activity contacts = waitForNext(upload);
        assertEquals(ContactsGetFirst.class, contacts.getClass());

        Store.Account shop = server.store().account("+5997008888");
        assertEquals("2", shop.roleId);
        assertEquals("Sol Bakery", shop.username);
        assertEquals("KVK-1", shop.compRegNum);
        assertEquals("TAX-9", shop.taxId);
        assertNotNull(server.store().file(shop.identityImg));
        assertNotNull(server.store().file(shop.headshotImg));

        // Disagree and then the alert's positive button go on to GetPinActivity, where "1357" is
        // saved.
        click(contacts, R.id.mTvDisagree);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Activity pin = next(contacts);
        assertEquals(GetPinActivity.class, pin.getClass());
        enterPin(pin, "1357");
        assertEquals(HomeActivity.class, waitForNext(pin).getClass());
        assertEquals("1357", server.store().account("+5997008888").pin);
    }

    @Test
    public void merchantFormChecksEachFieldInOrder() {
        Activity form = start(SignUpMerchant.class);
        // The merchant form checks company name, mobile, password, email presence, email format
        // ("sol@" fails), chamber id, tax id, then terms.
        expectFormMessage(form, "Fill Company Name");
        type(form, R.id.edtFirstName, "Sol Bakery");
        expectFormMessage(form, form.getString(R.string.fill_mobile));
        type(form, R.id.edtMobileNumber, "7008888");
        expectFormMessage(form, form.getString(R.string.fill_pass));
        type(form, R.id.edtPassword, "bread123");
        expectFormMessage(form, form.getString(R.string.fill_email));
        type(form, R.id.edtEmailId, "sol@");
        expectFormMessage(form, form.getString(R.string.invalid_email));
        type(form, R.id.edtEmailId, "sol@example.com");
        expectFormMessage(form, "Fill Chamber Id");
        type(form, R.id.edtChamber, "KVK-1");
        expectFormMessage(form, "Fill Tax Id");
        type(form, R.id.edtTaxId, "TAX-9");
        expectFormMessage(form, "Please agree with Terms & Conditions.");
    }

    @Test
    public void merchantUploadStartsAgainAtTheIdentityAfterAClosedSheetOrAFailure() {
        Activity form = start(SignUpMerchant.class);
        fillMerchantForm(form);
        click(form, R.id.tvCreateAccount);
        Activity upload = next(form);
        // Closing the source sheet with closse_edit starts nothing. The queued 500 makes the
        // upload after the second picture fail. The next picture puts the screen back at the
        // identity step with rl_Upload shown, and two pictures then upload successfully.
        click(upload, R.id.tv_upload);
        dialogClick(R.id.closse_edit);
        server.answerNext("user/UpdateIdentityImage", 500, "Server error");
        addPicture(upload, false);
        assertTrue(label(upload, R.id.tv_explain_detail).startsWith("Add the ID of one of the directors"));
        addPicture(upload, true);
        waitForText(upload, "Images are not uploaded please try again and check internet connection");

        addPicture(upload, false);
        assertEquals(View.VISIBLE, upload.findViewById(R.id.rl_Upload).getVisibility());
        addPicture(upload, true);
        signUpOnceUploaded(upload);
        assertEquals(ContactsGetFirst.class, waitForNext(upload).getClass());
    }

    @Test
    public void userRetakesTheIdentityPhotoAfterGoingBackOrAFailedUpload() {
        String[] mobiles = {"7006666", "7005555"};
        Class<?>[] screens = {UploadIdentityUserActivity.class, UploadSignUpScreenData.class};
        for (int i = 0; i < screens.length; i++) {
            // Runs once for each user upload screen, each with its own mobile. A camera preview
            // answered with RESULT_CANCELED leaves the screen waiting. The queued 500 then makes
            // the first upload fail with the screen's message, and the retry signs up.
            Activity upload = fromUserForm(mobiles[i], screens[i]);
            click(upload, R.id.tv_upload);
            dialogClick(R.id.cameraLayout);
            Phone.takePhoto(upload);
            idle();
            Intent preview = shadowOf(upload).getNextStartedActivityForResult().intent;
            shadowOf(upload).receiveResult(preview, Activity.RESULT_CANCELED, null);
            idle();

            server.answerNext("user/UpdateIdentityImage", 500, "Server error");
            addPicture(upload, true);
            waitForText(upload, "Image not uploaded please try again and please check you internet connection");
            addPicture(upload, true);
            signUpOnceUploaded(upload);
            assertEquals(ContactsGetFirst.class, waitForNext(upload).getClass());
        }
    }

    @Test
    public void merchantScreensRegisterAPersonalAccountsOwnDetails() {
        String[] mobiles = {"7006666", "7005555"};
        Class<?>[] screens = {UploadIdentityMerchant.class, UploadMerchantData.class};
        for (int i = 0; i < screens.length; i++) {
            // Both merchant upload screens are given the user form's extras, with two gallery
            // pictures each. The account must still carry the user's ID number, ID type, birth
            // date and last name.
            Activity upload = fromUserForm(mobiles[i], screens[i]);
            addPicture(upload, false);
            addPicture(upload, false);
            signUpOnceUploaded(upload);
            assertEquals(ContactsGetFirst.class, waitForNext(upload).getClass());
            Store.Account eva = server.store().account("+599" + mobiles[i]);
            assertEquals("ID-55", eva.idNum);
            assertEquals("1", eva.idType);
            assertEquals("12/05/90", eva.dob);
            assertEquals("Lopez", eva.lastName);
        }
    }

    @Test
    public void contactsConsentPathsAllGoToPin() {
        // The learn-more screen finishes on Back. Disagree's alert has a negative button that
        // starts nothing. Agree with the permission denied still opens GetPinActivity and finishes
        // the consent screen.
        Activity contacts = start(ContactsGetFirst.class);
        click(contacts, R.id.mTvLearn);
        Activity learn = next(contacts);
        assertEquals(ContactsGetSecond.class, learn.getClass());
        click(learn, R.id.mTvBack);
        assertTrue(learn.isFinishing());

        click(contacts, R.id.mTvDisagree);
        AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your Contacts won't be uploaded", shadowOf(refusal).getTitle().toString());
        refusal.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(contacts).getNextStartedActivity());

        click(contacts, R.id.mTvAgree);
        answerContactsPermission(contacts, PackageManager.PERMISSION_DENIED);
        assertEquals(GetPinActivity.class, next(contacts).getClass());
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void olderUserScreenSignsUpWithTheFormsExtras() {
        Activity form = start(SignUpUser.class);
        fillUserForm(form, "7007777");
        click(form, R.id.tvCreateAccount);
        // setClass keeps the form's extras but retargets the intent to the older
        // UploadSignUpScreenData screen, which signs up with a single picture.
        Intent extras = shadowOf(form).getNextStartedActivity();
        Activity upload = start(UploadSignUpScreenData.class, extras.setClass(context(), UploadSignUpScreenData.class));

        addPicture(upload, false);
        signUpOnceUploaded(upload);
        assertEquals(ContactsGetFirst.class, waitForNext(upload).getClass());
        Store.Account eva = server.store().account("+5997007777");
        assertEquals("Lopez", eva.lastName);
        assertNotNull(server.store().file(eva.identityImg));
    }

    @Test
    public void olderMerchantScreenSignsUpWithTheFormsExtras() {
        Activity form = start(SignUpMerchant.class);
        fillMerchantForm(form);
        click(form, R.id.tvCreateAccount);
        // Same retargeting for UploadMerchantData, which takes two pictures and stores the
        // merchant's ids and headshot.
        Intent extras = shadowOf(form).getNextStartedActivity();
        Activity upload = start(UploadMerchantData.class, extras.setClass(context(), UploadMerchantData.class));

        addPicture(upload, false);
        addPicture(upload, false);
        signUpOnceUploaded(upload);
        assertEquals(ContactsGetFirst.class, waitForNext(upload).getClass());
        Store.Account shop = server.store().account("+5997008888");
        assertEquals("2", shop.roleId);
        assertEquals("KVK-1", shop.compRegNum);
        assertEquals("TAX-9", shop.taxId);
        assertNotNull(server.store().file(shop.headshotImg));
    }

    // ---- the screens' inputs, as the user gives them ----

    /** Fills the user form and opens the given upload screen with the extras the form sends. */
    private Activity fromUserForm(String mobile, Class<?> screen) {
        Activity form = start(SignUpUser.class);
        fillUserForm(form, mobile);
        click(form, R.id.tvCreateAccount);
        // The intent the form started carries the entered fields as extras. setClass points it at
        // the requested screen, which is then started with those extras.
        Intent extras = shadowOf(form).getNextStartedActivity().setClass(context(), screen);
        return start(screen.asSubclass(Activity.class), extras);
    }

    /**
     * The email embeds the mobile, so each of the two accounts created in one loop gets its own
     * address. The ID type is spinner position 1, stored as idType "1".
     */
    private void fillUserForm(Activity form, String mobile) {
        type(form, R.id.edtFirstName, "Eva");
        type(form, R.id.edtLastName, "Lopez");
        type(form, R.id.edtMobileNumber, mobile);
        type(form, R.id.edtPassword, "newpass1");
        type(form, R.id.edtEmailId, "eva" + mobile + "@example.com");
        pickBirthDate(form);
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(1);
        idle();
        type(form, R.id.edtIdNumber, "ID-55");
        click(form, R.id.imgCheckboxSignUp);
    }

    private void fillMerchantForm(Activity form) {
        type(form, R.id.edtFirstName, "Sol Bakery");
        type(form, R.id.edtMobileNumber, "7008888");
        type(form, R.id.edtPassword, "bread123");
        type(form, R.id.edtEmailId, "sol@example.com");
        type(form, R.id.edtChamber, "KVK-1");
        type(form, R.id.edtTaxId, "TAX-9");
        click(form, R.id.imgCheckboxSignUp);
    }

    private void pickBirthDate(Activity form) {
        click(form, R.id.imgCalendar);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (1990, 4, 12) is 12 May 1990, which the store
        // keeps as "12/05/90".
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void expectFormMessage(Activity form, String message) {
        // Taps Create Account, waits for the message and checks that no screen was started, so the
        // form stopped at this field.
        click(form, R.id.tvCreateAccount);
        waitForText(form, message);
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps Upload, takes the picture with the camera or picks it from the gallery, and accepts its preview. */
    private void addPicture(Activity upload, boolean camera) {
        click(upload, R.id.tv_upload);
        // The source sheet offers camera and gallery layouts; Phone then supplies the picture for
        // the chosen source.
        dialogClick(camera ? R.id.cameraLayout : R.id.galleryLayout);
        if (camera) {
            Phone.takePhoto(upload);
        } else {
            Phone.pickFromGallery(upload);
        }
        acceptPreview(upload);
    }

    /** Taps "Sign Up" once the pictures are uploaded. */
    private void signUpOnceUploaded(Activity upload) {
        // The final button reads "Sign Up" once the images have uploaded. Tapping earlier would
        // not test the finished upload.
        waitUntil("the upload", () -> label(upload, R.id.tv_finalSignup).equals("Sign Up"));
        click(upload, R.id.tv_finalSignup);
    }

    private void dialogClick(int id) {
        // Clicks a view inside the most recent dialog, then idles so the click's effects run.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Opens the preview the screen started for its result, taps Submit and hands the result back. */
    private void acceptPreview(Activity upload) {
        // The screen only records the preview intent, so the test starts that activity from the
        // intent's component class and taps Submit. It hands the preview's result code and intent
        // back through receiveResult. Clearing the recorded intents first keeps the preview from
        // being returned by a later next() or getNextStartedActivity.
        idle();
        ShadowActivity.IntentForResult started = shadowOf(upload).getNextStartedActivityForResult();
        assertNotNull("no preview started", started);
        Activity preview;
        try {
            preview = start(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
                    started.intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        click(preview, R.id.tvSumbit);
        assertTrue(preview.isFinishing());
        shadowOf(upload).clearNextStartedActivities();
        shadowOf(upload).receiveResult(started.intent, shadowOf(preview).getResultCode(),
                shadowOf(preview).getResultIntent());
        idle();
    }

    /** The phone's answer to the contacts permission the screen asked for. */
    private void answerContactsPermission(Activity contacts, int answer) {
        // The screen must have asked for READ_CONTACTS first. The permission is granted on the
        // shadow app only for a GRANTED answer, so a permission check agrees with the result.
        // onRequestPermissionsResult is called directly because no system prompt appears.
        ShadowActivity.PermissionsRequest asked = shadowOf(contacts).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        // Cleared so that next() afterwards returns only what the answer starts.
        shadowOf(contacts).clearNextStartedActivities();
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_CONTACTS);
        }
        contacts.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {answer});
        idle();
    }
}
