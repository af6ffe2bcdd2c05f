/*
 * Stand-in for hashtag-helper's HashTagHelper (not served by any registry): colours each #tag
 * in a TextView, again whenever its text changes, and with a listener makes each tag a link that
 * reports the tag (without '#').
 */
package com.volokh.danylo.hashtaghelper;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HashTagHelper {

    /**
     * Java's \w matches only ASCII letters, digits and underscore. hashtag-helper ends a tag at
     * the first character that fails Character.isLetterOrDigit, so it accepts non-ASCII letters
     * and stops at '_'.
     */
    private static final Pattern TAG = Pattern.compile("#(\\w+)");

    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    public static final class Creator {
        private Creator() {
        }

        public static HashTagHelper create(int color, OnHashTagClickListener listener) {
            return new HashTagHelper(color, listener);
        }
    }

    private final int color;
    private final OnHashTagClickListener listener;
    private TextView textView;

    private HashTagHelper(int color, OnHashTagClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    public void handle(TextView view) {
        if (textView != null) {
            return;
        }
        textView = view;
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                colour(s);
            }
        });
        if (listener != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
        colour((Spannable) textView.getText());
    }

    private void colour(Spannable text) {
        for (CharacterStyle old : text.getSpans(0, text.length(), TagSpan.class)) {
            text.removeSpan(old);
        }
        for (CharacterStyle old : text.getSpans(0, text.length(), TagColour.class)) {
            text.removeSpan(old);
        }
        Matcher m = TAG.matcher(text);
        while (m.find()) {
            CharacterStyle span = listener != null ? new TagSpan(m.group(1)) : new TagColour(color);
            text.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static final class TagColour extends ForegroundColorSpan {
        TagColour(int color) {
            super(color);
        }
    }

    private final class TagSpan extends ClickableSpan {
        private final String tag;

        TagSpan(String tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View widget) {
            listener.onHashTagClicked(tag);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
        }
    }
}
