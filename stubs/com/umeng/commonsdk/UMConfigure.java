package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the umeng analytics SDK configuration (com.umeng.commonsdk, not served by the
 * registry). No analytics service is reached and nothing is recorded.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void preInit(Context context, String appKey, String channel) {
    }

    /**
     * Does nothing here, unlike umeng's real init, which starts the SDK.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
