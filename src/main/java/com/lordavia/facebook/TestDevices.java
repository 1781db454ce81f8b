/*
 * IDs that FacebookNativeAds registers as test devices in test mode.
 */
package com.lordavia.facebook;

public class TestDevices {
    public final static String[] testDeviceIds = new String[]{"911b70828d3d773b7dfb8965652f9cb6"};
}
