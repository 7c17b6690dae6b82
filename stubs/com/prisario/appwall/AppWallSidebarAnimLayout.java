package com.prisario.appwall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker's app-wall library drawer gift entry (com.prisario.appwall, not served by
 * the registry), used from XML. playAnimation gives its content a short pulse when the drawer
 * opens.
 */
public class AppWallSidebarAnimLayout extends FrameLayout {

    public AppWallSidebarAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void playAnimation() {
        animate().cancel();
        setScaleX(0.85f);
        setScaleY(0.85f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
