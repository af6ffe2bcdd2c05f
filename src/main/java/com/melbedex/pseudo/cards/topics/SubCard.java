/*
 * Binds one forum topic (a ForumSub) to a card with its name, description and image, using a fixed
 * fallback image URL when the topic has none. A tap opens ForumViewerActivity with the topic's
 * parse id, topic id, name and description as extras.
 */
package com.melbedex.pseudo.cards.topics;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.forum.ForumViewerActivity;
import com.melbedex.pseudo.model.forum.ForumSub;

import it.gmariotti.cardslib.library.internal.Card;

// A Forum-Topic
public class SubCard extends Card {
    private TextView locName;
    private TextView locAdd;
    private TextView locExtra;
    private ImageView locImg;

    /**
     * Topic shown by this card; set only by the two-argument constructor.
     */
    private ForumSub datum;

    /**
     * Uses the R.layout.card_topic layout.
     */
    public SubCard(Context context, ForumSub datum) {
        this(context, R.layout.card_topic);
        this.mContext = context;
        this.datum = datum;
    }

    public SubCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        // Retrieve elements
        locName = parent.findViewById(R.id.loc_name);
        locAdd = parent.findViewById(R.id.loc_add);
        locExtra = parent.findViewById(R.id.loc_extra);
        locImg = parent.findViewById(R.id.loc_image);

        locName.setText(datum.getTopicName());
        locAdd.setText(datum.getTopicDesc());

        // The third text line is always hidden for topics.
        locExtra.setVisibility(View.GONE);

        // Both branches make the image visible; only the loaded URL differs.
        if (datum.getTopicImgUrl() != null) {
            locImg.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(datum.getTopicImgUrl()).centerCrop().into(locImg);
        } else {
            locImg.setVisibility(View.VISIBLE);
            Glide.with(mContext).load("http://i.imgur.com/fiKjj2E.png").centerCrop().into(locImg);
        }

        // The viewer receives the topic's parse id, topic id, name and description.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewer = new Intent(mContext, ForumViewerActivity.class);
                viewer.putExtra("parseId", datum.getParseId());
                viewer.putExtra("topicId", datum.getTopicId());
                viewer.putExtra("topicName", datum.getTopicName());
                viewer.putExtra("topicDesc", datum.getTopicDesc());
                mContext.startActivity(viewer);
            }
        });
    }
}
