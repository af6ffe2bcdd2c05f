/*
 * Looks up each view that RecastHolderFragment marks with @Bind in the given source, casts it to
 * the field's declared type and stores it in that field; unbind later sets the same fourteen
 * fields back to null. ButterKnife.bind(this, view) in the fragment's onCreateView reaches bind
 * with the inflated layout as source, so every id listed here must exist in that layout with a
 * matching view type.
 */
package com.melbedex.pseudo.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.melbedex.pseudo.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;

public class RecastHolderFragment$$ViewBinder<T extends RecastHolderFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Fills the fields in a fixed order, one lookup and one cast per field; the fragment's
     * onViewCreated reads them after onCreateView has run this.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // One local holds each found view in turn before its typed cast and is overwritten by
        // every lookup.
        View view;
        // findRequiredView fails when the source has no view with this id, and castView fails when
        // the view is not of the requested type. The quoted field name goes into either error, so
        // a layout change that drops or retypes an id breaks binding here rather than leaving a
        // null field.
        view = finder.findRequiredView(source, R.id.list, "field 'gridView'");
        target.gridView = finder.<ObservableGridView>castView(view, R.id.list, "field 'gridView'");
        view = finder.findRequiredView(source, R.id.action_chat, "field 'fabChat'");
        target.fabChat = finder.<FloatingActionButton>castView(view, R.id.action_chat, "field 'fabChat'");
        view = finder.findRequiredView(source, R.id.action_voice, "field 'fabVoice'");
        target.fabVoice = finder.<FloatingActionButton>castView(view, R.id.action_voice, "field 'fabVoice'");
        view = finder.findRequiredView(source, R.id.action_review, "field 'fabPlaceReview'");
        target.fabPlaceReview = finder.<FloatingActionButton>castView(view, R.id.action_review, "field 'fabPlaceReview'");
        view = finder.findRequiredView(source, R.id.action_snapshot, "field 'fabSnapshot'");
        target.fabSnapshot = finder.<FloatingActionButton>castView(view, R.id.action_snapshot, "field 'fabSnapshot'");
        view = finder.findRequiredView(source, R.id.action_spotify, "field 'fabSpotify'");
        target.fabSpotify = finder.<FloatingActionButton>castView(view, R.id.action_spotify, "field 'fabSpotify'");
        view = finder.findRequiredView(source, R.id.action_poll, "field 'fabPoll'");
        target.fabPoll = finder.<FloatingActionButton>castView(view, R.id.action_poll, "field 'fabPoll'");
        // The expanding menu whose collapse and visibility the fragment toggles while scrolling;
        // each lookup is independent, so binding it after its buttons is harmless.
        view = finder.findRequiredView(source, R.id.fab_holder, "field 'fabHolder'");
        target.fabHolder = finder.<FloatingActionsMenu>castView(view, R.id.fab_holder, "field 'fabHolder'");
        view = finder.findRequiredView(source, R.id.bottom_navigation_bar, "field 'bottomNavigationBar'");
        target.bottomNavigationBar = finder.<BottomNavigationBar>castView(view, R.id.bottom_navigation_bar, "field 'bottomNavigationBar'");
        view = finder.findRequiredView(source, R.id.empty_text, "field 'emptyText'");
        target.emptyText = finder.<TextView>castView(view, R.id.empty_text, "field 'emptyText'");
        view = finder.findRequiredView(source, R.id.search_radius_holder, "field 'searchRadiusHolder'");
        target.searchRadiusHolder = finder.<LinearLayout>castView(view, R.id.search_radius_holder, "field 'searchRadiusHolder'");
        view = finder.findRequiredView(source, R.id.search_radius_seek, "field 'searchRadiusSeek'");
        target.searchRadiusSeek = finder.<SeekBar>castView(view, R.id.search_radius_seek, "field 'searchRadiusSeek'");
        view = finder.findRequiredView(source, R.id.search_radius_text, "field 'searchRadiusText'");
        target.searchRadiusText = finder.<TextView>castView(view, R.id.search_radius_text, "field 'searchRadiusText'");
        // The fragment's refresh listener and the stop-refreshing call in its query callback both
        // go through this reference.
        view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.<SwipeRefreshLayout>castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
    }

    /**
     * Clears every reference bind set, so the fragment stops holding its views; code reading these
     * fields afterwards gets null.
     */
    @Override
    public void unbind(T target) {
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
        target.searchRadiusHolder = null;
        target.searchRadiusSeek = null;
        target.searchRadiusText = null;
        target.swipeRefreshLayout = null;
    }
}
