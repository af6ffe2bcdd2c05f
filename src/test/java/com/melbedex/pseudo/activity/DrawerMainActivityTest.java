package com.melbedex.pseudo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.melbedex.pseudo.Await;
import com.melbedex.pseudo.Screens;
import com.melbedex.pseudo.fragment.location_feeds.LocationFeedsFragment;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The app's start, as a device with location starts it. */
@RunWith(RobolectricTestRunner.class)
public class DrawerMainActivityTest {

    @Test
    public void startShowsTheFeedsAndStoresWhereTheUserIs() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(38.0305);
        here.setLongitude(-78.4800);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Prefs.putBoolean("shown_intro", true);

        final DrawerMainActivity activity = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
        Await.until("the feeds", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentById(com.melbedex.pseudo.R.id.frame_container)
                        instanceof LocationFeedsFragment;
            }
        });
        assertEquals(38.0305, Prefs.getDouble("last_loc_lat", 0), 1e-9);
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).contains("Local"));
    }
}
