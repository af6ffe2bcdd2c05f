/*
 * Runs the main tabbed screen: a ViewPager of five feed fragments that is built only after a
 * location fix, a location denial or a never-ask-again result. onCreate inflates the layout and
 * starts an advertising-id lookup. onResume asks MainHolderActivityPermissionsDispatcher for a
 * location fix when the last one is more than 30 minutes old. The first outcome calls setUpViews,
 * guarded by the null check on mFragments. Each resume also chains an IP lookup into a reverse
 * geocode of lastLocation, storing both results in Prefs and ParseManager, and rebuilds the
 * launcher shortcuts. hideActionBar and showActionBar animate the toolbar height through one
 * shared animator.
 */
package com.melbedex.pseudo.activity.app;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melbedex.pseudo.MainApp;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.activity.NewPostActivity;
import com.melbedex.pseudo.activity.location.ExploreMapPickerActivity;
import com.melbedex.pseudo.fragment.SpacesFragment;
import com.melbedex.pseudo.fragment.extras.AppExtraFragment;
import com.melbedex.pseudo.fragment.location_feeds.FavPostFragment;
import com.melbedex.pseudo.fragment.location_feeds.LocalPostFragment;
import com.melbedex.pseudo.fragment.location_feeds.WorldFeedFragment;
import com.melbedex.pseudo.model.area.AreaResponse;
import com.melbedex.pseudo.model.chat.ParseManager;
import com.melbedex.pseudo.model.ip.IpResponse;
import com.melbedex.pseudo.utils.RatingDialog;
import com.melbedex.pseudo.utils.Utils;
import com.gigamole.navigationtabstrip.NavigationTabStrip;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.parse.ParseAnalytics;
import com.pixplicity.easyprefs.library.Prefs;

import io.nlopez.smartlocation.OnActivityUpdatedListener;
import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import java.util.ArrayList;
import java.util.Date;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * Marks the activity for the permissions library; MainHolderActivityPermissionsDispatcher sends
 * each request and each result to the annotated methods further down.
 */
@RuntimePermissions
public class MainHolderActivity extends BaseActivity {


    Context mContext;

    NavigationTabStrip tabs;
    ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    private ArrayList<Fragment> mFragments;
    private ArrayList<String> mtitles;

    LocalPostFragment localPostFragment;
    FavPostFragment favPostFragment;
    SpacesFragment spacesFragment;
    AppExtraFragment appExtraFragment;
    WorldFeedFragment worldFeedFragment;


    ProgressBar loading;

    /**
     * Set on every fix and returned by getLastLocation; it stays null until the first fix arrives.
     */
    Location lastLocation;
    /**
     * Epoch milliseconds of the last fix. Starting at 0 makes the first onResume always ask for a
     * location.
     */
    long lastLocUpdate = 0;

    String android_id;

    /**
     * Set to true by either denial handler. Once true, onResume stops calling the dispatcher for
     * the rest of this activity instance.
     */
    boolean didDeny = false;

    Toolbar toolbar;
    /**
     * The toolbar's full height, captured on the first hide. It is 0 until then, and showActionBar
     * animates up to this value.
     */
    int mToolbarHeight;
    /**
     * One animator shared by hide and show, so the isRunning checks in both methods see each
     * other's animation.
     */
    ValueAnimator mVaActionBar;
    int mAnimDuration = 300;

    public void hideActionBar()
    {
        // The height is captured only once, because after a collapse toolbar.getHeight() would
        // return 0 and the full height would be lost.
        if(mToolbarHeight == 0)
        {
            mToolbarHeight = toolbar.getHeight();
        }

        // A request is ignored while any animation is still running, so a hide and a show never
        // drive the height at the same time.
        if(mVaActionBar == null || !mVaActionBar.isRunning())
        {
            mVaActionBar = ValueAnimator.ofInt(mToolbarHeight, 0);

            mVaActionBar.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the interpolated height into the layout params, and
                    // requestLayout applies it. Example: over 300 ms the height steps from
                    // mToolbarHeight down to 0.
                    toolbar.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    toolbar.requestLayout();
                }
            });

            mVaActionBar.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The action bar is hidden only after the height reaches 0, so isShowing()
                    // turns false at the end of the collapse. The page listener relies on that
                    // value.
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().hide();
                    }
                }
            });

            mVaActionBar.setDuration(mAnimDuration);
            mVaActionBar.start();
        }
    }

    public void showActionBar()
    {
        if(mVaActionBar == null || !mVaActionBar.isRunning())
        {
            mVaActionBar = ValueAnimator.ofInt(0, mToolbarHeight);

            mVaActionBar.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    toolbar.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    toolbar.requestLayout();
                }
            });

            mVaActionBar.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The action bar is shown at the start, so it stays visible while its height
                    // grows from 0.
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().show();
                    }
                }
            });

            mVaActionBar.setDuration(mAnimDuration);
            mVaActionBar.start();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The intro is started on top, but this activity still finishes creating underneath it.
        // The flag is only read here.
        if(!Prefs.getBoolean("shown_intro", false))
        {
            Intent intro = new Intent(this, IntroFlowActivity.class);
            startActivity(intro);
        }

        // The theme must be set before super.onCreate so that it applies to the views inflated by
        // setContentView.
        setTheme(R.style.PseudoAppTheme);
        super.onCreate(savedInstanceState);

        t = ((MainApp)this.getApplication()).getTracker(
                MainApp.TrackerName.APP_TRACKER);

        setContentView(R.layout.activity_main_holder);

        mContext = this;
        ParseAnalytics.trackAppOpenedInBackground(getIntent());
        // The device's ANDROID_ID is stored under "id" and is sent as the label of every analytics
        // event in this class.
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Prefs.putString("id", android_id);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar was called on the
        // line above.
        getSupportActionBar().setShowHideAnimationEnabled(true);

        tabs = (NavigationTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.container);
        loading = (ProgressBar) findViewById(R.id.loading);



        //Try grabbing id attempt early
        try
        {
            // The lookup runs only when no id is stored yet. Any failure inside this block is
            // swallowed so that onCreate still completes.
            if(Prefs.getString("userAdId", null) == null)
            {
                if(Build.MANUFACTURER.equals("Amazon"))
                {
                    ContentResolver cr = getContentResolver();
                    // The default of 2 applies when the setting is missing, so an id is stored
                    // only when the setting is explicitly 0.
                    int limitAdTracking = Settings.Secure.getInt(cr, "limit_ad_tracking", 2);
                    if (limitAdTracking == 0) {
                        Prefs.putString("userAdId", Settings.Secure.getString(cr, "advertising_id"));
                    }
                }
                else
                {


                    // AdvertisingIdClient blocks, so the lookup runs on the AsyncTask's background
                    // thread. A single AsyncTask instance can be executed only once.
                    task.execute();
                }
            }
        }
        catch (Exception e){}

    }

    /**
     * One task per activity instance. onPause cancels it, and a cancelled task skips
     * onPostExecute.
     */
    AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
        @Override
        protected String doInBackground(Void... params) {
            AdvertisingIdClient.Info idInfo = null;
            try
            {
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
            }
            catch (GooglePlayServicesNotAvailableException e) {
                // Google Play services is not available entirely.
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // If the lookup threw, idInfo is still null, and the caught NullPointerException
            // leaves advertId null.
            String advertId = null;
            try{
                advertId = idInfo.getId();
            }catch (NullPointerException e){
                e.printStackTrace();
            }

            return advertId;
        }

        @Override
        protected void onPostExecute(String advertId) {

            try
            {
                // Runs on the main thread with the lookup result, which may be null.
                Prefs.putString("userAdId", advertId);

            }
            catch (Exception e){}

        }
    };



    /**
     * Builds the five tabs in a fixed order. The index of each fragment in mFragments must match
     * its index in mtitles and in the tab titles.
     */
    public void setUpViews()
    {

        mFragments = new ArrayList<>();
        mtitles = new ArrayList<>();

        localPostFragment = new LocalPostFragment();
        favPostFragment = new FavPostFragment();
        appExtraFragment = new AppExtraFragment();
        spacesFragment = new SpacesFragment();
        worldFeedFragment = new WorldFeedFragment();

        mFragments.add(worldFeedFragment);
        mtitles.add(getString(R.string.tab_world));

        mFragments.add(localPostFragment);
        mtitles.add(getString(R.string.tab_local));

        mFragments.add(spacesFragment);
        mtitles.add(getString(R.string.tab_spaces));

        mFragments.add(appExtraFragment);
        mtitles.add(getString(R.string.tab_extra));

        mFragments.add(favPostFragment);
        mtitles.add(getString(R.string.tab_fav));

        // These titles must stay in the same order as mtitles, because the strip and the pager are
        // matched by index.
        tabs.setTitles(
                getString(R.string.tab_world),
                getString(R.string.tab_local),
                getString(R.string.tab_spaces),
                getString(R.string.tab_extra),
                getString(R.string.tab_fav)
        );


        pagerAdapter = new TabPagerAdapter(mContext, mtitles, mFragments);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setCurrentItem(0, false);
        // A limit of 5 keeps all five pages' fragments in memory instead of destroying them when
        // the user scrolls away.
        viewPager.setOffscreenPageLimit(5);

        tabs.setViewPager(viewPager);
        // Page changes are forwarded through the tab strip to pageChangeListener.
        tabs.setOnPageChangeListener(pageChangeListener);




        // The spinner shown by onResume is hidden once the tabs exist.
        loading.setVisibility(View.GONE);


        // A new dialog is built each time views are set up. A chosen rating goes to
        // Utils.sendUserRating together with the threshold result, and submitted feedback is sent
        // before a thank-you toast.
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .icon(ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher))
                .session(5)
                .threshold(3)
                .title(getString(R.string.rate_title))
                .titleTextColor(R.color.google_now_text_color)
                .positiveButtonText(getString(R.string.rate_posi))
                .negativeButtonText(getString(R.string.rate_neg))
                .positiveButtonTextColor(R.color.google_now_text_color)
                .negativeButtonTextColor(R.color.google_now_text_color)
                .formTitle(getString(R.string.rate_form_title))
                .formHint(getString(R.string.rate_form_hint))
                .formSubmitText(getString(R.string.rate_form_submit))
                .formCancelText(getString(R.string.rate_form_cancel))
                .ratingBarColor(R.color.colorAccent)
                .onRatingChanged(new RatingDialog.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean thresholdCleared) {
                        Utils.sendUserRating(rating, thresholdCleared);
                    }
                })

                .onRatingBarFormSumbit(new RatingDialog.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        Utils.sendUserFeedback(feedback);
                        Toast.makeText(mContext, getString(R.string.rate_send_thanks), Toast.LENGTH_SHORT).show();
                    }
                }).build();

        ratingDialog.show();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // 1800000 ms is 30 minutes. Example: a fix 20 minutes ago gives 1,200,000, which is not
        // greater, so the spinner is hidden and no request is made.
        if((new Date().getTime() - lastLocUpdate) > 1800000) //more than half an hour
        {
            loading.setVisibility(View.VISIBLE);
            // After a denial, the user is not prompted again on every resume. The spinner is
            // simply hidden.
            if(!didDeny)
            {
                MainHolderActivityPermissionsDispatcher.setUpThingsWithCheck(MainHolderActivity.this);
            }
            else
            {
                loading.setVisibility(View.GONE);
            }
        }else{
            loading.setVisibility(View.GONE);
        }

        // Every resume adds one point and refreshes the profile, whether or not a new fix is
        // requested.
        Utils.incrementUserPoints(1);
        Utils.updateUserProfile();

        Utils.sendAnalyticEvent(t,"App_Load","Resumed", android_id, new Date().getTime());
        // Runs on every resume, independent of the 30-minute location check.
        getNetworkData();

        // ShortcutManager requires API 25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try
            {

                ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
                // All shortcuts are cleared and rebuilt, so the favourite shortcut appears or
                // disappears with the current value of fav_loc_lat.
                shortcutManager.removeAllDynamicShortcuts();

                ArrayList<ShortcutInfo> shortcutInfos = new ArrayList<>();

                //Explore Map
                Intent explore = new Intent(mContext, ExploreMapPickerActivity.class);
                explore.setAction("com.melbedex.pseudo.activity.location.ExploreMapPickerActivity");

                ShortcutInfo shortcutExplore = new ShortcutInfo.Builder(this, "explore")
                        .setShortLabel("Explore")
                        .setLongLabel("Explore pseudo around the world!" )
                        .setIcon(Icon.createWithResource(mContext, R.mipmap.ic_evil_circle))
                        .setIntent(explore)
                        .build();
                shortcutInfos.add(shortcutExplore);

                // A stored latitude of 0, which is also the default, is treated as no favourite
                // location.
                if(Prefs.getDouble("fav_loc_lat",0) != 0)
                {
                    //Post to fav spot
                    Intent favPost = new Intent(mContext, NewPostActivity.class);
                    favPost.setAction("com.melbedex.pseudo.activity.NewPostActivity");
                    favPost.putExtra("type","post_fav_shortcut");

                    ShortcutInfo shortcutFav = new ShortcutInfo.Builder(this, "post_fav")
                            .setShortLabel("Fav Post")
                            .setLongLabel("Post to your fav feed!" )
                            .setIcon(Icon.createWithResource(mContext, R.mipmap.ic_fav_circle))
                            .setIntent(favPost)
                            .build();

                    shortcutInfos.add(shortcutFav);
                }


                //Post to local
                Intent localPost = new Intent(mContext, NewPostActivity.class);
                localPost.setAction("com.melbedex.pseudo.activity.NewPostActivity");
                localPost.putExtra("type","post_local_shortcut");

                ShortcutInfo shortcut = new ShortcutInfo.Builder(this, "post_local")
                        .setShortLabel("Local Post")
                        .setLongLabel("Post to your local feed!" )
                        .setIcon(Icon.createWithResource(mContext, R.mipmap.ic_local_circle))
                        .setIntent(localPost)
                        .build();
                shortcutInfos.add(shortcut);

                // Publishes two or three shortcuts, in the order explore, then favourite if
                // present, then local. Any failure is only logged.
                shortcutManager.setDynamicShortcuts(shortcutInfos);
            }
            catch (Exception e)
            {
                Log.e("pseudo", e.toString());
            }
        }
    }

    @Override
    public void onPause() {
        try
        {
            // cancel(true) interrupts the background lookup if it is still running. Exceptions are
            // ignored so that super.onPause always runs.
            if(!task.isCancelled())
            {
                task.cancel(true);
            }
        }
        catch (Exception e){}
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with reportActivityStart in onStart so that the analytics session covers the
        // visible period.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    /**
     * Serves fragments by index from the shared lists. getCount uses titles, so both lists must
     * have the same length.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter
    {
        Context context;
        private ArrayList<String> titles;
        private ArrayList<Fragment> mFragments;

        public TabPagerAdapter(Context context, ArrayList<String> strings, ArrayList<Fragment> fragments)
        {
            super(getSupportFragmentManager());
            this.context = context;
            this.titles = strings;
            this.mFragments = fragments;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) { return titles.get(position);  }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Any scroll shows the action bar immediately through the support action bar, not
            // through showActionBar's animation.
            if (!getSupportActionBar().isShowing())
                getSupportActionBar().show();
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    //RUNTIME PERMISSION STUFF
    //-------------------------------------------------
    public Location getLastLocation()
    {
        // Null until setUpThings receives its first fix.
        return this.lastLocation;
    }

    public void getLocation()
    {
        // Goes through the dispatcher directly, so it is not subject to the 30-minute check or the
        // didDeny flag that onResume applies.
        MainHolderActivityPermissionsDispatcher.setUpThingsWithCheck(MainHolderActivity.this);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // The library needs the raw result to decide which annotated method to call.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // NOTE: delegate the permission handling to generated method
        MainHolderActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }


    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void setUpThings()
    {
        Utils.sendAnalyticEvent(t,"Location","Approved", android_id, new Date().getTime());
        SmartLocation.with(mContext).location(new LocationGooglePlayServicesWithFallbackProvider(mContext)).config(LocationParams.NAVIGATION).oneFix().start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                // Every field of the fix is stored in Prefs under "last_loc_" keys.
                Prefs.putDouble("last_loc_lat", location.getLatitude());
                Prefs.putDouble("last_loc_lon", location.getLongitude());
                Prefs.putDouble("last_loc_alt", location.getAltitude());
                Prefs.putFloat("last_loc_accu", location.getAccuracy());
                Prefs.putFloat("last_loc_speed", location.getSpeed());
                Prefs.putFloat("last_loc_bear", location.getBearing());
                Prefs.putString("last_loc_prov", location.getProvider());
                // isFromMockProvider is available from API 18.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                {
                    Prefs.putBoolean("last_loc_ismock", location.isFromMockProvider());
                }


                // Only the first outcome builds the tabs; later fixes reuse the existing
                // fragments.
                if(mFragments == null)
                {
                    setUpViews();
                }

                lastLocation = location;
                // This timestamp restarts the 30-minute window that onResume checks.
                lastLocUpdate = new Date().getTime();
                loading.setVisibility(View.GONE);

                try {
                    // Failures while handing the fix to the fragments are logged, so the Play
                    // services step below still runs.
                    localPostFragment.setLocation(location);
                    spacesFragment.setLocation(location);
                }
                catch (Exception e){
                    Log.e("pseudo", e.toString());
                }


                // Activity recognition is attempted only when Play services is available, and that
                // result is also stored.
                boolean hasPlay = Utils.isGooglePlayServicesAvailable(MainHolderActivity.this);
                Prefs.putBoolean("hasPlay", hasPlay);
                if(hasPlay)
                {
                   getUserActivityInfo();
                }
            }
        });
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showDeniedForLocation()
    {
        // The tabs are still built, and both location-based fragments receive a null location.
        didDeny = true;

        if(mFragments == null)
        {
            setUpViews();
        }


        Utils.sendAnalyticEvent(t,"Location","Denied", android_id, new Date().getTime());
        try{
            localPostFragment.setLocation(null);
            spacesFragment.setLocation(null);

        }catch (Exception e){}
        loading.setVisibility(View.GONE);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showNeverAgainPerm()
    {
        // Same as showDeniedForLocation, but the analytics event is tagged "Denied_Never".
        didDeny = true;

        if(mFragments == null)
        {
            setUpViews();
        }

        Utils.sendAnalyticEvent(t,"Location","Denied_Never", android_id, new Date().getTime());
        try{
            localPostFragment.setLocation(null);
            spacesFragment.setLocation(null);

        }catch (Exception e){}
        loading.setVisibility(View.GONE);
    }



    //-------------------------------------------------

    private void getUserActivityInfo()
    {
        SmartLocation.with(mContext).activity().get().start(new OnActivityUpdatedListener() {
            @Override
            public void onActivityUpdated(DetectedActivity detectedActivity) {
                // Updates stop after the first detected activity, so this is a one-shot reading.
                SmartLocation.with(mContext).activity().stop();

                ParseManager.updateUserActivity(detectedActivity);
            }
        });
    }

    private void getNetworkData()
    {
        try
        {
            // Every path, whether success, request error or a thrown exception, continues to
            // getLocalData, so the reverse geocode runs either way.
            Ion.with(mContext)
                    .load("http://ip-api.com/json/")
                    .as(new TypeToken<IpResponse>(){}).setCallback(new FutureCallback<IpResponse>() {
                @Override
                public void onCompleted(Exception e, IpResponse ipResponse) {

                    if(e != null)
                    {
                        getLocalData();
                    }
                    else
                    {
                        //Save network data locally

                        Prefs.putString("network_data", Utils.gson.toJson(ipResponse));

                        //Save network data remotely
                        ParseManager.updateUserIp(ipResponse);

                        getLocalData();
                    }

                }
            });
        }
        catch (Exception e)
        {
            getLocalData();
        }
    }

    private void getLocalData()
    {

        try
        {
            // The point comes from lastLocation. Before any fix it is null, getLatitude throws,
            // and the outer catch still refreshes the profile.
            String url = "https://search.mapzen.com/v1/reverse?api_key=YOUR_MAPZEN_API_KEY&point.lat="
                    + lastLocation.getLatitude()+"&point.lon="+lastLocation.getLongitude();
            Ion.with(mContext)
                    .load(url).asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String jsonContent) {

                    if(e != null)
                    {
                        Log.e("geo", e.toString());
                        // The profile is refreshed on both outcomes.
                        Utils.updateUserProfile();
                    }
                    else
                    {
                        //Save local data locally
                        Prefs.putString("local_data", jsonContent);
                        Utils.updateUserProfile();

                        //Save local data remotely
                        try {
                            // Only the first returned feature is sent. Parse errors and an empty
                            // feature list are ignored.
                            ParseManager.updateUserArea(Utils.gson.fromJson(jsonContent, AreaResponse.class).features.get(0));
                        }
                        catch (Exception ee){}
                    }
                }
            });
        }
        catch (Exception e)
        {
            Utils.updateUserProfile();
        }
    }
}
