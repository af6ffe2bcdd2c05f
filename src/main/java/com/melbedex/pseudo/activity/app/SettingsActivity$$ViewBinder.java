/*
 * Copies references to the settings screen's views into SettingsActivity's fields, and clears them
 * again. bind takes each layout id in turn. It asks the ButterKnife finder to look that id up in
 * the given source, casts the result to the field's widget type and stores it on the target.
 * unbind sets the same fields back to null. The class sits in the activity's package because the
 * fields it writes are package-private there, and bind must run after the layout holding these ids
 * has been placed in the source.
 */
package com.melbedex.pseudo.activity.app;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melbedex.pseudo.R;

/**
 * The type parameter lets the same binder fill SettingsActivity or any subclass of it, since the
 * writes only touch members declared on SettingsActivity.
 */
public class SettingsActivity$$ViewBinder<T extends com.melbedex.pseudo.activity.app.SettingsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * finder decides how source is searched (for example an Activity or a View), so the same lookup
   * sequence serves both. Every lookup here is required, so an id absent from the layout stops
   * binding at that point instead of leaving a null field, and the fields assigned before it stay
   * set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each value is consumed by the cast on the following
    // line before it is overwritten.
    View view;
    // The quoted field description is only text for the finder's error message when the id cannot
    // be found; it does not affect which field is set.
    view = finder.findRequiredView(source, R.id.set_nofif, "field 'setNotif'");
    // The explicit CheckBox cast must match the field's declared type in SettingsActivity;
    // changing one without the other breaks this assignment.
    target.setNotif = (CheckBox) finder.castView(view, R.id.set_nofif, "field 'setNotif'");
    view = finder.findRequiredView(source, R.id.set_no_rad, "field 'setNoRad'");
    target.setNoRad = (CheckBox) finder.castView(view, R.id.set_no_rad, "field 'setNoRad'");
    view = finder.findRequiredView(source, R.id.set_high_audio, "field 'setHighAudio'");
    target.setHighAudio = (CheckBox) finder.castView(view, R.id.set_high_audio, "field 'setHighAudio'");
    view = finder.findRequiredView(source, R.id.set_birthday, "field 'setBirthday'");
    target.setBirthday = (TextView) finder.castView(view, R.id.set_birthday, "field 'setBirthday'");
    view = finder.findRequiredView(source, R.id.set_gender, "field 'setGender'");
    target.setGender = (TextView) finder.castView(view, R.id.set_gender, "field 'setGender'");
    view = finder.findRequiredView(source, R.id.set_highschool, "field 'setHighschool'");
    target.setHighschool = (TextView) finder.castView(view, R.id.set_highschool, "field 'setHighschool'");
    view = finder.findRequiredView(source, R.id.set_college, "field 'setCollege'");
    target.setCollege = (TextView) finder.castView(view, R.id.set_college, "field 'setCollege'");
    view = finder.findRequiredView(source, R.id.set_degree, "field 'setDegree'");
    target.setDegree = (TextView) finder.castView(view, R.id.set_degree, "field 'setDegree'");
    view = finder.findRequiredView(source, R.id.set_fav_food, "field 'setFood'");
    target.setFood = (TextView) finder.castView(view, R.id.set_fav_food, "field 'setFood'");
    view = finder.findRequiredView(source, R.id.set_fav_hobby, "field 'setHobby'");
    target.setHobby = (TextView) finder.castView(view, R.id.set_fav_hobby, "field 'setHobby'");
    view = finder.findRequiredView(source, R.id.set_color, "field 'setColor'");
    target.setColor = (TextView) finder.castView(view, R.id.set_color, "field 'setColor'");
    view = finder.findRequiredView(source, R.id.set_relationship, "field 'setRelation'");
    target.setRelation = (TextView) finder.castView(view, R.id.set_relationship, "field 'setRelation'");
    view = finder.findRequiredView(source, R.id.set_gif_load, "field 'setGifLoad'");
    target.setGifLoad = (CheckBox) finder.castView(view, R.id.set_gif_load, "field 'setGifLoad'");
    // The seek bar and its text label are bound as separate fields; SettingsActivity keeps the
    // label in step with the seek bar itself when the bar is released.
    view = finder.findRequiredView(source, R.id.search_radius_seek, "field 'searchRadiusSeek'");
    target.searchRadiusSeek = (SeekBar) finder.castView(view, R.id.search_radius_seek, "field 'searchRadiusSeek'");
    view = finder.findRequiredView(source, R.id.search_radius_text, "field 'searchRadiusText'");
    target.searchRadiusText = (TextView) finder.castView(view, R.id.search_radius_text, "field 'searchRadiusText'");
    view = finder.findRequiredView(source, R.id.set_only_lang, "field 'setOnlyLang'");
    target.setOnlyLang = (CheckBox) finder.castView(view, R.id.set_only_lang, "field 'setOnlyLang'");
    view = finder.findRequiredView(source, R.id.set_hide_apps, "field 'setHideApps'");
    target.setHideApps = (CheckBox) finder.castView(view, R.id.set_hide_apps, "field 'setHideApps'");
    view = finder.findRequiredView(source, R.id.set_hide_apps_pre, "field 'setHidePreApps'");
    target.setHidePreApps = (CheckBox) finder.castView(view, R.id.set_hide_apps_pre, "field 'setHidePreApps'");
    view = finder.findRequiredView(source, R.id.set_hide_url, "field 'setHideUrls'");
    target.setHideUrls = (CheckBox) finder.castView(view, R.id.set_hide_url, "field 'setHideUrls'");
    // The two reset entries are Buttons, not CheckBoxes, so their casts differ from the
    // surrounding lines; their click handling is attached in SettingsActivity.onCreate, not here.
    view = finder.findRequiredView(source, R.id.set_reset_rooms, "field 'setRestRooms'");
    target.setRestRooms = (Button) finder.castView(view, R.id.set_reset_rooms, "field 'setRestRooms'");
    view = finder.findRequiredView(source, R.id.set_reset_notif, "field 'setRestNotif'");
    target.setRestNotif = (Button) finder.castView(view, R.id.set_reset_notif, "field 'setRestNotif'");
    view = finder.findRequiredView(source, R.id.set_hide_img, "field 'setHideImg'");
    target.setHideImg = (CheckBox) finder.castView(view, R.id.set_hide_img, "field 'setHideImg'");
    view = finder.findRequiredView(source, R.id.set_img_wifi_only, "field 'setImgOnlyWifi'");
    target.setImgOnlyWifi = (CheckBox) finder.castView(view, R.id.set_img_wifi_only, "field 'setImgOnlyWifi'");
    view = finder.findRequiredView(source, R.id.set_hide_app, "field 'setHideApp'");
    target.setHideApp = (CheckBox) finder.castView(view, R.id.set_hide_app, "field 'setHideApp'");
    view = finder.findRequiredView(source, R.id.set_hide_custom, "field 'setHideCustom'");
    target.setHideCustom = (CheckBox) finder.castView(view, R.id.set_hide_custom, "field 'setHideCustom'");
    view = finder.findRequiredView(source, R.id.set_hide_device, "field 'setHideDevice'");
    target.setHideDevice = (CheckBox) finder.castView(view, R.id.set_hide_device, "field 'setHideDevice'");
    view = finder.findRequiredView(source, R.id.set_hide_location, "field 'setHideLocation'");
    target.setHideLocation = (CheckBox) finder.castView(view, R.id.set_hide_location, "field 'setHideLocation'");
    view = finder.findRequiredView(source, R.id.set_hide_network, "field 'setHideNetwork'");
    target.setHideNetwork = (CheckBox) finder.castView(view, R.id.set_hide_network, "field 'setHideNetwork'");
    view = finder.findRequiredView(source, R.id.set_hide_four, "field 'setHideFour'");
    target.setHideFour = (CheckBox) finder.castView(view, R.id.set_hide_four, "field 'setHideFour'");
  }

  /**
   * Clears every field that bind assigned, in the same order, so the target no longer holds the
   * views; the views themselves are untouched, and the fields read null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.setNotif = null;
    target.setNoRad = null;
    target.setHighAudio = null;
    target.setBirthday = null;
    target.setGender = null;
    target.setHighschool = null;
    target.setCollege = null;
    target.setDegree = null;
    target.setFood = null;
    target.setHobby = null;
    target.setColor = null;
    target.setRelation = null;
    target.setGifLoad = null;
    target.searchRadiusSeek = null;
    target.searchRadiusText = null;
    target.setOnlyLang = null;
    target.setHideApps = null;
    target.setHidePreApps = null;
    target.setHideUrls = null;
    target.setRestRooms = null;
    target.setRestNotif = null;
    target.setHideImg = null;
    target.setImgOnlyWifi = null;
    target.setHideApp = null;
    target.setHideCustom = null;
    target.setHideDevice = null;
    target.setHideLocation = null;
    target.setHideNetwork = null;
    target.setHideFour = null;
  }
}
