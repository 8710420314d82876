/*
 * Binds PrivateTeacherFragment's list and empty-state views by required id, and clears both fields
 * on unbind.
 */
package cn.GalviRia.ART.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.GalviRia.ART.R;

public class PrivateTeacherFragment$$ViewBinder<T extends cn.GalviRia.ART.ui.fragment.PrivateTeacherFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jh2_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.jh2_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.tips, "field 'tips'");
    target.tips = finder.castView(view, R.id.tips, "field 'tips'");
  }

  /**
   * Only the two field references are cleared.
   */
  @Override
  public void unbind(T target) {
    target.mListView = null;
    target.tips = null;
  }
}
