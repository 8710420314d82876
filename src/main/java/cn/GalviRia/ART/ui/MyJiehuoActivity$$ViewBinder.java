/*
 * Wires a MyJiehuoActivity to its layout. bind looks up the title, tab layout and view pager by
 * id, casts each into the matching activity field, and makes the left button call back(). unbind
 * clears the three view fields but leaves the click listener in place.
 */
package cn.GalviRia.ART.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.GalviRia.ART.R;

public class MyJiehuoActivity$$ViewBinder<T extends cn.GalviRia.ART.ui.MyJiehuoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.jh_tablayout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.jh_tablayout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.jh_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.jh_viewpager, "field 'viewPager'");
    // findRequiredView fails when the id is absent, so the layout must contain every one of these
    // views. The debouncing listener drops rapid repeat taps, so back() is not called twice by a
    // double tap.
    view = finder.findRequiredView(source, R.id.btnLeft, "method 'back'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
