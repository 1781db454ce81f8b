package com.lordavia.p7zipapp.ui.p7zip;

import com.lordavia.p7zipapp.util.FileUtils;

import java.io.File;

/**
 * Extracts an archive for browsing into a fresh folder of the cache, named after the archive.
 */
public class ExtractToCacheTask extends ArchiveExtractTask {
    public interface ExtractToCacheListener extends Listener {
    }

    public void setListener(ExtractToCacheListener listener) {
        setTaskListener(listener);
    }

    @Override
    protected File getOutputFolder(File archive, File destination) {
        // The folder keeps the archive's full name, e.g. "a.zip", and any earlier extraction there
        // is deleted first so no stale entries remain.
        File folder = new File(destination, archive.getName());
        FileUtils.deleteFile(folder);
        return folder;
    }
}
