package com.lordavia.core.service;

import android.content.Context;

import com.lordavia.core.ServiceLocator;

/**
 * A service the app registers with ServiceLocator. init() runs once, when it is registered.
 */
public class BaseService {
    public void init() {
    }

    /**
     * The application context the ServiceLocator was started with.
     */
    public Context getContext() {
        return ServiceLocator.getInstance().getContext();
    }
}
