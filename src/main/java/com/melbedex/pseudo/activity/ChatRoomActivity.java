/*
 * Joins one Space's room in the Firebase database and adds the user's lines to it. onCreate reads
 * the room and pseudonym extras, binds the adapter to the room's newest lines and wires three
 * buttons. Text is sent at once, while a GIF or a photo goes through a picker and
 * onActivityResult, the photo only after its upload. Every path ends in the public static send,
 * which writes to Firebase, mirrors the line to Parse and needs no instance.
 */
package com.melbedex.pseudo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.app.GifPickerActivity;
import com.melbedex.pseudo.adapter.ChatListAdapter;
import com.melbedex.pseudo.model.chat.Chat;
import com.melbedex.pseudo.utils.Utils;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

/**
 * A Space's chat: the room's lines as they arrive, and a box to send text, a photo or a GIF under
 * the room's pseudonym (extras randomUserId and randomUserColor, or a new one). Each line also
 * goes to talk_userChats, where World's Chats tab and the hashtag pages find it.
 */
public class ChatRoomActivity extends BaseActivity {

    /**
     * Request codes; the GIF picker is also expected to answer with GIF_PICKED as its result code,
     * as onActivityResult checks.
     */
    private static final int GIF_PICKED = 102;
    private static final int PHOTO_PICKED = 7;

    private String roomId;
    private String roomName;
    private String roomType;
    private String randomUserId;
    private String randomUserColor;
    private boolean isInstalled;
    private String userId;
    private DatabaseReference room;
    private ChatListAdapter adapter;
    private EditText text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        Intent intent = getIntent();
        roomId = intent.getStringExtra("roomId");
        roomName = intent.getStringExtra("roomName");
        roomType = intent.getStringExtra("roomType");
        isInstalled = intent.getBooleanExtra("isInstalled", false);
        randomUserId = intent.getStringExtra("randomUserId");
        randomUserColor = intent.getStringExtra("randomUserColor");
        // Both are replaced if either is missing, so a given pseudonym is never paired with a new
        // colour.
        if (randomUserId == null || randomUserColor == null) {
            randomUserId = Utils.getRandomInitials();
            // Masking drops the alpha byte and keeps the value non-negative, so %06X gives six hex
            // digits: 0xFF3366CC becomes #3366CC.
            randomUserColor = String.format("#%06X", 0xFFFFFF & Utils.getRandomColor());
        }
        userId = Prefs.getString("id", null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(roomName);
        getSupportActionBar().setSubtitle("as " + randomUserId);
        Utils.sendAnalyticEvent(t, "Space", "view", roomId, new Date().getTime());

        room = FirebaseDatabase.getInstance().getReference().child("rooms").child(roomId);
        // limitToLast(50) shows only the room's newest 50 lines; older ones stay in the database.
        adapter = new ChatListAdapter(room.limitToLast(50), this, R.layout.card_space_chat, randomUserId);
        ((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);

        text = (EditText) findViewById(R.id.chat_text);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input sends nothing and leaves the box as it is.
                String message = text.getText().toString().trim();
                if (!message.isEmpty()) {
                    long now = new Date().getTime();
                    // The chat id is userId followed by the time, e.g. u1 at 42 gives u142; the
                    // same value becomes messageId in talk_userChats.
                    send(new Chat(userId, randomUserId, randomUserColor, message, now, userId + now,
                            lastLat(), lastLon(), isInstalled));
                    text.setText("");
                }
            }
        });
        findViewById(R.id.chat_gif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ChatRoomActivity.this, GifPickerActivity.class), GIF_PICKED);
            }
        });
        findViewById(R.id.chat_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PHOTO_PICKED);
            }
        });
    }

    /**
     * Last known position from Prefs, 0 when none was stored; every line carries it as its
     * location.
     */
    private Double lastLat() {
        return Prefs.getDouble("last_loc_lat", 0);
    }

    private Double lastLon() {
        return Prefs.getDouble("last_loc_lon", 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Taken once so that a line's timestamp and id agree; for a photo it is the pick time, not
        // the end of the upload.
        final long now = new Date().getTime();
        // A GIF counts only when its picker returns GIF_PICKED as the result code, whereas a photo
        // needs RESULT_OK from the system picker.
        if (requestCode == GIF_PICKED && resultCode == GIF_PICKED && data != null) {
            send(new Chat(userId, randomUserId, randomUserColor, "", now, userId + now, lastLat(), lastLon(),
                    isInstalled, data.getStringExtra("gifUrl"), data.getStringExtra("gifStillUrl")));
        } else if (requestCode == PHOTO_PICKED && resultCode == RESULT_OK && data != null) {
            final ParseFile photo;
            try {
                // The whole image is read into memory; readAll closes the stream, and a missing
                // file surfaces as an IOException.
                photo = new ParseFile("photo.jpg", MediaPostActivity.readAll(getContentResolver().openInputStream(data.getData())));
            } catch (IOException e) {
                Toast.makeText(this, "Could not read the photo", Toast.LENGTH_SHORT).show();
                return;
            }
            // The line is sent only once the upload succeeds, since it needs the file's URL; on
            // failure nothing is sent.
            photo.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        send(new Chat(userId, randomUserId, randomUserColor, "", now, userId + now, photo.getUrl(),
                                lastLat(), lastLon(), isInstalled));
                    } else {
                        Toast.makeText(ChatRoomActivity.this, "Could not send the photo", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void send(Chat chat) {
        send(room, chat, roomId, roomName, roomType);
    }

    /**
     * Sends a line to a room, and keeps it in talk_userChats with the room it was said in, where
     * World's Chats tab and the hashtag pages read it. The line earns a point.
     */
    public static void send(DatabaseReference room, Chat chat, String roomId, String roomName, String roomType) {
        // push() adds a new, time-ordered child key, so lines never overwrite each other; the
        // write is not awaited.
        room.push().setValue(chat);
        ParseObject line = new ParseObject("talk_userChats");
        line.put("roomId", roomId);
        line.put("roomName", roomName);
        // Optional fields are put only when set, so absent ones stay missing from the object
        // rather than being null.
        if (roomType != null) {
            line.put("roomType", roomType);
        }
        line.put("messageId", chat.getChatId());
        line.put("message", chat.getMessage());
        line.put("userId", chat.getUserId());
        line.put("userRandomId", chat.getUserRandomId());
        line.put("userRandomColor", chat.getUserRandomColor());
        line.put("timestamp", chat.getTimestamp());
        line.put("deviceLanguage", Locale.getDefault().getLanguage());
        line.put("location", new ParseGeoPoint(chat.getLastLat(), chat.getLastLon()));
        if (chat.getPhotoUrl() != null) {
            line.put("photoUrl", chat.getPhotoUrl());
        }
        if (chat.getGifUrl() != null) {
            line.put("gifUrl", chat.getGifUrl());
            line.put("gifStillUrl", chat.getGifStillUrl());
        }
        // A failed save is only logged; the Firebase line is already pushed, so the two stores can
        // then differ.
        line.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    Log.e("pseudo", "talk_userChats: " + e.getMessage());
                }
            }
        });
        // The point is given at once, without waiting for either write.
        Utils.incrementUserPoints(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter was set in onCreate, so it is not null here.
        adapter.cleanup();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
