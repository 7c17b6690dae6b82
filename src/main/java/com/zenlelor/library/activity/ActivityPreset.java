/*
 * Lists the stored presets so the user can reorder them by dragging a handle on each row.
 * loadPresets fetches the effects from EffectManager2 on a background thread, drops the first
 * entry, and gives the rest to PresetAdapter on the UI thread. A touch-down on a row's handle
 * starts an ItemTouchHelper drag. Each move swaps entries in the adapter's list, and the new order
 * is saved through EffectManager2.saveEffectOrder when the row is released.
 */
package com.zenlelor.library.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.edge.data.BackgroundExecutor;
import app.theme.ThemeManager;
import app.equalizer.SystemBarHelper;
import app.equalizer.ViewUtils;
import music.equalizer.control.EffectManager2;
import base.audio.equalizer.control.ToolbarHelper;
import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityPresetIpad;
import com.zenlelor.library.view.recycler.DragSwipeCallback;
import com.zenlelor.library.view.recycler.HeaderAdapter;
import com.zenlelor.library.view.recycler.ItemDragListener;
import com.zenlelor.library.view.recycler.OnItemMoveListener;
import com.prisario.equalizer.entity.Effect;
import com.lb.library.AndroidUtil;
import com.lb.library.CollectionUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ViewHelper;

import java.util.Collections;
import java.util.List;

import music.audio.bass.booster.equalizer.R;

public class ActivityPreset extends BaseActivity {


	private PresetAdapter presetAdapter;
	private RecyclerView recyclerView;
	/**
	 * Created in initViews; PresetHolder.onTouch uses it to start a drag from the row handle.
	 */
	private ItemTouchHelper touchHelper;

	private class PresetAdapter extends HeaderAdapter implements OnItemMoveListener {
		private List<Effect> effects;
		private final LayoutInflater inflater;

		PresetAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public void onItemMove(int fromPosition, int toPosition) {
			// Moves that arrive before effects has loaded, or with either position outside the
			// item count, are ignored.
			if (effects == null || fromPosition <= -1 || fromPosition >= getItemCount() || toPosition <= -1 ||
					toPosition >= getItemCount()) {
				return;
			}
			// Only the in-memory list changes here; nothing is persisted until onItemClear.
			Collections.swap(effects, fromPosition, toPosition);
		}

		@Override
		public int getDataItemCount() {
			return CollectionUtil.size(effects);
		}

		@Override
		public void bindContentViewHolder(HeaderViewHolder holder, int position) {
			ThemeManager.getInstance().applyTheme(holder.itemView);
			((PresetHolder) holder).bind(effects.get(position));
		}

		/**
		 * Returns the same list that onItemMove reorders, so onItemClear saves the order the user
		 * dragged into place.
		 */
		public List<Effect> getEffects() {
			return effects;
		}

		@Override
		public PresetHolder createContentViewHolder(ViewGroup parent, int contentViewType) {
			return new PresetHolder(inflater.inflate(R.layout.activity_preset_item, parent, false));
		}

		public void setEffects(List<Effect> effects) {
			this.effects = effects;
			notifyDataSetChanged();
		}
	}

	private class PresetHolder extends HeaderAdapter.HeaderViewHolder implements ItemDragListener, View.OnTouchListener {
		private final TextView nameView;

		@SuppressLint("ClickableViewAccessibility")
		PresetHolder(View itemView) {
			super(itemView);
			nameView = itemView.findViewById(R.id.preset_item_name);
			// The touch listener sits only on the preset_item_menu view, so only that handle
			// starts a drag.
			itemView.findViewById(R.id.preset_item_menu).setOnTouchListener(this);
		}

		@Override
		public void onItemClear() {
			itemView.setAlpha(1F);
			// Called when the drag ends: the row loses its faded look and the whole reordered list
			// is saved.
			EffectManager2.getInstance().saveEffectOrder(presetAdapter.getEffects());
		}

		@Override
		public void onItemSelected() {
			// The dragged row is faded to 60% opacity.
			itemView.setAlpha(0.6F);
		}

		public void bind(Effect effect) {
			nameView.setText(effect.getName());
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
			// Without an item animator the touch is not consumed and no drag starts.
			if (itemAnimator == null) {
				return false;
			} else if (!recyclerView.isComputingLayout() && !itemAnimator.isRunning() && event.getAction() == MotionEvent.ACTION_DOWN) {
				if (!itemAnimator.isRunning()) {
					touchHelper.startDrag(this);
				}
				return true;
			}
			return false;
		}
	}

	private void loadPresets() {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final List<Effect> effects = EffectManager2.getInstance().getEffects();
				// The first entry is not shown in the list
				if (!effects.isEmpty()) {
					// After removal, the manager's entries [A, B, C] show as B and C. The list
					// later passed to saveEffectOrder also lacks A.
					effects.remove(0);
				}
				// setEffects notifies the adapter, so it runs on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						presetAdapter.setEffects(effects);
					}
				});
			}
		});
	}

	public static void start(Context context) {
		Class<?> cls;
		if (ScreenUtil.isPad(context)) {
			cls = ActivityPresetIpad.class;
		} else {
			cls = ActivityPreset.class;
		}
		AndroidUtil.start(context, cls);
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		// On devices where ViewUtils.isChromeOsDevice is true, the status bar spacer is only made
		// visible; elsewhere it is sized to the status bar height.
		if (ViewUtils.isChromeOsDevice(this)) {
			ViewHelper.setVisible(findViewById(R.id.status_bar_space), true);
		} else {
			SystemBarHelper.applyStatusBarHeight(this, findViewById(R.id.status_bar_space));
		}
		Toolbar toolbar = view.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setTitle(R.string.sliding_preset);
		toolbar.setNavigationOnClickListener(v -> onBackPressed());
		ToolbarHelper.setup(toolbar);
		recyclerView = findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		presetAdapter = new PresetAdapter(getLayoutInflater());
		recyclerView.setAdapter(presetAdapter);
		// Drag is disabled on the callback, so the drags on this screen come from
		// touchHelper.startDrag in PresetHolder.onTouch.
		DragSwipeCallback callback = new DragSwipeCallback(null);
		callback.setDragEnabled(false);
		touchHelper = new ItemTouchHelper(callback);
		touchHelper.attachToRecyclerView(recyclerView);

		loadPresets();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_preset;
	}


}
