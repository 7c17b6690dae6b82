package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Mobile Ads SDK request configuration (play-services-ads, not served by
 * the registry). It only carries the values set through its Builder.
 */
public class RequestConfiguration {
    /**
     * Unlike the SDK's class, no getter reads these back.
     */
    private final List<String> testDeviceIds;
    private final String maxAdContentRating;

    private RequestConfiguration(List<String> testDeviceIds, String maxAdContentRating) {
        this.testDeviceIds = testDeviceIds;
        this.maxAdContentRating = maxAdContentRating;
    }

    public static class Builder {
        private final List<String> testDeviceIds = new ArrayList<>();
        private String maxAdContentRating;

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            this.testDeviceIds.clear();
            if (testDeviceIds != null) {
                this.testDeviceIds.addAll(testDeviceIds);
            }
            return this;
        }

        public Builder setMaxAdContentRating(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(new ArrayList<>(testDeviceIds), maxAdContentRating);
        }
    }
}
