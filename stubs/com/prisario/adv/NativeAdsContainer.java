package com.prisario.adv;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker's ad library native ad view (com.prisario.adv, not served by the
 * registry). Only AdsManager.createNativeAd builds one, and only for a loaded ad, which never
 * happens.
 */
public class NativeAdsContainer extends FrameLayout {
    private String groupName;
    private int inflateLayoutId;

    public NativeAdsContainer(Context context) {
        super(context);
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setInflateLayoutId(int inflateLayoutId) {
        this.inflateLayoutId = inflateLayoutId;
    }
}
