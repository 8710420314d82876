/*
 * Binds the views of PreengageFragment's layout to its fields by id and attaches its add, minus
 * and submit click handlers. bind looks up each id with findRequiredView, so a layout lacking any
 * of these ids fails at bind time rather than leaving a null field. unbind reverses only the field
 * assignments.
 */
package cn.GalviRia.ART.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.GalviRia.ART.R;

public class PreengageFragment$$ViewBinder<T extends cn.GalviRia.ART.ui.fragment.PreengageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titleBar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.head, "field 'headImage'");
    target.headImage = finder.castView(view, R.id.head, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.teacher_name, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.teacher_name, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.teacher_price, "field 'txtPrice'");
    target.txtPrice = finder.castView(view, R.id.teacher_price, "field 'txtPrice'");
    view = finder.findRequiredView(source, R.id.text1, "field 'txtRowLabel'");
    target.txtRowLabel = finder.castView(view, R.id.text1, "field 'txtRowLabel'");
    view = finder.findRequiredView(source, R.id.text2, "field 'txtEndTime'");
    target.txtEndTime = finder.castView(view, R.id.text2, "field 'txtEndTime'");
    view = finder.findRequiredView(source, R.id.text21, "field 'edtPhone'");
    target.edtPhone = finder.castView(view, R.id.text21, "field 'edtPhone'");
    view = finder.findRequiredView(source, R.id.text3, "field 'txtQuantityLabel'");
    target.txtQuantityLabel = finder.castView(view, R.id.text3, "field 'txtQuantityLabel'");
    view = finder.findRequiredView(source, R.id.number, "field 'txtNumber'");
    target.txtNumber = finder.castView(view, R.id.number, "field 'txtNumber'");
    view = finder.findRequiredView(source, R.id.textLast, "field 'txtDeclare'");
    target.txtDeclare = finder.castView(view, R.id.textLast, "field 'txtDeclare'");
    view = finder.findRequiredView(source, R.id.wholePrice, "field 'wholePrice'");
    target.wholePrice = finder.castView(view, R.id.wholePrice, "field 'wholePrice'");
    // add and minus go through DebouncingOnClickListener as well, so a fast double tap changes the
    // quantity, and for the "pt" type the end date, only once.
    view = finder.findRequiredView(source, R.id.add, "method 'plusClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.plusClick();
      }
    });
    // minusClick is bound with no lower-bound check here. The fragment itself stops the quantity
    // at 1.
    view = finder.findRequiredView(source, R.id.minus, "method 'minusClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.minusClick();
      }
    });
    // submitClick runs validation and opens the payment screen, so debouncing also keeps a double tap
    // from pushing two payment fragments.
    view = finder.findRequiredView(source, R.id.btnSubmit, "method 'submitClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared. The three click listeners stay attached to their views, and
    // they hold the target through the captured final parameter.
    target.titleBar = null;
    target.headImage = null;
    target.txtName = null;
    target.txtPrice = null;
    target.txtRowLabel = null;
    target.txtEndTime = null;
    target.edtPhone = null;
    target.txtQuantityLabel = null;
    target.txtNumber = null;
    target.txtDeclare = null;
    target.wholePrice = null;
  }
}
