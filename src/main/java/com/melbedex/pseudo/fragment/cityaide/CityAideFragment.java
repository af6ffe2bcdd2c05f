/*
 * Shows a grid of cards about where the user is: the most likely current place and up to two
 * nearby ones from Google Places, then busy Foursquare venues near the last location, plus a
 * floating button that opens a place review. A location arrives through setLocation or from the
 * host activity on resume. runQuery then swaps in a new card list and adapter, asks Places, and
 * chains into getFourSquarePop, which appends venues and hides the loading and refresh indicators.
 * Both callbacks compare the adapter they started with against the current one and drop their
 * reply if a newer run has replaced it.
 */
package com.melbedex.pseudo.fragment.cityaide;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.melbedex.pseudo.activity.place_review.PlaceCreateReviewActivity;
import com.melbedex.pseudo.cards.NeedLocationCard;
import com.melbedex.pseudo.cards.cityaide.CityAideFourCard;
import com.melbedex.pseudo.cards.cityaide.CurrentAtCard;
import com.melbedex.pseudo.cards.cityaide.CurrentlyAtTextCard;
import com.melbedex.pseudo.fragment.extras.BaseFragment;
import com.melbedex.pseudo.model.chat.ParseManager;
import com.melbedex.pseudo.model.foursquare.FourSqResponse;
import com.melbedex.pseudo.utils.Utils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.parse.ParseGeoPoint;
import com.pixplicity.easyprefs.library.Prefs;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CityAideFragment extends BaseFragment
{
    @Bind(R.id.list)
    ObservableGridView gridView;

    @Bind(R.id.action_chat)
    FloatingActionButton fabChat;

    @Bind(R.id.action_voice)
    FloatingActionButton fabVoice;

    @Bind(R.id.action_review)
    FloatingActionButton fabPlaceReview;

    @Bind(R.id.action_spotify)
    FloatingActionButton fabSpotify;

    @Bind(R.id.fab_holder)
    FloatingActionsMenu fabHolder;

    @Bind(R.id.bottom_navigation_bar)
    BottomNavigationBar bottomNavigationBar;

    @Bind(R.id.empty_text)
    TextView emptyText;

    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Host activity, cached in onCreate. The scroll callback uses it to show and hide the action
     * bar, so this fragment only works inside a DrawerMainActivity.
     */
    private DrawerMainActivity drawerMainActivity;
    /**
     * Top-ranked place from the latest Places reply, frozen so it outlives the released buffer.
     * getFourSquarePop reads it to skip a venue with the same name. It stays null until a reply
     * with at least one place arrives.
     */
    private Place curPlace;
    /**
     * Set only by setLocation with a non-null value. While it is null, runQuery does nothing but
     * stop the refresh spinner.
     */
    private Location lastLocation;
    /**
     * Reference point passed to the review screen and to every Foursquare venue card. It is chosen
     * in onViewCreated from stored coordinates, not from lastLocation.
     */
    private ParseGeoPoint CENTER;

    private Context mContext;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Replaced together with cardArrayList on every runQuery. Callbacks compare the adapter they
     * captured against this field to tell whether their run is still the current one.
     */
    private CardArrayAdapter cardArrayAdapter;
    private ArrayList<Card> cardArrayList;
    private ColorDrawable colorDrawable;
    private String android_id;
    private Tracker t;
    private View view;

    public CityAideFragment()
    {
    }

    /**
     * A non-null location is kept and triggers a fresh query. A null one shows the
     * location-request card, but only while no adapter exists yet, so it does nothing once any
     * list has been shown.
     */
    public void setLocation(Location lastLocation)
    {
        if (lastLocation != null)
        {
            this.lastLocation = lastLocation;
            runQuery();
        }
        else
        {
            if (cardArrayAdapter == null)
            {
                ((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);

                cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
                gridView.setAdapter(cardArrayAdapter);

                NeedLocationCard needLocationCard = new NeedLocationCard(mContext, android_id);
                // Below Lollipop the card's shadow is turned off and both backgrounds are made
                // transparent; every card built in this class gets the same treatment.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                {
                    needLocationCard.setShadow(false);
                    needLocationCard.changeBackgroundResource(colorDrawable);
                    needLocationCard.setBackgroundResource(colorDrawable);
                }
                // The card goes to the front of the list, and notifyDataSetChanged makes the grid
                // redraw.
                cardArrayList.add(0, needLocationCard);
                cardArrayAdapter.notifyDataSetChanged();

                ((DrawerMainActivity) getActivity()).loading.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Caches the analytics tracker, the context, the stored id and the host activity, which click
     * handlers and cards read later. It must therefore run before onViewCreated and any query. A
     * host other than DrawerMainActivity makes the cast throw here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        t = ((MainApp) getActivity().getApplication()).getTracker(MainApp.TrackerName.APP_TRACKER);
        mContext = getActivity();
        // Null when nothing is stored under "id"; the value is passed unchanged to the location
        // card and to analytics.
        android_id = Prefs.getString("id", null);

        drawerMainActivity = ((DrawerMainActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated root is kept so that onDestroy only unbinds when views were actually bound.
        view = inflater.inflate(R.layout.fragment_city_aide, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // CENTER comes from the last stored location, else from the favourite one, else it is (0,
        // 0). Only the latitude is tested against 0. For example, last_loc_lat 0 with fav_loc_lat
        // -37.8 picks the favourite pair, and a stored last location lying exactly on the equator
        // is passed over.
        if (Prefs.getDouble("last_loc_lat", 0) != 0)
        {
            this.CENTER = new ParseGeoPoint(Prefs.getDouble("last_loc_lat", 0), Prefs.getDouble("last_loc_lon", 0));
        }
        else
        {
            if (Prefs.getDouble("fav_loc_lat", 0) != 0)
            {
                this.CENTER = new ParseGeoPoint(Prefs.getDouble("fav_loc_lat", 0), Prefs.getDouble("fav_loc_lon", 0));
            }
            else
            {
                this.CENTER = new ParseGeoPoint(0, 0);
            }
        }

        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        // The list starts empty here, because setLocation's null branch adds to it before any
        // query has run.
        cardArrayList = new ArrayList<>();

        fabHolder.setVisibility(View.VISIBLE);
        // The bar is set up with two tabs but kept hidden. Selecting or reselecting either tab
        // reruns the same query, whatever the position.
        bottomNavigationBar.setVisibility(View.GONE);
        bottomNavigationBar.setAnimationDuration(250);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE)
                .addItem(new BottomNavigationItem(R.mipmap.ic_map, "Feeds").setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .addItem(new BottomNavigationItem(R.mipmap.ic_send_msg, "Chats").setActiveColor(ContextCompat.getColor(mContext, R.color.black_)))
                .setFirstSelectedPosition(0)
                .initialise();

        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(int position)
            {
                runQuery();
            }

            @Override
            public void onTabUnselected(int position)
            {

            }

            @Override
            public void onTabReselected(int position)
            {
                runQuery();
            }
        });

        gridView.setScrollViewCallbacks(new ObservableScrollViewCallbacks()
        {
            @Override
            public void onScrollChanged(int i, boolean b, boolean b1)
            {

            }

            @Override
            public void onDownMotionEvent()
            {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState)
            {
                // Scrolling up hides the floating menu and the action bar, and scrolling down
                // brings both back. The isShowing checks make repeated events in one direction do
                // nothing. The menu is collapsed before it is hidden so that it reappears closed.
                if (scrollState == ScrollState.UP)
                {
                    if (drawerMainActivity.getSupportActionBar().isShowing())
                    {
                        fabHolder.collapse();
                        fabHolder.setVisibility(View.GONE);
                        drawerMainActivity.hideActionBar();
                    }
                }
                else if (scrollState == ScrollState.DOWN)
                {
                    if (!drawerMainActivity.getSupportActionBar().isShowing())
                    {
                        fabHolder.setVisibility(View.VISIBLE);
                        drawerMainActivity.showActionBar();
                    }
                }
            }
        });

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent));
        // A pull reruns the query. The spinner stops either at once in runQuery when there is no
        // location, or when the Foursquare reply is handled.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                runQuery();
            }
        });

        // Runs after the bindings exist, since it attaches a listener to a bound button.
        setUpFab();
    }

    /**
     * The client is built on the first resume, with its lifecycle tied to the activity. Any
     * exception here is swallowed, so the list may simply stay as it was.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // Construct a GoogleApiClient for the Places API.
            // Use the enableAutoManage() method to automatically handle the lifecycle of the client. The client will be automatically
            // connected when the activity resumes. Similarly, the client will be disconnected automatically when the activity pauses or stops.
            // An activity auto-manages one client per id, so the client is built on the first
            // resume only; it reconnects by itself on later ones.
            if (mGoogleApiClient == null)
            {
                mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                        .addApi(Places.GEO_DATA_API)
                        .addApi(Places.PLACE_DETECTION_API)
                        .enableAutoManage(getActivity(), new GoogleApiClient.OnConnectionFailedListener()
                        {
                            @Override
                            public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
                            {
                                connectionDidFail = true;
                                Log.e("pseudo", "Connection Failed: " + connectionResult.toString());
                            }
                        })
                        .build();
            }

            // A location that is already known is queried again on each resume. Otherwise the
            // activity's location, if it has one, goes through setLocation, which stores it and
            // queries.
            if (lastLocation != null)
            {
                runQuery();
            }
            else if (((DrawerMainActivity) getActivity()).getLastLocation() != null)
            {
                setLocation(((DrawerMainActivity) getActivity()).getLastLocation());
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Unbinds the views, then removes the client from the activity's auto-management before
     * disconnecting it. Without this, the activity would still hold the client under its id, and a
     * new instance of this fragment could not register its own.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (view != null) ButterKnife.unbind(this);
        mGoogleApiClient.stopAutoManage(getActivity());
        mGoogleApiClient.disconnect();
    }

    /**
     * Wires the review button. A click closes the menu and logs an analytics event stamped with
     * the time in milliseconds. It then opens the review screen with the type "post_local_review"
     * and CENTER's latitude and longitude as double extras under "lat" and "lon".
     */
    private void setUpFab()
    {
        fabPlaceReview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // CENTER is assigned on every path of onViewCreated, so after that it is never
                // null. With nothing stored it is (0, 0), and that point is what the review screen
                // receives.
                if (CENTER != null)
                {
                    fabHolder.collapse();

                    Utils.sendAnalyticEvent(t, "New_Place_Review", "Local", android_id, new Date().getTime());

                    Intent newPost = new Intent(mContext, PlaceCreateReviewActivity.class);
                    newPost.putExtra("type", "post_local_review");
                    newPost.putExtra("lat", CENTER.getLatitude());
                    newPost.putExtra("lon", CENTER.getLongitude());

                    // From Lollipop on, the screen opens with a scene transition; older versions
                    // get a plain start.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                   {
                        startActivity(newPost, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                    }
                    else
                    {
                        startActivity(newPost);
                    }
                }
                else
                {
                    Toast.makeText(mContext, "We need your location to allow for posting to the local feed!", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Set to true by the client's connection-failed listener and never reset in this class. While
     * it is true, runQuery skips Places and goes straight to Foursquare.
     */
    boolean connectionDidFail = false;

    /**
     * Rebuilds the grid from scratch. A new list and adapter replace the old ones, the Places
     * reply fills the first sections, and control then passes to getFourSquarePop. The resulting
     * order is "Currently At?", the top place, "Near You", up to two nearby places, "Around Here",
     * then the venues.
     */
    private void runQuery()
    {
        // Without a location there is nothing to search around; a pull to refresh just stops.
        if (lastLocation == null)
        {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        ((DrawerMainActivity) getActivity()).loading.setVisibility(View.VISIBLE);

        colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, android.R.color.transparent));
        cardArrayList = new ArrayList<>();
        cardArrayAdapter = new CardArrayAdapter(mContext, cardArrayList);
        gridView.setAdapter(cardArrayAdapter);
        // Captured so the asynchronous callbacks can tell that a later run has replaced the
        // adapter.
        final CardArrayAdapter shownAdapter = cardArrayAdapter;

        if (!connectionDidFail)
        {
            try
            {
                // A null filter asks for all likely places. Without location permission this call
                // throws SecurityException, which is handled below by going straight to
                // Foursquare.
                PendingResult<PlaceLikelihoodBuffer> result = Places.PlaceDetectionApi
                        .getCurrentPlace(mGoogleApiClient, null);
                result.setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>()
                {
                    @Override
                    public void onResult(@NonNull PlaceLikelihoodBuffer likelyPlaces)
                    {
                        // A later run has put in its own list, so this older reply is dropped.
                        if (shownAdapter != cardArrayAdapter)
                        {
                            likelyPlaces.release();
                            return;
                        }
                        List<Place> places = new ArrayList<>();

                        CurrentlyAtTextCard currentlyAtTextCard = new CurrentlyAtTextCard(mContext, "Currently At?");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        {
                            currentlyAtTextCard.setShadow(false);
                            currentlyAtTextCard.changeBackgroundResource(colorDrawable);
                            currentlyAtTextCard.setBackgroundResource(colorDrawable);
                        }
                        cardArrayList.add(currentlyAtTextCard);
                        cardArrayAdapter.notifyDataSetChanged();


                        CurrentAtCard currentAtCard = null;
                        for (PlaceLikelihood placeLikelihood : likelyPlaces)
                        {
                            // The first entry in the buffer becomes curPlace and the current card.
                            // freeze() copies it so it stays usable after release. If the buffer
                            // is empty, curPlace keeps its earlier value and no place card is
                            // added.
                            if (currentAtCard == null)
                            {
                                curPlace = placeLikelihood.getPlace().freeze();

                                currentAtCard = new CurrentAtCard(mContext, curPlace);
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                                {
                                    currentAtCard.setShadow(false);
                                    currentAtCard.changeBackgroundResource(colorDrawable);
                                    currentAtCard.setBackgroundResource(colorDrawable);
                                }
                                cardArrayList.add(currentAtCard);
                                cardArrayAdapter.notifyDataSetChanged();

                                ParseManager.addLikelyPlace(placeLikelihood);
                            }

                            // add 0 scored places nearby as suggestions
                            if (placeLikelihood.getLikelihood() == 0 && places.size() < 2)
                            {
                                // At most two entries with a likelihood of exactly 0 are kept, and
                                // each one is also recorded through ParseManager. The first entry
                                // is checked too, so if it scores 0 it appears both as the current
                                // place and as a nearby one. For example, likelihoods 0.6, 0, 0, 0
                                // give a current card for the first place and nearby cards for the
                                // second and third.
                                places.add(placeLikelihood.getPlace().freeze());
                                ParseManager.addLikelyPlace(placeLikelihood);
                            }
                        }
                        // Released only after the loop, once every place still needed has been
                        // frozen; the stale branch above releases the buffer as well.
                        likelyPlaces.release();

                        CurrentlyAtTextCard nearbyTextCard = new CurrentlyAtTextCard(mContext, "Near You");
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                        {
                            nearbyTextCard.setShadow(false);
                            nearbyTextCard.changeBackgroundResource(colorDrawable);
                            nearbyTextCard.setBackgroundResource(colorDrawable);
                        }
                        cardArrayList.add(nearbyTextCard);
                        cardArrayAdapter.notifyDataSetChanged();
                        // add nearby places
                        for (Place place : places)
                        {
                            CurrentAtCard nearbyCard = new CurrentAtCard(mContext, place);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                            {
                                nearbyCard.setShadow(false);
                                nearbyCard.changeBackgroundResource(colorDrawable);
                                nearbyCard.setBackgroundResource(colorDrawable);
                            }
                            cardArrayList.add(nearbyCard);
                            cardArrayAdapter.notifyDataSetChanged();
                        }

                        // Foursquare is queried only after Places has answered, so its section
                        // always comes last.
                        getFourSquarePop();
                    }
                });
            } catch (SecurityException e)
            {
                // The Places sections are skipped and the Foursquare section still loads. If
                // curPlace is still null from earlier runs, no venue passes the filter there.
                Log.e("pseudo", "Failed: " + e.toString());
                getFourSquarePop();
            }
        }
        else
        {
            Log.e("pseudo", "Connection Failed");
            getFourSquarePop();
        }
    }

    private void getFourSquarePop()
    {
        final CardArrayAdapter shownAdapter = cardArrayAdapter;
        // The request's v parameter is the current day as eight digits, year then month then day,
        // taken from the device clock in the default time zone.
        SimpleDateFormat parser = new SimpleDateFormat("yyyyMMdd");
        String ourToday = parser.format(new Date());

        // Searches around lastLocation, not CENTER, and asks for at most 10 venues.
        String searchUrl = "https://api.foursquare.com/v2/venues/search?ll=" + lastLocation.getLatitude() + "," + lastLocation.getLongitude() + "&client_id=YOUR_FOURSQUARE_CLIENT_ID&client_secret=YOUR_FOURSQUARE_CLIENT_SECRET&v=" + ourToday + "&limit=10";
        Ion.with(mContext).load(searchUrl).as(new TypeToken<FourSqResponse>()
        {
        }).setCallback(new FutureCallback<FourSqResponse>()
        {
            @Override
            public void onCompleted(Exception e, final FourSqResponse fourSqResponse)
            {
                // A later run has put in its own list, so this older reply is dropped.
                if (shownAdapter != cardArrayAdapter) return;
                // On a request error the heading and the venues are skipped, but the indicators
                // below are still cleared.
                if (e == null)
                {
                    CurrentlyAtTextCard popularTextCard = new CurrentlyAtTextCard(mContext, "Around Here");
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    {
                        popularTextCard.setShadow(false);
                        popularTextCard.changeBackgroundResource(colorDrawable);
                        popularTextCard.setBackgroundResource(colorDrawable);
                    }
                    cardArrayList.add(popularTextCard);
                    cardArrayAdapter.notifyDataSetChanged();

                    int popularSize = fourSqResponse.response.venues.size();
                    for (int x = 0; x < popularSize; x++)
                    {
                        // A venue is shown only if it has more than 100 check-ins, curPlace is
                        // known, and its name differs from curPlace's. So 100 check-ins is left
                        // out, 101 is shown, and a venue named exactly like the current place is
                        // skipped.
                        if (fourSqResponse.response.venues.get(x).stats.checkinsCount > 100 && curPlace != null && !TextUtils.equals(curPlace.getName(), fourSqResponse.response.venues.get(x).name))
                        {
                            // Each card gets CENTER, not lastLocation, as its reference point,
                            // together with the host cast to BaseActivity.
                            CityAideFourCard venueCard = new CityAideFourCard(mContext, fourSqResponse.response.venues.get(x), CENTER, (BaseActivity) getActivity());
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                            {
                                venueCard.setShadow(false);
                                venueCard.changeBackgroundResource(colorDrawable);
                                venueCard.setBackgroundResource(colorDrawable);
                            }
                            cardArrayList.add(venueCard);
                            cardArrayAdapter.notifyDataSetChanged();
                        }
                    }
                }
                ((DrawerMainActivity) getActivity()).loading.setVisibility(View.GONE);
                // Reached for every current reply, whether or not the request failed. A dropped
                // stale reply leaves both indicators to the newer run.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
