/*
 * Base for post screens that attach media: onCreate builds the shared form and routes the two
 * buttons to the subclass's onCapture and onPost. A subclass can upload bytes with upload and then
 * call publish with its type and extra fields. Upload failures go through failed, which re-enables
 * the Post button that the click disabled.
 */
package com.melbedex.pseudo.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.utils.Utils;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Map;

/**
 * What the screens that post a recording or a track share: a text box with the level's length,
 * a capture button, and posting at the point the feed gave (see NewPostActivity.point).
 */
public abstract class MediaPostActivity extends BaseActivity {

    protected EditText text;
    protected TextView status;
    protected Button capture;
    protected Button post;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_media);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        text = (EditText) findViewById(R.id.create_text);
        // The limit is read once, when the screen opens, from the user's level flags, giving 160
        // to 400 characters.
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NewPostActivity.lengthLimit())});
        status = (TextView) findViewById(R.id.create_status);
        capture = (Button) findViewById(R.id.create_capture);
        post = (Button) findViewById(R.id.create_post);
        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCapture();
            }
        });
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before onPost so a second tap cannot post twice; it comes back on only
                // through failed, the posted callback's failure branch, or a subclass's own early
                // return.
                post.setEnabled(false);
                onPost();
            }
        });
    }

    protected abstract void onCapture();

    protected abstract void onPost();

    /** Uploads bytes as a file of the backend; done hears it saved, or null on failure. */
    protected void upload(String name, byte[] bytes, final FileCallback done) {
        final ParseFile file = new ParseFile(name, bytes);
        file.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                // On a failed save the callback is not called; failed re-enables Post and shows
                // the error instead.
                if (e != null) {
                    failed(e);
                } else {
                    done.saved(file);
                }
            }
        });
    }

    protected interface FileCallback {
        void saved(ParseFile file);
    }

    /** Posts the text (or the default) with the fields of this kind of post. */
    protected void publish(String defaultText, String type, Map<String, Object> extras) {
        String message = text.getText().toString().trim();
        if (message.isEmpty()) {
            // Whitespace-only text counts as empty, so it is replaced by the default.
            message = defaultText;
        }
        String userId = Prefs.getString("id", null);
        long now = new Date().getTime();
        Utils.sendAnalyticEvent(t, "Post", type, userId, now);
        // The id is the user id followed by the time, e.g. u1 at 42 gives u142. Parent "-" marks a
        // top-level post, the kind the feeds' newestPosts query selects.
        Utils.postMessage(message, userId + now, userId, now, NewPostActivity.point(getIntent()), true, 0L,
                null, null, false, "-", null, NewPostActivity.range(getIntent().getStringExtra("type")),
                NewPostActivity.posted(this, post), null, null, null, null, type, extras);
    }

    protected void failed(Exception e) {
        post.setEnabled(true);
        Toast.makeText(this, "Could not post: " + e.getMessage(), Toast.LENGTH_LONG).show();
    }

    protected static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until the end of the stream: 20000 bytes arrive as at most
            // 8192, 8192 and 3616, though a read may return fewer. The finally closes the stream
            // even when a read throws.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
