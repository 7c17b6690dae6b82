package com.prisario.adv;

import music.audio.bass.booster.equalizer.R;

/**
 * String ids the ad code reads for the umeng analytics key and channel (placeholder values in
 * the app's resources; no real key).
 */
final class StringRes {
    /**
     * Resource ids, not the strings themselves; read them through Context.getString.
     */
    static final int umeng_app_key = R.string.umeng_app_key;
    static final int umeng_channel = R.string.umeng_channel;

    private StringRes() {
    }
}
