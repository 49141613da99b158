/*
 * Holds a base directory and a zone id, joins them into a movie file path of the form base +
 * "/movie" + zone, and answers whether that file exists, how long it is and when the base
 * directory was last modified. openCachedMovie checks its arguments, resolves the path through the
 * context's MovieFileInfo, sets the base directory's modification time to now and returns the
 * file. A later getLastModified call therefore reports the time of that last access.
 */
package com.veltanex.cache;

import java.io.File;

import com.ad.util.CommonUtils;
import com.veltanex.error.AdError;

import lombok.SneakyThrows;

public class MovieFileInfo {
    private final int reserved = 0;
    private String basePath;
    private String zoneId;

    public String getBasePath() {
        return basePath;
    }

    public void setBasePath(final String basePath) {
        this.basePath = basePath;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(final String zoneId) {
        this.zoneId = zoneId;
    }

    public String getMoviePath() {
        // Example: basePath "/data/cache" and zoneId "42" give "/data/cache/movie42"; a null field
        // appears as the text "null" in the path.
        return basePath + "/" + "movie" + zoneId;
    }

    public static String buildMoviePath(final String basePath, final String zoneId) {
        return basePath + "/" + "movie" + zoneId;
    }

    public void setPaths(final String basePath, final String zoneId) {
        this.basePath = basePath;
        this.zoneId = zoneId;
    }

    public boolean isFileAvailable() {

        // If either part is empty, no path can be built, so this returns false without touching
        // the file system.
        if (CommonUtils.isEmpty(basePath) || CommonUtils.isEmpty(zoneId)) {
            return false;
        }

        return new File(getMoviePath()).exists();
    }

    /**
     * Reads the base directory's time, not the movie file's; 0 stands for no base path or a
     * missing directory.
     */
    public long getLastModified() {
        if (CommonUtils.isEmpty(basePath)) {
            return 0L;
        }

        final File basePathFile = new File(basePath);
        if (basePathFile.exists()) {
            return basePathFile.lastModified();
        } else {
            return 0L;
        }
    }

    public long getFileLength() {
        // File.length gives 0 for a file that does not exist.
        return new File(getMoviePath()).length();
    }

    /**
     * Lets AdError be thrown without a throws clause.
     */
    @SneakyThrows
    public static File openCachedMovie(final CacheContext context, final String zoneId, final String md5Hash) {

        // A null context or an empty zone id or hash fails as invalid arguments before any path
        // lookup.
        if (context == null || !CommonUtils.isNotEmpty(zoneId) || !CommonUtils.isNotEmpty(md5Hash)) {
            throw new AdError(AdError.INVALID_ARGUMENTS);
        }
        zoneId.toLowerCase();
        // The path comes from the context's MovieFileInfo, so its base path and zone id must be
        // set before this call.
        String movieFilePath = context.getMovieFileInfo().getMoviePath();
        File movieFile = new File(movieFilePath);
        if (movieFile.exists()) {
            // Touch the base path so it counts as recently used
            File baseFile = new File(context.getMovieFileInfo().getBasePath());
            baseFile.setLastModified(System.currentTimeMillis());
            return movieFile;
        } else {
            throw new AdError(AdError.FILE_NOT_FOUND);
        }
    }
}
