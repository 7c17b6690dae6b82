/*
 * Lists one seek bar per equalizer band, reading each band's level from EqualizerEffect when bound
 * and showing its frequency label. setBandCount decides how many rows exist. setSeekBarListener
 * must be called before rows are created, since each holder attaches the listener only in its
 * constructor. A band animates to its level on its first bind and after resetAnimations, and jumps
 * straight to it otherwise.
 */
package app.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeManager;
import app.equalizer.ViewUtils;
import music.equalizer.control.EffectManager2;
import audio.effect.EqualizerEffect;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.view.SeekBarEffect;

import java.util.Arrays;

import music.audio.bass.booster.equalizer.R;

public class EqualizerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BaseActivity activity;
    private final LayoutInflater inflater;
    // Per band: whether the next bind should animate the seek bar to its level
    private final boolean[] animateFlags;
    private int bandCount;
    private SeekBarEffect.OnSeekBarChangeListener listener;

    public EqualizerAdapter(BaseActivity activity, LayoutInflater layoutInflater) {
        // Ten flags cap the band count: bind indexes this array by position, so bandCount must not
        // exceed 10.
        this.animateFlags = new boolean[10];
        // Five bands are shown until setBandCount supplies another number.
        this.bandCount = 5;
        this.activity = activity;
        this.inflater = layoutInflater;
        Arrays.fill(this.animateFlags, true);
    }

    public void setBandCount(int bandCount) {
        this.bandCount = bandCount;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.bandCount;
    }

    public void setSeekBarListener(SeekBarEffect.OnSeekBarChangeListener onSeekBarChangeListener) {
        this.listener = onSeekBarChangeListener;
    }

    public void resetAnimations() {
        Arrays.fill(this.animateFlags, true);
        // The payload asks for a partial rebind of every row; onBindViewHolder ignores payloads,
        // so each row runs bind again and, with its flag now set, animates.
        this.notifyItemRangeChanged(0, this.getItemCount(), "");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ThemeManager.getInstance().applyTheme(viewHolder.itemView);
        ((BandViewHolder) viewHolder).bind();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new BandViewHolder(this.inflater.inflate(R.layout.layout_equalizer_item, viewGroup, false));
    }

    private class BandViewHolder extends RecyclerView.ViewHolder {
        private final SeekBarEffect seekBar;
        private final TextView nameView;

        public BandViewHolder(View view) {
            super(view);
            this.seekBar = view.findViewById(R.id.equalizer_item_seekbar);
            this.nameView = view.findViewById(R.id.equalizer_item_name);
            if (ViewUtils.isChromeOsDevice(EqualizerAdapter.this.activity)) {
                this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
            }
            this.seekBar.setOnSeekBarChangeListener(EqualizerAdapter.this.listener);
            // Starts the bar at its midpoint until bind sets the band's level.
            this.seekBar.setProgress((int) (this.seekBar.getMaxProgress() * 0.5f));
        }

        public void bind() {
            int adapterPosition = this.getAdapterPosition();
            // toProgress is scaled by the bar's maximum and truncated to an int; for example 0.5
            // of a maximum of 100 gives 50.
            int progress = (int) (EqualizerEffect.toProgress(EqualizerEffect.getBandLevel(adapterPosition)) * this.seekBar.getMaxProgress());
            // The flag is cleared after one animated bind, so later rebinds of the same band snap
            // to the level.
            if (EqualizerAdapter.this.animateFlags[adapterPosition]) {
                this.seekBar.setProgressAnimation(progress);
                EqualizerAdapter.this.animateFlags[adapterPosition] = false;
            } else {
                this.seekBar.setProgressWithoutAnimation(progress);
            }
            this.seekBar.setMarkIndex(adapterPosition);
            this.nameView.setText(EqualizerEffect.formatBandFrequency(adapterPosition));
            // Seek bar and label are disabled together while the effect manager reports the effect
            // as off.
            this.seekBar.setEnabled(EffectManager2.getInstance().isEnabled());
            this.nameView.setEnabled(EffectManager2.getInstance().isEnabled());
        }
    }

}
