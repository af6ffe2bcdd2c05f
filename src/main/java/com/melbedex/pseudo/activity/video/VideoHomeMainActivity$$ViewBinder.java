/*
 * Connects the activity's view fields to the views of its layout. bind looks up each id through
 * the ButterKnife finder, casts the found view to the field's type and stores it on the target,
 * and unbind sets the same fourteen fields back to null. Each id is passed with a description
 * string that names the target field, so a lookup or cast problem can be reported against that
 * field.
 */
package com.melbedex.pseudo.activity.video;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.melbedex.pseudo.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;

/**
 * The type bound T lets bind and unbind write the activity's package-private view fields directly,
 * so those fields cannot be made private while this binder uses them.
 */
public class VideoHomeMainActivity$$ViewBinder<T extends com.melbedex.pseudo.activity.video.VideoHomeMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each find is followed at once by the cast that assigns
    // it, so each pair must stay together, but the order of the pairs does not matter.
    View view;
    // Every lookup here is a required one, so each of these ids must exist in the view tree that
    // source stands for. No optional path leaves a field null after bind.
    view = (View) finder.findRequiredView(source, R.id.list, "field 'gridView'");
    target.gridView = (ObservableGridView) finder.castView(view, R.id.list, "field 'gridView'");
    view = (View) finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = (ProgressBar) finder.castView(view, R.id.loading, "field 'loading'");
    view = (View) finder.findRequiredView(source, R.id.action_chat, "field 'fabChat'");
    target.fabChat = (FloatingActionButton) finder.castView(view, R.id.action_chat, "field 'fabChat'");
    view = (View) finder.findRequiredView(source, R.id.action_voice, "field 'fabVoice'");
    target.fabVoice = (FloatingActionButton) finder.castView(view, R.id.action_voice, "field 'fabVoice'");
    view = (View) finder.findRequiredView(source, R.id.action_spotify, "field 'fabSpotify'");
    target.fabSpotify = (FloatingActionButton) finder.castView(view, R.id.action_spotify, "field 'fabSpotify'");
    view = (View) finder.findRequiredView(source, R.id.action_snapshot, "field 'fabSnapshot'");
    target.fabSnapshot = (FloatingActionButton) finder.castView(view, R.id.action_snapshot, "field 'fabSnapshot'");
    view = (View) finder.findRequiredView(source, R.id.action_review, "field 'fabPlaceReview'");
    target.fabPlaceReview = (FloatingActionButton) finder.castView(view, R.id.action_review, "field 'fabPlaceReview'");
    view = (View) finder.findRequiredView(source, R.id.fab_holder, "field 'fabHolder'");
    target.fabHolder = (FloatingActionsMenu) finder.castView(view, R.id.fab_holder, "field 'fabHolder'");
    view = (View) finder.findRequiredView(source, R.id.bottom_navigation_bar, "field 'bottomNavigationBar'");
    target.bottomNavigationBar = (BottomNavigationBar) finder.castView(view, R.id.bottom_navigation_bar, "field 'bottomNavigationBar'");
    view = (View) finder.findRequiredView(source, R.id.empty_text, "field 'emptyText'");
    target.emptyText = (TextView) finder.castView(view, R.id.empty_text, "field 'emptyText'");
    view = (View) finder.findRequiredView(source, R.id.search_radius_holder, "field 'searchRadiusHolder'");
    target.searchRadiusHolder = (LinearLayout) finder.castView(view, R.id.search_radius_holder, "field 'searchRadiusHolder'");
    view = (View) finder.findRequiredView(source, R.id.search_radius_seek, "field 'searchRadiusSeek'");
    target.searchRadiusSeek = (SeekBar) finder.castView(view, R.id.search_radius_seek, "field 'searchRadiusSeek'");
    view = (View) finder.findRequiredView(source, R.id.search_radius_text, "field 'searchRadiusText'");
    target.searchRadiusText = (TextView) finder.castView(view, R.id.search_radius_text, "field 'searchRadiusText'");
    // swipeRefreshLayout is bound last. The activity's onCreate calls methods on it and on the
    // other fields only after ButterKnife.bind returns, so all fourteen are set by then.
    view = (View) finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    // Clearing each field drops the activity's references to its views, and any code that reads
    // these fields after unbind sees null.
    target.gridView = null;
    target.loading = null;
    target.fabChat = null;
    target.fabVoice = null;
    target.fabSpotify = null;
    target.fabSnapshot = null;
    target.fabPlaceReview = null;
    target.fabHolder = null;
    target.bottomNavigationBar = null;
    target.emptyText = null;
    target.searchRadiusHolder = null;
    target.searchRadiusSeek = null;
    target.searchRadiusText = null;
    target.swipeRefreshLayout = null;
  }
}
