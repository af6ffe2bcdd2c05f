package com.melbedex.pseudo.model.chat;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.melbedex.pseudo.model.area.Feature;
import com.melbedex.pseudo.model.ip.IpResponse;
import com.melbedex.pseudo.utils.Utils;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Writes what the app learns about the user and their surroundings to the backend: the user's
 * profile row (network, area, device, activity), the rooms users add, and the places they are at.
 */
public class ParseManager {

    /** One row update at a time, so that a row is created once however many updates race. */
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();

    public static void updateUserIp(IpResponse ip) {
        Map<String, Object> values = new HashMap<>();
        values.put("ip", ip.query);
        values.put("isp", ip.isp);
        values.put("networkCountry", ip.country);
        values.put("networkRegion", ip.regionName);
        values.put("networkCity", ip.city);
        values.put("timezone", ip.timezone);
        updateUserRow("userProfiles", values, null, 0);
    }

    public static void updateUserArea(Feature feature) {
        Map<String, Object> values = new HashMap<>();
        values.put("localCountry", feature.properties.country);
        values.put("featureRegion", feature.properties.region);
        values.put("featureLocality", feature.properties.locality);
        values.put("featureLabel", feature.properties.label);
        updateUserRow("userProfiles", values, null, 0);
    }

    public static void updateUserDeviceInfo(Context context) {
        Map<String, Object> values = new HashMap<>();
        values.put("deviceManufacturer", Build.MANUFACTURER);
        values.put("deviceModel", Build.MODEL);
        values.put("osVersion", Build.VERSION.RELEASE);
        values.put("appVersion", Utils.getFullVersion(context));
        updateUserRow("userProfiles", values, null, 0);
    }

    public static void updateUserActivity(DetectedActivity activity) {
        Map<String, Object> values = new HashMap<>();
        values.put("activityType", Utils.getActivitytype(activity.getType()));
        values.put("activityConfidence", activity.getConfidence());
        updateUserRow("userProfiles", values, null, 0);
    }

    /** Counts a room a user added in talk_userRooms, which room search lists by points. */
    public static void addUserGeneratedRoom(String roomName, String roomType, String roomId, String imageUrl) {
        Map<String, Object> values = new HashMap<>();
        values.put("roomName", roomName);
        values.put("roomType", roomType);
        values.put("imageUrl", imageUrl);
        updateRow("talk_userRooms", "roomId", roomId, values, "points", 1);
    }

    public static void addLikelyPlace(PlaceLikelihood likelihood) {
        Place place = likelihood.getPlace();
        ParseObject row = new ParseObject("likelyPlaces");
        row.put("userId", Prefs.getString("id", "-"));
        row.put("placeId", place.getId());
        row.put("placeName", place.getName().toString());
        row.put("placeAddress", place.getAddress().toString());
        row.put("location", new ParseGeoPoint(place.getLatLng().latitude, place.getLatLng().longitude));
        row.put("likelihood", likelihood.getLikelihood());
        row.saveInBackground();
    }

    /** updateRow on this user's row of className (its userId is Prefs id). */
    public static void updateUserRow(String className, Map<String, Object> values, String counter, long by) {
        updateRow(className, "userId", Prefs.getString("id", "-"), values, counter, by);
    }

    /**
     * Finds the row of className whose keyField is key, creating it when there is none, sets
     * values on it (nulls are skipped), adds by to counter when one is given, and saves it.
     */
    static void updateRow(final String className, final String keyField, final String key,
                          final Map<String, Object> values, final String counter, final long by) {
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ParseQuery<ParseObject> query = ParseQuery.getQuery(className);
                    query.whereEqualTo(keyField, key);
                    List<ParseObject> rows = query.find();
                    ParseObject row = rows.isEmpty() ? new ParseObject(className) : rows.get(0);
                    row.put(keyField, key);
                    for (Map.Entry<String, Object> value : values.entrySet()) {
                        if (value.getValue() != null) {
                            row.put(value.getKey(), value.getValue());
                        }
                    }
                    if (counter != null) {
                        row.increment(counter, by);
                    }
                    row.save();
                } catch (ParseException e) {
                    Log.e("pseudo", className + ": " + e.getMessage());
                }
            }
        });
    }
}
