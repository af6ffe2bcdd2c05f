/*
 * Empty support-library Fragment base; ForumExploreFragment extends it.
 */
package com.melbedex.pseudo.fragment.extras;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
