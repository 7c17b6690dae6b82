package com.zenlelor.library.entity;

/**
 * One skin in the theme list: its key ("theme_01".."theme_12", as Theme.getName gives it) and
 * its preview picture.
 */
public class ThemeItem {
    /**
     * Both fields are final. The key is not checked against the theme_01..theme_12 range.
     */
    private final String key;
    private final int imageResource;

    public ThemeItem(String key, int imageResource) {
        this.key = key;
        this.imageResource = imageResource;
    }

    public String getKey() {
        return key;
    }

    public int getImageResource() {
        return imageResource;
    }
}
