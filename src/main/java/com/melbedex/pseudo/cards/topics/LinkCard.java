/*
 * Binds one forum message that carries a link preview, held in a ParseObject, into a card: a
 * header with topic, relative age and reply count, the message text (a per-language variant when
 * present), the link's image, title, description and URL with "- -" for missing parts, and vote
 * controls. The constructor stores the flags and setupInnerViewElements reads them on each bind.
 * canVote and didUpVote are mutable: a vote tap clears canVote and records its direction, so a
 * later bind draws the locked, voted state. A long press offers translate, report and share; share
 * calls shareSub, which snapshots the parent view saved during setupInnerViewElements, so binding
 * must come first.
 */
package com.melbedex.pseudo.cards.topics;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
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
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.HashTagDataActivity;
import com.melbedex.pseudo.activity.forum.ForumThreadViewerActivity;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.utils.Utils;
import com.cocosw.bottomsheet.BottomSheet;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import it.gmariotti.cardslib.library.internal.Card;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LinkCard extends Card {
    /**
     * Source of every shown value; the fields read are topicName, message, message_<language>,
     * isReply, link fields, voteCount, replyCount and the ids passed on to the thread viewer.
     */
    public ParseObject parseObject;

    private TextView messageText;
    private TextView messageDist;
    /**
     * Creation time in epoch milliseconds, taken once at construction, so a ParseObject with no
     * createdAt fails here rather than at bind time.
     */
    public Long createdTime;

    private TextView msgVoteCount;
    private TextView msgInfo;
    private ImageButton msgUpVote;
    private ImageButton msgDownVote;
    private MaterialLetterIcon msgIcon;

    private ImageView msgAttachment;
    private ImageView msgImage;
    private ImageView msgGif;
    private RelativeLayout msgGifHolder;
    private TextView linkTitle;
    private TextView linkDesc;
    private TextView linkUrl;

    /**
     * Id of the viewing user; it goes into every Vote sent and is compared with the message's
     * "userId" to decide the "OP" badge.
     */
    private String userId;
    /**
     * When true, taps on a top-level message (its text or the whole card) open
     * ForumThreadViewerActivity.
     */
    boolean canClick;
    /**
     * Hashtags are coloured whenever present, but a tap opens HashTagDataActivity only while this
     * is true.
     */
    boolean canHash;
    AppCompatActivity activity;
    /**
     * False makes all vote controls inert and grey; the value is also passed to the thread viewer
     * as the "canInter" extra.
     */
    boolean canInter;
    /**
     * Cleared by the first vote tap, which locks both buttons for the rest of this card's life.
     */
    boolean canVote;

    /**
     * Root of the bound layout, kept for shareSub's bitmap snapshot; null until
     * setupInnerViewElements has run.
     */
    private ViewGroup parent;

    /**
     * Tri-state: null means no vote, true an upvote, false a downvote; it picks the button colours
     * when canVote is false.
     */
    Boolean didUpVote;

    /**
     * Delegates to the layout constructor with R.layout.card_link before storing the flags.
     */
    public LinkCard(Context context, String userId, ParseObject parseObject, boolean canClick, boolean canHash, AppCompatActivity activity, boolean canInter, boolean canVote, Boolean didUpVote) {
        this(context, R.layout.card_link);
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

    /**
     * Only sets the inner layout; the data fields stay null, so a card made this way alone cannot
     * be bound.
     */
    public LinkCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    /**
     * Rebinds every view from parseObject and the flags, setting or clearing listeners on each
     * branch so no listener from an earlier bind of the same views is left behind.
     */
    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        // Retrieve elements
        this.parent = parent;
        // Views are looked up under parent, the same root that shareSub later renders to a bitmap.
        messageText = parent.findViewById(R.id.traffic_message);
        messageDist = parent.findViewById(R.id.message_dist);
        msgVoteCount = parent.findViewById(R.id.msg_vote_counts);
        msgInfo = parent.findViewById(R.id.msg_info);
        msgUpVote = parent.findViewById(R.id.msg_upvote);
        msgDownVote = parent.findViewById(R.id.msg_downvote);
        msgIcon = parent.findViewById(R.id.msg_icon);
        msgAttachment = parent.findViewById(R.id.msg_attachment);
        msgImage = parent.findViewById(R.id.msg_image);
        msgGif = parent.findViewById(R.id.msg_gif);
        msgGifHolder = parent.findViewById(R.id.msg_gif_holder);
        linkTitle = parent.findViewById(R.id.msg_link_title);
        linkDesc = parent.findViewById(R.id.msg_link_desc);
        linkUrl = parent.findViewById(R.id.msg_link_url);

        // Set data
        messageDist.setText(parseObject.getString("topicName") + " : " + DateUtils.getRelativeTimeSpanString(parseObject.getCreatedAt().getTime(), new Date().getTime(), DateUtils.MINUTE_IN_MILLIS) + mContext.getString(R.string.card_msg_with) + (parseObject.getInt("replyCount")) + mContext.getString(R.string.card_msg_replies));

        // Hashtags are taken from the raw "message" field, not the localized one, and their
        // presence decides which text handler applies.
        List<String> hashtags = Utils.getHashTags(parseObject.getString("message"));

        // With hashtags, the text gets the coloured, clickable hashtag handler and no thread-open
        // listener; without them, the text opens the thread instead.
        if (hashtags.size() > 0) {
            HashTagHelper mTextHashTagHelper = HashTagHelper.Creator.create(ContextCompat.getColor(mContext, R.color.hashtag), new HashTagHelper.OnHashTagClickListener() {
                @Override
                public void onHashTagClicked(String hashTag) {
                    if (canHash) {
                        Intent tagIntent = new Intent(mContext, HashTagDataActivity.class);
                        tagIntent.putExtra("hashtag", hashTag);
                        mContext.startActivity(tagIntent);
                    }
                }
            });
            // Attached before the message text is set further down.
            mTextHashTagHelper.handle(messageText);
        } else {
            // Replies never open a thread from their text, whatever canClick says.
            if (!parseObject.getBoolean("isReply") && canClick) {
                messageText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ForumThreadViewerActivity.class);
                        intent.putExtra("canInter", canInter);
                        intent.putExtra("messageId", parseObject.getString("messageId"));
                        intent.putExtra("topicId", parseObject.getString("topicId"));
                        intent.putExtra("topicName", parseObject.getString("topicName"));
                        intent.putExtra("parseId", parseObject.getString("parseId"));

                        // Scene transitions exist from API 21 on and need the stored activity;
                        // older devices get a plain start.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
                        } else {
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }

        msgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // With no "linkImage", a fixed fallback image URL is loaded so the slot is never left
        // empty.
        if (parseObject.getString("linkImage") != null) {
            Glide.with(mContext).load(parseObject.getString("linkImage")).into(msgImage);
        } else {
            Glide.with(mContext).load("http://i.imgur.com/fiKjj2E.png").into(msgImage);
        }

        // Missing title, description or URL each show "- -".
        if (parseObject.getString("linkTitle") != null) {
            linkTitle.setText(parseObject.getString("linkTitle"));
        } else {
            linkTitle.setText("- -");
        }

        if (parseObject.getString("linkDesc") != null) {
            linkDesc.setText(parseObject.getString("linkDesc"));
        } else {
            linkDesc.setText("- -");
        }

        // The image opens the link only when "linkUrl" exists; otherwise its listener is cleared
        // so it does nothing on tap.
        if (parseObject.getString("linkUrl") != null) {
            linkUrl.setText(parseObject.getString("linkUrl"));

            msgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.urlIntent(mContext, parseObject.getString("linkUrl"));
                }
            });
        } else {
            linkUrl.setText("- -");
            msgImage.setOnClickListener(null);
        }

        // The key is built from the device language, e.g. language "de" reads "message_de"; when
        // that field is absent, the plain "message" is shown.
        if (parseObject.getString("message_" + Locale.getDefault().getLanguage()) != null) {
            messageText.setText(parseObject.getString("message_" + Locale.getDefault().getLanguage()));
        } else {
            messageText.setText(parseObject.getString("message"));
        }

        // Rating
        msgVoteCount.setText("" + parseObject.getInt("voteCount"));
        // The info line is filled in but kept hidden.
        msgInfo.setVisibility(View.GONE);
        msgInfo.setText(parseObject.getCreatedAt().toString() + " with " + parseObject.getInt("replyCount") + " replies");

        // Three states: canInter false gives grey, disabled controls; canInter with canVote gives
        // live buttons; canInter without canVote shows the locked result coloured from didUpVote.
        if (canInter) {
            // If user can still vote
            if (canVote) {
                // Set up color-filters
                msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));

                msgDownVote.setClickable(true);
                msgVoteCount.setClickable(true);
                msgDownVote.setEnabled(true);
                msgUpVote.setEnabled(true);

                // The canVote re-check makes any tap after the first a no-op; the vote is sent
                // through Utils.voteMessage with no callback, and the count text keeps its bound
                // value.
                msgUpVote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (canVote) {
                            Vote vote = new Vote();
                            vote.userId = userId;
                            vote.didUpVote = true;
                            // Recorded on the card so a rebind takes the locked branch with the
                            // upvote colour.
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

                            Utils.voteMessage(parseObject, vote, null);

                            // Redraws the tapped button with its new colour filter.
                            view.invalidate();
                        }
                    }
                });

                // Mirror of the upvote handler, recording false and tinting the down arrow
                // colorPrimaryLight.
                msgDownVote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (canVote) {
                            Vote vote = new Vote();
                            vote.userId = userId;
                            vote.didUpVote = false;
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
                // Disable buttons
                msgDownVote.setEnabled(false);
                msgUpVote.setEnabled(false);

                // Click
                msgDownVote.setClickable(false);
                msgVoteCount.setClickable(false);

                // Remove click handlers
                msgDownVote.setOnClickListener(null);
                msgVoteCount.setOnClickListener(null);

                // Set colors depending on whether or not the user has voted or not.
                if (didUpVote != null) {
                    // Reached only for a non-null didUpVote: true tints the up arrow accent, false
                    // tints the down arrow colorPrimaryLight.
                    if (didUpVote) {
                        msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
                        msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                    } else {
                        msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryLight));
                        msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                    }
                } else {
                    // No recorded vote, so both arrows stay white while locked.
                    msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                    msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                }
            }
        } else {
            // Non-interactive cards use the grey text colour for both arrows whatever the vote
            // state.
            msgDownVote.setEnabled(false);
            msgUpVote.setEnabled(false);

            msgDownVote.setClickable(false);
            msgVoteCount.setClickable(false);

            msgDownVote.setOnClickListener(null);
            msgVoteCount.setOnClickListener(null);

            msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.google_now_text_color));
            msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.google_now_text_color));
        }

        // Setup base accessoryView
        if (!parseObject.getBoolean("isReply")) {
            // Top-level messages hide the badge and, when canClick, make the whole card open the
            // thread with the same extras as the text listener.
            msgIcon.setVisibility(View.GONE);

            if (canClick) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ForumThreadViewerActivity.class);
                        intent.putExtra("canInter", canInter);
                        intent.putExtra("messageId", parseObject.getString("messageId"));
                        intent.putExtra("topicId", parseObject.getString("topicId"));
                        intent.putExtra("topicName", parseObject.getString("topicName"));
                        intent.putExtra("parseId", parseObject.getString("parseId"));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mContext.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
                        } else {
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        } else {
            // Replies show a two-letter rounded badge; "OP" when the reply's author equals userId,
            // including the case where both ids are null, since TextUtils.equals treats two nulls
            // as equal.
            String opId = parseObject.getString("userId");

            msgIcon.setVisibility(View.VISIBLE);
            msgIcon.setShapeType(MaterialLetterIcon.Shape.ROUND_RECT);
            msgIcon.setLettersNumber(2);

            if (TextUtils.equals(opId, userId)) {
                msgIcon.setLetter("OP");
                msgIcon.setShapeColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            } else {
                msgIcon.setLetter("");
                msgIcon.setShapeColor(ContextCompat.getColor(mContext, R.color.colorPrimaryLight));
            }
        }

        // Setup long-click
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The sheet is built from R.menu.msg_menu, and which is the id of the chosen menu
                // item.
                new BottomSheet.Builder(activity).title("Actions").sheet(R.menu.msg_menu).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.msg_translate:
                                Utils.routeTranslator(mContext, parseObject);
                                break;
                            case R.id.msg_report:
                                // Toast text depends only on whether the save callback received an
                                // exception.
                                Utils.reportMessage(parseObject, new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        Toast.makeText(mContext, e == null ? "Reported!" : "Not reported, please try again", Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                            case R.id.msg_share:
                                // Sharing dismisses the sheet after the snapshot is written and
                                // the chooser is started.
                                shareSub();

                                dialog.dismiss();
                                break;
                            case R.id.cancel:
                                dialog.dismiss();
                                break;
                        }
                    }
                }).show();
                // Returning true consumes the long press so no click fires after it.
                return true;
            }
        });
    }

    // Saves a snapshot of the card as a PNG and shares it
    public void shareSub() {
        // Snapshots go in a "pseudo" folder on external storage.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/pseudo/");

        // The mkdirs result is not checked; if the folder still does not exist, the stream below
        // throws FileNotFoundException and the permission toast is shown.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }

        // Named by object id, so sharing the same message again overwrites its earlier file.
        File mypath = new File(dir, "pseudo_" + parseObject.getObjectId() + ".png");

        try {
            FileOutputStream fos = new FileOutputStream(mypath);
            // Needs parent set by setupInnerViewElements.
            Bitmap msgImg = Utils.getBitmapFromView(parent);

            // PNG is lossless, so the quality value of 100 has no effect on the output.
            msgImg.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.close();
        } catch (FileNotFoundException e) {
            // Shown when the file cannot be opened for writing, usually because storage permission
            // is missing; nothing is shared.
            Toast.makeText(mContext, "We need to be able to save images locally to be able to share! Please allow storage permissions and try again!", Toast.LENGTH_LONG).show();
            return;
        } catch (Exception e) {
            // A partly written snapshot is not shared.
            return;
        }

        // Only reached after the PNG was fully written and closed, so the shared stream points to
        // a complete file.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "@exampleapp #exampleapp");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(mypath));
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser lets the user pick the app that receives the image and text.
        mContext.startActivity(Intent.createChooser(shareIntent, "Share"));
    }
}
