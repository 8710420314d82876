/*
 * Butter Knife view binder for JHstudentCommentsFragment. bind finds the view with id titlebar and
 * the view with id listview, casts them, and assigns them to the target's titleBar and mListView
 * fields. unbind nulls both fields.
 */
package cn.GalviRia.ART.ui.fragment;

import android.view.View;

public class JHstudentCommentsFragment$$ViewBinder<T extends cn.GalviRia.ART.ui.fragment.JHstudentCommentsFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, cn.GalviRia.ART.R.id.titlebar, "field 'titleBar'");
    target.titleBar = finder.castView(view, cn.GalviRia.ART.R.id.titlebar, "field 'titleBar'");
    view = finder.findRequiredView(source, cn.GalviRia.ART.R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, cn.GalviRia.ART.R.id.listview, "field 'mListView'");
  }

  /**
   * Clears the bound views so the fragment stops referencing them.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.mListView = null;
  }
}
