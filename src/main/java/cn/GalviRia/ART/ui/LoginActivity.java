/*
 * Drives one screen with three panels: login, registration and password reset. Links switch panels
 * by toggling visibility and replaying a slide-in layout animation. Each submit path reads its
 * fields, checks that they are not empty (and that the phone has 11 characters when asking for a
 * code), then posts to a server endpoint through NetConnection while a non-cancelable
 * ProgressDialog is shown. Passwords travel as an upper-case MD5 hex digest, together with a key
 * hashed from the phone, a fixed salt and that digest. A successful registration or reset goes
 * straight into Login, which stores the returned token, starts the chat login, uploads the push
 * device token and opens MeActivity.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.ChatManager;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.ui.widget.ClearEditText;
import cn.GalviRia.ART.utils.MD5Util;
import cn.GalviRia.ART.utils.NetConnection;
import cn.GalviRia.ART.utils.Utility;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login: 包括登录、注册和忘记密码三部分
 * <p/>
 * Call: GetVerifyCode 提交手机号(注册,忘记密码)并获取验证码
 * <p/>
 * Register 注册
 * <p/>
 * FindBackPass 忘记密码
 * <p/>
 * Login 登录
 */

public class LoginActivity extends Activity {
    /**
     * Kept as a field so anonymous callbacks can hand the Activity to ProgressDialog.show without
     * writing LoginActivity.this.
     */
    private Activity activity = this;
    /**
     * Assigned from the login reply and then written to the save_content preferences; it starts as
     * an empty string, so that is what gets saved if no successful login has happened yet.
     */
    private String token = "";
    /**
     * Milliseconds of the last accepted verify-code request; 0 means none yet, and GetVerifyCode
     * then treats the call as a first send.
     */
    private long checkNow = 0;
    /**
     * Turned true by every failed or rejected code request so the next tap skips the 60-second
     * wait; turned false again only when the server confirms the SMS was sent.
     */
    private Boolean canSendCode = false;
    private Boolean isForget = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before this call, because Android refuses window
        // features once content has been added.
        setContentView(R.layout.activity_login);
        //友盟消息推送相关
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //统计应用启动数据
        mPushAgent.onAppStart();
        // initView fills the view fields that initListener attaches listeners to, so this order is
        // required; reversed, the listener setup would hit null fields.
        initView();
        initListener();
    }


    /**
     * Shared by the login button and the password field's done/enter action. It copies both inputs
     * into userphoneL and userpassL and calls Login only when neither is empty; otherwise it shows
     * a toast and sends nothing.
     */
    private void doClickLogin() {
        //获取用户名和密码
        userpassL = mInputPwd.getText().toString() == null ? "" : mInputPwd.getText().toString();
        userphoneL = mInputUsr.getText().toString() == null ? "" : mInputUsr.getText().toString();
        if (!Utility.isEmpty(userphoneL) && !Utility.isEmpty(userpassL)) {
            Log.i("md5", userphoneL);
            //开始执行登录
            Login(userphoneL, userpassL);
        } else {
            Toast.makeText(this, "手机号或密码不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    private void initListener() {
        //在登录页面输入密码后点击回车可以进行登录操作
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClickLogin();
            }
        });
        mInputPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_DONE covers soft keyboards, and the null check is needed because
                // editor actions can arrive without a KeyEvent. Returning true consumes the action
                // so it is not handled a second time; any other action returns false and keeps the
                // default behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    doClickLogin();
                    return true;
                }
                return false;
            }
        });
        //获取三个页面的点击监听事件
        //1. 注册页面获取验证码
        btnGetcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userphone = mInputMobile.getText().toString() == null ? "" : mInputMobile.getText().toString();
                // Only the length is checked, so any 11-character text such as 12345678901 passes,
                // and 10 or 12 characters show the toast. GetVerifyCode relies on this length when
                // it splits the phone.
                if (userphone.length() != 11) {
                    Toast.makeText(LoginActivity.this, "手机号填写错误", Toast.LENGTH_SHORT).show();
                } else {
                    // The userphone field keeps the number that passed the check; the register
                    // button reads this field rather than the mobile input.
                    userphone = mInputMobile.getText().toString();
                    try {
                        // Type 0 makes GetVerifyCode post to the registration endpoint.
                        GetVerifyCode(userphone, 0);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        //2. 注册页面注册
        btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userpass;
                String code;
                userpass = mInputSignPwd.getText().toString() == null ? "" : mInputSignPwd.getText().toString();
                code = mInputVerify.getText().toString() == null ? "" : mInputVerify.getText().toString();
                // userphone is assigned only by the get-code handler above, so registration uses
                // the number from the last code request even if the mobile field was edited
                // afterwards.
                if (!Utility.isEmpty(userpass) && !Utility.isEmpty(userphone) && !Utility.isEmpty(code)) {
                    Register(userphone, userpass, code);
                } else {
                    Toast.makeText(LoginActivity.this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
                }

            }
        });
        //3. 忘记密码页面获取验证码
        btnGetcodeForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // phoneForget plays the same role for the reset panel that userphone plays for
                // registration.
                phoneForget = mInputMobileForget.getText().toString() == null ? "" : mInputMobileForget.getText().toString();
                if (phoneForget.length() != 11) {
                    Toast.makeText(LoginActivity.this, "手机号填写错误", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Type 1 makes GetVerifyCode post to the forgotten-password endpoint.
                        GetVerifyCode(phoneForget, 1);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //4. 忘记密码页面确定提交
        btnSubmitNewPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userpass;
                String code;
                userpass = mInputPwdForget.getText().toString() == null ? "" : mInputPwdForget.getText().toString();
                code = mInputVerifyForget.getText().toString() == null ? "" : mInputVerifyForget.getText().toString();
                // phoneForget comes from the last reset code request, not from the current text of
                // the mobile field.
                if (!Utility.isEmpty(userpass) && !Utility.isEmpty(phoneForget) && !Utility.isEmpty(code)) {
                    FindBackPass(phoneForget, userpass, code);
                } else {
                    Toast.makeText(LoginActivity.this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //忘记密码 handlers
        turnForget1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the login layer and section and shows the reset ones; setting lacFadein on
                // the layer that is now visible makes its children slide in on the next layout
                // pass.
                mLLogin.setVisibility(View.GONE);
                sectionLogin.setVisibility(View.GONE);
                sectionForget.setVisibility(View.VISIBLE);
                mLForget.setVisibility(View.VISIBLE);
                mLForget.setLayoutAnimation(lacFadein);
            }
        });
        //忘记密码 handlers
        turnForget2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same switch, but from the registration panel to the reset panel.
                mLReg.setVisibility(View.GONE);
                sectionReg.setVisibility(View.GONE);
                sectionForget.setVisibility(View.VISIBLE);
                mLForget.setVisibility(View.VISIBLE);
                mLForget.setLayoutAnimation(lacFadein);
            }
        });
        //注册 handlers
        turnReg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the login panel to the registration panel, with the same slide-in on the
                // registration layer.
                mLLogin.setVisibility(View.GONE);
                sectionLogin.setVisibility(View.GONE);
                sectionReg.setVisibility(View.VISIBLE);
                mLReg.setVisibility(View.VISIBLE);
                mLReg.setLayoutAnimation(lacFadein);
            }
        });
        //登陆 handlers
        turnLogin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from registration to login; the reset panel has no handler here that leads
                // back to login.
                mLReg.setVisibility(View.GONE);
                sectionReg.setVisibility(View.GONE);
                sectionLogin.setVisibility(View.VISIBLE);
                mLLogin.setVisibility(View.VISIBLE);
                mLLogin.setLayoutAnimation(lacFadein);
            }
        });
        // finish closes this screen without logging in, returning to whichever activity started
        // it.
        btnReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回功能
                finish();
            }
        });

    }

    /**
     * The casts must match the widget types in activity_login, or a ClassCastException is thrown
     * at startup. After the lookups, the screen is put in its starting state and the animations
     * are built.
     */
    private void initView() {
        //控件
        mLLogo = (LinearLayout) findViewById(R.id.id_logo);
        //输入框
        mInputUsr = (EditText) findViewById(R.id.input_usr);
        mInputPwd = (EditText) findViewById(R.id.input_pwd);
        mInputMobile = (EditText) findViewById(R.id.input_mobile);
        mInputSignPwd = (ClearEditText) findViewById(R.id.input_sign_pwd);
        mInputVerify = (ClearEditText) findViewById(R.id.input_verify);
        //layer
        mLLogin = (RelativeLayout) findViewById(R.id.loginlayer_login);
        mLReg = (LinearLayout) findViewById(R.id.loginlayer_reg);
        mLForget = (LinearLayout) findViewById(R.id.loginlayer_forgetpass);
        //input in forget
        mInputMobileForget = (EditText) findViewById(R.id.input_mobile_forget);
        mInputPwdForget = (ClearEditText) findViewById(R.id.input_pwd_forget);
        mInputVerifyForget = (ClearEditText) findViewById(R.id.input_verify_forget);
        //button in forget and reg
        btnLogin = (TextView) findViewById(R.id.section_button_login);
        btnGetcode = (TextView) findViewById(R.id.getcode_reg);
        btnGetcodeForget = (TextView) findViewById(R.id.getcode_forget);
        btnReg = (TextView) findViewById(R.id.section_button_reg);
        btnSubmitNewPass = (TextView) findViewById(R.id.section_button_forgetsubmit);
        //页面切换
        turnReg1 = (TextView) findViewById(R.id.turn_sign1);
        turnForget1 = (TextView) findViewById(R.id.turn_forget1);
        turnLogin2 = (TextView) findViewById(R.id.turn_login2);
        turnForget2 = (TextView) findViewById(R.id.turn_forget2);
        //section一般用来规定一块儿有轮廓的版块，通常里面有很多控件
        sectionLogin = (LinearLayout) findViewById(R.id.section_login);
        sectionReg = (LinearLayout) findViewById(R.id.section_reg);
        sectionForget = (LinearLayout) findViewById(R.id.section_forget);
        //返回按钮
        btnReturn = (LinearLayout) findViewById(R.id.btnReturn);

        //单独设置section中版块的属性
        sectionLogin.setVisibility(View.VISIBLE);
        sectionReg.setVisibility(View.GONE);
        sectionForget.setVisibility(View.GONE);
        mLLogin.setVisibility(View.VISIBLE);
        mLReg.setVisibility(View.GONE);
        mLForget.setVisibility(View.GONE);
        //动画
        fadein = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 10f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        // Mirror of fadein: from the resting place to ten widths to the left.
        fadeout = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -10f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation = new AlphaAnimation(0.0f, 1.0f);
        // The alpha fade runs 2000 ms; the two translations run 500 ms each.
        animation.setDuration(2000);
        fadein.setDuration(500);
        fadeout.setDuration(500);
        // A delay of 0.5 is a fraction of the 500 ms duration, so each child starts 250 ms after
        // the previous one. In a three-child layer the last child starts at 500 ms and the whole
        // slide-in ends at 1000 ms.
        lacFadein = new LayoutAnimationController(fadein, 0.5f);
        new LayoutAnimationController(fadeout, 0.5f);
    }

    /**
     * 获取验证码
     *
     * @param userphone 手机号
     * @param type      0 注册，1 忘记密码
     * @throws UnsupportedEncodingException
     */
    private void GetVerifyCode(final String userphone, final int type) throws UnsupportedEncodingException {
        // diff is the part of the 60-second cooldown still left. On the very first call checkNow
        // is set to now, so diff is exactly 60000 and the send proceeds. A second tap 20000 ms
        // after an accepted send gives 40000 and is blocked; a tap after 61000 ms gives -1000 and
        // is allowed.
        long time = (new Date()).getTime();
        if (checkNow == 0)
            checkNow = time;
        long diff = 60000 - (time - checkNow);
        Log.i("login", " time => " + time + " check => " + checkNow + " diff => " + diff);
        //发送短信的功能
        if (diff == 60000 || diff < 0 || canSendCode) {
            checkNow = time;
            Log.i("login", "发送短信");
            // The dialog cannot be cancelled. The outer error branches dismiss it directly, and on
            // the success path the second request dismisses it in its onFinish.
            final ProgressDialog dialog = ProgressDialog.show(activity, "", "正在发送验证短信...", false, false);
            // Two-step exchange: this request posts only the phone to get a one-time token, and
            // the second posts the phone with a key derived from that token.
            new NetConnection("https://www.app-server.example/progapp/api/user/verifytoken.php", NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {
                @Override
                public void onSuccess(String t) {
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        int ok = jsonObject.getInt("ok");
                        switch (ok) {
                            case 1:
                                // This local token shadows the field of the same name; the field
                                // is only set by Login.
                                String token = jsonObject.getString("token");
                                // The token goes between the first five and the last six
                                // characters of the phone, then the salt follows. For phone
                                // 12345678901 and token T the hashed text is 12345 + T + 678901 +
                                // salt. substring(5, 11) would throw on fewer than 11 characters,
                                // which the callers' length check rules out.
                                String s1 = userphone.substring(0, 5);
                                String s2 = userphone.substring(5, 11);
                                String key = s1 + token + s2 + "VERIFY_SALT_PLACEHOLDER";
                                // The upper-case MD5 hex of that text is sent as key, next to the
                                // plain phone number.
                                key = MD5Util.string2MD5(key);
                                key = key.toUpperCase();
                                // Type 0 goes to the registration endpoint and any other value to
                                // the reset one. Both handle replies the same way except for the
                                // wording of code 11.
                                if (type == 0) {
                                    new NetConnection("https://www.app-server.example/progapp/api/user/verifyphone.php", NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {
                                        public void onSuccess(String t) {
                                            Log.i("login", t);
                                            try {
                                                JSONObject jsonObject = new JSONObject(t);
                                                int ok = jsonObject.getInt("ok");
                                                // Only ok 1 (SMS sent) keeps the cooldown running;
                                                // 11, 14 and any other value set canSendCode so the
                                                // user can ask again immediately.
                                                switch (ok) {
                                                    case 1:
                                                        Toast.makeText(LoginActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                                                        canSendCode = false;
                                                        break;
                                                    case 11:
                                                        Toast.makeText(LoginActivity.this, "该手机号已被注册", Toast.LENGTH_SHORT).show();
                                                        canSendCode = true;
                                                        break;
                                                    case 14:
                                                        Toast.makeText(LoginActivity.this, "短信验证网关出错，请重试", Toast.LENGTH_SHORT).show();
                                                        canSendCode = true;
                                                        break;
                                                    default:
                                                        Toast.makeText(LoginActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_SHORT).show();
                                                        canSendCode = true;
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        public void onFailure() {
                                            // A network failure of the second step also re-enables
                                            // an immediate retry.
                                            canSendCode = true;
                                            Toast.makeText(LoginActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFinish() {
                                            // This is where the dialog opened before the first
                                            // request gets closed on the registration path.
                                            dialog.dismiss();
                                        }
                                    }, "userphone", userphone, "key", key);
                                }

                                //忘记密码
                                else {
                                    new NetConnection("https://www.app-server.example/progapp/api/user/verifyphone_forget.php", NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {
                                        public void onSuccess(String t) {
                                            Log.i("login", t);
                                            try {
                                                JSONObject jsonObject = new JSONObject(t);
                                                int ok = jsonObject.getInt("ok");
                                                // Same handling as the registration branch, but here
                                                // 11 means the number has no account.
                                                switch (ok) {
                                                    case 1:
                                                        Toast.makeText(LoginActivity.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
                                                        canSendCode = false;
                                                        break;
                                                    case 11:
                                                        Toast.makeText(LoginActivity.this, "该手机号未注册", Toast.LENGTH_SHORT).show();
                                                        canSendCode = true;
                                                        break;
                                                    case 14:
                                                        Toast.makeText(LoginActivity.this, "短信验证网关出错，请重试", Toast.LENGTH_SHORT).show();
                                                        canSendCode = true;
                                                        break;
                                                    default:
                                                        canSendCode = true;
                                                        Toast.makeText(LoginActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        public void onFailure() {
                                            canSendCode = true;
                                            Toast.makeText(LoginActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFinish() {
                                            // Closes the dialog on the reset path.
                                            dialog.dismiss();
                                        }
                                    }, "userphone", userphone, "key", key);
                                }
                                break;
                            default:
                                // Any ok other than 1 from the token request ends here: no second
                                // request is made and the dialog is closed directly.
                                Toast.makeText(LoginActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        // A malformed reply or a missing token field lands here, and the dialog
                        // still has to be closed.
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }

                @Override
                public void onFailure() {
                    // A network failure of the token request allows an immediate retry and closes
                    // the dialog.
                    super.onFailure();
                    Toast.makeText(LoginActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_SHORT).show();
                    canSendCode = true;
                    dialog.dismiss();
                }
            }, "userphone", userphone);
        } else {
            // diff / 1000 is integer division, so 40999 ms remaining shows as 40 seconds.
            Toast.makeText(this, "将在 " + (diff / 1000) + " 秒后重新发送验证码", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 注册
     *
     * @param userphone 手机号
     * @param userpass  密码
     * @param code      验证码
     */
    private void Register(final String userphone, final String userpass, String code) {
        // Register, FindBackPass and Login build the credentials the same way. userpass is the
        // upper-case MD5 hex of the password, and key is the upper-case MD5 of phone + dotted salt
        // + that digest. For phone P and digest D the hashed text is P.salt.D, so the server gets
        // both the digest and a hash binding it to the phone.
        String md5pass = MD5Util.string2MD5(userpass);
        md5pass = md5pass.toUpperCase();
        String keys = userphone + ".PASS_SALT_PLACEHOLDER." + md5pass;
        keys = MD5Util.string2MD5(keys);
        keys = keys.toUpperCase();
        // Dismissed in onFinish below rather than in each reply branch.
        final ProgressDialog dialog = ProgressDialog.show(activity, "", "正在提交...", false, false);
        new NetConnection("https://www.app-server.example/progapp/api/user/register1011.php", NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    int ok = jsonObject.getInt("ok");
                    switch (ok) {
                        // On success a non-cancelable alert forces the OK tap, which logs in with
                        // the plain password kept in the final parameter, so the user does not
                        // retype it.
                        case 1:
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setCancelable(false);
                            builder.setTitle("提示");
                            builder.setMessage("恭喜你，注册成功!");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Login(userphone, userpass);
                                }
                            });
                            // This AlertDialog local shadows the progress dialog only inside this
                            // case; onFinish still dismisses the progress dialog.
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            break;
                        // 11: the number already has an account; the OK button only closes the
                        // alert.
                        case 11:
                            AlertDialog.Builder builder2 = new AlertDialog.Builder(LoginActivity.this);
                            builder2.setTitle("提示");
                            builder2.setMessage("错误,手机号码已被注册!");
                            builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            AlertDialog dialog2 = builder2.create();
                            dialog2.show();
                            break;
                        // 14 means a wrong verification code and 15 an expired one; the user stays
                        // on the registration panel to retry.
                        case 14:
                            Toast.makeText(LoginActivity.this, "验证码错误！", Toast.LENGTH_SHORT).show();
                            break;
                        case 15:
                            Toast.makeText(LoginActivity.this, "验证码过期，请重新获取！！", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(LoginActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure() {
                super.onFailure();
                Toast.makeText(LoginActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }
        }, "userphone", userphone, "userpass", md5pass, "key", keys, "code", code);
    }

    /**
     * Same hashing and the same auto-login as Register, against the reset endpoint; 13 means no
     * account for the number, 14 a wrong code and 15 an expired one.
     */
    private void FindBackPass(String userphone, String userpass, String code) {
        String md5pass = MD5Util.string2MD5(userpass);
        md5pass = md5pass.toUpperCase();
        String keys = userphone + ".PASS_SALT_PLACEHOLDER." + md5pass;
        keys = MD5Util.string2MD5(keys);
        keys = keys.toUpperCase();
        final ProgressDialog dialog = ProgressDialog.show(activity, "", "正在提交信息...", false, false);
        new NetConnection("https://www.app-server.example/progapp/api/user/forget1011.php", NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    int ok = jsonObject.getInt("ok");
                    switch (ok) {
                        case 1:
                            // Non-cancelable again, so the only way out is OK, which logs in with
                            // the new password.
                            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                            builder.setCancelable(false);
                            builder.setTitle("提示");
                            builder.setMessage("恭喜你，密码修改成功!");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i("login", userphone);
                                    Login(userphone, userpass);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            break;
                        case 13:
                            Toast.makeText(LoginActivity.this, "错误，该号码未注册", Toast.LENGTH_SHORT).show();
                            break;
                        case 14:
                            Toast.makeText(LoginActivity.this, "验证码错误！", Toast.LENGTH_SHORT).show();
                            break;
                        case 15:
                            Toast.makeText(LoginActivity.this, "验证码过期，请重新获取！！", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(LoginActivity.this, "对不起，请稍后再试", Toast.LENGTH_SHORT).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure() {
                super.onFailure();
                Toast.makeText(LoginActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismiss();
            }
        }, "userphone", userphone, "userpass", md5pass, "key", keys, "code", code);
    }

    /**
     * Posts phone, digest and key. On ok 1 or 2 it saves the token and phone through AppConfig,
     * starts the chat login, calls sendDeviceToken after the token is saved, opens MeActivity and
     * finishes this screen. Any other code shows a wrong-credentials toast and keeps the screen.
     */
    private void Login(final String userphone, String userpass) {
        String md5pass = MD5Util.string2MD5(userpass);
        md5pass = md5pass.toUpperCase();
        String keys = userphone + ".PASS_SALT_PLACEHOLDER." + md5pass;
        keys = MD5Util.string2MD5(keys);
        keys = keys.toUpperCase();
        final ProgressDialog dialog = ProgressDialog.show(activity, "", "正在登陆...", false, false);
        new NetConnection("https://www.app-server.example/progapp/api/user/login.php", NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {
            @Override
            public void onFinish() {
                // Runs for every outcome, so the progress dialog closes even when the success
                // branches have already finished this activity.
                super.onFinish();
                dialog.dismiss();
            }

            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    int ok = jsonObject.getInt("ok");
                    switch (ok) {
                        case 1:
                            Toast.makeText(LoginActivity.this, "登陆成功", Toast.LENGTH_LONG).show();
                            token = jsonObject.getString("token");
                            AppConfig.SaveToken(LoginActivity.this, token);
                            AppConfig.SavePhone(LoginActivity.this, userphone);
                            ChatManager.getInstance().asyncLogin(LoginActivity.this);
                            sendDeviceToken();
                            Intent intent1 = new Intent(LoginActivity.this, MeActivity.class);
                            // LOGIN_TYPE carries the server code, so MeActivity can tell a
                            // returning user (1) from a first login (2), as the toasts show.
                            intent1.putExtra("LOGIN_TYPE", 1);
                            startActivity(intent1);
                            finish();
                            break;
                        case 2:
                            Toast.makeText(LoginActivity.this, "第一次登陆成功", Toast.LENGTH_LONG).show();
                            token = jsonObject.getString("token");
                            AppConfig.SaveToken(LoginActivity.this, token);
                            AppConfig.SavePhone(LoginActivity.this, userphone);
                            ChatManager.getInstance().asyncLogin(LoginActivity.this);
                            sendDeviceToken();
                            Intent intent2 = new Intent(LoginActivity.this, MeActivity.class);
                            intent2.putExtra("LOGIN_TYPE", 2);
                            startActivity(intent2);
                            finish();
                            break;
                        case 13:
                            // 13 and any other code get the same message; the dialog is dismissed
                            // here and again by onFinish.
                            dialog.dismiss();
                            Toast.makeText(LoginActivity.this, "手机号或密码错误", Toast.LENGTH_LONG).show();
                            break;
                        default:
                            dialog.dismiss();
                            Toast.makeText(LoginActivity.this, "手机号或密码错误", Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Copies the token field into the save_content preferences under key token. After
                // a failed login the field still holds its earlier value, the empty string if no
                // login has succeeded.
                if (token != null) {
                    SharedPreferences pref = getSharedPreferences("save_content", MODE_PRIVATE);
                    pref.edit().putString("token", token).apply();
                }
            }
        }, "userphone", userphone, "userpass", md5pass, "key", keys);

    }

    /**
     * Enables push delivery, reads the registration id the push SDK holds for this device, and
     * posts it with the user token to the device endpoint. The reply is only logged and parsed, so
     * a failed upload changes nothing on this screen.
     */
    private void sendDeviceToken() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //开启友盟推送
        mPushAgent.enable();
        String deviceToken = UmengRegistrar.getRegistrationId(this);
        UserStatus.getInstance(this);
        //利用网络连接上传DeviceToken和Token
        new NetConnection("https://www.app-server.example/progapp/api/user/device.php", NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {
            @Override
            public void onSuccess(String t) {
                Log.i("login", t);
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    int ok = jsonObject.getInt("ok");
                    switch (ok) {
                        case 1:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "token", UserStatus.getToken(this), "device", deviceToken);
    }

    /**
     * Posts the user token and copies nickname, sex, province, picture and class from the reply
     * into UserStatus. Any missing or wrongly typed field throws before setUser, so the whole
     * update is skipped and only a parse error is logged.
     */
    private void getUserData() {
        new NetConnection("https://www.app-server.example/progapp/api/user/getinfo.php", NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    UserStatus.setUser(LoginActivity.this,
                            jsonObject.getString("nickname"),
                            jsonObject.getInt("sex"),
                            jsonObject.getInt("province"),
                            jsonObject.getString("picture"),
                            jsonObject.getInt("class"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("ui", "login => getUserData => json解析错误");
                }

            }
        }, "token", UserStatus.getToken(this));
    }

    /**
     * View references filled by initView and used by the listeners.
     */
    private EditText mInputUsr, mInputPwd, mInputMobile;
    private ClearEditText mInputSignPwd, mInputVerify;
    private EditText mInputMobileForget;
    private ClearEditText mInputPwdForget, mInputVerifyForget;
    private RelativeLayout mLLogin;
    private LinearLayout mLLogo, mLReg, mLForget;
    private TextView btnLogin, btnGetcode, btnGetcodeForget, btnReg, btnSubmitNewPass, turnForget1, turnForget2, turnReg1, turnLogin2;
    private LinearLayout sectionLogin, sectionReg, sectionForget;
    /**
     * userphone and phoneForget hold the phone that passed the length check when a code was
     * requested; the submit handlers send these, not the current field text.
     */
    private String userpassL, userphoneL, userphone, passForget, phoneForget;
    private TranslateAnimation fadein, fadeout;
    /**
     * The only controller kept; every panel switch reuses it.
     */
    private LayoutAnimationController lacFadein;
    private AlphaAnimation animation;
    private LinearLayout btnReturn;

    /**
     * Analytics page and session tracking; each onPageStart here pairs with the onPageEnd in
     * onPause under the same name, LoginScreen.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        // Ends the page and the session timing started in onResume, so time on this screen is
        // counted per visit.
        super.onPause();
        MobclickAgent.onPageEnd("LoginScreen");
        MobclickAgent.onPause(this);
    }
}
