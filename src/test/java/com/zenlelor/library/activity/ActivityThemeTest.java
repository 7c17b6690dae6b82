/*
 * Robolectric tests for the theme grid and for `HeaderAdapter`. The first test opens a settings
 * screen behind the theme screen, places a 1x1 widget and waits for the grid's 12 skins. It then
 * taps the second skin and checks the saved preference, both screens' colours, the check mark, the
 * widget drawable and the notification rebuilt by the service. Background work is awaited by
 * alternating real sleeps with main-looper idling. Hand-made 1080x1920 measure and layout passes
 * make RecyclerView create view holders. The second test lays out a two-column staggered grid with
 * and without a header view.
 */
package com.zenlelor.library.activity;

import static music.audio.bass.booster.equalizer.TestSupport.clearEventBus;
import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.equalizer.EqualizerPreference;
import app.theme.ThemeManager;
import com.prisario.equalizer.service.EqualizerService;
import com.zenlelor.library.view.recycler.HeaderAdapter;
import com.zenlelor.library.widget.Widget1x1;
import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.EqualizerSupport;

/** The theme picker re-themes the screens, the widgets and the service notification. */
@RunWith(RobolectricTestRunner.class)
public class ActivityThemeTest {

    @Before
    public void reset() {
        // the app's singletons outlive a test; each test starts from its own Application
        clearInstances(EqualizerPreference.class, EqualizerSupport.class, ThemeManager.class, EffectManager2.class);
        // Clearing the event bus before each test keeps whatever earlier tests left on it from
        // reaching this test's screens.
        clearEventBus();
    }

    @Test
    public void pickingASkinSavesItAndReThemesEverything() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a screen further back must follow the theme too
        ActivityController<ActivitySettings> settings = Robolectric.buildActivity(ActivitySettings.class).setup();
        ActivityTheme activity = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        // and a 1x1 widget on the home screen
        EffectManager2.getInstance().init();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(widgets).createWidget(Widget1x1.class, R.layout.widget_1x1);
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        // Up to 50 rounds of 20 ms: waits until the adapter holds all 12 skins and at least one
        // child has been laid out.
        for (int i = 0; i < 50 && (grid.getAdapter().getItemCount() < 12 || grid.getChildCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Measuring and laying out by hand at 1080x1920 makes the grid bind its visible items,
            // so `findViewHolderForAdapterPosition` below returns holders.
            grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 1080, 1920);
        }
        assertEquals(12, grid.getAdapter().getItemCount());
        // Position 0 is the current skin, theme_01 after setup, and carries the check mark;
        // position 1 is the skin tapped later, which the assertions expect to be theme_02.
        View current = grid.findViewHolderForAdapterPosition(0).itemView;
        View blue = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, current.findViewById(R.id.theme_check).getVisibility());
        // Before the change, the widget shows the theme_01 drawable; `toggle` polls until it
        // matches or gives up.
        assertEquals(R.drawable.switch_off_01, toggle(widgets, widgetId, R.drawable.switch_off_01));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Services started so far are dropped, so the later `getNextStartedService` sees only the
        // one started by the skin change.
        shadowOf(app).clearStartedServices();

        blue.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // The raw preference file is read to prove the choice is persisted, not only held in
        // memory.
        assertEquals("theme_02", app.getSharedPreferences("equalizer_preference", 0).getString("preference_theme_type", null));
        assertEquals("theme_02", ThemeManager.getInstance().getTheme().getName());
        // the event reached both screens: backgrounds and theme-coloured text follow the new theme
        assertEquals(0xFF1F2326, ((ColorDrawable) activity.getContentView().getBackground()).getColor());
        // The settings screen marks its theme-coloured text with the tag "themeColor".
        TextView header = (TextView) settings.get().getContentView().findViewWithTag("themeColor");
        assertEquals(0xFF429FFF, header.getCurrentTextColor());
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // After another layout pass the rebound holders show the check moved from position 0 to
        // position 1.
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.theme_check).getVisibility());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.theme_check).getVisibility());
        // the placed widget redraws in the new skin, and the service notification is rebuilt
        assertEquals(R.drawable.switch_off_02, toggle(widgets, widgetId, R.drawable.switch_off_02));
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals("action_update_notification", service.getAction());
        // The intent is replayed on a real service instance (flags 0, start id 1), and the
        // RemoteViews of its last foreground notification are inflated so the toggle image can be
        // inspected.
        EqualizerService running = Robolectric.buildService(EqualizerService.class, service).create().startCommand(0, 1).get();
        View notification = shadowOf(running).getLastForegroundNotification().contentView.apply(app, null);
        ImageView notifyToggle = notification.findViewById(R.id.notify_toggle);
        assertEquals(R.drawable.switch_off_02, shadowOf(notifyToggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aHeaderAdapterShowsItsHeaderAndSpansOnlyIt() {
        ActivityTheme activity = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Runs twice: first without a header, then with one.
        for (View header : new View[]{null, new View(activity)}) {
            list.setAdapter(new HeaderAdapter() {
                { headerView = header; }
                @Override public HeaderViewHolder createContentViewHolder(ViewGroup parent, int viewType) { return new HeaderViewHolder(new View(activity)); }
                @Override protected int getDataItemCount() { return 3; }
                @Override public void bindContentViewHolder(HeaderViewHolder holder, int position) { }
            });
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            View first = list.findViewHolderForAdapterPosition(0).itemView;
            // Three data items, plus one child when a header is present: 3 without, 4 with.
            assertEquals(header != null ? 4 : 3, list.getChildCount());
            assertEquals(header != null, first == header);
            // Only the header spans both columns; position 1 is an ordinary item in both runs.
            assertEquals(header != null, ((StaggeredGridLayoutManager.LayoutParams) first.getLayoutParams()).isFullSpan());
            assertFalse(((StaggeredGridLayoutManager.LayoutParams) list.findViewHolderForAdapterPosition(1).itemView.getLayoutParams()).isFullSpan());
        }
    }

    // the widget draws on a pool thread
    private static int toggle(AppWidgetManager widgets, int widgetId, int expected) throws InterruptedException {
        // Polls up to 100 rounds of 10 ms idling plus 10 ms sleep. It returns the last resource id
        // seen, or 0 while no drawable is set, so a timeout shows the actual id in the caller's
        // `assertEquals`.
        int shown = 0;
        for (int i = 0; i < 100 && shown != expected; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            ImageView toggle = shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.widget_toggle);
            shown = toggle.getDrawable() == null ? 0 : shadowOf(toggle.getDrawable()).getCreatedFromResId();
        }
        return shown;
    }
}
