/*
 * Base fragment whose final onCreateView runs a fixed sequence: resolve the host activity, inflate
 * the layout, call initViews, apply the current theme, and register with EventBus. Unregistering
 * happens in onDestroyView, so the subscription lasts exactly as long as the view. The hidden flag
 * is saved with the state and reapplied after recreation through a hide transaction.
 */
package com.zenlelor.library.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.holder.ModelHolder;
import app.theme.ThemeManager;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.lb.library.WindowUtil;

public abstract class BaseFragment extends Fragment {

    /**
     * Attaching to an activity that is not a BaseActivity makes the cast throw ClassCastException.
     */
    protected BaseActivity baseActivity;
    protected View contentView;

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState);

    protected FragmentManager getHostFragmentManager() {
        return baseActivity.getSupportFragmentManager();
    }

    @Override
    public void onAttach(Activity activity) {
        baseActivity = (BaseActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the host from getActivity if onAttach did not set it.
        if (baseActivity == null) {
            baseActivity = (BaseActivity) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (baseActivity == null) {
            baseActivity = (BaseActivity) getActivity();
        }

        contentView = inflateContentView(inflater);
        initViews(contentView, inflater, savedInstanceState);
        onThemeChange(new ModelHolder(ThemeManager.getInstance().getTheme()));
        // Registration comes after initViews and the first theme pass, so no event arrives before
        // the views exist.
        EventBus.getDefault().register(this);
        return contentView;
    }

    private View inflateContentView(LayoutInflater inflater) {
        // Inflated with a null parent; the fragment manager attaches the returned view to its
        // container.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This flag is what onViewStateRestored reads back to hide the fragment again.
        outState.putBoolean("KEY_HIDDEN", isHidden());
    }

    @Subscribe
    public void onThemeChange(ModelHolder holder) {
        WindowUtil.refreshWindow(baseActivity, false);
        ThemeManager.getInstance().applyThemeTo(contentView, holder.getModel(), null);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // restore the hidden state the fragment had before recreation
        if (savedInstanceState != null) {
            boolean isHiddenState = savedInstanceState.getBoolean("KEY_HIDDEN", false);
            if (isHiddenState) {
                FragmentTransaction transaction = getHostFragmentManager().beginTransaction();
                transaction.hide(this);
                // commitAllowingStateLoss avoids an IllegalStateException if this runs after the
                // host has saved its state.
                transaction.commitAllowingStateLoss();
            }
        }
    }

}
