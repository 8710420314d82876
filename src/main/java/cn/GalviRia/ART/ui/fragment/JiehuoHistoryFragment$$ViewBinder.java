/*
 * Binds JiehuoHistoryFragment's list view and empty-state tip text from the given source, failing
 * if either id is missing. Unbind nulls both fields, so the fragment holds no views after
 * teardown.
 */
package cn.GalviRia.ART.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.GalviRia.ART.R;

public class JiehuoHistoryFragment$$ViewBinder<T extends JiehuoHistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jh3_listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.jh3_listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.tips, "field 'tips'");
    target.tips = finder.castView(view, R.id.tips, "field 'tips'");
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
    target.tips = null;
  }
}
