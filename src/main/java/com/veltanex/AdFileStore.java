/*
 * Maps each movie url and zone to files under the app's cache directory and downloads movies
 * there. getCacheContext builds the MovieFileInfo paths from the MD5 of the url and from the zone.
 * isAvailable, download and getMovieFile all go through it, so they agree on where a movie lives.
 * A download is written to a ".part" file first and renamed once the body is complete.
 */
package com.veltanex;

import com.core.network.RequestSender;
import com.veltanex.cache.CacheContext;
import com.veltanex.cache.MovieFileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The movie cache in the app's cache directory: each movie url has its own folder (the MD5 of
 * the url), which holds the movie of each zone that uses it (MovieFileInfo paths).
 */
public class AdFileStore {

    private static final AdFileStore instance = new AdFileStore();

    public static AdFileStore getInstance() {
        return instance;
    }

    public String getDirectoryPath() {
        // Read from the manager's context on each call, so configure must have run; otherwise
        // getContext is null and getCacheDir throws a NullPointerException.
        return new File(VeltaNexManager.getInstance().getContext().getCacheDir(), "veltanex").getPath();
    }

    /**
     * The cached movie of the url for the zone; throws AdError when it is not there.
     */
    public File getMovieFile(String movieUrl, String zoneId) {
        return MovieFileInfo.openCachedMovie(getCacheContext(movieUrl, zoneId), zoneId, md5(movieUrl));
    }

    public boolean isAvailable(String movieUrl, String zoneId) {
        MovieFileInfo info = getCacheContext(movieUrl, zoneId).getMovieFileInfo();
        // A zero-byte file does not count, so an empty body is treated as not cached.
        return info.isFileAvailable() && info.getFileLength() > 0;
    }

    /**
     * Downloads the movie into the cache, unless it is there already. Runs on the calling thread.
     */
    public void download(String movieUrl, String zoneId) throws IOException {
        if (isAvailable(movieUrl, zoneId)) {
            return;
        }
        MovieFileInfo info = getCacheContext(movieUrl, zoneId).getMovieFileInfo();
        // The result of mkdirs is ignored because it is also false when the folders exist; a real
        // failure shows up when FileOutputStream opens the part file.
        new File(info.getBasePath()).mkdirs();
        // Writing to a separate part file means the movie path appears only after a complete
        // download; a failed GET throws before the rename.
        File part = new File(info.getMoviePath() + ".part");
        try (OutputStream out = new FileOutputStream(part)) {
            RequestSender.get(movieUrl, out);
        }
        // renameTo reports failure by returning false rather than throwing, hence the explicit
        // IOException.
        if (!part.renameTo(new File(info.getMoviePath()))) {
            throw new IOException("cannot store " + info.getMoviePath());
        }
    }

    private CacheContext getCacheContext(String movieUrl, String zoneId) {
        MovieFileInfo info = new MovieFileInfo();
        info.setPaths(getDirectoryPath() + "/" + md5(movieUrl), zoneId);
        return new CacheContext(info);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 makes the digest a positive number, and %032x pads it to the full 32 hex
            // digits; e.g. a digest starting with byte 0x0a would otherwise lose its leading zero.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Java platforms must support MD5 and UTF-8, so these checked exceptions are wrapped
            // as unchecked.
            throw new IllegalStateException(e);
        }
    }
}
