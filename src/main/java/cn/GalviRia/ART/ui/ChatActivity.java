/*
 * Hosts a chat fragment chosen from Intent extras: a window-bound chat (11, ChatFragment, t_type
 * "1") or a single chat (12, SingleChatFragment, t_type "3"). The STATE_CHAT extra decides the
 * right title button: evaluate, thanks, or none. It also decides whether a bottom button replaces
 * text input; that button opens the teacher's detail page. Teacher id, name and picture come from
 * extras, from ChatFragment's onTeacherIn callback, or from one of two requests. judgeMethod,
 * thanksMethod and payThanks then use them. Results from the evaluation screen and the thanks
 * popup return through onActivityResult.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.ui.fragment.ChatFragment;
import cn.GalviRia.ART.ui.fragment.SingleChatFragment;
import cn.GalviRia.ART.utils.HttpRequestUtil;
import cn.GalviRia.ART.utils.UIHelper;

import com.easemob.easeui.ui.EaseBaseActivity;
import com.easemob.easeui.ui.EaseChatFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.StringUtils;

import the.mythss.library.widget.TitleBar;

public class ChatActivity extends EaseBaseActivity implements ChatFragment.OnTeacherInListener {
	// 聊天类型：窗口绑定聊天
	public static final int WINDOW_BOUND_CHAT = 11;
	// 单聊
	public static final int SINGLE_CHAT = 12;
	private Activity activity = this;
	int type;
	String t_type; // 1 表示窗口绑定聊天，3表示单聊
	TitleBar titleBar;
	TextView btnBottom;
	// 窗口状态
	int state;
	String tid, pid;

	String toChatUsername;
	EaseChatFragment toFragment;
	private int mContainer = R.id.chat_container;
	String teacherName = "";
	String teacherPicture = "";

	boolean isDirect = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// The Intent must carry extras, or getExtras() returns null and every read here throws. A
		// missing TYPE_CHAT defaults to the window-bound chat, and a missing STATE_CHAT to 0.
		type = getIntent().getExtras().getInt("TYPE_CHAT", WINDOW_BOUND_CHAT);
		state = getIntent().getExtras().getInt("STATE_CHAT");
		pid = getIntent().getExtras().getString("pid");
		tid = getIntent().getExtras().getString("tid", null);
		teacherName = getIntent().getExtras().getString("teacher_name", null);
		isDirect = getIntent().getExtras().getBoolean("direct",false);
		initView();
		// TYPE_CHAT must be 11 or 12. Any other value leaves toFragment null, and setArguments
		// below then throws.
		if (type == WINDOW_BOUND_CHAT) {
			toFragment = new ChatFragment();
			((ChatFragment) toFragment).addTeacherListener(this);
			t_type = "1";
		} else if (type == SINGLE_CHAT) {
			toFragment = new SingleChatFragment();
			t_type = "3";
			System.out.println("tid->"+tid+"  pid->"+pid);
		}
		// States 1 and 3 show "评价" only for window-bound chats. States 4 and 6 show "谢礼" and the
		// bottom button. State 5 shows "评价" and the bottom button. State 110 blanks the right
		// button. Any other state leaves the title bar as initView set it.
		switch (state) {
		case 1:
		case 3:
			if(type != SINGLE_CHAT){
				titleBar.setRightClick(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						judgeMethod();
					}
				});
				titleBar.setRightButtonText("评价");
			}else{
				titleBar.setRightButtonText("");
			}
			
			break;
		case 4:
		case 6:
			titleBar.setRightClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					thanksMethod();

				}
			});
			// disableTextInput tags the bottom button with tid as it stands now. getTeacherID may
			// later overwrite that tag when its reply arrives.
			disableTextInput();
			titleBar.setRightButtonText("谢礼");
			break;
		case 5:
			titleBar.setRightClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					judgeMethod();
				}
			});
			titleBar.setRightButtonText("评价");
			disableTextInput();
			break;
		case 110:
			titleBar.setRightButtonText("");
			break;
		default:
			break;
		}
		
		// This runs before either request answers, so only a teacher_name passed in the extras can
		// reach the title.
		putTeacherName();
		// A window-bound chat looks its teacher up by problem id unless "direct" is set. A direct
		// chat looks the teacher up by the tid from the extras instead.
		if (type == WINDOW_BOUND_CHAT&&!isDirect) {
			getTeacherID();
		}
		if(isDirect){
			getTeacherInfo();
		}
		toChatUsername = getIntent().getExtras().getString("userId");
		// All the extras, including userId, are forwarded to the fragment as its arguments before
		// it is added to the container.
		toFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(mContainer, toFragment).commit();
	}

	private void initView() {
		titleBar = (TitleBar) findViewById(R.id.chat_titlebar);
		titleBar.setBackgroundColor(getResources().getColor(R.color.color_main_chosed));
		titleBar.setLeftButtonIcon(R.drawable.icon_back_button);
		titleBar.setTitleText(getString(R.string.question_detail));
		titleBar.setLeftClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChatActivity.this.finish();
			}
		});
		btnBottom = (TextView) findViewById(R.id.chat_bottom_button);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 保证只有一个聊天页面
		finish();
		// Calling finish first means the new Intent builds a fresh screen for its own conversation
		// instead of reusing this one's fragment and teacher fields.
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so whether the screen closes is up to the fragment.
		toFragment.onBackPressed();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void disableTextInput() {
		btnBottom.setVisibility(View.VISIBLE);
		btnBottom.setTag(tid);
		btnBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String tid = "";
				// An untagged button sends an empty tid, because the local default is "".
				if (v.getTag() != null) {
					tid = (String) v.getTag();
				}
				Intent intent = new Intent(activity, JiehuoTeacherDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("tid", tid);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
				finish();
			}
		});
	}

	private void getTeacherID() {
		HttpParams params = new HttpParams();
		params.put("token", UserStatus.getInstance(this).getToken(this));
		params.put("pid", pid);
		new HttpRequestUtil("https://www.app.example/progapp/api/disabuse/problem_im_info.php", params) {
			@Override
			protected void onSuccess(String data) {
				super.onSuccess(data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					// A reply without "tid" leaves tid, name and picture unchanged. If "tid" is
					// present but "teacher_info" is missing, tid is already updated when the
					// JSONException is caught, but the name, picture and button tag are not.
					if (jsonObject.has("tid")) {
						tid = jsonObject.getString("tid");
						JSONObject teacherObject = jsonObject.getJSONObject("teacher_info");
						teacherName = teacherObject.getString("name");
						teacherPicture = teacherObject.getString("picture");
						btnBottom.setTag(tid);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	void getTeacherInfo() {
		HttpParams params = new HttpParams();
		params.put("token", UserStatus.getInstance(this).getToken(this));
		params.put("tid", tid);
		new HttpRequestUtil("https://www.app.example/progapp/api/disabuse/get_teacher_info.php", params) {
			@Override
			protected void onSuccess(String data) {
				super.onSuccess(data);
				Gson gson = new Gson();
				Map<String, Object> map = gson.fromJson(data, new TypeToken<Map<String, Object>>() {
				}.getType());
				// A reply missing "name" or "picture" makes map.get return null, and toString then
				// throws.
				teacherName = map.get("name").toString();
				teacherPicture = map.get("picture").toString();
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored. Only RESULT_OK is handled.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case JiehuoEstimateActivity.ESTIMATE:
				// 评价返回
				titleBar.setRightButtonText("谢礼").setRightClick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						thanksMethod();
					}
				});
				disableTextInput();
				break;
			// 139 is the request code thanksMethod passes to the thanks popup. The result's extras
			// must contain "pay_num".
			case 139:
				payThanks(data.getExtras().getInt("pay_num"));
				break;
			default:
				break;
			}
		}
	}

	private void thanksMethod() {
		// The popup opens only when tid and pid pass the isEmpty check. The chosen amount comes
		// back through onActivityResult under request code 139.
		if (StringUtils.isEmpty(tid, pid)) {
			UIHelper.toast(this, "还没有老师加入");
		} else {
			Bundle data = new Bundle();
			data.putString("info", "我要答谢" + teacherName);
			UIHelper.requestPopupForThanks(this, teacherPicture, 139, data);
		}
	}

	private void judgeMethod() {
		// Evaluation also needs t_type, which stays unset when TYPE_CHAT is neither 11 nor 12.
		if (StringUtils.isEmpty(tid, pid, t_type)) {
			UIHelper.toast(this, "还没有老师加入");
		} else {
			UIHelper.requestEstimate(this, tid, pid, t_type);
		}
	}

	@Override
	public void onTeacherIn(String tid) {
		// A teacher joining through ChatFragment overrides any tid from the extras or requests.
		// The bottom button's tag is not updated here.
		this.tid = tid;
	}

	@Override
	public void onNoPermission() {
		// The dialog's only action closes the chat screen.
		UIHelper.alertDialog(this, "提示", "抱歉，该提问未通过审核", "了解", null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		}, null, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		toFragment = null;
	}

	private void payThanks(int pay) {
		String count = "";
		// The popup index maps to an amount: 2 becomes "12" and then "12元". Any other index leaves
		// count empty, giving just "元". gift_type still carries the raw index.
		switch (pay) {
		case 0:
			count = "1";
			break;
		case 1:
			count = "6";
			break;
		case 2:
			count = "12";
			break;
		case 3:
			count = "30";
			break;
		default:
			break;
		}
		Bundle mBundle = new Bundle();
		mBundle.putString("name", teacherName);
		mBundle.putString("count", count + "元");
		mBundle.putString("type", "gift");
		mBundle.putString("tid", tid);
		mBundle.putString("gift_type", String.valueOf(pay));
		Intent intent = new Intent(this, PayServActivity.class);
		intent.putExtras(mBundle);
		startActivity(intent);
	}
	
	void putTeacherName(){
		// The title shows the teacher's name only in single chats, and only when a non-empty name
		// is already known.
		if(!TextUtils.isEmpty(teacherName)&&type == SINGLE_CHAT){
			titleBar.setTitleText(teacherName);
		}
	}
}
