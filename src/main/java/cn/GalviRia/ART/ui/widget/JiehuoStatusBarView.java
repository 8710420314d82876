/*
 * A bar of three icons that shows whether the picture-text, phone and monthly services are on.
 * init inflates the layout and caches the three ImageViews, and setIcon swaps each one between its
 * on and off image.
 */
package cn.GalviRia.ART.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.GalviRia.ART.R;

/**
 * 这个是接活状态条,用于表示开启或未开启
 * 其状态显示为3个,利用图标来表示,分别是图文接活状态,电话接活状态,包月状态
 */
public class JiehuoStatusBarView extends LinearLayout {
	/**
	 * Holds image1, image2 and image3 in that order; setIcon indexes them 0, 1 and 2, so init must
	 * have run first.
	 */
	private ImageView[] icons;
	private Context context;
	public JiehuoStatusBarView(Context context) {
		super(context);
		init(context);
	}

	public JiehuoStatusBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context){
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_jiehuo_status_bar, this);
		icons = new ImageView[3];
		icons[0] = (ImageView) findViewById(R.id.image1);
		icons[1] = (ImageView) findViewById(R.id.image2);
		icons[2] = (ImageView) findViewById(R.id.image3);
	}
	
	/**
	 * Each flag picks its icon on its own; for example (true, false, true) shows picture on, phone
	 * off and month on.
	 */
	public void setIcon(boolean imageText,boolean phone,boolean month){
		System.out.println(imageText + "  "+phone + "  "+ month + "  ");
		if(imageText){
			icons[0].setImageResource(R.mipmap.ic_pic_on);
		}else{
			icons[0].setImageResource(R.mipmap.ic_pic_off);
		}
		if(phone){
			icons[1].setImageResource(R.mipmap.ic_phone_on);
		}else{
			icons[1].setImageResource(R.mipmap.ic_phone_off);
		}
		if(month){
			icons[2].setImageResource(R.mipmap.ic_month_on);
		}else{
			icons[2].setImageResource(R.mipmap.ic_month_off);
		}
	}
	
	
}
