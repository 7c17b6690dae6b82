/*
 * Extends ActivityTheme. Its play-state handler hands every event straight to the parent's
 * handler.
 */
package com.zenlelor.library.activity.ipad;

import music.equalizer.model.EnabledHolder;

import com.zenlelor.library.activity.ActivityTheme;

public class ActivityThemeIpad extends ActivityTheme {
   @Override
   public void onPlayStateChanged(EnabledHolder playState) {
      super.onPlayStateChanged(playState);
   }
}
