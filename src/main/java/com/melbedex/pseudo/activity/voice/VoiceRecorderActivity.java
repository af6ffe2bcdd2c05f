/*
 * Records a voice clip to a cache file and posts it. onCapture toggles: while a recorder runs it
 * stops it, otherwise it checks the microphone permission and starts an MPEG-4/AAC recorder
 * writing to voice.m4a. stop releases the recorder and enables posting only for a non-empty file,
 * and onPost uploads that file and publishes a "voice" post holding the saved ParseFile. The
 * recorder field doubles as the recording flag, so it is set back to null whenever recording ends.
 */
package com.melbedex.pseudo.activity.voice;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.melbedex.pseudo.activity.MediaPostActivity;
import com.parse.ParseFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Records a voice post with the microphone, then posts it: a "voice" post whose "audio" file the
 * cards play while it is pressed.
 */
public class VoiceRecorderActivity extends MediaPostActivity {

    private MediaRecorder recorder;
    private File recording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Voice Post");
        // Every recording overwrites this one cache file.
        recording = new File(getCacheDir(), "voice.m4a");
        capture.setText("Record");
    }

    @Override
    protected void onCapture() {
        if (recorder != null) {
            stop();
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // This tap only asks for permission; recording starts on a later tap once it is
            // granted.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        // Source, format, encoder and output file are set in the order MediaRecorder requires
        // before prepare.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(recording.getPath());
        try {
            recorder.prepare();
        } catch (IOException e) {
            // On a prepare failure the recorder is released and nulled, so the next tap starts
            // afresh instead of calling stop.
            recorder.release();
            recorder = null;
            Toast.makeText(this, "Could not record: " + e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        recorder.start();
        // Posting stays off while recording, so a half-written file is not uploaded.
        post.setEnabled(false);
        capture.setText("Stop");
        status.setText("Recording...");
    }

    private void stop() {
        recorder.stop();
        recorder.release();
        recorder = null;
        capture.setText("Record again");
        boolean recorded = recording.length() > 0;
        // Size shows in whole KB, rounded down: 5120 bytes reads "Recorded 5 KB", 1000 bytes reads
        // "Recorded 0 KB".
        status.setText(recorded ? "Recorded " + recording.length() / 1024 + " KB" : "Nothing was recorded");
        post.setEnabled(recorded);
    }

    @Override
    protected void onPost() {
        try {
            upload("voice.m4a", readAll(new FileInputStream(recording)), new FileCallback() {
                @Override
                public void saved(ParseFile file) {
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("audio", file);
                    // The post carries the uploaded file itself, with useRandomAudio false.
                    extras.put("useRandomAudio", false);
                    publish("#voice", "voice", extras);
                }
            });
        } catch (IOException e) {
            failed(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the recorder and frees the microphone; what was recorded so far
        // stays postable.
        if (recorder != null) {
            stop();
        }
    }
}
