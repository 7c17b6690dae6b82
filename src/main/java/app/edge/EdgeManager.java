/*
 * Keeps the edge colors loaded from the edge database and notifies registered listeners. Database
 * reads and writes run on BackgroundExecutor, and their results are posted back through
 * TaskScheduler, where the colors field, the overlay window and the listeners are updated. Each
 * add, remove or update of an edge is followed by a full color reload and an edges-changed
 * notification. The notify methods re-post themselves through TaskScheduler when EdgeHelper
 * reports a thread other than the main one.
 */
package app.edge;

import app.edge.data.BackgroundExecutor;
import app.edge.data.EdgeDbManager;
import app.equalizer.EdgeHelper;

import com.zenlelor.library.entity.EdgeEntity;
import com.lb.library.TaskScheduler;

import java.util.LinkedList;
import java.util.List;

public class EdgeManager {

    private static EdgeManager instance;
    /**
     * Listeners in registration order; addListener skips any listener already present by equals.
     */
    private List<EdgeListener> listeners = new LinkedList<>();
    /**
     * Null until the first non-empty load has been posted back, so getColors can return null
     * before that.
     */
    private int[] colors;

    public EdgeManager() {
        // The load is asynchronous, so colors is not set yet when the constructor returns.
        reloadColors();
    }

    public static EdgeManager getInstance() {
        if (null == instance) {
            synchronized (EdgeManager.class) {
                if (null == instance) {
                    instance = new EdgeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called from a background thread, it posts itself and loops over the listeners only once it
     * is on the main thread.
     */
    private void dispatchColors(int[] colors) {
        if (EdgeHelper.isMainThread()) {
            for (EdgeListener e : listeners) {
                e.onColorsChanged(colors);
            }
        } else {
            TaskScheduler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    dispatchColors(colors);
                }
            });
        }
    }

    /**
     * Builds an array one entry longer than the row count and repeats the first color at the end.
     * Example: rows red, green, blue give [red, green, blue, red]. The field, the overlay and the
     * listeners are updated together in the posted task.
     */
    private void reloadColors() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<EdgeEntity> list = EdgeDbManager.getInstance().queryAll();
                // No rows (or the database could not be read): the colors shown stay as they are.
                if (list.isEmpty()) {
                    return;
                }
                int[] colors = new int[list.size() + 1];
                for (int i = 0; i < list.size(); i++) {
                    colors[i] = list.get(i).getColor();
                }
                // the first color is repeated at the end
                colors[colors.length - 1] = list.get(0).getColor();
                TaskScheduler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        EdgeManager.this.colors = colors;
                        EdgeLightingWindow.getInstance().setColors(colors);
                        dispatchColors(colors);
                    }
                });
            }
        });
    }

    /**
     * Inserts on the background executor and then reloads on the posted task. reloadColors hands
     * its work back to the background executor, so listeners get onEdgesChanged before the
     * matching onColorsChanged.
     */
    public void addEdge(EdgeEntity color) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                EdgeDbManager.getInstance().insert(color);
                TaskScheduler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        reloadColors();
                        notifyEdgesChanged();
                    }
                });

            }
        });
    }

    /**
     * Registering the same listener twice has no effect.
     */
    public void addListener(EdgeListener l) {
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * Same flow as addEdge, with a delete.
     */
    public void removeEdge(EdgeEntity color) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                EdgeDbManager.getInstance().delete(color);

                TaskScheduler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        reloadColors();
                        notifyEdgesChanged();
                    }
                });
            }
        });
    }

    /**
     * Returns the shared array itself, not a copy.
     */
    public int[] getColors() {
        return colors;
    }

    public void notifyEdgesChanged() {
        if (EdgeHelper.isMainThread()) {
            for (EdgeListener listener : listeners) {
                listener.onEdgesChanged();
            }
        } else {
            TaskScheduler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyEdgesChanged();
                }
            });
        }
    }

    public void notifyRefresh() {
        if (EdgeHelper.isMainThread()) {
            for (EdgeListener listener : listeners) {
                listener.onRefresh();
            }
        } else {
            TaskScheduler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyRefresh();
                }
            });
        }
    }

    public void notifyEnabledChanged(boolean enable) {
        if (EdgeHelper.isMainThread()) {
            for (EdgeListener listener : listeners) {
                listener.onEnabledChanged(enable);
            }
        } else {
            TaskScheduler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyEnabledChanged(enable);
                }
            });
        }
    }

    public void removeListener(EdgeListener l) {
        listeners.remove(l);
    }

    /**
     * Same flow as addEdge, with an update.
     */
    public void updateEdge(EdgeEntity color) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                EdgeDbManager.getInstance().update(color);
                TaskScheduler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        reloadColors();
                        notifyEdgesChanged();
                    }
                });
            }
        });
    }

    /**
     * Builds the colors from the caller's list without touching the database, with the same
     * wrap-around layout as reloadColors. The list must hold at least one entity, since its first
     * item is read for the last slot.
     */
    public void updateEdges(List<EdgeEntity> entities) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int[] colors = new int[entities.size() + 1];
                for (int i = 0; i < entities.size(); i++) {
                    colors[i] = entities.get(i).getColor();
                }
                // the first color is repeated at the end
                colors[colors.length - 1] = entities.get(0).getColor();
                TaskScheduler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        EdgeManager.this.colors = colors;
                        EdgeLightingWindow.getInstance().setColors(colors);
                        dispatchColors(colors);
                    }
                });
            }
        });
    }
}
