/*
 * Starts the app at its launcher activity under Robolectric and follows each activity that the
 * current one starts, building it from the captured intent. The loop stops at the first screen
 * that starts nothing within three seconds. It then prints that screen's class and its visible
 * texts, and renders its view tree into a PNG. The NATIVE graphics mode is what makes the drawing
 * produce real pixels.
 */
package br.com.talrotix.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.talrotix.app.welcome.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here: the school-server stand-in, then the launcher
 * and each screen it opens. Prints the screen reached and its texts, and saves it as a PNG.
 * Run by the README's start command; not part of the tests.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    private static final String SCREENSHOT = "target/screen.png";

    @Test
    public void start() throws IOException {
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        // Each round builds a new activity from the intent just captured; the earlier activities
        // are not finished or destroyed.
        while ((next = nextScreen(activity)) != null) {
            activity = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }

        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        saveScreenshot(activity.getWindow().getDecorView());
        System.out.println("Screenshot: " + SCREENSHOT);
    }

    /**
     * The screen the activity opens within a few seconds (the school's reply included), if any.
     */
    private static Intent nextScreen(Activity activity) {
        // The deadline is in wall-clock time, but each poll advances Robolectric's main looper
        // clock by 10 ms. Delayed callbacks and replies from the background therefore get to run.
        // The method returns null once 3000 real milliseconds pass with no started activity.
        long end = System.currentTimeMillis() + 3000;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        return next;
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class named by the intent's component is loaded by name. A class missing from
            // the classpath ends the run with an IllegalStateException.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with its whole subtree, because the
        // recursion below is never reached.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint in brackets, so an empty field with hint Senha
            // prints [Senha], and a null hint prints [null]. Newlines become spaces so each view
            // stays on one output line.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println("  " + shown.replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void saveScreenshot(View root) throws IOException {
        int width = 1080;
        int height = 1920;
        // The root is measured and laid out at a fixed 1080×1920 with EXACTLY specs before
        // drawing, so the bitmap size and the view bounds match whatever the emulated display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(SCREENSHOT)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
