package com.melbedex.pseudo.fragment.forum;

import android.support.v4.app.Fragment;

import com.melbedex.pseudo.fragment.HolderFragment;

/**
 * The Topics section: Home (the newest posts), Explore (every topic) and Subs (the user's) as tabs.
 */
public class ForumHolderFragment extends HolderFragment {

    @Override
    protected String[] titles() {
        return new String[]{"Home", "Explore", "Subs"};
    }

    @Override
    protected Fragment page(int position) {
        switch (position) {
            case 0:
                return new ForumHomeFragment();
            case 1:
                return new ForumExploreFragment();
            default:
                return new ForumSubsFragment();
        }
    }
}
