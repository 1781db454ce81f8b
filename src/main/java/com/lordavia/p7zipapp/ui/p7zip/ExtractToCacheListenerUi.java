package com.lordavia.p7zipapp.ui.p7zip;

import android.content.Context;

/**
 * Reports an ExtractToCacheTask that was sent to the background in a notification.
 */
public class ExtractToCacheListenerUi extends ArchiveExtractTask.NotificationListener
        implements ExtractToCacheTask.ExtractToCacheListener {
    /**
     * Adds nothing of its own: the notification reporting is inherited, and this only ties it to
     * ExtractToCacheTask.
     */
    public ExtractToCacheListenerUi(Context context, ExtractToCacheTask task, String notifyTitle, String notifyText) {
        super(context, task, notifyTitle, notifyText);
    }
}
