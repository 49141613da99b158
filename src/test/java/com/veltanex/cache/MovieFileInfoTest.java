/*
 * Exercises MovieFileInfo's path building and openCachedMovie. Argument checks come first, then
 * the file's presence. A successful open returns the movie file, after which info.getLastModified
 * is later than the 1000 ms stamp set on the directory.
 */
package com.veltanex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.veltanex.error.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MovieFileInfoTest {

    /**
     * Returns the code of the AdError that openCachedMovie throws, and an open that succeeds fails
     * the test. The -1 after fail is never reached; it only satisfies Java's rule that the method
     * must return.
     */
    static int openError(CacheContext context, String movieId, String hash) {
        try {
            MovieFileInfo.openCachedMovie(context, movieId, hash);
        } catch (AdError e) {
            return e.getCode();
        }
        fail("opened");
        return -1;
    }

    @Test
    public void pathsAndOpeningTheCachedMovie() throws Exception {
        File base = new File(RuntimeEnvironment.getApplication().getCacheDir(), "c");
        MovieFileInfo info = new MovieFileInfo();
        info.setPaths(base.getPath(), "42");
        // The movie path is the base path plus "/movie" plus the id, so a base ending in "/c" with
        // id "42" gives a path ending in "/c/movie42".
        assertEquals(base.getPath() + "/movie42", info.getMoviePath());
        assertEquals(info.getMoviePath(), MovieFileInfo.buildMoviePath(base.getPath(), "42"));
        CacheContext context = new CacheContext(info);

        // A null context and an empty hash are both rejected as invalid arguments before the file
        // is looked for. Only valid arguments with no file on disk give FILE_NOT_FOUND.
        assertEquals(AdError.INVALID_ARGUMENTS, openError(null, "42", "hash"));
        assertEquals(AdError.INVALID_ARGUMENTS, openError(context, "42", ""));
        assertEquals(AdError.FILE_NOT_FOUND, openError(context, "42", "hash"));

        assertTrue(base.mkdirs());
        assertFalse(info.isFileAvailable());
        assertTrue(new File(info.getMoviePath()).createNewFile());
        assertTrue(info.isFileAvailable());
        // The directory is stamped with an old time so the later check can show that a successful
        // open moved the last-modified time forward.
        base.setLastModified(1000L);
        assertEquals(info.getMoviePath(), MovieFileInfo.openCachedMovie(context, "42", "hash").getPath());
        assertTrue(info.getLastModified() > 1000L);
    }
}
