package com.melbedex.pseudo.fragment.location_feeds;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.DrawerMainActivity;
import com.melbedex.pseudo.fragment.HolderFragment;

/**
 * The Feeds section: the World, Local and Fav feeds as tabs. When the main screen has no
 * location (the user did not share it), the Local feed is told so and asks for it.
 */
public class LocationFeedsFragment extends HolderFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof LocalPostFragment && ((DrawerMainActivity) getActivity()).getLastLocation() == null) {
                    ((LocalPostFragment) f).setLocation(null);
                }
            }
        }, false);
    }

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
