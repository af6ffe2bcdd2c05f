/*
 * Binds one message or reply ParseObject to a card: its text (localised when a translated field
 * exists), distance and age, vote count and buttons, an author badge for replies, an optional GIF
 * and a long-press action sheet. The constructor captures all inputs; setupInnerViewElements reads
 * them and wires the listeners. Vote taps update canVote and didUpVote, so a later bind shows the
 * vote already cast. Voting, reporting and translation go through Utils, and taps open the thread,
 * hashtag or GIF viewer screens.
 */
package com.melbedex.pseudo.cards.messages;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.bumptech.glide.request.target.Target;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.HashTagDataActivity;
import com.melbedex.pseudo.activity.MessageThreadActivity;
import com.melbedex.pseudo.activity.app.GifViewerActivity;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.utils.Utils;
import com.cocosw.bottomsheet.BottomSheet;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.Date;
import java.util.Locale;

public class ReplyMessageCard extends Card {

    private TextView messageText, messageDist, msgVoteCount, msgInfo;
    private ImageButton msgUpVote, msgDownVote;
    private MaterialLetterIcon msgIcon;
    private ImageView msgAttachment, msgImage, msgGif;
    private RelativeLayout msgGifHolder;
    /**
     * Printed with one decimal, followed by the card_msg_away_at text.
     */
    private double dist;
    private ParseObject parseObject;
    private String userId;
    /**
     * The thread's first message; read only when this message is a reply, to compare its userId
     * with the reply's and badge the reply "OP".
     */
    private ParseObject parentObj;
    /**
     * When false, both vote buttons are disabled and greyed whatever canVote holds.
     */
    boolean canInter;
    /**
     * True until a vote is cast from this card; the first tap clears it, so neither listener acts
     * a second time.
     */
    boolean canVote;
    /**
     * Three states: null means no known vote, true an up-vote and false a down-vote; it picks the
     * arrow tints when voting is closed.
     */
    Boolean didUpVote;
    /**
     * Host activity used to build the long-press BottomSheet.
     */
    AppCompatActivity activity;

    public ReplyMessageCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    /**
     * Uses card_message as the inner layout; inter, canvote and up seed the three voting fields
     * read at bind time.
     */
    public ReplyMessageCard(Context context, String uid, ParseObject obj, double distance
            , ParseObject parent, boolean inter, boolean canvote, Boolean up, AppCompatActivity act) {
        this(context, R.layout.card_message);
        mContext = context;
        userId = uid;
        parseObject = obj;
        dist = distance;
        parentObj = parent;
        canInter = inter;
        canVote = canvote;
        didUpVote = up;
        activity = act;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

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

        // Attachment and image views always start hidden; the only attachment this card fills is
        // the GIF holder.
        msgAttachment.setVisibility(View.GONE);
        msgImage.setVisibility(View.GONE);

        // Enable Hash Tag
        HashTagHelper mTextHashTagHelper = HashTagHelper.Creator.create(ContextCompat.getColor(mContext, R.color.hashtag), new HashTagHelper.OnHashTagClickListener() {
            @Override
            public void onHashTagClicked(String hashTag) {
                // mContext must be able to start activities; from a non-activity context,
                // startActivity without FLAG_ACTIVITY_NEW_TASK fails.
                Intent intent = new Intent(mContext, HashTagDataActivity.class);
                intent.putExtra("hashtag", hashTag);
                mContext.startActivity(intent);
            }
        });
        mTextHashTagHelper.handle(messageText);


        // Prefers a field suffixed with the device language, e.g. "message_fr" on a French device,
        // and falls back to the plain "message" field when that is null.
        if (parseObject.getString("message_" + Locale.getDefault().getLanguage()) != null) {
            messageText.setText(parseObject.getString("message_" + Locale.getDefault().getLanguage()));
        } else {
            messageText.setText(parseObject.getString("message"));
        }

        // From dist 2.345 this prints "2.3" (the format uses the default locale, so some devices
        // print "2,3"), then the card_msg_away_at text, then the creation time relative to now,
        // with a minimum resolution of one minute (60 * 1000 ms); getCreatedAt must not be null.
        messageDist.setText(String.format("%.1f", dist) + mContext.getString(R.string.card_msg_away_at)
                + DateUtils.getRelativeTimeSpanString(parseObject.getCreatedAt().getTime(), new Date().getTime(), 60 * 1000));


        // Concatenating with "" turns the int into text; setText(int) would instead treat the
        // number as a string resource id.
        msgVoteCount.setText("" + parseObject.getInt("voteCount"));
        // msgInfo is hidden but is still filled with the full creation date.
        msgInfo.setVisibility(View.GONE);
        msgInfo.setText("" + parseObject.getCreatedAt().toString());

        // Three vote states: interactive and open (white arrows and live listeners), interactive
        // but already voted (tinted by didUpVote), or not interactive (both greyed).
        if (canInter) {
            if (canVote) {
                msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                msgDownVote.setClickable(true);
                msgVoteCount.setClickable(true);
                msgDownVote.setEnabled(true);
                msgUpVote.setEnabled(true);

                // Checking canVote inside the listener and clearing it at once means only the
                // first tap on either arrow counts; for example, tapping up and then down sends a
                // single up-vote.
                msgUpVote.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (canVote) {
                            Vote vote = new Vote();
                            vote.userId = userId;
                            vote.didUpVote = true;
                            // Recording the choice in the fields means that if the card is bound
                            // again it takes the closed branch and shows the accent-tinted up
                            // arrow.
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

                            // The vote is sent with a null callback, and msgVoteCount is not
                            // changed here.
                            Utils.voteMessage(parseObject, vote, null);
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
                            didUpVote = false;

                            canVote = false;

                            msgDownVote.setEnabled(false);
                            msgUpVote.setEnabled(false);
                            msgDownVote.setClickable(false);
                            msgVoteCount.setClickable(false);
                            msgDownVote.setOnClickListener(null);
                            msgVoteCount.setOnClickListener(null);

                            // A down-vote is marked with colorPrimaryLight and an up-vote with
                            // colorAccent, the same tints the closed branch picks from didUpVote.
                            msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryLight));
                            msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));

                            Utils.voteMessage(parseObject, vote, null);
                        }
                    }
                });

            } else {
                msgDownVote.setEnabled(false);
                msgUpVote.setEnabled(false);
                msgDownVote.setClickable(false);
                msgVoteCount.setClickable(false);
                msgDownVote.setOnClickListener(null);
                msgVoteCount.setOnClickListener(null);

                // When didUpVote is null, both arrows stay white: voting is closed but no
                // direction is known.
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
            msgDownVote.setEnabled(false);
            msgUpVote.setEnabled(false);
            msgDownVote.setClickable(false);
            msgVoteCount.setClickable(false);
            msgDownVote.setOnClickListener(null);
            msgVoteCount.setOnClickListener(null);

            // Non-interactive cards grey both arrows with google_now_text_color instead of white.
            msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.google_now_text_color));
            msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.google_now_text_color));

        }

        // Top-level messages get no badge and, on tap, open MessageThreadActivity with their
        // "messageId". A missing isReply field also lands here, because getBoolean returns false
        // for it.
        if (!parseObject.getBoolean("isReply")) {
            msgIcon.setVisibility(View.GONE);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent threadIntent = new Intent(mContext, MessageThreadActivity.class);
                    threadIntent.putExtra("messageId", parseObject.getString("messageId"));
                    mContext.startActivity(threadIntent);
                }
            });

        } else {
            // parentObj must be non-null on this path. TextUtils.equals treats two nulls as equal,
            // so a reply and parent that both lack userId are also badged "OP".
            String opId = parentObj.getString("userId");
            String msgUID = parseObject.getString("userId");
            msgIcon.setVisibility(View.VISIBLE);
            msgIcon.setShapeType(MaterialLetterIcon.Shape.ROUND_RECT);
            // Two letters fit both "OP" and the "??" fallback.
            msgIcon.setLettersNumber(2);
            msgIcon.setLetterSize(20);

            if (TextUtils.equals(opId, msgUID)) {
                msgIcon.setLetter("OP");
                msgIcon.setShapeColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            } else {
                // Color.parseColor throws on a null or unparseable replierColor; the catch then
                // overwrites the letter already set with "??" and uses colorPrimaryLight.
                try {
                    msgIcon.setLetter((parseObject.getString("replierId")));
                    msgIcon.setShapeColor(Color.parseColor(parseObject.getString("replierColor")));
                } catch (Exception e) {
                    msgIcon.setLetter("??");
                    msgIcon.setShapeColor(ContextCompat.getColor(mContext, R.color.colorPrimaryLight));
                }

            }
        }

        // A non-null attachedGifUrl shows the holder and loads the animation at original size,
        // center-cropped, with the downloaded source data cached on disk; tapping the holder opens
        // GifViewerActivity with the same URL.
        if (parseObject.getString("attachedGifUrl") != null) {
            msgGifHolder.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(parseObject.getString("attachedGifUrl"))
                    .asGif()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(msgGif);
            msgGifHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent gifViewerIntent = new Intent(mContext, GifViewerActivity.class);
                    gifViewerIntent.putExtra("url", parseObject.getString("attachedGifUrl"));
                    mContext.startActivity(gifViewerIntent);
                }
            });
        } else {
            msgGifHolder.setVisibility(View.GONE);
        }

        // Returning true consumes the long press, so the card's ordinary click does not also fire.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new BottomSheet.Builder(activity).title("Actions").sheet(R.menu.msg_menu).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the id of the item picked from msg_menu, so the cases match
                        // menu item ids.
                        switch (which) {
                            case R.id.msg_translate:
                                Utils.routeTranslator(mContext, parseObject);
                                break;
                            case R.id.msg_report:
                                Utils.reportMessage(parseObject, new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        // The report counts as saved only when the ParseException
                                        // passed back is null.
                                        Toast.makeText(mContext, e == null ? "Reported!" : "Not reported, please try again", Toast.LENGTH_LONG).show();
                                    }
                                });
                                break;
                            case R.id.msg_share:
                                Toast.makeText(mContext, "Coming soon!", Toast.LENGTH_SHORT).show();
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
}
