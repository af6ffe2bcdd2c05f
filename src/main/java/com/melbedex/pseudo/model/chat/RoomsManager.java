/*
 * Builds and maintains the local Realm list of chat rooms from installed apps, device facts, an IP
 * lookup, reverse geocoding, nearby Foursquare venues, Parse trend rows and rooms the user creates
 * or joins. Each source writes ChatRoom objects under fixed numeric keys: 0 for the local room, 1
 * upward for user rooms, 50 upward for trends, 101–103 for venues, 111–115 for location, 121–127
 * for device and network, and 201 upward for apps. Network sources fetch in the background and
 * call addChatRoom from their callbacks, which then writes asynchronously on myRealm. User-created
 * rooms are stored twice, in ChatRoomUserGenerated and in ChatRoom, and setUpUserGeneratedRooms
 * rebuilds the listed ChatRoom copies from the stored ones.
 */
package com.melbedex.pseudo.model.chat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.melbedex.pseudo.model.area.AreaResponse;
import com.melbedex.pseudo.model.area.Feature;
import com.melbedex.pseudo.model.foursquare.FourSqResponse;
import com.melbedex.pseudo.model.ip.IpResponse;
import com.melbedex.pseudo.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pixplicity.easyprefs.library.Prefs;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RoomsManager {

    /**
     * Used by Ion for every HTTP request and handed to ParseManager when device info is uploaded.
     */
    private Context mContext;

    /**
     * Realm used by every async write and by both getters; setupAppRooms writes on the Realm it is
     * given instead.
     */
    public Realm myRealm;

    public RoomsManager(Context con, Realm realm) {
        this.mContext = con;
        this.myRealm = realm;
    }

    /**
     * Creates one listed room in a background Realm transaction, with order as the key passed to
     * createObject, so the caller picks the slot and two calls with the same order cannot both
     * succeed.
     */
    public void addChatRoom(final String name, final String roomId, final String roomType, final int order, final Drawable appIcon) {
        myRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                try {
                    // If createObject throws, for example because the key is already taken, the
                    // catch below logs it and no room is added.
                    ChatRoom chatRoom = realm.createObject(ChatRoom.class,order);

                    // Normalizes the id so that lookups by getChatRoom match: "Vodafone Ltd."
                    // becomes "Vodafone_Ltd_" and then "vodafone_ltd_". Only spaces and dots are
                    // replaced, so "Europe/London" keeps its slash.
                    String newRoom = roomId.replace(" ","_").replace(".","_");
                    newRoom = newRoom.toLowerCase();

                    chatRoom.setRoomId(newRoom);
                    chatRoom.setRoomName(name);
                    chatRoom.setType(roomType);

                    chatRoom.setHidden(false);
                    // Owner id comes from the "id" preference and is null if that preference was
                    // never stored.
                    chatRoom.setUserId(Prefs.getString("id", null));
                    // Masking with 0xFFFFFF drops the alpha byte before formatting: 0xFF3366CC
                    // gives "#3366CC", and 0x80001234 gives "#001234" because %06X zero-pads to
                    // six digits.
                    String colorWithoutAlpha = String.format("#%06X", (0xFFFFFF & Utils.getRandomColor()));
                    chatRoom.setRandomUserColor(colorWithoutAlpha);
                    chatRoom.setRandomUserId(Utils.getRandomInitials());




                } catch (Exception e) {
                    // The exception is swallowed, so the transaction still commits whatever was
                    // set before the failure.
                    Log.e("pseudo", e.toString());
                }

            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {

            }
        });
    }

    /**
     * Deletes every listed ChatRoom asynchronously while leaving the ChatRoomUserGenerated store
     * intact, so those rooms can be rebuilt afterwards.
     */
    public void removeRooms() {

        myRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                final RealmResults<ChatRoom> rooms = realm.where(ChatRoom.class)
                        .findAll();

                rooms.where()
                        .findAll()
                        .deleteAllFromRealm();

            }
        });

    }

    /**
     * Deletes all stored user-generated rooms; onSuccess runs only after the delete commits, which
     * lets callers chain follow-up work.
     */
    public void removeCustomRooms(Realm.Transaction.OnSuccess onSuccess) {

        myRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                final RealmResults<ChatRoomUserGenerated> rooms = realm.where(ChatRoomUserGenerated.class)
                        .findAll();

                rooms.where()
                        .findAll()
                        .deleteAllFromRealm();

            }
        }, onSuccess);

    }

    /**
     * Live results on myRealm's thread, ordered by roomCount.
     */
    public RealmResults<ChatRoom> getChatRooms() {
        return myRealm.where(ChatRoom.class).findAllSorted("roomCount");
    }

    /**
     * The id must already be in normalized form (lowercase, underscores), because stored ids are
     * written that way.
     */
    public RealmResults<ChatRoom> getChatRoom(String id) {
        return myRealm.where(ChatRoom.class).equalTo("roomId",id)
                .findAllSorted("roomCount");
    }

    /**
     * Runs synchronously on the Realm passed in, so every app room is committed before this
     * returns; packages and pm come from the caller.
     */
    public void setupAppRooms(Realm realm, final PackageManager pm, final List<ApplicationInfo> packages) {

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // The two preferences apply different tests: hide_system skips apps whose label
                // contains "com.", and hide_pre skips apps that Utils.isSystemApp reports.
                Boolean hideSystem = Prefs.getBoolean("set_hide_system_apps", false);
                Boolean hidePre = Prefs.getBoolean("set_hide_pre_apps", false);

                int packageSize = packages.size();

                for (int i = 0; i < packageSize; i++) {
                    boolean willSkip = false;

                    if (hideSystem) {
                        // Matches apps whose displayed label looks like a package name rather than
                        // a human-readable name.
                        if (pm.getApplicationLabel(packages.get(i)).toString().contains("com.")) {
                            willSkip = true;
                        }

                    }

                    if (hidePre) {
                        if (Utils.isSystemApp(packages.get(i))) {
                            willSkip = true;
                        }

                    }

                    if (!willSkip) {
                        try {

                            // The key uses the index in the full package list, so skipped apps
                            // leave gaps: if the first three are skipped, the fourth still gets
                            // 204.
                            ChatRoom chatRoom = realm.createObject(ChatRoom.class, 201 + i);

                            // The package name becomes the room id, so "com.example.App" is stored
                            // as "com_example_app".
                            String newRoom = packages.get(i).packageName.replace(" ","_").replace(".","_");
                            newRoom = newRoom.toLowerCase();

                            chatRoom.setRoomId(newRoom);
                            chatRoom.setRoomName(pm.getApplicationLabel(packages.get(i)).toString());
                            chatRoom.setType("type_app");
                            chatRoom.setHidden(false);
                            chatRoom.setUserId(Prefs.getString("id", null));
                            String colorWithoutAlpha = String.format("#%06X", (0xFFFFFF & Utils.getRandomColor()));
                            chatRoom.setRandomUserColor(colorWithoutAlpha);
                            chatRoom.setRandomUserId(Utils.getRandomInitials());

                        } catch (Exception e) {
                            Log.e("pseudo", e.toString());
                        }
                    }
                }

            }
        });


    }

    public void setupIpRooms() {




        // Fetches the device's public IP details as JSON, parsed into IpResponse.
        Ion.with(mContext)
                .load("http://ip-api.com/json/")
                .as(new TypeToken<IpResponse>(){})
                .setCallback(new FutureCallback<IpResponse>() {
                    @Override
                    public void onCompleted(Exception e, final IpResponse result) {
                        if (e == null) {

                            // The IP details go to Parse even when hide_network suppresses the
                            // rooms below.
                            ParseManager.updateUserIp(result);

                            if (!Prefs.getBoolean("hide_network",false)) {
                                // ISP and timezone become rooms in slots 126 and 127, each using
                                // the same text as both name and id.
                                addChatRoom(result.isp, result.isp, "type_network", 126, null);
                                addChatRoom(result.timezone, result.timezone, "type_network", 127, null);
                            }

                            } else {
                                Log.e("data",e.toString());
                            }
                        }
                    }); 
    }

    /**
     * Reverse geocodes the coordinates and turns the first matching feature into up to five
     * location rooms.
     */
    public void setUpLocationRooms(double lat, double lon) {

        String locString = "https://search.mapzen.com/v1/reverse?api_key=YOUR_MAPZEN_API_KEY&point.lat=" + lat + "&point.lon=" + lon;

        Ion.with(mContext)
                .load(locString)
                .as(new TypeToken<AreaResponse>(){})
                .setCallback(new FutureCallback<AreaResponse>() {
                    @Override
                    public void onCompleted(Exception e, final AreaResponse result) {
                        if (e == null) {
                            // An empty feature list adds nothing and sends nothing to Parse.
                            if (result.features.size() > 0) {
                                Feature curFeature = result.features.get(0);

                                ParseManager.updateUserArea(curFeature);

                                // Each non-null property fills a fixed slot: source 111, country
                                // 112, region 113, locality 114, street 115.
                                if (curFeature.properties.source != null) {
                                    addChatRoom(curFeature.properties.source, curFeature.properties.source, "type_location", 111, null);
                                }

                                if (curFeature.properties.country != null) {
                                    addChatRoom(curFeature.properties.country, curFeature.properties.country, "type_location", 112, null);
                                }

                                if (curFeature.properties.region != null) {
                                    addChatRoom(curFeature.properties.region, curFeature.properties.region, "type_location", 113, null);
                                }

                                if (curFeature.properties.locality != null) {
                                    addChatRoom(curFeature.properties.locality, curFeature.properties.locality, "type_location", 114, null);
                                }

                                if (curFeature.properties.street != null) {
                                    addChatRoom(curFeature.properties.street, curFeature.properties.street, "type_location", 115, null);
                                }

                            }
                        } else {
                            Log.e("geo",e.toString());
                        }
                    }
                });

    }

    /**
     * Asks Foursquare for at most three check-in venues within 403 metres and lists them in slots
     * 101 to 103.
     */
    public void setUpNearby4sq(double lat, double lon) {

        // Today's date in yyyyMMdd form is sent as the v parameter of the request.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String today = formatter.format(new Date());

        String locString = "https://api.foursquare.com/v2/venues/search?ll=" + lat + "," + lon +
                "&client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET&v=" + today +
                "&intent=checkin&radius=403&limit=3";

        Ion.with(mContext)
                .load(locString)
                .as(new TypeToken<FourSqResponse>(){})
                .setCallback(new FutureCallback<FourSqResponse>() {
                    @Override
                    public void onCompleted(Exception e, final FourSqResponse result) {
                        if (e == null) {
                            // Each venue index is checked against the list size before use, so one
                            // or two results fill only slots 101 or 101–102.
                            if (result.response.venues.size() > 0) {
                                
                                if (result.response.venues.get(0) != null) {
                                    // Prefixing "4sq_" keeps venue ids apart from other room ids;
                                    // addChatRoom then lowercases the whole id.
                                    addChatRoom(result.response.venues.get(0).name, "4sq_" + result.response.venues.get(0).id, "source_foursquare", 101, null);
                                }

                                if (result.response.venues.size() > 1 && result.response.venues.get(1) != null) {
                                    addChatRoom(result.response.venues.get(1).name, "4sq_" + result.response.venues.get(1).id, "source_foursquare", 102, null);
                                }

                                if (result.response.venues.size() > 2 && result.response.venues.get(2) != null) {
                                    addChatRoom(result.response.venues.get(2).name, "4sq_" + result.response.venues.get(2).id, "source_foursquare",103, null);
                                }
                            }
                        } else {
                            Log.e("geo",e.toString());
                        }
                    }
                });

    }



    /**
     * Loads promoted trends from Parse in ascending trendOrder and lists each as a room; on a
     * query error nothing is added.
     */
    public void getTrendingYou() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("talk_promoTrends");
        query.addAscendingOrder("trendOrder");
        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    int objSize = objects.size();
                    for (int i = 0; i < objSize; i++) {
                        // The position in the sorted results sets the slot, so the third trend
                        // gets 52.
                        addChatRoom(objects.get(i).getString("trendName"), objects.get(i).getString("trendId")
                        , objects.get(i).getString("trendType"), 50 + i, null);
                    }
                }
            }
        });
    }

    /**
     * Fixed room in slot 0, so it sorts ahead of every other room.
     */
    public void setupNearbyRoom() {
        addChatRoom("Local", "local_chat", "type_location", 0, null);
    }

    /**
     * Adds manufacturer, model, OS release and display language rooms in slots 121, 122, 123 and
     * 125 unless hide_device is set.
     */
    public void setupDeviceRooms() {

        if (!Prefs.getBoolean("hide_device",false)) {
            addChatRoom(android.os.Build.MANUFACTURER, android.os.Build.MANUFACTURER, "type_device", 121, null);
            addChatRoom(android.os.Build.MODEL, android.os.Build.MODEL, "type_device", 122, null);
            // The id adds an underscore, and addChatRoom turns the dots into underscores: release
            // "8.1.0" gives "android_8_1_0".
            addChatRoom("Android " + android.os.Build.VERSION.RELEASE, "Android_" + android.os.Build.VERSION.RELEASE, "type_device", 123, null);
            addChatRoom(java.util.Locale.getDefault().getDisplayLanguage(), java.util.Locale.getDefault().getDisplayLanguage(), "type_device", 125, null);
        }

        // Device info goes to Parse even when the device rooms are hidden.
        ParseManager.updateUserDeviceInfo(mContext);

    }

    /**
     * Saves a room the user created, both to Parse and locally, and mirrors it into the listed
     * rooms.
     */
    public void addUserGeneratedRooms(final String roomName, final String roomType, final String pickedId, final String imageUrl) {
        // The id as setUpUserGeneratedRooms rebuilds it, so every way into the room opens one chat.
        final String roomId = pickedId == null ? null : pickedId.replace(" ","_").replace(".","_").toLowerCase();

        // Parse receives the normalized picked id, or null when the id is built below from the
        // name.
        ParseManager.addUserGeneratedRoom(roomName, roomType, roomId, imageUrl);

        myRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                RealmResults<ChatRoomUserGenerated> userGenerateds = realm.where(ChatRoomUserGenerated.class).findAllSorted("roomCount");
                int size = userGenerateds.size();

                // The new key is one past the current count, so with three stored rooms the new
                // one gets 4.
                ChatRoomUserGenerated chatRoom = realm.createObject(ChatRoomUserGenerated.class,size + 1);

                // With a picked id, name and id are set only for the four source types checked
                // below.
                if (roomId != null) {

                    if (TextUtils.equals(roomType, "source_foursquare")) {
                        chatRoom.setRoomName(roomName);
                        chatRoom.setRoomId(roomId);
                    }

                    if (TextUtils.equals(roomType, "source_spotify")) {
                        chatRoom.setRoomName(roomName);
                        chatRoom.setRoomId(roomId);
                    }

                    if (TextUtils.equals(roomType, "source_tvmaze")) {
                        chatRoom.setRoomName(roomName);
                        chatRoom.setRoomId(roomId);
                    }

                    if (TextUtils.equals(roomType, "source_vgame")) {
                        chatRoom.setRoomName(roomName);
                        chatRoom.setRoomId(roomId);
                    }

                } else {
                    // Without a picked id, the id is derived from the name; for types other than
                    // the three checked here, the name stays unset.
                    String newRoom = roomName;

                    if (TextUtils.equals(roomType, "type_subreddit")) {
                        newRoom = "/r/" + newRoom;
                        chatRoom.setRoomName(newRoom);
                    }

                    if (TextUtils.equals(roomType, "type_website")) {
                        newRoom = "https://" + newRoom;
                        chatRoom.setRoomName(newRoom);

                    }

                    if (TextUtils.equals(roomType, "source_custom")) {
                        chatRoom.setRoomName(newRoom);
                    }

                    newRoom = newRoom.replace(" ","_").replace(".","_").replace(":","_")
                            .replace("/","_").replace("#","_");

                    newRoom = newRoom.toLowerCase();

                    // Custom rooms get a prefix, so "My Room" becomes "custom_my_room".
                    if (TextUtils.equals(roomType, "source_custom")) {
                        newRoom = "custom_" + newRoom;
                    }

                    chatRoom.setRoomId(newRoom);
                }

                chatRoom.setRoomSource(roomType);
                chatRoom.setHidden(false);
                chatRoom.setUserId(Prefs.getString("id", null));
                String colorWithoutAlpha = String.format("#%06X", (0xFFFFFF & Utils.getRandomColor()));
                chatRoom.setRandomUserColor(colorWithoutAlpha);
                chatRoom.setRandomUserId(Utils.getRandomInitials());
                if (imageUrl != null) {
                    chatRoom.setImageUrl(imageUrl);
                }

                // The listed copy reuses the stored room's key and copies its id, name, type,
                // owner, color and initials, so both records describe the same chat.
                ChatRoom listedRoom = realm.createObject(ChatRoom.class, chatRoom.getRoomCount());
                listedRoom.setRoomId(chatRoom.getRoomId());
                listedRoom.setRoomName(chatRoom.getRoomName());
                listedRoom.setType(chatRoom.getRoomSource());

                listedRoom.setHidden(false);
                listedRoom.setUserId(chatRoom.getUserId());
                listedRoom.setRandomUserColor(chatRoom.getRandomUserColor());
                listedRoom.setRandomUserId(chatRoom.getRandomUserId());
                if (chatRoom.getImageUrl() != null) {
                    listedRoom.setImageUrl(chatRoom.getImageUrl());
                }
            }

        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {

            }
        });



    }

    /**
     * Records a room joined through another user, keeping the caller's id, color and initials
     * unchanged instead of generating new ones.
     */
    public void addUserJoinRoom(final String roomName, final String roomType, final String roomId, final String userId, final String userColor) {

        myRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {

                RealmResults<ChatRoomUserGenerated> userGenerateds = realm.where(ChatRoomUserGenerated.class).findAllSorted("roomCount");
                int size = userGenerateds.size();

                ChatRoomUserGenerated chatRoom = realm.createObject(ChatRoomUserGenerated.class,size + 1);

                chatRoom.setRoomName(roomName);
                chatRoom.setRoomId(roomId);

                chatRoom.setRoomSource(roomType);
                chatRoom.setHidden(false);
                chatRoom.setUserId(Prefs.getString("id", null));

                // Color and initials come from the caller as given, so no masking or random choice
                // happens here.
                chatRoom.setRandomUserColor(userColor);
                chatRoom.setRandomUserId(userId);

                // Mirrored into ChatRoom under the same key, as addUserGeneratedRooms does.
                ChatRoom listedRoom = realm.createObject(ChatRoom.class, chatRoom.getRoomCount());
                listedRoom.setRoomId(chatRoom.getRoomId());
                listedRoom.setRoomName(chatRoom.getRoomName());
                listedRoom.setType(chatRoom.getRoomSource());

                listedRoom.setHidden(false);
                listedRoom.setUserId(chatRoom.getUserId());
                listedRoom.setRandomUserColor(chatRoom.getRandomUserColor());
                listedRoom.setRandomUserId(chatRoom.getRandomUserId());
            }

        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {

            }
        });



    }

    /**
     * Rebuilds listed rooms from every stored user-generated room, in roomCount order, at keys 1
     * to n.
     */
    public void setUpUserGeneratedRooms() {

        myRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<ChatRoomUserGenerated> userGenerateds = realm.where(ChatRoomUserGenerated.class).findAllSorted("roomCount");
                int size = userGenerateds.size();
                for (int i = 0; i < size; i++) {
                    try {

                        // Keys restart at 1 by position, so a key already held by a ChatRoom makes
                        // createObject throw; that room is logged and skipped.
                        ChatRoom chatRoom = realm.createObject(ChatRoom.class, i + 1);

                        // Stored ids are normalized again (spaces and dots only), which leaves
                        // already-normalized ids unchanged.
                        String newRoom = userGenerateds.get(i).getRoomId().replace(" ","_").replace(".","_");
                        newRoom = newRoom.toLowerCase();


                        chatRoom.setRoomId(newRoom);
                        chatRoom.setRoomName(userGenerateds.get(i).getRoomName());
                        chatRoom.setType(userGenerateds.get(i).getRoomSource());
                        chatRoom.setHidden(false);
                        chatRoom.setUserId(Prefs.getString("id", null));
                        // The listed copy gets a fresh random color and initials rather than the
                        // ones saved with the stored room.
                        String colorWithoutAlpha = String.format("#%06X", (0xFFFFFF & Utils.getRandomColor()));
                        chatRoom.setRandomUserColor(colorWithoutAlpha);
                        chatRoom.setRandomUserId(Utils.getRandomInitials());
                        if (userGenerateds.get(i).getImageUrl() != null) {
                            chatRoom.setImageUrl(userGenerateds.get(i).getImageUrl());
                        }


                    } catch (Exception e) {
                        Log.e("pseudo", e.toString());
                    }
                }
            }

        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {

            }
        });


    }

}
