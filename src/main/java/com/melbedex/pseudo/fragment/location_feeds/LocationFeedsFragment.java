package com.melbedex.pseudo.fragment.location_feeds;

import android.support.v4.app.Fragment;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.fragment.HolderFragment;

/**
 * The Feeds section: the World, Local and Fav feeds as tabs.
 */
public class LocationFeedsFragment extends HolderFragment {

    @Override
    protected String[] titles() {
        return new String[]{getString(R.string.tab_world), getString(R.string.tab_local), getString(R.string.tab_fav)};
    }

    @Override
    protected Fragment page(int position) {
        switch (position) {
            case 0:
                return new WorldFeedFragment();
            case 1:
                return new LocalPostFragment();
            default:
                return new FavPostFragment();
        }
    }
}
