package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.entity.ModelList;
import cn.GalviRia.ART.entity.User;
import cn.GalviRia.ART.utils.NetConnection;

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
 * 点击头像选一张图片并裁剪，裁剪结果只在本页显示（代码中没有头像上传接口）。
 */
public class MeActivity extends Activity {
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
				intent.putExtra("num", 1);
				startActivityForResult(intent, REQUEST_PICK);
			}
		});
		UserStatus.getInstance(this);
		// 从登录页过来说明刚刚登录成功
		if (getIntent().getIntExtra("LOGIN_TYPE", 0) > 0)
			UserStatus.setIsLogin(true);
		showUser();
		getUserData();
	}

	private void showUser() {
		User user = UserStatus.getInstance(this).getUser();
		if (user == null)
			return;
		new KJBitmap(AppConfig.getBitmapConfigDefault()).displayLoadAndErrorBitmap(imgHead,
				"http://www.service.example/static/user-headpic/r-" + user.getPicture(),
				R.drawable.head_img, R.drawable.head_img);
		txtNickname.setText(user.getNickname());
		txtSex.setText("性别：" + (user.getSex() == 1 ? "男" : (user.getSex() == 0 ? "女" : "未填写")));
		txtProvince.setText("省份：" + nameAt(ModelList.getInstance().getCityList(), user.getProvince()));
		txtClass.setText("类别：" + nameAt(ModelList.getInstance().getTypeList(), user.getUclass()));
	}

	private static String nameAt(String[] names, int index) {
		return index >= 0 && index < names.length ? names[index] : "未填写";
	}

	private void getUserData() {
		new NetConnection("http://www.app-server.example/progapp/api/user/getinfo.php", NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject json = new JSONObject(t);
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
		if (resultCode != RESULT_OK || data == null)
			return;
		if (requestCode == REQUEST_PICK) {
			List<ImageBean> images = (List<ImageBean>) data.getSerializableExtra("images");
			if (images != null && images.size() > 0) {
				Intent intent = new Intent(this, ClipActivity.class);
				intent.putExtra("path", images.get(0).path);
				startActivityForResult(intent, REQUEST_CLIP);
			}
		} else if (requestCode == REQUEST_CLIP) {
			imgHead.setImageBitmap(BitmapFactory.decodeFile(data.getStringExtra("path")));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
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
