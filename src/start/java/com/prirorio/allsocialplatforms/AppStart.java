package com.prirorio.allsocialplatforms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the phone's launcher does, with Robolectric as the phone: `mvn test -Dtest=AppStart`.
 * Robolectric records the activities that the app starts and starts none, so this does it, screen after
 * screen, printing each one and saving a picture of it under target/, until a screen waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher's intent for this package; it is null when no activity is declared as
        // launcher, and then no screen is started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        for (int screen = 1; intent != null; screen++) {
            // what the app has posted to its main thread runs first, as on the phone
            shadowOf(Looper.getMainLooper()).idle();
            Class<? extends Activity> activityClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible, so the decor
            // view is laid out and has a size to draw.
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            System.out.println("Screen " + screen + ": " + activityClass.getSimpleName() + " \"" + activity.getTitle() + "\"");
            save(activity.getWindow().getDecorView(), "target/screen-" + screen + "-" + activityClass.getSimpleName() + ".png");

            // what the screen does on its own (the splash's delay) before the user does anything
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // This takes the started intent off the recorded queue. Null ends the loop: a screen
            // that starts nothing is waiting for the user.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(View view, String path) throws Exception {
        // createBitmap throws on a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + path);
    }
}
