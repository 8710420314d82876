/*
 * Wires JiehuoFragment's views when bind runs. It looks up the swipe layout and stores it in the
 * target's field, then attaches debounced click listeners that call FastQuestion and
 * DirectionQuestion on the two question buttons. Unbind clears only the swipe layout field; the
 * click listeners stay on their views.
 */
package cn.GalviRia.ART.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.GalviRia.ART.R;

public class JiehuoFragment$$ViewBinder<T extends JiehuoFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, so the inflated layout must
    // contain all three ids.
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.swipeLayout, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.jhm_fast_question, "method 'FastQuestion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.FastQuestion();
      }
    });
    view = finder.findRequiredView(source, R.id.jhm_teacher_question, "method 'DirectionQuestion'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.DirectionQuestion();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.swipeLayout = null;
  }
}
