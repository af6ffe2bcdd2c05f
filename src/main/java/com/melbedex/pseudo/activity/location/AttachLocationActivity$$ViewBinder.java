/*
 * ButterKnife binder for AttachLocationActivity. bind finds the list and the search field by id
 * within the source and assigns them to the target's fields, and unbind sets both fields back to
 * null.
 */
package com.melbedex.pseudo.activity.location;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melbedex.pseudo.R;

public class AttachLocationActivity$$ViewBinder<T extends AttachLocationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted string names the field in that
    // error.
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
