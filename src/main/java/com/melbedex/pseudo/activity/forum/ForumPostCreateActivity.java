package com.melbedex.pseudo.activity.forum;

import android.os.Bundle;
import android.view.View;

import com.melbedex.pseudo.activity.MediaPostActivity;
import com.melbedex.pseudo.activity.NewPostActivity;
import com.melbedex.pseudo.utils.Utils;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.Date;

/**
 * A text post to a topic (extras parseId, topicName and topicId).
 */
public class ForumPostCreateActivity extends MediaPostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(getIntent().getStringExtra("topicName"));
        capture.setVisibility(View.GONE);
        post.setEnabled(true);
    }

    @Override
    protected void onCapture() {
    }

    @Override
    protected void onPost() {
        String message = text.getText().toString().trim();
        if (message.isEmpty()) {
            post.setEnabled(true);
            return;
        }
        String userId = Prefs.getString("id", null);
        long now = new Date().getTime();
        Utils.sendAnalyticEvent(t, "Topic", "post", getIntent().getStringExtra("topicId"), now);
        Utils.postForumMessage(getIntent().getStringExtra("parseId"), getIntent().getStringExtra("topicName"),
                getIntent().getStringExtra("topicId"), message, userId + now, userId, now, true, 0L, false, "-", null,
                NewPostActivity.posted(this, post), null, null, null, null, "forum_post");
    }
}
