/*
 * Wires the phone-consultation layout into JiehuoPhoneActivity for ButterKnife. bind looks up nine
 * required views by id in source, casts each one and stores it in the matching field of the
 * target. It gives the main button a debounced click handler that calls the target's onclick.
 * unbind sets all nine fields back to null.
 */
package cn.GalviRia.ART.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.GalviRia.ART.R;

public class JiehuoPhoneActivity$$ViewBinder<T extends cn.GalviRia.ART.ui.JiehuoPhoneActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView takes a description string that names the field, for use when the id is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.head, "field 'headImage'");
    target.headImage = finder.castView(view, R.id.head, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.teacher_name, "field 'teacherName'");
    target.teacherName = finder.castView(view, R.id.teacher_name, "field 'teacherName'");
    view = finder.findRequiredView(source, R.id.teacher_price, "field 'teacherPrice'");
    target.teacherPrice = finder.castView(view, R.id.teacher_price, "field 'teacherPrice'");
    // The phone and service-time fields are bound to the ids text2 and text4, so the layout must
    // keep these ids.
    view = finder.findRequiredView(source, R.id.text2, "field 'txtPhone'");
    target.txtPhone = finder.castView(view, R.id.text2, "field 'txtPhone'");
    view = finder.findRequiredView(source, R.id.text4, "field 'txtServTime'");
    target.txtServTime = finder.castView(view, R.id.text4, "field 'txtServTime'");
    view = finder.findRequiredView(source, R.id.wholePrice, "field 'txtWholePrice'");
    target.txtWholePrice = finder.castView(view, R.id.wholePrice, "field 'txtWholePrice'");
    view = finder.findRequiredView(source, R.id.textLast, "field 'txtDeclare'");
    target.txtDeclare = finder.castView(view, R.id.textLast, "field 'txtDeclare'");
    // The button is both stored and given the listener before view is reassigned; no other view
    // here gets a click handler.
    view = finder.findRequiredView(source, R.id.button, "field 'button' and method 'onclick'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onclick();
      }
    });
  }

  /**
   * Nulls the same nine fields that bind set; the button's listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.headImage = null;
    target.teacherName = null;
    target.teacherPrice = null;
    target.txtPhone = null;
    target.txtServTime = null;
    target.txtWholePrice = null;
    target.txtDeclare = null;
    target.button = null;
  }
}
