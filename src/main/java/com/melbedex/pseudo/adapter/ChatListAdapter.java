/*
 * Binds each Chat message from a Firebase query into a list row with four parts: a relative
 * timestamp, the message text with clickable hashtags and a long-press action sheet, a coloured
 * two-letter sender icon, and an optional photo or GIF. Two preferences change the row and are
 * read through Prefs on every bind: one strips URLs from the text and one hides all images. The
 * Activity given to the constructor is the context for every step that needs one, from dialogs and
 * Glide loads to the intents that open the hashtag, image and GIF screens.
 */
package com.melbedex.pseudo.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.HashTagDataActivity;
import com.melbedex.pseudo.activity.app.GifViewerActivity;
import com.melbedex.pseudo.activity.app.ImageViewerActivity;
import com.melbedex.pseudo.model.chat.Chat;
import com.melbedex.pseudo.utils.Utils;
import com.cocosw.bottomsheet.BottomSheet;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.google.firebase.database.Query;
import com.pixplicity.easyprefs.library.Prefs;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.util.Date;

public class ChatListAdapter extends FirebaseListAdapter<Chat> {

    private String mUsername;
    /**
     * Host Activity used as the context for the action sheet, colour lookups, Glide loads and
     * every intent started from a row.
     */
    Activity activity;


    /**
     * Hands the query, the Chat model class, the row layout and the activity to the superclass,
     * and keeps the activity for use inside populateView.
     */
    public ChatListAdapter(Query ref, Activity activity, int layout, String mUsername) {
        super(ref, Chat.class, layout, activity);
        this.mUsername = mUsername;
        this.activity = activity;
    }

    @Override
    protected void populateView(View view, final Chat chat) {
        // The data_users view shows the message's age, not a name. DateUtils formats the gap
        // between the chat timestamp and now in whole minutes, so a message sent 90 seconds ago
        // reads as 1 minute ago.
        final TextView authorText = (TextView) view.findViewById(R.id.data_users);
        authorText.setText(DateUtils.getRelativeTimeSpanString(
                chat.getTimestamp(),
                new Date().getTime(),
                DateUtils.MINUTE_IN_MILLIS));
        final TextView mesgText = (TextView) view.findViewById(R.id.data_title);
        // With set_hide_urls on, the text goes through Utils.removeUrl and link clicks are turned
        // off. The default false keeps the raw message and clickable links.
        if (Prefs.getBoolean("set_hide_urls", false)) {
            mesgText.setText(Utils.removeUrl(chat.getMessage()));
            mesgText.setLinksClickable(false);
        } else {
            mesgText.setText(chat.getMessage());
            mesgText.setLinksClickable(true);
        }

        // Long-pressing the text opens a bottom sheet built from R.menu.msg_menu. Returning true
        // marks the long press as handled.
        mesgText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                BottomSheet.Builder builder = new BottomSheet.Builder(activity).title("Actions").sheet(R.menu.msg_menu).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.msg_translate:
                                // Translation gets the full stored message, including any URLs,
                                // even when they were stripped from the shown text.
                                Utils.fetchTranslation(activity, chat.getMessage());
                                break;
                            case R.id.msg_report:
                                Toast.makeText(activity, "Coming Soon", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                break;
                            case R.id.msg_share:
                                Toast.makeText(activity, "Coming Soon", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                break;
                            case R.id.cancel:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
                builder.show();
                return true;
            }
        });
        // A new helper is built on every bind and colours hashtags with R.color.hashtag. Tapping a
        // tag opens HashTagDataActivity with the tag in the hashtag extra.
        HashTagHelper mTextHashTagHelper = HashTagHelper.Creator.create(ContextCompat.getColor(activity, R.color.hashtag), new HashTagHelper.OnHashTagClickListener() {
            @Override
            public void onHashTagClicked(String hashTag) {
                Intent tagIntent = new Intent(activity, HashTagDataActivity.class);
                tagIntent.putExtra("hashtag", hashTag);
                activity.startActivity(tagIntent);
            }
        });
        // Looks up the same data_title view by id as mesgText, so the hashtag handling runs on the
        // text set above.
        mTextHashTagHelper.handle((TextView) view.findViewById(R.id.data_title));

        // The sender icon shows two letters of the chat's random user id in a circle.
        // Color.parseColor throws IllegalArgumentException if getUserRandomColor is not a colour
        // string such as #FF5722.
        MaterialLetterIcon materialLetterIcon = (MaterialLetterIcon) view.findViewById(R.id.msg_icon);
        materialLetterIcon.setLetterSize(20);
        materialLetterIcon.setShapeType(MaterialLetterIcon.Shape.CIRCLE);
        materialLetterIcon.setLettersNumber(2);
        materialLetterIcon.setLetter(chat.getUserRandomId());
        materialLetterIcon.setShapeColor(Color.parseColor(chat.getUserRandomColor()));

        ImageView msgImg = (ImageView) view.findViewById(R.id.msg_img);

        // The image slot is decided in this order: the set_hide_img preference first, then a photo
        // URL, then a GIF URL. A chat with both URLs shows only the photo. Each hiding branch also
        // drops the click listener, so a hidden image opens no viewer.
        if (Prefs.getBoolean("set_hide_img", false)) {
            msgImg.setVisibility(View.GONE);
            msgImg.setOnClickListener(null);
        } else if (chat.getPhotoUrl() != null) {
                // Utils.shouldLoadImg decides on each bind whether images load at all. When it
                // says no, the image is hidden just as if the preference were set.
                if (!Utils.shouldLoadImg(activity)) {
                    msgImg.setVisibility(View.GONE);
                    msgImg.setOnClickListener(null);
                } else {
                    msgImg.setVisibility(View.VISIBLE);
                    Glide.with(activity)
                            .load(chat.getPhotoUrl())
                            .into(msgImg);
                    // Tapping the photo opens ImageViewerActivity with the same URL in the url
                    // extra.
                    msgImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent viewer = new Intent(activity, ImageViewerActivity.class);
                            viewer.putExtra("url", chat.getPhotoUrl());
                            activity.startActivity(viewer);
                        }
                    });
                }
        } else if (chat.getGifUrl() != null) {
            if (!Utils.shouldLoadImg(activity)) {
                msgImg.setVisibility(View.GONE);
                msgImg.setOnClickListener(null);
            } else {
                msgImg.setVisibility(View.VISIBLE);
                // GIFs are decoded at their original size and then centre-cropped into the view.
                // DiskCacheStrategy.SOURCE caches the downloaded GIF data rather than resized
                // results.
                Glide.with(activity)
                        .load(chat.getGifUrl())
                        .asGif()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .centerCrop()
                        .listener(new RequestListener<String, GifDrawable>() {
                            // Both callbacks return false, so Glide still puts the loaded GIF, or
                            // its error handling, on the target as usual.
                            @Override
                            public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(msgImg);
                // Tapping the GIF opens GifViewerActivity with the GIF URL in the url extra.
                msgImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent viewer = new Intent(activity, GifViewerActivity.class);
                        viewer.putExtra("url", chat.getGifUrl());
                        activity.startActivity(viewer);
                    }
                });
            }
        } else {
            // With no photo or GIF URL, the image slot is collapsed and is not clickable.
            msgImg.setVisibility(View.GONE);
            msgImg.setOnClickListener(null);
        }
    }
}
