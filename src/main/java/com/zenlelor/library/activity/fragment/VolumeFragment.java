/*
 * Volume and boost screen. A rotary amplifier sets boost, a seek bar sets volume, a preset group
 * sets both, and a left icon toggles mute; each writes to EffectManager2 and then calls
 * updateState. Changes come back as RangeSpec events to onVolumeChanged, which redraws the views
 * by source code. The portrait or landscape layout is inflated into volumeRoot at creation and
 * again when the orientation flips. Each inflation rebinds every view field and reapplies the
 * theme and current values. Two visualizers get FFT data while the fragment is a listener: added
 * in onResume, kept after onStop only while the volume dialog is visible, and removed in
 * onDestroyView.
 */
package com.zenlelor.library.activity.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import audio.effect.VisualizerEffect.FftListener;
import music.equalizer.control.DeviceSupport;
import music.equalizer.control.EffectManager2;
import music.equalizer.control.VolumeHelper;
import music.equalizer.model.EnabledHolder;
import music.equalizer.model.FftProcessor;
import music.equalizer.model.FlagValue;
import music.equalizer.model.RangeSpec;
import app.dialog.MaxVolumeDialog;
import app.vibration.VibrationManager;
import app.holder.ModelHolder;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.equalizer.CustomToast;
import app.equalizer.EqualizerPreference;
import app.equalizer.ViewUtils;
import org.greenrobot.eventbus.Subscribe;
import com.zenlelor.library.activity.ActivityVolumeDialog;
import com.zenlelor.library.activity.base.BaseFragment;
import com.zenlelor.library.view.EqualizerSingleGroup;
import com.zenlelor.library.view.EqualizerSingleGroup.EqualizerSingleGroupListener;
import com.zenlelor.library.view.HorizontalSeekBar;
import com.zenlelor.library.view.HorizontalSeekBar.SeekBarChangeListener;
import com.zenlelor.library.view.rotate.OnRotateChangedListener;
import com.zenlelor.library.view.rotate.RotateView;
import com.zenlelor.library.view.visualizer.VisualizerView;
import com.lb.library.ScreenUtil;

import music.audio.bass.booster.equalizer.R;

public class VolumeFragment extends BaseFragment implements FftListener, OnRotateChangedListener, SeekBarChangeListener,
        EqualizerSingleGroupListener {
    private FrameLayout volumeRoot;
    private VisualizerView visualizerLeft, visualizerRight;
    private RotateView amplifier;
    private HorizontalSeekBar volumeSeekBar;
    private ImageView iconLeft;
    private EqualizerSingleGroup groupContainer;

    /**
     * Orientation of the layout now inflated, so a configuration change without a real flip does
     * not inflate again.
     */
    private boolean landscape;


    private int layoutResFor(boolean landscape) {
        return landscape ? R.layout.fragment_volume_landscape : R.layout.fragment_volume_portrait;
    }

    private void setIconSelected(boolean selected) {
        if (iconLeft != null) {
            iconLeft.setSelected(selected);
        }
    }

    /**
     * Does nothing until initViews has set volumeRoot. The old children are removed and the view
     * fields point at the new ones, then the theme and current volume are pushed into them.
     */
    private void inflateLayout(boolean landscape) {
        if (volumeRoot != null) {
            // Inflated with no parent, so the new view gets its layout params from addView.
            View view = LayoutInflater.from(baseActivity.getApplicationContext()).inflate(layoutResFor(landscape), null);
            volumeRoot.removeAllViews();
            volumeRoot.addView(view);
            bindViews(view, landscape);
            onThemeChange(new ModelHolder(ThemeManager.getInstance().getTheme()));
        }
    }

    private void bindViews(View view, boolean landscape) {
        visualizerLeft = view.findViewById(R.id.volume_visualizer_left);
        visualizerRight = view.findViewById(R.id.volume_visualizer_right);

        amplifier = view.findViewById(R.id.volume_amplifier);
        amplifier.setOnRotateChangedListener(this);
        amplifier.setCustomToast(new CustomToast(baseActivity));

        TextView amplifierText = view.findViewById(R.id.volume_amplifier_text);
        // On Chrome OS in portrait the amplifier label loses its top margin and is set to 18sp.
        if (ViewUtils.isChromeOsDevice(baseActivity) && !landscape) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) amplifierText.getLayoutParams();
            layoutParams.topMargin = 0;
            amplifierText.setLayoutParams(layoutParams);
            amplifierText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        volumeSeekBar = view.findViewById(R.id.volume_boost_seekbar);
        volumeSeekBar.setOnSeekBarChangeListener(this);

        iconLeft = view.findViewById(R.id.volume_icon_left);
        iconLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles mute: restores the saved level when muted, otherwise remembers the current one
                float volumeLevel = EffectManager2.getInstance().getVolumeLevel();
                // A level of 0 counts as muted and restores getLastVolume; both branches use
                // source 100.
                if (volumeLevel == 0) {
                    EffectManager2.getInstance().setVolumeLevel(EffectManager2.getInstance().getLastVolume(), 100);
                } else {
                    EffectManager2.getInstance().muteVolume(volumeLevel, 100);
                }
                EffectManager2.getInstance().updateState( false, false, false);
            }
        });

        groupContainer = view.findViewById(R.id.volume_group_container);
        groupContainer.setOnSingleSelectListener(this);

        // The new views get the current visualizer and play states, since earlier events went to
        // the old views.
        onVisualizerStateChanged(FlagValue.create(EffectManager2.getInstance().isVisualizerEnabled()));
        onPlayStateChanged(new EnabledHolder(DeviceSupport.isPlaying()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_volume_root;
    }

    @Override
    public void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        volumeRoot = view.findViewById(R.id.volume_root);
        landscape = ScreenUtil.isLandscape(baseActivity);
        inflateLayout(landscape);
    }

    public void registerFftListener(boolean register) {
        if (register) {
            EffectManager2.getInstance().addListener(this);
        } else {
            EffectManager2.getInstance().removeListener(this);
        }
    }

    @Override
    public void onItemSelected(EqualizerSingleGroup group, View view, int index) {
        if (index != -1) {
            // Index -1 means no selection and is ignored. Otherwise the preset index gives a
            // volume and boost pair, both sent with source 7, so onVolumeChanged leaves the
            // group's selection as it is.
            float[] pair = VolumeHelper.getVolumePair(index, VolumeHelper.volumeStepsHigh);
            EffectManager2.getInstance().setVolumeLevel(pair[0], 7);
            EffectManager2.getInstance().setBoost(pair[1], true, 7);
            EffectManager2.getInstance().updateState( false, false, false);
            // Preset 0 also marks the left icon as selected.
            setIconSelected(index == 0);
        }

    }

    @Override
    public void onFftData(FftProcessor processor) {
        // Both visualizers get the same magnitudes.
        visualizerLeft.updateSpectrum(processor.getFftMagnitudes());
        visualizerRight.updateSpectrum(processor.getFftMagnitudes());
    }

    @Override
    public boolean onBeforeSelect(EqualizerSingleGroup group, View view, int index) {
        // The first selection of the highest preset asks for confirmation before it is applied
        if (index == 7 && EqualizerPreference.getInstance().isFirstClickMaxVolume()) {
            // True is returned once the dialog is shown. Confirming clears the flag so later picks
            // of 7 skip it, then selects 7 in the group and applies it through onItemSelected;
            // cancelling changes nothing. Any other case returns false.
            MaxVolumeDialog dialog = MaxVolumeDialog.newInstance(0);
            dialog.setListener(new MaxVolumeDialog.OnChoiceListener() {
                @Override
                public void onChoice(boolean isCancel) {
                    if (!isCancel) {
                        EqualizerPreference.getInstance().setFirstClickMaxVolume(false);
                        group.setSelectIndex(index);
                        onItemSelected(group, view, index);
                    }

                }
            });
            dialog.show(baseActivity.getSupportFragmentManager(), null);
            return true;
        }
        return false;
    }

    @Override
    public void onProgressChanged(HorizontalSeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are applied, so setProgress from onVolumeChanged does not feed back into
        // the manager.
        if (fromUser) {
            VibrationManager.getInstance().vibrate();
            // Progress 50 on a max of 100 gives volume 0.5, sent with source 4.
            float pro = ((float) progress) / seekBar.getMax();
            EffectManager2.getInstance().setVolumeLevel(pro, 4);
            EffectManager2.getInstance().updateState( false, false, false);
        }
    }

    @Override
    public void onRotateChanged(RotateView seekBar, int progress) {
        VibrationManager.getInstance().vibrate();
        // Progress 75 gives boost 0.75 with source 6; onVolumeChanged multiplies by 100 to go
        // back.
        EffectManager2.getInstance().setBoost(progress / 100f, true, 6);
        EffectManager2.getInstance().updateState( false, false, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Inflates again only when the orientation really changed.
        if (landscape != isLandscape) {
            landscape = isLandscape;
            inflateLayout(landscape);
        }
    }

    @Subscribe
    public void onPlayStateChanged(EnabledHolder playWrap) {
        visualizerLeft.setPlaying(playWrap.isPlaying());
        visualizerRight.setPlaying(playWrap.isPlaying());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Source 0 matches none of the skip rules, so the amplifier, seek bar and preset group all
        // take the manager's current values.
        onVolumeChanged(RangeSpec.create(EffectManager2.getInstance().getVolumeLevel(), EffectManager2.getInstance().getBoost(), 0));
        registerFftListener(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The FFT listener stays registered after a stop only while ActivityVolumeDialog is
        // visible.
        registerFftListener(ActivityVolumeDialog.isVisible());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A stop while the volume dialog showed kept the listener; it goes with the views.
        registerFftListener(false);
    }

    @Override
    @Subscribe
    public void onThemeChange(ModelHolder themeWrap) {
        super.onThemeChange(themeWrap);
        Theme theme = themeWrap.getModel();
        visualizerLeft.setStyleType(themeWrap.getModel());
        visualizerRight.setStyleType(themeWrap.getModel());
        amplifier.setStyleType(theme);
        volumeSeekBar.setStyleType(theme);
        groupContainer.setStyleType(theme);
        // Values are pushed again after restyling, so freshly inflated views show the current
        // volume and boost.
        onVolumeChanged(RangeSpec.create(EffectManager2.getInstance().getVolumeLevel(), EffectManager2.getInstance().getBoost(), 0));
    }

    @Subscribe
    public void onVisualizerStateChanged(FlagValue state) {
        visualizerLeft.setVisualizerEnable(state.getValue());
        visualizerRight.setVisualizerEnable(state.getValue());
    }

    /**
     * The source code: 4 is the seek bar, 6 the amplifier, 7 a preset, 8 another origin
     * that leaves the seek bar alone. Views that caused the change are not updated again, which
     * avoids fighting the user's drag.
     */
    @Subscribe
    public void onVolumeChanged(RangeSpec event) {
        // Views that caused the change are not updated again
        if (event.getSource() != 6) {
            // Boost 0.4 becomes amplifier progress 40.
            amplifier.setProgress((int) (event.getBoost() * 100));
        }

        if (event.getSource() != 4 && event.getSource() != 6 && event.getSource() != 8) {
            // Volume 0.5 with a seek bar max of 100 becomes progress 50.
            volumeSeekBar.setProgress((int) (event.getVolume() * volumeSeekBar.getMax()));
        }

        if (event.getSource() != 7) {
            // The preset is looked up from the volume and boost pair; index 0 also selects the
            // mute icon.
            int index = VolumeHelper.findPresetIndex(event.getVolume(), event.getBoost(), VolumeHelper.volumeStepsHigh);
            groupContainer.setSelectIndex(index);
            setIconSelected(index == 0);
        }
    }

    @Override
    public void onStartTracking(HorizontalSeekBar seekBar) {
        // During a seek bar drag a LibraryFragment parent is told to disallow intercepting, and
        // onStopTracking turns it back off; any other parent is left alone.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof LibraryFragment) {
            ((LibraryFragment) parentFragment).setDisallowIntercept(true);
        }
    }

    @Override
    public void onStopTracking(HorizontalSeekBar seekBar) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof LibraryFragment) {
            ((LibraryFragment) parentFragment).setDisallowIntercept(false);
        }
    }
}
