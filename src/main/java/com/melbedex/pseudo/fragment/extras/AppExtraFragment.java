/*
 * Shows a screen of tappable rows, and each one records an analytics event and then opens an
 * in-app screen, a web page, a mailing-list dialog or a share chooser. The screen also shows the
 * user's point score with three level checkboxes. onCreate takes the tracker and the context,
 * onCreateView inflates the layout and binds the view fields, and onViewCreated reads the stored
 * user id and attaches every listener, so all three must run before any tap. getCurScore fetches
 * the points record in the background on each resume and on a tap of the score, then stores level
 * flags in preferences. Most row taps also pass an increment of 1 to Utils.incrementUserPoints,
 * and a completed share passes 50.
 */
package com.melbedex.pseudo.fragment.extras;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.melbedex.pseudo.MainApp;
import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.TopViewerActivity;
import com.melbedex.pseudo.activity.app.AboutActivity;
import com.melbedex.pseudo.activity.app.ImpactLvlGuideActivity;
import com.melbedex.pseudo.activity.app.IntroFlowActivity;
import com.melbedex.pseudo.activity.app.SettingsActivity;
import com.melbedex.pseudo.activity.location.ExploreMapPickerActivity;
import com.melbedex.pseudo.activity.map.MapLiveActivity;
import com.melbedex.pseudo.activity.picker.RoomSearchActivity;
import com.melbedex.pseudo.activity.video.VideoHomeMainActivity;
import com.melbedex.pseudo.adapter.ChooserArrayAdapter;
import com.melbedex.pseudo.utils.Utils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.google.android.gms.analytics.Tracker;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppExtraFragment extends BaseFragment {
    /**
     * Holds the root inflated in onCreateView. onDestroy unbinds only when this is non-null, which
     * means a view was actually created.
     */
    private View view;
    @Bind(R.id.extra_explore)
    LinearLayout extraExplore;
    @Bind(R.id.extra_radio)
    LinearLayout extraRadio;
    @Bind(R.id.extra_blog)
    LinearLayout extraBlog;
    @Bind(R.id.extra_map_live)
    LinearLayout extraMapLive;
    @Bind(R.id.extra_map_heat)
    LinearLayout extraMapHeat;
    @Bind(R.id.extra_about)
    LinearLayout extraAbout;
    @Bind(R.id.extra_guide)
    LinearLayout extraGuide;
    @Bind(R.id.extra_settings)
    LinearLayout extraSettings;
    @Bind(R.id.extra_rate)
    LinearLayout extraRate;
    @Bind(R.id.extra_twitter)
    LinearLayout extraTwitter;
    @Bind(R.id.extra_facebook)
    LinearLayout extraFacebook;
    @Bind(R.id.extra_soundcloud)
    LinearLayout extraSoundcloud;
    @Bind(R.id.extra_insta)
    LinearLayout extraInsta;
    @Bind(R.id.extra_youtube)
    LinearLayout extraYoutube;
    @Bind(R.id.extra_snapchat)
    LinearLayout extraSnapchat;
    @Bind(R.id.extra_tumblr)
    LinearLayout extraTumblr;
    @Bind(R.id.extra_twitch)
    LinearLayout extraTwitch;
    @Bind(R.id.extra_beta)
    LinearLayout extraBeta;
    @Bind(R.id.extra_top_post)
    LinearLayout extraTop100;
    @Bind(R.id.extra_join_mail)
    LinearLayout extraJoinMail;
    @Bind(R.id.extra_share)
    LinearLayout extraShare;
    @Bind(R.id.extra_reddit)
    LinearLayout extraReddit;
    @Bind(R.id.extra_space_app)
    LinearLayout extraSpaceApp;
    @Bind(R.id.extra_recast_ex)
    LinearLayout extraRecastEx;
    @Bind(R.id.extra_impact_guide)
    LinearLayout imactGuide;
    /**
     * Set to the hosting activity in onCreate. It is then used for every intent, toast, dialog,
     * Glide request and preference-independent lookup in this class.
     */
    private Context mContext;
    /**
     * Read from the "id" preference in onViewCreated, and null if that key was never stored.
     * Listeners read the field at tap time and pass it unchanged to analytics events and to the
     * share event.
     */
    private String android_id;
    @Bind(R.id.cur_score)
    TextView curScore;
    @Bind(R.id.score_img)
    ImageView scoreImg;
    @Bind(R.id.check_lvl_one)
    CheckBox checkLvlOne;
    @Bind(R.id.check_lvl_two)
    CheckBox checkLvlTwo;
    @Bind(R.id.check_lvl_three)
    CheckBox checkLvlThree;
    /**
     * The app-wide tracker, obtained in onCreate so that it exists before onViewCreated attaches
     * the listeners that send events through it.
     */
    private Tracker t;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached here, so getActivity() is non-null. The cast requires the
        // application class to be MainApp.
        t = ((MainApp) getActivity().getApplication())
                .getTracker(MainApp.TrackerName.APP_TRACKER);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, and attaching here would add it twice.
        view = inflater.inflate(R.layout.fragment_app_extra, container, false);
        // Fills every @Bind field from the inflated view. It must come before onViewCreated, which
        // dereferences those fields right away.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once per created view. Listeners see whatever value is stored in the field when
        // they fire.
        android_id = Prefs.getString("id", null);


        // Loads the mipmap background cropped to fill scoreImg. Passing the activity context ties
        // the request to that activity's lifecycle.
        Glide.with(mContext).load(R.mipmap.ic_score_bg).centerCrop().into(scoreImg);


        // Each row listener follows the same order: add points, send an event under category
        // "Extras" with the tap time in milliseconds, then navigate. Keeping the event before
        // navigation means it is recorded even if starting the target fails.
        imactGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Impact_Guide",
                        android_id, new Date().getTime());
                Intent explore = new Intent(mContext, ImpactLvlGuideActivity.class);
                // makeSceneTransitionAnimation exists only from API 21. Older devices therefore
                // start the activity plainly, without an options bundle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(explore, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(explore);
                }
            }
        });

        extraExplore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Explore",
                        android_id, new Date().getTime());
                Intent explore = new Intent(mContext, ExploreMapPickerActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(explore, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(explore);
                }
            }
        });
        extraRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Radio",
                        android_id, new Date().getTime());
                Toast.makeText(mContext, "You'll find more here soon!", Toast.LENGTH_LONG).show();
            }
        });

        // The blog, social and beta rows differ only in event name and address. Each hands its
        // address to Utils.urlIntent with the activity context.
        extraBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Blog",
                        android_id, new Date().getTime());
                Utils.urlIntent(mContext, "https://medium.com/@exampleapp");
            }
        });
        extraMapLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Map_Live",
                        android_id, new Date().getTime());
                Intent liveMap = new Intent(mContext, MapLiveActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(liveMap, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(liveMap);
                }
            }
        });
        extraMapHeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Map_Heat",
                        android_id, new Date().getTime());
            }
        });
        extraAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "About",
                        android_id, new Date().getTime());
                Intent about = new Intent(mContext, AboutActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(about, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(about);
                }
            }
        });
        // The Settings, Guide and reCast rows send an event but pass no points, unlike the other
        // navigation rows.
        extraSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendAnalyticEvent(t, "Extras", "Settings",
                        android_id, new Date().getTime());
                Intent settings = new Intent(mContext, SettingsActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(settings, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(settings);
                }
            }
        });
        extraRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Rate",
                        android_id, new Date().getTime());
                // The store-listing address is built from the application's own package name, so
                // it follows whatever package this build is installed under.
                Utils.urlIntent(mContext, "https://play.google.com/store/apps/details?id=" + mContext.getApplicationContext().getPackageName());
            }
        });
        extraTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Twitter",
                        android_id, new Date().getTime());
                Utils.urlIntent(mContext, "https://twitter.com/exampleapp");
            }
        });
        extraFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Facebook",
                        android_id, new Date().getTime());
                Utils.urlIntent(mContext, "https://www.facebook.com/exampleapp");
            }
        });
        extraSoundcloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Soundcloud",
                        android_id, new Date().getTime());
                Utils.urlIntent(mContext, "https://soundcloud.com/exampleapp");
            }
        });
        extraInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Instagram",
                        android_id, new Date().getTime());
                Utils.urlIntent(mContext, "https://www.instagram.com/exampleapp/");
            }
        });

        extraYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Youtube",
                        android_id, new Date().getTime());
                Utils.urlIntent(mContext, "https://www.youtube.com/channel/exampleapp");
            }
        });
        extraSnapchat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Snapchat",
                        android_id, new Date().getTime());
                Utils.urlIntent(mContext, "https://www.snapchat.com/add/exampleapp");
            }
        });
        extraTumblr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Tumblr",
                        android_id, new Date().getTime());
                Utils.urlIntent(mContext, "https://www.tumblr.com/blog/exampleapp");
            }
        });
        extraTwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Twitch",
                        android_id, new Date().getTime());
                Utils.urlIntent(mContext, "https://www.twitch.tv/exampleapp/profile");
            }
        });
        extraBeta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Beta",
                        android_id, new Date().getTime());
                Utils.urlIntent(mContext, "https://play.google.com/apps/testing/com.example.android");
            }
        });
        extraTop100.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Top100",
                        android_id, new Date().getTime());
                Intent topViewer = new Intent(mContext, TopViewerActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(topViewer, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(topViewer);
                }
            }
        });
        // No points are added on this tap. The single point is added only when the dialog is
        // submitted with text.
        extraJoinMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendAnalyticEvent(t, "Extras", "Join_Email",
                        android_id, new Date().getTime());
                showUserNameDialog();
            }
        });
        // The tap itself adds no points. shareSub adds 50 only after the user picks an app from
        // its list.
        extraShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendAnalyticEvent(t, "Extras", "Share",
                        android_id, new Date().getTime());
                shareSub();
            }
        });
        extraReddit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "Subreddit",
                        android_id, new Date().getTime());
                Utils.urlIntent(mContext, "https://www.reddit.com/r/exampleapp");

            }
        });
        extraSpaceApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.incrementUserPoints(1);
                Utils.sendAnalyticEvent(t, "Extras", "App_Search",
                        android_id, new Date().getTime());
                Intent topViewer = new Intent(mContext, RoomSearchActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(topViewer, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(topViewer);
                }
            }
        });
        extraGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendAnalyticEvent(t, "Extras", "Guide",
                        android_id, new Date().getTime());
                Intent topViewer = new Intent(mContext, IntroFlowActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(topViewer, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(topViewer);
                }
            }
        });
        extraRecastEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.sendAnalyticEvent(t, "Extras", "reCast_Explorer",
                        android_id, new Date().getTime());
                Intent topViewer = new Intent(mContext, VideoHomeMainActivity.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(topViewer, ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                } else {
                    startActivity(topViewer);
                }
            }
        });
        // Tapping the score runs the same fetch as onResume, so the user can refresh it by hand.
        curScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurScore();
            }
        });
    }

    /**
     * Asks Parse for the first "userPoints" object whose "userId" matches the stored id. The
     * callback writes the result into the score view and the level checkboxes, and keeps the level
     * flags in preferences.
     */
    private void getCurScore() {
        ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("userPoints");
        // Reads the id from preferences at call time instead of using android_id. A null id is
        // passed through as the match value.
        parseQuery.whereEqualTo("userId", Prefs.getString("id", null));
        parseQuery.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                // Any query error is ignored, and getFirst reports an error when no object
                // matches. In that case the score text and checkboxes keep whatever they showed
                // before.
                if (e == null) {
                    try {
                        // A missing "points" field makes getNumber return null, so this line
                        // throws and the catch below logs the failure.
                        long curScoreVal = object.getNumber("points").longValue();

                        // Appending "" turns the long into decimal text, so a value of 16000 is
                        // shown as "16000".
                        curScore.setText(curScoreVal + "");
                        // The score goes out as the event label under category "Extra", not
                        // "Extras".
                        Utils.sendAnalyticEvent(t, "Extra", "score", curScoreVal + "",
                                new Date().getTime());

                        // Level checkboxes are display-only; unlock them only while updating
                        checkLvlOne.setClickable(true);
                        checkLvlTwo.setClickable(true);
                        checkLvlThree.setClickable(true);

                        // The thresholds stack, so 16000 sets levels one and two but not three.
                        // Flags are only ever set to true here and never cleared, so a level stays
                        // reached even if a later fetch returns fewer points.
                        if (curScoreVal >= 5000) {
                            Prefs.putBoolean("user_is_level_one", true);
                        }
                        if (curScoreVal >= 15000) {
                            Prefs.putBoolean("user_is_level_two", true);
                        }
                        if (curScoreVal >= 30000) {
                            Prefs.putBoolean("user_is_level_three", true);
                        }

                        // The checkboxes show the stored flags rather than just this score, so a
                        // level reached on an earlier fetch stays checked.
                        checkLvlOne.setChecked(Prefs.getBoolean("user_is_level_one", false));
                        checkLvlTwo.setChecked(Prefs.getBoolean("user_is_level_two", false));
                        checkLvlThree.setChecked(Prefs.getBoolean("user_is_level_three", false));

                        checkLvlOne.setClickable(false);
                        checkLvlTwo.setClickable(false);
                        checkLvlThree.setClickable(false);

                    } catch (Exception e1) {
                        // Logs the failure under the tag "pseudo" and swallows it, leaving the
                        // screen as it was before the fetch.
                        Log.e("pseudo", e1.toString());
                    }

                }
            }
        });
    }

    /**
     * Builds a plain Dialog from dialog_join_email. The lookups for name and done run on the
     * dialog after setContentView, so both ids must exist in that layout.
     */
    private void showUserNameDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.dialog_join_email);
        dialog.setTitle("Join Mailing List");
        dialog.setCancelable(true);
        final EditText nameEntry = ((EditText) dialog.findViewById(R.id.name));
        Button doneBtn = (Button) dialog.findViewById(R.id.done);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text is accepted. It is stored under the "email" preference,
                // passed to Utils.joinMailingList, and then the dialog closes and 1 point is
                // added. Empty input shows a toast and keeps the dialog open.
                if (nameEntry.getText().length() > 0) {
                    String userId = nameEntry.getText().toString();
                    Prefs.putString("email", userId);
                    Utils.joinMailingList(userId);
                    dialog.dismiss();
                    Utils.incrementUserPoints(1);
                } else {
                    Toast.makeText(mContext, "Please enter an email to join!", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The dialog is cancelable, so pressing back closes it without storing anything or adding
        // points.
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this fragment re-runs the fetch, including a return from a screen that
        // one of the rows opened.
        getCurScore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // view is null when onCreateView never ran, and unbinding is skipped in that case.
        // Otherwise ButterKnife.unbind nulls every bound field through the view binder.
        if (view != null) {
            ButterKnife.unbind(this);
        }
    }

    /**
     * Lists every app able to receive a plain-text send and shows their package names in a dialog.
     * Picking one sends a fixed message straight to that app.
     */
    public void shareSub() {
        final Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, "Time for you to @exampleapp #exampleapp http://exampleapp.example");
        // Flags 0 returns all activities that can handle a text/plain send. Their order sets the
        // order of the dialog items.
        final List<ResolveInfo> activities = mContext.getPackageManager().queryIntentActivities(i, 0);
        List<String> appNames = new ArrayList<String>();
        // appNames is filled in the same loop and order as activities, which is what lets the
        // clicked index at the activities.get(item) lookup pick the matching app.
        for (ResolveInfo info : activities) {
            appNames.add
                    (info.activityInfo.packageName);
            // Sends one event per offered app, with the package name as its action, before the
            // user has chosen anything.
            Utils.sendAnalyticEvent(null, "share_options", info.activityInfo.packageName, android_id, new Date().getTime());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Complete Action using...");
        builder.setAdapter(
                new ChooserArrayAdapter(mContext, android.R.layout.select_dialog_item,
                        android.R.id.text1, appNames),
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialogInterface,
                            int item) {
                        // 50 points are added as soon as an item is picked, before the target app
                        // opens, so backing out of that app still keeps the points.
                        Utils.incrementUserPoints(50);
                        ResolveInfo info = activities.get(item);
                        // The share event records the fixed method "from_extra", the user id as
                        // the content name, the chosen package as the content type and the full
                        // app version as the content id.
                        Answers.getInstance().logShare(new ShareEvent()
                                .putMethod("from_extra")
                                .putContentName(android_id)
                                .putContentType(info.activityInfo.packageName)
                                .putContentId(Utils.getFullVersion(mContext)));
                        // Setting the package sends the intent only to the chosen app, so no
                        // system chooser appears. The same intent object is re-targeted on every
                        // pick and started from the activity context.
                        i.setPackage(info.activityInfo.packageName);
                        mContext.startActivity(i);
                    }
                });

        // If no app can handle the intent, the dialog still opens but with an empty list.
        AlertDialog alert = builder.create();
        alert.show();
    }
}
