/*
 * Copies fourteen layout views onto the matching fields of a LocalPostFragment and clears them
 * again later. bind looks up each view by resource id in the given source and casts it to the
 * field's type, and unbind sets every one of those fields back to null.
 */
package com.melbedex.pseudo.fragment.location_feeds;

import android.view.View;

import butterknife.ButterKnife;

import com.melbedex.pseudo.R;

public class LocalPostFragment$$ViewBinder<T extends com.melbedex.pseudo.fragment.location_feeds.LocalPostFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes the same two steps. findRequiredView throws, naming the field in its message,
   * when the id is absent from the source. castView then converts the found view to the field's
   * declared type and also names the field if the types differ. No pair reads another's result, so
   * their order does not matter.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.list, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.action_chat, "field 'fabChat'");
    target.fabChat = finder.castView(view, R.id.action_chat, "field 'fabChat'");
    view = finder.findRequiredView(source, R.id.action_voice, "field 'fabVoice'");
    target.fabVoice = finder.castView(view, R.id.action_voice, "field 'fabVoice'");
    view = finder.findRequiredView(source, R.id.action_spotify, "field 'fabSpotify'");
    target.fabSpotify = finder.castView(view, R.id.action_spotify, "field 'fabSpotify'");
    view = finder.findRequiredView(source, R.id.action_snapshot, "field 'fabSnapshot'");
    target.fabSnapshot = finder.castView(view, R.id.action_snapshot, "field 'fabSnapshot'");
    view = finder.findRequiredView(source, R.id.action_review, "field 'fabPlaceReview'");
    target.fabPlaceReview = finder.castView(view, R.id.action_review, "field 'fabPlaceReview'");
    view = finder.findRequiredView(source, R.id.action_poll, "field 'fabPoll'");
    target.fabPoll = finder.castView(view, R.id.action_poll, "field 'fabPoll'");
    view = finder.findRequiredView(source, R.id.fab_holder, "field 'fabHolder'");
    target.fabHolder = finder.castView(view, R.id.fab_holder, "field 'fabHolder'");
    view = finder.findRequiredView(source, R.id.bottom_navigation_bar, "field 'bottomNavigationBar'");
    target.bottomNavigationBar = finder.castView(view, R.id.bottom_navigation_bar, "field 'bottomNavigationBar'");
    view = finder.findRequiredView(source, R.id.empty_text, "field 'emptyText'");
    target.emptyText = finder.castView(view, R.id.empty_text, "field 'emptyText'");
    view = finder.findRequiredView(source, R.id.search_radius_holder, "field 'searchRadiusHolder'");
    target.searchRadiusHolder = finder.castView(view, R.id.search_radius_holder, "field 'searchRadiusHolder'");
    view = finder.findRequiredView(source, R.id.search_radius_seek, "field 'searchRadiusSeek'");
    target.searchRadiusSeek = finder.castView(view, R.id.search_radius_seek, "field 'searchRadiusSeek'");
    view = finder.findRequiredView(source, R.id.search_radius_text, "field 'searchRadiusText'");
    target.searchRadiusText = finder.castView(view, R.id.search_radius_text, "field 'searchRadiusText'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
  }

  /**
   * Clears every field that bind set, so the fragment stops holding the views once it is unbound.
   * A field added to bind needs a matching line here, or its view would stay referenced.
   */
  @Override public void unbind(T target) {
    target.gridView = null;
    target.fabChat = null;
    target.fabVoice = null;
    target.fabSpotify = null;
    target.fabSnapshot = null;
    target.fabPlaceReview = null;
    target.fabPoll = null;
    target.fabHolder = null;
    target.bottomNavigationBar = null;
    target.emptyText = null;
    target.searchRadiusHolder = null;
    target.searchRadiusSeek = null;
    target.searchRadiusText = null;
    target.swipeRefreshLayout = null;
  }
}
