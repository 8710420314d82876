// Stand-in for kaede's TagView: lays its tag chips out left to right, wrapping into rows.
package me.kaede.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TagView extends ViewGroup {

	private final int gap;
	private OnTagClickListener listener;

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) (6 * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void addTag(final Tag tag) {
		final int position = getChildCount();
		TextView chip = new TextView(getContext());
		chip.setText(tag.text);
		chip.setTextColor(tag.tagTextColor);
		chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		chip.setGravity(Gravity.CENTER);
		chip.setSingleLine();
		if (tag.background != null) chip.setBackground(tag.background);
		chip.setPadding(gap * 2, gap, gap * 2, gap);
		chip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) listener.onTagClick(tag, position);
			}
		});
		addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void removeAllTags() {
		removeAllViews();
	}

	public void setOnTagClickListener(OnTagClickListener l) {
		listener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean free = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
		int inner = free ? Integer.MAX_VALUE : Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight());
		int childSpec = free ? MeasureSpec.UNSPECIFIED : MeasureSpec.makeMeasureSpec(inner, MeasureSpec.AT_MOST);
		int x = 0, y = 0, rowH = 0, maxX = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			c.measure(childSpec, MeasureSpec.UNSPECIFIED);
			if (x > 0 && x + c.getMeasuredWidth() > inner) {
				x = 0;
				y += rowH + gap;
				rowH = 0;
			}
			x += c.getMeasuredWidth() + gap;
			maxX = Math.max(maxX, x - gap);
			rowH = Math.max(rowH, c.getMeasuredHeight());
		}
		int w = maxX + getPaddingLeft() + getPaddingRight();
		int h = y + rowH + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int inner = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowH = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			int cw = c.getMeasuredWidth(), ch = c.getMeasuredHeight();
			if (x > 0 && x + cw > inner) {
				x = 0;
				y += rowH + gap;
				rowH = 0;
			}
			c.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + cw, getPaddingTop() + y + ch);
			x += cw + gap;
			rowH = Math.max(rowH, ch);
		}
	}
}
