package com.lordavia.p7zipapp.ui.p7zip;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.lordavia.core.ServiceLocator;
import com.lordavia.core.service.ServiceHolder;
import com.lordavia.p7zipapp.service.P7zipService;

import org.apache.commons.compress.PasswordRequiredException;

import java.io.File;
import java.io.IOException;

/**
 * Extracts an archive in the background. Its params are the archive path, the destination folder
 * and the password (null for none). When the archive needs a password, the listener is asked on
 * the main thread and the task waits for setPassword or cancelPassword.
 */
public abstract class ArchiveExtractTask extends AsyncTask<String, Void, Boolean> {
    public interface Listener {
        void onStarted();

        void onSuccess(String folderPath, String password);

        void onError();

        void onPasswordRequired();

        void onCancelled();
    }

    private volatile Listener listener;
    private File archiveFile;
    private File outputFolder;
    private String password;
    private boolean waitingForPassword;

    protected void setTaskListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The folder the archive is extracted into, given the destination folder.
     */
    protected abstract File getOutputFolder(File archive, File destination);

    public File getArchiveFile() {
        return archiveFile;
    }

    public synchronized void setPassword(String password) {
        this.password = password;
        waitingForPassword = false;
        notifyAll();
    }

    public synchronized void cancelPassword() {
        cancel(false);
        waitingForPassword = false;
        notifyAll();
    }

    @Override
    protected void onPreExecute() {
        listener.onStarted();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        archiveFile = new File(params[0]);
        outputFolder = getOutputFolder(archiveFile, new File(params[1]));
        password = params[2];
        ServiceHolder<P7zipService> service = ServiceLocator.getService("P7ZIP_SERVICE");
        while (!isCancelled()) {
            try {
                service.get().extract(archiveFile, outputFolder, password);
                return true;
            } catch (PasswordRequiredException e) {
                waitForPassword();
            } catch (IOException | RuntimeException e) {
                Log.w("ArchiveExtractTask", "Extracting " + archiveFile + " failed", e);
                return false;
            }
        }
        return false;
    }

    private synchronized void waitForPassword() {
        waitingForPassword = true;
        publishProgress();
        try {
            while (waitingForPassword) {
                wait();
            }
        } catch (InterruptedException e) {
            cancel(false);
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        listener.onPasswordRequired();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            listener.onSuccess(outputFolder.getAbsolutePath(), password);
        } else {
            listener.onError();
        }
    }

    @Override
    protected void onCancelled(Boolean result) {
        listener.onCancelled();
    }

    /**
     * Reports the task's end in a notification once nobody is looking: the finished title on
     * success, the failed text on error. A password can't be asked for, so a request cancels the
     * task.
     */
    static class NotificationListener implements Listener {
        private final Context context;
        private final ArchiveExtractTask task;
        private final String notifyTitle;
        private final String notifyText;

        NotificationListener(Context context, ArchiveExtractTask task, String notifyTitle, String notifyText) {
            this.context = context.getApplicationContext();
            this.task = task;
            this.notifyTitle = notifyTitle;
            this.notifyText = notifyText;
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onSuccess(String folderPath, String password) {
            notify(notifyTitle, folderPath);
        }

        @Override
        public void onError() {
            notify(notifyText, task.getArchiveFile().getPath());
        }

        @Override
        public void onPasswordRequired() {
            task.cancelPassword();
        }

        @Override
        public void onCancelled() {
        }

        private void notify(String title, String text) {
            NotificationManagerCompat.from(context).notify(task.getArchiveFile().getPath().hashCode(),
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(android.R.drawable.stat_sys_download_done)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setAutoCancel(true)
                            .build());
        }
    }
}
