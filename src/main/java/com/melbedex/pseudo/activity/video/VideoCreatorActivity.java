/*
 * Records a clip with the device's camera app and posts it. onCapture sends a capture intent
 * capped at maxSeconds, and onActivityResult keeps the returned content Uri and enables posting.
 * onPost uploads the clip's bytes, then tries to take a first-frame PNG; when there is one it is
 * uploaded too before publishClip builds the extras, otherwise the post goes out without a
 * thumbnail. The uploads are chained through nested callbacks, so the still is uploaded only after
 * the clip is saved.
 */
package com.melbedex.pseudo.activity.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.melbedex.pseudo.activity.MediaPostActivity;
import com.parse.ParseFile;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Records a reCast with the camera, no longer than the user's level allows (30, 45 or 60
 * seconds, as the level guide tells), and posts it as a "geo_video" post with its clip and a
 * still of it.
 */
public class VideoCreatorActivity extends MediaPostActivity {

    private static final int RECORDED = 3;
    private Uri clip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("reCast");
        capture.setText("Record");
        status.setText("Up to " + maxSeconds() + " seconds");
    }

    /**
     * Level three is checked first: both flags set gives 60, only level two gives 45, neither
     * gives 30.
     */
    static int maxSeconds() {
        if (Prefs.getBoolean("user_is_level_three", false)) {
            return 60;
        } else if (Prefs.getBoolean("user_is_level_two", false)) {
            return 45;
        }
        return 30;
    }

    @Override
    protected void onCapture() {
        Intent record = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // EXTRA_DURATION_LIMIT is in seconds, so the camera app stops at the same cap the status
        // line shows.
        record.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxSeconds());
        startActivityForResult(record, RECORDED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recording or a reply without a Uri leaves any earlier clip and the button
        // states untouched.
        if (requestCode == RECORDED && resultCode == RESULT_OK && data != null && data.getData() != null) {
            clip = data.getData();
            status.setText("Clip recorded");
            capture.setText("Record again");
            post.setEnabled(true);
        }
    }

    @Override
    protected void onPost() {
        try {
            // The whole clip is read into memory before the upload starts.
            upload("recast.mp4", readAll(getContentResolver().openInputStream(clip)), new FileCallback() {
                @Override
                public void saved(final ParseFile video) {
                    byte[] frame = still();
                    if (frame == null) {
                        publishClip(video, null);
                        return;
                    }
                    upload("recast.png", frame, new FileCallback() {
                        @Override
                        public void saved(ParseFile thumb) {
                            publishClip(video, thumb);
                        }
                    });
                }
            });
        } catch (IOException e) {
            // A clip that cannot be opened or read goes to failed and nothing is uploaded.
            failed(e);
        }
    }

    /** The clip's first frame as a PNG, or null when it has none to give. */
    private byte[] still() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, clip);
            // Time zero is in microseconds, asking for the frame nearest the start.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so compress ignores the quality value of 90.
            frame.compress(Bitmap.CompressFormat.PNG, 90, out);
            return out.toByteArray();
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Release is guarded so that an error while freeing the retriever cannot replace the
            // frame or the null being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private void publishClip(ParseFile video, ParseFile thumb) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("video_url", video.getUrl());
        // video_thmb is set only when the still was extracted and uploaded.
        if (thumb != null) {
            extras.put("video_thmb", thumb.getUrl());
        }
        publish("#reCast", "geo_video", extras);
    }
}
