/*
 * Holds a single MovieFileInfo, set once in the constructor and only read after that.
 */
package com.veltanex.cache;

/**
 * Where one cached movie lives.
 */
public class CacheContext {
    private final MovieFileInfo movieFileInfo;

    public CacheContext(MovieFileInfo movieFileInfo) {
        this.movieFileInfo = movieFileInfo;
    }

    public MovieFileInfo getMovieFileInfo() {
        return movieFileInfo;
    }
}
