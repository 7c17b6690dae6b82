/*
 * Carries the measured height and the four paddings from VisualizerView to a renderer's measure,
 * draw and gradient methods; width is accepted but not stored. Renderers derive the content height
 * as height minus the top and bottom padding.
 */
package com.zenlelor.library.view.visualizer;

public class VisualizerBounds {
    /**
     * Full view height, including padding.
     */
    private int height;
    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;

    public int getHeight() {
        return this.height;
    }

    public int getPaddingBottom() {
        return this.paddingBottom;
    }

    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    public int getPaddingRight() {
        return this.paddingRight;
    }

    public int getPaddingTop() {
        return this.paddingTop;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    /** 宽度不保存。 */
    public void setWidth(int width) {
    }
}
