/*
 * Base for tabbed sections. A subclass supplies the titles and a page factory. onCreateView
 * inflates a layout holding a ViewPager and a NavigationTabStrip, backs the pager with a
 * FragmentPagerAdapter on the child fragment manager, and binds the strip to the pager. The page
 * count is the number of titles, so page must return a fragment for every position below it.
 */
package com.melbedex.pseudo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.fragment.extras.BaseFragment;

/**
 * A drawer section made of tabs: a tab strip over a pager of the section's screens.
 */
public abstract class HolderFragment extends BaseFragment {

    /**
     * Called once per onCreateView. Its length sets both the page count and the offscreen limit.
     */
    protected abstract String[] titles();

    /**
     * The pager calls this only when the child manager has no fragment for the position yet, so a
     * restored page is reused and not rebuilt.
     */
    protected abstract Fragment page(int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_forum_viweer, container, false);
        final String[] titles = titles();
        ViewPager pager = (ViewPager) view.findViewById(R.id.container);
        // Using the child manager nests the pages inside this fragment, so they are saved and
        // restored with it.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return page(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // With the limit equal to the page count, every page stays alive once created. For
        // example, with 3 titles no page is torn down by swiping.
        pager.setOffscreenPageLimit(titles.length);
        NavigationTabStrip tabs = (NavigationTabStrip) view.findViewById(R.id.tabs);
        tabs.setTitles(titles);
        tabs.setViewPager(pager);
        return view;
    }
}
