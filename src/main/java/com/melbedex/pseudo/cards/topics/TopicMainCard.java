/*
 * Renders one forum message, topic post or reply, from a Parse object as a cardslib card, and
 * wires up its taps, votes, hashtags and sharing. The constructor only stores the object and the
 * flags that say what the viewer may do. setupInnerViewElements then binds every view in a fixed
 * order: header text, hashtags or the thread link, image, gif, localized text, vote buttons, OP
 * badge and the long-press menu. Vote handlers change the canVote and didUpVote fields, so a later
 * rebind draws the vote that was already cast. shareSub needs that bind to have run first, because
 * it snapshots the saved parent view.
 */
package com.melbedex.pseudo.cards.topics;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.HashTagDataActivity;
import com.melbedex.pseudo.activity.app.GifViewerActivity;
import com.melbedex.pseudo.activity.app.ImageViewerActivity;
import com.melbedex.pseudo.activity.forum.ForumThreadViewerActivity;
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

import it.gmariotti.cardslib.library.internal.Card;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The card keeps no view state beyond the fields below. Every look it shows is derived again from
 * parseObject and the flags on each bind.
 */
public class TopicMainCard extends Card {

    public ParseObject parseObject;
    private MediaPlayer mediaPlayer;
    private TextView messageText;
    private TextView messageDist;
    private ImageView msgAttachment;
    private ImageView msgImage;
    private RelativeLayout msgGifHolder;
    private ImageView msgGif;
    private TextView msgInfo;
    private ImageButton msgUpVote;
    private ImageButton msgDownVote;
    private TextView msgVoteCount;
    private MaterialLetterIcon msgIcon;

    /**
     * Copied from the object's creation time once, at construction, and never updated afterwards.
     */
    public Long createdTime;
    /**
     * This id is written into each Vote as the voter. It is also compared with the reply's own
     * userId to decide the OP badge.
     */
    private String userId;
    /**
     * Set on bind so that shareSub can draw the card into a bitmap later. It stays null until
     * setupInnerViewElements has run.
     */
    private ViewGroup parent;
    /**
     * Gates thread opening for non-reply messages, both on the text and on the whole card.
     */
    boolean canClick;
    boolean canHash;
    AppCompatActivity activity;
    /**
     * Gates voting as a whole, and is passed on to the thread viewer under the extra "canInter".
     */
    boolean canInter;
    /**
     * Flipped to false by the first vote, so a rebind takes the read-only branch and repeat votes
     * are refused.
     */
    boolean canVote;
    /**
     * Boxed so that null can mean no vote is known. Only then are both arrows drawn white.
     */
    Boolean didUpVote;

    /**
     * The object must already have a creation time, because getCreatedAt().getTime() is read here
     * and again during binding.
     */
    public TopicMainCard(Context context, String userId, ParseObject parseObject, boolean canClick,
                         boolean canHash ,AppCompatActivity activity, boolean canInter, boolean canVote, Boolean
            didUpVote) {
        this(context, R.layout.card_message);

        this.mContext = context;
        this.userId = userId;
        this.parseObject = parseObject;
        this.createdTime = parseObject.getCreatedAt().getTime();
        this.canClick = canClick;
        this.canHash = canHash;
        this.activity = activity;
        this.canInter = canInter;
        this.canVote = canVote;
        this.didUpVote = didUpVote;

    }

    public TopicMainCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        this.parent = parent;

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

        // Builds a line such as "Food : 5 minutes ago" followed by the localized "with" string,
        // the reply count and the "replies" string. The relative time is measured against now at
        // minute resolution, so it is only refreshed on the next bind.
        messageDist.setText(parseObject.getString("topicName") + " : " + DateUtils.getRelativeTimeSpanString(parseObject
                .getCreatedAt().getTime(), new Date().getTime(), DateUtils.MINUTE_IN_MILLIS) + mContext
                .getString(R.string
                        .card_msg_with) +
                parseObject.getInt("replyCount") + mContext.getString(R.string.card_msg_replies));

        // Hashtags are found in the base "message" field, even though the text shown later may
        // come from a localized field.
        List<String> hashtags = Utils.getHashTags(parseObject.getString("message"));

        // With at least one hashtag, the text gets hashtag links instead of the thread click
        // listener. Such a message opens its thread only through the whole-card listener further
        // down.
        if (hashtags.size() > 0) {

            HashTagHelper mTextHashTagHelper = HashTagHelper.Creator.create(ContextCompat.getColor(mContext, R
                            .color.hashtag),
                    new HashTagHelper.OnHashTagClickListener() {
                        @Override
                        public void onHashTagClicked(String hashTag) {
                            // The links are always coloured, but they only navigate when canHash
                            // is set. Otherwise a tag tap does nothing.
                            if (canHash) {
                                Intent tagIntent = new Intent(mContext, HashTagDataActivity.class);
                                tagIntent.putExtra("hashtag", hashTag);
                                mContext.startActivity(tagIntent);

                            }
                        }
                    });
            mTextHashTagHelper.handle(messageText);
        } else {
            // Replies never open a thread from their text, and neither do cards built with
            // canClick false.
            if (!parseObject.getBoolean("isReply") && canClick) {
                messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent threadIntent = new Intent(mContext, ForumThreadViewerActivity.class);
                        threadIntent.putExtra("canInter", canInter);
                        threadIntent.putExtra("messageId", parseObject.getString("messageId"));
                        threadIntent.putExtra("topicId", parseObject.getString("topicId"));
                        threadIntent.putExtra("topicName", parseObject.getString("topicName"));
                        threadIntent.putExtra("parseId", parseObject.getString("parseId"));

                        // Scene transitions need API 21. Older devices start the same intent
                        // without the animation bundle.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mContext.startActivity(threadIntent, ActivityOptions.makeSceneTransitionAnimation
                                    (activity).toBundle());
                        } else {
                            mContext.startActivity(threadIntent);
                        }
                    }
                });
            }

        }

        // The attachment icon is hidden on every bind, whatever the message holds.
        msgAttachment.setVisibility(View.GONE);

        msgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The catch covers a missing file as well: a null ParseFile throws on getUrl() and lands
        // in the catch, which hides the image.
        try {
            final ParseFile parseFile = parseObject.getParseFile("attachedImage");

            if (parseFile.getUrl() != null) {
                msgImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(parseFile.getUrl()).into(msgImage);
                msgImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent viewer = new Intent(mContext, ImageViewerActivity.class);
                        viewer.putExtra("url", parseFile.getUrl());
                        mContext.startActivity(viewer);
                    }
                });
            } else {
                msgImage.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            msgImage.setVisibility(View.GONE);
        }

        // The gif holder is shown only when a full gif URL exists. The still URL is read only as a
        // fallback when gifs should not be loaded.
        if (parseObject.getString("attachedGifUrl") != null) {
            msgGifHolder.setVisibility(View.VISIBLE);

            // Integer.MIN_VALUE is Glide's original-size marker. SOURCE caching keeps the raw gif
            // bytes, so it is not re-downloaded.
            if (Utils.shouldLoadGif(mContext)) {
                Glide
                        .with(mContext)
                        .load(parseObject.getString("attachedGifUrl"))
                        .asGif()
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(msgGif);
            } else {
                Glide
                        .with(mContext)
                        .load(parseObject.getString("attachedGifStillUrl"))
                        .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .centerCrop()
                        .into(msgGif);
            }

            // The viewer always gets the animated URL, even when the card itself shows only the
            // still frame.
            msgGifHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent viewer = new Intent(mContext, GifViewerActivity.class);
                    viewer.putExtra("url", parseObject.getString("attachedGifUrl"));
                    mContext.startActivity(viewer);
                }
            });

        } else {
            msgGifHolder.setVisibility(View.GONE);
        }

        // Picks the field named after the device language. With a French locale, for example,
        // "message_fr" is used if present, and otherwise the base "message".
        if (parseObject.getString("message_" + Locale
                .getDefault().getLanguage()) != null) {
            messageText.setText(parseObject.getString("message_" + Locale
                    .getDefault().getLanguage()));
        } else {
            messageText.setText(parseObject.getString("message"));
        }
        // Shows the stored count only. A vote cast below does not change this number on screen.
        msgVoteCount.setText(parseObject.getInt("voteCount") + "");
        // The info line is hidden but still filled in, with the raw date and reply count.
        msgInfo.setVisibility(View.GONE);
        msgInfo.setText(parseObject.getCreatedAt().toString() + " with " + parseObject.getInt("replyCount") + " replies");

        // This gives three states: interactive and not yet voted, interactive with a vote already
        // cast, and non-interactive. Each state sets enabled, clickable, listeners and colours
        // itself.
        if (canInter) {
            if (canVote) {
                msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));

                // Both buttons start white and enabled, since no vote has been cast from this
                // state.
                msgDownVote.setClickable(true);
                msgVoteCount.setClickable(true);
                msgDownVote.setEnabled(true);
                msgUpVote.setEnabled(true);

                msgUpVote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Checked again inside the handler because canVote is a field that an
                        // earlier tap may already have cleared.
                        if (canVote) {

                            Vote vote = new Vote();
                            vote.userId = userId;
                            vote.didUpVote = true;

                            didUpVote = true;

                            // Clearing canVote together with the didUpVote set above makes any
                            // later bind draw the upvoted colours from the fields.
                            canVote = false;

                            msgDownVote.setEnabled(false);
                            msgUpVote.setEnabled(false);

                            msgDownVote.setClickable(false);
                            msgVoteCount.setClickable(false);

                            // Detaches the down-vote and vote-count listeners so the opposite vote
                            // can't follow the first one.
                            msgDownVote.setOnClickListener(null);
                            msgVoteCount.setOnClickListener(null);

                            msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
                            msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));

                            // Runs with no callback, so the UI has already shown the vote whether
                            // or not the save succeeds.
                            Utils.voteMessage(parseObject, vote, null);

                            // Redraws the tapped button so that the new accent tint appears at
                            // once.
                            view.invalidate();
                        }
                    }
                });

                msgDownVote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (canVote) {

                            Vote vote = new Vote();
                            vote.userId = userId;
                            vote.didUpVote = false;

                            // The mirror of the upvote path, with didUpVote false and the down
                            // arrow tinted with the light primary colour.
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

                            Utils.voteMessage(parseObject, vote, null);

                            view.invalidate();
                        }
                    }
                });
            } else {
                // A vote was already cast, or voting was refused up front. The buttons are locked
                // and tinted from didUpVote.
                msgDownVote.setEnabled(false);
                msgUpVote.setEnabled(false);

                msgDownVote.setClickable(false);
                msgVoteCount.setClickable(false);

                msgDownVote.setOnClickListener(null);
                msgVoteCount.setOnClickListener(null);

                // If didUpVote is null, no direction is known, so both arrows fall through to
                // white.
                if (didUpVote != null) {
                    if (didUpVote) {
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
            // Non-interactive cards lock both buttons and grey them with the neutral text colour,
            // whatever the vote history.
            msgDownVote.setEnabled(false);
            msgUpVote.setEnabled(false);

            msgDownVote.setClickable(false);
            msgVoteCount.setClickable(false);

            msgDownVote.setOnClickListener(null);
            msgVoteCount.setOnClickListener(null);

            msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.google_now_text_color));
            msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.google_now_text_color));
        }

        // Top-level messages hide the letter icon and may open their thread from anywhere on the
        // card. Replies show the icon instead.
        if (!parseObject.getBoolean("isReply")) {
            msgIcon.setVisibility(View.GONE);

            if (canClick) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent threadIntent = new Intent(mContext, ForumThreadViewerActivity.class);

                        threadIntent.putExtra("canInter", canInter);
                        threadIntent.putExtra("messageId", parseObject.getString("messageId"));
                        threadIntent.putExtra("topicId", parseObject.getString("topicId"));
                        threadIntent.putExtra("topicName", parseObject.getString("topicName"));
                        threadIntent.putExtra("parseId", parseObject.getString("parseId"));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mContext.startActivity(threadIntent, ActivityOptions.makeSceneTransitionAnimation
                                    (activity).toBundle());
                        } else {
                            mContext.startActivity(threadIntent);
                        }
                    }
                });
            }
        } else {

            // This is the reply author's id, which is compared with the id the card was built
            // with.
            String opId = parseObject.getString("userId");

            msgIcon.setVisibility(View.VISIBLE);
            msgIcon.setShapeType(MaterialLetterIcon.Shape.ROUND_RECT);
            // Two letters leave room for "OP". Other replies get an empty letter and only the
            // light primary shape.
            msgIcon.setLettersNumber(2);

            // Mark replies written by the original poster
            if (TextUtils.equals(opId, userId)) {
                msgIcon.setLetter("OP");
                msgIcon.setShapeColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            } else {
                msgIcon.setLetter("");
                msgIcon.setShapeColor(ContextCompat.getColor(mContext, R.color.colorPrimaryLight));
            }
        }

        // Long press works on every card, whatever its flags, and opens the actions sheet.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The builder receives the activity rather than the context, because the sheet is
                // shown from there.
                new BottomSheet.Builder(activity).title("Actions").sheet(R.menu.msg_menu).listener(new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.cancel:
                                dialog.dismiss();
                                break;
                            case R.id.msg_translate:
                                Utils.routeTranslator(mContext, parseObject);
                                break;
                            case R.id.msg_report:
                                // The callback gets a null exception on success. Any error leads
                                // to the retry toast.
                                Utils.reportMessage(parseObject, new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        Toast.makeText(mContext, e == null ? "Reported!" : "Not reported, please try again", Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                            // Shares the card image through shareSub. The text-only shareIt is not
                            // reached from this menu.
                            case R.id.msg_share:
                                shareSub();
                                dialog.dismiss();
                                break;
                        }
                    }
                }).show();

                // Consumed, so the tap does not also open the thread under the sheet.
                return true;
            }
        });
    }

    /**
     * Writes the current card rendering as a PNG and offers it through a send chooser. It may only
     * be called after the card has been bound.
     */
    public void shareSub() {
        // Save a snapshot of the card to external storage and share it
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/pseudo/");

        // The result of mkdirs is not checked. If the folder is still missing, opening the stream
        // fails and leads to the permission toast.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }

        // One file per object, for example "pseudo_Xy12.png" for an object id of Xy12. Sharing the
        // same message again overwrites that file.
        File mypath = new File(dir, "pseudo_" + parseObject.getObjectId() + ".png");

        try {
            // Opening the stream is where a refused storage write appears, as a
            // FileNotFoundException.
            FileOutputStream fos = new FileOutputStream(mypath);
            // Draws the saved parent view. The snapshot therefore shows the card exactly as it is
            // currently displayed.
            Bitmap msgImg = Utils.getBitmapFromView(parent);
            // PNG is lossless, so the quality value of 100 has no effect here.
            msgImg.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            // The message asks for storage permission, and the method returns before any share
            // intent is built.
            Toast.makeText(mContext, "We need to be able to save images locally to be able to share! Please allow " +
                    "storage permissions and try again!", Toast.LENGTH_LONG).show();
            return;
        } catch (Exception e) {
            // A partly written snapshot is not shared.
            return;
        }

        // The image goes out as a file Uri, together with fixed tag text.
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, "@gopseudo #gopseudo");
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mypath));
        i.setType("image/*");
        // Lets the receiving app read the attached Uri.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(i, "Share"));
    }

    /**
     * Offers the message text to each app that handles plain-text sends, one targeted intent per
     * package.
     */
    public void shareIt() {
        List<Intent> targetedShareIntents = new ArrayList<Intent>();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Wraps the base message in quotes and adds the fixed tags. Localized text is not used
        // here.
        String shareBody = "\"" + parseObject.getString("message") + "\" via @gopseudo #gopseudo";
        PackageManager pm = mContext.getPackageManager();

        // Flag 0 applies no extra filtering, so every activity that accepts ACTION_SEND for
        // text/plain is listed.
        List<ResolveInfo> activityList = pm.queryIntentActivities(sharingIntent, 0);

        for (final ResolveInfo app : activityList) {
            String packageName = app.activityInfo.packageName;
            Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
            targetedShareIntent.setType("text/plain");
            targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "share");
            targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            targetedShareIntent.setPackage(packageName);

            targetedShareIntents.add(targetedShareIntent);

            // A share event is logged for every listed package while the list is built, before the
            // user picks anything.
            Answers
                    .getInstance()
                    .logShare(new ShareEvent()
                            .putContentName("from_message")
                            .putContentType(packageName)
                            .putContentId(parseObject.getObjectId()));
        }

        // The first targeted intent becomes the chooser's base intent, and the rest are listed
        // beside it.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share");

        // The remaining targeted intents are passed as initial intents so that they appear as
        // extra choices in the chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));

        mContext.startActivity(chooserIntent);
    }
}
