/*
 * Extends ActivityWidget, declaring its play-state and theme handlers again as EventBus
 * subscribers. Each passes its event unchanged to the parent's handler.
 */
package com.zenlelor.library.activity.ipad;

import music.equalizer.model.EnabledHolder;
import org.greenrobot.eventbus.Subscribe;
import app.holder.ModelHolder;

import com.zenlelor.library.activity.ActivityWidget;

public class ActivityWidgetIpad extends ActivityWidget {
   @Override
   @Subscribe
   public void onPlayStateChanged(EnabledHolder playState) {
      super.onPlayStateChanged(playState);
   }

   @Override
   @Subscribe
   public void onThemeChange(ModelHolder themeHolder) {
      super.onThemeChange(themeHolder);
   }
}
