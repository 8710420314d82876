/*
 * Binds the three @Bind fields of MsgCenterFragment for ButterKnife. bind looks up each required
 * view by id in source and casts it into the matching field, and unbind sets all three back to
 * null so the fragment drops its view references.
 */
package cn.GalviRia.ART.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.GalviRia.ART.R;

import the.mythss.library.widget.TitleBar;

public class MsgCenterFragment$$ViewBinder<T extends MsgCenterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout, and the field
    // description is passed along for its error message.
    view = finder.findRequiredView(source, R.id.messageList, "field 'listView'");
    target.listView = finder.castView(view, R.id.messageList, "field 'listView'");
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.tips, "field 'tips'");
    target.tips = finder.castView(view, R.id.tips, "field 'tips'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.titleBar = null;
    target.tips = null;
  }
}
