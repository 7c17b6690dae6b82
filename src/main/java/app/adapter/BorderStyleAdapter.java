/*
 * Shows a row of border-style icons and keeps the chosen style index under the "border_style"
 * preference key, defaulting to 0. Each bind marks the icon whose position equals the stored index
 * as selected, and enables the item only while lighting is on. A click or resetStyle writes the
 * new index, rebinds every item so the selection mark moves, then tells the optional listener.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeManager;
import app.equalizer.EqualizerPreference;

import com.lb.library.ViewHelper;

import music.audio.bass.booster.equalizer.R;

public class BorderStyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Icon resources, one per style; a style index is a position in this array, and a null array
     * gives an empty list.
     */
    private final int[] icons;
    private OnStyleSelectedListener styleListener;

    public BorderStyleAdapter(LayoutInflater layoutInflater, int[] icons) {
        this.inflater = layoutInflater;
        this.icons = icons;
        // Item ids are just positions, and the array is final, so each id stays tied to one style.
        this.setHasStableIds(true);
    }

    /**
     * Restores style 0, but does nothing when there are no icons, so neither the preference nor
     * the listener changes on an empty list.
     */
    public void resetStyle() {
        if (this.getItemCount() > 0) {
            EqualizerPreference.getInstance().putInt("border_style", 0);
            this.notifyDataSetChanged();
            final OnStyleSelectedListener styleListener = this.styleListener;
            if (styleListener != null) {
                styleListener.onStyleSelected(0);
            }
        }
    }

    public void setOnStyleSelectedListener(OnStyleSelectedListener onStyleSelectedListener) {
        this.styleListener = onStyleSelectedListener;
    }

    @Override
    public int getItemCount() {
        return this.icons != null ? this.icons.length : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ThemeManager.getInstance().applyTheme(viewHolder.itemView);
        ((StyleViewHolder) viewHolder).bind(this.icons[position], position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = this.inflater.inflate(R.layout.layout_lighting_border_style_item, viewGroup, false);
        return new StyleViewHolder(view);
    }

    public interface OnStyleSelectedListener {
        void onStyleSelected(int style);
    }

    private class StyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView iconView;
        /**
         * Position captured at bind time and written to the preference on click.
         */
        private int position;

        public StyleViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.border_style_item_icon);
            itemView.setOnClickListener(this);
        }

        public void bind(int imageResource, int position) {
            this.position = position;
            this.iconView.setImageResource(imageResource);
            this.iconView.setSelected(position == EqualizerPreference.getInstance().getInt("border_style", 0));
            // Disables the whole item tree while lighting is off, so its clicks are not delivered
            // until a rebind after lighting is turned on.
            ViewHelper.setEnabledRecursive(this.itemView, EqualizerPreference.getInstance().isLightingEnabled(), null);
        }

        @Override
        public void onClick(View view) {
            EqualizerPreference.getInstance().putInt("border_style", this.position);
            BorderStyleAdapter.this.notifyDataSetChanged();
            if (BorderStyleAdapter.this.styleListener != null) {
                BorderStyleAdapter.this.styleListener.onStyleSelected(this.position);
            }
        }
    }
}
