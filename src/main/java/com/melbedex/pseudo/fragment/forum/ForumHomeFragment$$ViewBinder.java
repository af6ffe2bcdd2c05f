/*
 * Connects the fragment's nine view fields to the views in its inflated layout and lets go of them
 * again. bind looks up each view by id in the given source, casts it to the field's type and
 * stores it on the target, so the fields are ready to use once the layout has been bound. unbind
 * sets the same fields back to null so the target no longer holds the views.
 */
package com.melbedex.pseudo.fragment.forum;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.melbedex.pseudo.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableGridView;

/**
 * Binds the view fields of a ForumHomeFragment by resource id.
 */
public class ForumHomeFragment$$ViewBinder<T extends ForumHomeFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws if no view with the id exists in source, and the quoted field name
     * is used in that error text, so a layout without one of these ids fails here rather than
     * leaving a null field.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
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
     * Clears every field that bind set, in the same order, so the fragment drops its references to
     * the layout's views.
     */
    @Override
    public void unbind(T target) {
        target.gridView = null;
        target.fabChat = null;
        target.fabVoice = null;
        target.fabPlaceReview = null;
        target.fabSpotify = null;
        target.fabHolder = null;
        target.bottomNavigationBar = null;
        target.emptyText = null;
        target.swipeRefreshLayout = null;
    }
}
