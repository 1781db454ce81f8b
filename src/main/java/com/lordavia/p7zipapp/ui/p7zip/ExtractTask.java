/*
 * Extracts into the given destination folder itself, with no subfolder, and narrows the accepted
 * listener to its own interface.
 */
package com.lordavia.p7zipapp.ui.p7zip;

import java.io.File;

/**
 * Extracts an archive into the chosen folder.
 */
public class ExtractTask extends ArchiveExtractTask {
    public interface ExtractTaskListener extends Listener {
    }

    public void setListener(ExtractTaskListener listener) {
        setTaskListener(listener);
    }

    @Override
    protected File getOutputFolder(File archive, File destination) {
        return destination;
    }
}
