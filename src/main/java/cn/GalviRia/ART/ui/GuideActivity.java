/*
 * Runs a five-page swipe guide: initView gives each GuideFragment a layout resource under the
 * "layout" argument and feeds them in order to a GuideViewPagerAdapter. A RadioGroup of dots marks
 * the page being scrolled. The guide opens SplashActivity and finishes either through doClick or
 * after repeated overscroll on the last page, which MyPagerChangeListener detects. onCreate must
 * run initView before attaching the listener, because viewPage is only assigned there.
 */
package cn.GalviRia.ART.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.adapter.GuideViewPagerAdapter;
import cn.GalviRia.ART.ui.fragment.GuideFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends FragmentActivity {
	private List<Fragment> listFragment = new ArrayList<Fragment>();
	private ViewPager viewPage;
	private RadioGroup dotLayout;
	private GuideViewPagerAdapter mPgAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
		viewPage.setOnPageChangeListener(new MyPagerChangeListener());
	}

	private void initView() {
		dotLayout = (RadioGroup) findViewById(R.id.advertise_point_group);
		viewPage = (ViewPager) findViewById(R.id.viewpager);

		Bundle bundle = new Bundle();
		GuideFragment fragmentAd = new GuideFragment();
		bundle.putInt("layout", R.layout.fragment_guide_1);
		fragmentAd.setArguments(bundle);
		listFragment.add(fragmentAd);
		
		Bundle bundle1 = new Bundle();
		GuideFragment fragmentAd1 = new GuideFragment();
		bundle1.putInt("layout", R.layout.fragment_guide_2);
		fragmentAd1.setArguments(bundle1);
		listFragment.add(fragmentAd1);

		Bundle bundle2 = new Bundle();
		GuideFragment fragmentAd2 = new GuideFragment();
		bundle2.putInt("layout", R.layout.fragment_guide_2_5);
		fragmentAd2.setArguments(bundle2);
		listFragment.add(fragmentAd2);

		Bundle bundle3 = new Bundle();
		GuideFragment fragmentAd3 = new GuideFragment();
		bundle3.putInt("layout", R.layout.fragment_guide_2_6);
		fragmentAd3.setArguments(bundle3);
		listFragment.add(fragmentAd3);

		Bundle bundle4 = new Bundle();
		GuideFragment fragmentAd4 = new GuideFragment();
		bundle4.putInt("layout", R.layout.fragment_guide_3);
		fragmentAd4.setArguments(bundle4);
		listFragment.add(fragmentAd4);
		// The add order above is the page order, indexes 0 to 4. The dot group needs a RadioButton
		// child at each of these indexes, because onPageScrolled checks the child at the current
		// position.
		mPgAdapter = new GuideViewPagerAdapter(getSupportFragmentManager(),
				listFragment);
		viewPage.setAdapter(mPgAdapter);
	}

	/**
	 * 进入首页
	 */
	public void doClick(View v) {
		Intent it = new Intent(GuideActivity.this, SplashActivity.class);
		startActivity(it);
		finish();
	}
   
	public class MyPagerChangeListener implements ViewPager.OnPageChangeListener {
		private int i = 0;
        private boolean isstarted=false;
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			Log.i("page", positionOffset + "");
			// Index 4 is the last page. Dragging past it produces callbacks with offset 0, and
			// each one bumps i. Since i is never reset, the splash opens on the sixth such
			// callback, when i becomes 6 and so exceeds 5. isstarted keeps later callbacks from
			// starting it again before finish takes effect.
			if (position == 4) {
				if (positionOffset == 0) {
					i++;
					if (i > 5&&!isstarted) {
						isstarted=true;
						Intent it = new Intent(GuideActivity.this,
								SplashActivity.class);
						startActivity(it);
						finish();
						overridePendingTransition(android.R.anim.fade_in,
								android.R.anim.fade_out);
					}
				}
			}
			RadioButton dot = (RadioButton) dotLayout.getChildAt(position);
			dot.setChecked(true);
		}

		@Override
		public void onPageSelected(int position) {
		}
	}
}
