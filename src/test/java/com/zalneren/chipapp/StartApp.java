/*
 * Resolves the launcher activity declared for the app's own package and builds it through
 * Robolectric's full lifecycle. It then advances the main looper three seconds and follows at most
 * one activity that was started in that time. Finally it forces a 720x1280 layout of the shown
 * window, draws it into a bitmap and writes a PNG. WalletServer.shared() is called before any
 * activity is built.
 */
package com.zalneren.chipapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.zalneren.chipapp.stub.WalletServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test -Dtest=StartApp`. Starts the stand-in server, launches the manifest's
 * launcher activity under Robolectric, lets the splash pass, prints the screen that shows and saves
 * a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Called only for its side effect, before any activity exists; the returned value is
        // discarded.
        WalletServer.shared();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The package set on the intent limits resolution to this app's MAIN/LAUNCHER activity, so
        // a null result means the manifest declares none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0);
        assertNotNull("no launcher activity", info);
        Class<? extends Activity> splash = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(splash, launcher).setup().get();
        // Robolectric's paused main looper runs posted work only when idled, so advancing three
        // seconds lets delayed messages due in that window run, such as a delayed start of the
        // next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Only the first started activity is followed; when nothing was started, the launcher
        // activity itself is captured.
        Intent next = shadowOf(first).getNextStartedActivity();
        Activity shown = next == null ? first
                : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().visible().get();
        System.out.println("Screen: " + shown.getClass().getSimpleName());

        View root = shown.getWindow().getDecorView();
        // 720x1280 pixels is the configured 360x640 dp at xhdpi's 2x density (360*2=720,
        // 640*2=1280).
        int w = 720, h = 1280;
        // No real window lays the view out in a test, so EXACTLY specs plus layout give the decor
        // view a fixed size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        // The path is relative to the working directory, and mkdirs creates target/ when it is
        // absent.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }
}
