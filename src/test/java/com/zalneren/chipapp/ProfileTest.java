/*
 * Drives the profile screen, its editor, and the drawer's QR code, help and transfer pages the way
 * a user would, then checks what each screen shows against the server's stored account and the
 * app's shared preferences. Each test signs in through the base class, starts Home, and opens
 * pages with fromDrawer, which taps a drawer row and takes the activity that tap started. The
 * editor helpers run in a fixed order. editor waits for the profile to load before tapping edit,
 * pickFrom opens the photo sheet and returns the outgoing request, and submit waits for the
 * success toast and then advances the main looper past the delayed return to Home.
 */
package com.zalneren.chipapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalneren.chipapp.utilities.PrefData;
import com.zalneren.chipapp.utilities.Utils;
import com.zalneren.chipapp.view.activities.EditProfileActivity;
import com.zalneren.chipapp.view.activities.HelpActivity;
import com.zalneren.chipapp.view.activities.HomeActivity;
import com.zalneren.chipapp.view.activities.QrCodeActivity;
import com.zalneren.chipapp.view.activities.ViewProfilePicActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile and its editor, and the drawer's own pages: QR code, help, transfer to bank. */
public class ProfileTest extends AppRun {
    /**
     * Full number with country code, the key the server store uses for Ana's account; sign-in
     * takes only the local part "7001234".
     */
    private static final String ANA = "+5997001234";

    /** Ana signs in; she has no PIN yet, so Home opens without the app lock. */
    private HomeActivity home() {
        signIn("7001234", "secret123");
        return start(HomeActivity.class);
    }

    /**
     * The returned activity is whatever next hands back after the tap, so callers cast it to the
     * page they expect.
     */
    private Activity fromDrawer(HomeActivity home, int item) {
        click(home, item);
        return next(home);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null while the ImageView has no drawable, which lets waitUntil poll for a picture to
     * arrive; the cast presumes any drawable set is a BitmapDrawable.
     */
    private static Bitmap shown(Activity activity, int id) {
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /** Opens the editor from the profile, once the profile has loaded. */
    private EditProfileActivity editor(Activity profile, String name) {
        // The edit button is tapped only after the name shows, so the editor is started with the
        // loaded profile's values (checked through its "lastname" extra).
        waitForText(profile, name);
        click(profile, R.id.edit_profile);
        return (EditProfileActivity) next(profile);
    }

    /** Taps a choice of the editor's camera/gallery sheet; returns the request the app sent out. */
    private Intent pickFrom(EditProfileActivity edit, int choice) {
        click(edit, R.id.edit_Layout);
        // The camera/gallery sheet is the latest dialog; choice is the id of the row to tap,
        // cameraLayout or galleryLayout.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // Runs the queued main-thread work so the request the tap sends out is recorded before it
        // is read.
        idle();
        return shadowOf(edit).getNextStartedActivityForResult().intent;
    }

    /** Sends the update and follows the editor back to Home, as it does two seconds after "Profile Updated". */
    private HomeActivity submit(EditProfileActivity edit) {
        // Clears earlier toasts so a "Profile Updated" left by a previous submit in the same test
        // cannot satisfy the wait below at once.
        ShadowToast.reset();
        click(edit, R.id.sumbit_update);
        waitUntil("the update", () -> "Profile Updated".equals(ShadowToast.getTextOfLatestToast()));
        // Advances the main looper by two seconds so the editor's delayed return to Home runs and
        // next can pick it up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return (HomeActivity) next(edit);
    }

    @Test
    public void profileShowsTheAccount() {
        Activity profile = fromDrawer(home(), R.id.profile_layout);
        waitForText(profile, "Ana Martis");
        assertEquals("user@example.com", text(profile, R.id.profile_email));
        assertEquals(ANA, text(profile, R.id.profile_mob));

        // Without a saved picture, tapping it only shows a hint and starts no viewer.
        click(profile, R.id.profile_image);
        waitForText(profile, "update your profile picture");
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void galleryPhotoIsTurnedUprightAndSaved() throws Exception {
        EditProfileActivity edit = editor(fromDrawer(home(), R.id.profile_layout), "Ana Martis");
        assertEquals("Martis", edit.getIntent().getStringExtra("lastname"));
        assertEquals("Ana", text(edit, R.id.displayname));
        assertEquals("Martis", text(edit, R.id.lastname));
        assertFalse(edit.findViewById(R.id.displayname).isEnabled());
        assertEquals("user@example.com", text(edit, R.id.email_update));
        assertEquals(ANA, text(edit, R.id.mob_update));
        assertEquals("1990-04-12", text(edit, R.id.tv_dob));
        assertEquals("A1234567", text(edit, R.id.common_tv2));
        // For a regular user common_tv2 holds the ID number and the company field common_tv1 is
        // hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.common_tv1).getVisibility());

        // The gallery hands back a landscape photo whose EXIF says to turn it a quarter.
        File photo = new File(context().getCacheDir(), "gallery.jpg");
        // A blank 40×20 landscape JPEG; only its size and EXIF orientation matter here.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Uri uri = Uri.fromFile(photo);
        // Robolectric's shadow BitmapFactory does not read real pixels, so these hints make
        // bitmaps decoded from this URI report 40×20.
        ShadowBitmapFactory.provideWidthAndHeightHints(uri, 40, 20);

        Intent pick = pickFrom(edit, R.id.galleryLayout);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Bitmap preview = shown(edit, R.id.profile_pic);
        // Turning the 40×20 picture a quarter swaps its sides, giving 20 wide by 40 high.
        assertEquals(20, preview.getWidth());
        assertEquals(40, preview.getHeight());

        HomeActivity home = submit(edit);
        String image = server.store().account(ANA).profileImage;
        assertNotNull(image);
        assertEquals("Ana", server.store().account(ANA).username);
        assertEquals("Martis", server.store().account(ANA).lastName);
        // The birth date is also kept locally under the BIRTH_DATE preference.
        assertEquals("1990-04-12", PrefData.getStringPrefs(context(), "BIRTH_DATE", ""));

        Activity profile = fromDrawer(home, R.id.profile_layout);
        waitForText(profile, "Ana Martis");
        click(profile, R.id.profile_image);
        Activity picture = next(profile);
        assertEquals(ViewProfilePicActivity.class, picture.getClass());
        // The viewer is handed the same image string the server stored.
        assertEquals(image, picture.getIntent().getStringExtra("image"));
        waitUntil("the saved picture in the viewer", () -> shown(picture, R.id.viewprofile) != null);

        // Saved again without a new photo: the current one is fetched from the server and sent along.
        EditProfileActivity again = editor(profile, "Ana Martis");
        type(again, R.id.common_tv2, "B7654321");
        submit(again);
        assertEquals("B7654321", server.store().account(ANA).idNum);
        // Even with no new photo picked, the second update sends an image value that differs from
        // the first stored one.
        assertNotEquals(image, server.store().account(ANA).profileImage);
    }

    /**
     * The camera is asked for a shot at the app's own file-provider URI. (Its result is not delivered
     * here: under Robolectric's legacy graphics on SDK 35, ImageView.setImageURI of a content URI
     * fails in ImageDecoder, which the emulator does not shadow for file descriptors.)
     */
    @Test
    public void cameraIsAskedForAShotInTheAppsPictures() {
        // A capture activity is registered for ACTION_IMAGE_CAPTURE, so the camera row has an app
        // to resolve to.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(context().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        EditProfileActivity edit = editor(fromDrawer(home(), R.id.profile_layout), "Ana Martis");
        Intent shoot = pickFrom(edit, R.id.cameraLayout);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // EXTRA_OUTPUT must point at the app's own FileProvider authority.
        assertEquals(edit.getString(R.string.file_provider_authority), output.getAuthority());
        File pictures = context().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The target file already exists under the external Pictures directory, so the app created
        // it before starting the camera.
        assertTrue(new File(pictures, output.getLastPathSegment()).exists());
    }

    @Test
    public void merchantEditsCompanyFieldsAndNeedsTaxId() {
        // The merchant signs in as "+5997005678". isPin is set on the sign-in intent before Home
        // is started with it.
        Intent afterLogin = signIn("7005678", "merchant123");
        afterLogin.putExtra("isPin", true);
        HomeActivity home = start(HomeActivity.class, afterLogin);
        EditProfileActivity edit = editor(fromDrawer(home, R.id.profile_layout), "Kas Store");
        assertEquals("Kas Store", text(edit, R.id.displayname));
        assertEquals("CR-20415", text(edit, R.id.common_tv1));
        assertEquals("TX-88120", text(edit, R.id.common_tv2));
        assertEquals(View.GONE, edit.findViewById(R.id.lastname).getVisibility());
        // For a merchant, common_tv1 is the company registration number and common_tv2 the tax ID,
        // while last name and birth date are hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.tv_dob).getVisibility());

        // Each required field is emptied in turn, first the tax ID and then the company number,
        // and each attempt stops with its own message.
        type(edit, R.id.common_tv2, "");
        click(edit, R.id.sumbit_update);
        waitForText(edit, "Fill Tax id");
        type(edit, R.id.common_tv2, "TX-1");
        type(edit, R.id.common_tv1, "");
        click(edit, R.id.sumbit_update);
        waitForText(edit, "Fill Company registration number");
        // Once no request is in progress, the stored tax ID is still the original, so neither
        // rejected attempt reached the server.
        waitUntil("no request", () -> !Utils.isShowProgress());
        assertEquals("TX-88120", server.store().account("+5997005678").taxId);
    }

    @Test
    public void userWithoutBirthDateOrIdNumberFillsThemIn() {
        // Blanking both fields in the store before opening the editor leaves the ID field
        // editable.
        server.store().account(ANA).dob = "";
        server.store().account(ANA).idNum = "";
        EditProfileActivity edit = editor(fromDrawer(home(), R.id.profile_layout), "Ana Martis");
        assertTrue(edit.findViewById(R.id.common_tv2).isEnabled());
        type(edit, R.id.common_tv2, "E9990001");
        click(edit, R.id.sumbit_update);
        // With no birth date the submit stops at "Add date", and the ID typed so far is not saved.
        waitForText(edit, "Add date");
        waitUntil("no request", () -> !Utils.isShowProgress());
        assertEquals("", server.store().account(ANA).idNum);

        click(edit, R.id.tv_dob);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 0 is January. The field then shows
        // day/month/two-digit year, "15/01/91".
        picker.updateDate(1991, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("15/01/91", text(edit, R.id.tv_dob));
        submit(edit);
        assertEquals("15/01/91", server.store().account(ANA).dob);
        assertEquals("E9990001", server.store().account(ANA).idNum);
    }

    @Test
    public void ownQrCodeIsDrawnCachedAndReadable() throws Exception {
        HomeActivity home = home();
        QrCodeActivity qr = (QrCodeActivity) fromDrawer(home, R.id.qr_code_layout);
        // The code is drawn after the page opens, so the test polls for it.
        waitUntil("the QR code", () -> shown(qr, R.id.qrcode_img) != null);

        Bitmap code = shown(qr, R.id.qrcode_img);
        // The bitmap's ARGB pixels are copied into an int array for ZXing's RGBLuminanceSource.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap scan = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // PURE_BARCODE tells ZXing the image holds only the code with its quiet zone, so no
        // detection step is needed.
        String read = new QRCodeReader().decode(scan,
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The payload is "CHIPQR" followed by Ana's number without the plus sign.
        assertEquals("CHIPQR5997001234", read);

        // The drawn code is cached under the QrCodeImage preference. The second page shows a
        // picture at once, with no wait.
        assertFalse(PrefData.getStringPrefs(context(), "QrCodeImage", "").isEmpty());
        QrCodeActivity again = (QrCodeActivity) fromDrawer(home, R.id.qr_code_layout);
        assertNotNull(shown(again, R.id.qrcode_img));
    }

    @Test
    public void helpOpensItsPages() throws Exception {
        HelpActivity help = (HelpActivity) fromDrawer(home(), R.id.help_layout);
        // Each row pairs a help entry's tap target with the WebView id on the page it opens; pages
        // lists the asset file for the same index.
        int[][] rows = {
                {R.id.aboutUsLayout, R.id.about},
                {R.id.FaqLayout, R.id.faq},
                {R.id.privacyPolicyLayout, R.id.privacy},
                {R.id.termNconditionLayout, R.id.termConn},
        };
        String[] pages = {"aboutus.html", "faqs.html", "privacy.html", "termcon.html"};
        for (int i = 0; i < rows.length; i++) {
            click(help, rows[i][0]);
            Activity page = next(help);
            WebView web = page.findViewById(rows[i][1]);
            assertEquals("file:///android_asset/htmlfolder/" + pages[i], shadowOf(web).getLastLoadedUrl());
            // AssetManager.open throws if the asset is missing, so this checks that the loaded
            // page ships with the app.
            assertNotNull(context().getAssets().open("htmlfolder/" + pages[i]));
        }
    }

    @Test
    public void transferToBankShowsTheBalance() {
        HomeActivity home = home();
        // The transfer page's balance is checked right after it opens, so the test first waits
        // until Home has stored it under BAL.
        waitUntil("the balance", () -> !PrefData.getStringPrefs(context(), "BAL", "").isEmpty());
        Activity transfer = fromDrawer(home, R.id.transfer_to_bank);
        assertEquals("NAf 500.00", text(transfer, R.id.tv_bal));
    }
}
