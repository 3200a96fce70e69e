/*
 * Walks the app from its launcher activity through each screen it opens by itself, printing every
 * screen's visible text, until a screen starts nothing more, then renders that last screen to a
 * PNG. NATIVE graphics mode is what lets drawing the decor view produce real pixels.
 */
package com.valrotia.www.paofan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

/**
 * Runs the app in its host, Robolectric, as a user starts it (README: the start command): starts the backend
 * replacement, launches the manifest's launcher activity, follows each activity it starts, prints each screen's class
 * and visible text, and writes a screenshot of the last screen to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Starting Backend first points the JVM's HTTP proxy at it, so requests made during the
        // first screen's setup already reach it.
        Backend.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = null;
        while (intent != null) {
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            intent = null;
            // Each round advances the main looper 100 ms and sleeps 20 ms so background threads
            // can answer, giving each screen at most about 10 simulated seconds before it counts
            // as the last.
            for (int i = 0; i < 100 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                // Taking the intent consumes it; a null after all rounds ends the outer loop,
                // leaving screen as the last one built.
                intent = shadowOf(screen).getNextStartedActivity();
            }
            StringBuilder text = new StringBuilder();
            visibleText(screen.getWindow().getDecorView(), text);
            System.out.println("[screen] " + screen.getClass().getSimpleName() + ":" + text);
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's size from the layout that setup has already done.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshot.png");
        try (FileOutputStream png = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("[screenshot] " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth-first. isShown is false when the view or any ancestor is not visible,
     * so a hidden branch is skipped whole. Every TextView subclass with text, buttons and edit
     * fields included, adds its text in brackets.
     */
    private static void visibleText(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
