/*
 * Parcelable bag of general settings: debug and ad-hiding flags, statistics SDK init flags,
 * version and URL strings, and two string lists. The setters and two add methods fill it before it
 * is parcelled. The parcel order differs from the field declaration order, and the constructor and
 * writeToParcel must stay in step.
 */
package com.prisario.test.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.adv.request.AdmobIdGroup;
import com.lb.library.ArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TestOtherConfigure implements Parcelable {
    private boolean debug;
    private boolean hideEnterAd;
    private boolean hideAllAds;
    private boolean statisticsSdkPreInited;
    private boolean statisticsSdkInited;
    private String admobVersion;
    /**
     * Starts empty. addPreloadAds fills it once, and the parcel constructor replaces it with the
     * list read from the parcel.
     */
    private List<String> preloadAds = new ArrayList<>();
    /**
     * Accumulates map keys across addAdmobGroupNames calls.
     */
    private List<String> admobGroupNames = new ArrayList<>();
    private String assetUrl;
    private String assetChineseUrl;
    private String httpUrl;
    private String httpChineseUrl;

    public TestOtherConfigure() {
    }

    protected TestOtherConfigure(Parcel in) {
        debug = in.readByte() != 0;
        hideEnterAd = in.readByte() != 0;
        hideAllAds = in.readByte() != 0;
        // The two lists follow the three leading booleans rather than appearing in declaration
        // order.
        preloadAds = in.createStringArrayList();
        admobGroupNames = in.createStringArrayList();
        statisticsSdkPreInited = in.readByte() != 0;
        statisticsSdkInited = in.readByte() != 0;
        admobVersion = in.readString();
        assetUrl = in.readString();
        assetChineseUrl = in.readString();
        httpUrl = in.readString();
        httpChineseUrl = in.readString();
    }

    /**
     * Each call appends all keys of the map. Calling twice with the same map lists every name
     * twice, and the key order follows the map's own iteration.
     */
    public void addAdmobGroupNames(Map<String, AdmobIdGroup> admobIdGroups) {
        admobGroupNames.addAll(admobIdGroups.keySet());
    }

    public void setAdmobVersion(String admobVersion) {
        this.admobVersion = admobVersion;
    }

    public void setAssetChineseUrl(String assetChineseUrl) {
        this.assetChineseUrl = assetChineseUrl;
    }

    public void setAssetUrl(String assetUrl) {
        this.assetUrl = assetUrl;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setHideAllAds(boolean hideAllAds) {
        this.hideAllAds = hideAllAds;
    }

    public void setHideEnterAd(boolean hideEnterAd) {
        this.hideEnterAd = hideEnterAd;
    }

    public void setHttpChineseUrl(String httpChineseUrl) {
        this.httpChineseUrl = httpChineseUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public void addPreloadAds(String[] preloadAds) {
        // Only the first call that supplies a non-empty array has an effect. Example: adding an
        // array of two names and then an array of one leaves only the first two, because the list
        // is no longer empty.
        if (this.preloadAds.isEmpty() && ArrayUtil.getLength(preloadAds) > 0) {
            Collections.addAll(this.preloadAds, preloadAds);
        }
    }

    public void setStatisticsSdkInited(boolean statisticsSdkInited) {
        this.statisticsSdkInited = statisticsSdkInited;
    }

    public void setStatisticsSdkPreInited(boolean statisticsSdkPreInited) {
        this.statisticsSdkPreInited = statisticsSdkPreInited;
    }

    @Override
    public String toString() {
        // Both lists are printed with their own bracketed formatting, and strings are quoted, so
        // null prints as 'null'.
        return "TestOtherConfigure{" +
                "mDebug=" + debug +
                ", mHideEnterAd=" + hideEnterAd +
                ", mHideAllAds=" + hideAllAds +
                ", mStatisticsSdkPreInited=" + statisticsSdkPreInited +
                ", mStatisticsSdkInited=" + statisticsSdkInited +
                ", mAdmobVersion='" + admobVersion + '\'' +
                ", mPreloadAds=" + preloadAds +
                ", mAdmobGroupNames=" + admobGroupNames +
                ", mAssetUrl='" + assetUrl + '\'' +
                ", mAssetChineseUrl='" + assetChineseUrl + '\'' +
                ", mHttpUrl='" + httpUrl + '\'' +
                ", mHttpChineseUrl='" + httpChineseUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: three booleans, the two lists, two more booleans, then five strings. The
        // parcel constructor reads exactly this sequence.
        dest.writeByte((byte) (debug ? 1 : 0));
        dest.writeByte((byte) (hideEnterAd ? 1 : 0));
        dest.writeByte((byte) (hideAllAds ? 1 : 0));
        dest.writeStringList(preloadAds);
        dest.writeStringList(admobGroupNames);
        dest.writeByte((byte) (statisticsSdkPreInited ? 1 : 0));
        dest.writeByte((byte) (statisticsSdkInited ? 1 : 0));
        // The five strings follow in a fixed order, and swapping any two would silently exchange
        // their values on the receiving side.
        dest.writeString(admobVersion);
        dest.writeString(assetUrl);
        dest.writeString(assetChineseUrl);
        dest.writeString(httpUrl);
        dest.writeString(httpChineseUrl);
    }

    public static final Creator<TestOtherConfigure> CREATOR = new Creator<TestOtherConfigure>() {
        @Override
        public TestOtherConfigure createFromParcel(Parcel in) {
            return new TestOtherConfigure(in);
        }

        @Override
        public TestOtherConfigure[] newArray(int size) {
            return new TestOtherConfigure[size];
        }
    };
}
