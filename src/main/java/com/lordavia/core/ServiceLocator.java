package com.lordavia.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lordavia.core.service.BaseService;
import com.lordavia.core.service.ServiceHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Services by name. The application starts it and registers its services before any screen
 * looks one up.
 */
public class ServiceLocator {
    private static ServiceLocator instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, ServiceHolder<?>> services = new HashMap<>();

    private ServiceLocator(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ServiceLocator start(Context context) {
        instance = new ServiceLocator(context);
        return instance;
    }

    public static ServiceLocator getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void register(String name, BaseService service) {
        service.init();
        services.put(name, new ServiceHolder<>(service));
    }

    @SuppressWarnings("unchecked")
    public static <T> ServiceHolder<T> getService(String name) {
        return (ServiceHolder<T>) instance.services.get(name);
    }

    /**
     * Runs the task on the main thread after the delay.
     */
    public void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }
}
