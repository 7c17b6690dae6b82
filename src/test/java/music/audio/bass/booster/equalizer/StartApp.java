/*
 * Follows the app from its launcher intent through each activity it opens, using launch to build
 * and set up whatever activity class an intent names. Between steps it taps any visible consent or
 * theme button, lets the main looper run and takes the next started activity. It then dumps the
 * final screen through print and name, while id resolves resources by name.
 */
package music.audio.bass.booster.equalizer;

import static music.audio.bass.booster.equalizer.TestSupport.findText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): runs the app as Android would, from the manifest's launcher activity,
 * agrees to the privacy policy, picks the first theme on a first run, and stops on the main screen,
 * printing its view tree and saving its picture to target/start/main.png. Run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent);
        // At most five hops; the loop ends early once an activity whose simple name starts with
        // EqualizerActivity is reached.
        for (int step = 0; step < 5 && !activity.getClass().getSimpleName().startsWith("EqualizerActivity"); step++) {
            // The consent label is matched by its resolved text and must be shown, so a hidden
            // copy in the tree is not clicked.
            View agree = findText(activity.getWindow().getDecorView(), activity.getString(id(app, "string", "privacy_consent_agree")), View::isShown);
            if (agree != null) {
                System.out.println("privacy consent: agree");
                agree.performClick();
            }
            View themeOk = activity.findViewById(id(app, "id", "theme_ok"));
            if (themeOk != null) {
                System.out.println("first-run theme choice: ok");
                themeOk.performClick();
            }
            // Two seconds of main-looper time lets click handlers and delayed work post their
            // startActivity before the next intent is read.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            // No newly started activity means the flow stalled before the main screen.
            if (next == null) {
                throw new AssertionError("stopped on " + activity.getClass().getName());
            }
            activity = launch(next);
        }
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Bitmap.createBitmap rejects a zero size, so a root that was never laid out still gets a
        // one-pixel picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start/main.png");
        // Creates target/start when missing so FileOutputStream can open the file.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("main screen: " + activity.getClass().getName() + ", picture: " + out.getAbsolutePath());
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("start " + intent.getComponent().getClassName());
        // The class is taken from the intent's component, so only explicit intents can be
        // followed.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int id(Application app, String type, String name) {
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    /**
     * Writes one line per view, indented two more spaces per depth, e.g. '
     * android.widget.TextView #title "Hello" GONE'; id, text and non-visible state are appended
     * only when present.
     */
    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : " #" + name(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String visibility = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " GONE" : " INVISIBLE";
        System.out.println(indent + view.getClass().getName() + id + text + visibility);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String name(View view) {
        try {
            // Ids made at runtime have no resource entry and getResourceEntryName throws, so the
            // raw number is printed instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
