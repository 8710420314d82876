/*
 * Wraps one inflated row view and caches its child views by id. get either inflates a new row and
 * tags it with the holder, or takes back the holder stored in a recycled row's tag. setImageByUrl
 * decodes a thumbnail on a new thread and posts it back to the view, dropping the result if the
 * row has since been asked for another path.
 */
package cn.GalviRia.ART.lib.imgpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.GalviRia.ART.utils.Utility;

/**
 * CommonAdapter的列表项：缓存子View，异步加载本地图片
 */
public class ViewHolder {
	// 本地图片缩略图的最大边长
	private static final int THUMB_SIZE = 200;
	private final SparseArray<View> mViews = new SparseArray<View>();
	// 每个ImageView最近一次要显示的本地图片
	private final SparseArray<String> mPaths = new SparseArray<String>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// The tag is how get finds this holder again when the row is recycled.
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Assumes every recycled view came from this class; any other tag fails the cast.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// The cast is unchecked, so asking for the wrong view type throws ClassCastException at
		// the caller's assignment.
		return (T) view;
	}

	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}

	/** 在后台线程读取本地图片，列表项被复用时不再设置旧图片 */
	public ViewHolder setImageByUrl(final int viewId, final String localPath) {
		final ImageView view = getView(viewId);
		// Records the latest path before starting the load, so an earlier load that finishes later
		// sees a different path and is ignored.
		mPaths.put(viewId, localPath);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = Utility.getSmallBitmap(localPath,
						THUMB_SIZE, THUMB_SIZE);
				// Posting moves setImageBitmap onto the UI thread, the only thread allowed to
				// touch views.
				view.post(new Runnable() {
					@Override
					public void run() {
						// Skips null bitmaps, and any bitmap whose path is no longer the latest
						// one requested for this view id.
						if (bitmap != null && localPath.equals(mPaths.get(viewId))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
		return this;
	}
}
