package com.zenlelor.library.entity;

/**
 * One page of the effect-style guide: the style id, its picture, and whether it is the chosen
 * style. Equality is identity.
 */
public class GuideEntity {
    public int id;
    public int iconRes;
    public boolean selected;

    /**
     * selected is taken as given; nothing here keeps at most one entity selected.
     */
    public GuideEntity(int id, int iconRes, boolean selected) {
        this.id = id;
        this.iconRes = iconRes;
        this.selected = selected;
    }
}
