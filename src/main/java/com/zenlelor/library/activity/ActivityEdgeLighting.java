/*
 * Shows the edge-lighting entries as a reorderable, editable list. Entries are loaded from
 * EdgeDbManager on BackgroundExecutor and handed to EdgeAdapter on the UI thread. The adapter
 * places a header row from EdgeLightingHeader first, then one row per entry, then an add row. A
 * drag swaps two entries, renumbers their orders and writes them to the database and EdgeManager
 * off the UI thread. The editable flag, set by onEnabledChanged, gates row clicks, dragging, reset
 * and how enabled the rows look, while the toolbar toggle pushes the on/off state to the
 * preference, EdgeManager and the overlay window.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.Subscribe;
import app.dialog.ColorPickerDialog;
import app.dialog.RenameDialog;
import app.edge.data.BackgroundExecutor;
import app.edge.data.EdgeDbManager;
import app.edge.EdgeLightingWindow;
import app.edge.EdgeManager;
import app.holder.ModelHolder;
import app.theme.ThemeManager;
import app.equalizer.ClickThrottle;
import app.equalizer.EdgeHelper;
import app.equalizer.EqualizerPreference;
import app.equalizer.OverlayPermission;
import app.equalizer.SystemBarHelper;
import app.equalizer.ViewUtils;
import base.audio.equalizer.control.ToolbarHelper;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityEdgeLightingIpad;
import com.zenlelor.library.activity.model.edge.EdgeLightingHeader;
import com.zenlelor.library.entity.EdgeEntity;
import com.zenlelor.library.view.SelectBox;
import com.zenlelor.library.view.recycler.DragSwipeCallback;
import com.zenlelor.library.view.recycler.HeaderAdapter;
import com.zenlelor.library.view.recycler.ItemDragListener;
import com.zenlelor.library.view.recycler.OnItemMoveListener;
import com.lb.library.AndroidUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.DrawableUtils;
import com.lb.library.LayoutUtils;
import com.lb.library.ToastUtil;
import com.lb.library.ViewHelper;
import com.lb.library.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import music.audio.bass.booster.equalizer.R;

public class ActivityEdgeLighting extends BaseActivity implements SelectBox.OnSelectChangedListener {
    private Toolbar toolbar;
    private EdgeLightingHeader lightingHeader;
    private EdgeAdapter adapter;
    private Handler handler;
    private RefreshRunnable refreshRunnable;
    private RecyclerView recyclerView;
    /**
     * Starts false, so clicks, drags and reset are ignored until onEnabledChanged(true) arrives.
     */
    private boolean editable;
    private ImageView resetButton;

    public static void start(Context context) {
        // Opens the tablet variant when ScreenUtil.isPad reports a pad, otherwise this class.
        AndroidUtil.start(context, ScreenUtil.isPad(context) ? ActivityEdgeLightingIpad.class : ActivityEdgeLighting.class);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The header is released but the field keeps the same object, so later calls still reach
        // it.
        if (lightingHeader != null) {
            lightingHeader.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the cached overlay-permission result and asks EdgeManager to refresh each time
        // the screen is paused.
        OverlayPermission.resetOverlayCache();
        EdgeManager.getInstance().notifyRefresh();
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        super.onEnabledChanged(enabled);
        // The flag is stored before the rebind below, because every bind reads editable to enable
        // or grey out the rows.
        editable = enabled;
        if (lightingHeader != null) {
            lightingHeader.setControlsEnabled(enabled);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onSelectChanged(SelectBox selectBox, boolean fromUser, boolean selected) {
        // One toggle change fans out to three places: the stored preference, EdgeManager listeners
        // and the overlay window.
        EqualizerPreference.getInstance().setLightingEnabled(selected);
        EdgeManager.getInstance().notifyEnabledChanged(selected);
        EdgeLightingWindow.getInstance().setEdgeEnabled(selected);
    }

    @Override
    public void onEdgesChanged() {
        // The query runs on the executor and only the hand-off to the adapter runs on the UI
        // thread; the whole list is replaced and fully rebound, not diffed.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<EdgeEntity> entities = EdgeDbManager.getInstance().queryAll();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter is only created in initViews, so a result that arrives first
                        // is dropped.
                        if (adapter != null) {
                            adapter.setEntities(entities);
                        }
                    }
                });
            }
        });
    }

    /**
     * Adapter position 0 is the header, positions 1 to n map to entity index position - 1, and
     * position n + 1 is the add row; drag moves arrive through onItemMove.
     */
    private class EdgeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
        private final LayoutInflater inflater;
        private List<EdgeEntity> entities;

        public EdgeAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Both positions are checked against the adapter count, which includes the header and
            // add rows.
            if (entities != null && fromPosition > -1 && fromPosition < getItemCount() && toPosition > -1 && toPosition < getItemCount()) {
                // adapter positions are shifted by the header row
                Collections.swap(entities, fromPosition - 1, toPosition - 1);
                // The background task gets its own list, but the entity objects are shared, so
                // setOrder also changes the entries the adapter is showing.
                final List<EdgeEntity> copy = new ArrayList<>(entities);
                for (int i = 0; i < copy.size(); i++) {
                    // Orders are renumbered from 1 in list order; with three entries after a swap
                    // they become 1, 2, 3.
                    copy.get(i).setOrder(i + 1);
                }
                BackgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The database is written first, then EdgeManager gets the same renumbered
                        // list.
                        EdgeDbManager.getInstance().updateOrder(copy);
                        EdgeManager.getInstance().updateEdges(copy);
                    }
                });
            }
        }

        public int getEntityCount() {
            // With no list loaded this returns 0, so getItemCount is 2 and only the header and add
            // rows are shown.
            return entities == null ? 0 : entities.size();
        }

        public List<EdgeEntity> getEntities() {
            return entities;
        }

        public void setEntities(List<EdgeEntity> entities) {
            this.entities = entities;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // header row and trailing "add" row around the entries
            return getEntityCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is checked first, so with no entries (count 2) position 1 is the add row;
            // with three entries (count 5) position 0 is type 0, position 4 is type 2 and
            // positions 1 to 3 are type 1.
            if (position == 0) {
                return 0;
            } else if (position == getItemCount() - 1) {
                return 2;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The theme is applied on every bind, header row included, so recycled rows pick up
            // theme changes.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            if (holder.getItemViewType() == 0) {
                return;
            } else if (holder.getItemViewType() == 2) {
                ((AddItemHolder) holder).bind();
                return;
            }
            ((EdgeItemHolder) holder).bind(entities.get(position - 1), position - 1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                // The header view belongs to the lighting header and is created once; this holder
                // only wraps it.
                return new SpacerHolder(lightingHeader.getHeaderView());
            } else if (viewType == 2) {
                return new AddItemHolder(inflater.inflate(R.layout.activity_lighting_item_add, parent, false));
            }
            return new EdgeItemHolder(inflater.inflate(R.layout.activity_lighting_item, parent, false));
        }
    }

    /**
     * Only wraps an existing view; it adds no behaviour of its own.
     */
    private static class SpacerHolder extends RecyclerView.ViewHolder {
        public SpacerHolder(View view) {
            super(view);
        }
    }

    /**
     * The add row: it is greyed out when not editable and, on a tap, opens the color picker for a
     * new entry.
     */
    private class AddItemHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener {
        private View view;

        public AddItemHolder(View view) {
            super(view);
            this.view = view;
            view.setOnClickListener(this);
        }

        public void bind() {
            // Rebinds pick up the editable flag, because onEnabledChanged triggers a full rebind.
            ViewHelper.setEnabledWithAlpha(view, editable, null);
        }

        @Override
        public void onClick(View v) {
            if (!editable) {
                return;
            }
            if (!ClickThrottle.shouldAllow()) {
                return;
            }

            EdgeEntity entity = new EdgeEntity();
            // Opaque red is the starting color for a new entry.
            entity.setColor(Color.RED);
            // The default name is derived from the current entries, which may be null before the
            // first load.
            entity.setName(EdgeHelper.nextEdgeName(adapter.getEntities()));
            // The entry is only built here, not saved; it goes to the picker with argument 0,
            // while existing entries use 1.
            ColorPickerDialog.newInstance(entity, 0).show(getSupportFragmentManager(), null);
        }
    }

    /**
     * One entry row with a color swatch, a name, an update icon and a delete icon; it also dims
     * itself while being dragged.
     */
    private class EdgeItemHolder extends HeaderAdapter.HeaderViewHolder implements ItemDragListener, View.OnClickListener {

        TextView nameView;
        View colorView;
        ImageView updateView;
        ImageView deleteView;
        EdgeEntity entity;

        public EdgeItemHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.edge_item_color);
            nameView = itemView.findViewById(R.id.edge_item_name);
            updateView = itemView.findViewById(R.id.edge_item_update);
            deleteView = itemView.findViewById(R.id.edge_item_delete);
            nameView.setOnClickListener(this);
            colorView.setOnClickListener(this);
            updateView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
        }

        @Override
        public void onItemClear() {
            // Once the drag ends, the full rebind is posted rather than run directly, and
            // RefreshRunnable retries it if layout is still being computed; the alpha undoes the
            // 0.6 set in onItemSelected.
            handler.postDelayed(refreshRunnable, 0);
            itemView.setAlpha(1);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.6f);
        }

        /**
         * index is the entry index, not the adapter position; only the name and delete views are
         * disabled here, but onClick checks editable for all four views.
         */
        public void bind(EdgeEntity entity, int index) {
            this.entity = entity;
            nameView.setEnabled(editable);
            deleteView.setEnabled(editable);
            // The same color is used for both selector states, with 6dp rounded corners.
            colorView.setBackground(DrawableUtils.createRoundedSelector(entity.getColor(), entity.getColor(), LayoutUtils.dpToPx(ActivityEdgeLighting.this, 6.0f)));
            nameView.setText(entity.getName());
            // Delete is hidden for index 0 and 1, so the first two entries cannot be deleted; with
            // four entries only the third and fourth show it.
            deleteView.setVisibility(index > 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (!editable) {
                return;
            }
            if (!ClickThrottle.shouldAllow()) {
                return;
            }
            DialogFragment dialog = null;
            // The swatch and the update icon both open the picker in mode 1 on this entry; delete
            // uses a confirmation dialog instead, so dialog stays null for it.
            if (v == colorView || v == updateView) {
                dialog = ColorPickerDialog.newInstance(entity, 1);
            } else if (v == deleteView) {
                showDeleteDialog(entity);
            } else if (v == nameView) {
                dialog = RenameDialog.newInstance(entity);
            }
            if (dialog != null) {
                dialog.show(getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * The entry is removed through EdgeManager only when the positive button is pressed; both
     * buttons dismiss every open CommonDialog.
     */
    private void showDeleteDialog(final EdgeEntity entity) {
        CommonDialog.DialogParams builder = ViewUtils.buildDialog(this);
        builder.title = getString(R.string.delete);
        builder.message = getString(R.string.edge_delete_hint);
        builder.positiveText = getString(R.string.delete);
        builder.positiveListener = (dialog, which) -> {
            CommonDialog.dismissAll();
            EdgeManager.getInstance().removeEdge(entity);
        };
        builder.negativeText = getString(R.string.cancel);
        builder.negativeListener = (dialog, which) -> CommonDialog.dismissAll();
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        CommonDialog.show(this, builder);
    }

    /**
     * Restores the header's defaults after the user confirms, then shows a success toast.
     */
    private void showResetDialog() {
        CommonDialog.DialogParams builder = ViewUtils.buildDialog(this);
        builder.title = getString(R.string.reset);
        builder.message = getString(R.string.reset_hint);
        builder.positiveText = getString(R.string.ok);
        builder.positiveListener = (dialog, which) -> {
            CommonDialog.dismissAll();
            // lightingHeader cannot be null here because the reset button opens this dialog only
            // when it is set.
            lightingHeader.resetToDefault();
            ToastUtil.show(this, R.string.reset_success);
        };
        builder.negativeText = getString(R.string.cancel);
        builder.negativeListener = (dialog, which) -> CommonDialog.dismissAll();
        builder.cancelable = true;
        builder.canceledOnTouchOutside = true;
        CommonDialog.show(this, builder);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // A Handler built with no arguments uses the Looper of the thread that creates it.
        handler = new Handler();
        refreshRunnable = new RefreshRunnable();
        SystemBarHelper.applyStatusBarHeight(this, findViewById(R.id.status_bar_space));
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.edge_lighting);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ToolbarHelper.setup(toolbar);

        // Inflated with no parent and then added to the toolbar at the end, centred vertically,
        // holding the reset button and the on/off toggle.
        View titleView = getLayoutInflater().inflate(R.layout.layout_lighting_title, null);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbar.addView(titleView, params);

        resetButton = titleView.findViewById(R.id.title_reset);
        resetButton.setOnClickListener(v -> {
            if (lightingHeader != null && editable) {
                showResetDialog();
            }
        });

        SelectBox toggle = titleView.findViewById(R.id.title_toggle);
        toggle.setOnSelectChangedListener(this);

        lightingHeader = new EdgeLightingHeader(this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new EdgeAdapter(getLayoutInflater());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Child views inside the rows cannot take focus, and setHasFixedSize marks the list's own
        // size as independent of its item changes.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // only entries between the header and the "add" row can be dragged
        ItemTouchHelper helper = new ItemTouchHelper(new DragSwipeCallback(new DragSwipeCallback.PositionFilter() {
            @Override
            public boolean isDraggable(int position) {
                // With three entries (count 5) only positions 1 to 3 can be dragged; nothing can
                // be dragged while not editable.
                return editable && position > 0 && position < adapter.getItemCount() - 1;
            }
        }));
        helper.attachToRecyclerView(recyclerView);

        // The toggle starts from the stored preference value.
        toggle.setSelected(EqualizerPreference.getInstance().isLightingEnabled());

        onEdgesChanged();
    }

    // retries the refresh while the RecyclerView is still computing its layout
    private class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            // RecyclerView throws if notifyDataSetChanged is called while it is computing a
            // layout, so the refresh is deferred in that case.
            if (!recyclerView.isComputingLayout()) {
                adapter.notifyDataSetChanged();
            } else {
                // Removing pending callbacks first keeps at most one retry queued; retries are 100
                // ms apart until layout finishes.
                recyclerView.removeCallbacks(this);
                recyclerView.postDelayed(this, 100);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lighting;
    }

    @Override
    public boolean requiresEdgeCheck() {
        return true;
    }

    @Override
    @Subscribe
    public void onThemeChange(ModelHolder modelHolder) {
        super.onThemeChange(modelHolder);
        // An overlay with alpha 20 of 255: black on light themes and white on dark ones, used for
        // both the status bar space and the toolbar.
        int color = modelHolder.getModel().isLightTheme() ? Color.argb(20, 0, 0, 0) : Color.argb(20, 255, 255, 255);
        findViewById(R.id.status_bar_space).setBackgroundColor(color);
        toolbar.setBackgroundColor(color);

        Drawable d = AppCompatResources.getDrawable(this, R.drawable.vector_lighting_reset);
        // The reset icon is tinted with the theme's highlight color each time the theme changes.
        DrawableCompat.setTintList(d, ColorStateList.valueOf(modelHolder.getModel().getHighlightColor()));
        resetButton.setImageDrawable(d);
    }

    /**
     * Asks the list not to intercept touch events; it does nothing before initViews has set
     * recyclerView.
     */
    public void setDisallowTouchIntercept(boolean disallow) {
        if (recyclerView != null) {
            recyclerView.requestDisallowInterceptTouchEvent(disallow);
        }
    }
}
