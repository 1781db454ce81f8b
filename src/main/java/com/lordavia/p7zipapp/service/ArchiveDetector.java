package com.lordavia.p7zipapp.service;

import java.io.File;

/**
 * Tells which files the app can open as archives.
 */
public interface ArchiveDetector {
    boolean isSupported(File file);
}
