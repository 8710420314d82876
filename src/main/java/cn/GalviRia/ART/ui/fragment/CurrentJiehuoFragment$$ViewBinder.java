/*
 * Butter Knife view binder for CurrentJiehuoFragment. bind finds the list view and the tips text
 * view in the source by resource id, casts them and stores them in the target's fields. unbind
 * clears both fields.
 */
package cn.GalviRia.ART.ui.fragment;

import android.view.View;

public class CurrentJiehuoFragment$$ViewBinder<T extends cn.GalviRia.ART.ui.fragment.CurrentJiehuoFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, cn.GalviRia.ART.R.id.jh1_listview, "field 'mListView'");
    target.mListView = finder.castView(view, cn.GalviRia.ART.R.id.jh1_listview, "field 'mListView'");
    view = finder.findRequiredView(source, cn.GalviRia.ART.R.id.tips, "field 'tips'");
    target.tips = finder.castView(view, cn.GalviRia.ART.R.id.tips, "field 'tips'");
  }

  /**
   * Nulls the view fields so the fragment stops referring to its destroyed views.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.tips = null;
  }
}
