/*
 * Makes a tappable container that opens the app wall through AppWallManager, and keeps a child
 * count badge, found by id after inflation, in step with the manager's count. It registers for
 * data changes when attached and removes itself when detached, and each change rewrites the badge
 * text or hides it.
 */
package com.zenlelor.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.listener.AppWallListener;

import music.audio.bass.booster.equalizer.R;

public class AppWallView extends RelativeLayout
        implements View.OnClickListener, AppWallListener.OnDataChangedListener {
    /**
     * Stays null if the inflated layout has no view with that id; onDataChanged then does nothing.
     */
    private AppWallCountView countView;

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 点击打开网络墙
        setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        // 更新数据
        onDataChanged();
        // 注册数据更新监听器
        AppWallManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // 打开网络墙
        AppWallManager.getInstance().openAppWall(getContext());
    }

    @Override
    public void onDataChanged() {
        if (countView != null) {
            // 获取数量
            int count = AppWallManager.getInstance().getCount();
            // A zero count uses GONE here. The badge view also registers with the manager and uses
            // INVISIBLE, so its final visibility depends on which listener is notified last.
            if (count > 0) {
                countView.setText(String.valueOf(count));
                countView.setVisibility(View.VISIBLE);
            } else {
                // 隐藏数字显示view
                countView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 移除数据更新监听器
        AppWallManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * The lookup can only succeed here, because the children exist only after inflation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countView = findViewById(R.id.main_gift_count);
    }
}
