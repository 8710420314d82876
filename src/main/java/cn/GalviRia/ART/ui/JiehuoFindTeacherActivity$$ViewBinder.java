/*
 * Wires the find-teacher layout into JiehuoFindTeacherActivity for ButterKnife. bind looks up each
 * required view by id in source, casts it and stores it on the target. It attaches debounced click
 * handlers that call the target's onCancel and LeftClick. unbind clears the stored view fields.
 */
package cn.GalviRia.ART.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.GalviRia.ART.R;

public class JiehuoFindTeacherActivity$$ViewBinder<T extends cn.GalviRia.ART.ui.JiehuoFindTeacherActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ft_city_listview, "field 'cityListView'");
    target.cityListView = finder.castView(view, R.id.ft_city_listview, "field 'cityListView'");
    view = finder.findRequiredView(source, R.id.ft_teacher_listview, "field 'teacherListView'");
    target.teacherListView = finder.castView(view, R.id.ft_teacher_listview, "field 'teacherListView'");
    view = finder.findRequiredView(source, R.id.ft_search_box, "field 'searchBox'");
    target.searchBox = finder.castView(view, R.id.ft_search_box, "field 'searchBox'");
    // The same view is both stored as btnCancel and given the listener, so the listener must be
    // set before view is reassigned below.
    view = finder.findRequiredView(source, R.id.ft_cancel, "field 'btnCancel' and method 'onCancel'");
    target.btnCancel = finder.castView(view, R.id.ft_cancel, "field 'btnCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onCancel();
      }
    });
    // btnLeft is looked up only for its click handler; no field keeps it, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.btnLeft, "method 'LeftClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.LeftClick();
      }
    });
  }

  /**
   * Only the four fields set in bind are nulled; the click listeners stay on their views.
   */
  @Override public void unbind(T target) {
    target.cityListView = null;
    target.teacherListView = null;
    target.searchBox = null;
    target.btnCancel = null;
  }
}
