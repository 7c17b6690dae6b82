/*
 * Shows the app's home-screen widgets as a grid of previews and, on a tap, asks the launcher to
 * pin the chosen widget. It falls back to a help dialog when pinning is not tried or the request
 * is refused. Data goes from ViewUtils.getWidgetList into WidgetAdapter, and each WidgetViewHolder
 * binds one entry and handles its tap. The pin request carries a broadcast with action
 * "action_widget_add_success". AddSuccessReceiver, registered in initViews and unregistered in
 * onDestroy, answers it with a toast. The grid has three columns in landscape and two in portrait,
 * and is rebuilt on configuration changes.
 */
package com.zenlelor.library.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import music.equalizer.model.EnabledHolder;
import org.greenrobot.eventbus.Subscribe;
import app.dialog.WidgetDialog;
import app.holder.ModelHolder;
import app.theme.Theme;
import app.theme.ThemeManager;
import app.equalizer.SystemBarHelper;
import app.equalizer.ViewUtils;

import com.zenlelor.library.activity.base.BaseActivity;
import com.zenlelor.library.activity.ipad.ActivityWidgetIpad;
import com.zenlelor.library.entity.WidgetEntity;
import com.zenlelor.library.view.recycler.SpacingDecoration;
import com.lb.library.AndroidUtil;
import app.equalizer.ClickThrottle;
import com.lb.library.DrawableUtils;
import com.lb.library.LayoutUtils;
import com.lb.library.PendingFlags;
import com.lb.library.ScreenUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewHelper;

import java.util.List;

import music.audio.bass.booster.equalizer.R;

public class ActivityWidget extends BaseActivity {
  private Toolbar toolbar;
  private View statusBarSpace;
  private View titleLayout;
  private RecyclerView recyclerView;
  private AddSuccessReceiver widgetReceiver;
  /**
   * Compared case-insensitively with Build.MANUFACTURER; devices from these makers never try
   * pinning and get the dialog instead.
   */
  private final String[] unsupportedManufacturers = {"xiaomi", "Meizu", "vivo"};

  @RequiresApi(api = Build.VERSION_CODES.O)
  private boolean requestPinWidget(Context context, Class clazz) {
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    if (appWidgetManager.isRequestPinAppWidgetSupported()) {
      ComponentName provider = new ComponentName(context, clazz);
      // The action must match both the receiver's filter and the check in AddSuccessReceiver, or
      // the success toast never appears.
      Intent pinnedWidgetCallbackIntent = new Intent("action_widget_add_success");

      // Every widget uses request code 0 and the same intent, so each tap yields an equivalent
      // PendingIntent.
      PendingIntent successCallback = PendingIntent.getBroadcast(context, 0, pinnedWidgetCallbackIntent, PendingFlags.getFlags());
      return appWidgetManager.requestPinAppWidget(provider, null, successCallback);
    }
    return false;
  }

  private boolean isRestrictedManufacturer() {
    String manufacturer = Build.MANUFACTURER;
    // An empty or missing manufacturer counts as restricted, so pinning is not tried.
    if (TextUtils.isEmpty(manufacturer)) return true;
    for (String str : unsupportedManufacturers) {
      // Both sides are lowercased, so a maker reported in different case still matches.
      if (str.toLowerCase().equals(manufacturer.toLowerCase())) return true;
    }
    return false;
  }

  /**
   * Passing true makes and registers a new receiver; passing false unregisters it only if one was
   * made. initViews and onDestroy each call it once.
   */
  private void registerAddReceiver(boolean register) {
    if (register) {
      widgetReceiver = new AddSuccessReceiver();
      IntentFilter filter = new IntentFilter();
      filter.addAction("action_widget_add_success");
      registerReceiver(widgetReceiver, filter);
    }
    else if (widgetReceiver != null) {
      unregisterReceiver(widgetReceiver);
    }
  }

  private void updateGridSpan(boolean isLandScape) {
    // A new layout manager is set on each call: three columns in landscape, two in portrait.
    recyclerView.setLayoutManager(new GridLayoutManager(this, isLandScape ? 3 : 2));
  }

  public static void start(Context context) {
    // Tablets are sent to ActivityWidgetIpad instead of this screen.
    AndroidUtil.start(context, ScreenUtil.isPad(context) ?
            ActivityWidgetIpad.class : ActivityWidget.class);
  }

  @Override
  protected void initViews(View rootView, Bundle savedInstanceState) {
    statusBarSpace = findViewById(R.id.status_bar_space);
    // On Chrome OS the status-bar spacer is hidden; elsewhere it is sized to the status bar
    // height.
    if (ViewUtils.isChromeOsDevice(this)) {
      ViewHelper.setGone(statusBarSpace, true);
    }
    else {
      SystemBarHelper.applyStatusBarHeight(this, statusBarSpace);
    }
    toolbar = rootView.findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.vector_menu_back);
    toolbar.setTitle(R.string.widget);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    toolbar.inflateMenu(R.menu.menu_activity_gift);
    titleLayout = rootView.findViewById(R.id.title_layout);

    recyclerView = rootView.findViewById(R.id.recycler_view);
    recyclerView.addItemDecoration(new SpacingDecoration(LayoutUtils.dpToPx(this, 8)));
    updateGridSpan(ScreenUtil.isLandscape(this));
    WidgetAdapter adapter = new WidgetAdapter(getLayoutInflater());
    // Stable ids are simply positions, as getItemId returns.
    adapter.setHasStableIds(true);
    recyclerView.setAdapter(adapter);
    // The list must be set before the grid asks for its size, because getItemCount reads it
    // directly.
    adapter.setWidgets(ViewUtils.getWidgetList());
    registerAddReceiver(true);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_widget;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateGridSpan(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    registerAddReceiver(false);
  }

  @Override
  public void onThemeChange(ModelHolder modelHolder) {
    super.onThemeChange(modelHolder);
    // Title area, spacer and toolbar are repainted from the new theme; the back icon is wrapped
    // and tinted with the highlight colour.
    titleLayout.setBackgroundColor(modelHolder.getModel().getSelectItemBgColor());
    statusBarSpace.setBackgroundColor(modelHolder.getModel().getSelectItemBgColor());
    toolbar.setTitleTextColor(modelHolder.getModel().getHighlightColor());
    Drawable navigationIcon = AppCompatResources.getDrawable(this, R.drawable.vector_menu_back);
    if (navigationIcon != null) {
      navigationIcon = DrawableCompat.wrap(navigationIcon);
      DrawableCompat.setTintList(navigationIcon, ColorStateList.valueOf(modelHolder.getModel().getHighlightColor()));
      toolbar.setNavigationIcon(navigationIcon);
    }
  }

  @Subscribe
  public void onPlayStateChanged(EnabledHolder playState) {
    // Edge lighting follows the play state carried by the event.
    updateEdgeLighting(playState.isPlaying());
  }

  private class WidgetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    ImageView imageView;
    TextView titleView;
    WidgetEntity widgetEntity;

    WidgetViewHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.widget_image);
      titleView = itemView.findViewById(R.id.widget_title);
      itemView.setOnClickListener(this);
      // Item colours are read once, when the holder is created, and onThemeChange does not touch
      // them.
      Theme theme = ThemeManager.getInstance().getTheme();
      int color = theme.getSelectItemBgColor();
      int radius = LayoutUtils.dpToPx(ActivityWidget.this, 6);
      ViewHelper.setBackground(itemView.findViewById(R.id.widget_item), DrawableUtils.createRoundedSelector(color, color, radius));
      titleView.setTextColor(theme.getHighlightColor());
    }

    public void bind(WidgetEntity widgetEntity) {
      this.widgetEntity = widgetEntity;
      // Only the item at position 0 is scaled, e.g. a 200 x 100 image becomes a 160 x 80 bitmap.
      if (getAdapterPosition() == 0) {
        // The first preview is drawn at 80% of its size
        Bitmap origin = BitmapFactory.decodeResource(getResources(), this.widgetEntity.getImageRes());
        float ratio = 0.8f;
        Bitmap scaled = Bitmap.createBitmap((int) (origin.getWidth() * ratio), (int) (origin.getHeight() * ratio), origin.getConfig());

        Canvas canvas = new Canvas(scaled);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Matrix matrix = new Matrix();
        // The 0.8 scale matches the bitmap size, so the whole original fits into the smaller
        // bitmap.
        matrix.setScale(0.8f, 0.8f);

        canvas.drawBitmap(origin, matrix, paint);
        imageView.setImageBitmap(scaled);
      } else {
        imageView.setImageResource(this.widgetEntity.getImageRes());
      }
      titleView.setText(this.widgetEntity.getTitle());
    }

    public void onClick(View v) {
      // ClickThrottle blocks repeated taps that come too fast.
      if (ClickThrottle.shouldAllow()) {
        boolean requestSupported;
        // Pinning is tried only on Android O or later and on unrestricted makers; otherwise the
        // dialog opens directly.
        if (!isRestrictedManufacturer() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          requestSupported = requestPinWidget(ActivityWidget.this, widgetEntity.getWidgetClass());
        }
        else {
          requestSupported = false;
        }
        // The dialog also opens when the launcher lacks pin support or requestPinAppWidget returns
        // false.
        if (!requestSupported) {
          new WidgetDialog().show(ActivityWidget.this.getSupportFragmentManager(), null);
        }
      }
    }
  }

  private class WidgetAdapter extends RecyclerView.Adapter<WidgetViewHolder> {
    private final LayoutInflater inflater;
    private List<WidgetEntity> widgets;

    public int getItemCount() {
      return this.widgets.size();
    }

    WidgetAdapter(LayoutInflater inflater) {
      this.inflater = inflater;
    }

    public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new WidgetViewHolder(this.inflater.inflate(R.layout.activity_widget_item, parent, false));
    }

    public void onBindViewHolder(WidgetViewHolder holder, int position) {
      holder.bind(this.widgets.get(position));
    }

    public void setWidgets(List<WidgetEntity> entities) {
      this.widgets = entities;
      notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
      return position;
    }
  }

  /**
   * Static, so it holds no reference to the activity. It checks the action again and shows the
   * success toast only for "action_widget_add_success".
   */
  private static class AddSuccessReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
      if (intent != null) {
        String action = intent.getAction();
        if (action != null && action.equals("action_widget_add_success")) {
          ToastUtil.show(context, R.string.dlg_add_widget_success, Toast.LENGTH_SHORT);
        }
      }
    }
  }
}
