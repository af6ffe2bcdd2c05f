/*
 * Renders one stored message as a list card: its text with clickable hashtags, distance, vote
 * count and creation time, plus up and down vote arrows and, for replies, a letter badge. All
 * drawing and listener wiring happens in setupInnerViewElements, which reads parseObject, the
 * viewer's userId and, for replies, parentObj. The viewer's earlier vote is looked up in the
 * message's JSON "voters" list, and the shared canVote flag then decides whether the arrows get
 * listeners.
 */
package com.melbedex.pseudo.cards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.HashTagDataActivity;
import com.melbedex.pseudo.activity.MessageThreadActivity;
import com.melbedex.pseudo.model.Repliers;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.utils.Utils;
import com.github.ivbaranov.mli.MaterialLetterIcon;
import com.google.gson.reflect.TypeToken;
import com.parse.ParseObject;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import it.gmariotti.cardslib.library.internal.Card;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HastagCard extends Card {
    private TextView messageText, messageDist, msgVoteCount, msgInfo;
    private MaterialLetterIcon msgIcon;
    private ImageButton msgUpVote, msgDownVote;
    private double dist;
    private String userId;
    private ParseObject parseObject, parentObj;
    /**
     * Starts true and is cleared either when binding finds the viewer among the voters or after
     * the first arrow tap. Both arrow listeners read and write it, and nothing sets it back to
     * true.
     */
    boolean canVote = true;

    public HastagCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    /**
     * parentObj is read only when the message's isReply flag is set, to get the thread starter's
     * userId and its repliers list.
     */
    public HastagCard(Context context, String userId, ParseObject parseObject, double dist, ParseObject parentObj) {
        this(context, R.layout.card_message);
        mContext = context;
        this.userId = userId;
        this.parseObject = parseObject;
        this.dist = dist;
        this.parentObj = parentObj;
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

        // A tapped hashtag opens HashTagDataActivity for that tag with canPost set to false.
        HashTagHelper mTextHashTagHelper = HashTagHelper.Creator.create(ContextCompat.getColor(mContext, R.color.colorAccent), new HashTagHelper.OnHashTagClickListener() {
            @Override
            public void onHashTagClicked(String hashTag) {
                Intent tagIntent = new Intent(mContext, HashTagDataActivity.class);
                tagIntent.putExtra("hashtag", hashTag);
                tagIntent.putExtra("canPost", false);
                mContext.startActivity(tagIntent);
            }
        });
        mTextHashTagHelper.handle(messageText);


        messageText.setText(parseObject.getString("message"));
        // Formats to two decimals in the default locale, so 1.236 becomes "1.24mi away".
        messageDist.setText(String.format("%.2f", dist) + "mi away");
        msgVoteCount.setText(parseObject.getInt("voteCount") + "");
        msgInfo.setText(parseObject.getCreatedAt().toString() + "");

        Type listType = new TypeToken<ArrayList<Vote>>() {
        }.getType();
        // The voters field is a JSON array of Vote objects. A match on the viewer's id disables
        // voting and tints the stored direction's arrow (accent for up, primary dark for down)
        // while whitening the other.
        List<Vote> votes = Utils.gson.fromJson(parseObject.getString("voters"), listType);
        int voteSize = votes.size();
        for (int i = 0; i < voteSize; i++) {
            if (TextUtils.equals(userId, votes.get(i).userId)) {
                canVote = false;
                if (votes.get(i).didUpVote) {
                    msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
                    msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                } else {
                    msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                    msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
                }
            }
        }

        // Listeners are attached only when the viewer has not voted, so for an earlier voter the
        // arrows ignore taps. A tap sends a Vote through Utils.voteMessage with no callback and
        // tints only the tapped arrow; the count text keeps its bound value.
        if (canVote) {
            msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
            msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.white_));
            msgUpVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One vote per user: the other arrow does nothing once this card has voted.
                    if (!canVote) {
                        return;
                    }
                    Vote vote = new Vote();
                    vote.userId = userId;
                    vote.didUpVote = true;
                    Utils.voteMessage(parseObject, vote, null);
                    canVote = false;
                    msgUpVote.setColorFilter(ContextCompat.getColor(mContext, R.color.colorAccent));
                }
            });

            msgDownVote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!canVote) {
                        return;
                    }
                    Vote vote = new Vote();
                    vote.userId = userId;
                    vote.didUpVote = false;
                    Utils.voteMessage(parseObject, vote, null);
                    canVote = false;
                    msgDownVote.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                }
            });
        }

        // Top-level messages hide the badge and open MessageThreadActivity with their messageId on
        // a card tap. Replies get no card click and show a two-letter rounded badge instead.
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
            String opId = parentObj.getString("userId");
            String msgUID = parseObject.getString("userId");
            msgIcon.setVisibility(View.VISIBLE);
            msgIcon.setShapeType(MaterialLetterIcon.Shape.ROUND_RECT);
            msgIcon.setLettersNumber(2);
            if (TextUtils.equals(opId, msgUID)) {
                msgIcon.setLetter("OP");
                msgIcon.setShapeColor(ContextCompat.getColor(mContext, R.color.colorAccent));
            } else {
                Type repliersType = new TypeToken<ArrayList<Repliers>>() {
                }.getType();
                // The loop keeps the last matching index and stays at 0 when nothing matches. With
                // repliers [A, B, C] and author C, C's initials and colour are shown; an unknown
                // author gets A's.
                List<Repliers> repliers = Utils.gson.fromJson(parentObj.getString("repliers"), repliersType);

                int repliersSize = repliers.size();
                int userIndex = 0;
                for (int i = 0; i < repliersSize; i++) {
                    if (TextUtils.equals(msgUID, repliers.get(i).userId)) {
                        userIndex = i;
                    }
                }

                msgIcon.setLetter(repliers.get(userIndex).initials);
                msgIcon.setShapeColor(Color.parseColor(repliers.get(userIndex).color));
            }
        }


    }
}
