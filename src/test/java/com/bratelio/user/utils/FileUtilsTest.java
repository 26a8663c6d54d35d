/*
 * Robolectric tests of FileUtils run in the app's cache directory. The first test builds a tree
 * with one ACache folder at the top and one under img, calls delete on the whole cache directory,
 * and checks that every file is gone while the cache folder and both ACache folders remain. The
 * second test cuts a zip archive in half and expects unzip to throw IOException. It then counts,
 * through /proc/self/fd, the descriptors this process still holds on the archive and on the
 * extracted file.
 */
package com.bratelio.user.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Clearing the cache (Settings) empties the folder and every ACache folder in it, keeping those;
 * unzip lets go of its files when the archive breaks off.
 */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void deleteEmptiesTheFolderButKeepsACacheFolders() throws Exception {
        File cache = ApplicationProvider.getApplicationContext().getCacheDir();
        // mkdirs also creates img, so this ACache folder sits one level below the top and covers
        // ACache folders found deeper in the tree.
        File nested = new File(cache, "img/" + FileUtils.DIR_ACACHE);
        // Each setup step is asserted, so a later assertFalse cannot pass just because a file was
        // never created.
        assertTrue(nested.mkdirs());
        assertTrue(new File(nested, "a.tmp").createNewFile());
        assertTrue(new File(cache, "c.tmp").createNewFile());
        File aCache = new File(cache, FileUtils.DIR_ACACHE);
        assertTrue(aCache.mkdirs());
        assertTrue(new File(aCache, "b.tmp").createNewFile());

        FileUtils.delete(cache);

        assertTrue(cache.exists());
        assertFalse(new File(cache, "c.tmp").exists());
        assertTrue(nested.exists());
        assertFalse(new File(nested, "a.tmp").exists());
        assertTrue(aCache.exists());
        assertFalse(new File(aCache, "b.tmp").exists());
    }

    @Test
    public void unzipOfABrokenOffArchiveLeavesNoFileOpen() throws Exception {
        File dir = ApplicationProvider.getApplicationContext().getCacheDir();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("a.txt"));
            // Thousands of lines make the entry's compressed data the bulk of the archive, so
            // keeping half of the bytes cuts into that data and drops the central directory.
            for (int i = 0; i < 20000; i++) zip.write(("line " + i + "\n").getBytes());
        }
        File archive = new File(dir, "broken.zip");
        Files.write(archive.toPath(), Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2));

        try {
            FileUtils.unzip(archive.getPath(), new File(dir, "out").getPath());
            // fail throws AssertionError, which is not an IOException, so the catch below does not
            // swallow it.
            fail("a broken-off archive unzipped");
        } catch (IOException expected) {
        }
        // The sum is zero only when neither the archive being read nor the partly written output
        // is still open after the failure.
        assertEquals(0, openFiles(archive) + openFiles(new File(dir, "out/a.txt")));
    }

    /** How many of this process's file descriptors are open on that file (Linux /proc). */
    private static long openFiles(File file) throws IOException {
        // The canonical path is compared because the link targets under /proc/self/fd are
        // absolute, resolved paths.
        Path target = file.getCanonicalFile().toPath();
        // The listing itself holds a descriptor, but it points at /proc/self/fd and never matches
        // the target.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.filter(fd -> {
                try {
                    // Each entry is a symbolic link to the file that its descriptor has open.
                    return Files.readSymbolicLink(fd).equals(target);
                } catch (IOException e) {
                    return false;   // closed while listed
                }
            }).count();
        }
    }
}
