/*
 * Exercises the archive service on its own, with no activity involved. Bz2 and xz archives written
 * by the test helper each extract to a hello.txt holding "hello". A non-existent upper-case BIG.7Z
 * still counts as supported, while notes.txt is refused and fails extraction with an IOException.
 * A folder compressed to 7z, zip and tar extracts back with its folder prefix and subfolder
 * intact, and compressing to rar throws.
 */
package com.lordavia.p7zipapp.service;

import com.lordavia.p7zipapp.Archives;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class P7zipServiceTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * JUnit builds a new test-class instance for each test method, so each test gets its own
     * service and no state carries between them.
     */
    private final P7zipService service = new P7zipService();

    @Test
    public void extractsBz2AndXzFilesAndRefusesUnsupportedTypes() throws Exception {
        // 7z, zip, tar, gz and rar are extracted in the archive tests through the app.
        for (String name : new String[]{"hello.txt.bz2", "hello.txt.xz"}) {
            File archive = Archives.write(temp.newFile(name));
            assertTrue(name, service.isSupported(archive));
            // Each archive extracts into its own folder named after it, e.g. hello.txt.bz2-out, so
            // the second pass cannot read the first one's hello.txt.
            File out = new File(temp.getRoot(), name + "-out");
            service.extract(archive, out, null);
            assertEquals(name, "hello", Archives.read(new File(out, "hello.txt")));
        }
        assertTrue(service.isSupported(new File("BIG.7Z")));
        assertFalse(service.isSupported(new File("notes.txt")));
        try {
            service.extract(temp.newFile("notes.txt"), temp.newFolder(), null);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void compressWritesTheFolderWithItsSubfoldersInEachWritableType() throws Exception {
        // newFolder("docs", "sub") creates docs/sub and returns sub, so its parent is docs. The
        // expected path docs/sub/a.txt shows that the archive keeps the compressed folder's own
        // name as its top entry.
        File folder = temp.newFolder("docs", "sub").getParentFile();
        Files.write(new File(folder, "sub/a.txt").toPath(), "hello".getBytes(UTF_8));
        for (String type : new String[]{".7z", ".zip", ".tar"}) {
            File archive = new File(temp.getRoot(), "docs" + type);
            service.compress(folder, archive);
            File out = temp.newFolder();
            service.extract(archive, out, null);
            assertEquals(type, "hello", Archives.read(new File(out, "docs/sub/a.txt")));
        }
        try {
            // Rar appears among the extractable types, but it is not one of the three writable
            // types, so compression must throw.
            service.compress(folder, new File(temp.getRoot(), "docs.rar"));
            fail();
        } catch (IOException expected) {
        }
    }
}
