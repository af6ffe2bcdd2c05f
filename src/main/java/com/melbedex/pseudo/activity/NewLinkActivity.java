/*
 * Posts a link into a topic thread rather than a feed. onPost fetches the page as text with Ion,
 * and share pulls the Open Graph title, description and image out of it with regexes, builds the
 * link extras and posts through Utils.postForumMessage as type forum_link. Capture is hidden,
 * since there is nothing to record.
 */
package com.melbedex.pseudo.activity;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.melbedex.pseudo.utils.Utils;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shares a link to a topic (extras parseId, topicName and topicId): the page's title,
 * description and image are read from the page where it can be reached; the user's words go
 * with it, and a title typed in is kept over the page's.
 */
public class NewLinkActivity extends MediaPostActivity {

    private EditText url;
    private EditText title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Share a link to " + getIntent().getStringExtra("topicName"));
        // The new fields go into the text box's parent, which must be a LinearLayout, at indexes 0
        // and 1 so they sit above the rest of the form.
        LinearLayout root = (LinearLayout) text.getParent();
        url = new EditText(this);
        url.setHint("https://...");
        url.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        title = new EditText(this);
        title.setHint("Title");
        root.addView(url, 0);
        root.addView(title, 1);
        capture.setVisibility(android.view.View.GONE);
        post.setEnabled(true);
    }

    @Override
    protected void onCapture() {
    }

    @Override
    protected void onPost() {
        final String link = url.getText().toString().trim();
        // The click handler already disabled Post, so an empty link must turn it back on.
        if (link.isEmpty()) {
            post.setEnabled(true);
            return;
        }
        Ion.with(this).load(link).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String page) {
                // A failed fetch gives a null page; using an empty one lets the lookups find
                // nothing, so the title falls back to the link itself.
                share(link, page == null ? "" : page);
            }
        });
    }

    private static String meta(String page, String property) {
        // Matches only property before content, e.g. <meta property="og:title" content="Hi"> gives
        // Hi; the reverse attribute order yields null.
        Matcher m = Pattern.compile("<meta[^>]+property=[\"']og:" + property + "[\"'][^>]+content=[\"']([^\"']*)[\"']",
                Pattern.CASE_INSENSITIVE).matcher(page);
        return m.find() ? m.group(1) : null;
    }

    private void share(String link, String page) {
        String pageTitle = meta(page, "title");
        if (pageTitle == null) {
            Matcher m = Pattern.compile("<title>([^<]*)</title>", Pattern.CASE_INSENSITIVE).matcher(page);
            pageTitle = m.find() ? m.group(1).trim() : null;
        }
        String typed = title.getText().toString().trim();
        Map<String, Object> extras = new HashMap<>();
        extras.put("linkUrl", link);
        // Title order: what the user typed, then the page's title, then the link.
        extras.put("linkTitle", !typed.isEmpty() ? typed : pageTitle != null ? pageTitle : link);
        String description = meta(page, "description");
        if (description != null) {
            extras.put("linkDesc", description);
        }
        String image = meta(page, "image");
        if (image != null) {
            extras.put("linkImage", image);
        }
        String message = text.getText().toString().trim();
        String userId = Prefs.getString("id", null);
        long now = new Date().getTime();
        Utils.sendAnalyticEvent(t, "Topic", "link", getIntent().getStringExtra("topicId"), now);
        // With no words typed, the link itself becomes the message.
        Utils.postForumMessage(getIntent().getStringExtra("parseId"), getIntent().getStringExtra("topicName"),
                getIntent().getStringExtra("topicId"), message.isEmpty() ? link : message, userId + now, userId, now,
                true, 0L, false, "-", null, NewPostActivity.posted(this, post), null, null, null, null, "forum_link", extras);
    }
}
