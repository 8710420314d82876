/*
 * Binds eleven view fields of a NewJiehuoQuesActivity to the views with matching ids in its
 * layout, and clears them again on unbind. Each lookup pairs findRequiredView with castView. A
 * missing id or a view of the wrong type therefore stops binding with an error that names the
 * field from its description string. No click listeners are attached here; the activity wires its
 * own.
 */
package cn.GalviRia.ART.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.GalviRia.ART.R;

public class NewJiehuoQuesActivity$$ViewBinder<T extends cn.GalviRia.ART.ui.NewJiehuoQuesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.njh_text_watcher, "field 'textCount'");
    target.textCount = finder.castView(view, R.id.njh_text_watcher, "field 'textCount'");
    view = finder.findRequiredView(source, R.id.njh_question, "field 'edtQuestion'");
    target.edtQuestion = finder.castView(view, R.id.njh_question, "field 'edtQuestion'");
    view = finder.findRequiredView(source, R.id.njh_content, "field 'edtContent'");
    target.edtContent = finder.castView(view, R.id.njh_content, "field 'edtContent'");
    view = finder.findRequiredView(source, R.id.njh_grid, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.njh_grid, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.njh_spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.njh_spinner, "field 'spinner'");
    // Both the teacher card and the category row are bound. The activity hides one and shows the
    // other depending on whether a teacher id arrived in the intent.
    view = finder.findRequiredView(source, R.id.layout_teacher, "field 'layoutTeacher'");
    target.layoutTeacher = finder.castView(view, R.id.layout_teacher, "field 'layoutTeacher'");
    view = finder.findRequiredView(source, R.id.layout_category, "field 'layoutCategory'");
    target.layoutCategory = finder.castView(view, R.id.layout_category, "field 'layoutCategory'");
    view = finder.findRequiredView(source, R.id.head, "field 'headImage'");
    target.headImage = finder.castView(view, R.id.head, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.teacher_name, "field 'txtTeacherName'");
    target.txtTeacherName = finder.castView(view, R.id.teacher_name, "field 'txtTeacherName'");
    view = finder.findRequiredView(source, R.id.teacher_school, "field 'txtTeacherSchool'");
    target.txtTeacherSchool = finder.castView(view, R.id.teacher_school, "field 'txtTeacherSchool'");
  }

  /**
   * Nulls every field that bind set, so the activity stops holding its views. After this the
   * activity must not touch these fields until it is bound again.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.textCount = null;
    target.edtQuestion = null;
    target.edtContent = null;
    target.gridView = null;
    target.spinner = null;
    target.layoutTeacher = null;
    target.layoutCategory = null;
    target.headImage = null;
    target.txtTeacherName = null;
    target.txtTeacherSchool = null;
  }
}
