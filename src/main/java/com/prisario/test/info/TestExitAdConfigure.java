/*
 * Parcelable snapshot of an exit-ad configuration. The field defaults hold until updateFrom copies
 * every value from an ExitAdConfig. The parcel constructor and writeToParcel use the same
 * sequence: name, three boolean bytes, the duration int, then four more boolean bytes.
 */
package com.prisario.test.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.adv.config.ExitAdConfig;

public class TestExitAdConfigure implements Parcelable {
    private String name;
    /**
     * Defaults apply to a freshly constructed object and travel unchanged through a parcel if
     * updateFrom is never called.
     */
    private boolean showInterstitialAd = false;
    private boolean showRateDialog = true;
    private boolean showExitDialog = true;
    /**
     * The unit is whatever ExitAdConfig.getLeavingDialogDuration uses; this class only copies and
     * parcels it.
     */
    private int leavingDialogDuration = 2000;
    private boolean blackTheme = false;
    private boolean largeIcon = false;
    private boolean showLeavingText = true;
    private boolean showRateGift = true;

    public TestExitAdConfigure() {
    }

    protected TestExitAdConfigure(Parcel in) {
        name = in.readString();
        showInterstitialAd = in.readByte() != 0;
        showRateDialog = in.readByte() != 0;
        showExitDialog = in.readByte() != 0;
        // The int sits between the third and fourth boolean bytes, matching its place in
        // writeToParcel. Reading it elsewhere would shift every field after it.
        leavingDialogDuration = in.readInt();
        blackTheme = in.readByte() != 0;
        largeIcon = in.readByte() != 0;
        showLeavingText = in.readByte() != 0;
        showRateGift = in.readByte() != 0;
    }

    /**
     * Overwrites every field, name included, so no default survives this call.
     */
    public void updateFrom(String name, ExitAdConfig exitAdConfig) {
        this.name = name;
        showInterstitialAd = exitAdConfig.isShowInterstitialAd();
        showRateDialog = exitAdConfig.isShowRateDialog();
        showExitDialog = exitAdConfig.isShowExitDialog();
        leavingDialogDuration = exitAdConfig.getLeavingDialogDuration();
        blackTheme = exitAdConfig.isBlackTheme();
        largeIcon = exitAdConfig.isLargeIcon();
        showLeavingText = exitAdConfig.isShowLeavingText();
        showRateGift = exitAdConfig.isShowRateGift();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must stay in step with the parcel constructor.
        dest.writeString(name);
        dest.writeByte((byte) (showInterstitialAd ? 1 : 0));
        dest.writeByte((byte) (showRateDialog ? 1 : 0));
        dest.writeByte((byte) (showExitDialog ? 1 : 0));
        dest.writeInt(leavingDialogDuration);
        dest.writeByte((byte) (blackTheme ? 1 : 0));
        dest.writeByte((byte) (largeIcon ? 1 : 0));
        dest.writeByte((byte) (showLeavingText ? 1 : 0));
        dest.writeByte((byte) (showRateGift ? 1 : 0));
    }

    public static final Creator<TestExitAdConfigure> CREATOR = new Creator<TestExitAdConfigure>() {
        @Override
        public TestExitAdConfigure createFromParcel(Parcel in) {
            return new TestExitAdConfigure(in);
        }

        @Override
        public TestExitAdConfigure[] newArray(int size) {
            return new TestExitAdConfigure[size];
        }
    };

    @Override
    public String toString() {
        return "TestExitAdConfigure{" +
                "mName='" + name + '\'' +
                ", mShowInterstitialAd=" + showInterstitialAd +
                ", mShowRateDialog=" + showRateDialog +
                ", mShowExitDialog=" + showExitDialog +
                ", mLeavingDialogDuration=" + leavingDialogDuration +
                ", mBlackTheme=" + blackTheme +
                ", mLargeIcon=" + largeIcon +
                ", mShowLeavingText=" + showLeavingText +
                ", mShowRateGift=" + showRateGift +
                '}';
    }
}
