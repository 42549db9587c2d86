/*
 * Drives the app as a launch on a device would. It starts the stub server on the data file named
 * by the cfbook.data property, or the seed when that is unset. It builds ModeActivity with the
 * launcher intent, then builds each activity the current one starts, for at most five further
 * screens. Every screen is printed with its visible texts and drawn into a PNG. The finally block
 * stops the server even when a screen fails to build.
 */
package com.raltevio.cfbook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): runs the stub server, then the manifest's launcher intent on the Robolectric
 * phone, and follows the screens the app opens, printing each one and saving it as a PNG in target/.
 * Run by itself: mvn test -Dtest=AppStart (the default test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppStart {

    @Test
    public void start() throws Exception {
        // getProperty gives null when the property is unset, and startServer then uses the seed.
        Host.startServer(System.getProperty("cfbook.data"));
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = show(Robolectric.buildActivity(ModeActivity.class, intent).setup().get());
            // Limits the walk to six screens in all, so screens that keep opening each other
            // cannot loop forever.
            for (int screen = 0; screen < 5; screen++) {
                final Activity current = activity;
                try {
                    // waitUntil throws AssertionError after 30 s with no new activity; that is
                    // taken as the end of the flow, not as a failure.
                    Host.waitUntil(() -> shadowOf(current).peekNextStartedActivity() != null);
                } catch (AssertionError noOtherScreen) {
                    break;
                }
                Intent next = shadowOf(current).getNextStartedActivity();
                // The next screen is built from the started intent's component class and given
                // that same intent, so its extras reach it as on a device.
                activity = show(Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
            }
        } finally {
            Host.stopServer();
        }
    }

    private static Activity show(Activity activity) throws Exception {
        Host.waitUntil(() -> true);
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + ":" + texts);
        // Bitmap.createBitmap rejects a zero width or height, so a decor view that is not yet laid
        // out is drawn into a 1×1 bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Named after the activity class, so a screen shown twice overwrites its earlier PNG in
        // target/.
        File png = new File(Host.BASE, "target/screen-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + png);
        return activity;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is invisible or gone is skipped with its whole subtree, so texts of its
        // children are not printed either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews, such as blank input fields, add nothing to the line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
