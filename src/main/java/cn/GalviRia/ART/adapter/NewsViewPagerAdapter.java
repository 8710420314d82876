/*
 * Pages a fixed list of CourseFragment instances under tab titles, and stamps each with the
 * category type and its position every time the pager instantiates it.
 */
package cn.GalviRia.ART.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import cn.GalviRia.ART.ui.fragment.CourseFragment;

import java.util.ArrayList;

public class NewsViewPagerAdapter extends FragmentStatePagerAdapter{

	/**
	 * 装fragment的list
	 */
	private ArrayList<CourseFragment> list;
	/**
	 * Indexed by page position, so it needs at least as many entries as list.
	 */
	private String[] titles;
	/**
	 * 判断该fragment是否需要更新
	 */
	boolean[] fragmentsUpdateFlag;

	private int type;
	FragmentManager fm;
	public NewsViewPagerAdapter(Context context, ArrayList<CourseFragment> list, String[] titles, FragmentManager fm, int type) {
		super(fm);
		this.list = list;
		this.titles = titles;
		this.fm = fm;
		this.type  = type;
	}
	
	
	@Override
	public CharSequence getPageTitle(int position) {
		return titles [position];
	}
	
	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}
	
	
	//返回viewpager中fragment的总个数
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may return a fragment restored from saved state rather than the instance
		// in list, so category and index are set here on every instantiation.
		CourseFragment fragment = (CourseFragment) super.instantiateItem(
				container, position);
		Log.i("adapter", position + " <= ");
		fragment.setCategory(type);
		fragment.setIndex(position);
		return fragment;
	}

	/**
	 * 这里重写getItemPosition方法，防止notifyDatasSetChanged()方法刷新失败
	 */
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
		// rebuilds all pages.
		return POSITION_NONE;
	}
	
	

}
