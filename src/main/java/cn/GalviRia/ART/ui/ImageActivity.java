package cn.GalviRia.ART.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.AppContext;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.adapter.ViewPagerAdapter;
import cn.GalviRia.ART.utils.UIHelper;
import cn.GalviRia.ART.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.KJLoger;

import uk.co.senab.photoview.PhotoView;

public class ImageActivity extends KJActivity {
	public static String URL_KEY = "ImageActivity_url";

	private Context context = this;
	@BindView(id = R.id.image_vp)
	private ViewPager viewPager;
	@BindView(id = R.id.progress)
	private ProgressBar mProgressBar;
	@BindView(id = R.id.image_text)
	private TextView txtCount;
	@BindView(id = R.id.image_btnSave)
	private Button btnSave;

	private String url;
	private int flag = 0;
	private List<String> urls;
	private int position = 0;
	private KJBitmap kjb;
	private List<View> views;
	private int[] flagDownload;

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_image);
	}
	private Handler handler = new Handler();

	private File picSaveDir;

	private ViewPagerAdapter adapter;

	@Override
	public void initData() {
		urls = (List<String>) getIntent().getBundleExtra(URL_KEY).getSerializable("urls");
		position = getIntent().getIntExtra("p", 0);
		kjb = new KJBitmap(AppConfig.getBitmapConfigDefault());
		views = new ArrayList<View>();
		for (int i = 0; i < urls.size(); i++)
			views.add(new PhotoView(this));
		flagDownload = new int[urls.size()];
		picSaveDir = ((AppContext) getApplication()).getBaseDir("picture");
		viewPager.setAdapter(adapter = new ViewPagerAdapter(views));
		txtCount.setText((position + 1) + "/" + urls.size());
	}

	@Override
	public void initWidget() {
		super.initWidget();
		for (int i = 0; i < urls.size(); i++) {
			// With flag 0 each entry is loaded through KJBitmap. With flag 1 it goes to
			// Utility.getSmallBitmap, and views must then be PhotoViews.
			if (flag == 0) {
				KJLoger.debug("  ---  " + urls.get(i));
				kjb.display(views.get(i), urls.get(i), new BitmapCallBack() {
					@Override
					public void onPreLoad() {
						super.onPreLoad();
						// All pages share one progress bar, so any page finishing hides it while
						// others may still load.
						mProgressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mProgressBar.setVisibility(View.GONE);
					}
				});
			} else if (flag == 1) {
				Bitmap bm = Utility.getSmallBitmap(urls.get(i));
				PhotoView photoView = (PhotoView) views.get(i);
				photoView.setImageBitmap(bm);
			}
		}
		// The listener is set afterwards, so this initial jump does not update the counter text.
		viewPager.setCurrentItem(position);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				position = pos;
				// The counter is 1-based: position 2 of 5 images shows "3/5".
				txtCount.setText(((position + 1) + "/" + urls.size()));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if ((position < flagDownload.length)
						&& (flagDownload[position] == 0)) {
					// Marked before the task runs, so repeated taps never start a second download
					// for this page. Positions past flagDownload's length do nothing.
					flagDownload[position] = 1;
					PicLoadTask mDownloadTask = new PicLoadTask(handler, context);
					mDownloadTask.execute(new String[] { urls.get(position),
							picSaveDir.getAbsolutePath() });
					KJLoger.debug(" ----> " + picSaveDir.getAbsolutePath());
				}else if((position < flagDownload.length)&&(flagDownload[position]==1)){
					UIHelper.toast(context, "您已保存过图片");
				}
			}
		});
	}
}
