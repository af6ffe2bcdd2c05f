/*
 * Stand-in for FreeDTouch (not served by any registry), a "3D touch" helper: a tap calls onClick;
 * holding past the long-press timeout calls onPeek, pressing hard while peeking calls onPop, and
 * lifting or cancelling while peeking calls onCancel. No popup view is used, so it is passed null.
 */
package io.github.developersofcydonia.freedtouch;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Each press is tracked by two flags that ACTION_DOWN resets and by a delayed peek Runnable
 * holding a copy of the down event; lifting or cancelling removes that Runnable, so a press
 * shorter than the long-press timeout never peeks, and onPop fires at most once per press.
 */
public final class FreeDTouch {

    private static final float POP_PRESSURE = 0.9f;

    public interface OnForceTouchListener {
        void onPeek(View popup, View view, MotionEvent event);

        void onPop(View popup, View view, MotionEvent event);

        void onClick(View popup, View view, MotionEvent event);

        void onCancel(View popup, View view, MotionEvent event);
    }

    private final View view;
    private final OnForceTouchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean peeking;
    private boolean popped;
    private Runnable peek;

    private FreeDTouch(View view, OnForceTouchListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public static FreeDTouch setup(View view, OnForceTouchListener listener) {
        return new FreeDTouch(view, listener);
    }

    public FreeDTouch start() {
        view.setClickable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        peeking = false;
                        popped = false;
                        final MotionEvent down = MotionEvent.obtain(event);
                        peek = new Runnable() {
                            @Override
                            public void run() {
                                peeking = true;
                                listener.onPeek(null, view, down);
                            }
                        };
                        handler.postDelayed(peek, ViewConfiguration.getLongPressTimeout());
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (peeking && !popped && event.getPressure() >= POP_PRESSURE) {
                            popped = true;
                            listener.onPop(null, view, event);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(peek);
                        if (peeking) {
                            listener.onCancel(null, view, event);
                        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            listener.onClick(null, view, event);
                        }
                        peeking = false;
                        return true;
                    default:
                        return false;
                }
            }
        });
        return this;
    }
}
