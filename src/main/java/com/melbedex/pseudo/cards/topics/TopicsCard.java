/*
 * Shows one forum topic, read from a Parse object, in the card_topic layout with its name,
 * description and image. A tap on the card opens ForumViewerActivity for that topic.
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
import com.parse.ParseObject;

import it.gmariotti.cardslib.library.internal.Card;

public class TopicsCard extends Card {
	private TextView locName;
	private TextView locAdd;
	private TextView locExtra;
	private ImageView locImg;
	/**
	 * The topic record; the card's text and the extras sent on tap all come from it.
	 */
	private ParseObject datum;

	public TopicsCard(Context context, ParseObject datum) {
		this(context, R.layout.card_topic);
		this.mContext = context;
		this.datum = datum;
	}

	public TopicsCard(Context context, int innerLayout) {
		super(context, innerLayout);
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {

		locName = (TextView) parent.findViewById(R.id.loc_name);
		locAdd = (TextView) parent.findViewById(R.id.loc_add);
		locExtra = (TextView) parent.findViewById(R.id.loc_extra);
		locImg = (ImageView) parent.findViewById(R.id.loc_image);

		locName.setText(datum.getString("topicName"));
		locAdd.setText(datum.getString("topicDesc"));

		// The extra line is always hidden, and the name and description use the first two text
		// views.
		locExtra.setVisibility(View.GONE);
		// Fall back to a default image when the topic has none
		if (datum.getString("topicImgUrl") != null) {
			// Both branches make the image visible; only the source loaded into it differs.
			locImg.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(datum.getString("topicImgUrl"))
					.centerCrop().into(locImg);
		} else {
			locImg.setVisibility(View.VISIBLE);
			Glide.with(mContext).load("http://i.imgur.com/fiKjj2E.png")
					.centerCrop().into(locImg);
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent viewer = new Intent(mContext, ForumViewerActivity.class);
				// Extras are read from datum at tap time; a field missing from the record is
				// passed as a null string extra.
				viewer.putExtra("parseId", datum.getObjectId());
				viewer.putExtra("topicId", datum.getString("topicId"));
				viewer.putExtra("topicName", datum.getString("topicName"));
				viewer.putExtra("topicDesc", datum.getString("topicDesc"));

				mContext.startActivity(viewer);
			}
		});
	}

}
