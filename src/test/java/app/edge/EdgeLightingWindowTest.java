/*
 * The single test stages all its inputs before the service exists: it clears the singletons, keeps
 * DeviceSupport off, allows overlays, turns both lighting preferences on, saves a hole shape with
 * circle radius 0.4 and adds a green edge colour. Only after the service is created and no overlay
 * is present does it switch DeviceSupport on and mark music active, then advance the main looper
 * 1100 ms. The overlay is then checked through its layout params and, by reflection, through the
 * lighting view's private renderer and colors fields.
 */
package app.edge;

import static music.audio.bass.booster.equalizer.TestSupport.clearInstances;
import static music.audio.bass.booster.equalizer.TestSupport.get;
import static music.audio.bass.booster.equalizer.TestSupport.overlay;
import static music.audio.bass.booster.equalizer.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.WindowManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.edge.data.EdgeDbManager;
import app.edge.shape.HoleLightingItem;
import app.edge.shape.LightingItemFactory;
import app.equalizer.EqualizerPreference;
import app.progress.drawer.CircleShapeDrawer;
import app.progress.drawer.ShapeDrawer;
import music.equalizer.control.DeviceSupport;

import com.prisario.equalizer.service.EqualizerEdgeService;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.model.lighting.view.EdgeLightingView;

import music.audio.bass.booster.equalizer.R;

/**
 * With lighting and "allowed apps" on and the app in the background, music starting (the
 * play-state poll, forwarded by EqualizerEdgeService) puts the full-screen overlay up with the
 * saved shape and the colours of edgelighting.db; music stopping takes it down.
 */
@RunWith(RobolectricTestRunner.class)
public class EdgeLightingWindowTest {

    @Test
    public void overlayDrawsChosenShapeAndColoursWhileMusicPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        clearInstances(EqualizerPreference.class, EdgeDbManager.class, EdgeManager.class, EdgeLightingWindow.class);
        // Kept off while the service is created and the empty-overlay check runs, and switched on
        // only when music is about to start.
        DeviceSupport.setEnabled(false);
        ShadowSettings.setCanDrawOverlays(true);
        EqualizerPreference.getInstance().setLightingEnabled(true);
        EqualizerPreference.getInstance().setAllowedApps(true);
        HoleLightingItem hole = (HoleLightingItem) LightingItemFactory.getShape(2);
        // Hole shape 1 with radius 0.4 is what the overlay must later draw with a
        // CircleShapeDrawer whose config holds 0.4.
        hole.setHoleShape(1);
        hole.setCircleRadius(0.4f);
        LightingItemFactory.saveShape(hole);
        EdgeEntity green = new EdgeEntity();
        green.setName("Green");
        green.setColor(0xFF00FF00);
        // The added colour is expected in the overlay's colour array beside the ones already held
        // by edgelighting.db.
        EdgeManager.getInstance().addEdge(green);
        settle(3, 100);
        ServiceController<EqualizerEdgeService> service = Robolectric.buildService(EqualizerEdgeService.class).create();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Checked before music starts, so the later overlay can only have come from the play-state
        // change.
        assertNull(overlay(windows));

        DeviceSupport.setEnabled(true);
        shadowOf(app.getSystemService(AudioManager.class)).setIsMusicActive(true);
        // Advancing 1100 ms lets the play-state poll run and see music active.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        View window = overlay(windows);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // FLAG_NOT_TOUCHABLE lets touches pass through the full-screen overlay to the screen below
        // it.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        EdgeLightingView lighting = window.findViewById(R.id.lighting);
        // renderer is private, so the get helper reads it by reflection.
        ShapeDrawer drawer = (ShapeDrawer) get(EdgeLightingView.class, lighting, "renderer");
        assertEquals(CircleShapeDrawer.class, drawer.getClass());
        assertEquals(0.4f, ((HoleLightingItem) drawer.getConfig()).getCircleRadius(), 1e-3);
        // Five entries: the green 0xFF00FF00 comes fourth, after the three others, and the first
        // entry is repeated at the end.
        assertArrayEquals(new int[]{0xFF00D7D2, 0xFFFA4054, 0xFF6A59F3, 0xFF00FF00, 0xFF00D7D2},
                (int[]) get(EdgeLightingView.class, lighting, "colors"));

        shadowOf(app.getSystemService(AudioManager.class)).setIsMusicActive(false);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        // Another 1100 ms after music stops, the overlay has been removed.
        assertNull(overlay(windows));
        // Switched back off and the service destroyed, so neither is left running for other tests.
        DeviceSupport.setEnabled(false);
        service.destroy();
    }
}
