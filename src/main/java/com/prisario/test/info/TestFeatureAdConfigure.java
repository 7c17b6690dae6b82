/*
 * Parcelable snapshot of a feature-ad configuration. updateFrom always copies the name and two
 * flags, and copies the four interval fields only when the config also implements IntervalCounter.
 * The parcel constructor reads fields in the order writeToParcel writes them: name, two boolean
 * bytes, two strings, one boolean byte, then an int.
 */
package com.prisario.test.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.adv.config.FeatureAdConfig;
import com.prisario.adv.config.IntervalCounter;

public class TestFeatureAdConfigure implements Parcelable {
    private String name;
    private boolean finishActivityWhenAdOpened;
    private boolean showGiftAdWhenFailed;
    /**
     * Interval fields start as null, false and zero, and remain so unless updateFrom receives an
     * IntervalCounter.
     */
    private String intervalClassify;
    private String intervalType;
    private boolean showInterstitialAd;
    private int defaultIntervalCount;

    public TestFeatureAdConfigure() {
    }

    protected TestFeatureAdConfigure(Parcel in) {
        name = in.readString();
        finishActivityWhenAdOpened = in.readByte() != 0;
        showGiftAdWhenFailed = in.readByte() != 0;
        // Parcel string reads and writes carry null as well, so interval names that were never set
        // come back as null.
        intervalClassify = in.readString();
        intervalType = in.readString();
        showInterstitialAd = in.readByte() != 0;
        defaultIntervalCount = in.readInt();
    }

    public void updateFrom(String name, FeatureAdConfig featureAdConfig) {
        this.name = name;
        finishActivityWhenAdOpened = featureAdConfig.isFinishActivityWhenAdOpened();
        showGiftAdWhenFailed = featureAdConfig.isShowGiftAdWhenFailed();
        // For a config that is not an IntervalCounter, the interval fields keep the values they
        // already had rather than being cleared.
        if (featureAdConfig instanceof IntervalCounter) {
            IntervalCounter intervalCounter = (IntervalCounter) featureAdConfig;
            intervalClassify = intervalCounter.getIntervalClassify();
            intervalType = intervalCounter.getIntervalType();
            showInterstitialAd = intervalCounter.isShowInterstitialAd();
            defaultIntervalCount = intervalCounter.getDefaultIntervalCount();
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Interval names are quoted here, so a null name prints as 'null' inside the quotes.
        return "TestFeatureAdConfigure{" +
                "mName='" + name + '\'' +
                ", mFinishActivityWhenAdOpened=" + finishActivityWhenAdOpened +
                ", mShowGiftAdWhenFailed=" + showGiftAdWhenFailed +
                ", mIntervalClassify='" + intervalClassify + '\'' +
                ", mIntervalType='" + intervalType + '\'' +
                ", mShowInterstitialAd=" + showInterstitialAd +
                ", mDefaultIntervalCount=" + defaultIntervalCount +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence here is the contract with the parcel constructor; inserting a field in one
        // place only breaks every later read.
        dest.writeString(name);
        dest.writeByte((byte) (finishActivityWhenAdOpened ? 1 : 0));
        dest.writeByte((byte) (showGiftAdWhenFailed ? 1 : 0));
        dest.writeString(intervalClassify);
        dest.writeString(intervalType);
        dest.writeByte((byte) (showInterstitialAd ? 1 : 0));
        dest.writeInt(defaultIntervalCount);
    }

    public static final Creator<TestFeatureAdConfigure> CREATOR = new Creator<TestFeatureAdConfigure>() {
        @Override
        public TestFeatureAdConfigure createFromParcel(Parcel in) {
            return new TestFeatureAdConfigure(in);
        }

        @Override
        public TestFeatureAdConfigure[] newArray(int size) {
            return new TestFeatureAdConfigure[size];
        }
    };

}
