/*
 * Callbacks that EdgeManager delivers to its registered listeners.
 */
package app.edge;

public interface EdgeListener {
    void onEnabledChanged(boolean enable);

    void onEdgesChanged();

    void onColorsChanged(int[] colors);

    void onRefresh();
}
