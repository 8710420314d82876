/*
 * Connects the estimate activity's view fields to views looked up by id in the source, and wires
 * four radio buttons to the activity's click methods. bind must run before the activity touches
 * any of these fields. unbind sets them back to null. Each lookup goes through findRequiredView,
 * so a layout that lacks any of these ids fails during bind, and the quoted field description
 * appears in the error message.
 */
package cn.GalviRia.ART.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.GalviRia.ART.R;

import me.kaede.tagview.TagView;

import the.mythss.library.widget.CircleImageView;
import the.mythss.library.widget.TitleBar;

public class JiehuoEstimateActivity$$ViewBinder<T extends JiehuoEstimateActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found, then cast to the target field's declared type. The string argument only
   * names the field or method for error messages, so a wrong id is reported against the right
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jh_titlebar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.jh_titlebar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.ipt_head, "field 'imgHead'");
    target.imgHead = finder.castView(view, R.id.ipt_head, "field 'imgHead'");
    view = finder.findRequiredView(source, R.id.ipt_name, "field 'txtName'");
    target.txtName = finder.castView(view, R.id.ipt_name, "field 'txtName'");
    view = finder.findRequiredView(source, R.id.ipt_description, "field 'txtDescription'");
    target.txtDescription = finder.castView(view, R.id.ipt_description, "field 'txtDescription'");
    view = finder.findRequiredView(source, R.id.jh_plus, "field 'edtPlus'");
    target.edtPlus = finder.castView(view, R.id.jh_plus, "field 'edtPlus'");
    view = finder.findRequiredView(source, R.id.tagview, "field 'tagView'");
    target.tagView = finder.castView(view, R.id.tagview, "field 'tagView'");
    view = finder.findRequiredView(source, R.id.ipt_red_label, "field 'redLabel'");
    target.redLabel = finder.castView(view, R.id.ipt_red_label, "field 'redLabel'");
    view = finder.findRequiredView(source, R.id.ipt_arrow, "field 'arrow'");
    target.arrow = finder.castView(view, R.id.ipt_arrow, "field 'arrow'");
    // The description names both the field and rbt1Click because this one view supplies the field
    // and also receives the click handler.
    view = finder.findRequiredView(source, R.id.jh_rbt1, "field 'rbt1' and method 'rbt1Click'");
    target.rbt1 = finder.castView(view, R.id.jh_rbt1, "field 'rbt1'");
    // DebouncingOnClickListener ignores further clicks until its posted reset runs on the main
    // thread, so rapid repeated taps call rbt1Click once per reset.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.rbt1Click();
        }
      });
    view = finder.findRequiredView(source, R.id.jh_rbt2, "field 'rbt2' and method 'rbt2Click'");
    target.rbt2 = finder.castView(view, R.id.jh_rbt2, "field 'rbt2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.rbt2Click();
        }
      });
    view = finder.findRequiredView(source, R.id.jh_rbt3, "field 'rbt3' and method 'rbt3Click'");
    target.rbt3 = finder.castView(view, R.id.jh_rbt3, "field 'rbt3'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.rbt3Click();
        }
      });
    view = finder.findRequiredView(source, R.id.jh_rbt4, "field 'rbt4' and method 'rbt4Click'");
    target.rbt4 = finder.castView(view, R.id.jh_rbt4, "field 'rbt4'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.rbt4Click();
        }
      });
  }

  /**
   * Nulls every field that bind assigned, so no view stays reachable through the target. The click
   * listeners set on the views are not removed here.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.imgHead = null;
    target.txtName = null;
    target.txtDescription = null;
    target.edtPlus = null;
    target.tagView = null;
    target.redLabel = null;
    target.arrow = null;
    target.rbt1 = null;
    target.rbt2 = null;
    target.rbt3 = null;
    target.rbt4 = null;
  }
}
