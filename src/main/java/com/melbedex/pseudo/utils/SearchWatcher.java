/*
 * Debounces text input: each edit cancels the search still waiting and schedules a new one a
 * second later. Only the last edit in a burst of typing reaches the callback, and only when the
 * text then has at least minLength characters.
 */
package com.melbedex.pseudo.utils;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs a search once the user stops typing for a second, when the text is long enough.
 */
public class SearchWatcher implements TextWatcher {

    public interface Search {
        void search(String text);
    }

    /**
     * Handler() binds to the looper of the thread that constructs the watcher, so the search runs
     * on that same thread.
     */
    private final Handler handler = new Handler();
    private final int minLength;
    private final Search search;
    private Runnable pending;

    public SearchWatcher(int minLength, Search search) {
        this.minLength = minLength;
        this.search = search;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Cancelling the waiting runnable restarts the one-second wait. Typing "a", "ab", "abc" within
     * a second runs at most one search.
     */
    @Override
    public void afterTextChanged(final Editable s) {
        handler.removeCallbacks(pending);
        pending = new Runnable() {
            @Override
            public void run() {
                // The length is checked when the runnable runs, on the live Editable. With
                // minLength 3, text cut back to "ab" before the second passes triggers no search.
                if (s.length() >= minLength) {
                    search.search(s.toString());
                }
            }
        };
        handler.postDelayed(pending, 1000);
    }
}
