/*
 * The launch method resolves the launcher activity from the manifest, starts it through
 * Robolectric, lets it run for a fixed time, then reports the resulting screen and any activity it
 * asked to start. collect walks the view tree depth-first, so texts come out in view-tree order.
 */
package com.priratec.letukoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The host's part of starting the app (not a test: it asserts nothing). It builds the activity that the
 * manifest's launcher intent names, runs the main looper while the app talks to the server named by
 * -Dletukoo.baseUrl, and writes what the screen shows: its visible texts (stdout and target/launcher/screen.txt)
 * and a PNG (target/launcher/screen.png). README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Loading the class by name follows whatever activity the manifest names.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume before the wait begins.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs for 3000 ms unless the launcher.millis system property gives another count.
        long end = System.currentTimeMillis() + Long.getLong("launcher.millis", 3000);
        while (System.currentTimeMillis() < end) {
            // Idling the looper runs the callbacks that replies and timers have posted meanwhile;
            // the sleep gives background threads time to work.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Peeking leaves the started intent in place, so it is reported without being consumed.
        Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
        File dir = new File("target/launcher");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder("screen: " + activity.getClass().getName() + "\n");
        if (next != null) {
            texts.append("started: ").append(next.getComponent().getClassName()).append('\n');
        }
        collect(root, texts);
        System.out.print(texts);
        try (PrintWriter out = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            out.print(texts);
        }
        // A view that was never laid out has zero size, and createBitmap rejects zero dimensions,
        // so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Areas the window leaves transparent come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static void collect(View view, StringBuilder out) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
