/*
 * Shows one forum topic as two swipeable pages, a feed and a space, named by the topic name and
 * description passed in the launching intent. onCreate copies the intent's identifiers into a
 * single argument Bundle that both fragments share, then wires the ViewPager, its adapter and the
 * tab strip together. Each resume adds a user point and records a topic view through Utils. The
 * options menu holds one item that toggles push notifications for the topic, kept in step with a
 * OneSignal tag and the "push_" + topicId preference. onOptionsItemSelected relies on the menu and
 * pushEnabled fields that onPrepareOptionsMenu sets.
 */
package com.melbedex.pseudo.activity.forum;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.melbedex.pseudo.MainApp;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.fragment.forum.viewer.ForumFeedFragment;
import com.melbedex.pseudo.fragment.forum.viewer.ForumSpaceFragment;
import com.melbedex.pseudo.utils.Utils;
import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.onesignal.OneSignal;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;

public class ForumViewerActivity extends BaseActivity {


    String android_id;
    Context mContext;
    private String parseId;
    private String topicId;
    NavigationTabStrip tabs;
    ForumFeedFragment forumFeedFragment;
    ActionBar toolbar;
    ForumSpaceFragment forumSpaceFragment;


    private String topicDesc;
    private String topicName;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        // Runs on every swipe movement, so the action bar reappears and the keyboard is dismissed
        // as soon as the user starts changing pages.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            if (!getSupportActionBar().isShowing()) {
                getSupportActionBar().show();
            }
            Utils.hideKeyboard(ForumViewerActivity.this);

        }

        @Override
        public void onPageSelected(int position) {


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private ForumPagerAdapter pagerAdapter;
    private ArrayList<Fragment> mFragments;
    private ArrayList<String> mtitles;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        t = ((MainApp) getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);

        setContentView(R.layout.activity_forum_viweer);

        mContext = this;


        // The launching intent must carry extras, or getExtras() returns null and this line
        // throws; a key that is missing only leaves its field null.
        parseId = getIntent().getExtras().getString("parseId");
        topicId = getIntent().getExtras().getString("topicId");
        topicDesc = getIntent().getExtras().getString("topicDesc");
        topicName = getIntent().getExtras().getString("topicName");

        toolbar = getSupportActionBar();


        toolbar = getSupportActionBar();
        toolbar.setShowHideAnimationEnabled(true);
        toolbar.setDisplayHomeAsUpEnabled(true);
        toolbar.setHomeButtonEnabled(true);
        toolbar.setElevation(0);

        toolbar.setTitle(topicName);
        toolbar.setSubtitle(topicDesc);


        //find pager view
        tabs = (NavigationTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.container);
        loading = (ProgressBar) findViewById(R.id.loading);


        //the fragments displayed in the pager
        mFragments = new ArrayList<>();
        mtitles = new ArrayList<>();


        // Both fragments get this same Bundle, so the value from Utils.getRandomInitials is drawn
        // once here and both pages receive the same one.
        Bundle fragBundle = new Bundle();
        fragBundle.putString("topicId", topicId);
        fragBundle.putString("topicName", topicName);
        fragBundle.putString("anonId", Utils.getRandomInitials());
        fragBundle.putString("parseId", parseId);

        forumFeedFragment = new ForumFeedFragment();
        forumFeedFragment.setArguments(fragBundle);

        forumSpaceFragment = new ForumSpaceFragment();
        forumSpaceFragment.setArguments(fragBundle);


        mFragments.add(forumFeedFragment);
        mtitles.add("Feed");

        mFragments.add(forumSpaceFragment);
        mtitles.add("Space");


        // These tab titles are set apart from mtitles and must stay in the same order as
        // mFragments, or a tab will select the wrong page.
        tabs.setTitles("Feed", "Space");

        //setup adapter
        pagerAdapter = new ForumPagerAdapter(mContext, mtitles, mFragments);

        //set pager
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0, false);
        // The limit is higher than the two pages, so once both have been created neither is
        // destroyed while the user swipes.
        viewPager.setOffscreenPageLimit(5);
        tabs.setViewPager(viewPager);

        // The listener is registered after setViewPager, so the tab strip already has the pager
        // attached when page events start arriving.
        tabs.setOnPageChangeListener(pageChangeListener);

        // The spinner is hidden as soon as setup finishes, and nothing in this class shows it
        // again.
        loading.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();

        // These calls run on every resume, including a return from another screen, so one visit
        // can add several points and views.
        Utils.incrementUserPoints(1);
        Utils.bumpTopicViewCount(parseId);
        Utils.sendUserViewTopic(parseId, topicId, topicName);


    }

    @Override
    public void onPause() {
        super.onPause();

    }


    @Override
    protected void onStop() {
        super.onStop();
        // Paired with reportActivityStart in onStart, so the analytics session covers only the
        // time the activity is visible.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);

    }

    @Override
    protected void onStart() {
        super.onStart();

        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    private boolean pushEnabled = false;
    /**
     * MENU_ADD is passed as the group and MENU_SUB as the item id, and only the item id is checked
     * in onOptionsItemSelected; with Menu.FIRST equal to 1 the id is 100.
     */
    private static final int MENU_ADD = Menu.FIRST;
    private static final int MENU_SUB = Menu.FIRST + 99;
    private Menu menu;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps the menu to a single toggle item no matter how often it is
        // prepared, and the stored menu reference lets the selection handler swap that item.
        menu.clear();
        this.menu = menu;

        // The stored preference is the only source of the toggle state, and it defaults to off for
        // a topic that has never been toggled.
        boolean push_enabled = Prefs.getBoolean("push_" + topicId, false);

        if (push_enabled) {
            pushEnabled = true;
            menu.add(MENU_ADD, MENU_SUB, 0, "Disable Notifications").setIcon(R.mipmap.ic_launcher);
        } else {
            pushEnabled = false;

            menu.add(MENU_ADD, MENU_SUB, 0, "Enable Notifications").setIcon(R.mipmap.ic_launcher);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up button finishes the activity, then still falls through to the switch and the
        // superclass call below.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        switch (item.getItemId()) {
            case MENU_SUB:
                // pushEnabled is not changed here; it is refreshed from the preference the next
                // time onPrepareOptionsMenu runs.
                if (pushEnabled) {
                    OneSignal.deleteTag(topicId);
                    menu.removeItem(MENU_SUB);
                    menu.add(MENU_ADD, MENU_SUB, 0, "Enable Notifications").setIcon(R.mipmap.ic_launcher);

                    Prefs.putBoolean("push_" + topicId, false);

                } else {
                    // The topic id is used as both tag key and value, and deleteTag above removes
                    // the same key.
                    OneSignal.sendTag(topicId, topicId);

                    menu.removeItem(MENU_SUB);
                    menu.add(MENU_ADD, MENU_SUB, 0, "Disable Notifications").setIcon(R.mipmap.ic_launcher);
                    Prefs.putBoolean("push_" + topicId, true);
                }

                break;
        }


        return super.onOptionsItemSelected(item);

    }

    public void showActionBar() {

    }

    public void hideActionBar() {

    }

    /**
     * Serves fragments that were built in advance from the lists it is given; getCount uses the
     * titles list, so titles and fragments must be the same length.
     */
    private class ForumPagerAdapter extends FragmentPagerAdapter {
        Context context;
        private ArrayList<String> titles;
        private ArrayList<Fragment> mFragments;

        public ForumPagerAdapter(Context context, ArrayList<String> strings, ArrayList<Fragment> fragments) {
            super(getSupportFragmentManager());
            this.context = context;
            titles = strings;
            mFragments = fragments;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }


        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the page's fragment is not already in the
            // fragment manager, so returning the stored instance is enough.
            return mFragments.get(position);
        }


    }

    ProgressBar loading;

    ViewPager viewPager;

    ValueAnimator mVaActionBar;
    int mToolbarHeight;

    int mAnimDuration = 300;
}
