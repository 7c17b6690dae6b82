/*
 * Serves a fixed list of fragments as pager pages with optional titles; both lists are kept as
 * given and read by index.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenlelor.library.activity.base.BaseFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private List<BaseFragment> fragments;

    public TabPagerAdapter(final FragmentManager fragmentManager, final List<BaseFragment> fragments, final List<String> titles) {
        super(fragmentManager);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages.
        return (this.fragments == null) ? 0 : this.fragments.size();
    }

    // Falls back to the fragment's class name when no titles were given
    @Override
    public CharSequence getPageTitle(final int index) {
        // When titles are given, the list needs an entry for every fragment index.
        return (this.titles == null) ? this.fragments.get(index).getClass().getSimpleName() : this.titles.get(index);
    }

    @Override
    public Fragment getItem(final int index) {
        return this.fragments.get(index);
    }
}
