/*
 * Binds the views of a WorldFeedFragment's layout to its annotated fields and clears them again.
 * bind looks up each of eleven ids in source, casts the found view to the field's type and stores
 * it on the target. unbind sets the same eleven fields back to null. ButterKnife.bind and
 * ButterKnife.unbind on the fragment reach these two methods.
 */
package com.melbedex.pseudo.fragment.location_feeds;

import android.view.View;

import butterknife.ButterKnife;

import com.melbedex.pseudo.R;

public class WorldFeedFragment$$ViewBinder<T extends com.melbedex.pseudo.fragment.location_feeds.WorldFeedFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field goes through findRequiredView and then castView. The quoted field name only labels
   * the error message, which ButterKnife raises when the id is missing from source or the view has
   * the wrong type. The layout must therefore contain all eleven ids.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.list, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.action_chat, "field 'fabChat'");
    target.fabChat = finder.castView(view, R.id.action_chat, "field 'fabChat'");
    view = finder.findRequiredView(source, R.id.action_voice, "field 'fabVoice'");
    target.fabVoice = finder.castView(view, R.id.action_voice, "field 'fabVoice'");
    view = finder.findRequiredView(source, R.id.action_review, "field 'fabPlaceReview'");
    target.fabPlaceReview = finder.castView(view, R.id.action_review, "field 'fabPlaceReview'");
    view = finder.findRequiredView(source, R.id.action_spotify, "field 'fabSpotify'");
    target.fabSpotify = finder.castView(view, R.id.action_spotify, "field 'fabSpotify'");
    view = finder.findRequiredView(source, R.id.action_poll, "field 'fabPoll'");
    target.fabPoll = finder.castView(view, R.id.action_poll, "field 'fabPoll'");
    view = finder.findRequiredView(source, R.id.action_snapshot, "field 'fabSnapshot'");
    target.fabSnapshot = finder.castView(view, R.id.action_snapshot, "field 'fabSnapshot'");
    view = finder.findRequiredView(source, R.id.fab_holder, "field 'fabHolder'");
    target.fabHolder = finder.castView(view, R.id.fab_holder, "field 'fabHolder'");
    view = finder.findRequiredView(source, R.id.bottom_navigation_bar, "field 'bottomNavigationBar'");
    target.bottomNavigationBar = finder.castView(view, R.id.bottom_navigation_bar, "field 'bottomNavigationBar'");
    view = finder.findRequiredView(source, R.id.empty_text, "field 'emptyText'");
    target.emptyText = finder.castView(view, R.id.empty_text, "field 'emptyText'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
  }

  /**
   * Nulls every bound field so the fragment drops its references to the views. Any use of these
   * fields after this call meets null.
   */
  @Override
  public void unbind(T target) {
    target.gridView = null;
    target.fabChat = null;
    target.fabVoice = null;
    target.fabPlaceReview = null;
    target.fabSpotify = null;
    target.fabPoll = null;
    target.fabSnapshot = null;
    target.fabHolder = null;
    target.bottomNavigationBar = null;
    target.emptyText = null;
    target.swipeRefreshLayout = null;
  }
}
