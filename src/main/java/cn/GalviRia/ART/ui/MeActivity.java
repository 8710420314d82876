/*
 * Profile screen that shows the cached User from UserStatus at once, then refreshes it from the
 * server. Every edit path ends in answered: the nickname dialog, the three single-choice rows and
 * the head picture upload. On success answered fetches the profile again, and getUserData stores
 * the reply through UserStatus before showUser redraws. Each save sends all four values together,
 * taking the unchanged ones from the cached user through fields. The head picture passes through
 * two chained activity results, pick then clip, before an UploadTask runs on its own thread.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.entity.ModelList;
import cn.GalviRia.ART.entity.User;
import cn.GalviRia.ART.service.UploadTask;
import cn.GalviRia.ART.utils.NetConnection;
import cn.GalviRia.ART.utils.Utility;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

import org.fireking.app.imagelib.entity.ImageBean;
import org.fireking.app.imagelib.widget.PicSelectActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

import the.mythss.library.widget.TitleBar;

/**
 * 个人资料页：头像、昵称、性别、省份、类别。
 * 登录成功后（LOGIN_TYPE 1普通登录，2第一次登录）或从"我"页进入，每次进入都从服务器刷新资料。
 * 点击头像选一张图片并裁剪，上传（upload_headpic.php）后刷新资料；点击昵称、性别、省份、类别一行修改，
 * 四项一起保存（update_info.php）后刷新资料。
 */
public class MeActivity extends Activity {
	/**
	 * Request codes that tell onActivityResult which of the two chained screens has returned.
	 */
	private static final int REQUEST_PICK = 1;
	private static final int REQUEST_CLIP = 2;
	private ImageView imgHead;
	private TextView txtNickname, txtSex, txtProvince, txtClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		PushAgent.getInstance(this).onAppStart();
		TitleBar titleBar = (TitleBar) findViewById(R.id.me_titlebar);
		titleBar.setTitleText("个人资料");
		titleBar.setLeftClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imgHead = (ImageView) findViewById(R.id.me_head);
		txtNickname = (TextView) findViewById(R.id.me_nickname);
		txtSex = (TextView) findViewById(R.id.me_sex);
		txtProvince = (TextView) findViewById(R.id.me_province);
		txtClass = (TextView) findViewById(R.id.me_class);
		imgHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MeActivity.this, PicSelectActivity.class);
				// Asks the picker for one image; only the first image returned is used.
				intent.putExtra("num", 1);
				startActivityForResult(intent, REQUEST_PICK);
			}
		});
		txtNickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final EditText edit = new EditText(MeActivity.this);
				edit.setText(txtNickname.getText());
				new AlertDialog.Builder(MeActivity.this).setTitle("昵称").setView(edit).setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The typed nickname is trimmed before saving, while sex, province
								// and class are taken unchanged from the cached user.
								save(edit.getText().toString().trim(), fields());
							}
						}).show();
			}
		});
		// Field indexes 0, 1 and 2 match the array order from fields and the sex, province and
		// class parameters of save. The sex names are ordered so that index 0 is 女 and 1 is 男,
		// matching showUser.
		choose(txtSex, 0, new String[] { "女", "男" });
		choose(txtProvince, 1, ModelList.getInstance().getCityList());
		choose(txtClass, 2, ModelList.getInstance().getTypeList());
		UserStatus.getInstance(this);
		// 从登录页过来说明刚刚登录成功
		if (getIntent().getIntExtra("LOGIN_TYPE", 0) > 0)
			UserStatus.setIsLogin(true);
		// Draws the cached profile first so the screen is filled before the network reply arrives;
		// getUserData redraws it then.
		showUser();
		getUserData();
	}

	private void showUser() {
		User user = UserStatus.getInstance(this).getUser();
		// With no cached user yet, the layout's defaults stay until getUserData fills them.
		if (user == null)
			return;
		new KJBitmap(AppConfig.getBitmapConfigDefault()).displayLoadAndErrorBitmap(imgHead,
				"http://www.service.example/static/user-headpic/r-" + user.getPicture(),
				R.drawable.head_img, R.drawable.head_img);
		txtNickname.setText(user.getNickname());
		// A sex of 1 shows 男, 0 shows 女, and any other value shows 未填写.
		txtSex.setText("性别：" + (user.getSex() == 1 ? "男" : (user.getSex() == 0 ? "女" : "未填写")));
		txtProvince.setText("省份：" + nameAt(ModelList.getInstance().getCityList(), user.getProvince()));
		txtClass.setText("类别：" + nameAt(ModelList.getInstance().getTypeList(), user.getUclass()));
	}

	private static String nameAt(String[] names, int index) {
		// Out-of-range codes show 未填写 instead of throwing; for example, -1 or 40 against the 34
		// provinces.
		return index >= 0 && index < names.length ? names[index] : "未填写";
	}

	/** 性别、省份、类别的当前值 */
	private int[] fields() {
		User user = UserStatus.getInstance(this).getUser();
		// Returns a fresh array on each call, so the choice dialog can change one slot without
		// touching the cached user.
		return new int[] { user.getSex(), user.getProvince(), user.getUclass() };
	}

	/** 点击row弹出单选列表，选中后把第field项改为所选序号并保存 */
	private void choose(TextView row, final int field, final String[] names) {
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final int[] values = fields();
				// Preselects the current value when it is below the array length; a larger value
				// gives -1, meaning no item is preselected.
				new AlertDialog.Builder(MeActivity.this).setSingleChoiceItems(names, values[field] < names.length ? values[field] : -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Dismisses on the first tap, so a single tap both selects and
								// saves.
								dialog.dismiss();
								values[field] = which;
								// Uses the nickname as displayed, without trimming, which is
								// whatever showUser last drew.
								save(txtNickname.getText().toString(), values);
							}
						}).show();
			}
		});
	}

	private void save(String nickname, int[] values) {
		// An empty nickname stops here, before any request is sent.
		if (nickname.length() == 0) {
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		new NetConnection("https://www.app-server.example/progapp/api/user/update_info.php", NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {
			@Override
			public void onSuccess(String t) {
				try {
					// A reply that is not JSON or lacks ok is only logged, and the user sees no
					// message.
					answered(new JSONObject(t).getInt("ok"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				// A network failure goes to the default branch as code 0.
				answered(0);
			}
		}, "token", UserStatus.getToken(this), "nickname", nickname, "sex", String.valueOf(values[0]),
				"province", String.valueOf(values[1]), "class", String.valueOf(values[2]));
	}

	/** 保存或上传的结果：1 成功，刷新资料；13 登录过期，去登录；其它 网络错误 */
	private void answered(int ok) {
		// UploadTask codes also arrive here: -1, -2 and HTTP statuses fall to the default message,
		// while an upload reply with ok 13 also leads to the login screen.
		switch (ok) {
		case 1:
			getUserData();
			break;
		case 13:
			UserStatus.getInstance(this).setIsLogin(false);
			startActivity(new Intent(this, LoginActivity.class));
			break;
		default:
			Toast.makeText(this, "哎呀~好像连不上网了", Toast.LENGTH_LONG).show();
			break;
		}
	}

	private void getUserData() {
		new NetConnection("https://www.app-server.example/progapp/api/user/getinfo.php", NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject json = new JSONObject(t);
					// Saves the values through UserStatus first, then showUser reads them back.
					// The JSON key class fills uclass.
					UserStatus.setUser(MeActivity.this, json.getString("nickname"), json.getInt("sex"),
							json.getInt("province"), json.getString("picture"), json.getInt("class"));
					showUser();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, "token", UserStatus.getToken(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results from either screen are ignored.
		if (resultCode != RESULT_OK || data == null)
			return;
		if (requestCode == REQUEST_PICK) {
			List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
			if (images != null && images.size() > 0) {
				Intent intent = new Intent(this, ClipActivity.class);
				// Only the first picked image's path is passed on to the clip screen.
				intent.putExtra("path", images.get(0).path);
				startActivityForResult(intent, REQUEST_CLIP);
			}
		} else if (requestCode == REQUEST_CLIP) {
			// Runs the upload on a new thread; UploadTask posts its callback to the main thread,
			// so answered can show toasts and start activities.
			new Thread(new UploadTask(data.getStringExtra("path"), "https://www.app-server.example/progapp/api/user/upload_headpic.php",
					UserStatus.getToken(this), "headpic", null, new Utility.UCallback() {
						@Override
						public void onSuccess() {
							answered(1);
						}

						@Override
						public void onfail(int code, String msg) {
							answered(code);
						}
					})).start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start and end calls in onResume and onPause bracket the time this screen is
		// visible for the analytics agent.
		MobclickAgent.onPageStart("MeScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MeScreen");
		MobclickAgent.onPause(this);
	}
}
