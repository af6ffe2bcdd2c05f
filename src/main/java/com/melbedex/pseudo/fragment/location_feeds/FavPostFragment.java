/*
 * Shows a card feed of posts around a favourite location read from preferences, or a single
 * SetFavCard asking for one when none is stored. onResume, tab selection and reselection, and
 * swipe refresh all call runQuery, which builds a Parse query for "geochats" and, in its callback,
 * puts matching posts at the top of cardArrayList as MessageCards. queryType, lastQuery and
 * lastUpdate are shared between these calls: while the tab is unchanged only posts newer than the
 * last non-empty result are fetched, and a tab change clears the feed and reloads the whole
 * window. An empty feed that was never seeded gets starter posts from seedSomeData, which then
 * re-runs the query. The floating buttons open post-creation screens tagged "post_fav" with
 * CENTER's coordinates.
 */
package com.melbedex.pseudo.fragment.location_feeds;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.melbedex.pseudo.MainApp;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.activity.DrawerMainActivity;
import com.melbedex.pseudo.activity.NewPostActivity;
import com.melbedex.pseudo.activity.spotify_audio.SpotifyAudioCreateActivity;
import com.melbedex.pseudo.activity.video.VideoCreatorActivity;
import com.melbedex.pseudo.activity.voice.VoiceRecorderActivity;
import com.melbedex.pseudo.cards.SetFavCard;
import com.melbedex.pseudo.cards.messages.MessageCard;
import com.melbedex.pseudo.fragment.extras.BaseFragment;
import com.melbedex.pseudo.model.Vote;
import com.melbedex.pseudo.utils.Utils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.pixplicity.easyprefs.library.Prefs;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FavPostFragment extends BaseFragment {

	private Context mContext;
	/**
	 * The favourite location; null when no latitude is stored. It gates querying, refreshing,
	 * seeding and every post button.
	 */
	private ParseGeoPoint CENTER;
	private Tracker t;
	private String android_id;

	private ArrayList<Card> cardArrayList;
	private CardArrayAdapter cardArrayAdapter;
	private ColorDrawable colorDrawable;

	/**
	 * queryType is the selected tab ("new" or "top"); lastQuery is the tab of the last query that
	 * returned posts, and runQuery clears the feed when they differ.
	 */
	private String queryType = "new", lastQuery = "new";
	/**
	 * Device time in ms of the last non-empty result; 0 means no messageTime lower bound beyond
	 * the 14-day window.
	 */
	private long lastUpdate = 0;
	/** Counts the queries run, so that only the latest one's reply is shown. */
	private int queryRuns = 0;
	/**
	 * Set once any post has arrived or seeding has started, so seeding never runs twice in this
	 * fragment's life.
	 */
	private boolean postFound = false;

	@Bind(R.id.list) ObservableGridView gridView;
	@Bind(R.id.action_chat) FloatingActionButton fabChat;
	@Bind(R.id.action_voice) FloatingActionButton fabVoice;
	@Bind(R.id.action_review) FloatingActionButton fabPlaceReview;
	@Bind(R.id.action_snapshot) FloatingActionButton fabSnapshot;
	@Bind(R.id.action_spotify) FloatingActionButton fabSpotify;
	@Bind(R.id.action_poll) FloatingActionButton fabPoll;
	@Bind(R.id.fab_holder) com.getbase.floatingactionbutton.FloatingActionsMenu fabHolder;
	@Bind(R.id.bottom_navigation_bar) BottomNavigationBar bottomNavigationBar;
	@Bind(R.id.empty_text) TextView emptyText;
	@Bind(R.id.swipe_container) SwipeRefreshLayout swipeRefreshLayout;

	private View view;
	private DrawerMainActivity drawerMainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		t = ((MainApp) getActivity().getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);
		mContext = getActivity();
		android_id = Prefs.getString("id", null);
		drawerMainActivity = (DrawerMainActivity) getActivity();

		// A stored latitude of exactly 0 counts as no favourite, leaving CENTER null and sending
		// onViewCreated down the SetFavCard path.
		if (Prefs.getDouble("fav_loc_lat", 0) != 0) {
			CENTER = new ParseGeoPoint(Prefs.getDouble("fav_loc_lat", 0), Prefs.getDouble("fav_loc_lon", 0));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The shared loading indicator shown here stays up until a query callback or the
		// no-favourite path hides it.
		view = inflater.inflate(R.layout.activity_main, container, false);
		ButterKnife.bind(this, view);

		((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
		cardArrayList = new ArrayList<>();

		bottomNavigationBar
				.setAnimationDuration(250);

		bottomNavigationBar
				.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE);

		// Tab position 0 is "New" and 1 is "Top"; the listener below maps positions to queryType
		// by these indexes.
		bottomNavigationBar.addItem(new BottomNavigationItem(R.mipmap.ic_new, "New")
		.setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
				.addItem(new BottomNavigationItem(R.mipmap.ic_top, "Top")
						.setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
				.setFirstSelectedPosition(0)
		.initialise();

		bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
			@Override
			public void onTabSelected(int position) {
				if (position == 0) {
					queryType = "new";
					Utils.sendAnalyticEvent(t, "Tab_Select", "New", "Fav", new Date().getTime());
				} else if (position == 1) {
					queryType = "top";
					Utils.sendAnalyticEvent(t, "Tab_Select", "Top", "Fav", new Date().getTime());
				}
				// The radius goes to whereWithinMiles, so tab queries search 2 miles around
				// CENTER.
				runQuery(2);
			}

			@Override
			public void onTabUnselected(int position) {
			}

			@Override
			public void onTabReselected(int position) {
				// Reselecting behaves like selecting: it re-sets queryType and re-queries,
				// fetching only newer posts because the tab is unchanged.
				if (position == 0) {
					queryType = "new";
					Utils.sendAnalyticEvent(t, "Tab_Reselect", "New", "Fav", new Date().getTime());
				} else if (position == 1) {
					queryType = "top";
					Utils.sendAnalyticEvent(t, "Tab_Reselect", "Top", "Fav", new Date().getTime());
				}
				runQuery(2);
			}
		});

		gridView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
			@Override public void onScrollChanged(int i, boolean b, boolean b1) {}

			@Override
			public void onDownMotionEvent() {
			}

			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState) {
				// An upward drag hides the buttons, action bar and tabs; a downward drag brings
				// them back, each only if the action bar is in the opposite state.
				if (scrollState == ScrollState.UP) {
					// With 10 cards or fewer nothing is hidden, so a short feed keeps its controls
					// on screen.
					if (drawerMainActivity.getSupportActionBar().isShowing() && cardArrayList.size() > 10) {
						fabHolder.collapse();
						fabHolder.setVisibility(View.GONE);
						drawerMainActivity.hideActionBar();
						bottomNavigationBar.hide(true);
					}
				} else if (scrollState == ScrollState.DOWN) {
					if (!drawerMainActivity.getSupportActionBar().isShowing()) {
						fabHolder.setVisibility(View.VISIBLE);
						drawerMainActivity.showActionBar();
						bottomNavigationBar.unHide(true);
					}
				}
			}
		});

		// Without a favourite the adapter is created here, so runQuery never replaces it; the feed
		// holds just the SetFavCard and the loading indicator is hidden at once.
		if (CENTER == null) {
			colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
			cardArrayList = new ArrayList<>();

			cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
			gridView.setAdapter(cardArrayAdapter);

			SetFavCard setFavCard = new SetFavCard(mContext, android_id);

			// Before Lollipop the card's shadow is turned off and its background set to the
			// transparent drawable; the same treatment is given to each MessageCard.
			if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.LOLLIPOP) {
				setFavCard.setShadow(false);
				setFavCard.changeBackgroundResource(colorDrawable);
				setFavCard.setBackgroundResource(colorDrawable);
			}

			cardArrayList.add(setFavCard);
			cardArrayAdapter.notifyDataSetChanged();
			((DrawerMainActivity) getActivity()).loading.setVisibility(View.GONE);
		}

		swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh passes a much wider radius than the tabs' 2 miles; without a favourite
				// it only stops the spinner, since there is nothing to query.
				if (CENTER != null) {
					runQuery(1.6843176E07);
				} else {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});

		setUpFab();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so returning to the fragment fetches posts newer than lastUpdate
		// and adds them above the existing cards.
		if (CENTER != null) {
			runQuery(2);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// view is set only in onCreateView, so unbind is skipped if the fragment was destroyed
		// before its view was made.
		if (view != null) {
			ButterKnife.unbind(this);
		}
	}

	/**
	 * The poll and place-review buttons are hidden. The chat, voice, snapshot and fabSpotify
	 * buttons each collapse the menu, log an event, and start their screen with the same three
	 * extras, but only when CENTER is set; otherwise they show a toast.
	 */
	private void setUpFab() {
		fabPoll.setVisibility(View.GONE);
		fabPoll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(mContext, "Coming Soon!", Toast.LENGTH_LONG).show();
			}
		});

		fabChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (CENTER != null) {

					fabHolder.collapse();
					Utils.sendAnalyticEvent(t, "New_Msg", "Fav", android_id, new Date().getTime());
					Intent newPost = new Intent(mContext, NewPostActivity.class);
					newPost.putExtra("type", "post_fav");
					newPost.putExtra("lat", CENTER.getLatitude());
					newPost.putExtra("lon", CENTER.getLongitude());
					// Scene transitions need Lollipop or later; older devices get a plain
					// startActivity with the same intent.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
						startActivity(newPost, ActivityOptions
								.makeSceneTransitionAnimation(getActivity()).toBundle());
					} else {
						startActivity(newPost);
					}
				} else {
					Toast.makeText(mContext, "Please pick a fav location first!", Toast.LENGTH_LONG).show();
				}
			}
		});

		fabVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (CENTER != null) {

					fabHolder.collapse();
					Utils.sendAnalyticEvent(t, "New_Voice", "Fav", android_id, new Date().getTime());
					Intent newPost = new Intent(mContext, VoiceRecorderActivity.class);
					newPost.putExtra("type", "post_fav");
					newPost.putExtra("lat", CENTER.getLatitude());
					newPost.putExtra("lon", CENTER.getLongitude());
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
						startActivity(newPost, ActivityOptions
								.makeSceneTransitionAnimation(getActivity()).toBundle());
					} else {
						startActivity(newPost);
					}
				} else {
					Toast.makeText(mContext, "Please pick a fav location first!", Toast.LENGTH_LONG).show();
				}
			}
		});

		fabSnapshot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (CENTER != null) {

					fabHolder.collapse();
					Utils.sendAnalyticEvent(t, "New_Video", "Fav", android_id, new Date().getTime());
					Intent newPost = new Intent(mContext, VideoCreatorActivity.class);
					newPost.putExtra("type", "post_fav");
					newPost.putExtra("lat", CENTER.getLatitude());
					newPost.putExtra("lon", CENTER.getLongitude());
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
						startActivity(newPost, ActivityOptions
								.makeSceneTransitionAnimation(getActivity()).toBundle());
					} else {
						startActivity(newPost);
					}
				} else {
					Toast.makeText(mContext, "We need your location to allow for posting to the local feed!", Toast.LENGTH_LONG).show();
				}
			}
		});

		fabSpotify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (CENTER != null) {

					fabHolder.collapse();
					Utils.sendAnalyticEvent(t, "New_Spotify", "Fav", android_id, new Date().getTime());
					Intent newPost = new Intent(mContext, SpotifyAudioCreateActivity.class);
					newPost.putExtra("type", "post_fav");
					newPost.putExtra("lat", CENTER.getLatitude());
					newPost.putExtra("lon", CENTER.getLongitude());
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
						startActivity(newPost, ActivityOptions
								.makeSceneTransitionAnimation(getActivity()).toBundle());
					} else {
						startActivity(newPost);
					}
				} else {
					Toast.makeText(mContext, "We need your location to allow for posting to the local feed!", Toast.LENGTH_LONG).show();
				}
			}
		});

		fabPlaceReview.setVisibility(View.GONE);
		fabPlaceReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (CENTER != null) {
					Toast.makeText(mContext, "Coming Soon!", Toast.LENGTH_LONG).show();
					fabHolder.collapse();
					Utils.sendAnalyticEvent(t, "New_Place_Review", "Fav", android_id, new Date().getTime());
				} else {
					Toast.makeText(mContext, "Please pick a fav location first!", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * radius is in miles; CENTER is used directly, so callers only run this once a favourite is
	 * set.
	 */
	private void runQuery(final double radius) {

		// The adapter is made lazily on the first query when a favourite exists; the loading
		// indicator is shown only then, since later calls reuse the adapter.
		if (cardArrayAdapter == null) {
			((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);
			cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
			gridView.setAdapter(cardArrayAdapter);
		}

		Utils.sendAnalyticEvent(t, "Query", queryType, android_id, new Date().getTime());
		Utils.sendAnalyticEvent(t, "Query", "Local", queryType, new Date().getTime());
		// Every run takes a new number, and the callback compares it with queryRuns to see whether
		// it is still the latest.
		final int run = ++queryRuns;

		ParseQuery<ParseObject> query = ParseQuery.getQuery("geochats");
		query.setLimit(100);
		// Example: after "new" results set lastQuery to "new" and lastUpdate to T, switching to
		// "top" clears the feed and sets lastUpdate to 0, so all "top" posts in the window come
		// back. Because lastQuery changes only on a non-empty result, an empty "top" reply leaves
		// the next run clearing again.
		if (!TextUtils.equals(lastQuery, queryType)) {
			cardArrayAdapter.clear();
			lastUpdate = 0;
		}
		// Offline, the same filters run against the local datastore instead of the server.
		if (!Utils.isNetworkConnectionAvailable(mContext)) {
			query.fromLocalDatastore();
		}

		// Only visible posts within radius of CENTER whose parentId is "-" are kept, excluding
		// type "local_review".
		query.whereEqualTo("visible", true);
		query.whereWithinMiles("location", CENTER, radius);
		query.whereEqualTo("parentId", "-");
		query.whereNotEqualTo("type", "local_review");
		if (Prefs.getBoolean("use_device_lang", false)) {
			query.whereContains("deviceLanguage", Locale.getDefault().getLanguage());
		}

		// The blocked sets are absent (null) until stored, in which case that filter is left off.
		Set<String> blockedUsers = Prefs.getStringSet("blockedUsers", null);
		if (blockedUsers != null) {
			query.whereNotContainedIn("userId", blockedUsers);
		}
		Set<String> blockedPost = Prefs.getStringSet("blockedPost", null);
		if (blockedPost != null) {
			query.whereNotContainedIn("messageId", blockedPost);
		}

		// Only posts with messageTime after lastUpdate are fetched, so repeat queries on one tab
		// return just the additions.
		query.whereGreaterThan("messageTime", lastUpdate);
		// The newest posts, or those with the highest vote count, come first, so the 100 kept are
		// those. Reversed, with each card inserted at index 0, they sit at the top in that order.
		if (TextUtils.equals(queryType, "new")) {
			query.orderByDescending("createdAt");
		}
		if (TextUtils.equals(queryType, "top")) {
			query.orderByDescending("voteCount");
		}

		// only posts from the last 14 days
		query.whereGreaterThan("createdAt", new Date(new Date().getTime() - (1000 * 60 * 60 * 24 * 14)));
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> chatList, ParseException e) {
				// A later query has been started, so this older reply is dropped.
				if (run != queryRuns) return;
				// Any exception while building cards is caught below and only logged, so cards
				// already added stay and the rest of this reply is dropped.
				if (e == null) {
					try {
						if (chatList.size() > 0) {
							postFound = true;
							emptyText.setVisibility(View.GONE);
							// The next query's messageTime bound comes from device time at this
							// moment, not from the posts received.
							lastUpdate = new Date().getTime();
							lastQuery = queryType;
							Type listType = new TypeToken<ArrayList<Vote>>() {
							}.getType();
							// Example: a "new" reply [C, B, A], newest first, becomes [A, B, C];
							// inserting A, then B, then C at index 0 gives C, B, A above the older
							// cards.
							Collections.reverse(chatList);

							for (int i = 0, size = chatList.size(); i < size; i++) {
								double msgRange = chatList.get(i).getDouble("messageRange");
								double msgDist = CENTER.distanceInMilesTo(chatList.get(i).getParseGeoPoint("location"));
								// Each post carries its own messageRange, and it is shown only if
								// CENTER lies within that many miles of its location. With a range
								// of 15, a post 3.2 miles away is shown and one 20 miles away is
								// skipped.
								if(msgDist <= msgRange) {
									// voters is a JSON list of Vote. If any entry's userId matches
									// android_id, voting is disabled and that entry's didUpVote is
									// passed on; it stays null when the user hasn't voted.
									List<Vote> list = Utils.gson.fromJson(chatList.get(i).getString("voters"), listType);
									boolean canVote = true;
									Boolean didUpVote = null;
									for (int x = 0, s = list.size(); x < s; x++) {
										if (TextUtils.equals(android_id, list.get(x).userId)) {
											canVote = false;
											didUpVote = list.get(x).didUpVote;
										}
									}
									MessageCard messageCard = new MessageCard(mContext, android_id, chatList.get(i), msgDist, true, true, (BaseActivity) getActivity(), true, canVote, didUpVote);

									if(android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.LOLLIPOP) {
										messageCard.setShadow(false);
										messageCard.changeBackgroundResource(colorDrawable);
										messageCard.setBackgroundResource(colorDrawable);
									}

									// Each card is inserted at the top and the adapter notified
									// per card, so the grid refreshes as each card is added.
									cardArrayList.add(0, messageCard);
									cardArrayAdapter.notifyDataSetChanged();
								}
							}
						} else {
							// Nothing new: an empty feed shows the empty text, and gets the starter
							// posts once.
							emptyText.setVisibility(cardArrayList.size() == 0 ? View.VISIBLE : View.GONE);
							// Seeding needs all three: an empty list, no post found earlier, and
							// the stored "pref_did_seed_local" flag still false.
							if (cardArrayList.size() == 0 && !postFound && !Prefs.getBoolean("pref_did_seed_local", false)) {
								seedSomeData();
							}
						}
					} catch (Exception e1) {
						Log.e("error", e1.toString());
					}
				} else if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
					if (cardArrayList.size() == 0 && !postFound && !Prefs.getBoolean("pref_did_seed_local", false)) {
						seedSomeData();
					}
				} else {
					// For other errors the empty text is shown only when there are no cards to
					// fall back on.
					emptyText.setVisibility(View.VISIBLE);
					if (cardArrayList.size() != 0) {
						emptyText.setVisibility(View.GONE);
					}
					Log.d("score", "Error: " + e.getMessage());
					Log.d("score", "Error: " + e.toString());
					((DrawerMainActivity) getActivity()).loading.setVisibility(View.GONE);
				}

				// Runs after every branch to hide both progress indicators; the catch covers the
				// fragment having lost its activity or views before the reply came back.
				try {
					((DrawerMainActivity) getActivity()).loading.setVisibility(View.GONE);
					swipeRefreshLayout.setRefreshing(false);
				} catch (Exception ex) {
					//Ignored
				}
			}
		});
	}

	/**
	 * Does nothing without a favourite. The flag and postFound are set before posting, so another
	 * empty reply arriving meanwhile doesn't seed again.
	 */
	private void seedSomeData() {
		if (CENTER != null) {
			((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);
			Prefs.putBoolean("pref_did_seed_local", true);
			postFound = true;

			Utils.postMessage(getString(R.string.seed_post_one), android_id + new Date().getTime(), "0123456789876543210", new Date().getTime(), CENTER, true, 0, null, null, false,
					"-", null, 15, null, null, null, null, null, "local");
			Utils.postMessage("Time to #gopseudo and make an impact!", android_id + new Date().getTime(), "0123456789876543210", new Date().getTime(), CENTER, true, 0, null, null, false,
					"-", null, 15, null, null, null, null, null, "local");
			Utils.postMessage(getString(R.string.seed_post_two), android_id + new Date().getTime(), "0123456789876543210", new Date().getTime(), CENTER, true, 0, null, null, false,
					"-", null, 12, null, null, "https://media.giphy.com/media/qml7DrbfkXPCU/giphy.gif", "r", "https://media4.giphy.com/media/qml7DrbfkXPCU/giphy_s.gif", "local");
			Utils.postMessage("What a time to be alive 🙏🙏🙏", android_id + new Date().getTime(), "0123456789876543210", new Date().getTime(), CENTER, true, 0, null, null, false,
					"-", null, 15, null, null, null, null, null, "local");
			Utils.postMessage(getString(R.string.seed_post_three), android_id + new Date().getTime(), "0123456789876543210", new Date().getTime(), CENTER, true, 0, null, null, false,
					"-", null, 12, null, null, "https://media.giphy.com/media/YYIeKT80xZNzq/giphy.gif", "pg", "http://media2.giphy.com/media/YYIeKT80xZNzq/giphy_s.gif", "local");
			Utils.postMessage("#soon", android_id + new Date().getTime(), "0123456789876543210", new Date().getTime(), CENTER, true, 0, null, null, false,
					"-", null, 12, null, null, "http://media0.giphy.com/media/lgGfb0iuPoq5O/giphy.gif", "g", "http://media0.giphy.com/media/lgGfb0iuPoq5O/giphy_s.gif", "local");
			Utils.postMessage("#WinterIsComing", android_id + new Date().getTime(), "0123456789876543210", new Date().getTime(), CENTER, true, 0, null, null, false,
					"-", null, 15, null, null, null, null, null, "local");
			Utils.postMessage("Everything’s better with some wine in the belly! 🙌🙌", android_id + new Date().getTime(), "0123456789876543210", new Date().getTime(), CENTER, true, 0, null, null, false,
					"-", null, 15, null, null, null, null, null, "local");
			// Only this last message has a save callback. When it fires, the query is re-run with
			// the wide refresh radius whether or not e is null, so the starter posts can appear.
			Utils.postMessage(getString(R.string.seed_post_four), android_id + new Date().getTime(),
					"0123456789876543210", new Date().getTime(), CENTER, true, 0, null, null,
					false, "-", null, 15, new SaveCallback() {
						@Override
						public void done(ParseException e) {
							runQuery(1.6843176E07);
						}
					}, null, null, null, null, "local");
		}
	}
}
