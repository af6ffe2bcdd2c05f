/*
 * Connects the list and the search field in a TvShowPickerActivity layout to that activity's
 * fields. bind finds each view by its id in the source, fails if the view is missing, and casts
 * it. unbind sets both fields back to null so the activity no longer holds the views.
 */
package com.melbedex.pseudo.activity.picker;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melbedex.pseudo.R;

public class TvShowPickerActivity$$ViewBinder<T extends TvShowPickerActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.card_list, "field 'cardList'");
        target.cardList = finder.castView(view, R.id.card_list, "field 'cardList'");
        view = finder.findRequiredView(source, R.id.search_edit, "field 'editText'");
        target.editText = finder.castView(view, R.id.search_edit, "field 'editText'");
    }

    @Override public void unbind(T target) {
        target.cardList = null;
        target.editText = null;
    }
}
