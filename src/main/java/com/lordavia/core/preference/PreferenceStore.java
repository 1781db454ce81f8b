package com.lordavia.core.preference;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lordavia.core.service.BaseService;

/**
 * The app's settings, kept in its default SharedPreferences.
 */
public class PreferenceStore extends BaseService {
    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    public String getString(String key) {
        return preferences().getString(key, null);
    }

    public void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
