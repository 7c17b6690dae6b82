/*
 * Wraps one Theme passed in at construction and returns it unchanged.
 */
package app.holder;

import app.theme.Theme;

public class ModelHolder {

    private Theme model;

    public ModelHolder(Theme model) {
        this.model = model;
    }

    public Theme getModel() {
        return model;
    }
}
