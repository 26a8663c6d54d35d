package com.bratelio.user.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Clearing the cache (Settings) empties the folder and every ACache folder in it, keeping those. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void deleteEmptiesTheFolderButKeepsACacheFolders() throws Exception {
        File cache = ApplicationProvider.getApplicationContext().getCacheDir();
        File nested = new File(cache, "img/" + FileUtils.DIR_ACACHE);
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
}
