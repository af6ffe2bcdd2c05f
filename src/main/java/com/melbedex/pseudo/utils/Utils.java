/*
 * Gathers static helpers used across the app. The posting methods fill a Parse row with the fields
 * every post has. A location post also gets the user's stored area. A reply first re-reads its
 * parent, bumps the parent's reply count and gives the author a per-thread pseudonym before both
 * rows are saved. Votes and replier lists live on a post as JSON text, parsed and rewritten
 * through the shared Gson. Report, profile and usage helpers write Parse rows or local
 * preferences, and the rest wrap Android services and intents.
 */
package com.melbedex.pseudo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbedex.pseudo.model.Repliers;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.model.area.AreaResponse;
import com.melbedex.pseudo.model.area.Properties;
import com.melbedex.pseudo.model.chat.ParseManager;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: posting, voting and reporting on the Parse backend, the user's
 * points and profile, analytics, and small view and intent helpers.
 */
public class Utils {

    /**
     * Shared Gson used for the JSON text kept in preferences and in the voters and repliers
     * columns.
     */
    public static Gson gson = new Gson();

    private static final Random random = new Random();
    /**
     * Matches '#' followed by word characters. In "#food_1!" it matches "#food_1", and it stops at
     * punctuation such as '-' or '!'.
     */
    private static final Pattern HASHTAG = Pattern.compile("#\\w+");

    // ----- analytics

    public static void sendAnalyticEvent(Tracker t, String category, String action, String label, long time) {
        // With no tracker nothing is sent. The time goes into the hit as its value, written as a
        // decimal string.
        if (t == null) {
            return;
        }
        Map<String, String> hit = new HashMap<>();
        hit.put("category", category);
        hit.put("action", action);
        hit.put("label", label);
        hit.put("value", String.valueOf(time));
        t.send(hit);
    }

    /**
     * This overload only writes the event to the log; nothing leaves the device.
     */
    public static void sendAnalyticEvent(String category, String action, String label, long time) {
        Log.d("analytics", category + "/" + action + "/" + label + " @" + time);
    }

    // ----- posts

    /**
     * Saves a post (or, with isReply, a reply to parent) to geochats. The post carries the area
     * the user is in (Prefs local_data) so the feeds can filter by country, region and city. A
     * reply bumps the parent's replyCount, and an author other than the parent's gets the
     * initials and colour they use in that thread (kept in the parent's repliers).
     */
    public static void postMessage(String message, String messageId, String userId, long messageTime,
                                   ParseGeoPoint location, boolean visible, long voteCount,
                                   String attachedLocationName, ParseGeoPoint attachedLocation,
                                   boolean isReply, String parentId, ParseObject parent, double messageRange,
                                   SaveCallback callback, ParseFile attachedImage,
                                   String gifUrl, String gifRating, String gifStillUrl, String type) {
        // Posts that carry no kind-specific fields use null extras.
        postMessage(message, messageId, userId, messageTime, location, visible, voteCount, attachedLocationName,
                attachedLocation, isReply, parentId, parent, messageRange, callback, attachedImage, gifUrl, gifRating,
                gifStillUrl, type, null);
    }

    /** postMessage for the posts of a kind that carry fields of their own (extras, by name). */
    public static void postMessage(String message, String messageId, String userId, long messageTime,
                                   ParseGeoPoint location, boolean visible, long voteCount,
                                   String attachedLocationName, ParseGeoPoint attachedLocation,
                                   boolean isReply, String parentId, ParseObject parent, double messageRange,
                                   SaveCallback callback, ParseFile attachedImage,
                                   String gifUrl, String gifRating, String gifStillUrl, String type,
                                   Map<String, Object> extras) {
        // Extras are written before the fixed fields inside putPost, then location, range and area
        // are added here.
        ParseObject post = new ParseObject("geochats");
        putPost(post, message, messageId, userId, messageTime, visible, voteCount, isReply, parentId, type,
                attachedImage, gifUrl, gifRating, gifStillUrl, extras);
        post.put("location", location);
        post.put("messageRange", messageRange);
        putArea(post);
        // The attached place is stored as two plain numbers, not as a geo point.
        if (attachedLocationName != null) {
            post.put("attachedLocationName", attachedLocationName);
        }
        if (attachedLocation != null) {
            post.put("attachedLocationLat", attachedLocation.getLatitude());
            post.put("attachedLocationLon", attachedLocation.getLongitude());
        }
        // A parent is passed on only for replies; a post that is not a reply is saved directly,
        // even when a parent was given.
        saveWithParent(post, userId, isReply ? parent : null, callback);
    }

    /**
     * Saves a post (or a reply to parent) of a topic to topicChats, as postMessage does for the
     * location feeds.
     */
    public static void postForumMessage(String parseId, String topicName, String topicId, String message,
                                        String messageId, String userId, long messageTime, boolean visible,
                                        long voteCount, boolean isReply, String parentId, ParseObject parent,
                                        SaveCallback callback, ParseFile attachedImage,
                                        String gifUrl, String gifRating, String gifStillUrl, String type) {
        // Delegates with null extras.
        postForumMessage(parseId, topicName, topicId, message, messageId, userId, messageTime, visible, voteCount,
                isReply, parentId, parent, callback, attachedImage, gifUrl, gifRating, gifStillUrl, type, null);
    }

    /** postForumMessage for posts that carry fields of their own (extras, by name). */
    public static void postForumMessage(String parseId, String topicName, String topicId, String message,
                                        String messageId, String userId, long messageTime, boolean visible,
                                        long voteCount, boolean isReply, String parentId, ParseObject parent,
                                        SaveCallback callback, ParseFile attachedImage,
                                        String gifUrl, String gifRating, String gifStillUrl, String type,
                                        Map<String, Object> extras) {
        // Topic posts carry the topic's ids and name instead of location, range and area.
        ParseObject post = new ParseObject("topicChats");
        putPost(post, message, messageId, userId, messageTime, visible, voteCount, isReply, parentId, type,
                attachedImage, gifUrl, gifRating, gifStillUrl, extras);
        post.put("parseId", parseId);
        post.put("topicName", topicName);
        post.put("topicId", topicId);
        saveWithParent(post, userId, isReply ? parent : null, callback);
    }

    private static void putPost(ParseObject post, String message, String messageId, String userId, long messageTime,
                                boolean visible, long voteCount, boolean isReply, String parentId, String type,
                                ParseFile attachedImage, String gifUrl, String gifRating, String gifStillUrl,
                                Map<String, Object> extras) {
        // Extras go first, so a fixed field of the same name, such as "message", overwrites the
        // extra.
        if (extras != null) {
            for (Map.Entry<String, Object> extra : extras.entrySet()) {
                post.put(extra.getKey(), extra.getValue());
            }
        }
        post.put("message", message);
        post.put("messageId", messageId);
        post.put("userId", userId);
        post.put("messageTime", messageTime);
        post.put("visible", visible);
        post.put("voteCount", voteCount);
        // Voters and repliers start as the text "[]", a JSON empty array that readList turns into
        // an empty list.
        post.put("voters", "[]");
        post.put("replyCount", 0);
        post.put("repliers", "[]");
        post.put("isReply", isReply);
        post.put("parentId", parentId);
        post.put("type", type);
        // The device's two- or three-letter language code, such as "en".
        post.put("deviceLanguage", Locale.getDefault().getLanguage());
        if (attachedImage != null) {
            post.put("attachedImage", attachedImage);
        }
        // The rating and still URL are stored only alongside a GIF URL.
        if (gifUrl != null) {
            post.put("attachedGifUrl", gifUrl);
            post.put("attachedGifRating", gifRating);
            post.put("attachedGifStillUrl", gifStillUrl);
        }
    }

    /**
     * Country, region and locality come from the first feature of the JSON stored under
     * local_data, and each is written only when it is not null.
     */
    private static void putArea(ParseObject post) {
        // With no stored value, Gson returns null and the field access throws. An empty feature
        // list throws too. Both are caught, and the post is saved without area fields.
        try {
            AreaResponse area = gson.fromJson(Prefs.getString("local_data", null), AreaResponse.class);
            Properties properties = area.features.get(0).properties;
            if (properties.country != null) {
                post.put("localCountry", properties.country);
            }
            if (properties.region != null) {
                post.put("featureRegion", properties.region);
            }
            if (properties.locality != null) {
                post.put("featureLocality", properties.locality);
            }
        } catch (Exception e) {
            // No area known yet: the post is left out of the area tabs only.
        }
    }

    private static void saveWithParent(final ParseObject post, final String userId, final ParseObject parent,
                                       final SaveCallback callback) {
        // Without a parent, nothing needs updating, so the post is saved straight away.
        if (parent == null) {
            post.saveInBackground(callback);
            return;
        }
        // The parent is read fresh so that replies from others since it was loaded are counted.
        parent.fetchInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject fresh, ParseException e) {
                // If the fetch fails, the copy in hand is used, so the reply still saves, but
                // replies made since that copy was loaded are not counted.
                ParseObject p = e == null ? fresh : parent;
                p.increment("replyCount");
                // The parent's own author gets no replier entry and no replierId on the reply.
                if (!userId.equals(p.getString("userId"))) {
                    List<Repliers> repliers = readList(p.getString("repliers"), new TypeToken<ArrayList<Repliers>>() {});
                    Repliers me = null;
                    // The loop keeps the last entry matching this user, so an author reuses the
                    // same initials and colour throughout the thread.
                    for (Repliers r : repliers) {
                        if (userId.equals(r.userId)) {
                            me = r;
                        }
                    }
                    if (me == null) {
                        me = new Repliers();
                        me.userId = userId;
                        me.initials = getRandomInitials();
                        // The colour is cut to 24 bits and written as six hex digits. For example,
                        // Color.rgb(16, 32, 199) becomes "#1020C7".
                        me.color = String.format("#%06X", 0xFFFFFF & getRandomColor());
                        repliers.add(me);
                        p.put("repliers", gson.toJson(repliers));
                    }
                    post.put("replierId", me.initials);
                    post.put("replierColor", me.color);
                }
                // The reply and the parent are saved separately, and the callback reports only the
                // reply's save.
                post.saveInBackground(callback);
                p.saveInBackground();
            }
        });
    }

    private static <T> List<T> readList(String json, TypeToken<ArrayList<T>> type) {
        // Null text, or the JSON text "null", gives a new empty list, so callers can always add to
        // the result.
        List<T> list = json == null ? null : gson.<List<T>>fromJson(json, type.getType());
        return list == null ? new ArrayList<T>() : list;
    }

    /** Records vote in the post's voters and moves its voteCount by one. */
    public static void voteMessage(final ParseObject post, final Vote vote, final SaveCallback callback) {
        // The post is re-read first so that votes cast since it was loaded are kept; if the fetch
        // fails, the copy in hand is used.
        post.fetchInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject fresh, ParseException e) {
                ParseObject p = e == null ? fresh : post;
                List<Vote> voters = readList(p.getString("voters"), new TypeToken<ArrayList<Vote>>() {});
                voters.add(vote);
                p.put("voters", gson.toJson(voters));
                // An up-vote adds one, and a false or null didUpVote subtracts one. A post at 5
                // that gets a down-vote goes to 4.
                p.increment("voteCount", Boolean.TRUE.equals(vote.didUpVote) ? 1 : -1);
                p.saveInBackground(callback);
            }
        });
    }

    /** This user's vote among the post's voters, or null when they have not voted on it. */
    public static Vote myVote(ParseObject post) {
        // Returns the first vote whose userId matches the stored id. With no stored id, nothing
        // matches and the result is null.
        for (Vote vote : readList(post.getString("voters"), new TypeToken<ArrayList<Vote>>() {})) {
            if (vote.userId != null && vote.userId.equals(Prefs.getString("id", null))) {
                return vote;
            }
        }
        return null;
    }

    /** Hides the post from this user's feeds and counts the report on the post. */
    public static void reportMessage(ParseObject post, SaveCallback callback) {
        // The block lives only in this device's preferences; only the report count goes to the
        // server.
        addToSet("blockedPost", post.getString("messageId"));
        post.increment("reportCount");
        post.saveInBackground(callback);
    }

    /** As reportMessage, and hides everything its author posts from this user's feeds. */
    public static void reportMessageUser(ParseObject post, SaveCallback callback) {
        // The author is blocked locally before the post itself is reported.
        addToSet("blockedUsers", post.getString("userId"));
        reportMessage(post, callback);
    }

    private static void addToSet(String key, String value) {
        // Changes a copy of the stored set, then writes the whole set back.
        Set<String> set = new HashSet<>(Prefs.getStringSet(key, new HashSet<String>()));
        set.add(value);
        Prefs.putStringSet(key, set);
    }

    public static void bumpViewCount(ParseObject post) {
        // Parse sends increment as an increment operation, so bumps from several devices add up
        // rather than overwrite each other.
        post.increment("viewCount");
        post.saveInBackground();
    }

    public static void bumpTopicViewCount(String parseId) {
        // The row is referenced by its id without being fetched, and only the increment is saved.
        ParseObject topic = ParseObject.createWithoutData("topics", parseId);
        topic.increment("topicViewCount");
        topic.saveInBackground();
    }

    // ----- the user

    /** Adds points to the user's userPoints row, which Extras shows with the levels. */
    public static void incrementUserPoints(int points) {
        ParseManager.updateUserRow("userPoints", new HashMap<String, Object>(), "points", points);
    }

    /** Saves the profile the user gave in Settings and where they are to their profile row. */
    public static void updateUserProfile() {
        // Only the profile answers present in preferences are sent; unanswered keys are left out.
        Map<String, Object> values = new HashMap<>();
        for (String key : new String[]{"set_birth", "set_gender", "set_highschool", "set_college",
                "set_degree", "set_food", "set_hobby", "set_color", "set_relation"}) {
            String value = Prefs.getString(key, null);
            if (value != null) {
                values.put(key, value);
            }
        }
        double lat = Prefs.getDouble("last_loc_lat", 0);
        double lon = Prefs.getDouble("last_loc_lon", 0);
        // Both coordinates at 0, the default, mean no location has been stored, so lastLocation is
        // left out.
        if (lat != 0 || lon != 0) {
            values.put("lastLocation", new ParseGeoPoint(lat, lon));
        }
        values.put("deviceLanguage", Locale.getDefault().getLanguage());
        ParseManager.updateUserRow("userProfiles", values, null, 0);
    }

    /**
     * Each of these helpers saves a new row through saveUserRow, one row for each call.
     */
    public static void sendUserRating(float rating, boolean thresholdCleared) {
        saveUserRow("userRatings", "rating", rating, "thresholdCleared", thresholdCleared);
    }

    public static void sendUserFeedback(String feedback) {
        saveUserRow("userFeedback", "feedback", feedback);
    }

    public static void joinMailingList(String email) {
        saveUserRow("mailingList", "email", email);
    }

    public static void userViewThread(String messageId) {
        saveUserRow("userViews", "viewType", "thread_view", "target", messageId);
    }

    public static void userExitThread(String messageId) {
        saveUserRow("userViews", "viewType", "thread_exit", "target", messageId);
    }

    public static void userViewHashtag(String hashtag) {
        saveUserRow("userViews", "viewType", "hashtag_view", "target", hashtag);
    }

    public static void sendUserViewTopic(String parseId, String topicId, String topicName) {
        saveUserRow("userViews", "viewType", "topic_view", "target", topicId, "parseId", parseId, "topicName", topicName);
    }

    public static void saveSearchStrings(String search, String from) {
        saveUserRow("userSearches", "search", search, "from", from);
    }

    /** Saves a new row of className for this user; keysAndValues alternate key, value. */
    private static void saveUserRow(String className, Object... keysAndValues) {
        // The userId is "-" when no id is stored.
        ParseObject row = new ParseObject(className);
        row.put("userId", Prefs.getString("id", "-"));
        // Pairs are read two at a time; a trailing key with no value is ignored. A null value
        // skips its key, so ("target", null) writes no target.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                row.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        // Saved with no callback, so a failed save goes unreported.
        row.saveInBackground();
    }

    // ----- device and intents

    public static boolean isGooglePlayServicesAvailable(Context context) {
        // Only SUCCESS counts; states such as an update being required return false.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static boolean isNetworkConnectionAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static boolean onWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only a connected Wi-Fi network counts; any other network type returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** GIFs load unless the user keeps them to Wi-Fi and this is not Wi-Fi. */
    public static boolean shouldLoadGif(Context context) {
        return !Prefs.getBoolean("set_gif_wifi_only", false) || onWifi(context);
    }

    /** Images load unless the user keeps them to Wi-Fi (the default) and this is not Wi-Fi. */
    public static boolean shouldLoadImg(Context context) {
        // With set_img_only_wifi unset on mobile data, this returns false.
        return !Prefs.getBoolean("set_img_only_wifi", true) || onWifi(context);
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            // Flags of 0 ask for no extra detail; a name that is not found means the package is
            // not installed.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSystemApp(ApplicationInfo info) {
        // Tests the FLAG_SYSTEM bit of the application's flags.
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static String getFullVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Formatted as the version name followed by the version code in brackets, for example
            // "2.1 (21)"; an empty string is returned if the lookup fails.
            return info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getActivitytype(int type) {
        // Maps DetectedActivity codes to labels; any other code, UNKNOWN included, gives
        // "Unknown".
        switch (type) {
            case DetectedActivity.IN_VEHICLE:
                return "In Vehicle";
            case DetectedActivity.ON_BICYCLE:
                return "On Bicycle";
            case DetectedActivity.ON_FOOT:
                return "On Foot";
            case DetectedActivity.STILL:
                return "Still";
            case DetectedActivity.TILTING:
                return "Tilting";
            case DetectedActivity.WALKING:
                return "Walking";
            case DetectedActivity.RUNNING:
                return "Running";
            default:
                return "Unknown";
        }
    }

    /** Starts the app again from its launcher screen, so changed settings take effect. */
    public static void relaunchApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK with CLEAR_TASK removes the app's current task, so the launcher screen starts
        // afresh. An activity context is also finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void urlIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a context that is not an activity start the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void geoIntent(Context context, double lat, double lon) {
        // The q part repeats the point so that map apps drop a pin there, for example
        // "geo:-37.8,144.9?q=-37.8,144.9".
        urlIntent(context, "geo:" + lat + "," + lon + "?q=" + lat + "," + lon);
    }

    /** Opens a translator on the post's text, into the device's language. */
    public static void routeTranslator(Context context, ParseObject post) {
        // Uses only the post's message text.
        fetchTranslation(context, post.getString("message"));
    }

    public static void fetchTranslation(Context context, String text) {
        // sl=auto lets the translator detect the source language, and Uri.encode escapes spaces
        // and symbols in the text.
        urlIntent(context, "https://translate.google.com/?sl=auto&tl=" + Locale.getDefault().getLanguage()
                + "&text=" + Uri.encode(text));
    }

    public static String makeStaticMapsUrl(double lat, double lon, int zoom) {
        // Builds a 640 by 320 static map centred on the point at the given zoom, with a marker at
        // that centre.
        return "https://maps.googleapis.com/maps/api/staticmap?center=" + lat + "," + lon + "&zoom=" + zoom
                + "&size=640x320&markers=" + lat + "," + lon;
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view, there is no window token to use, so the keyboard is left alone.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static Bitmap getBitmapFromView(View view) {
        // Bitmap.createBitmap throws on a zero size, so a view that has not been laid out gives a
        // 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // ----- text and pseudonyms

    /** The #tags in text, with their '#'; none for null. */
    public static List<String> getHashTags(String text) {
        // Tags are returned in order of appearance, including repeats.
        List<String> tags = new ArrayList<>();
        if (text != null) {
            Matcher m = HASHTAG.matcher(text);
            while (m.find()) {
                tags.add(m.group());
            }
        }
        return tags;
    }

    public static String removeUrl(String text) {
        // Removes every match of Android's web URL pattern and trims the result; null stays null.
        return text == null ? null : Patterns.WEB_URL.matcher(text).replaceAll("").trim();
    }

    public static String getRandomInitials() {
        // Two random capital letters from A to Z, so 676 combinations in all.
        return "" + (char) ('A' + random.nextInt(26)) + (char) ('A' + random.nextInt(26));
    }

    public static int getRandomColor() {
        // Each channel is 0 to 199 with full alpha, which keeps every colour away from white.
        return Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200));
    }
}
