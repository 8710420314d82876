/*
 * Butter Knife view binder for JHTeacherPicFlowFragment. bind finds the title bar and the recycler
 * view by resource id, casts them to the field types and stores them in the target. unbind sets
 * both fields back to null.
 */
package cn.GalviRia.ART.ui.fragment;

import android.view.View;

public class JHTeacherPicFlowFragment$$ViewBinder<T extends cn.GalviRia.ART.ui.fragment.JHTeacherPicFlowFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, cn.GalviRia.ART.R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, cn.GalviRia.ART.R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, cn.GalviRia.ART.R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, cn.GalviRia.ART.R.id.recyclerView, "field 'recyclerView'");
  }

  /**
   * Clears both view references so the fragment no longer holds its old views.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.recyclerView = null;
  }
}
