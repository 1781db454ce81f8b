package com.lordavia.p7zipapp.model;

import android.content.Context;

/**
 * An app promoted on the lucky roller, from string and drawable resources.
 */
public class AppInfo {
    private final int nameResId;
    private final int descriptionResId;
    private final int iconResId;
    private final String url;

    public AppInfo(int nameResId, int descriptionResId, int iconResId, String url) {
        this.nameResId = nameResId;
        this.descriptionResId = descriptionResId;
        this.iconResId = iconResId;
        this.url = url;
    }

    public String getName(Context context) {
        return context.getString(nameResId);
    }

    public String getDescription(Context context) {
        return context.getString(descriptionResId);
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getUrl() {
        return url;
    }
}
