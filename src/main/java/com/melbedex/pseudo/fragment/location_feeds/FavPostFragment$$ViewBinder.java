/*
 * Binds the views of a FavPostFragment to its eleven view fields. bind looks up each required view
 * id in source through the Finder, casts it to the field's declared type and assigns it. unbind
 * sets the same eleven fields back to null.
 */
package com.melbedex.pseudo.fragment.location_feeds;

import android.view.View;

import butterknife.ButterKnife;

import com.melbedex.pseudo.R;

/**
 * The type bound T lets one binder serve FavPostFragment and any subclass of it, since only the
 * annotated fields are touched.
 */
public class FavPostFragment$$ViewBinder<T extends FavPostFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is followed by a cast with the same id, so a view whose type doesn't match its
   * field fails here rather than later; the quoted field text only labels the view in the finder's
   * error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.list, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.action_chat, "field 'fabChat'");
    target.fabChat = finder.castView(view, R.id.action_chat, "field 'fabChat'");
    view = finder.findRequiredView(source, R.id.action_voice, "field 'fabVoice'");
    target.fabVoice = finder.castView(view, R.id.action_voice, "field 'fabVoice'");
    view = finder.findRequiredView(source, R.id.action_review, "field 'fabPlaceReview'");
    target.fabPlaceReview = finder.castView(view, R.id.action_review, "field 'fabPlaceReview'");
    view = finder.findRequiredView(source, R.id.action_snapshot, "field 'fabSnapshot'");
    target.fabSnapshot = finder.castView(view, R.id.action_snapshot, "field 'fabSnapshot'");
    view = finder.findRequiredView(source, R.id.action_spotify, "field 'fabSpotify'");
    target.fabSpotify = finder.castView(view, R.id.action_spotify, "field 'fabSpotify'");
    view = finder.findRequiredView(source, R.id.action_poll, "field 'fabPoll'");
    target.fabPoll = finder.castView(view, R.id.action_poll, "field 'fabPoll'");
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
   * Nulling every field drops the fragment's hold on the view tree; any field not cleared here
   * would keep its view alive after unbinding.
   */
  @Override public void unbind(T target) {
    target.gridView = null;
    target.fabChat = null;
    target.fabVoice = null;
    target.fabPlaceReview = null;
    target.fabSnapshot = null;
    target.fabSpotify = null;
    target.fabPoll = null;
    target.fabHolder = null;
    target.bottomNavigationBar = null;
    target.emptyText = null;
    target.swipeRefreshLayout = null;
  }
}
