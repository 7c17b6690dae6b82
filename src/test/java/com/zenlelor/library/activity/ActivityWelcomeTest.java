/*
 * Runs the welcome activity under Robolectric to check the privacy consent gate and which screen
 * it opens afterwards. setUp marks the theme as not yet chosen, so a first launch leads to the
 * theme guide. launch builds the activity from the app's own launcher intent. next takes the class
 * name of the next started activity from the shadow application. find looks up a shown view by its
 * string resource. The tests move the main looper forward by fixed amounts, so every check depends
 * on the delays the activity posts.
 */
package com.zenlelor.library.activity;

import static music.audio.bass.booster.equalizer.TestSupport.findText;
import static music.audio.bass.booster.equalizer.TestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.equalizer.EqualizerPreference;
import com.lb.library.ApplicationHelper;
import com.prisario.adv.request.AdRequestConfig;
import com.prisario.privacy.PrivacyPolicyHelper;
import music.audio.bass.booster.equalizer.R;

/** Splash and privacy consent (after consent, the splash ad flow goes on). */
@RunWith(RobolectricTestRunner.class)
public class ActivityWelcomeTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test so the first path ends at the theme guide; the first test sets it
        // to false later to reach the main screen.
        EqualizerPreference.getInstance().setFirstThemeEnable(true);
    }

    private ActivityWelcome launch() {
        // The package's launch intent makes this a launcher start, which is why adsShowEnabled
        // reads true afterwards, unlike the hideEnterAd start just before it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(ActivityWelcome.class, intent).setup().get();
    }

    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Each call takes one queued start off the shadow's list, and it returns null when nothing
        // was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void agreeStoresConsentAndMovesOnAfterTheSplashAd() {
        // opened from a notification or widget, the entry ad is off; from the launcher it is on
        Robolectric.buildActivity(ActivityWelcome.class, new Intent(app, ActivityWelcome.class).putExtra("hideEnterAd", true)).setup();
        // adsShowEnabled is read by reflection as a static field, which is why the target is null.
        assertFalse((Boolean) get(AdRequestConfig.class, null, "adsShowEnabled"));
        ActivityWelcome welcome = launch();
        assertTrue((Boolean) get(AdRequestConfig.class, null, "adsShowEnabled"));
        // Three seconds pass with no click, which shows that no timer alone moves past the consent
        // view.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull("nothing opens before the user agrees", next());
        find(welcome, R.string.privacy_consent_agree).performClick();
        assertFalse(PrivacyPolicyHelper.needShow(app));
        assertEquals(View.GONE, welcome.findViewById(R.id.privacy_policy_container).getVisibility());
        // After the click, 1.5 s is enough for the splash step to start the theme guide and finish
        // the welcome screen.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(ActivityThemeGuide.class.getName(), next());
        assertTrue(welcome.isFinishing());

        // next launch, theme already chosen: no consent, straight to the main screen
        EqualizerPreference.getInstance().setFirstThemeEnable(false);
        // Consent is already stored from the click above, so this launch finds no shown agree
        // button.
        ActivityWelcome again = launch();
        assertNull(find(again, R.string.privacy_consent_agree));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(EqualizerActivity.class.getName(), next());
    }

    @Test
    public void disagreeClosesAndAsksAgainNextLaunch() {
        ActivityWelcome welcome = launch();
        find(welcome, R.string.privacy_consent_disagree).performClick();
        assertTrue(welcome.isFinishing());
        // Disagreeing closes the screen but stores no consent, so the launch at the end of this
        // test shows the agree button again.
        assertTrue(PrivacyPolicyHelper.needShow(app));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(next());
        assertNotNull(find(launch(), R.string.privacy_consent_agree));
    }

    @Test
    public void closesAtOnceForProviderOrWhenNotTaskRootOfARunningApp() {
        // The start_for_provider extra is enough to make the activity finish during setup.
        Intent intent = new Intent(app, ActivityWelcome.class).putExtra("start_for_provider", true);
        assertTrue(Robolectric.buildActivity(ActivityWelcome.class, intent).setup().get().isFinishing());

        ApplicationHelper.getInstance().setAppInited(true);
        ActivityController<ActivityWelcome> controller = Robolectric.buildActivity(ActivityWelcome.class);
        // This has to be set on the controller's activity before setup(), because the finish check
        // runs during that setup.
        shadowOf(controller.get()).setIsTaskRoot(false);
        assertTrue(controller.setup().get().isFinishing());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(next());
    }

    private static View find(Activity activity, int textId) {
        // The View::isShown filter means a view that exists but is hidden counts as not found and
        // gives null.
        return findText(activity.getWindow().getDecorView(), activity.getString(textId), View::isShown);
    }
}
