/*
 * Collects a user's details for booking the class whose id and name come in the launching Intent,
 * and posts them to the booking API. A local KJDB table holds one ReserveSubmit row under id 1,
 * which fillData uses to prefill the form and submit saves or updates after a successful booking.
 * The gender radio listener keeps the gender field in step with the form, and submit validates the
 * fields before sending. The screen closes after any response that parses as JSON, and stays open
 * on network failure so the user can retry.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.entity.ReserveSubmit;
import cn.GalviRia.ART.utils.NetConnection;
import cn.GalviRia.ART.utils.Utility;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJDB;

public class ReserveInfoActivity extends Activity {
	private RadioGroup mRgGender;
	private RadioButton mRbtMale;
	private RadioButton mRbtFemale;
	private EditText mName;
	private EditText mSchool;
	private EditText mEmail;
	private EditText mGrade;
	private EditText mPhone;
	private EditText mQQ;
	private EditText mNote;
	private Button mButtonSubmit;
	private TextView mClassName;
	/**
	 * 1 for male and 0 for female, set by the radio listener; it starts at 0 until a button is
	 * checked.
	 */
	private int gender;
	/**
	 * Class id from the Intent extra "id", sent to the server as "ogcid".
	 */
	private String id;
	private String className;
	private String name;
	private String school;
	private String email;
	private String grade;
	private String phone;
	private String qq;
	private String note;
	/**
	 * Local database holding the single saved ReserveSubmit row used to prefill the form.
	 */
	private KJDB db;

	// 标题
	private TextView mTitle;
	// 标题
	private LinearLayout mINVISIBLE, mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_info);
		PushAgent.getInstance(this).onAppStart();
		id = getIntent().getStringExtra("id");
		className = getIntent().getStringExtra("name");
		db = KJDB.create(this);
		initView();
		initListener();
		fillData();
	}

	private void fillData() {
		// Only one row is kept, always under id 1, so this restores the last successfully
		// submitted details; the note field is not restored.
		if (db.findById(1, ReserveSubmit.class) != null) {
			ReserveSubmit reserveSubmit = db
					.findById(1, ReserveSubmit.class);
			mName.setText(reserveSubmit.getName());
			// A stored gender of "1" checks the male button and any other value checks the female
			// one, which also fires the listener and sets the gender field.
			if (reserveSubmit.getGender().equals("1")) {
				mRbtMale.setChecked(true);
			} else {
				mRbtFemale.setChecked(true);
			}
			mSchool.setText(reserveSubmit.getSchool());
			mGrade.setText(reserveSubmit.getGrade());
			mPhone.setText(reserveSubmit.getPhone());
			mQQ.setText(reserveSubmit.getQq());
			mEmail.setText(reserveSubmit.getEmail());
		}
	}

	private void initListener() {
		mRgGender
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						if (checkId == mRbtMale.getId()) {
							gender = 1; // male 1
						} else if (checkId == mRbtFemale.getId()) {
							gender = 0; // female 0
						}
					}
				});
		mButtonSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void initView() {
		mRgGender = (RadioGroup) findViewById(R.id.revinfo_group_gender);
		mRbtMale = (RadioButton) findViewById(R.id.revinfo_rbt_male);
		mRbtFemale = (RadioButton) findViewById(R.id.revinfo_rbt_female);
		mName = (EditText) findViewById(R.id.revinfo_name);
		mSchool = (EditText) findViewById(R.id.revinfo_school);
		mEmail = (EditText) findViewById(R.id.revinfo_email);
		mGrade = (EditText) findViewById(R.id.revinfo_grade);
		mPhone = (EditText) findViewById(R.id.revinfo_phone);
		mQQ = (EditText) findViewById(R.id.revinfo_qq);
		mButtonSubmit = (Button) findViewById(R.id.revinfo_submit);
		mNote = (EditText) findViewById(R.id.revinfo_note);
		mClassName = (TextView) findViewById(R.id.revinfo_classname);
		mClassName.setText(className);

		mTitle = (TextView) findViewById(R.id.train_title_text);
		mINVISIBLE = (LinearLayout) findViewById(R.id.train_title_city);
		mBack = (LinearLayout) findViewById(R.id.train_title_back_button);
		mTitle.setText("预约信息");
		mINVISIBLE.setVisibility(View.INVISIBLE);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReserveInfoActivity.this.finish();
			}
		});
	}

	/**
	 * Copies each field into members first, because the success callback later saves those same
	 * values to the local database.
	 */
	private void submit() {
		name = mName.getText().toString() == null ? "" : mName.getText()
				.toString();
		school = mSchool.getText().toString() == null ? "" : mSchool.getText()
				.toString();
		grade = mGrade.getText().toString() == null ? "" : mGrade.getText()
				.toString();
		phone = mPhone.getText().toString() == null ? "" : mPhone.getText()
				.toString();
		qq = mQQ.getText().toString() == null ? "" : mQQ.getText().toString();
		email = mEmail.getText().toString() == null ? "" : mEmail.getText()
				.toString();
		note = mNote.getText().toString() == null ? "" : mNote.getText()
				.toString();
		// Name, school, grade and phone are required; a missing one shows the fill-in-all-fields
		// toast and nothing is sent.
		if (Utility.isEmpty(name) || Utility.isEmpty(school)
				|| Utility.isEmpty(gender + "") || Utility.isEmpty(grade)
				|| Utility.isEmpty(phone)) {
			Toast.makeText(ReserveInfoActivity.this, "请将信息填写完整",
					Toast.LENGTH_LONG).show();
		} else if (phone.trim().length() != 11) {
			Toast.makeText(ReserveInfoActivity.this, "手机号码填写有误，请检查",
					Toast.LENGTH_LONG).show();
		} else {
			// 预约操作
			new NetConnection(
					"https://www.app.example/progapp/api/og/submit_book.php",
					NetConnection.HttpMethod.POST,
					new NetConnection.NetCallback() {
						@Override
						public void onSuccess(String response) {
							Log.i("revinfo", response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Each server "ok" code maps to its own toast: 1 means booked, 13
								// means the login timed out, 14 already booked, 15 too many
								// pending bookings and 16 invalid parameters.
								switch (jsonObject.getInt("ok")) {
								case 1:
									Toast.makeText(ReserveInfoActivity.this,
											"预约成功", Toast.LENGTH_LONG).show();
									ReserveSubmit reserveSubmit = new ReserveSubmit();
									reserveSubmit.setId(1);
									reserveSubmit.setName(name);
									reserveSubmit.setSchool(school);
									reserveSubmit.setEmail(email);
									reserveSubmit.setGender(gender + "");
									reserveSubmit.setGrade(grade);
									reserveSubmit.setNote(note);
									reserveSubmit.setPhone(phone);
									reserveSubmit.setQq(qq);
									// Saves the row the first time and updates it afterwards, so
									// the table never holds more than the one entry under id 1.
									if (db.findById(1, ReserveSubmit.class) == null) {
										db.save(reserveSubmit);
									} else {
										db.update(reserveSubmit);
									}
									break;
								case 13:
									Toast.makeText(ReserveInfoActivity.this,
											"登陆超时，请重新登录", Toast.LENGTH_LONG)
											.show();
									UserStatus.getInstance(
											ReserveInfoActivity.this).setIsLogin(
											false);
									startActivity(new Intent(
											ReserveInfoActivity.this,
											LoginActivity.class));
									// Opens the login screen and closes this one; the finish call
									// after the switch runs as well.
									ReserveInfoActivity.this.finish();
									break;
								case 14:
									Toast.makeText(ReserveInfoActivity.this,
											"本课程已预约，请勿重复提交", Toast.LENGTH_LONG)
											.show();
									break;
								case 15:
									Toast.makeText(ReserveInfoActivity.this,
											"正在申请的预约超过上限", Toast.LENGTH_LONG)
											.show();
									break;
								case 16:
									Toast.makeText(ReserveInfoActivity.this,
											"提交参数非法", Toast.LENGTH_LONG) .show();
									break;
								default:
									break;
								}
								// Runs after every parsed "ok" code, including unknown ones, so
								// the screen closes whatever the server answered; a JSONException
								// skips it and leaves the form open.
								ReserveInfoActivity.this.finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure() {
							super.onFailure();
							// No finish here, so the entered data stays on screen for another
							// attempt.
							Toast.makeText(ReserveInfoActivity.this,
									"哎呀~好像连不上网了", Toast.LENGTH_LONG)
									.show();
						}
					}, "token",
					UserStatus.getInstance(ReserveInfoActivity.this).getToken(
							ReserveInfoActivity.this), "ogcid", id, "name",
					name, "sex", gender + "", "school", school, "grade", grade,
					"phone", phone, "qq", qq, "email", email, "note", note);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ReserveInfoScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ReserveInfoScreen");
		MobclickAgent.onPause(this);
	}
}
