package com.lordavia.p7zipapp.model;

/**
 * The native-ad award of the lucky roller; the ad itself comes from AD_SERVICE.
 */
public class NativeAdInfo {
}
