// Stand-in for the fireking imagelib picker: lists the images on external storage, returns up to "num" as "images".
package org.fireking.app.imagelib.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import org.fireking.app.imagelib.entity.ImageBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PicSelectActivity extends Activity {

	private static final int MAX_DEPTH = 6, MAX_FILES = 2000;

	private final List<File> files = new ArrayList<>();
	private final ArrayList<String> picked = new ArrayList<>();
	private int num;
	private TextView btnDone, empty;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		num = getIntent().getIntExtra("num", 9);
		float d = getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setBackgroundColor(0xFF3A3F51);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView cancel = barText("取消", (int) (10 * d));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = barText("选择图片", 0);
		btnDone = barText("", (int) (10 * d));
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (48 * d)));
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(btnDone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (48 * d)));
		root.addView(bar);

		FrameLayout body = new FrameLayout(this);
		final GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setHorizontalSpacing((int) (2 * d));
		grid.setVerticalSpacing((int) (2 * d));
		empty = new TextView(this);
		empty.setText("正在查找图片…");
		empty.setGravity(Gravity.CENTER);
		body.addView(grid);
		body.addView(empty);
		grid.setEmptyView(empty);
		root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		final int cell = (int) (110 * d);
		adapter = new BaseAdapter() {
			public int getCount() { return files.size(); }
			public Object getItem(int position) { return files.get(position); }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				FrameLayout f = (FrameLayout) convertView;
				if (f == null) {
					f = new FrameLayout(PicSelectActivity.this);
					f.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
					ImageView iv = new ImageView(PicSelectActivity.this);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setBackgroundColor(Color.LTGRAY);
					f.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					CheckBox cb = new CheckBox(PicSelectActivity.this);
					cb.setClickable(false);
					cb.setFocusable(false);
					f.addView(cb, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
				}
				File file = files.get(position);
				Picasso.with(PicSelectActivity.this).load(file).resize(cell, cell).centerCrop().into((ImageView) f.getChildAt(0));
				((CheckBox) f.getChildAt(1)).setChecked(picked.contains(file.getAbsolutePath()));
				return f;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = files.get(position).getAbsolutePath();
				if (picked.contains(path)) {
					picked.remove(path);
				} else if (picked.size() >= num) {
					Toast.makeText(PicSelectActivity.this, "最多只能选择" + num + "张图片", Toast.LENGTH_SHORT).show();
					return;
				} else {
					picked.add(path);
				}
				updateDone();
				adapter.notifyDataSetChanged();
			}
		});
		updateDone();

		new Thread() {
			@Override
			public void run() {
				final List<File> found = new ArrayList<>();
				scan(Environment.getExternalStorageDirectory(), 0, found);
				Collections.sort(found, new Comparator<File>() {
					@Override
					public int compare(File a, File b) {
						return Long.compare(b.lastModified(), a.lastModified());
					}
				});
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						files.addAll(found);
						empty.setText("没有找到图片");
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	private TextView barText(String text, int pad) {
		TextView t = new TextView(this);
		t.setText(text);
		t.setTextColor(Color.WHITE);
		t.setTextSize(16);
		t.setGravity(Gravity.CENTER);
		t.setPadding(pad, 0, pad, 0);
		return t;
	}

	private void updateDone() {
		btnDone.setText("完成(" + picked.size() + "/" + num + ")");
	}

	private static void scan(File dir, int depth, List<File> out) {
		File[] list = dir == null ? null : dir.listFiles();
		if (list == null) return;
		for (File f : list) {
			if (out.size() >= MAX_FILES) return;
			String name = f.getName().toLowerCase();
			if (name.startsWith(".")) continue;
			if (f.isDirectory()) {
				if (depth < MAX_DEPTH) scan(f, depth + 1, out);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				out.add(f);
			}
		}
	}

	private void done() {
		if (picked.isEmpty()) {
			Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<ImageBean> images = new ArrayList<>();
		for (String p : picked) {
			ImageBean bean = new ImageBean();
			bean.path = p;
			images.add(bean);
		}
		setResult(RESULT_OK, new Intent().putExtra("images", images));
		finish();
	}
}
