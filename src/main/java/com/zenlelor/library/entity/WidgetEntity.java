package com.zenlelor.library.entity;

/**
 * One widget in the widget list: the provider class to pin, its title string and its preview
 * picture.
 */
public class WidgetEntity {
    /**
     * All three are final. Nothing checks that widgetClass is a widget provider or that the ids
     * are real resources.
     */
    private final Class<?> widgetClass;
    /**
     * A string resource id, not text.
     */
    private final int title;
    private final int imageRes;

    public WidgetEntity(Class<?> widgetClass, int title, int imageRes) {
        this.widgetClass = widgetClass;
        this.title = title;
        this.imageRes = imageRes;
    }

    public Class<?> getWidgetClass() {
        return widgetClass;
    }

    public int getTitle() {
        return title;
    }

    public int getImageRes() {
        return imageRes;
    }
}
