package com.lordavia.p7zipapp;

import android.app.Application;

import com.lordavia.adsdelegate.AdDelegate;
import com.lordavia.core.ServiceLocator;
import com.lordavia.core.preference.PreferenceStore;
import com.lordavia.p7zipapp.service.FileListService;
import com.lordavia.p7zipapp.service.P7zipService;

/**
 * Starts the ServiceLocator and registers the services the screens look up by name.
 */
public class P7zipApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ServiceLocator locator = ServiceLocator.start(this);
        locator.register("LOCAL_FILE_SERVICE", new FileListService());
        locator.register("P7ZIP_SERVICE", new P7zipService());
        locator.register("AD_SERVICE", new AdDelegate(new AppNativeAds()));
        locator.register("WALLF_PREFERENCE_SERVICE", new PreferenceStore());
    }
}
