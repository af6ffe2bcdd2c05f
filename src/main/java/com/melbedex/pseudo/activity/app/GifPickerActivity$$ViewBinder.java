/*
 * Binds GifPickerActivity's cardList and editText fields to the card_list and search_edit views,
 * and sets both back to null on unbind.
 */
package com.melbedex.pseudo.activity.app;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.melbedex.pseudo.R;

public class GifPickerActivity$$ViewBinder<T extends GifPickerActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the view is absent, so a
    // layout without either id stops the binding.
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
