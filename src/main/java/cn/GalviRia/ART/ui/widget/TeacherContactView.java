/*
 * Three tappable buttons, for picture, phone and monthly service, each with an icon and a price
 * label. setOpened takes three price strings. "0" marks a service as not opened, giving an off
 * icon, gray border and not-opened text. "-1" shows the free-chance text, and any other value is
 * shown with its unit. The parsed integers are kept in freeType beside the opened flags. onClick
 * reports the button index, opened flag and that integer to OnSelectedListener.
 */
package cn.GalviRia.ART.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.GalviRia.ART.R;

public class TeacherContactView extends LinearLayout implements View.OnClickListener{

	private Context context;
	public TeacherContactView(Context context) {
		super(context);
		init(context);
	}

	public TeacherContactView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private ImageView[] icons = new ImageView[3];
	private TextView[] labels = new TextView[3];
	/**
	 * Indices 0 to 2 are the units for picture, phone and month, 3 is the not-opened text and 4 is
	 * the free-chance text.
	 */
	private String[] strings = {"元/次","元/分钟","元/月","尚未开通","免费机会"};
	private RelativeLayout[]buttons = new RelativeLayout[3];

	private int greenBorder = R.drawable.bg_tag_green; 
	private int grayBorder = R.drawable.bg_tag_gray; 
	private int greenColor,blackColor;
	
	private int icon_pic_on = R.mipmap.ic_pic_on;
	private int icon_pic_off = R.mipmap.ic_pic_off;
	private int icon_phone_on = R.mipmap.ic_phone_on;
	private int icon_phone_off = R.mipmap.ic_phone_off;
	private int icon_month_on = R.mipmap.ic_month_on;
	private int icon_month_off = R.mipmap.ic_month_off;
	
	
	
	private void init(Context context){
		this.context = context;
		greenColor = context.getResources().getColor(R.color.color_main_chosed);
		blackColor = context.getResources().getColor(android.R.color.black);
		
		LayoutInflater.from(context).inflate(R.layout.teacher_contact_view, this);
		icons[0] = (ImageView) findViewById(R.id.img1);
		icons[1] = (ImageView) findViewById(R.id.img2);
		icons[2] = (ImageView) findViewById(R.id.img3);
		labels[0] = (TextView) findViewById(R.id.text1);
		labels[1] = (TextView) findViewById(R.id.text2);
		labels[2] = (TextView) findViewById(R.id.text3);
		buttons[0]=(RelativeLayout) findViewById(R.id.btn1);
		buttons[1]=(RelativeLayout) findViewById(R.id.btn2);
		buttons[2]=(RelativeLayout) findViewById(R.id.btn3);
		for(int i=0;i<3;i++){
			buttons[i].setOnClickListener(this);
		}
	}
	
	public void addOnSelectedListener(OnSelectedListener listener){
		this.listener = listener;
	}
	
	
	/**
	 * Both arrays use 0 for picture, 1 for phone and 2 for month, matching the buttons. They stay
	 * false and 0 until setOpened runs.
	 */
	private boolean[] opened = new boolean[3];
	int[] freeType = new int[3];
	
	public void setOpened(String picPrice,String phonePrice,String monthPrice){
		// The check compares strings, so "00" or "0.0" counts as opened. All three prices must be
		// non-null.
		boolean pic = picPrice.equals("0") ? false:true;
		boolean phone = phonePrice.equals("0") ? false:true;
		boolean month = monthPrice.equals("0") ? false:true;
		opened[0] = pic;
		opened[1] = phone;
		opened[2] = month;
		
		if(pic){
			icons[0].setImageResource(icon_pic_on);
			// For example, "30" gives "30元/次", and "-1" gives the free-chance text.
			labels[0].setText(picPrice.equals("-1")?strings[4]:picPrice+strings[0]);
			labels[0].setTextColor(greenColor);
			labels[0].setBackgroundResource(greenBorder);
		}else{
			icons[0].setImageResource(icon_pic_off);
			labels[0].setText(strings[3]);
			labels[0].setTextColor(blackColor);
			labels[0].setBackgroundResource(grayBorder);
		}
		if(phone){
			icons[1].setImageResource(icon_phone_on);
			labels[1].setText(phonePrice.equals("-1")?strings[4]:phonePrice+strings[1]);
			labels[1].setTextColor(greenColor);
			labels[1].setBackgroundResource(greenBorder);
			
		}else{
			icons[1].setImageResource(icon_phone_off);
			labels[1].setText(strings[3]);
			labels[1].setTextColor(blackColor);
			labels[1].setBackgroundResource(grayBorder);
		}
		if(month){
			icons[2].setImageResource(icon_month_on);
			labels[2].setText(monthPrice.equals("-1")?strings[4]:monthPrice+strings[2]);
			labels[2].setTextColor(greenColor);
			labels[2].setBackgroundResource(greenBorder);
		}else{
			icons[2].setImageResource(icon_month_off);
			labels[2].setText(strings[3]);
			labels[2].setTextColor(blackColor);
			labels[2].setBackgroundResource(grayBorder);
		}
		// Parsing happens after the views are updated, so a non-integer price such as "9.9" throws
		// after the labels have already changed.
		freeType[0] = Integer.parseInt(picPrice);
		freeType[1] = Integer.parseInt(phonePrice);
		freeType[2] = Integer.parseInt(monthPrice);
	}
	
	/**
	 * Only the month label text is replaced; its icon, colours, opened flag and freeType stay as
	 * setOpened left them.
	 */
	public void setMonthFee(String money){
		labels[2].setText(money);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks that arrive before setOpened report false and 0 for that slot.
		switch (v.getId()) {
		case R.id.btn1:
			if(listener!=null)
				listener.onSelected(0,opened[0],freeType[0]);
			break;
		case R.id.btn2:
			if(listener!=null)
				listener.onSelected(1,opened[1],freeType[1]);
			break;
		case R.id.btn3:
			if(listener!=null)
				listener.onSelected(2,opened[2],freeType[2]);
			break;
			
		}
	}
	
	
	public interface OnSelectedListener{
		/**
		 * selected carries the opened flag, and type carries the parsed price: 0 for not opened,
		 * -1 for free, otherwise the amount.
		 */
		public void onSelected(int position,boolean selected,int type);
	}
	
	private OnSelectedListener listener;
}
