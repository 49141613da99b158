/*
 * A mutable width and height pair, which AdSettings.setSize changes in place instead of replacing.
 */
package jp.tjkapp.adfurikunsdk.moviereward;

/**
 * An ad's size in pixels.
 */
class AdSize {
    private int width;
    private int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidth() {
        return width;
    }

    void setWidth(int width) {
        this.width = width;
    }

    int getHeight() {
        return height;
    }

    void setHeight(int height) {
        this.height = height;
    }
}
