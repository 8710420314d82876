// Stand-in for the mythss library's TitleBar: a bar with a left button, a centred title and a right button.
package the.mythss.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBar extends RelativeLayout {

	private final TextView left, title, right;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getBackground() == null) setBackgroundColor(0xFF3A3F51);
		left = button(ALIGN_PARENT_LEFT);
		left.setText("返回");
		right = button(ALIGN_PARENT_RIGHT);
		right.setVisibility(GONE);
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setSingleLine();
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setMaxWidth(dp(220));
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(title, lp);
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	private TextView button(int rule) {
		TextView b = new TextView(getContext());
		b.setTextColor(Color.WHITE);
		b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		b.setGravity(Gravity.CENTER);
		b.setMinWidth(dp(48));
		b.setPadding(dp(10), 0, dp(10), 0);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48));
		lp.addRule(rule);
		lp.addRule(CENTER_VERTICAL);
		addView(b, lp);
		return b;
	}

	public void setTitleText(String text) {
		title.setText(text);
	}

	public void setLeftButtonIcon(int resId) {
		left.setText(null);
		left.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		left.setVisibility(VISIBLE);
	}

	public void setRightButtonIcon(int resId) {
		right.setText(null);
		right.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		right.setVisibility(VISIBLE);
	}

	public TitleBar setRightButtonText(String text) {
		right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		right.setText(text);
		right.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
		return this;
	}

	public TitleBar setLeftClick(View.OnClickListener l) {
		left.setOnClickListener(l);
		return this;
	}

	public TitleBar setRightClick(View.OnClickListener l) {
		right.setOnClickListener(l);
		return this;
	}

	public void hideLeftButton() {
		left.setVisibility(GONE);
	}
}
