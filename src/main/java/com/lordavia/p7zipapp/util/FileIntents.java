/*
 * Starts activities for files and links. It views a file directly or through a chooser, shares a
 * file path as a stream, and opens a URL. Files are passed as file-scheme URIs made by
 * Uri.fromFile.
 */
package com.lordavia.p7zipapp.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands files and links to the apps that view or receive them.
 */
public class FileIntents {
    public static void openFile(Context context, File file, String mimeType) {
        context.startActivity(viewIntent(file, mimeType));
    }

    public static void openFileWith(Context context, File file, String mimeType, String chooserTitle) {
        context.startActivity(Intent.createChooser(viewIntent(file, mimeType), chooserTitle));
    }

    public static void shareFile(Context context, String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        // The chooser has no title, so the system's default chooser title is used.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Shared by openFile and openFileWith, so both send the same view intent with the given MIME
     * type.
     */
    private static Intent viewIntent(File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType);
        return intent;
    }
}
