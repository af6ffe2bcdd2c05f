package com.melbedex.pseudo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.app.GifPickerActivity;
import com.melbedex.pseudo.activity.location.AttachLocationActivity;
import com.melbedex.pseudo.utils.Utils;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.SaveCallback;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.Date;

/**
 * Writes a text post, with a GIF and a place if the user adds them, at the point the feed gave
 * (extras lat and lon). The launcher shortcuts give only the type: "post_fav_shortcut" posts at
 * the favourite spot, "post_local_shortcut" where the user last was.
 */
public class NewPostActivity extends BaseActivity {

    /** Result codes the pickers answer with. */
    private static final int GIF_PICKED = 102;
    private static final int PLACE_PICKED = 100;
    /** Miles a World post reaches: anywhere. */
    private static final double WORLD_RANGE = 12450;

    private String type;
    private double lat;
    private double lon;
    private EditText text;
    private ImageView gifView;
    private TextView placeView;
    private String gifUrl;
    private String gifRating;
    private String gifStillUrl;
    private String placeName;
    private ParseGeoPoint placePoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_post);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("New Post");

        type = getIntent().getStringExtra("type");
        ParseGeoPoint point = point(getIntent());
        lat = point.getLatitude();
        lon = point.getLongitude();

        text = (EditText) findViewById(R.id.new_post_text);
        gifView = (ImageView) findViewById(R.id.new_post_gif);
        placeView = (TextView) findViewById(R.id.new_post_place);
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengthLimit())});

        findViewById(R.id.new_post_add_gif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(NewPostActivity.this, GifPickerActivity.class), GIF_PICKED);
            }
        });
        findViewById(R.id.new_post_add_place).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(NewPostActivity.this, AttachLocationActivity.class);
                pick.putExtra("lat", lat);
                pick.putExtra("lon", lon);
                startActivityForResult(pick, PLACE_PICKED);
            }
        });
        findViewById(R.id.new_post_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
    }

    /**
     * Where a post of the screens that create posts goes: the extras lat and lon; for the
     * "post_fav_shortcut" launcher shortcut the favourite spot, otherwise where the user last was.
     */
    public static ParseGeoPoint point(Intent intent) {
        if (TextUtils.equals(intent.getStringExtra("type"), "post_fav_shortcut")) {
            return new ParseGeoPoint(Prefs.getDouble("fav_loc_lat", 0), Prefs.getDouble("fav_loc_lon", 0));
        } else if (intent.hasExtra("lat")) {
            return new ParseGeoPoint(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lon", 0));
        }
        return new ParseGeoPoint(Prefs.getDouble("last_loc_lat", 0), Prefs.getDouble("last_loc_lon", 0));
    }

    /** How far a post reaches, in miles: World posts anywhere, others the user's search radius. */
    public static double range(String type) {
        return TextUtils.equals(type, "post_world") ? WORLD_RANGE : Prefs.getDouble("defaultRadius", 5.0);
    }

    /** The longer posts of the impact levels, as the level guide tells them. */
    public static int lengthLimit() {
        if (Prefs.getBoolean("user_is_level_three", false)) {
            return 400;
        } else if (Prefs.getBoolean("user_is_level_two", false)) {
            return 320;
        } else if (Prefs.getBoolean("user_is_level_one", false)) {
            return 240;
        }
        return 160;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == GIF_PICKED && data != null) {
            gifUrl = data.getStringExtra("gifUrl");
            gifRating = data.getStringExtra("gifRating");
            gifStillUrl = data.getStringExtra("gifStillUrl");
            gifView.setVisibility(View.VISIBLE);
            Glide.with(this).load(gifUrl).asGif().into(gifView);
        } else if (resultCode == PLACE_PICKED && data != null) {
            placeName = data.getStringExtra("name");
            placePoint = new ParseGeoPoint(data.getDoubleExtra("lat", 0), data.getDoubleExtra("lon", 0));
            placeView.setVisibility(View.VISIBLE);
            placeView.setText("@ " + placeName);
        }
    }

    private void post() {
        String message = text.getText().toString().trim();
        if (message.isEmpty()) {
            return;
        }
        findViewById(R.id.new_post_send).setEnabled(false);
        String userId = Prefs.getString("id", null);
        long now = new Date().getTime();
        double range = range(type);
        Utils.sendAnalyticEvent(t, "Post", type, userId, now);
        Utils.postMessage(message, userId + now, userId, now, new ParseGeoPoint(lat, lon), true, 0L,
                placeName, placePoint, false, "-", null, range, posted(this, findViewById(R.id.new_post_send)),
                null, gifUrl, gifRating, gifStillUrl, "local");
    }

    /**
     * A post's save: it earns a point, says "Posted!" and closes the screen; on failure it says
     * so and enables the send button again.
     */
    public static SaveCallback posted(final Activity screen, final View send) {
        return new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Utils.incrementUserPoints(1);
                    Toast.makeText(screen, "Posted!", Toast.LENGTH_SHORT).show();
                    screen.finish();
                } else {
                    send.setEnabled(true);
                    Toast.makeText(screen, "Could not post: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
