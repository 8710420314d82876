/*
 * Shows one phone consultation: the order id and a numeric state come from intent extras, the
 * state sets the labels on the title bar and button, and a server request fills in the teacher and
 * order details. States 4 and 5 make the right title button request an evaluation, and state 6
 * makes it open a thanks popup with request code 139. For states 4 to 6 the main button opens the
 * teacher's detail page. onActivityResult turns the chosen thanks amount into a payment screen.
 * tid, teaName and picture are set only after the info request succeeds.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.utils.HttpRequestUtil;
import cn.GalviRia.ART.utils.UIHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.StringUtils;

import the.mythss.library.widget.CircleImageView;
import the.mythss.library.widget.TitleBar;

public class JiehuoPhoneActivity extends BaseActivity {

	@Bind(R.id.titlebar) TitleBar titleBar;

	//头像
	@Bind(R.id.head) CircleImageView headImage;
	//老师姓名
	@Bind(R.id.teacher_name) TextView teacherName;
	//价格
	@Bind(R.id.teacher_price) TextView teacherPrice;
	//电话
	@Bind(R.id.text2) TextView txtPhone;
	//时间
	@Bind(R.id.text4) TextView txtServTime;
	//总价
	@Bind(R.id.wholePrice) TextView txtWholePrice;
	@Bind(R.id.textLast) TextView txtDeclare;
	@Bind(R.id.button) Button button;

	/**
	 * id comes from the intent; tid, teaName and picture stay null until initData's response sets
	 * them.
	 */
	String tid, id, teaName, picture;
	/**
	 * Parsed from the "state" extra string; a value that is not a number makes parseInt throw.
	 */
	int state;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jiehuo_phone);
		ButterKnife.bind(this);

		initView();
		initData();
	}

	private void initView(){
		titleBar.setTitleText("电话解惑");
		titleBar.setLeftClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The intent needs extras with "id" and "state" stored as strings.
		id = getIntent().getExtras().getString("id");
		state = Integer.parseInt(getIntent().getExtras().getString("state"));

		// States 1 and 3 change only the button text; any other value leaves the layout defaults.
		// For example, state 6 sets the right button to "谢礼".
		switch (state){
			case 1:
			case 3:
				button.setText("客服正在协调中，请耐心等待");
				break;
			case 4:
			case 5:
				titleBar.setRightButtonText("评价");
				button.setText("定向请他为我解惑");
				break;
			case 6:
				titleBar.setRightButtonText("谢礼");
				button.setText("定向请他为我解惑");
				break;
			default: break;
		}

		titleBar.setRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(state == 4 || state == 5){
					// tid and id are both passed to StringUtils.isEmpty; tid stays null until the
					// info response sets it.
					if(!StringUtils.isEmpty(tid, id)){
						UIHelper.requestEstimate((Activity) mContext, tid, id, "2");
					}
				} else if(state == 6){ //感恩
					Bundle data = new Bundle();
					data.putString("info", "我要答谢" + teaName);
					// 139 is the request code that onActivityResult matches for this popup's
					// result.
					UIHelper.requestPopupForThanks(mContext, picture, 139, data);
				}
			}
		});

	}

	private void initData(){
		HttpParams params = new HttpParams();
		params.put("token", UserStatus.getToken(getApplicationContext()));
		params.put("type", "phone");
		params.put("id", id);

		new HttpRequestUtil("https://www.artapp.example/progapp/api/disabuse/phone_pt_info.php", params) {
			@Override
			protected void onSuccess(String data) {
				super.onSuccess(data);
				Gson gson = new Gson();
				// Every key read below must be in the JSON object, since toString is called on
				// each value. Gson puts JSON numbers in this map as Double, so a numeric 30 would
				// show as "30.0".
				Map<String, Object> map = gson.fromJson(data, new TypeToken<Map<String, Object>>(){}.getType());
				teaName = map.get("teacher_name").toString();

				picture = map.get("TeacherPicture").toString();

				teacherName.setText(teaName);
				txtPhone.setText(map.get("user_answer_phone").toString());
				teacherPrice.setText(map.get("UnitCost").toString());
				// The head image URL is a fixed prefix plus "r-" followed by the picture name from
				// the response.
				Picasso.with(getApplicationContext()).load("http://www.artapp.example/static/teacher-pic/r-" + picture).into(headImage);
				txtServTime.setText(map.get("call_time").toString());
				txtWholePrice.setText("共需 " + map.get("expenses").toString());
				txtDeclare.setText(map.get("instructions").toString());

				tid = map.get("tid").toString();
			}
			@Override
			protected void onFail() {
				super.onFail();

			}
		};
	}


	@OnClick(R.id.button)
	void onclick(){
		// In other states the button does nothing, and the screen stays open.
		if(state == 4 || state == 5 || state == 6){
			Intent intent = new Intent(this, JiehuoTeacherDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("tid", tid);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with request code 139 is handled; data must then carry extras with
		// "pay_num".
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode){
				case 139:
					int pay = data.getExtras().getInt("pay_num");
					String count = "";
					// Maps the popup index to an amount: 0 to 1, 1 to 6, 2 to 12, 3 to 30. For
					// example, pay 2 gives count "12元" and gift_type "2". Any other index leaves
					// count empty, so only "元" is sent.
					switch (pay){
						case 0: count = "1"; break;
						case 1: count = "6"; break;
						case 2: count = "12"; break;
						case 3: count = "30"; break;
					}
					Bundle bundle = new Bundle();
					bundle.putString("name", teaName);
					bundle.putString("count", count + "元");
					bundle.putString("type", "gift");
					bundle.putString("tid", tid);
					bundle.putString("gift_type", String.valueOf(pay));
					Intent intent = new Intent(this, PayServActivity.class);
					// These extras are put directly on the intent, not nested under "bundle" as
					// for the teacher detail page.
					intent.putExtras(bundle);
					startActivity(intent);
					break;
			};

		};
	}
}
