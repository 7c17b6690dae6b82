/*
 * Shows the effects from EffectManager2 as a horizontal RecyclerView, marks the current effect as
 * selected and can scroll to it. setEffects finds the current effect's position, gives the list
 * and a play level to the adapter, then picks a scroll speed and whether to scroll from that
 * level. Each view holder binds icon, title and selected state. For the selected item, when the
 * play level is not -1, it runs a short sideways slide. The slide's direction compares the
 * selectedIndex and previousIndex fields, which the controller shares with its holders. Tapping an
 * unselected item makes it the current effect; tapping the selected one opens an edit dialog.
 */
package com.zenlelor.library.activity.effect;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import music.equalizer.control.EffectManager2;
import app.dialog.EffectEditDialog;
import app.theme.ThemeManager;
import app.equalizer.EqualizerPreference;
import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.view.recycler.CenterLayoutManager;
import com.prisario.equalizer.entity.Effect;
import app.equalizer.ClickThrottle;
import com.lb.library.LayoutUtils;
import com.lb.library.ObjectUtils;
import com.lb.library.ViewHelper;
import app.equalizer.ViewUtils;

import java.util.List;

import music.audio.bass.booster.equalizer.R;

public class EffectListController {
    private final BaseActivity activity;
    private final EffectAdapter adapter;
    private final RecyclerView recyclerView;
    /**
     * Position of the current effect, written by setEffects and onClick and read by
     * scrollToSelected and bind.
     */
    private int selectedIndex;
    /**
     * Value of selectedIndex when the last slide ran; it starts at 0 and sets the next slide's
     * direction.
     */
    private int previousIndex;
    private final CenterLayoutManager layoutManager;

    public EffectListController(BaseActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        // Horizontal and not reversed; its static speedScale is set by applyScrollSpeed before
        // each scroll.
        layoutManager = new CenterLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(layoutManager);
        adapter = new EffectAdapter(activity.getLayoutInflater());
        this.recyclerView.setAdapter(adapter);
    }

    /**
     * Levels -1 and 3 never scroll. Level 1 scrolls at speed 100 only while the first-save flag is
     * set, and clears it. Level 4 scrolls at 20, and any other level scrolls at 300.
     */
    private void applyScrollSpeed(int playLevel) {
        // Reset first because speedScale is a shared static field, so a value from an earlier call
        // would otherwise carry over.
        CenterLayoutManager.speedScale = 300;
        switch (playLevel) {
            case -1:
            case 3:
                break;
            case 1:
                // Only the first saved effect scrolls into view
                if (EqualizerPreference.getInstance().isFirstSaveEffect()) {
                    EqualizerPreference.getInstance().setFirstSaveEffect(false);
                    CenterLayoutManager.speedScale = 100;
                    scrollToSelected();
                }
                break;
            case 4:
                CenterLayoutManager.speedScale = 20;
                scrollToSelected();
                break;
            default:
                scrollToSelected();
                break;
        }
    }

    private void scrollToSelected() {
        // An index outside the list, or any index while the list is empty, skips the scroll.
        if (selectedIndex >= 0 && selectedIndex < adapter.getItemCount()) {
            // Posted so the scroll runs after the current pass, behind the refresh that setData
            // requested; the runnable reads selectedIndex when it runs, not when posted.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.smoothScrollToPosition(recyclerView, null, selectedIndex);
                }
            });
        }
    }

    public void refreshItems() {
        if (adapter != null) {
            // Rebinds every item; the empty payload has no effect here because only the
            // two-argument onBindViewHolder is overridden, so each item gets a full bind.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "");
        }

    }

    public void setEffects(int playLevel) {
        List<Effect> list = EffectManager2.getInstance().getEffects();
        // An empty list returns early, leaving the adapter's old data and selectedIndex unchanged.
        if (list.isEmpty()) {
            return;
        }
        // Matches by id; with ids [1, 5, 9] and current id 5, selectedIndex becomes 1. If no id
        // matches, selectedIndex keeps its old value.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == EffectManager2.getInstance().getCurrentEffect().getId()) {
                selectedIndex = i;
                break;
            }
        }
        if (adapter != null) {
            adapter.setData(list, playLevel);
            applyScrollSpeed(playLevel);
        }
    }

    private class EffectAdapter extends RecyclerView.Adapter<EffectViewHolder> {
        private final LayoutInflater inflater;
        /**
         * Null until setData, so getItemCount reports 0 before the first call.
         */
        private List<Effect> list;
        private int playLevel;

        public EffectAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public void onBindViewHolder(EffectViewHolder holder, int i) {
            // Theme is reapplied on every bind because item views are recycled.
            ThemeManager.getInstance().applyTheme(holder.itemView);
            holder.bind(list.get(i), playLevel);
        }

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new EffectViewHolder(inflater.inflate(R.layout.layout_effect_item_horizontal, viewGroup, false));
        }

        public void setData(List<Effect> list, int playLevel) {
            this.list = list;
            this.playLevel = playLevel;
            // Full refresh, so every visible item runs bind again, including the slide for the
            // selected one.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return list != null ? list.size() : 0;
        }
    }

    private class EffectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        View contentView;
        Effect effect;
        TextView titleView;
        
        EffectViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.item_effect_view);
            iconView = itemView.findViewById(R.id.item_effect_icon);
            titleView = itemView.findViewById(R.id.item_effect_title);
            contentView.setOnClickListener(this);
        }

        void bind(Effect effect, int playLevel) {
            this.effect = effect;
            if (iconView != null) {
                // Id 1 always gets the fixed custom icon; other effects use their own icon
                // resource.
                iconView.setImageResource(effect.getId() == 1 ? R.drawable.vector_effect_custom
                        : effect.getIconRes());
            }
            if (titleView != null) {
                titleView.setText(effect.getName(activity));
            }
            boolean selected = ObjectUtils.equals(EffectManager2.getInstance().getCurrentEffect(), effect);
            // Shown as selected only while the list is enabled; icon and title copy this state.
            contentView.setSelected(recyclerView.isEnabled() && selected);
            if (iconView != null) {
                iconView.setSelected(contentView.isSelected());
            }

            if (titleView != null) {
                titleView.setSelected(contentView.isSelected());
                // Text style follows the plain match, not the enabled-gated state.
                ViewUtils.updateTextStyle(titleView, !selected);
            }

            // Disabling the list disables each item view too.
            ViewHelper.setEnabledRecursive(contentView, recyclerView.isEnabled(), null);
            if (playLevel != -1) {
                if (contentView.isSelected()) {
                    // Slides in from the side the selection came from
                    float offset = LayoutUtils.dpToPx(activity, 8.0f);
                    // With previousIndex 2 and selectedIndex 5 the offset stays +8dp and the item
                    // slides in from the right; with selectedIndex 1, or an equal index, it
                    // becomes -8dp and slides in from the left.
                    if (selectedIndex <= previousIndex) {
                        offset = -offset;
                    }
                    ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationX", offset, 0);
                    animator.setDuration(600);
                    animator.start();
                    // Every rebind of the selected item, including from refreshItems, starts this
                    // slide again.
                    previousIndex = selectedIndex;
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Taps do nothing once the activity is destroyed or while ClickThrottle refuses them.
            if (activity.isDestroyed() || !ClickThrottle.shouldAllow()) {
                return;
            }

            // v is contentView, whose selected state was set in bind.
            if (!v.isSelected()) {
                selectedIndex = effect.getId();
                EffectManager2.getInstance().setEffect(effect);
            } else {
                // Id 1 opens the dialog with target 0, every other effect with target 1.
                EffectEditDialog dialog = effect.getId() == 1 ? EffectEditDialog.newInstanceForTarget(0)
                        : EffectEditDialog.newInstanceForTarget(1);
                dialog.show(activity.getSupportFragmentManager(), null);
            }

        }
    }
}
