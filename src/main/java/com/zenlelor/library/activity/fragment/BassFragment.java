/*
 * Shows the bass-boost and virtualizer knobs, a horizontal list of equalizer band seek bars, an
 * effect picker and two spectrum visualizers, and keeps them in step with EffectManager2.
 * initViews finds an outer frame, and inflateLayout fills it with the portrait or landscape
 * layout. bindViews wires the listeners, then seeds the views by calling the same @Subscribe
 * handlers that EventBus events call later. User input from the switch, knobs and seek bars is
 * written to EffectManager2, and the handlers repaint when events come back. The FFT listener is
 * added on resume and is kept across onStop only while the volume dialog is visible.
 */
package com.zenlelor.library.activity.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import music.equalizer.control.DeviceSupport;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.EqualizerSupport;
import audio.effect.EqualizerEffect;
import audio.effect.VisualizerEffect.FftListener;
import music.equalizer.model.BooleanValue;
import music.equalizer.model.EffectState;
import music.equalizer.model.EnabledHolder;
import music.equalizer.model.FftProcessor;
import music.equalizer.model.FlagValue;
import music.equalizer.model.FloatValue;
import music.equalizer.model.GainValue;
import music.equalizer.model.IndexHolder;
import org.greenrobot.eventbus.Subscribe;
import app.adapter.EqualizerAdapter;
import app.dialog.EffectEditDialog;
import app.dialog.EffectPopup;
import app.vibration.VibrationManager;
import app.holder.ModelHolder;
import app.theme.ThemeManager;
import app.equalizer.EqualizerPreference;
import app.equalizer.ViewUtils;

import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.activity.base.BaseFragment;
import com.zenlelor.library.activity.effect.EffectListController;
import com.zenlelor.library.view.SeekBarEffect;
import com.zenlelor.library.view.SelectBox;
import com.zenlelor.library.view.recycler.SmoothLinearLayoutManager;
import com.zenlelor.library.view.rotate.OnRotateChangedListener;
import com.zenlelor.library.view.rotate.RotateView;
import com.zenlelor.library.view.visualizer.VisualizerView;
import app.equalizer.ClickThrottle;
import com.lb.library.LayoutUtils;
import com.lb.library.ScreenUtil;
import com.lb.library.TaskScheduler;
import com.lb.library.ViewHelper;

import music.audio.bass.booster.equalizer.R;

public class BassFragment extends BaseFragment
   implements SelectBox.OnSelectChangedListener,
   View.OnClickListener,
   SeekBarEffect.OnSeekBarChangeListener,
   OnRotateChangedListener,
   FftListener {
   private FrameLayout rootLayout;
   /**
    * Orientation of the layout currently inflated. onConfigurationChanged compares against it, so
    * only a real flip rebuilds the views.
    */
   private boolean isLandscape;
   private View equalizerView;
   private VisualizerView leftVisualizer;
   private VisualizerView rightVisualizer;
   private EffectListController effectListController;
   private View effectRootView;
   private RecyclerView effectRecycler;
   private SelectBox toggleSwitch;
   private ImageView effectIcon;
   private TextView effectName;
   private View effectBgView;
   private RecyclerView equalizerRecycler;
   private EqualizerAdapter equalizerAdapter;
   private SmoothLinearLayoutManager equalizerLayoutManager;
   private RotateView bassBoostView;
   private RotateView virtualView;
   /**
    * Last of the 30 coarse steps reached by a user drag on a band seek bar. It starts at 0 and is
    * shared by all bands, so moving to another band at a different step also vibrates once.
    */
   private int lastEffectLevel;
   private EffectPopup effectPopup;
   /**
    * Set by every theme change. onResume clears it, except on the first resume, and posts a
    * delayed adapter refresh.
    */
   private boolean needsRefresh;
   private TextView bassBoostText;
   private TextView virtualText;
   /**
    * Makes the first onResume skip the delayed refresh. inflateLayout's theme call has already set
    * needsRefresh by then, and the flag stays set through that first resume, so the next resume
    * still posts the refresh.
    */
   private boolean firstResume = true;

   /**
    * Does nothing until initViews has set rootLayout. The whole subtree is replaced, so every view
    * field is bound again. The theme is applied only after binding, because onThemeChange uses the
    * visualizers and knobs directly.
    */
   private void inflateLayout(boolean landscape) {
      if (this.rootLayout != null) {
         LayoutInflater inflater = LayoutInflater.from(this.baseActivity.getApplicationContext());
         View view = inflater.inflate(getLayoutForOrientation(landscape), null);
         this.rootLayout.removeAllViews();
         this.rootLayout.addView(view);
         this.bindViews(view, inflater, landscape);
         this.onThemeChange(new ModelHolder(ThemeManager.getInstance().getTheme()));
      }
   }

   /**
    * Finds and wires the views of a freshly inflated layout, then syncs them with current effect
    * state. effectBgView is looked up in contentView rather than in v, unlike the other views.
    */
   private void bindViews(View v, LayoutInflater inflater, boolean isLandscape) {
      this.equalizerView = v.findViewById(R.id.equalizer_view);
      this.leftVisualizer = v.findViewById(R.id.bass_visualizer_left);
      this.rightVisualizer = v.findViewById(R.id.bass_visualizer_right);
      this.effectRecycler = v.findViewById(R.id.bass_effect_recycler);
      // A new controller is made for each inflation and bound to this layout's recycler.
      this.effectListController = new EffectListController(this.baseActivity, this.effectRecycler);
      this.effectRootView = v.findViewById(R.id.equalizer_effect_root);
      this.effectBgView = this.contentView.findViewById(R.id.toggle_effect_bg);
      this.toggleSwitch = v.findViewById(R.id.toggle_switch);
      this.toggleSwitch.setOnSelectChangedListener(this);
      this.effectIcon = v.findViewById(R.id.toggle_effect_icon);
      this.effectIcon.setOnClickListener(this);
      this.effectName = v.findViewById(R.id.toggle_effect_name);
      this.effectName.setOnClickListener(this);
      v.findViewById(R.id.toggle_effect_arrow).setOnClickListener(this);
      this.equalizerRecycler = v.findViewById(R.id.bass_equalizer_recycler);
      // A horizontal list, not reversed.
      this.equalizerLayoutManager = new SmoothLinearLayoutManager(this.baseActivity, RecyclerView.HORIZONTAL, false);
      this.equalizerRecycler.setLayoutManager(this.equalizerLayoutManager);
      this.equalizerAdapter = new EqualizerAdapter(this.baseActivity, inflater);
      this.equalizerAdapter.setSeekBarListener(this);
      this.equalizerRecycler.setAdapter(this.equalizerAdapter);
      this.bassBoostView = v.findViewById(R.id.bass_boost);
      this.bassBoostView.setOnRotateChangedListener(this);
      this.virtualView = v.findViewById(R.id.bass_virtual);
      this.virtualView.setOnRotateChangedListener(this);
      this.bassBoostText = v.findViewById(R.id.bass_boost_text);
      this.virtualText = v.findViewById(R.id.bass_virtual_text);
      // On Chrome OS the effect background is 212 dp wide in landscape and 180 dp in portrait. In
      // portrait only, both knobs also become 140 dp squares, and their labels lose the top margin
      // and drop to 14 sp.
      if (ViewUtils.isChromeOsDevice(this.baseActivity)) {
         LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.effectBgView.getLayoutParams();
         layoutParams.width = LayoutUtils.dpToPx(this.baseActivity, isLandscape ? 212.0F : 180.0F);
         this.effectBgView.setLayoutParams(layoutParams);
         if (!isLandscape) {
            int size = LayoutUtils.dpToPx(this.baseActivity, 140.0F);

            ConstraintLayout.LayoutParams params;
            params = (ConstraintLayout.LayoutParams) this.bassBoostView.getLayoutParams();
            params.width = size;
            params.height = size;
            this.bassBoostView.setLayoutParams(params);

            params = (ConstraintLayout.LayoutParams) this.virtualView.getLayoutParams();
            params.width = size;
            params.height = size;
            this.virtualView.setLayoutParams(params);


            params = (ConstraintLayout.LayoutParams) this.bassBoostText.getLayoutParams();
            params.topMargin = 0;
            this.bassBoostText.setLayoutParams(params);
            this.bassBoostText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);


            params = (ConstraintLayout.LayoutParams) this.virtualText.getLayoutParams();
            params.topMargin = 0;
            this.virtualText.setLayoutParams(params);
            this.virtualText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
         }
      }

      // smaller knobs on narrow, small screens
      if (ScreenUtil.getScreenWidthDp(baseActivity) == 360 && ScreenUtil.getScreenInches(baseActivity) < 6d) {
         int size = LayoutUtils.dpToPx(this.baseActivity, 116.0F);

         ConstraintLayout.LayoutParams params;

         params = (ConstraintLayout.LayoutParams) this.bassBoostView.getLayoutParams();
         params.width = size;
         params.height = size;
         this.bassBoostView.setLayoutParams(params);

         params = (ConstraintLayout.LayoutParams) this.virtualView.getLayoutParams();
         params.width = size;
         params.height = size;
         this.virtualView.setLayoutParams(params);
      }

      // Each handler runs once with current values from EqualizerEffect, EffectManager2 and
      // DeviceSupport, so the new layout matches live state before any event arrives. All the
      // fields above must be bound first.
      this.onEqualizerTypeChanged(new IndexHolder(EqualizerEffect.getType()));
      this.onEqualizerStateChanged(BooleanValue.create(EffectManager2.getInstance().isEnabled()));
      this.onEqualizerEffectChanged(EffectState.create(EffectManager2.getInstance().getCurrentEffect(), true, true, 0));
      this.onBassChanged(FloatValue.create(EffectManager2.getInstance().getBassLevel()));
      this.onVirtualizerChanged(GainValue.create(EffectManager2.getInstance().getVirtualLevel()));
      this.onVisualizerStateChanged(FlagValue.create(EffectManager2.getInstance().isVisualizerEnabled()));
      this.onPlayStateChanged(new EnabledHolder(DeviceSupport.isPlaying()));
      this.updateEffectVisibility();
   }

   private int getLayoutForOrientation(boolean landscape) {
      return landscape ? R.layout.fragment_bass_landscape : R.layout.fragment_bass_portrait;
   }

   /**
    * Both visualizers must be bound. Before that the call is a no-op.
    */
   private void setVisualizerEnabled(boolean enabled) {
      if (this.leftVisualizer != null && this.rightVisualizer != null) {
         this.leftVisualizer.setVisualizerEnable(enabled);
         this.rightVisualizer.setVisualizerEnable(enabled);
      }

   }

   /**
    * Style 0 shows the recycler list and refreshes it after the next layout pass. Style 1 shows
    * the single-effect row instead. Any other value leaves visibility as the layout set it.
    */
   public void updateEffectVisibility() {
      int style = EqualizerPreference.getInstance().getEffectStyle();
      if (style == 0) {
         this.effectRootView.setVisibility(View.GONE);
         this.effectRecycler.setVisibility(View.VISIBLE);
         // The runnable reads the field when it runs, so after a rebuild it refreshes the
         // controller that is current then.
         this.effectRecycler.post(new Runnable() {
            @Override
            public void run() {
               if (effectListController != null) {
                  effectListController.refreshItems();
               }

            }
         });
      } else if (style == 1) {
         this.effectRootView.setVisibility(View.VISIBLE);
         this.effectRecycler.setVisibility(View.GONE);
      }

   }

   /**
    * Adds or removes this fragment as an FFT listener on EffectManager2. onResume, onStop and
    * onDestroyView decide which.
    */
   public void registerFftListener(boolean register) {
      if (register) {
         EffectManager2.getInstance().addListener(this);
      } else {
         EffectManager2.getInstance().removeListener(this);
      }

   }

   /**
    * Releases the touch lock taken in onStartTrackingTouch on both the band recycler and a
    * LibraryFragment parent.
    */
   @Override
   public void onStopTrackingTouch(SeekBarEffect seekBar) {
      this.equalizerRecycler.requestDisallowInterceptTouchEvent(false);
      Fragment parentFragment = this.getParentFragment();
      if (parentFragment instanceof LibraryFragment) {
         ((LibraryFragment) parentFragment).setDisallowIntercept(false);
      }

   }

   /**
    * While a band is dragged, the recycler and a LibraryFragment parent are told not to intercept
    * touches, so the drag is not taken as a scroll.
    */
   @Override
   public void onStartTrackingTouch(SeekBarEffect seekBar) {
      this.equalizerRecycler.requestDisallowInterceptTouchEvent(true);
      Fragment parentFragment = this.getParentFragment();
      if (parentFragment instanceof LibraryFragment) {
         ((LibraryFragment) parentFragment).setDisallowIntercept(true);
      }

   }

   /**
    * Both visualizers get the same magnitudes, so the left and right views mirror each other's
    * data.
    */
   @Override
   public void onFftData(FftProcessor fftProcessor) {
      this.leftVisualizer.updateSpectrum(fftProcessor.getFftMagnitudes());
      this.rightVisualizer.updateSpectrum(fftProcessor.getFftMagnitudes());
   }

   /**
    * Only changes the user makes reach EffectManager2. Calls with byUser false are ignored.
    */
   @Override
   public void onSelectChanged(SelectBox selectBox, boolean byUser, boolean selected) {
      if (byUser) {
         EffectManager2.getInstance().setEnabled(selected, true);
      }

   }

   /**
    * Knob progress is divided by 100, so 75 becomes 0.75 in the manager; onBassChanged and
    * onVirtualizerChanged multiply by 100 going back. A view other than the two knobs returns
    * before the vibration.
    */
   @Override
   public void onRotateChanged(RotateView view, int progress) {
      float value = progress / 100.0F;
      if (view.getId() == R.id.bass_boost) {
         EffectManager2.getInstance().setBassLevel(value, true);
      } else {
         if (view.getId() != R.id.bass_virtual) {
            return;
         }

         EffectManager2.getInstance().setVirtualLevel(value, true);
      }

      VibrationManager.getInstance().vibrate();
   }

   @Override
   public void onProgressChanged(SeekBarEffect seekBar, int progress, boolean fromUser) {
      if (fromUser) {
         // vibrate each time the progress crosses into another of 30 steps
         int newEffectLevel = progress * 30 / 100;
         if (this.lastEffectLevel != newEffectLevel) {
            this.lastEffectLevel = newEffectLevel;
            VibrationManager.getInstance().vibrate();
         }

         // The fraction of the bar's own maximum is turned into a band level by EqualizerEffect.
         // For example 40 of 100 gives 0.4, which is sent for the band at the bar's mark index.
         float value = (float) progress / seekBar.getMaxProgress();
         EffectManager2.getInstance().setEqualizerBand(seekBar.getMarkIndex(), EqualizerEffect.toBandLevel(value));
      }

   }

   /**
    * Level times 100, truncated. For example 0.756 becomes 75.
    */
   @Subscribe
   public void onBassChanged(FloatValue event) {
      this.bassBoostView.setProgress((int) (event.getValue() * 100.0F));
   }

   /**
    * Icon, arrow and name all open the effect popup. Only icon clicks pass through ClickThrottle.
    */
   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         // Clicks are throttled by ClickThrottle; a selected icon (the save type) opens the edit
         // dialog instead of the list.
         case R.id.toggle_effect_icon:
            if (!ClickThrottle.shouldAllow()) {
               return;
            }

            if (v.isSelected()) {
               EffectEditDialog.newInstanceForTarget(0).show(this.baseActivity.getSupportFragmentManager(), null);
               return;
            }
            // an unselected icon opens the effect list like the name and the arrow
         case R.id.toggle_effect_arrow:
         case R.id.toggle_effect_name:
            if (this.effectBgView != null) {
               // A new popup is made for every click and kept in effectPopup, so configuration
               // changes can hide it and locked effect events can refresh it.
               this.effectPopup = new EffectPopup(this.baseActivity);
               this.effectPopup.show(this.effectBgView);
            }
            break;
         default:
            break;
      }

   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Any open popup is hidden before the layout may be rebuilt.
      if (this.effectPopup != null && this.effectPopup.isShowing()) {
         this.effectPopup.hide();
      }

      // The layout is rebuilt only when orientation truly flips.
      boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
      if (this.isLandscape != landscape) {
         this.isLandscape = landscape;
         this.inflateLayout(landscape);
      }

   }

   /**
    * The two flags act on their own. Active updates the list position, name and icon. Locked
    * resets band animations and refreshes an open popup. An event can do both or neither.
    */
   @Subscribe
   public void onEqualizerEffectChanged(EffectState effectState) {
      if (effectState.isActive()) {
         if (this.effectListController != null) {
            this.effectListController.setEffects(effectState.getPosition());
         }

         this.effectName.setText(effectState.getEffect().getName(this.baseActivity));
         // The user-defined effect (id 1) shows the save icon and marks it selected, which routes
         // onClick to the edit dialog.
         if (effectState.getEffect().getId() == 1) {
            this.effectIcon.setImageResource(R.drawable.vector_save);
            this.effectIcon.setSelected(true);
         } else {
            this.effectIcon.setImageResource(effectState.getEffect().getIconRes());
            this.effectIcon.setSelected(false);
         }
      }

      if (effectState.isLocked()) {
         if (this.equalizerAdapter != null) {
            this.equalizerAdapter.resetAnimations();
         }

         if (this.effectPopup != null && this.effectPopup.isShowing()) {
            this.effectPopup.refresh();
         }
      }

   }

   @Subscribe
   public void onEqualizerStateChanged(BooleanValue event) {
      // Enables or disables everything under equalizerView, with a filter that matches only the
      // toggle switch.
      ViewHelper.setEnabledRecursive(this.equalizerView, event.getValue(), new ViewHelper.Filter<View>() {
         @Override
         public boolean accept(View view) {
            return view.getId() == R.id.toggle_switch;
         }
      });
      this.toggleSwitch.setSelected(event.getValue());
      // Visualizers depend on both this switch and their own flag, so they are checked again here.
      this.onVisualizerStateChanged(FlagValue.create(EffectManager2.getInstance().isVisualizerEnabled()));
      // When EqualizerSupport reports a restriction, the knobs and their labels stay enabled
      // whatever the switch says.
      if (!EqualizerSupport.isRestricted()) {
         this.bassBoostView.setEnabled(event.getValue());
         this.virtualView.setEnabled(event.getValue());
         this.bassBoostText.setEnabled(event.getValue());
         this.virtualText.setEnabled(event.getValue());
      } else {
         this.bassBoostView.setEnabled(true);
         this.virtualView.setEnabled(true);
         this.bassBoostText.setEnabled(true);
         this.virtualText.setEnabled(true);
      }

      if (this.effectListController != null) {
         this.effectListController.setEffects(-1);
      }

      if (this.equalizerAdapter != null) {
         this.equalizerAdapter.notifyDataSetChanged();
      }

   }

   /**
    * On a type change the band count is reloaded and the list scrolls smoothly back to its start.
    * Nothing happens before the adapter exists.
    */
   @Subscribe
   public void onEqualizerTypeChanged(IndexHolder typeChange) {
      if (this.equalizerAdapter != null) {
         this.equalizerAdapter.setBandCount(EqualizerEffect.getBandCount());
         this.equalizerLayoutManager.scrollToTopSmoothly(this.equalizerRecycler);
      }

   }

   /**
    * Passes the playing flag to both visualizers.
    */
   @Subscribe
   public void onPlayStateChanged(EnabledHolder playStateChange) {
      this.leftVisualizer.setPlaying(playStateChange.isPlaying());
      this.rightVisualizer.setPlaying(playStateChange.isPlaying());
   }

   /**
    * The FFT listener is added on every resume. A pending theme refresh of the bands runs 200 ms
    * later on TaskScheduler.
    */
   @Override
   public void onResume() {
      super.onResume();
      this.registerFftListener(true);
      if (this.firstResume) {
         this.firstResume = false;
      } else if (this.equalizerAdapter != null && this.needsRefresh) {
         this.needsRefresh = false;
         TaskScheduler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
               equalizerAdapter.notifyDataSetChanged();
            }
         }, 200L);
      }

   }

   /**
    * Keeps the FFT listener while ActivityVolumeDialog is visible and removes it otherwise.
    */
   @Override
   public void onStop() {
      super.onStop();
      this.registerFftListener(ActivityVolumeDialog.isVisible());
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // A stop while the volume dialog showed kept the listener; it goes with the views.
      this.registerFftListener(false);
   }

   /**
    * Restyles the visualizers and knobs, then sets the knob progress again from EffectManager2
    * after the restyle. The band list is refreshed now if it exists and again on a later resume
    * through needsRefresh.
    */
   @Override
   @Subscribe
   public void onThemeChange(ModelHolder themeChange) {
      super.onThemeChange(themeChange);
      this.leftVisualizer.setStyleType(themeChange.getModel());
      this.rightVisualizer.setStyleType(themeChange.getModel());
      this.onVisualizerStateChanged(FlagValue.create(EffectManager2.getInstance().isVisualizerEnabled()));
      this.bassBoostView.setStyleType(themeChange.getModel());
      this.virtualView.setStyleType(themeChange.getModel());
      this.onBassChanged(FloatValue.create(EffectManager2.getInstance().getBassLevel()));
      this.onVirtualizerChanged(GainValue.create(EffectManager2.getInstance().getVirtualLevel()));
      this.needsRefresh = true;
      if (this.equalizerAdapter != null) {
         this.equalizerAdapter.notifyDataSetChanged();
      }

   }

   /**
    * Virtualizer level times 100, truncated, as for bass. For example 0.5 becomes 50.
    */
   @Subscribe
   public void onVirtualizerChanged(GainValue event) {
      this.virtualView.setProgress((int) (event.getValue() * 100.0F));
   }

   /**
    * Visualizers run only when the equalizer is enabled and the event flag is true. With the
    * visualizer on but the equalizer off, they stay disabled.
    */
   @Subscribe
   public void onVisualizerStateChanged(FlagValue event) {
      this.setVisualizerEnabled(EffectManager2.getInstance().isEnabled() ? event.getValue() : false);
   }

   /**
    * This outer layout holds the bass_root frame that inflateLayout fills.
    */
   @Override
   protected int getLayoutId() {
      return R.layout.fragment_bass_root;
   }

   /**
    * rootLayout must be set before inflateLayout, which returns early while it is null.
    */
   @Override
   protected void initViews(View v, LayoutInflater inflater, Bundle savedInstanceState) {
      this.rootLayout = v.findViewById(R.id.bass_root);
      this.isLandscape = ScreenUtil.isLandscape(this.baseActivity);
      this.inflateLayout(isLandscape);
   }
}
