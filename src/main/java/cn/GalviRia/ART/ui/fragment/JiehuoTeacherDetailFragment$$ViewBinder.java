/*
 * Binds the fragment's views and click handlers to one inflated layout, and later releases the
 * view references. bind looks up each required view in source by resource id, casts it to the
 * declared field type and stores it on target. It then attaches click listeners that call
 * moreStudentCom, moreTeacherPic and thanks on the target. unbind clears the ten view fields but
 * leaves the listeners on their views, so bind must run before any field is used.
 */
package cn.GalviRia.ART.ui.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.ui.widget.TeacherContactView;

import the.mythss.library.widget.CircleImageView;
import the.mythss.library.widget.TitleBar;

public class JiehuoTeacherDetailFragment$$ViewBinder<T extends JiehuoTeacherDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The description strings such as "field 'titleBar'" serve only as error text; ButterKnife's
   * findRequiredView throws instead of returning null when the id is absent from source.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.jgt_toolbar, "field 'titleBar'");
    // castView checks the found view against the field type and reports the id and description if
    // the cast fails, so a layout that changes a widget type fails here at bind time.
    target.titleBar = (TitleBar) finder.castView(view, R.id.jgt_toolbar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.jht_head, "field 'headImage'");
    target.headImage = (CircleImageView) finder.castView(view, R.id.jht_head, "field 'headImage'");
    view = finder.findRequiredView(source, R.id.jht_teacher_name, "field 'teacherName'");
    target.teacherName = (TextView) finder.castView(view, R.id.jht_teacher_name, "field 'teacherName'");
    view = finder.findRequiredView(source, R.id.jht_teacher_school, "field 'teacherSchoolName'");
    target.teacherSchoolName = (TextView) finder.castView(view, R.id.jht_teacher_school, "field 'teacherSchoolName'");
    view = finder.findRequiredView(source, R.id.jht_desc, "field 'description'");
    target.description = (TextView) finder.castView(view, R.id.jht_desc, "field 'description'");
    view = finder.findRequiredView(source, R.id.teacherContactView, "field 'teacherContactView'");
    target.teacherContactView = (TeacherContactView) finder.castView(view, R.id.teacherContactView, "field 'teacherContactView'");
    view = finder.findRequiredView(source, R.id.no_comments, "field 'txtNoComments'");
    target.txtNoComments = (TextView) finder.castView(view, R.id.no_comments, "field 'txtNoComments'");
    view = finder.findRequiredView(source, R.id.layoutWorks, "field 'layoutWorks'");
    target.layoutWorks = (LinearLayout) finder.castView(view, R.id.layoutWorks, "field 'layoutWorks'");
    view = finder.findRequiredView(source, R.id.jht_images, "field 'gridView'");
    target.gridView = (GridView) finder.castView(view, R.id.jht_images, "field 'gridView'");
    view = finder.findRequiredView(source, R.id.jht_students_comments, "field 'listViewComments'");
    target.listViewComments = (ListView) finder.castView(view, R.id.jht_students_comments, "field 'listViewComments'");
    // The three clickable views are looked up only to attach listeners and are not kept in any
    // field, which is why unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.more_students_comments, "method 'moreStudentCom'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a fast double tap calls the target method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.moreStudentCom();
      }
    });
    view = finder.findRequiredView(source, R.id.more_teacher_pics, "method 'moreTeacherPic'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.moreTeacherPic();
      }
    });
    view = finder.findRequiredView(source, R.id.jht_thanks_button, "method 'thanks'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.thanks();
      }
    });
  }

  /**
   * Only the bound fields are nulled; target must not touch its views after this until bind runs
   * again.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.headImage = null;
    target.teacherName = null;
    target.teacherSchoolName = null;
    target.description = null;
    target.teacherContactView = null;
    target.txtNoComments = null;
    target.layoutWorks = null;
    target.gridView = null;
    target.listViewComments = null;
  }
}
