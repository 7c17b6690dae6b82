/*
 * Shows a dropdown list of equalizer effects anchored to a view, marking the current effect and
 * letting the user switch to an effect or edit one. show loads the effect list from EffectManager2
 * without its first entry, sizes a PopupWindow to the widest name and fills a ListView through
 * EffectAdapter. Each row's view holder reads the current effect when it is bound, to mark that
 * row selected. A tap on an unselected row dismisses the popup and applies that effect, while a
 * long press dismisses it and opens EffectEditDialog. refresh updates rows only after show has
 * created the adapter.
 */
package app.dialog;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.math.MathUtils;
import androidx.core.widget.ImageViewCompat;

import app.theme.Theme;
import app.theme.ThemeManager;

import com.zenlelor.library.activity.base.BaseActivity;
import com.prisario.equalizer.entity.Effect;
import com.lb.library.CollectionUtil;
import com.lb.library.LayoutUtils;
import com.lb.library.ObjectUtils;
import com.lb.library.ScreenUtil;
import com.lb.library.SelectorUtils;
import com.lb.library.ViewHelper;

import java.util.List;

import music.audio.bass.booster.equalizer.R;
import music.equalizer.control.EffectManager2;

public class EffectPopup {

    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * Created by show and stays null until the first show, so refresh does nothing to rows before
     * then.
     */
    private EffectAdapter adapter;
    private PopupWindow popup;
    /**
     * Position of the current effect in the last loaded list, or -1 when the effect is not in that
     * list; written by loadEffects and read by the posted scroll in show.
     */
    private int selectedIndex = -1;

    public EffectPopup(BaseActivity activity) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
    }

    /**
     * Returns null only when the manager has no effects at all; with one effect the removal leaves
     * an empty but non-null list. Drops index 0 from the returned list, so positions here are one
     * lower than in the manager's list, then matches the current effect by id. Example: effects
     * [A, B, C] with current C give the list [B, C] and selectedIndex 1; with current A,
     * selectedIndex stays -1.
     */
    private List<Effect> loadEffects() {
        List<Effect> effects = EffectManager2.getInstance().getEffects();
        if (effects.isEmpty()) {
            return null;
        }
        effects.remove(0);
        selectedIndex = -1;
        for (int i = 0; i < effects.size(); i++) {
            if (effects.get(i).getId() == EffectManager2.getInstance().getCurrentEffect().getId()) {
                selectedIndex = i;
                break;
            }
        }
        return effects;
    }

    /**
     * Each loadEffects call also rewrites selectedIndex; the first call only tests for an empty
     * manager list, and the second supplies the list handed to the adapter.
     */
    public void refresh() {
        if (loadEffects() == null) {
            return;
        }
        if (adapter != null) {
            adapter.setEffects(loadEffects());
        }
    }

    public void hide() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * Width in pixels of the widest effect name at 14sp, plus a fixed 68dp. Example: if the
     * longest name measures 150px and the density is 2, the result is 150 + 136 = 286.
     */
    protected int measureContentWidth(List<Effect> items) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(LayoutUtils.spToPx(activity, 14f));
        float widthValue = 0;
        for (Effect effect : items) {
            widthValue = Math.max(widthValue, paint.measureText(effect.getName()));
        }
        return (int) (widthValue + LayoutUtils.dpToPx(activity, 68f));
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void show(View anchorView) {
        final List<Effect> items = loadEffects();
        if (items == null) {
            return;
        }
        final ListView listView = new ListView(activity);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setScrollBarSize(LayoutUtils.dpToPx(activity, 2f));
        // The adapter is kept in a field so refresh can later swap its list.
        listView.setAdapter(adapter = new EffectAdapter(items));
        int maxWidth = (int) (ScreenUtil.getScreenWidth(activity) * 0.66f);
        // Width is at least the anchor width and at most 66% of screen width; if the anchor is
        // wider than that cap, clamp's result is not defined.
        int width = MathUtils.clamp(measureContentWidth(items), anchorView.getWidth(), maxWidth);
        // The final true makes the popup focusable, so it receives key and back events, and with
        // outside touches enabled a tap outside dismisses it.
        popup = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background is read from the active theme on each show, so a theme change is picked
        // up the next time the popup opens.
        int bgResId = ThemeManager.getInstance().getTheme().getDialogBgRes();
        Drawable backgroundDrawable = AppCompatResources.getDrawable(activity, bgResId);
        popup.setBackgroundDrawable(backgroundDrawable);
        popup.setAnimationStyle(R.style.popup_window_anim_style);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // The showAsDropDown overload that takes a gravity exists from API 19, and Gravity.END
        // lines the popup up with the anchor's end edge; older versions use the plain drop-down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popup.showAsDropDown(anchorView, 0, 0, Gravity.END);
        } else {
            popup.showAsDropDown(anchorView);
        }
        // The scroll is posted so it runs after the list has laid out its rows; a missing current
        // effect (-1) scrolls to the top.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelectionFromTop(Math.max(selectedIndex, 0), 0);
            }
        });
    }

    /**
     * Keeps a reference to the list it is given, and setEffects rebinds every visible row.
     */
    private class EffectAdapter extends BaseAdapter {
        private List<Effect> effects;

        public EffectAdapter(List<Effect> effects) {
            this.effects = effects;
        }

        public void setEffects(List<Effect> effects) {
            this.effects = effects;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return CollectionUtil.size(effects);
        }

        @Override
        public Effect getItem(int position) {
            // There is no bounds check, so position must be below getCount.
            return effects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they do not stay with an effect across setEffects.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            EffectViewHolder effectViewHolder;
            // Rows are recycled: a new view gets a holder stored in its tag, and a reused view
            // takes its holder back from the tag, so listeners are attached once per view.
            if (view == null) {
                view = inflater.inflate(R.layout.layout_effect_item_popup, parent, false);
                effectViewHolder = new EffectViewHolder(view);
                view.setTag(effectViewHolder);
            } else {
                effectViewHolder = (EffectViewHolder) view.getTag();
            }
            effectViewHolder.bind(getItem(position));
            return view;
        }

        /**
         * Acts as both the click and the long-click listener for its row and keeps the effect last
         * bound to it, so the handlers work on whatever effect the recycled row shows now.
         */
        private class EffectViewHolder implements View.OnClickListener, View.OnLongClickListener {
            private final View root;
            private final ImageView icon;
            private final TextView name;
            private Effect effect;

            EffectViewHolder(View itemView) {
                root = itemView;
                icon = itemView.findViewById(R.id.effect_item_icon);
                name = itemView.findViewById(R.id.effect_item_name);
                // Text and icon colours switch between the dialog text colour and the theme main
                // colour according to the row's selected state, which bind sets.
                Theme theme = ThemeManager.getInstance().getTheme();
                int selectedColor = theme.getMainColor();
                int textColor = theme.getDialogTextColor();
                name.setTextColor(SelectorUtils.createSelectedColorList(textColor, selectedColor));
                ImageViewCompat.setImageTintList(icon, SelectorUtils.createSelectedColorList(textColor, selectedColor));
                itemView.setTag(this);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            void bind(Effect effect) {
                this.effect = effect;
                icon.setImageResource(effect.getIconRes());
                name.setText(effect.getName());
                Effect currentEffect = EffectManager2.getInstance().getCurrentEffect();
                // The row is selected when its effect equals the current effect, and that state
                // drives the colour lists set up in the constructor.
                ViewHelper.setSelected(root, ObjectUtils.equals(this.effect, currentEffect), view -> view == root);
            }

            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing and leaves the popup open;
                // otherwise the popup is dismissed before the effect changes.
                if (!v.isSelected()) {
                    popup.dismiss();
                    EffectManager2.getInstance().setEffect(effect);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                popup.dismiss();
                // The edit dialog is not shown once the activity is destroyed; returning true
                // consumes the event, so no click follows the long press.
                if (!activity.isDestroyed()) {
                    EffectEditDialog.newInstanceForEffect(effect)
                            .show(activity.getSupportFragmentManager(), null);
                }
                return true;
            }
        }
    }
}
