package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.appwall.data.GiftDataSource;
import com.prisario.appwall.display.GiftActivity;
import com.prisario.appwall.listener.AppWallListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's app-wall library manager (com.prisario.appwall, not served by the
 * registry). The promoted apps come from a server that cannot be reached, so the wall has no
 * gifts: the count is 0 (badges stay hidden), the gift dialog is never shown and its Runnable runs
 * at once, and the wall screen opens empty. The listener list is kept for real.
 */
public class AppWallManager {

    private static AppWallManager instance;

    private final List<AppWallListener.OnDataChangedListener> listeners = new ArrayList<>();
    private final GiftDataSource dataSource = new GiftDataSource();
    private AppWallOptions options = new AppWallOptions();

    private AppWallManager() {
    }

    public static AppWallManager getInstance() {
        if (instance == null) {
            synchronized (AppWallManager.class) {
                if (instance == null) {
                    instance = new AppWallManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, AppWallOptions options) {
        if (options != null) {
            this.options = options;
        }
    }

    public boolean hasGifts() {
        return false;
    }

    public int getCount() {
        return 0;
    }

    public void addListener(AppWallListener.OnDataChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppWallListener.OnDataChangedListener listener) {
        listeners.remove(listener);
    }

    /**
     * The same action as openAppWall.
     */
    public void showAppWall(Activity activity) {
        openAppWall(activity);
    }

    /**
     * Opens the wall screen, which is empty.
     */
    public void openAppWall(Context context) {
        Intent intent = new Intent(context, GiftActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * There is no gift to offer, so no dialog is shown and the waiting Runnable runs at once.
     */
    public void showGiftDialog(Activity activity, Runnable listener) {
        if (listener != null) {
            listener.run();
        }
    }

    public GiftDataSource getDataSource() {
        return dataSource;
    }
}
