/*
 * Renders one chat message, held as a Parse object, into a card. The card shows a relative time
 * with the room name, the message text, a two-letter author icon and an optional photo or GIF. The
 * constructor captures the message and its hosting activity. setupInnerViewElements then binds the
 * views and reads user preferences to decide whether URLs and media appear. Tapping the card opens
 * the message's room, tapping the media opens a full-screen viewer, and a long press opens an
 * action sheet with share, translate, report and cancel entries.
 */
package com.melbedex.pseudo.cards.messages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.ChatRoomActivity;
import com.melbedex.pseudo.activity.app.GifViewerActivity;
import com.melbedex.pseudo.activity.app.ImageViewerActivity;
import com.melbedex.pseudo.utils.Utils;
import com.cocosw.bottomsheet.BottomSheet;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.pixplicity.easyprefs.library.Prefs;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Date;
import java.util.Locale;

public class SpaceChatCard extends Card {

    /**
     * Backing message. Every binding and every click handler reads its fields at the moment it
     * runs.
     */
    public ParseObject parseObject;
    /**
     * Read from the server creation date in the constructor, so the object must already carry a
     * creation date when the card is built.
     */
    public Long createdTime;

    /**
     * Used only to host the bottom sheet shown on long press.
     */
    AppCompatActivity activity;

    /**
     * Delegates to the layout constructor first, then stores the message, its creation time in
     * milliseconds and the activity that the bindings below depend on.
     */
    public SpaceChatCard(Context context, ParseObject parseObject, AppCompatActivity activity) {
        this(context, R.layout.card_space_chat);
        this.mContext = context;
        this.parseObject = parseObject;
        this.createdTime = parseObject.getCreatedAt().getTime();
        this.activity = activity;
    }

    /**
     * Sets only the layout; the message and activity that setupInnerViewElements reads are
     * assigned by the three-argument constructor.
     */
    public SpaceChatCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        TextView authorText = (TextView) parent.findViewById(R.id.data_users);
        MaterialLetterIcon materialLetterIcon = (MaterialLetterIcon) parent.findViewById(R.id.msg_icon);
        TextView mesgText = (TextView) parent.findViewById(R.id.data_title);
        final ImageView msgImg = (ImageView) parent.findViewById(R.id.msg_img);

        // Uses the stored "timestamp" field rather than createdTime, at minute resolution. For
        // example, a message 90 seconds old reads "1 minute ago - " followed by the room name.
        authorText.setText(DateUtils.getRelativeTimeSpanString(parseObject.getLong("timestamp"), new Date().getTime(), DateUtils.MINUTE_IN_MILLIS) + " - " + parseObject.getString("roomName"));

        // With the hide-URLs preference on (off by default), URLs are stripped from the text and
        // links are made non-clickable.
        if (Prefs.getBoolean("set_hide_urls", false)) {

            // The key is built from the device language code, so a French device reads
            // "message_fr" and falls back to "message" when that field is absent.
            if (parseObject.getString("message_" + Locale.getDefault().getLanguage()) != null) {
                mesgText.setText(Utils.removeUrl(parseObject.getString("message_" + Locale.getDefault().getLanguage())));
            } else {
                mesgText.setText(Utils.removeUrl(parseObject.getString("message")));
            }

            mesgText.setLinksClickable(false);
        } else {

            if (parseObject.getString("message_" + Locale.getDefault().getLanguage()) != null) {
                mesgText.setText(parseObject.getString("message_" + Locale.getDefault().getLanguage()));
            } else {
                mesgText.setText(parseObject.getString("message"));
            }

            mesgText.setLinksClickable(true);
        }

        // Hashtags in the text are coloured, but the click callback is empty, so tapping one does
        // nothing.
        HashTagHelper mTextHashTagHelper = HashTagHelper.Creator.create(ContextCompat.getColor(mContext, R.color.hashtag), new HashTagHelper.OnHashTagClickListener() {
            @Override
            public void onHashTagClicked(String hashTag) {

            }
        });

        // Looks up the same data_title view that mesgText already holds.
        mTextHashTagHelper.handle((TextView) parent.findViewById(R.id.data_title));

        materialLetterIcon.setLetterSize(20);
        materialLetterIcon.setShapeType(MaterialLetterIcon.Shape.CIRCLE);
        // Two letters taken from userRandomId are drawn on the circle.
        materialLetterIcon.setLettersNumber(2);
        materialLetterIcon.setLetter(parseObject.getString("userRandomId"));
        // userRandomColor must be a string Color.parseColor accepts, such as "#336699", otherwise
        // parseColor throws.
        materialLetterIcon.setShapeColor(Color.parseColor(parseObject.getString("userRandomColor")));

        // Media precedence: the hide-images preference wins, then photoUrl, then gifUrl, else no
        // media. Clearing the listener in the hidden cases drops any tap handler left from an
        // earlier binding of the same view.
        if (Prefs.getBoolean("set_hide_img", false)) {
            msgImg.setVisibility(View.GONE);
            msgImg.setOnClickListener(null);
        } else if (parseObject.getString("photoUrl") != null) {

            // When Utils.shouldLoadImg returns false, the photo is hidden and not tappable, just
            // like when there is no photo at all.
            if (!Utils.shouldLoadImg(mContext)) {
                msgImg.setVisibility(View.GONE);
                msgImg.setOnClickListener(null);
            } else {
                msgImg.setVisibility(View.VISIBLE);

                Glide.with(mContext)
                        .load(parseObject.getString("photoUrl"))
                        .into(msgImg);

                msgImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent viewer = new Intent(mContext, ImageViewerActivity.class);
                        viewer.putExtra("url", parseObject.getString("photoUrl"));

                        mContext.startActivity(viewer);
                    }
                });
            }
        } else if (parseObject.getString("gifUrl") != null) {

            // A GIF is shown either way. If Utils.shouldLoadGif allows it, it animates at original
            // size, centre-cropped, with its source cached on disk; otherwise only a static bitmap
            // frame is loaded.
            if (Utils.shouldLoadGif(mContext)) {
                msgImg.setVisibility(View.VISIBLE);

                Glide.with(mContext)
                        .load(parseObject.getString("gifUrl"))
                        .asGif()
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(msgImg);
            } else {
                msgImg.setVisibility(View.VISIBLE);

                Glide.with(mContext)
                        .load(parseObject.getString("gifUrl"))
                        .asBitmap()
                        .into(msgImg);
            }

            // Set in both GIF branches, so even the static frame opens the animated viewer.
            msgImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent viewer = new Intent(mContext, GifViewerActivity.class);
                    viewer.putExtra("url", parseObject.getString("gifUrl"));

                    mContext.startActivity(viewer);
                }
            });
        } else {
            msgImg.setVisibility(View.GONE);
            msgImg.setOnClickListener(null);
        }

        // Opens the message's room, passing its id, name and type, with isInstalled set to false.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent room = new Intent(mContext, ChatRoomActivity.class);
                room.putExtra("roomId", parseObject.getString("roomId"));
                room.putExtra("roomName", parseObject.getString("roomName"));
                room.putExtra("roomType", parseObject.getString("roomType"));
                room.putExtra("isInstalled", false);

                mContext.startActivity(room);
            }
        });

        // The long press is consumed, so the tap does not also open the room over the sheet.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                new BottomSheet.Builder(activity)
                        .title("Actions")
                        .sheet(R.menu.msg_menu).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the id of the chosen menu item from msg_menu.
                        switch (which) {
                            case R.id.msg_share:

                                // Share only shows a toast and closes the sheet.
                                Toast.makeText(mContext, "Coming soon!", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();

                                break;

                            case R.id.msg_translate:

                                Utils.routeTranslator(mContext, parseObject);

                                break;

                            case R.id.msg_report:

                                // The callback gets a null exception on success, which picks the
                                // toast text.
                                Utils.reportMessage(parseObject, new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        Toast.makeText(mContext, e == null ? "Reported!" : "Not reported, please try again", Toast.LENGTH_LONG).show();
                                    }
                                });

                                break;

                            case R.id.cancel:

                                dialog.dismiss();

                                break;
                        }
                    }
                }).show();

                return true;
            }
        });
    }
}
