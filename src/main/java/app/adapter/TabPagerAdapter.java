package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.g;
import androidx.fragment.app.j;

import com.zenlelor.library.activity.base.BaseFragment;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments and optional matching titles.
 */
public class TabPagerAdapter extends j {
    private List<String> titles;
    private List<BaseFragment> fragments;

    public TabPagerAdapter(final g fragmentManager, final List<BaseFragment> fragments, final List<String> titles) {
        super(fragmentManager);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int e() {
        // A null fragment list shows no pages.
        return (this.fragments == null) ? 0 : this.fragments.size();
    }

    // Falls back to the fragment's class name when no titles were given
    @Override
    public CharSequence g(final int index) {
        // When titles are given they must be at least as long as the fragment list.
        return (this.titles == null) ? this.fragments.get(index).getClass().getSimpleName() : this.titles.get(index);
    }

    @Override
    public Fragment v(final int index) {
        return this.fragments.get(index);
    }
}
