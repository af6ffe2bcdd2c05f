package com.melbedex.pseudo.fragment.cityaide;

import android.support.v4.app.Fragment;

import com.melbedex.pseudo.fragment.HolderFragment;

/**
 * The CityAide section: places around the user, and the reviews of places, as tabs.
 */
public class CityAideHolderFragment extends HolderFragment {

    @Override
    protected String[] titles() {
        return new String[]{"Places", "Reviews"};
    }

    @Override
    protected Fragment page(int position) {
        return position == 0 ? new CityAideFragment() : new CityAideFeedFragment();
    }
}
