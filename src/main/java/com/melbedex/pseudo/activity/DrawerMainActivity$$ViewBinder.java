/*
 * Connects the two annotated view fields of DrawerMainActivity to the inflated layout. bind looks
 * up each required view by its id, casts it and stores it in the matching field on the target.
 * unbind sets both fields back to null so the activity no longer holds the views.
 */
package com.melbedex.pseudo.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.melbedex.pseudo.R;

public class DrawerMainActivity$$ViewBinder<T extends DrawerMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frame_container, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.frame_container, "field 'frameLayout'");
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = finder.castView(view, R.id.loading, "field 'loading'");
  }

  @Override public void unbind(T target) {
    target.frameLayout = null;
    target.loading = null;
  }
}
