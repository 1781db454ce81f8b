package com.lordavia.p7zipapp;

import com.lordavia.adsdelegate.AdTarget;
import com.lordavia.facebook.FacebookNativeAds;

/**
 * The app's ads: native ads with the app's placement ids.
 */
public class AppNativeAds extends FacebookNativeAds implements AdTarget {
    @Override
    protected String getNativeAdPlacementId() {
        return "splash";
    }

    @Override
    protected String getInlineNativeAdPlacementId() {
        return "award";
    }

    @Override
    protected boolean isTestMode() {
        return false;
    }
}
