/*
 * Puts each of the four home-screen widget providers onto a shadow AppWidgetManager and clicks
 * views inside the widget the shadow inflates. The provider's PendingIntents then reach a real
 * EqualizerService, and the tests check the engine state and the redrawn images and text. setUp
 * drops the EffectManager2 singleton, reads the current theme and creates the service without
 * starting it; tearDown destroys it. settle() waits on the app's thread pool and hands queued
 * start requests to the service, twice over, so work started by the first delivery is delivered as
 * well. image() reads the resource a widget ImageView's drawable came from, for comparison with
 * the theme's id arrays.
 */
package com.zenlelor.library.widget;

import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static music.audio.bass.booster.equalizer.TestSupport.deliverStarts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.lb.library.concurrent.ThreadPool;
import com.prisario.equalizer.entity.Effect;
import com.prisario.equalizer.service.EqualizerService;
import com.zenlelor.library.activity.ActivityWelcome;
import com.zenlelor.library.service.WidgetEqualizerService;

import app.theme.Theme;
import app.theme.ThemeManager;
import music.equalizer.control.EffectManager2;

import music.audio.bass.booster.equalizer.R;

/**
 * The four home-screen widgets: placed as a launcher places them, their buttons' PendingIntents
 * sent as the launcher sends them, and the redraw after the equalizer service's change broadcasts;
 * plus the extras of those broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseWidgetTest {
    private Application app;
    private AppWidgetManager widgets;
    private Theme theme;
    private ServiceController<EqualizerService> service;
    /**
     * Passed to deliverStarts and replaced by what it returns, so start ids keep counting up
     * across deliveries within a test.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        widgets = AppWidgetManager.getInstance(app);
        // a fresh engine, reading this test's stored settings
        clearInstances(EffectManager2.class);
        // Read once per test; the image checks compare against this theme's arrays.
        theme = ThemeManager.getInstance().getTheme();
        // Only created, not started: start requests reach it through deliver().
        service = Robolectric.buildService(EqualizerService.class).create();
        settle();
    }

    @After
    public void tearDown() {
        service.destroy();
    }

    @Test
    public void toggleWidget1x1() throws Exception {
        int id = place(Widget1x1.class, R.layout.widget_1x1);
        // The switch shows index 0 before the tap and index 1 once the engine is on.
        assertEquals(theme.getSwitchIds()[0], image(id, R.id.widget_toggle));
        tap(id, R.id.widget_toggle);
        assertTrue(EffectManager2.getInstance().isEnabled());
        assertEquals(theme.getSwitchIds()[1], image(id, R.id.widget_toggle));
        tap(id, R.id.layout_widget_1x1);
        Intent body = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityWelcome.class.getName(), body.getComponent().getClassName());
        // A tap on the widget body opens the welcome screen with the extra "hideEnterAd" set to
        // true.
        assertTrue(body.getBooleanExtra("hideEnterAd", false));
    }

    @Test
    public void volumePresetWidget4x1() throws Exception {
        int id = place(Widget4x1.class, R.layout.widget_4x1);
        tap(id, R.id.widget_volume_125);
        // The 125 preset gives full level and a boost of 0.25. Its background then shows index 1,
        // while the 100 button shows index 0.
        assertEquals(1f, EffectManager2.getInstance().getVolumeLevel(), 1e-4f);
        assertEquals(0.25f, EffectManager2.getInstance().getBoost(), 1e-4f);
        assertEquals("125", ((TextView) shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_volume)).getText().toString());
        assertEquals(theme.getVolumeButtonIds()[1], image(id, R.id.widget_volume_125_bg));
        assertEquals(theme.getVolumeButtonIds()[0], image(id, R.id.widget_volume_100_bg));
    }

    @Test
    public void effectWidget4x1() throws Exception {
        int id = place(WidgetEffect4x1.class, R.layout.widget_effect_4x1);
        assertEquals(theme.getDesktopImageIds()[1], image(id, R.id.widget_effect_1));
        assertEquals(theme.getDesktopBarIds()[0], image(id, R.id.widget_visualizer_0));
        tap(id, R.id.widget_toggle);
        assertTrue(EffectManager2.getInstance().isEnabled());
        assertEquals(theme.getSwitchIds()[1], image(id, R.id.widget_toggle));
        // Turning the engine on through the widget redraws the effect images as well as the
        // switch.
        assertEquals(theme.getDesktopImageIds()[0], image(id, R.id.widget_effect_5));
    }

    @Test
    public void effectListWidget() throws Exception {
        int id = place(WidgetEqualizer.class, R.layout.widget_equalizer);
        // the launcher fills the list from the app's RemoteViewsService, marking each row as a list item
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetEqualizerService.class).create().get()
                .onGetViewFactory(new Intent(app, WidgetEqualizerService.class));
        // Builds the factory's rows before the count and views are read.
        rows.onCreate();
        ListView list = shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_listview);
        // The array's entries are unused; it only sets the adapter's count, so the list asks
        // getView for each row.
        list.setAdapter(new ArrayAdapter<Object>(app, 0, new Object[rows.getCount()]) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = rows.getViewAt(position);
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                return row.apply(app, parent);
            }
        });
        // A 4000-pixel height gives the list room to lay out the third row.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 4000);
        List<Effect> effects = EffectManager2.getInstance().getEffects();
        // There is one row fewer than effects, so row 2 shows effect 3.
        assertEquals(effects.size() - 1, rows.getCount());
        assertEquals(effects.get(3).getName(), ((TextView) list.getChildAt(2).findViewById(R.id.equalizer_item_title)).getText().toString());
        String before = EffectManager2.getInstance().getCurrentEffect().getName();

        list.performItemClick(list.getChildAt(2), 2, 2);
        // The row click is sent as a start request, which only reaches the service on delivery.
        deliver();
        assertEquals(app.getString(R.string.equalizer_open_tips), ShadowToast.getTextOfLatestToast());
        // With the engine off, the tap shows the tip toast and keeps the current effect.
        assertEquals(before, EffectManager2.getInstance().getCurrentEffect().getName());

        EffectManager2.getInstance().setEnabled(true, true);
        // Once the engine is enabled, the same row click switches the current effect to effect 3.
        list.performItemClick(list.getChildAt(2), 2, 2);
        deliver();
        assertEquals(effects.get(3), EffectManager2.getInstance().getCurrentEffect());
    }

    @Test
    public void changeBroadcastsTellWhatChanged() {
        shadowOf(app).clearBroadcastIntents();
        // Each change sends one update broadcast to each of the four widgets, with only its own
        // flag set.
        EffectManager2.getInstance().setEnabled(true, true);
        assertFlags(true, false, false);
        EffectManager2.getInstance().changeEffect(false);
        assertFlags(false, true, false);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Empties the start requests made by the earlier changes, so the final check sees only
        // what the visualizer update causes.
        while (shadowOf(app).getNextStartedService() != null) {
            // drops the refreshes asked so far
        }
        // what the visualizer capture sends on every third frame: widgets only, no notification rebuild
        EffectManager2.getInstance().updateState(false, false, true);
        assertFlags(false, false, true);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // After the visualizer-only update, no start request reaches the service within 200 ms.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /** The last four broadcasts go to the four widgets, each with the three change flags. */
    private void assertFlags(boolean enable, boolean effect, boolean visualizer) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Class<?>[] targets = {Widget1x1.class, Widget4x1.class, WidgetEffect4x1.class, WidgetEqualizer.class};
        for (int i = 0; i < 4; i++) {
            // The order is fixed: the last four broadcasts go to the four widget types in the
            // listed order.
            Intent intent = sent.get(sent.size() - 4 + i);
            assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, intent.getAction());
            assertEquals(targets[i].getName(), intent.getComponent().getClassName());
            // The opposite of the expected value is the default, so a missing extra fails the
            // check.
            assertEquals(enable, intent.getBooleanExtra("enable_changed", !enable));
            assertEquals(effect, intent.getBooleanExtra("effect_changed", !effect));
            assertEquals(visualizer, intent.getBooleanExtra("visualizer_changed", !visualizer));
        }
        // The last broadcast carries no widget ids extra.
        assertFalse(sent.get(sent.size() - 1).hasExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }

    /** The launcher places the widget: the provider draws it and is told it is enabled. */
    private int place(Class<? extends BaseWidget> type, int layout) throws Exception {
        // Robolectric also hands an explicit broadcast to every receiver whose filter takes its
        // action (Android gives it to the named one only): the other widgets are kept out
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Only receivers of the other widget types are removed; the one being placed stays
            // registered.
            if (wrapper.broadcastReceiver instanceof BaseWidget && wrapper.broadcastReceiver.getClass() != type) {
                app.unregisterReceiver(wrapper.broadcastReceiver);
            }
        }
        // The shadow inflates the layout and gives back the new widget id used by tap() and
        // image().
        int id = shadowOf(widgets).createWidget(type, layout);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, type));
        // Lets the provider's enable work and any service start it causes finish before the test
        // reads the widget.
        settle();
        return id;
    }

    private void tap(int id, int view) throws Exception {
        // Clicking the inflated view sends the PendingIntent set on it, then the follow-up work is
        // allowed to settle.
        shadowOf(widgets).getViewFor(id).findViewById(view).performClick();
        settle();
    }

    /** Lets the service get its start requests, the widgets their broadcasts and the redraws finish. */
    private void settle() throws Exception {
        for (int i = 0; i < 2; i++) {
            // An empty task is submitted and waited on, so everything queued on the pool before it
            // has run.
            ThreadPool.getExecutor().submit(() -> { }).get();
            deliver();
        }
        // A last wait catches pool work queued by the second delivery.
        ThreadPool.getExecutor().submit(() -> { }).get();
    }

    /** Hands each start request the app made to the service, as Android would, until none is left. */
    private void deliver() {
        startId = deliverStarts(app, service, startId);
    }

    private int image(int id, int view) {
        // Returns the resource id the drawable was created from, which matches ids in the theme
        // arrays.
        return shadowOf(((ImageView) shadowOf(widgets).getViewFor(id).findViewById(view)).getDrawable()).getCreatedFromResId();
    }
}
