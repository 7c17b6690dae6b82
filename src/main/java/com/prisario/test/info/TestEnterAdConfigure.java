/*
 * Parcelable snapshot of an enter-ad configuration. updateFrom fills it from an EnterAdConfig. The
 * parcel constructor must read the fields in exactly the order writeToParcel writes them: name,
 * then three boolean bytes.
 */
package com.prisario.test.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.adv.config.EnterAdConfig;
import com.prisario.adv.request.AdRequestConfig;

public class TestEnterAdConfigure implements Parcelable {
    private String name;
    private boolean finishActivityWhenAdOpened;
    /**
     * Stays true until updateFrom copies the value from a config.
     */
    private boolean showInterstitialAd = true;
    private boolean enterAdExecuted;

    public TestEnterAdConfigure() {
    }

    protected TestEnterAdConfigure(Parcel in) {
        name = in.readString();
        // Booleans travel as single bytes, and any non-zero byte reads back as true.
        finishActivityWhenAdOpened = in.readByte() != 0;
        showInterstitialAd = in.readByte() != 0;
        enterAdExecuted = in.readByte() != 0;
    }

    public void updateFrom(String name, EnterAdConfig enterAdConfig) {
        this.name = name;
        finishActivityWhenAdOpened = enterAdConfig.isFinishActivityWhenAdOpened();
        showInterstitialAd = enterAdConfig.isShowInterstitialAd();
        // Taken from a static AdRequestConfig value rather than from the enterAdConfig argument.
        enterAdExecuted = AdRequestConfig.isEnterAdExecuted();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "TestEnterAdConfigure{" +
                "mName='" + name + '\'' +
                ", mFinishActivityWhenAdOpened=" + finishActivityWhenAdOpened +
                ", mShowInterstitialAd=" + showInterstitialAd +
                ", mEnterAdExecuted=" + enterAdExecuted +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the parcel constructor depends on; moving one field
        // shifts every later one.
        dest.writeString(name);
        dest.writeByte((byte) (finishActivityWhenAdOpened ? 1 : 0));
        dest.writeByte((byte) (showInterstitialAd ? 1 : 0));
        dest.writeByte((byte) (enterAdExecuted ? 1 : 0));
    }

    public static final Creator<TestEnterAdConfigure> CREATOR = new Creator<TestEnterAdConfigure>() {
        @Override
        public TestEnterAdConfigure createFromParcel(Parcel in) {
            return new TestEnterAdConfigure(in);
        }

        @Override
        public TestEnterAdConfigure[] newArray(int size) {
            return new TestEnterAdConfigure[size];
        }
    };

}
