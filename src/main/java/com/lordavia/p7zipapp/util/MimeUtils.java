package com.lordavia.p7zipapp.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MimeUtils {
    /**
     * The MIME type of the file's extension, or the wildcard type when it is unknown.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        // A name without a dot is looked up whole; "a.TAR.GZ" looks up "gz".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }
}
