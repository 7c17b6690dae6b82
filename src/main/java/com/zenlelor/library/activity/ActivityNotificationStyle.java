/*
 * Shows the two notification styles as a grid of images and stores the one the user picks.
 * loadStyles builds the style list off the main thread and hands it to StyleAdapter on the UI
 * thread, and each NotifyStyleHolder draws one image with a check mark. A tap records the style in
 * currentStyle. If permission code 32 is not in state 0, the tap asks for that permission.
 * Otherwise it writes the style to EqualizerPreference and refreshes the notification. onResume
 * writes currentStyle again whenever the check passes, so a tap made before the permission was
 * granted takes effect once the user comes back. updateLayout switches between one and two columns
 * on start and on every orientation change.
 */
package com.zenlelor.library.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.holder.ModelHolder;
import app.edge.data.BackgroundExecutor;
import app.permission.vendor.PermissionAdapterBase;
import app.permission.vendor.PermissionResult;
import app.theme.ThemeManager;
import app.equalizer.EqualizerPreference;
import app.equalizer.SystemBarHelper;
import app.equalizer.ViewUtils;
import music.equalizer.control.EffectManager2;
import base.audio.equalizer.control.ToolbarHelper;
import music.equalizer.model.EnabledHolder;
import org.greenrobot.eventbus.Subscribe;
import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityNotificationStyleIpad;
import com.zenlelor.library.entity.IntPair;
import com.zenlelor.library.view.recycler.EdgeSpacingDecoration;
import com.zenlelor.library.view.recycler.HeaderAdapter;
import com.zenlelor.library.view.recycler.SpacingDecoration;
import com.lb.library.AndroidUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.LayoutUtils;
import com.lb.library.StatusBarUtil;
import com.lb.library.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import music.audio.bass.booster.equalizer.R;

/**
 * Phone variant of the style picker; start sends pads to ActivityNotificationStyleIpad instead.
 */
public class ActivityNotificationStyle extends BaseActivity {
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	private RecyclerView.ItemDecoration itemDecoration;
	private StyleAdapter styleAdapter;
	/**
	 * Style id last tapped, seeded from the stored preference in initViews; onResume copies it
	 * into EqualizerPreference whenever the permission check passes.
	 */
	private int currentStyle = 0;
	/**
	 * Fetched lazily by isNotificationAccessGranted; showPermissionDialog's listener relies on it
	 * having been set by that earlier check.
	 */
	private PermissionAdapterBase permissionHelper;

	/**
	 * One grid cell: the style image plus a check mark that marks the stored style.
	 */
	private class NotifyStyleHolder extends HeaderAdapter.HeaderViewHolder implements View.OnClickListener {
		IntPair item;
		ImageView imageView;
		ImageView checkView;

		public NotifyStyleHolder(View itemView) {
			super(itemView);
			imageView = itemView.findViewById(R.id.notify_style_item_image);
			checkView = itemView.findViewById(R.id.notify_style_item_check);
			itemView.setOnClickListener(this);
		}

		public void bind(IntPair item) {
			this.item = item;
			imageView.setImageResource(item.second);
			// The check shows only when both conditions hold; for example, with the stored style 1
			// and the permission granted, only the cell whose pair has first == 1 shows it, and
			// with no permission no cell shows it.
			checkView.setVisibility(isNotificationAccessGranted()
					&& EqualizerPreference.getInstance().getNotifyStyle() == item.first ? View.VISIBLE : View.GONE);
		}

		@Override
		public void onClick(View v) {
			// Recorded before the permission check so that onResume can apply this choice after
			// the user returns from granting access.
			currentStyle = item.first;

			if (!isNotificationAccessGranted()) {
				showPermissionDialog(PermissionResult.create(32));
				return;
			}

			// A visible check means this style is already stored, so tapping it again writes
			// nothing.
			if (checkView.getVisibility() != View.VISIBLE) {
				EqualizerPreference.getInstance().setNotifyStyle(item.first);
				EffectManager2.getInstance().refreshNotification();
				// Rebinding every cell moves the check from the old style to the new one.
				styleAdapter.notifyDataSetChanged();
			}
		}
	}


	private class StyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private List<IntPair> items;
		private final LayoutInflater inflater;

		public StyleAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		public void setItems(List<IntPair> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			// items stays null until loadStyles posts its list, so the grid is empty until then.
			return items == null ? 0 : items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			// Theme is reapplied on every bind because recycled views may carry an older theme.
			ThemeManager.getInstance().applyTheme(holder.itemView);
			((NotifyStyleHolder) holder).bind(items.get(position));
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return new NotifyStyleHolder(inflater.inflate(R.layout.activity_notification_style_item, parent, false));
		}
	}

	private boolean isNotificationAccessGranted() {
		if (permissionHelper == null) {
			permissionHelper = PermissionAdapterBase.getInstance();
		}
		// Returns true only when checkPermission for code 32 reports state 0.
		return permissionHelper.checkPermission(this, 32).getState() == 0;
	}

	private void loadStyles() {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Each IntPair holds a style id (first) and the drawable shown for it (second);
				// ids 0 and 1 are the values compared with getNotifyStyle.
				final List<IntPair> items = new ArrayList<>(2);
				items.add(new IntPair(0, R.drawable.notify_effect_default_icon));
				items.add(new IntPair(1, R.drawable.notify_volume_default_icon));

				// setItems notifies the adapter, so it is posted back to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						styleAdapter.setItems(items);
					}
				});
			}
		});
	}

	private void updateLayout(boolean horizontal) {
		// One GridLayoutManager is reused across calls; only its span count changes.
		if (layoutManager == null) {
			layoutManager = new GridLayoutManager(this, 1);
		}
		// The old decoration is removed first; otherwise every rotation would stack another
		// decoration and add up the spacing.
		if (itemDecoration != null) {
			recyclerView.removeItemDecoration(itemDecoration);
		}
		// Two columns only in landscape on large or wide layouts
		if (!ViewUtils.isLargeScreen(this) && !ViewUtils.isChromeOsDevice(this) || !horizontal) {
			// Reached for any non-landscape layout, and for landscape when neither ViewUtils check
			// holds. For example, a phone turned sideways still gets one column with 24dp edges
			// and 16dp gaps.
			int edgeSpacing = LayoutUtils.dpToPx(this, 24.0F);
			int spacing = LayoutUtils.dpToPx(this, 16.0F);
			recyclerView.setPadding(0, 0, 0, 0);
			layoutManager.setSpanCount(1);
			itemDecoration = new EdgeSpacingDecoration(edgeSpacing, spacing);
		} else {
			int edgeSpacing = LayoutUtils.dpToPx(this, 8.0F);
			int spacing = LayoutUtils.dpToPx(this, 16.0F);
			// Two-column case: the list gets an 8dp padding, and SpacingDecoration adds the 16dp
			// gaps between cells.
			recyclerView.setPadding(edgeSpacing, edgeSpacing, edgeSpacing, edgeSpacing);
			layoutManager.setSpanCount(2);
			itemDecoration = new SpacingDecoration(spacing);
		}
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.setLayoutManager(layoutManager);
	}

	private void showPermissionDialog(final PermissionResult result) {
		CommonDialog.DialogParams builder = ViewUtils.buildDialog(this);
		builder.title = getString(R.string.float_window_permission_title);
		builder.message = getString(R.string.notification_permission_tip, result.getName());
		builder.positiveText = getString(R.string.permission_open);
		builder.negativeText = getString(R.string.cancel);
		builder.positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				permissionHelper.requestPermission(ActivityNotificationStyle.this, result);
				CommonDialog.dismissAll();
			}
		};
		CommonDialog.show(this, builder);
	}

	public static void start(Context context) {
		Class activityClass;
		if (ScreenUtil.isPad(context)) {
			activityClass = ActivityNotificationStyleIpad.class;
		} else {
			activityClass = ActivityNotificationStyle.class;
		}
		AndroidUtil.start(context, activityClass);
	}

	@Override
	protected void initViews(View view, Bundle savedInstanceState) {
		// Sizes the status_bar_space view to the status bar height so the toolbar sits below it.
		SystemBarHelper.applyStatusBarHeight(this, findViewById(R.id.status_bar_space));

		Toolbar toolbar = view.findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.vector_menu_back);
		toolbar.setTitle(R.string.notification_style);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		toolbar.inflateMenu(R.menu.menu_activity_gift);
		ToolbarHelper.setup(toolbar);
		recyclerView = findViewById(R.id.recyclerView);
		styleAdapter = new StyleAdapter(getLayoutInflater());

		// Starting orientation comes from ScreenUtil; later changes arrive through
		// onConfigurationChanged.
		updateLayout(ScreenUtil.isLandscape(this));
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(styleAdapter);

		// Seeding from the stored value means an onResume without any tap writes back the same
		// style.
		currentStyle = EqualizerPreference.getInstance().getNotifyStyle();
		loadStyles();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_notification_style;
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The column count follows the new orientation while the activity stays alive.
		updateLayout(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
	}

	@Subscribe
	public void onPlayStateChanged(EnabledHolder play) {
		// EventBus handler that passes the playing flag to the inherited updateEdgeLighting.
		updateEdgeLighting(play.isPlaying());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs when the user returns from the permission screen, so a style tapped
		// while access was missing is stored and shown here.
		if (isNotificationAccessGranted()) {
			EqualizerPreference.getInstance().setNotifyStyle(currentStyle);
			EffectManager2.getInstance().refreshNotification();
		}
		// Rebinds every cell, because the permission state decides whether any check mark is
		// visible.
		styleAdapter.notifyDataSetChanged();
	}

	@Override
	@Subscribe
	public void onThemeChange(ModelHolder themeChange) {
		super.onThemeChange(themeChange);
		// After the inherited theme handling, light mode for the status bar is switched off.
		StatusBarUtil.setLightMode(this, false);
	}


}
