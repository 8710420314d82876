/*
 * Popup activity in one of three modes picked by the KEY extra: service offer, amount picker for
 * thanks payment, or tell confirmation. onCreate shows the matching layout, fills its texts from
 * the "data" bundle and loads the head image named by the IMAGE extra. Each mode's button returns
 * RESULT_OK with its own extra: "need" from requestServiceAccess, the chosen amount index, or
 * nothing. A touch that no view handles closes the window with the default cancelled result.
 */
package cn.GalviRia.ART.ui.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.ui.BaseActivity;
import cn.GalviRia.ART.utils.HttpRequestUtil;
import cn.GalviRia.ART.utils.UIHelper;

import com.squareup.picasso.Picasso;

import org.kymjs.kjframe.http.HttpParams;

import the.mythss.library.widget.CircleImageView;

public class JiehuoPopupWindow extends BaseActivity
{
	public static final int SERV_PIC = 11;
	public static final int SERV_PHONE = 12;
	public static final int SERV_MONTH = 13;
	
	/**
	 * Values of the KEY extra; onCreate shows one layout per value.
	 */
	public static final int WINDOW_SERV = 1;
	public static final int WINDOW_PAY = 2;
	public static final int WINDOW_TELL = 3;
	public static final String KEY = "popup_window_key";
	public static final String SERV_KIND = "SERV";
	public static final String IMAGE = "image_head";
	public static final String PAY_ACCOUNT = "pay_num";
	@Bind(R.id.layout_jiehuo_serv)
	LinearLayout layout_serv;
	@Bind(R.id.layout_pay_thanks)
	LinearLayout layout_pay;
	@Bind(R.id.layout_tell)
	LinearLayout layout_tell;
	@Bind(R.id.serv_name)
	TextView txtServName;
	@Bind(R.id.serv_desc)
	TextView txtServDesc;
	@Bind(R.id.serv_price)
	TextView txtServPrice;
	@Bind(R.id.serv_button)
	Button btnServ;
	@Bind(R.id.pay_name)
	TextView txtPayName;
	@Bind(R.id.tell_name)
	TextView txtTellName;
	@Bind(R.id.tell_agent)
	TextView txtTellAgency;
	@Bind(R.id.head_image)
	CircleImageView headImage;


	/**
	 * Index of the chosen amount button, 0 to 3; it stays -1 until one is tapped, and payClick
	 * rejects -1 with a toast.
	 */
	private int payItem = -1;
	String tid;
	/**
	 * Stays -1 until the qualification reply arrives; onPrevious disables the button and onSuccess
	 * enables it again.
	 */
	int servNeedToPay = -1;   // 1需要，0不需要
	
	@
		Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.window_jiehuo);
		ButterKnife.bind(this);
		// The extras and the "data" bundle are read without checks, and the pay and service modes
		// dereference the bundle, so callers must supply it for those modes. A KEY value matching
		// no case shows no layout.
		int windowType = getIntent().getExtras().getInt(KEY);
		String head = getIntent().getStringExtra(IMAGE);
		Bundle bundle = getIntent().getExtras().getBundle("data");
		switch (windowType)
		{
			case WINDOW_PAY:
				txtPayName.setText(bundle.getString("info"));
				layout_pay.setVisibility(View.VISIBLE);
				break;
			case WINDOW_TELL:
				layout_tell.setVisibility(View.VISIBLE);
				break;
			case WINDOW_SERV:
				layout_serv.setVisibility(View.VISIBLE);
				txtServName.setText(bundle.getString("title"));
				txtServDesc.setText(bundle.getString("desc"));
				txtServPrice.setText(bundle.getString("pay"));
				btnServ.setText(bundle.getString("button"));
				tid = bundle.getString("tid");
				requestServiceAccess(bundle.getString("serv"));
				break;
		}
		// The head extra is appended to a fixed path after an "r-" prefix; the image loads in
		// every mode.
		Picasso.with(this).load("http://www.art-app.example/static/teacher-pic/r-" + head).into(headImage);
	}
	
	@OnClick(R.id.serv_button)
	void servClick()
	{
		Intent data = new Intent();
		data.putExtra("need",servNeedToPay);
		setResult(RESULT_OK, data);
		finish();
	}
	
	@OnClick(R.id.pay_button)
	void payClick()
	{
		// No amount chosen yet, so the window stays open.
		if (payItem < 0)
		{
			UIHelper.toast(mContext, "请选择支付金额");
			return;
		}
		Intent data = new Intent();
		data.putExtra(PAY_ACCOUNT, payItem);
		setResult(RESULT_OK, data);
		finish();
	}
	
	@OnClick(R.id.tell_button)
	void tellClick()
	{
		setResult(RESULT_OK);
		finish();
	}
	@OnClick(R.id.pay_rbt1)
	void onRbt1()
	{
		payItem = 0;
	}

	@OnClick(R.id.pay_rbt2)
	void onRbt2()
	{
		payItem = 1;
	}

	@OnClick(R.id.pay_rbt3)
	void onRbt3()
	{
		payItem = 2;
	}

	@OnClick(R.id.pay_rbt4)
	void onRbt4()
	{
		payItem = 3;
	}
	@
		Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Reached for touches no child view consumed, such as taps on the background; finishing
		// without setResult returns RESULT_CANCELED.
		finish();
		return true;
	}

	void requestServiceAccess(final String service) {
		HttpParams params = new HttpParams();
		params.put("token", UserStatus.getToken(this));
		params.put("type", service);
		params.put("tid", tid);
		new HttpRequestUtil("https://www.art-app.example/progapp/api/disabuse/has_qualification.php",params)
		{
			@
				Override
			protected void onPrevious()
			{
				super.onPrevious();btnServ.setEnabled(false);
			}
			@
				Override
			protected void onSuccess(String data)
			{
				super.onSuccess(data);btnServ.setEnabled(true);
				// Exactly "0" sets 1, which the field comment reads as payment needed; any other
				// reply sets 0, so a reply of "1" sends need=0.
				if (!data.equals("0"))
				{
					servNeedToPay = 0;
				}
				else
				{
					servNeedToPay = 1;
				}
			}
		};
	}
}
