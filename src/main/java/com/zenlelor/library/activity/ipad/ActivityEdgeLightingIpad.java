/*
 * Extends ActivityEdgeLighting, declaring its theme handler again as an EventBus subscriber that
 * passes each event to the parent.
 */
package com.zenlelor.library.activity.ipad;

import org.greenrobot.eventbus.Subscribe;
import app.holder.ModelHolder;

import com.zenlelor.library.activity.ActivityEdgeLighting;

public class ActivityEdgeLightingIpad extends ActivityEdgeLighting {
   @Override
   @Subscribe
   public void onThemeChange(ModelHolder themeHolder) {
      super.onThemeChange(themeHolder);
   }
}
