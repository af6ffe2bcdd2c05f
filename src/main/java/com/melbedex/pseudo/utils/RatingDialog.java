/*
 * Decides when to ask for a star rating, using two shared-preference values: a session counter and
 * a done flag. Each show() call adds one to the counter, and the dialog appears only once the
 * counter reaches the builder's session count. A user's star choice sets the done flag and closes
 * the dialog, then reports to the rating listener. A rating under the threshold also opens the
 * feedback form, whose text goes to the form listener. All settings are read from the Builder at
 * show time, so build() must come before show().
 */
package com.melbedex.pseudo.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;

/**
 * Asks for a star rating once the app has been opened the given number of sessions. A rating at
 * or over the threshold ends the asking; one under it opens a feedback form. "Later" asks again
 * after as many sessions more, "Never" stops asking.
 */
public class RatingDialog {

    /**
     * Preference key for the calls to show() counted since the last reset.
     */
    static final String SESSIONS = "rating_sessions";
    /**
     * Preference key that, once true, makes show() return at once on every later call.
     */
    static final String DONE = "rating_done";

    public interface RatingDialogListener {
        void onRatingSelected(float rating, boolean thresholdCleared);
    }

    public interface RatingDialogFormListener {
        void onFormSubmitted(String feedback);
    }

    private final Builder builder;
    /**
     * Kept in a field so that the star listener, which is made before the dialog exists, can
     * dismiss it.
     */
    private AlertDialog dialog;

    private RatingDialog(Builder builder) {
        this.builder = builder;
    }

    /** Counts this session and shows the dialog when its turn has come. */
    public void show() {
        // A user who has rated, or who pressed the negative button, is never asked or counted
        // again.
        if (Prefs.getBoolean(DONE, false)) {
            return;
        }
        // The count is stored before the check so that it builds up across app runs. For example,
        // with session(3), the first two calls store 1 and 2 and return, and the third stores 3
        // and shows the dialog.
        int sessions = Prefs.getInt(SESSIONS, 0) + 1;
        Prefs.putInt(SESSIONS, sessions);
        if (sessions < builder.session) {
            return;
        }
        final Context context = builder.context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // These padding values are in raw pixels, not density-independent units.
        content.setPadding(48, 48, 48, 0);
        if (builder.icon != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(builder.icon);
            content.addView(icon);
        }
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextSize(18);
        // titleTextColor must be a colour resource id, because ContextCompat.getColor looks it up
        // as a resource.
        title.setTextColor(ContextCompat.getColor(context, builder.titleTextColor));
        content.addView(title);
        final RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        // A step of one keeps ratings to whole stars, from 0 to 5.
        stars.setStepSize(1);
        stars.getProgressDrawable().setColorFilter(ContextCompat.getColor(context, builder.ratingBarColor), PorterDuff.Mode.SRC_ATOP);
        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // RatingBar honours setNumStars only at wrap_content width, so it gets that width here
        // rather than the vertical LinearLayout's default match_parent.
        content.addView(stars, wrap);

        dialog = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(builder.positiveText, new DialogInterface.OnClickListener() {
                    // Resets the counter, so the dialog comes back after session more calls to
                    // show().
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Prefs.putInt(SESSIONS, 0);
                    }
                })
                .setNegativeButton(builder.negativeText, new DialogInterface.OnClickListener() {
                    // Stops all future asking without a rating.
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Prefs.putBoolean(DONE, true);
                    }
                })
                .create();
        // Set after create() so that dialog is never null when a star is chosen.
        stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only changes made by the user count; rating changes made in code are ignored.
                if (!fromUser) {
                    return;
                }
                // With threshold 4, a rating of 4 or 5 clears, while a rating of 3 does not and
                // opens the form below.
                boolean cleared = rating >= builder.threshold;
                // Any user rating ends the asking, whether or not it cleared the threshold.
                Prefs.putBoolean(DONE, true);
                dialog.dismiss();
                if (builder.ratingListener != null) {
                    builder.ratingListener.onRatingSelected(rating, cleared);
                }
                if (!cleared) {
                    showForm();
                }
            }
        });
        dialog.show();
        // AlertDialog creates its buttons only when shown, so getButton would return null before
        // show().
        colourButtons(dialog);
    }

    private void showForm() {
        Context context = builder.context;
        final EditText feedback = new EditText(context);
        feedback.setHint(builder.formHint);
        AlertDialog form = new AlertDialog.Builder(context)
                .setTitle(builder.formTitle)
                .setView(feedback)
                .setPositiveButton(builder.formSubmitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The text is trimmed, so blank or whitespace-only feedback is not
                        // reported. Cancel closes the form without reporting anything.
                        String text = feedback.getText().toString().trim();
                        if (!text.isEmpty() && builder.formListener != null) {
                            builder.formListener.onFormSubmitted(text);
                        }
                    }
                })
                .setNegativeButton(builder.formCancelText, null)
                .create();
        form.show();
        colourButtons(form);
    }

    private void colourButtons(AlertDialog shown) {
        Context context = builder.context;
        View positive = shown.getButton(DialogInterface.BUTTON_POSITIVE);
        View negative = shown.getButton(DialogInterface.BUTTON_NEGATIVE);
        // A colour of 0 means none was set, so the theme's colour stays. The instanceof check also
        // covers a button that is missing and so null.
        if (positive instanceof TextView && builder.positiveButtonTextColor != 0) {
            ((TextView) positive).setTextColor(ContextCompat.getColor(context, builder.positiveButtonTextColor));
        }
        if (negative instanceof TextView && builder.negativeButtonTextColor != 0) {
            ((TextView) negative).setTextColor(ContextCompat.getColor(context, builder.negativeButtonTextColor));
        }
    }

    public static class Builder {
        private final Context context;
        private Drawable icon;
        /**
         * With the default of 1, the very first call to show() displays the dialog.
         */
        private int session = 1;
        /**
         * With whole-star ratings and the default of 1, only a zero rating falls under the
         * threshold and opens the form.
         */
        private float threshold = 1;
        private String title;
        /**
         * Like ratingBarColor, this defaults to a framework colour resource id, not a colour
         * value.
         */
        private int titleTextColor = android.R.color.black;
        private String positiveText;
        private String negativeText;
        /**
         * Left at 0, the button keeps the theme's colour.
         */
        private int positiveButtonTextColor;
        private int negativeButtonTextColor;
        private String formTitle;
        private String formHint;
        private String formSubmitText;
        private String formCancelText;
        private int ratingBarColor = android.R.color.holo_orange_light;
        private RatingDialogListener ratingListener;
        private RatingDialogFormListener formListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder icon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder session(int session) {
            this.session = session;
            return this;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(int colorRes) {
            this.titleTextColor = colorRes;
            return this;
        }

        public Builder positiveButtonText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeButtonText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder positiveButtonTextColor(int colorRes) {
            this.positiveButtonTextColor = colorRes;
            return this;
        }

        public Builder negativeButtonTextColor(int colorRes) {
            this.negativeButtonTextColor = colorRes;
            return this;
        }

        public Builder formTitle(String formTitle) {
            this.formTitle = formTitle;
            return this;
        }

        public Builder formHint(String formHint) {
            this.formHint = formHint;
            return this;
        }

        public Builder formSubmitText(String text) {
            this.formSubmitText = text;
            return this;
        }

        public Builder formCancelText(String text) {
            this.formCancelText = text;
            return this;
        }

        public Builder ratingBarColor(int colorRes) {
            this.ratingBarColor = colorRes;
            return this;
        }

        /**
         * The listener hears every user rating, with whether it cleared the threshold.
         */
        public Builder onRatingChanged(RatingDialogListener listener) {
            this.ratingListener = listener;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            this.formListener = listener;
            return this;
        }

        /**
         * Only makes the dialog; show() must be called for the session to be counted.
         */
        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
