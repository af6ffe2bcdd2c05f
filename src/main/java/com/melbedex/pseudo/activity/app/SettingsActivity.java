/*
 * Shows a settings screen whose check boxes and profile text fields mirror values kept in Prefs,
 * plus a search-radius slider and a button that deletes custom rooms. onCreate binds the views and
 * fills them from stored preferences. The slider writes its value as soon as the user releases it,
 * but every other setting is written back only in onBackPressed, which the action bar Up button
 * also reaches, and the app is then relaunched. A Realm instance is opened in onStart and closed
 * in onStop, and the room-deletion dialog uses it.
 */
package com.melbedex.pseudo.activity.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melbedex.pseudo.R;
import com.melbedex.pseudo.activity.BaseActivity;
import com.melbedex.pseudo.model.chat.RoomsManager;
import com.melbedex.pseudo.utils.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.kobakei.ratethisapp.RateThisApp;
import com.pixplicity.easyprefs.library.Prefs;

import io.realm.Realm;

public class SettingsActivity extends BaseActivity {

    private ActionBar actionBar;
    /**
     * Holds this activity so that listeners in anonymous classes can use it as the Context for
     * dialogs, toasts and the relaunch.
     */
    private Context mContext;
    @Bind(R.id.set_nofif) CheckBox setNotif;
    @Bind(R.id.set_no_rad) CheckBox setNoRad;
    @Bind(R.id.set_high_audio) CheckBox setHighAudio;
    @Bind(R.id.set_birthday)
    TextView setBirthday;
    @Bind(R.id.set_gender)
    TextView setGender;
    @Bind(R.id.set_highschool)
    TextView setHighschool;
    @Bind(R.id.set_college)
    TextView setCollege;
    @Bind(R.id.set_degree)
    TextView setDegree;
    @Bind(R.id.set_fav_food)
    TextView setFood;
    @Bind(R.id.set_fav_hobby)
    TextView setHobby;
    @Bind(R.id.set_color)
    TextView setColor;
    @Bind(R.id.set_relationship)
    TextView setRelation;
    @Bind(R.id.set_gif_load) CheckBox setGifLoad;
    @Bind(R.id.search_radius_seek) SeekBar searchRadiusSeek;
    @Bind(R.id.search_radius_text) TextView searchRadiusText;
    @Bind(R.id.set_only_lang) CheckBox setOnlyLang;
    @Bind(R.id.set_hide_apps) CheckBox setHideApps;
    @Bind(R.id.set_hide_apps_pre) CheckBox setHidePreApps;
    @Bind(R.id.set_hide_url) CheckBox setHideUrls;
    @Bind(R.id.set_hide_img) CheckBox setHideImg;
    @Bind(R.id.set_img_wifi_only) CheckBox setImgOnlyWifi;
    @Bind(R.id.set_hide_app) CheckBox setHideApp;
    @Bind(R.id.set_hide_custom) CheckBox setHideCustom;
    @Bind(R.id.set_hide_device) CheckBox setHideDevice;
    @Bind(R.id.set_hide_location) CheckBox setHideLocation;
    @Bind(R.id.set_hide_network) CheckBox setHideNetwork;
    @Bind(R.id.set_hide_four) CheckBox setHideFour;

    /**
     * Action buttons rather than stored settings; neither appears in Prefs.
     */
    @Bind(R.id.set_reset_rooms) Button setRestRooms;
    @Bind(R.id.set_reset_notif) Button setRestNotif;
    /**
     * Opened in onStart and closed in onStop, so it is null during onCreate and usable only
     * between those two callbacks; the deletion dialog passes it to RoomsManager.
     */
    private Realm mRealm;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must follow setContentView, because the lookups search the layout just inflated;
        // every view access below depends on it.
        ButterKnife.bind(this);
        mContext = this;

        actionBar = getSupportActionBar();

        // Enabling the home button makes the Up arrow deliver android.R.id.home to
        // onOptionsItemSelected, which routes it through onBackPressed so that settings are saved.
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.ab_settings));

        // These defaults apply before any value has been saved: notifications start on,
        // set_img_only_wifi below also defaults to true, and the other flags start off. Each key
        // must match the one written in onBackPressed; for example, the GIF box uses
        // set_gif_wifi_only.
        setNotif.setChecked(Prefs.getBoolean("set_notif", true));
        setNoRad.setChecked(Prefs.getBoolean("set_no_rad", false));
        setGifLoad.setChecked(Prefs.getBoolean("set_gif_wifi_only", false));
        setHighAudio.setChecked(Prefs.getBoolean("set_high_audio", false));
        setOnlyLang.setChecked(Prefs.getBoolean("use_device_lang", false));
        // A text field is filled only when a value was stored; otherwise the layout's own text
        // stays, and onBackPressed will save that text if it is non-empty.
        if (Prefs.getString("set_birth",null) != null) {
            setBirthday.setText(Prefs.getString("set_birth", null));
        }
        if (Prefs.getString("set_gender",null) != null) {
            setGender.setText(Prefs.getString("set_gender", null));
        }
        if (Prefs.getString("set_highschool",null) != null) {
            setHighschool.setText(Prefs.getString("set_highschool", null));
        }
        if (Prefs.getString("set_college",null) != null) {
            setCollege.setText(Prefs.getString("set_college", null));
        }
        if (Prefs.getString("set_degree",null) != null) {
            setDegree.setText(Prefs.getString("set_degree", null));
        }
        if (Prefs.getString("set_food",null) != null) {
            setFood.setText(Prefs.getString("set_food", null));
        }
        if (Prefs.getString("set_hobby",null) != null) {
            setHobby.setText(Prefs.getString("set_hobby", null));
        }
        if (Prefs.getString("set_color",null) != null) {
            setColor.setText(Prefs.getString("set_color", null));
        }
        if (Prefs.getString("set_relation",null) != null) {
            setRelation.setText(Prefs.getString("set_relation", null));
        }

        // Progress is stored in twentieths of the radius: the default 5.0 becomes progress 100,
        // and a stored 2.35 becomes 47 after rounding. The seek bar clamps to the max set in the
        // layout, which caps the largest radius it can show.
        searchRadiusSeek.setProgress((int) Math.round(Prefs.getDouble("defaultRadius", 5.0) * 20.0));
        // The label prints the raw double, so the default shows as 5.0 rather than 5.
        searchRadiusText.setText("" + Prefs.getDouble("defaultRadius", 5.0));
        searchRadiusSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Dragging updates neither the label nor Prefs; both change only once the touch ends.
            @Override public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Converts back by dividing by 20, so progress 37 saves 1.85 as defaultRadius. The
            // value is written immediately, unlike the other settings, so it is kept however the
            // screen is left.
            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                double val = seekBar.getProgress() / 20.0;
                Prefs.putDouble("defaultRadius",val);
                searchRadiusText.setText("" + val);
            }
        });

        setHideApps.setChecked(Prefs.getBoolean("set_hide_system_apps", false));
        setHideUrls.setChecked(Prefs.getBoolean("set_hide_urls", false));
        setHideImg.setChecked(Prefs.getBoolean("set_hide_img", false));
        setImgOnlyWifi.setChecked(Prefs.getBoolean("set_img_only_wifi", true));
        setHideApp.setChecked(Prefs.getBoolean("hide_app", false));
        setHideCustom.setChecked(Prefs.getBoolean("hide_custom", false));
        setHideDevice.setChecked(Prefs.getBoolean("hide_device", false));
        setHideLocation.setChecked(Prefs.getBoolean("hide_location", false));
        setHideNetwork.setChecked(Prefs.getBoolean("hide_network", false));
        setHideFour.setChecked(Prefs.getBoolean("hide_4sq", false));
        setHidePreApps.setChecked(Prefs.getBoolean("set_hide_pre_apps", false));

        // The confirmation dialog does the deletion; the click itself changes nothing.
        setRestRooms.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                showConfirm();
            }
        });

        setRestNotif.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with reportActivityStart in onStart, so analytics sees when the screen stops being
        // visible.
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        // Closes the instance opened in onStart; mRealm then holds a closed instance until the
        // next onStart replaces it.
        mRealm.close();
    }

    @Override protected void onStart() {
        super.onStart();
        // A fresh instance is obtained on every start because onStop closes it, which keeps each
        // open paired with one close.
        mRealm = Realm.getDefaultInstance();
        // RateThisApp.onStart records this launch before showRateDialogIfNeeded checks whether its
        // conditions are met, so the two calls must stay in this order.
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item){
        // Up is treated like Back so the same save-and-relaunch path runs; the item is still
        // passed to the superclass, and its result is returned.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void onBackPressed() {
        // super.onBackPressed finishes the activity first, but the views stay readable, so the
        // saves below still see the current widget states.
        super.onBackPressed();
        Prefs.putBoolean("set_notif", setNotif.isChecked());
        Prefs.putBoolean("set_no_rad", setNoRad.isChecked());
        Prefs.putBoolean("set_gif_wifi_only", setGifLoad.isChecked());
        Prefs.putBoolean("set_high_audio", setHighAudio.isChecked());
        Prefs.putBoolean("use_device_lang", setOnlyLang.isChecked());
        // Empty text is skipped, so clearing a field on screen leaves its previously stored value
        // in Prefs.
        if (setBirthday.getText().length() > 0) {
            Prefs.putString("set_birth",setBirthday.getText().toString());
        }
        if (setGender.getText().length() > 0) {
            Prefs.putString("set_gender",setGender.getText().toString());
        }
        if (setHighschool.getText().length() > 0) {
            Prefs.putString("set_highschool",setHighschool.getText().toString());
        }
        if (setCollege.getText().length() > 0) {
            Prefs.putString("set_college",setCollege.getText().toString());
        }
        if (setDegree.getText().length() > 0) {
            Prefs.putString("set_degree",setDegree.getText().toString());
        }
        if (setFood.getText().length() > 0) {
            Prefs.putString("set_food",setFood.getText().toString());
        }
        if (setHobby.getText().length() > 0) {
            Prefs.putString("set_hobby",setHobby.getText().toString());
        }
        if (setColor.getText().length() > 0) {
            Prefs.putString("set_color",setColor.getText().toString());
        }
        if (setRelation.getText().length() > 0) {
            Prefs.putString("set_relation",setRelation.getText().toString());
        }
        // These keys must match the ones read in onCreate; a mismatch saves to one key and loads
        // from another, so the box appears to reset.
        Prefs.putBoolean("set_hide_urls", setHideUrls.isChecked());
        Prefs.putBoolean("set_hide_img", setHideImg.isChecked());
        Prefs.putBoolean("set_hide_system_apps", setHideApps.isChecked());
        Prefs.putBoolean("set_img_only_wifi", setImgOnlyWifi.isChecked());
        Prefs.putBoolean("hide_app", setHideApp.isChecked());
        Prefs.putBoolean("hide_custom", setHideCustom.isChecked());
        Prefs.putBoolean("hide_device", setHideDevice.isChecked());
        Prefs.putBoolean("hide_location", setHideLocation.isChecked());
        Prefs.putBoolean("hide_network", setHideNetwork.isChecked());
        Prefs.putBoolean("hide_4sq", setHideFour.isChecked());
        Prefs.putBoolean("set_hide_pre_apps", setHidePreApps.isChecked());
        // Runs only after every value above has been stored, so whatever the relaunch starts reads
        // the saved settings.
        Utils.relaunchApp(mContext);
    }

    /**
     * Asks for confirmation before removing all custom rooms; setCancelable(false) means the
     * dialog closes only through Yes or No.
     */
    private void showConfirm() {

// Use the Builder class for convenient dialog construction
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
// set title
        alertDialogBuilder.setTitle("Delete Custom Spaces");
// set dialog message
        alertDialogBuilder
                .setMessage("Are you sure you want to delete all the custom rooms you have added?")
                .setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // close the dialog, then delete the custom rooms
                        dialog.dismiss();
                        // A RoomsManager is built for each confirmation on the current mRealm, so
                        // this relies on the activity being between onStart and onStop. The toast
                        // appears only through the OnSuccess callback, so a failed deletion shows
                        // nothing.
                        RoomsManager roomManager = new RoomsManager(mContext, mRealm);
                        roomManager.removeCustomRooms(new Realm.Transaction.OnSuccess() {
                            @Override public void onSuccess() {
                                Toast.makeText(mContext, "Deleted your custom Spaces!", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }
                })
                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });

// create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

// show it
        alertDialog.show();
    }

    private void showConfirmNotif() {

// Use the Builder class for convenient dialog construction
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
// set title
        alertDialogBuilder.setTitle("Delete Custom Spaces");
// set dialog message
        alertDialogBuilder
                .setMessage("Are you sure you want to delete all the custom rooms you have added?")
                .setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, close the dialog box
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                });

// create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

// show it
        alertDialog.show();
    }
}
