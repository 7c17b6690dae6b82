/*
 * Shows the player control strip: track title and artist, previous, play-pause and next buttons,
 * and a ViewFlipper. While requestSelectPlayer is true, every click opens OpenPlayerDialog. Once a
 * play-state event reports playing, the flag clears, the flipper shows child 1, and the buttons
 * drive DeviceSupport. initViews sets the flag from saved state or the current play state, then
 * seeds the views through the same @Subscribe handlers. On Chrome OS or large screens the strip's
 * margins follow the orientation.
 */
package com.zenlelor.library.activity.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import music.equalizer.control.DeviceSupport;
import music.equalizer.control.EffectManager2;
import music.equalizer.model.EnabledHolder;
import music.equalizer.model.SettingsHolder;
import org.greenrobot.eventbus.Subscribe;
import app.dialog.OpenPlayerDialog;
import app.holder.ModelHolder;
import app.equalizer.ViewUtils;

import com.zenlelor.library.activity.base.BaseFragment;
import com.prisario.equalizer.entity.TrackInfo;
import com.lb.library.LayoutUtils;
import com.lb.library.ScreenUtil;

import music.audio.bass.booster.equalizer.R;

public class ControlFragment extends BaseFragment implements View.OnClickListener {
   private View controlLayout;
   private View menuView;
   private ViewFlipper controlFlipper;
   /**
    * When true, clicks open the player dialog instead of controlling playback. Only a playing
    * event or initViews clears it.
    */
   private boolean requestSelectPlayer = true;
   private TextView titleView;
   private TextView artistView;
   private ImageView playPauseView;

   /**
    * Only large or Chrome OS screens get extra margins in landscape, and the layout's own again in
    * portrait; posted so layout params exist once the view is attached.
    */
   private void updateLayoutMargins(boolean isLandscape) {
      if (ViewUtils.isChromeOsDevice(this.baseActivity) || ViewUtils.isLargeScreen(this.baseActivity)) {
         this.controlLayout.post(new Runnable() {
            @Override
            public void run() {
               FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controlLayout.getLayoutParams();
               params.leftMargin = LayoutUtils.dpToPx(baseActivity, isLandscape ? 38.0F : 0.0F);
               params.rightMargin = LayoutUtils.dpToPx(baseActivity, isLandscape ? 38.0F : 0.0F);
               controlLayout.setLayoutParams(params);
               int margin = LayoutUtils.dpToPx(baseActivity, 32.0F);
               int padding = LayoutUtils.dpToPx(baseActivity, 16.0F);
               LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) menuView.getLayoutParams();
               // Landscape gives 32 dp left and right with 16 dp top and bottom. Portrait gives 12
               // dp left, 8 dp right and none top or bottom.
               linearParams.setMargins(isLandscape ? margin : LayoutUtils.dpToPx(baseActivity, 12.0F), isLandscape ? padding : 0,
                     isLandscape ? margin : LayoutUtils.dpToPx(baseActivity, 8.0F), isLandscape ? padding : 0);
               menuView.setLayoutParams(linearParams);
            }
         });
      }

   }

   public static ControlFragment newInstance() {
      return new ControlFragment();
   }

   /**
    * A flipper click always opens the dialog. Other clicks do too until the flag clears. After
    * that, an id outside the three buttons does nothing.
    */
   @Override
   public void onClick(View view) {
      int id = view.getId();
      if (!this.requestSelectPlayer && id != R.id.control_flipper) {
         if (id == R.id.control_play_pause) {
            DeviceSupport.playPause(this.baseActivity);
         } else if (id == R.id.control_previous) {
            DeviceSupport.previous(this.baseActivity);
         } else if (id == R.id.control_next) {
            DeviceSupport.next(this.baseActivity);
         }
      } else {
         OpenPlayerDialog.show(this.baseActivity);
      }

   }

   /**
    * Margins are recomputed on every configuration change, whether or not the orientation flipped.
    */
   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      this.updateLayoutMargins(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
   }

   /**
    * Shows the current track's title and artist from the event.
    */
   @Subscribe
   public void onMusicInfoChanged(SettingsHolder event) {
      TrackInfo trackInfo = event.getTrackInfo();
      this.titleView.setText(trackInfo.getTrack());
      this.artistView.setText(trackInfo.getArtist());
   }

   /**
    * Play-pause shows selected while playing. A not-playing event neither sets the flag back nor
    * flips the view back.
    */
   @Subscribe
   public void onPlayStateChanged(EnabledHolder playStateChange) {
      this.playPauseView.setSelected(playStateChange.isPlaying());
      if (playStateChange.isPlaying()) {
         this.requestSelectPlayer = false;
         this.controlFlipper.setDisplayedChild(1);
      }
   }

   @Override
   @Subscribe
   public void onThemeChange(ModelHolder themeChange) {
      super.onThemeChange(themeChange);
      themeChange.getModel();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // initViews reads this key, defaulting to true, when the fragment view is rebuilt from saved
      // state.
      outState.putBoolean("mRequestSelectPlayer", this.requestSelectPlayer);
   }

   @Override
   public void onViewStateRestored(Bundle savedInstanceState) {
      super.onViewStateRestored(savedInstanceState);
      if (savedInstanceState != null) {
         savedInstanceState.putBoolean("mRequestSelectPlayer", this.requestSelectPlayer);
      }

   }

   @Override
   protected int getLayoutId() {
      return R.layout.fragment_control;
   }

   /**
    * controlLayout and menuView must be bound before updateLayoutMargins, whose posted runnable
    * uses both.
    */
   @Override
   protected void initViews(View v, LayoutInflater inflater, Bundle savedInstanceState) {
      this.controlLayout = v.findViewById(R.id.control_layout);
      this.menuView = v.findViewById(R.id.control_menu_view);
      this.updateLayoutMargins(ScreenUtil.isLandscape(this.baseActivity));
      this.controlFlipper = v.findViewById(R.id.control_flipper);
      this.controlFlipper.setOnClickListener(this);
      this.titleView = v.findViewById(R.id.control_title);
      this.titleView.requestFocus();
      this.artistView = v.findViewById(R.id.control_artist);
      v.findViewById(R.id.control_previous).setOnClickListener(this);
      v.findViewById(R.id.control_next).setOnClickListener(this);
      this.playPauseView = v.findViewById(R.id.control_play_pause);
      this.playPauseView.setOnClickListener(this);
      boolean playing = DeviceSupport.isPlaying();
      // On a fresh start the dialog mode is on unless music is already playing. On restore the
      // saved value is used, defaulting to true.
      if (savedInstanceState == null) {
         this.requestSelectPlayer = !playing;
      } else {
         this.requestSelectPlayer = savedInstanceState.getBoolean("mRequestSelectPlayer", true);
      }

      if (playing) {
         this.controlFlipper.setDisplayedChild(1);
      }

      // Seeds the title, artist and play state through the event handlers, so a playing state also
      // clears the flag and shows flipper child 1.
      this.onMusicInfoChanged(new SettingsHolder(EffectManager2.getInstance().getCurrentTrack()));
      this.onPlayStateChanged(new EnabledHolder(playing));
   }
}
