/*
 * Decides whether to launch a music player directly or to show a bottom-aligned dialog that offers
 * one, and handles that dialog's buttons. The static show method checks a fixed package, then the
 * package saved in EqualizerPreference, then a gift entry from AppWallManager. It opens the player
 * as soon as one of these is installed and otherwise passes the chosen package name to a new
 * dialog. onCreateView turns that name into a launch intent; when one exists, the download button
 * reads as open and the ad badge is hidden, and onClick either starts the app or sends the user to
 * the store.
 */
package app.dialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.equalizer.EqualizerPreference;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.base.BaseDialogFragment;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.select.filter.GiftFilter;
import com.prisario.appwall.util.AppUtils;
import com.lb.library.DrawableUtils;
import com.lb.library.LayoutUtils;
import com.lb.library.Logger;
import com.lb.library.MarketUtils;
import com.lb.library.ObjectUtils;
import com.lb.library.ViewHelper;

import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.DeviceSupport;

public class OpenPlayerDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Launch intent for packageName, or null when the package has no launchable entry; it decides
     * between starting the app and opening the store.
     */
    private Intent intent;

    private String packageName;

    @Override
    protected Drawable getWindowBackground() {
        // Only the top corners are rounded: the radii array holds x,y pairs for top-left,
        // top-right, bottom-right and bottom-left in that order.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        int radius = LayoutUtils.dpToPx(activity, 10f);
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        return drawable;
    }

    @Override
    protected int getWindowWidth(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the fixed default package when the dialog has no arguments.
        packageName = getArguments() != null ? getArguments().getString("packageName") : "media.player.video.musicplayer";
        // The layout is inflated without a parent, so the root layout parameters from the XML are
        // not applied here.
        View rootView = inflater.inflate(R.layout.dialog_open_music_player, null);
        View openMusic = rootView.findViewById(R.id.open_player_other);
        View downloadMusic = rootView.findViewById(R.id.open_player_download);
        float radius = LayoutUtils.dpToPx(activity, 50f);
        ViewHelper.setBackground(openMusic, DrawableUtils.createRoundedSelector(0xffeeeeee, 0x1a000000, radius));
        ViewHelper.setBackground(downloadMusic, DrawableUtils.createRoundedSelector(0xff1570f8, 0x1affffff, radius));
        openMusic.setOnClickListener(this);
        downloadMusic.setOnClickListener(this);
        View downloadAd = rootView.findViewById(R.id.open_player_download_ad);
        ViewHelper.setBackground(downloadAd, DrawableUtils.createRoundedDrawable(LayoutUtils.dpToPx(activity, 2f), 0xffff5a5a));
        View close = rootView.findViewById(R.id.open_player_close);
        ViewHelper.setBackground(close, DrawableUtils.createSelector(0, 0x1a000000));
        close.setOnClickListener(this);
        // A non-null result means the package can be launched, which switches the download button
        // to the open label.
        intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            TextView textView = rootView.findViewById(R.id.open_player_download_text);
            textView.setText(R.string.open_player_open);
            downloadAd.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before any button acts, including close, which does nothing else.
        dismiss();
        if (v.getId() == R.id.open_player_other) {
            DeviceSupport.openMusicPlayer(activity);
        } else if (v.getId() == R.id.open_player_download) {
            // A successful start returns early; if the intent is null, or starting it throws, the
            // error is logged and control falls through to the store page for packageName.
            try {
                if (intent != null) {
                    intent.setAction("android.intent.action.VIEW");
                    com.lb.library.AndroidUtil.start(activity, intent);
                    return;
                }
            } catch (Exception e) {
                Logger.e(OpenPlayerDialog.class.getSimpleName(), e);
            }
            MarketUtils.openMarket(activity, MarketUtils.getMarketLink(packageName));
        }
    }

    @Override
    protected boolean isBottomAligned() {
        return true;
    }

    // Opens the player directly when a known one is installed, otherwise offers it in this dialog.
    public static void show(BaseActivity activity) {
        // First check: if the fixed default package is installed, DeviceSupport opens the player
        // and no dialog is shown.
        String lastSourceMusicPlay = "media.player.video.musicplayer";
        if (AppUtils.isInstalled(activity, lastSourceMusicPlay)) {
            DeviceSupport.openMusicPlayer(activity);
            return;
        }
        lastSourceMusicPlay = EqualizerPreference.getInstance().getLastSourceMusicPlay();
        if (lastSourceMusicPlay != null && AppUtils.isInstalled(activity, lastSourceMusicPlay)) {
            DeviceSupport.openMusicPlayer(activity);
            return;
        }
        // When the app-wall gift filtered by "equalizer" names a different package, that package
        // replaces the saved one, so the next call tries it at the second check.
        GiftEntity giftEntity = AppWallManager.getInstance().getDataSource().getGift(new GiftFilter("equalizer"));
        if (giftEntity != null) {
            if (!ObjectUtils.equals(giftEntity.getPackageName(), lastSourceMusicPlay)) {
                lastSourceMusicPlay = giftEntity.getPackageName();
                EqualizerPreference.getInstance().setLastSourceMusicPlay(lastSourceMusicPlay);
            }
            // An installed gift opens the player; otherwise the dialog offers the gift's package.
            if (giftEntity.isInstalled()) {
                DeviceSupport.openMusicPlayer(activity);
                return;
            }
        }
        // Reached only when nothing was installed; a null value here means there was no saved
        // package and no gift, so the default package is offered.
        if (lastSourceMusicPlay == null) {
            lastSourceMusicPlay = "media.player.video.musicplayer";
        }
        OpenPlayerDialog dialog = new OpenPlayerDialog();
        Bundle bundle = new Bundle();
        bundle.putString("packageName", lastSourceMusicPlay);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), null);
    }
}
