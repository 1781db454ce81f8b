/*
 * Picks the archive format from the file name's ending and writes hello.txt into it with Commons
 * Compress. For .rar it writes hand-built bytes, and any name not matched earlier gets the xz
 * stream. Encrypted samples come from zip4j or from a bundled resource, and read returns a file's
 * whole text for comparing results.
 */
package com.lordavia.p7zipapp;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.apache.commons.compress.compressors.xz.XZCompressorOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.CRC32;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Writes the archives the tests open: each holds one file, "hello.txt" with the text "hello".
 * A compressed single file (gz, bz2, xz) is the file itself, so name it "hello.txt.gz".
 */
public class Archives {
    /**
     * Shared content of every generated archive, so tests can compare extracted text with "hello".
     */
    private static final byte[] HELLO = "hello".getBytes(UTF_8);

    public static File write(File archive) throws IOException {
        String name = archive.getName();
        // Only the last suffix counts, so "x.tar.gz" falls to the gzip branch and becomes gzipped
        // "hello", not a tar.
        if (name.endsWith(".7z")) {
            try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
                SevenZArchiveEntry entry = new SevenZArchiveEntry();
                entry.setName("hello.txt");
                out.putArchiveEntry(entry);
                out.write(HELLO);
                out.closeArchiveEntry();
            }
        } else if (name.endsWith(".zip")) {
            try (ZipArchiveOutputStream out = new ZipArchiveOutputStream(archive)) {
                out.putArchiveEntry(new ZipArchiveEntry("hello.txt"));
                out.write(HELLO);
                out.closeArchiveEntry();
            }
        } else if (name.endsWith(".tar")) {
            try (TarArchiveOutputStream out = new TarArchiveOutputStream(new FileOutputStream(archive))) {
                TarArchiveEntry entry = new TarArchiveEntry("hello.txt");
                // A tar entry's size must be set before its data is written.
                entry.setSize(HELLO.length);
                out.putArchiveEntry(entry);
                out.write(HELLO);
                out.closeArchiveEntry();
            }
        } else if (name.endsWith(".rar")) {
            Files.write(archive.toPath(), storedRar4());
        } else {
            // Closed through the compressor that wraps it when the try block ends.
            OutputStream file = new FileOutputStream(archive);
            try (OutputStream out = name.endsWith(".gz") ? new GzipCompressorOutputStream(file)
                    : name.endsWith(".bz2") ? new BZip2CompressorOutputStream(file) : new XZCompressorOutputStream(file)) {
                out.write(HELLO);
            }
        }
        return archive;
    }

    /** A zip whose "secret.txt" ("hello") is AES-encrypted with the password. */
    public static File writeEncryptedZip(File archive, String password) throws IOException {
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        parameters.setFileNameInZip("secret.txt");
        // The entry name and AES setting come from the parameters, and the password from the
        // ZipFile.
        try (ZipFile zip = new ZipFile(archive, password.toCharArray())) {
            zip.addStream(new ByteArrayInputStream(HELLO), parameters);
        }
        return archive;
    }

    /** A RAR 4 archive that stores hello.txt uncompressed. */
    private static byte[] storedRar4() {
        // The file block's body holds two 4-byte lengths, one byte, the data's CRC, two more
        // 4-byte fields, two bytes, the 2-byte name length, a 4-byte field, then the name. That is
        // 25 fixed bytes, so hello.txt gives 34.
        byte[] fileName = "hello.txt".getBytes(UTF_8);
        CRC32 crc = new CRC32();
        crc.update(HELLO);
        ByteBuffer file = ByteBuffer.allocate(25 + fileName.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(HELLO.length).putInt(HELLO.length).put((byte) 0).putInt((int) crc.getValue())
                .putInt(0x50210000).put((byte) 20).put((byte) 0x30).putShort((short) fileName.length)
                .putInt(0x20).put(fileName);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Seven fixed leading bytes, then three blocks, with the stored data written right after
        // the file block.
        out.write(new byte[]{0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00}, 0, 7);
        block(out, 0x73, 0, new byte[6]);
        block(out, 0x74, 0x8000, file.array());
        out.write(HELLO, 0, HELLO.length);
        block(out, 0x7b, 0x4000, new byte[0]);
        return out.toByteArray();
    }

    private static void block(ByteArrayOutputStream out, int type, int flags, byte[] body) {
        // Each block is a 2-byte CRC slot, a type byte, 2-byte flags, a 2-byte total size (7 plus
        // the body), then the body. An empty body gives a 7-byte block.
        ByteBuffer block = ByteBuffer.allocate(7 + body.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) 0).put((byte) type).putShort((short) flags).putShort((short) (7 + body.length)).put(body);
        CRC32 crc = new CRC32();
        // The CRC covers everything after its own two bytes (5 header bytes plus the body), and
        // its low 16 bits are written into offset 0.
        crc.update(block.array(), 2, 5 + body.length);
        block.putShort(0, (short) crc.getValue());
        out.write(block.array(), 0, block.capacity());
    }

    /** The test resource "locked.7z" (made with 7-Zip, password "sesame", headers encrypted). */
    public static File copyLocked7z(File archive) throws IOException {
        // Read from the classpath root. Files.copy throws if the target already exists, so the
        // target must be a fresh path.
        try (InputStream in = Archives.class.getResourceAsStream("/locked.7z")) {
            Files.copy(in, archive.toPath());
        }
        return archive;
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), UTF_8);
    }
}
