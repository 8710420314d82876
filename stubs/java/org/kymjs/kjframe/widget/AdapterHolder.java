// Stand-in for KJFrame's AdapterHolder: the inflated item view of a KJAdapter row, with its child views looked up once.
package org.kymjs.kjframe.widget;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdapterHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	final View convertView;

	private AdapterHolder(ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	static AdapterHolder get(View convertView, ViewGroup parent, int layoutId) {
		if (convertView != null && convertView.getTag() instanceof AdapterHolder) return (AdapterHolder) convertView.getTag();
		return new AdapterHolder(parent, layoutId);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View v = views.get(viewId);
		if (v == null) {
			v = convertView.findViewById(viewId);
			views.put(viewId, v);
		}
		return (T) v;
	}

	public AdapterHolder setText(int viewId, CharSequence text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}
}
