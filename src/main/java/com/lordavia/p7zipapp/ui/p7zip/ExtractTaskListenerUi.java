package com.lordavia.p7zipapp.ui.p7zip;

import android.content.Context;

/**
 * Reports an ExtractTask that was sent to the background in a notification.
 */
public class ExtractTaskListenerUi extends ArchiveExtractTask.NotificationListener
        implements ExtractTask.ExtractTaskListener {
    /**
     * Adds nothing of its own: the notification reporting is inherited, and this only ties it to
     * ExtractTask.
     */
    public ExtractTaskListenerUi(Context context, ExtractTask task, String notifyTitle, String notifyText) {
        super(context, task, notifyTitle, notifyText);
    }
}
