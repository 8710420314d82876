package cn.GalviRia.ART.ui.widget.coverFlow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 封面流:居中的一项原大,两侧的项按离中心的距离缩小(透明度用Gallery的setUnselectedAlpha)
 */
public class FancyCoverFlow extends Gallery {
	private float mUnselectedScale = 0.75f;

	public FancyCoverFlow(Context context) {
		this(context, null);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public void setUnselectedScale(float unselectedScale) {
		mUnselectedScale = unselectedScale;
		invalidate();
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		super.getChildStaticTransformation(child, t);
		float d = Math.abs(getWidth() / 2f - (child.getLeft() + child.getWidth() / 2f)) / Math.max(1, child.getWidth());
		float s = 1 - (1 - mUnselectedScale) * Math.min(1f, d);
		t.getMatrix().setScale(s, s, child.getWidth() / 2f, child.getHeight() / 2f);
		return true;
	}
}
