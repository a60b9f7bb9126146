/*
 * Runs the app from its launcher screen and follows each activity it starts, so a person can look
 * at the screens it reaches. run builds each activity and advances the main looper's clock, then
 * hands the activity to show. show prints the activity's texts, which collect gathers by walking
 * the view tree, and saves a PNG of the screen. run then builds the activity named by the next
 * started intent that has a component. The loop ends after ten screens or when no such intent is
 * found.
 */
package com.syrero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrero.activityes.Startup_image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start under Robolectric (run with: mvn -B test -Dtest=AppRunner): opens the manifest's launcher,
 * lets its looper run, and for each screen it reaches prints the activity's name and visible texts and writes
 * target/screens/N-Name.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() moves the activity through create, start and resume, so its views are in place
        // before the looper is idled.
        Activity activity = Robolectric.buildActivity(Startup_image.class, launch).setup().get();
        // The screen counter caps the walk at ten screens, so apps that keep starting activities
        // still end the run.
        for (int screen = 1; activity != null && screen <= 10; screen++) {
            // Idling for five seconds of clock time runs work posted with delays up to that long,
            // such as a timed move to the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            show(screen, activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && next.getComponent() == null) next = shadowOf(activity).getNextStartedActivity();
            // Class.forName throws if the named class is not on the test classpath, which ends the
            // run with that error.
            activity = next == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        StringBuilder texts = new StringBuilder();
        View root = activity.getWindow().getDecorView();
        collect(root, texts);
        System.out.println("Screen " + screen + ": " + name + texts);
        // Bitmap.createBitmap throws if the decor view has not been laid out and its width or
        // height is still zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored, because an existing directory is fine; each run
        // overwrites files of the same screen number and name.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, screen + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // Views that are invisible or gone are skipped with all their children, so only shown
        // texts are printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty fields fall back to their hint, so an empty input box still prints what it
            // asks for.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) texts.append("\n  ").append(shown);
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, depth first, which fixes the order of the
            // printed texts.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
