package com.lordavia.p7zipapp.service;

import com.github.junrar.Archive;
import com.github.junrar.Junrar;
import com.github.junrar.exception.RarException;
import com.lordavia.core.service.BaseService;

import net.lingala.zip4j.ZipFile;

import org.apache.commons.compress.PasswordRequiredException;
import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.CompressorStreamFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The archive work: extracts 7z, zip, rar (RAR4), tar, gz, bz2 and xz files, and compresses a
 * folder into a 7z, zip or tar archive. The type is told by the file's extension.
 */
public class P7zipService extends BaseService implements ArchiveDetector {
    private static final String[] EXTRACTABLE = {".7z", ".zip", ".rar", ".tar", ".gz", ".bz2", ".xz"};

    @Override
    public boolean isSupported(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        for (String extension : EXTRACTABLE) {
            if (name.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Extracts the archive into the folder, which is made if missing. A password of null means
     * none was given; an encrypted archive then throws PasswordRequiredException. A wrong
     * password or a broken archive throws another IOException.
     */
    public void extract(File archive, File folder, String password) throws IOException {
        String name = archive.getName().toLowerCase(Locale.US);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Can't make " + folder);
        }
        if (name.endsWith(".7z")) {
            extract7z(archive, folder, password);
        } else if (name.endsWith(".zip")) {
            try (ZipFile zip = new ZipFile(archive, password == null ? null : password.toCharArray())) {
                if (zip.isEncrypted() && password == null) {
                    throw new PasswordRequiredException(archive.getName());
                }
                zip.extractAll(folder.getPath());
            }
        } else if (name.endsWith(".rar")) {
            extractRar(archive, folder, password);
        } else if (name.endsWith(".tar")) {
            try (TarArchiveInputStream in = new TarArchiveInputStream(open(archive))) {
                TarArchiveEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    write(entry, in, folder);
                }
            }
        } else if (name.endsWith(".gz") || name.endsWith(".bz2") || name.endsWith(".xz")) {
            // A compressed single file, its type told by its signature: it is written under the
            // archive's name without the extension.
            File out = new File(folder, archive.getName().substring(0, archive.getName().lastIndexOf('.')));
            try (InputStream in = new CompressorStreamFactory().createCompressorInputStream(open(archive)); OutputStream os = new FileOutputStream(out)) {
                copy(in, os);
            }
        } else {
            throw new IOException("Unsupported archive: " + archive.getName());
        }
    }

    private void extract7z(File archive, File folder, String password) throws IOException {
        try (SevenZFile in = SevenZFile.builder().setFile(archive)
                .setPassword(password == null ? null : password.toCharArray()).get()) {
            SevenZArchiveEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                write(entry, in.getInputStream(entry), folder);
            }
        }
    }

    private void extractRar(File archive, File folder, String password) throws IOException {
        try {
            try (Archive rar = new Archive(archive, password)) {
                if (password == null && rar.isPasswordProtected()) {
                    throw new PasswordRequiredException(archive.getName());
                }
            }
            Junrar.extract(archive, folder, password);
        } catch (RarException e) {
            throw new IOException(e);
        }
    }

    private static InputStream open(File file) throws IOException {
        return new BufferedInputStream(new FileInputStream(file));
    }

    private static void write(ArchiveEntry entry, InputStream in, File folder) throws IOException {
        File out = new File(folder, entry.getName());
        if (entry.isDirectory()) {
            out.mkdirs();
        } else {
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                copy(in, os);
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Writes the folder, with its subfolders, into a new archive of the type the archive's
     * extension names: 7z, zip or tar. Entries keep the folder's name as their first part.
     */
    public void compress(File folder, File archive) throws IOException {
        String name = archive.getName().toLowerCase(Locale.US);
        if (name.endsWith(".zip")) {
            try (ZipFile zip = new ZipFile(archive)) {
                zip.addFolder(folder);
            }
            return;
        }
        String base = folder.getParent() == null ? "" : folder.getParent() + File.separator;
        List<File> files = new ArrayList<>();
        collect(folder, files);
        if (name.endsWith(".7z")) {
            try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
                for (File file : files) {
                    out.putArchiveEntry(out.createArchiveEntry(file, file.getPath().substring(base.length())));
                    if (file.isFile()) {
                        try (InputStream in = open(file)) {
                            out.write(in);
                        }
                    }
                    out.closeArchiveEntry();
                }
            }
        } else if (name.endsWith(".tar")) {
            try (TarArchiveOutputStream out = new TarArchiveOutputStream(new FileOutputStream(archive))) {
                out.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
                for (File file : files) {
                    out.putArchiveEntry(out.createArchiveEntry(file, file.getPath().substring(base.length())));
                    if (file.isFile()) {
                        try (InputStream in = open(file)) {
                            copy(in, out);
                        }
                    }
                    out.closeArchiveEntry();
                }
            }
        } else {
            throw new IOException("Can't write archive: " + archive.getName());
        }
    }

    private static void collect(File file, List<File> files) {
        files.add(file);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collect(child, files);
            }
        }
    }
}
