package com.melbedex.pseudo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.melbedex.pseudo.activity.DrawerMainActivity;
import com.pixplicity.easyprefs.library.Prefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Reading and driving screens as a user would. */
public final class Screens {
    private Screens() {
    }

    /** Starts the app as a device at that point would (intro already seen), on its first section. */
    public static DrawerMainActivity start(double lat, double lon) {
        placeDevice(lat, lon, Prefs.getString("id", "device-" + java.util.UUID.randomUUID()));
        Prefs.putBoolean("shown_intro", true);
        return Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
    }

    /** Starts the app (intro already seen) with the location prompt refused. */
    public static DrawerMainActivity startRefused() {
        Prefs.putBoolean("shown_intro", true);
        DrawerMainActivity app = Robolectric.buildActivity(DrawerMainActivity.class).setup().get();
        app.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1, -1});
        return app;
    }

    /** The device at that point, location and recording granted, with that id (which the app takes as the user's). */
    public static void placeDevice(double lat, double lon, String deviceId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, deviceId);
    }

    /** Waits until the screen closes, as it does once what it sent is saved. */
    public static void awaitFinished(final Activity screen) {
        Await.until(screen.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** Waits until the shown section has loaded: its spinner gone and the server's replies in. */
    public static void settle(final DrawerMainActivity activity) {
        Await.until("the spinner to go", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.loading.getVisibility() != View.VISIBLE;
            }
        });
        Await.parseIdle();
    }

    /** Opens a drawer section by tapping its name, as the user would once the shown one has loaded. */
    public static void openSection(DrawerMainActivity activity, String name) {
        settle(activity);
        ViewGroup items = (ViewGroup) activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        ViewGroup footer = (ViewGroup) activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_sticky_footer);
        for (ViewGroup group : new ViewGroup[]{items, footer}) {
            for (int i = 0; group != null && i < group.getChildCount(); i++) {
                if (texts(group.getChildAt(i)).contains(name)) {
                    group.getChildAt(i).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no section " + name + " in " + texts(items));
    }

    /** The shown section, once it is of that class. */
    public static <T extends Fragment> T section(final DrawerMainActivity activity, final Class<T> type) {
        Await.until(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
                return type.isInstance(shown) && shown.getView() != null;
            }
        });
        return type.cast(activity.getSupportFragmentManager().findFragmentById(R.id.frame_container));
    }

    /** The shown section's tab of that class, once it is there. */
    public static <T extends Fragment> T tab(final DrawerMainActivity activity, final Class<T> type) {
        final Object[] found = {null};
        Await.until(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment section = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
                if (section != null) {
                    for (Fragment f : section.getChildFragmentManager().getFragments()) {
                        if (type.isInstance(f) && f.getView() != null) {
                            found[0] = f;
                        }
                    }
                }
                return found[0] != null;
            }
        });
        return type.cast(found[0]);
    }

    /** Waits until the list under view shows a row holding text. */
    public static void awaitText(final View view, final String text) {
        Await.until("\"" + text + "\"", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (View row : rows((AbsListView) view)) {
                    if (texts(row).contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Lays out every row of a list, as if the user scrolled through it. */
    public static List<View> rows(AbsListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** Taps a card row where the user would: on the card's own view. */
    public static void tap(View row) {
        ((ViewGroup) row).getChildAt(0).performClick();
    }

    /** Presses and holds the card of the shown row holding text, then lifts the finger. */
    public static void longPress(final AbsListView list, final String text) {
        final View[] card = {null};
        awaitShown(list, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (texts(list.getChildAt(i)).contains(text)) {
                        card[0] = ((ViewGroup) list.getChildAt(i)).getChildAt(0);
                    }
                }
                return card[0] != null;
            }
        });
        long down = SystemClock.uptimeMillis();
        card[0].dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
        card[0].dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until what the list shows on screen meets the condition, frames passing as on a device. */
    public static void awaitShown(AbsListView list, final Callable<Boolean> condition) {
        Await.until("the shown rows of " + list, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return condition.call();
            }
        });
    }

    /** Picks the item of the shown action sheet that reads title. */
    public static void pickAction(String title) {
        AbsListView items = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AbsListView.class);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) items.getAdapter().getItem(i)).getTitle().toString())) {
                items.performItemClick(null, i, items.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no action " + title);
    }

    /** The first view of that class under view. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Pulls the list down to refresh it, as the user's gesture would. */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /** Taps the shown tab twice, the second before the first load is in: the list shows what it showed. */
    public static void reloadTwiceAtOnce(View tabs, final View list) {
        final int shown = ((AbsListView) list).getAdapter().getCount();
        ((BottomNavigationBar) tabs).selectTab(0);
        ((BottomNavigationBar) tabs).selectTab(0);
        Await.until(shown + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((AbsListView) list).getAdapter().getCount() == shown;
            }
        });
        Await.parseIdle();
        org.junit.Assert.assertEquals(shown, ((AbsListView) list).getAdapter().getCount());
    }

    /** The text of a row's view with that id. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Types into a field and lets its debounce run out. */
    public static void type(TextView field, String text) {
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Waits until the list shows rows and the first one's view id reads text. */
    public static void awaitFirst(final AbsListView list, final int id, final String text) {
        Await.until("first row " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0 && text.equals(text(rows(list).get(0), id));
            }
        });
    }

    /** Every text shown under a view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
