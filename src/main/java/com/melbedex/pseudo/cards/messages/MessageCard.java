/*
 * Fills a card layout from one stored message record and wires up its controls. The constructor
 * keeps the record and the behaviour flags. The card library then calls setupInnerViewElements
 * with the inflated views. That call builds the distance and time line, the message text, an
 * attachment area chosen by the record's "type" field, the vote buttons and a reply badge. The
 * voice and track types share one MediaPlayer field across press-and-hold callbacks. A vote flips
 * the canVote and didUpVote fields, so a later bind shows the vote as locked. A long press opens
 * an action sheet whose share option calls shareSub. shareSub renders the view saved during
 * binding, so it must run after setupInnerViewElements.
 */
package com.melbedex.pseudo.cards.messages;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.HashTagDataActivity;
import com.melbedex.pseudo.activity.MessageThreadActivity;
import com.melbedex.pseudo.activity.app.GifViewerActivity;
import com.melbedex.pseudo.activity.app.ImageViewerActivity;
import com.melbedex.pseudo.activity.video.VideoPlayerActivity;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.utils.Utils;
import com.cocosw.bottomsheet.BottomSheet;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import io.github.developersofcydonia.freedtouch.FreeDTouch;

import it.gmariotti.cardslib.library.internal.Card;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Card subclass whose view fields are looked up again on every bind. The record and the flags stay
 * fixed for the card's lifetime, except canVote and didUpVote, which the vote listeners change.
 */
public class MessageCard extends Card {
    /**
     * Needed for the scene transition into the thread screen and as the host of the long-press
     * action sheet.
     */
    AppCompatActivity activity;
    private String userId;
    private TextView messageText, messageDist;
    private TextView  msgVoteCount, msgInfo;
    private ImageButton msgUpVote, msgDownVote;
    private MaterialLetterIcon msgIcon;
    /**
     * The message record that supplies every displayed field. It also supplies the object id used
     * for the shared file name and for the video extras.
     */
    public ParseObject parseObject;
    /**
     * Creation time of the record in epoch milliseconds, read once in the constructor. It is a
     * public field and is not refreshed if the record changes.
     */
    public Long createdTime;
    /**
     * Formatted with one decimal place in the distance line, for example 2.345 shows as "2.3".
     */
    private double dist;
    /**
     * Whether tapping a top-level message, either its text or the whole card, opens the thread
     * screen.
     */
    boolean canClick;
    /**
     * Checked when a hashtag is tapped, not when the card is bound, so the current field value
     * decides whether the hashtag screen opens.
     */
    boolean canHash;
    /**
     * When false, the vote controls are greyed and inert. The value is also passed to the thread
     * screen as the "canInter" extra.
     */
    boolean canInter;
    /**
     * True while this card may still cast a vote. Each vote listener sets it to false before
     * sending the vote, so the card accepts at most one vote.
     */
    boolean canVote;
    /**
     * Nullable. Null means no vote colour is shown. True or false picks the accent colour for up
     * or the light primary colour for down when the buttons are locked.
     */
    Boolean didUpVote;
    /**
     * Created fresh on each press-and-hold and released on release, tap or cancel. The peek
     * callback and the other three callbacks share it through this field.
     */
    private MediaPlayer mediaPlayer;
    private ImageView msgAttachment, msgImage, msgGif;
    private RelativeLayout msgGifHolder;
    /**
     * The parent view from the last bind. shareSub renders it to a bitmap, so it is null until
     * setupInnerViewElements has run.
     */
    private ViewGroup mainView;

    /**
     * Calls the two-argument constructor with the card_message layout, then copies the arguments.
     * The record's creation date is read here, so the record must already have one, or getTime
     * fails.
     */
    public MessageCard(Context context, String userId, ParseObject message, double dist, boolean canClick, boolean canHash, AppCompatActivity activity, boolean canInter, boolean canVote, Boolean didUpVote) {
        this(context, R.layout.card_message);
        // mContext is the card library's context field. Every string, colour, service lookup and
        // startActivity call below goes through it.
        this.mContext = context;
        this.userId = userId;
        parseObject = message;
        createdTime = message.getCreatedAt().getTime();
        this.dist = dist;
        this.canClick = canClick;
        this.canHash = canHash;
        this.activity = activity;
        this.canInter = canInter;
        this.canVote = canVote;
        this.didUpVote = didUpVote;
    }

    /**
     * Passes the inner layout to the card library, which inflates it and later calls
     * setupInnerViewElements.
     */
    public MessageCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    /**
     * Runs on each bind. Every type branch below sets the visibility of the attachment, image and
     * GIF views. This keeps media from an earlier bind of the same views from showing on this
     * card.
     */
    @Override public void setupInnerViewElements(ViewGroup parent, View view) {
        // Kept so that shareSub can snapshot the whole card, not just the inner view.
        mainView = parent;

        messageText = (TextView) parent.findViewById(R.id.traffic_message);
        messageDist = (TextView) parent.findViewById(R.id.message_dist);
        msgVoteCount = (TextView) parent.findViewById(R.id.msg_vote_counts);
        msgInfo = (TextView) parent.findViewById(R.id.msg_info);
        msgUpVote = (ImageButton) parent.findViewById(R.id.msg_upvote);
        msgDownVote = (ImageButton) parent.findViewById(R.id.msg_downvote);
        msgIcon = (MaterialLetterIcon) parent.findViewById(R.id.msg_icon);
        msgAttachment = (ImageView) parent.findViewById(R.id.msg_attachment);
        msgImage = (ImageView) parent.findViewById(R.id.msg_image);
        msgGif = (ImageView) parent.findViewById(R.id.msg_gif);
        msgGifHolder = (RelativeLayout) parent.findViewById(R.id.msg_gif_holder);

        // May be null. TextUtils.equals handles null, and an unknown or missing type falls through
        // to the location and default branches.
        String type = parseObject.getString("type");

        // Review line: distance, the "away" text, relative age, reply count, rating, a symbol
        // built from an HTML entity, and the place name after " @ ". String.format uses the
        // default locale, so 2.35 may print as "2,4" in locales that use a comma for decimals.
        if(TextUtils.equals(type, "local_review")) {
            messageDist.setText(String.format("%.1f", dist) + mContext.getString(R.string.card_msg_away) + DateUtils.getRelativeTimeSpanString(parseObject.getCreatedAt().getTime(), new Date().getTime(), DateUtils.MINUTE_IN_MILLIS) + mContext.getString(R.string.card_msg_with) + parseObject.getInt("replyCount") + mContext.getString(R.string.card_msg_replies) + " : " + parseObject.getNumber("placeRating") + Html.fromHtml("&#x2606;").toString() + " @ " + parseObject.getString("placeName"));
        } else if(TextUtils.equals(type, "spotify_audio")) {
            // Track line: the same distance, age and reply parts, plus the "from" text and the
            // album name.
            messageDist.setText(String.format("%.1f", dist) + mContext.getString(R.string.card_msg_away) + DateUtils.getRelativeTimeSpanString(parseObject.getCreatedAt().getTime(), new Date().getTime(), DateUtils.MINUTE_IN_MILLIS) + mContext.getString(R.string.card_msg_with) + parseObject.getInt("replyCount") + mContext.getString(R.string.card_msg_replies) + mContext.getString(R.string.card_msg_from) +  parseObject.getString("trackAlbumName"));
        } else if(this.parseObject.getString("attachedLocationName") != null) {
            // Location line for records with an attached place name. This branch is reached only
            // when the type is neither a review nor a track.
            String loc;
            // A name of 20 or more characters keeps its first 20 and gains "...". A 25-character
            // name shows 20 characters plus "...", and a name of exactly 20 characters also gains
            // "...".
            if(this.parseObject.getString("attachedLocationName").length() >= 20) {
                loc = this.parseObject.getString("attachedLocationName").substring(0, 20) + "...";
            } else {
                loc = this.parseObject.getString("attachedLocationName");
            }
            // Uses the "away at" string so the place name reads after the distance, then " - ",
            // the relative age and the reply count.
            messageDist.setText(String.format("%.1f", dist) + mContext.getString(R.string.card_msg_away_at) + loc + " - " + DateUtils.getRelativeTimeSpanString(parseObject.getCreatedAt().getTime(), new Date().getTime(), DateUtils.MINUTE_IN_MILLIS) + mContext.getString(R.string.card_msg_with) + parseObject.getInt("replyCount") + mContext.getString(R.string.card_msg_replies));
        } else {
            // Plain line with no place name, review rating or album.
            messageDist.setText(String.format("%.1f", dist) + mContext.getString(R.string.card_msg_away) + DateUtils.getRelativeTimeSpanString(parseObject.getCreatedAt().getTime(), new Date().getTime(), DateUtils.MINUTE_IN_MILLIS) + mContext.getString(R.string.card_msg_with) + parseObject.getInt("replyCount") + mContext.getString(R.string.card_msg_replies));
        }

        //handle hashtags
        List<String> hashTags = Utils.getHashTags(this.parseObject.getString("message"));
        // Hashtags are taken from the untranslated "message" field. When any are found, the helper
        // colours them and routes taps on them. In that case no thread-opening listener is put on
        // the text itself.
        if(hashTags.size() > 0) {
            HashTagHelper mTextHashTagHelper;
            mTextHashTagHelper = HashTagHelper.Creator.create(ContextCompat.getColor(mContext, R.color.hashtag), new HashTagHelper.OnHashTagClickListener() {
                @Override
                public void onHashTagClicked(String hashTag) {
                    // A tapped tag opens the hashtag screen with the tag in the "hashtag" extra,
                    // but only while canHash is true.
                    if(canHash) {
                        Intent intent = new Intent(mContext, HashTagDataActivity.class);
                        intent.putExtra("hashtag", hashTag);
                        mContext.startActivity(intent);
                    }
                }
            });
            // Attached before the message text is set further down.
            mTextHashTagHelper.handle(messageText);
        } else {
            // Only a top-level message with canClick set makes its text open the thread. Replies
            // never do.
            if(!this.parseObject.getBoolean("isReply") && canClick) {
                messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, MessageThreadActivity.class);
                        intent.putExtra("canInter", canInter);
                        intent.putExtra("messageId", parseObject.getString("messageId"));
                        // Scene transitions need API 21 or later. Older devices start the thread
                        // screen without the animation bundle.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
                        } else {
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }

        // Chat type: an optional map preview of the attached place, an optional image and an
        // optional GIF. Each part is shown or hidden on its own.
        if(TextUtils.equals(type, "chat")) {
            msgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The map preview is built from the attached latitude and longitude. Tapping it hands
            // the same coordinates to Utils.geoIntent.
            if(this.parseObject.getString("attachedLocationName") != null) {
                msgAttachment.setVisibility(View.VISIBLE);
                msgAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(mContext)
                        .load(Utils.makeStaticMapsUrl(this.parseObject.getDouble("attachedLocationLat"), this.parseObject.getDouble("attachedLocationLon"), 16))
                        .into(msgAttachment);
                msgAttachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.geoIntent(mContext, parseObject.getDouble("attachedLocationLat"), parseObject.getDouble("attachedLocationLon"));
                    }
                });
            } else {
                msgAttachment.setVisibility(View.GONE);
            }

            // getParseFile gives null when the record has no image. The null then fails at getUrl,
            // and that exception lands in the catch, which hides the image view.
            try {
                final ParseFile parseFile = this.parseObject.getParseFile("attachedImage");
                if(parseFile.getUrl() != null) {
                    msgImage.setVisibility(View.VISIBLE);
                    // A tap opens the full-screen image viewer with the same file URL.
                    Glide.with(mContext).load(parseFile.getUrl()).into(msgImage);
                    msgImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, ImageViewerActivity.class);
                            intent.putExtra("url", parseFile.getUrl());
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    msgImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                msgImage.setVisibility(View.GONE);
            }

            // The GIF area is shown only when an animated URL is stored. A tap always opens the
            // viewer with that animated URL, even when only the still frame is shown.
            if(this.parseObject.getString("attachedGifUrl") != null) {
                msgGifHolder.setVisibility(View.VISIBLE);
                // Utils.shouldLoadGif chooses between the animated GIF and the still frame from
                // "attachedGifStillUrl". SIZE_ORIGINAL loads at full source size, and the SOURCE
                // disk cache keeps the downloaded original bytes.
                if(Utils.shouldLoadGif(mContext)) {
                    Glide.with(mContext)
                            .load(parseObject.getString("attachedGifUrl"))
                            .asGif()
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(msgGif);
                } else {
                    Glide.with(mContext)
                            .load(parseObject.getString("attachedGifStillUrl"))
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .centerCrop()
                            .into(msgGif);
                }

                msgGifHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, GifViewerActivity.class);
                        intent.putExtra("url", parseObject.getString("attachedGifUrl"));
                        mContext.startActivity(intent);
                    }
                });
            } else {
                msgGifHolder.setVisibility(View.GONE);
            }
        } else if(TextUtils.equals(type, "voice")) {
            msgAttachment.setVisibility(View.VISIBLE);
            msgAttachment.setOnClickListener(null);
            msgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            msgGifHolder.setVisibility(View.GONE);
            msgGifHolder.setOnClickListener(null);
            msgImage.setVisibility(View.GONE);
            msgImage.setOnClickListener(null);
            // Glide's override asks for a 150 by 150 pixel image for the icon.
            Glide.with(mContext).load(R.mipmap.ic_equalizer).override(150, 150).into(msgAttachment);

            // Press-and-hold (peek) starts playback. Release (pop) and cancel stop and release the
            // player, and a plain tap only shows a hint. The listener is attached to msgAttachment
            // at the end of this branch.
            FreeDTouch.OnForceTouchListener onForceTouchListener = new FreeDTouch.OnForceTouchListener() {
                // Gives a 50 ms vibration and a "Preparing" toast, then builds a new player for
                // this press. The playback source comes from the record.
                @Override
                public void onPeek(View targetView, View HomeContentView, MotionEvent event) {
                    Toast.makeText(mContext, "Preparing....", Toast.LENGTH_SHORT).show();
                    Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(50);
                    try {
                        // A stored "audio_url" string wins. Otherwise the URL of the "audio" file
                        // is used.
                        if(parseObject.getString("audio_url") != null) {
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            try {
                                mediaPlayer.setDataSource(parseObject.getString("audio_url"));
                                // The listener is set before prepareAsync, so playback starts only
                                // once preparation finishes. prepareAsync keeps the network fetch
                                // off the calling thread.
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mp.start();
                                        // PlaybackParams needs API 23. Older devices play at the
                                        // normal pitch and speed.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            try {
                                                if(parseObject.getBoolean("useRandomAudio")) {
                                                    // With "useRandomAudio" set, pitch is drawn from 0.4
                                                    // up to but not including 1.6, and speed from 0.6 up
                                                    // to 1.3. A draw of pitch 1.2 and speed 0.8 plays a
                                                    // higher voice more slowly.
                                                    double pitch = ThreadLocalRandom.current().nextDouble(0.4, 1.6);
                                                    double speed = ThreadLocalRandom.current().nextDouble(0.6, 1.3);
                                                    mp.setPlaybackParams(new PlaybackParams().setPitch((float) pitch).setSpeed((float) speed));
                                                } else {
                                                    // Without the flag, both values are set to 1.0,
                                                    // which is normal playback.
                                                    mp.setPlaybackParams(new PlaybackParams().setPitch(1.0f).setSpeed(1.0f));
                                                }
                                            } catch (Exception e) {
                                                // A failure while setting the parameters is only
                                                // logged. Playback that has already started keeps
                                                // going.
                                                Log.e("media_player", e.toString());
                                            }
                                        }
                                    }
                                });
                                mediaPlayer.prepareAsync();
                            } catch (Exception e) {
                                Log.e("audio", e.toString());
                                Toast.makeText(mContext, "Error attempting to play audio", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // If the record has no "audio" file, audioParseFile is null and getUrl
                            // fails. That failure lands in the inner catch, which logs it and
                            // shows the error toast.
                            ParseFile audioParseFile = parseObject.getParseFile("audio");
                            mediaPlayer = new MediaPlayer();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            try {
                                mediaPlayer.setDataSource(audioParseFile.getUrl());
                                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        mp.start();
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            try {
                                                if(parseObject.getBoolean("useRandomAudio")) {
                                                    double pitch = ThreadLocalRandom.current().nextDouble(0.4, 1.6);
                                                    double speed = ThreadLocalRandom.current().nextDouble(0.6, 1.3);
                                                    mp.setPlaybackParams(new PlaybackParams().setPitch((float) pitch).setSpeed((float) speed));
                                                } else {
                                                    mp.setPlaybackParams(new PlaybackParams().setPitch(1.0f).setSpeed(1.0f));
                                                }
                                            } catch (Exception e) {
                                                Log.e("media_player", e.toString());
                                            }
                                        }
                                    }
                                });
                                mediaPlayer.prepareAsync();
                            } catch (Exception e) {
                                Log.e("audio", e.toString());
                                Toast.makeText(mContext, "Error attempting to play audio", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Catches failures outside the inner block, such as creating the player,
                        // with the same log and toast.
                        Log.e("audio", e.toString());
                        Toast.makeText(mContext, "Error attempting to play audio", Toast.LENGTH_SHORT).show();

                    }
                }

                // Releasing the finger ends the press, and the player is released.
                @Override
                public void onPop(View targetView, View HomeContentView, MotionEvent event) {
                    if(mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }

                // A plain tap shows how to listen and releases any player left from an earlier
                // press.
                @Override
                public void onClick(View targetView, View HomeContentView, MotionEvent event) {
                    Toast.makeText(mContext, "Lightly press and hold here to listen!", Toast.LENGTH_SHORT).show();
                    if(mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }

                // A cancelled press gives the same 50 ms vibration as the start of a press, then
                // releases the player.
                @Override
                public void onCancel(View targetView, View HomeContentView, MotionEvent event) {
                    Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(50);
                    if(mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }

            };

            // Registers the listener on msgAttachment and starts touch tracking. Without start, no
            // callbacks fire.
            FreeDTouch.setup(msgAttachment, onForceTouchListener).start();

        } else if (TextUtils.equals(type, "spotify_audio")) {
            // Track type: msgImage shows the equalizer icon, and msgAttachment shows the album art
            // when a URL is stored. The image and GIF listeners are cleared.
            msgImage.setVisibility(View.VISIBLE);
            msgImage.setOnClickListener(null);
            msgImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            msgGifHolder.setVisibility(View.GONE);
            msgGifHolder.setOnClickListener(null);
            if(parseObject.getString("trackAlbumImage") != null) {
                Glide.with(mContext).load(parseObject.getString("trackAlbumImage")).centerCrop().into(msgAttachment);
                msgAttachment.setVisibility(View.VISIBLE);
                msgAttachment.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                msgAttachment.setOnClickListener(null);
            } else {
                msgAttachment.setVisibility(View.GONE);
                msgAttachment.setOnClickListener(null);
            }

            Glide.with(mContext).load(R.mipmap.ic_equalizer).override(150, 150).into(msgImage);

            // Same press-and-hold pattern as the voice branch. The only source is
            // "trackPreviewUrl", and there is no fallback file.
            FreeDTouch.OnForceTouchListener onForceTouchListener = new FreeDTouch.OnForceTouchListener() {
                @Override
                public void onPeek(View targetView, View HomeContentView, MotionEvent event) {
                    Toast.makeText(mContext, "Preparing....", Toast.LENGTH_SHORT).show();
                    Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(50);
                    try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {
                            // Any failure from setDataSource or from setting up preparation is
                            // logged and shown as a toast.
                            mediaPlayer.setDataSource(parseObject.getString("trackPreviewUrl"));
                            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        try {
                                            if(parseObject.getBoolean("useRandomAudio")) {
                                                double pitch = ThreadLocalRandom.current().nextDouble(0.4, 1.6);
                                                double speed = ThreadLocalRandom.current().nextDouble(0.6, 1.3);
                                                mp.setPlaybackParams(new PlaybackParams().setPitch((float) pitch).setSpeed((float) speed));
                                            } else {
                                                mp.setPlaybackParams(new PlaybackParams().setPitch(1.0f).setSpeed(1.0f));
                                            }
                                        } catch (Exception e) {
                                            Log.e("media_player", e.toString());
                                        }
                                    }
                                }
                            });
                            mediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            Log.e("audio", e.toString());
                            Toast.makeText(mContext, "Error attempting to play audio", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e("audio", e.toString());
                        Toast.makeText(mContext, "Error attempting to play audio", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onPop(View targetView, View HomeContentView, MotionEvent event) {
                    if(mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }

                @Override
                public void onClick(View targetView, View HomeContentView, MotionEvent event) {
                    Toast.makeText(mContext, "Lightly press and hold here to listen!", Toast.LENGTH_SHORT).show();
                    if(mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }

                @Override
                public void onCancel(View targetView, View HomeContentView, MotionEvent event) {
                    Vibrator v = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(50);
                    if(mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                }

            };

            // The listener goes on msgAttachment, the album art view, not on msgImage, which holds
            // the equalizer icon.
            FreeDTouch.setup(msgAttachment, onForceTouchListener).start();
        } else if(TextUtils.equals(type, "geo_video")) {
            msgImage.setVisibility(View.VISIBLE);
            msgImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            msgAttachment.setVisibility(View.VISIBLE);
            msgAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
            msgGifHolder.setVisibility(View.GONE);
            msgGifHolder.setOnClickListener(null);

            Glide.with(mContext).load(parseObject.getString("video_thmb")).centerCrop().into(msgAttachment);
            Glide.with(mContext).load(R.mipmap.ic_film).override(150, 150).into(msgImage);

            msgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                    intent.putExtra("videoUrl", parseObject.getString("video_url"));
                    intent.putExtra("videoId", parseObject.getObjectId());
                    mContext.startActivity(intent);
                }
            });

            msgAttachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                    intent.putExtra("videoUrl", parseObject.getString("video_url"));
                    intent.putExtra("videoId", parseObject.getObjectId());
                    mContext.startActivity(intent);
                }
            });
        } else {

            // Default for chat-like and unknown types. It repeats the chat branch: an optional map
            // preview, an optional image and an optional GIF.
            if(this.parseObject.getString("attachedLocationName") != null) {
                msgAttachment.setVisibility(View.VISIBLE);
                msgAttachment.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(mContext)
                        .load(Utils.makeStaticMapsUrl(this.parseObject.getDouble("attachedLocationLat"), this.parseObject.getDouble("attachedLocationLon"), 16))
                        .into(msgAttachment);
                msgAttachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.geoIntent(mContext, parseObject.getDouble("attachedLocationLat"), parseObject.getDouble("attachedLocationLon"));
                    }
                });
            } else {
                msgAttachment.setVisibility(View.GONE);
            }

            // As in the chat branch, a missing "attachedImage" fails inside the try and leaves the
            // image view hidden.
            try {
                final ParseFile parseFile = this.parseObject.getParseFile("attachedImage");
                if(parseFile.getUrl() != null) {
                    msgImage.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(parseFile.getUrl()).into(msgImage);
                    msgImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, ImageViewerActivity.class);
                            intent.putExtra("url", parseFile.getUrl());
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    msgImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                msgImage.setVisibility(View.GONE);
            }

            // Shows the animated GIF or its still frame, depending on Utils.shouldLoadGif. A tap
            // opens the animated URL in the GIF viewer.
            if(this.parseObject.getString("attachedGifUrl") != null) {
                msgGifHolder.setVisibility(View.VISIBLE);
                if(Utils.shouldLoadGif(mContext)) {
                    Glide.with(mContext)
                            .load(parseObject.getString("attachedGifUrl"))
                            .asGif()
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(msgGif);
                } else {
                    Glide.with(mContext)
                            .load(parseObject.getString("attachedGifStillUrl"))
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .centerCrop()
                            .into(msgGif);
                }

                msgGifHolder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, GifViewerActivity.class);
                        intent.putExtra("url", parseObject.getString("attachedGifUrl"));
                        mContext.startActivity(intent);
                    }
                });
            } else {
                msgGifHolder.setVisibility(View.GONE);
            }
        }

        // Looks for a translation stored under "message_" plus the device language code. With a
        // French locale the key is "message_fr". When that field is missing, the original
        // "message" is shown.
        if(this.parseObject.getString("message_" + Locale.getDefault().getLanguage()) != null) {
            messageText.setText(this.parseObject.getString("message_" + Locale.getDefault().getLanguage()));

        } else {
            messageText.setText(this.parseObject.getString("message"));
        }

        // The count comes from the record as bound. A vote below does not change this text.
        msgVoteCount.setText("" + this.parseObject.getInt("voteCount"));
        // The info line is filled with the creation date and reply count but stays hidden.
        msgInfo.setVisibility(View.GONE);
        msgInfo.setText(this.parseObject.getCreatedAt().toString() + " with " + this.parseObject.getInt("replyCount") + " replies");

        // Three vote states. Not interactive: both buttons greyed and disabled. Interactive with
        // canVote: both buttons white and active. Interactive without canVote: both buttons
        // disabled and coloured by didUpVote.
        if(canInter) {
            if(canVote) {
                msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                msgDownVote.setClickable(true);
                msgVoteCount.setClickable(true);
                msgDownVote.setEnabled(true);
                msgUpVote.setEnabled(true);
                msgUpVote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // canVote is checked again inside the click because the first vote sets it
                        // to false. A second tap before the button is disabled therefore sends
                        // nothing.
                        if(canVote) {
                            final Vote vote = new Vote();
                            vote.userId = userId;
                            vote.didUpVote = true;

                            // The fields are updated before the request, so a later bind of this
                            // card draws the locked state with the up colour.
                            didUpVote = true;
                            canVote = false;

                            msgDownVote.setEnabled(false);
                            msgUpVote.setEnabled(false);
                            msgDownVote.setClickable(false);
                            msgVoteCount.setClickable(false);
                            msgDownVote.setOnClickListener(null);
                            msgVoteCount.setOnClickListener(null);
                            msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
                            msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                            // The vote is sent with no callback, so neither its result nor a
                            // failure is seen here.
                            Utils.voteMessage(parseObject, vote, null);
                            view.invalidate();
                        }
                    }
                });

                msgDownVote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(canVote) {
                            final Vote vote = new Vote();
                            vote.userId = userId;
                            vote.didUpVote = false;

                            // Mirror of the up-vote path. didUpVote becomes false, and the down
                            // button gets the light primary colour.
                            didUpVote = false;
                            canVote = false;

                            msgDownVote.setEnabled(false);
                            msgUpVote.setEnabled(false);
                            msgDownVote.setClickable(false);
                            msgVoteCount.setClickable(false);
                            msgDownVote.setOnClickListener(null);
                            msgVoteCount.setOnClickListener(null);
                            msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryLight));
                            msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                            // Also sent without a callback. The displayed count stays unchanged.
                            Utils.voteMessage(parseObject, vote, null);
                            view.invalidate();
                        }
                    }
                });
            } else {
                // Already voted, or voting not allowed: the controls are locked and coloured by
                // the stored vote.
                msgDownVote.setEnabled(false);
                msgUpVote.setEnabled(false);
                msgDownVote.setClickable(false);
                msgVoteCount.setClickable(false);
                msgDownVote.setOnClickListener(null);
                msgVoteCount.setOnClickListener(null);
                // A null didUpVote leaves both buttons white. True colours up with the accent, and
                // false colours down with the light primary colour.
                if(didUpVote != null) {
                    if(didUpVote) {
                        msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
                        msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                    } else {
                        msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryLight));
                        msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                    }
                } else {
                    msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                    msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                }
            }
        } else {
            // Read-only cards show both buttons in a neutral grey and cannot vote.
            msgDownVote.setEnabled(false);
            msgUpVote.setEnabled(false);
            msgDownVote.setClickable(false);
            msgVoteCount.setClickable(false);
            msgDownVote.setOnClickListener(null);
            msgVoteCount.setOnClickListener(null);
            msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.google_now_text_color));
            msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.google_now_text_color));
        }

        // A top-level message hides the badge. When canClick is set, a tap anywhere on the card
        // opens its thread, with the same transition rule as the text tap.
        if (!this.parseObject.getBoolean("isReply")) {
            msgIcon.setVisibility(View.GONE);
            if(canClick) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, MessageThreadActivity.class);
                        intent.putExtra("canInter", canInter);
                        intent.putExtra("messageId", parseObject.getString("messageId"));
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
                        } else {
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        } else {
            // The reply's author id is compared with the userId given to the constructor. When
            // both hold "abc", the badge reads "OP" in the accent colour. Otherwise it is blank in
            // the light primary colour.
            String opId = this.parseObject.getString("userId");
            // A reply opens no thread, whatever this view was bound to before.
            view.setOnClickListener(null);

            msgIcon.setVisibility(View.VISIBLE);
            msgIcon.setShapeType(MaterialLetterIcon.Shape.ROUND_RECT);
            // Two letters are allowed so that both characters of "OP" show in the badge.
            msgIcon.setLettersNumber(2);
            if(TextUtils.equals(opId, this.userId)) {
                msgIcon.setLetter("OP");
                msgIcon.setShapeColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            } else {
                msgIcon.setLetter("");
                msgIcon.setShapeColor(ContextCompat.getColor(mContext, R.color.colorPrimaryLight));
            }
        }

        // Long press opens the action sheet, and is consumed so the tap does not also fire.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The sheet is built from msg_menu, and "which" is the id of the tapped menu item.
                new BottomSheet.Builder(activity).title("Actions").sheet(R.menu.msg_menu).listener(new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.msg_translate:
                                // Passes the whole record to the translator route.
                                Utils.routeTranslator(mContext, parseObject);
                                break;
                            case R.id.msg_report:
                                // The callback's exception is null on success. The toast reports
                                // either outcome for a long time.
                                Utils.reportMessage(parseObject, new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        Toast.makeText(mContext, e == null ? "Reported!" : "Not reported, please try again", Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                            case R.id.msg_share:
                                // Shares a snapshot of this card, then closes the sheet.
                                shareSub();
                                dialog.dismiss();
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

    /**
     * Saves a PNG snapshot of the bound card under a "pseudo" folder on external storage, then
     * offers it through a share chooser. It needs mainView from setupInnerViewElements.
     */
    public void shareSub() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/pseudo/");

        // The result of mkdirs is not checked. If the folder cannot be made, the FileOutputStream
        // below fails and the permission toast is shown.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }

        // One file per record, for example "pseudo_x1.png" for object id "x1". Sharing the same
        // message again overwrites it.
        File mypath = new File(dir, "pseudo_" + this.parseObject.getObjectId() + ".png");

        try {
            FileOutputStream fos = new FileOutputStream(mypath);
            Bitmap msgImg = Utils.getBitmapFromView(this.mainView);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            msgImg.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            // Opening the file fails when storage cannot be written, for example without the
            // storage permission. The user is asked to allow it, and nothing is shared.
            Toast.makeText(mContext, "We need to be able to save images locally to be able to share! Please allow storage permissions and try again!", Toast.LENGTH_LONG).show();
            return;
        } catch (Exception e) {
            // A partly written snapshot is not shared.
            return;
        }

        // Sends the image with a fixed tag text. The read-grant flag is set on the intent passed
        // to the chooser.
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, "@gopseudo #gopseudo");
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mypath));
        i.setType("image/*");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(i, "Share"));
    }

    /**
     * Offers the message as plain text, with one targeted intent for each app that accepts a
     * text/plain send. At least one such app must exist, since remove(0) on an empty list throws.
     */
    public void shareIt() {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The message is wrapped in double quotes and followed by the fixed tag text.
        String shareBody = "\"" + this.parseObject.getString("message") + "\" via @gopseudo #gopseudo";
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
        // Each matching app gets its own intent, pinned to its package, with the same subject and
        // body.
        for (final ResolveInfo app : activityList) {
            String packageName = app.activityInfo.packageName;
            Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
            targetedShareIntent.setType("text/plain");
            targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, "share");
            targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            targetedShareIntent.setPackage(packageName);
            targetedShareIntents.add(targetedShareIntent);
            // One share event is logged per listed app as the list is built, with the package as
            // the content type. The logging happens before the user picks anything.
            Answers.getInstance().logShare(new ShareEvent()
                    .putContentName("from_message")
                    .putContentType(packageName)
                    .putContentId(this.parseObject.getObjectId()));
        }
        // The first targeted intent becomes the chooser's base, and the rest become initial
        // intents. Each listed app therefore appears in the chooser.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
        mContext.startActivity(chooserIntent);
    }
}
