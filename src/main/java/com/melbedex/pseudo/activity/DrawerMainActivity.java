/*
 * Runs the main screen: a navigation drawer whose entries swap section fragments into one
 * container under an animated toolbar. onResume starts the location permission flow through the
 * dispatcher when the last fix is over 30 minutes old and permission was not refused. A granted
 * fix is stored, then setUpViews builds the drawer and fragments once; a refusal, or location
 * services being off, builds them with no fix. Every resume also fetches IP details, which chains
 * into a reverse-geocode lookup of lastLocation, and rebuilds the launcher shortcuts.
 * locationFeedsFragment doubles as the "views already built" flag, and didDeny and lastLocUpdate
 * decide whether a resume asks for location again.
 */
package com.melbedex.pseudo.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.app.IntroFlowActivity;
import com.melbedex.pseudo.activity.location.ExploreMapPickerActivity;
import com.melbedex.pseudo.fragment.RecastHolderFragment;
import com.melbedex.pseudo.fragment.SpacesFragment;
import com.melbedex.pseudo.fragment.cityaide.CityAideHolderFragment;
import com.melbedex.pseudo.fragment.extras.AppExtraFragment;
import com.melbedex.pseudo.fragment.forum.ForumHolderFragment;
import com.melbedex.pseudo.fragment.location_feeds.LocationFeedsFragment;
import com.melbedex.pseudo.model.area.AreaResponse;
import com.melbedex.pseudo.model.chat.ParseManager;
import com.melbedex.pseudo.model.ip.IpResponse;
import com.melbedex.pseudo.utils.RatingDialog;
import com.melbedex.pseudo.utils.Utils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.pixplicity.easyprefs.library.Prefs;

import io.nlopez.smartlocation.OnActivityUpdatedListener;
import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class DrawerMainActivity extends BaseActivity {

    private static final int PROFILE_SETTING = 100000;
    Context mContext;
    IProfile profile;
    Toolbar toolbar;
    Bundle savedState;

    String android_id;
    Location lastLocation;
    AppExtraFragment appExtraFragment;
    CityAideHolderFragment cityAideFragment;
    LocationFeedsFragment locationFeedsFragment;
    SpacesFragment spacesFragment;
    ForumHolderFragment forumHolderFragment;
    RecastHolderFragment recastHolderFragment;

    /**
     * Both drawer objects stay null until setUpViews runs, which is why onSaveInstanceState and
     * onBackPressed must cope with null.
     */
    private AccountHeader headerResult = null;
    private Drawer result = null;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Bind(R.id.frame_container) FrameLayout frameLayout;
    @Bind(R.id.loading) public LottieAnimationView loading;

    /**
     * Epoch milliseconds of the last location fix. Starting at 0 makes the first onResume always
     * see a gap of more than 30 minutes, so it always asks for a fix.
     */
    long lastLocUpdate = 0;
    /**
     * Set by either denial callback. Once true, onResume skips the permission request for the rest
     * of this activity instance.
     */
    boolean didDeny = false;

    /**
     * Toolbar height in pixels, read on the first hideActionBar call and reused as the target
     * height when showing the bar.
     */
    int mToolbarHeight;
    ValueAnimator mVaActionBar;
    int mAnimDuration = 300;

    /**
     * Shrinks the toolbar height to 0 over mAnimDuration ms and hides the support action bar only
     * when the animation ends, so the bar collapses smoothly instead of vanishing at once.
     */
    public void hideActionBar(){

        // The height is cached only while it is still 0. After the first hide the toolbar measures
        // 0, so reading it again would lose the real height.
        if (mToolbarHeight == 0) {
            mToolbarHeight = toolbar.getHeight();
        }

        // A call that arrives while either animation is still running is ignored. For example,
        // showActionBar during a hide does nothing, and the bar stays hidden.
        if (mVaActionBar == null || !mVaActionBar.isRunning()) {
            mVaActionBar = ValueAnimator.ofInt(mToolbarHeight, 0);
            mVaActionBar.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    toolbar.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                    toolbar.requestLayout();
                }
            });

            mVaActionBar.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().hide();
                    }
                }
            });

            mVaActionBar.setDuration(mAnimDuration);
            mVaActionBar.start();
        }

    }

    /**
     * Reverse of hideActionBar: the bar is shown at the start so the toolbar is visible while its
     * height grows from 0 back to mToolbarHeight. If no hide has run yet, mToolbarHeight is still
     * 0 and the animation runs from 0 to 0.
     */
    public void showActionBar(){


        if (mVaActionBar == null || !mVaActionBar.isRunning()) {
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
    protected void onCreate(Bundle savedInstanceState) {

        // The intro screen is started on top while this activity keeps creating itself underneath,
        // so it is there when the intro finishes. The flag is read here but not set in this
        // activity.
        if (!Prefs.getBoolean("shown_intro", false)) {
            Intent intro = new Intent(this, IntroFlowActivity.class);
            startActivity(intro);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_main);
        ButterKnife.bind(this);
        mContext = this;
        savedState = savedInstanceState;

        // The device id is kept for analytics events and also saved to preferences under "id".
        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        Prefs.putString("id", android_id);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("--");

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.disallowAddToBackStack();

    }

    /**
     * Replaces the container content with the given section and records the change on the back
     * stack. The previous entry is popped first so earlier sections do not pile up on the stack.
     */
    private void swapFragment(Fragment fragment) {
        // Tapping the section that is already shown leaves it shown.
        if (fragment == fragmentManager.findFragmentById(R.id.frame_container)) {
            return;
        }
        try {
            fragmentManager.popBackStack();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame_container, fragment).addToBackStack(null).commit();
        } catch(IllegalStateException e) {

        }

    }


    /**
     * Builds every section fragment, the account header, the drawer and the rating dialog. Callers
     * run it at most once per activity instance by checking that locationFeedsFragment is still
     * null. The fragments are created up front and reused, so switching sections keeps the same
     * instances and the same-fragment check in swapFragment works.
     */
    private void setUpViews(final Bundle savedInstanceState, Location location) {

        locationFeedsFragment = new LocationFeedsFragment();
        spacesFragment = new SpacesFragment();
        cityAideFragment = new CityAideHolderFragment();
        forumHolderFragment = new ForumHolderFragment();
        recastHolderFragment = new RecastHolderFragment();
        appExtraFragment = new AppExtraFragment();

        profile = new ProfileDrawerItem()
                .withName("#gopseudo")
                .withEmail("feeds.example")
                .withIcon(R.mipmap.ic_launcher)
                .withIdentifier(100);

        headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(true)
                .withCompactStyle(true)
                .withHeaderBackground(R.mipmap.ic_score_bg)
                .addProfiles(
                        profile
                )
                .withOnAccountHeaderListener(new AccountHeader.OnAccountHeaderListener() {
                    @Override
                    public boolean onProfileChanged(View view, IProfile profile, boolean current) {
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();


        // Identifiers, not list positions, drive the click handler. The list order is 1, 2, 8, 3,
        // 4 and then optionally 5, and the footer item uses 7.
        List<IDrawerItem> drawerItems = new ArrayList<>();

        drawerItems.add(
                new PrimaryDrawerItem()
                        .withName(getString(R.string.name_feeds))
                        .withIcon(R.mipmap.ic_network)
                        .withIdentifier(1).withSelectable(true));

        drawerItems.add(
                new PrimaryDrawerItem()
                        .withName(getString(R.string.tab_spaces))
                        .withIcon(R.mipmap.ic_new)
                        .withIdentifier(2).withSelectable(true));

        drawerItems.add(
                new PrimaryDrawerItem()
                        .withName("CityAide")
                        .withIcon(R.mipmap.ic_rate_us)
                        .withIdentifier(8).withSelectable(true));

        drawerItems.add(
                new PrimaryDrawerItem()
                        .withName(getString(R.string.name_topics))
                        .withIcon(R.mipmap.ic_radar)
                        .withIdentifier(3).withSelectable(true));

        drawerItems.add(
                new PrimaryDrawerItem()
                        .withName("reCast")
                        .withIcon(R.mipmap.ic_film)
                        .withIdentifier(4).withSelectable(true));

        // The talkGov entry is only offered for US locations
        try {
            // local_data is the raw reverse-geocode JSON saved by getLocalData. That request
            // completes asynchronously, so this check sees whatever an earlier lookup stored,
            // possibly one from a previous session. Missing or malformed data just leaves the
            // entry out, because the catch swallows the error.
            if (Prefs.getString("local_data", null) != null) {
                AreaResponse areaResponse = Utils.gson.fromJson(Prefs.getString("local_data", null), new TypeToken<AreaResponse>() {
                }.getType());
                if (areaResponse.features.size() > 0 && TextUtils.equals("United States", areaResponse.features.get(0).properties.country)) {
                    drawerItems.add(
                            new PrimaryDrawerItem()
                                    .withName("talkGov")
                                    .withIcon(R.mipmap.ic_state)
                                    .withIdentifier(5).withSelectable(false));
                }
            }

        } catch (Exception e) {

        }

        result = new DrawerBuilder()
                .withActivity(this)
                .withToolbar(toolbar)
                .withHasStableIds(true)
                .withAccountHeader(headerResult)
                .withDrawerItems(drawerItems)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Each section entry sets the toolbar title and elevation before swapping.
                        // Feeds, topics and CityAide use elevation 0; spaces, reCast and extras
                        // use 10.
                        if (drawerItem != null) {
                            if (drawerItem.getIdentifier() == 1) {
                                getSupportActionBar().setTitle(getString(R.string.name_feeds) + " - #gopseudo");
                                getSupportActionBar().setElevation(0);
                                swapFragment(locationFeedsFragment);
                            } else if (drawerItem.getIdentifier() == 2) {
                                getSupportActionBar().setTitle(getString(R.string.tab_spaces) + " - #gopseudo");
                                getSupportActionBar().setElevation(10);
                                swapFragment(spacesFragment);
                            } else if (drawerItem.getIdentifier() == 3) {
                                getSupportActionBar().setTitle(getString(R.string.name_topics) + " - #gopseudo");
                                getSupportActionBar().setElevation(0);
                                swapFragment(forumHolderFragment);
                            } else if (drawerItem.getIdentifier() == 4) {
                                getSupportActionBar().setTitle("reCast - #gopseudo");
                                getSupportActionBar().setElevation(10);
                                swapFragment(recastHolderFragment);
                            } else if (drawerItem.getIdentifier() == 5) {
                                // Opens the companion package if it is installed, otherwise opens
                                // its store page through Utils.urlIntent.
                                if (Utils.isPackageInstalled("co.gopseudo.civicmatters", mContext.getPackageManager())) {
                                    Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage("co.gopseudo.civicmatters");
                                    mContext.startActivity(launchIntent);
                                } else {
                                    Utils.urlIntent(mContext, "https://play.google.com/store/apps/details?id=co.gopseudo.civicmatters");
                                }
                            } else if (drawerItem.getIdentifier() == 7) {
                                getSupportActionBar().setTitle(getString(R.string.tab_extra) + " - #gopseudo");
                                getSupportActionBar().setElevation(10);
                                swapFragment(appExtraFragment);
                            } else if (drawerItem.getIdentifier() == 8) {
                                getSupportActionBar().setTitle("CityAide - #gopseudo");
                                getSupportActionBar().setElevation(0);
                                swapFragment(cityAideFragment);
                            }
                        }

                        // Returning false hands the click back to the drawer for its default
                        // handling instead of marking it as fully consumed here.
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .withShowDrawerOnFirstLaunch(true)
                .build();

        // The extras entry sits in the sticky footer rather than the main list, but it goes
        // through the same click listener under identifier 7.
        result.addStickyFooterItem(new PrimaryDrawerItem().withName(getString(R.string.tab_extra)).withIcon(R.mipmap.ic_evil_logo).withIdentifier(7).withSelectable(true));

        // Only on a fresh start: selecting identifier 1 with the second argument true fires the
        // click listener, which shows the feeds section. On a restore, the drawer and the fragment
        // manager bring back the previous state instead.
        if (savedInstanceState == null) {
            result.setSelection(1, true);
            headerResult.setActiveProfile(profile);
        }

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
                })
                .build();

        // Shown from setUpViews, so it runs once per activity instance. The builder settings
        // decide whether the dialog actually appears.
        ratingDialog.show();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Refresh the location when the last fix is older than 30 minutes
        if(new Date().getTime()-lastLocUpdate > 1800000){
            loading.setVisibility(View.VISIBLE);

            // After a denial the spinner, which was just made visible, is hidden again at once,
            // and no permission dialog is shown on this or any later resume.
            if(!didDeny) {
                loading.setVisibility(View.VISIBLE);
                DrawerMainActivityPermissionsDispatcher.setUpThingsWithCheck(this);
            } else {
                loading.setVisibility(View.GONE);
            }
        } else {
            loading.setVisibility(View.GONE);
        }

        Utils.incrementUserPoints(1);
        Utils.updateUserProfile();
        Utils.sendAnalyticEvent(t,"App_Load","Resumed",android_id,new Date().getTime());

        // Runs on every resume whether or not a new fix was requested. Its callback always ends in
        // getLocalData.
        getNetworkData();

        // ShortcutManager first exists at API 25 (N_MR1). The whole dynamic shortcut set is
        // cleared and rebuilt on each resume, so it always matches the current favourite-location
        // state. Any failure is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);

                shortcutManager.removeAllDynamicShortcuts();

                ArrayList<ShortcutInfo> shortcutInfos = new ArrayList<>();

                Intent explore = new Intent(mContext, ExploreMapPickerActivity.class);
                // Shortcut intents need an action set, or ShortcutInfo.Builder rejects them, so
                // each intent gets one even though it targets an explicit class.
                explore.setAction("com.melbedex.pseudo.activity.location.ExploreMapPickerActivity");
                ShortcutInfo shortcutExplore =
                        new ShortcutInfo.Builder(this, "explore")
                                .setShortLabel("Explore")
                                .setLongLabel("Explore pseudo around the world!")
                                .setIcon(Icon.createWithResource(mContext, R.mipmap.ic_evil_circle))
                                .setIntent(explore)
                                .build();

                shortcutInfos.add(shortcutExplore);

                // A stored favourite latitude of 0, which is also the default when none is saved,
                // leaves out the fav shortcut. The set then has two entries, explore and local,
                // instead of three.
                if (Prefs.getDouble("fav_loc_lat", 0) != 0) {
                    Intent favPost = new Intent(mContext, NewPostActivity.class);
                    favPost.setAction("com.melbedex.pseudo.activity.NewPostActivity");
                    favPost.putExtra("type", "post_fav_shortcut");
                    ShortcutInfo shortcutFav =
                            new ShortcutInfo.Builder(this, "post_fav")
                                    .setShortLabel("Fav Post")
                                    .setLongLabel("Post to your fav feed!")
                                    .setIcon(Icon.createWithResource(mContext, R.mipmap.ic_fav_circle))
                                    .setIntent(favPost)
                                    .build();

                    shortcutInfos.add(shortcutFav);
                }

                Intent localPost = new Intent(mContext, NewPostActivity.class);
                localPost.setAction("com.melbedex.pseudo.activity.NewPostActivity");
                localPost.putExtra("type", "post_local_shortcut");
                ShortcutInfo shortcut =
                        new ShortcutInfo.Builder(this, "post_local")
                                .setShortLabel("Local Post")
                                .setLongLabel("Post to your local feed!")
                                .setIcon(Icon.createWithResource(mContext, R.mipmap.ic_local_circle))
                                .setIntent(localPost)
                                .build();

                shortcutInfos.add(shortcut);

                shortcutManager.setDynamicShortcuts(shortcutInfos);
            } catch (Exception e) {
                Log.e("pseudo", e.toString());
            }
        }

    }

    AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
        @Override
        protected String doInBackground(Void... params) {
            AdvertisingIdClient.Info idInfo = null;
            try {
                idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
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
            try {
                Prefs.putString("userAdId", advertId);
            } catch (Exception e) {

            }

        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        try {
            // result and headerResult are null until setUpViews has run. In that case the
            // exception is swallowed and the bundle goes to super without drawer state, and the
            // activity's own state is still saved.
            outState = result.saveInstanceState(outState);
            //add the values which need to be saved from the accountHeader to the bundle
            outState = headerResult.saveInstanceState(outState);
        } catch (Exception e) {

        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer before leaving the screen. The shown section is not popped
        // off the back stack, which would leave the screen empty.
        if (result != null && result.isDrawerOpen()) {
            result.closeDrawer();
        } else {
            // A null result, meaning the views were never built, also goes straight to finish.
            finish();
        }
    }

    /**
     * Null until the first successful fix, and it stays null after a denial or while location
     * services are off.
     */
    public Location getLastLocation() {
        return lastLocation;
    }

    /**
     * Lets other code ask for a fresh location. Unlike onResume, it does not check didDeny, so the
     * permission flow runs again even after a refusal.
     */
    public void getLocation() {
        loading.setVisibility(View.VISIBLE);
        DrawerMainActivityPermissionsDispatcher.setUpThingsWithCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dispatcher matches the grant results to the annotated methods: setUpThings on grant,
        // showDeniedForLocation on refusal, showNeverAgainPerm when the user chose never to be
        // asked again.
        DrawerMainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission({"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    void setUpThings() {
        Utils.sendAnalyticEvent(t,"Location","Approved",android_id,new Date().getTime());
        // With location services off no fix ever comes, so the views are built without one, as
        // after a denial; onResume asks again.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // lastLocUpdate is left unchanged on this path, so the next resume still counts the fix as
        // stale.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (locationFeedsFragment == null) {
                setUpViews(savedState, null);
            }
            loading.setVisibility(View.GONE);
            return;
        }
        // oneFix delivers a single update and then stops, so this callback runs at most once per
        // request.
        SmartLocation.with(mContext).location(new LocationGooglePlayServicesWithFallbackProvider(mContext)).config(LocationParams.NAVIGATION).oneFix().start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                Prefs.putDouble("last_loc_lat", location.getLatitude());
                Prefs.putDouble("last_loc_lon", location.getLongitude());
                Prefs.putDouble("last_loc_alt", location.getAltitude());
                Prefs.putFloat("last_loc_accu", location.getAccuracy());
                Prefs.putFloat("last_loc_speed", location.getSpeed());
                Prefs.putFloat("last_loc_bear", location.getBearing());
                Prefs.putString("last_loc_prov", location.getProvider());
                // isFromMockProvider exists from API 18 (JELLY_BEAN_MR2). On older devices the
                // previously stored last_loc_ismock value is left as it was.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR2)
                    Prefs.putBoolean("last_loc_ismock", location.isFromMockProvider());
                // lastLocation must be set before getLocalData, which builds its lookup from this
                // field.
                lastLocation = location;

                getLocalData();
                // Stamping the time here means resumes within the next 30 minutes will not request
                // location again.
                lastLocUpdate = new Date().getTime();
                loading.setVisibility(View.GONE);

                if (locationFeedsFragment == null) {
                    setUpViews(savedState, location);
                }

                boolean hasPlay = Utils.isGooglePlayServicesAvailable(DrawerMainActivity.this);
                Prefs.putBoolean("hasPlay", hasPlay);
                // Activity recognition is requested only when Play services are available; the
                // result is also saved as hasPlay.
                if(hasPlay) {
                    getUserActivityInfo();
                }
            }
        });

    }

    @OnPermissionDenied({"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    void showDeniedForLocation() {
        didDeny = true;
        if (locationFeedsFragment == null) {
            setUpViews(savedState, null);
        }
        Utils.sendAnalyticEvent(t,"Location","Denied",android_id,new Date().getTime());
        loading.setVisibility(View.GONE);
    }

    @OnNeverAskAgain({"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"})
    void showNeverAgainPerm() {
        didDeny = true;
        if (locationFeedsFragment == null) {
            setUpViews(savedState, null);
        }
        Utils.sendAnalyticEvent(t,"Location","Denied_Never",android_id,new Date().getTime());
        loading.setVisibility(View.GONE);
    }

    /**
     * Stops activity updates after the first result, so each call reports a single detected
     * activity through ParseManager.
     */
    private void getUserActivityInfo(){
        SmartLocation.with(mContext).activity().get().start(new OnActivityUpdatedListener() {
            @Override
            public void onActivityUpdated(DetectedActivity detectedActivity) {
                SmartLocation.with(mContext).activity().stop();
                ParseManager.updateUserActivity(detectedActivity);
            }
        });
    }

    /**
     * Fetches the device's IP details. On success they are saved as network_data JSON and reported
     * through ParseManager. getLocalData runs afterwards on success, on a failed request, and when
     * the request cannot even start.
     */
    private void getNetworkData() {
        try {
            Ion.with(mContext)
                    .load("http://ip-api.com/json/")
                    .as(new TypeToken<IpResponse>() {
                    })
                    .setCallback(new FutureCallback<IpResponse>() {
                        @Override
                        public void onCompleted(Exception e, IpResponse ipResponse) {
                            if (e != null) {
                                getLocalData();
                            } else {
                                Prefs.putString("network_data", Utils.gson.toJson(ipResponse));
                                ParseManager.updateUserIp(ipResponse);
                                getLocalData();
                            }
                        }
                    });
        }catch (Exception e){
            getLocalData();
        }

    }

    /**
     * Reverse-geocodes lastLocation. Before any fix lastLocation is null, so building the URL
     * throws, and the outer catch only refreshes the user profile.
     */
    private void getLocalData() {
        try {
            String url = "https://search.mapzen.com/v1/reverse?api_key=YOUR_MAPZEN_API_KEY&point.lat=" + lastLocation.getLatitude()
                    + "&point.lon=" + lastLocation.getLongitude();
            Ion.with(mContext)
                    .load(url)
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String jsonContent) {
                            if (e != null) {
                                Log.e("geo", e.toString());
                                Utils.updateUserProfile();
                            } else {
                                // The raw response is saved before parsing, so setUpViews can
                                // later read the country even when parsing the area here fails.
                                Prefs.putString("local_data", jsonContent);
                                Utils.updateUserProfile();

                                try {
                                    AreaResponse areaResponse = Utils.gson.fromJson(jsonContent, new TypeToken<AreaResponse>() {
                                    }.getType());
                                    // An empty features list makes get(0) throw. The inner catch
                                    // swallows it, so the user area is simply not updated.
                                    ParseManager.updateUserArea(areaResponse.features.get(0));
                                } catch (Exception n) {

                                }

                            }
                        }
                    });
        }catch (Exception e){
            Utils.updateUserProfile();
        }

    }


}
