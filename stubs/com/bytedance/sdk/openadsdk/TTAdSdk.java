// Plain stand-in for the ad SDK's TTAdSdk (the ad service is not rebuilt here).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    public static TTAdConfig getConfig() {
        return config;
    }
}
