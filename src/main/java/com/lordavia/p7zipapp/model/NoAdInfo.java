package com.lordavia.p7zipapp.model;

import android.content.Context;

/**
 * The award that names no ad, only a title.
 */
public class NoAdInfo {
    private final int titleResId;

    public NoAdInfo(int titleResId) {
        this.titleResId = titleResId;
    }

    public String getTitle(Context context) {
        return context.getString(titleResId);
    }
}
