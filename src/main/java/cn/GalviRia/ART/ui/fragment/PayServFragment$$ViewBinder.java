/*
 * Binds the four @Bind fields of PayServFragment for ButterKnife. bind finds each required view by
 * id in source, fails with the field name when one is missing, and casts the view into its field.
 * unbind sets all four fields back to null.
 */
package cn.GalviRia.ART.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.GalviRia.ART.R;

import the.mythss.library.widget.TitleBar;

public class PayServFragment$$ViewBinder<T extends PayServFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    // The field names differ from their ids: txtCount comes from R.id.count and txtName from
    // R.id.name.
    view = finder.findRequiredView(source, R.id.count, "field 'txtCount'");
    target.txtCount = finder.castView(view, R.id.count, "field 'txtCount'");
    view = finder.findRequiredView(source, R.id.name, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.name, "field 'txtName'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.listView = null;
    target.txtCount = null;
    target.txtName = null;
  }
}
