// Nothing reads anything back from these overlay helpers: the app only creates one (by API level)
// and calls init(Context) at start-up, so they hold no more than that.
package com.music.overlay.helper;

import android.content.Context;

/**
 * The helper for API 21 to 23.
 */
public class OverlayHelperApi21 extends OverlayHelperLegacy {

    /**
     * No state to set up.
     */
    public OverlayHelperApi21() {
    }

    /**
     * Overrides without calling super; both bodies are empty, so start-up does no work here.
     */
    @Override
    public void init(Context context) {
    }
}
