/*
 * Connects the nine view fields of a ForumFeedFragment to views found by id in an inflated layout,
 * and clears them again. bind looks up each required view and casts it to its field's type, and
 * unbind sets the same nine fields back to null, so unbind belongs after a bind and the fields
 * must not be used after it.
 */
package com.melbedex.pseudo.fragment.forum.viewer;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.melbedex.pseudo.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;

/**
 * The generic bound lets one binder fill the fields of ForumFeedFragment or of any subclass of it.
 */
public class ForumFeedFragment$$ViewBinder<T extends ForumFeedFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Every lookup is required, so a layout without one of these ids makes ButterKnife throw,
        // with the quoted field description in its message.
        view = finder.findRequiredView(source, R.id.list, "field 'gridView'");
        target.gridView = finder.castView(view, R.id.list, "field 'gridView'");
        view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
        target.loading = finder.castView(view, R.id.loading, "field 'loading'");
        view = finder.findRequiredView(source, R.id.action_chat, "field 'fabChat'");
        target.fabChat = finder.castView(view, R.id.action_chat, "field 'fabChat'");
        view = finder.findRequiredView(source, R.id.action_poll, "field 'fabPoll'");
        target.fabPoll = finder.castView(view, R.id.action_poll, "field 'fabPoll'");
        view = finder.findRequiredView(source, R.id.action_link, "field 'fabLink'");
        target.fabLink = finder.castView(view, R.id.action_link, "field 'fabLink'");
        view = finder.findRequiredView(source, R.id.fab_holder, "field 'fabHolder'");
        target.fabHolder = finder.castView(view, R.id.fab_holder, "field 'fabHolder'");
        view = finder.findRequiredView(source, R.id.bottom_navigation_bar, "field 'bottomNavigationBar'");
        target.bottomNavigationBar = finder.castView(view, R.id.bottom_navigation_bar, "field 'bottomNavigationBar'");
        view = finder.findRequiredView(source, R.id.empty_text, "field 'emptyText'");
        target.emptyText = finder.castView(view, R.id.empty_text, "field 'emptyText'");
        view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder.castView(view, R.id.swipe_container, "field 'swipeRefreshLayout'");
    }

    @Override
    public void unbind(T target) {
        // Dropping every reference lets the fragment stop holding on to a view tree that is no
        // longer shown.
        target.gridView = null;
        target.loading = null;
        target.fabChat = null;
        target.fabPoll = null;
        target.fabLink = null;
        target.fabHolder = null;
        target.bottomNavigationBar = null;
        target.emptyText = null;
        target.swipeRefreshLayout = null;
    }
}
