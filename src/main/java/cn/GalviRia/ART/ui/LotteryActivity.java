/*
 * Runs the points lottery screen. initData posts the token and fills the points total, invite
 * state, sharing id and title, and the prize list shown by LotteryAdapter. The adapter reports a
 * draw through handler: what 1 keeps the prize text, shows the red page with a placeholder tip and
 * opens the share picker, and what 2 shows the green page. onActivityResult performs the chosen
 * share and sets shareState to 2, and the next onResume swaps the tip for the kept prize text
 * after five seconds. The invite-code dialog opens by itself at most once per instance, and only
 * while neither the server nor the "invitecode" preference marks the code as done.
 */
package cn.GalviRia.ART.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.LotteryAdapter;
import cn.GalviRia.ART.common.SocialShare;
import cn.GalviRia.ART.entity.Lottery;
import cn.GalviRia.ART.entity.Share;
import cn.GalviRia.ART.utils.Browse;
import cn.GalviRia.ART.utils.JSONAnalyze;
import cn.GalviRia.ART.utils.NetConnection;
import cn.GalviRia.ART.utils.Utility;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大抽奖界面
 */

public class LotteryActivity extends FragmentActivity {


    /**
     * Static, so it is not tied to one instance of the screen; onActivityResult sets it to 2 and
     * onResume puts it back to 0 once it has scheduled the prize reveal.
     */
    public static int shareState = 0; //分享控制值，2表示已点击分享

    /**
     * The list page; the handler, the back buttons and the back key switch it against the red and
     * green full pages, with one of the three visible at a time.
     */
    private FrameLayout container;  //列表层
    private RelativeLayout redLayout, greenLayout; //大抽奖页

    private Button shareButton; //分享按钮
    private TextView txtResult, txtCode;
    private TextView txtIntegration; //积分
    private LinearLayout btnBackRed, btnBackGreen, btnBack, btnTip,
            btnVerify, btnInvite, btnList;

    private ListView mListView;
    private LotteryAdapter mAdapter;
    private List<Lottery> list;



    /**
     * User id from the prize list reply, used both in the share link and, with a fixed offset
     * added, as the invite code shown on screen.
     */
    public int shareid;
    public String shareTitle = "";
    /**
     * Holds the prize text from a what 1 message until onResume reveals it after a share.
     */
    private String prizeText = ""; //暂时存储本页信息

    /**
     * State from the prize list reply; in onFinish the value 1 hides the verify button and marks
     * the invite preference as done.
     */
    private int inviteState;

    /**
     * onResume compares txtResult against this exact string to decide whether a reveal is pending,
     * so both must keep the same text.
     */
    private String defTip = "分享后查看奖品";   //抽奖页默认提示词
    /**
     * Stops the automatic invite prompt after its first showing in this instance; the verify
     * button opens the dialog without checking it.
     */
    private boolean askInviteCode = true; //邀请码弹出窗口控制
    /**
     * Stays -1 until a prize list reply arrives; submitCode uses that to choose between crediting
     * points locally and reloading.
     */
    private int nowScore = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_info);
        initView();
        initListener();
        initData();

	}

    /**
     * Every listener dereferences a view field, so this must run after initView, as onCreate
     * orders it.
     */
    private void initListener() {

        //各种点击事件开始
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1000 is the one onActivityResult checks; the popup is given the two
                // share targets and returns the chosen position.
                Intent popupwindow = new Intent(LotteryActivity.this, PopupWindowActivity.class);
                String[] value = {"分享到QQ空间", "分享到微信朋友圈"};
                popupwindow.putExtra("content", value);
                startActivityForResult(popupwindow, 1000);
            }
        });

        btnBackRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the list so the points and prizes reflect the draw, then returns from
                // the red page to the list page.
                initData();
                redLayout.setVisibility(View.GONE);
                greenLayout.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            }
        });

        btnBackGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the red page's back button: reload, then show the list page.
                initData();
                redLayout.setVisibility(View.GONE);
                greenLayout.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				Share share=new Share();
				share.setType(2);
                Browse.WebPage(LotteryActivity.this, "http://www.prize-app.example/app/index/prize/secret.php",share);
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual entry point to the invite dialog, used even after the automatic prompt
                // has been shown once.
                popupInviteCodeWindow();
            }
        });

        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent popupwindow = new Intent(LotteryActivity.this, PopupWindowActivity.class);
                String[] value = {"分享到QQ空间", "分享到微信朋友圈"};
                popupwindow.putExtra("content", value);
                startActivityForResult(popupwindow, 1000);
            }
        });

        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LotteryActivity.this, LottListActivity.class));
            }
        });
		
	}
	
	//接收列表传递过来的抽奖结果
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// what 1 is a draw whose prize text is in message.obj; the prize stays behind the
			// placeholder tip and the share picker opens at once.
			if(message.what == 1) {
				prizeText = (String) message.obj;
				// The placeholder is what onResume looks for after the share app returns, so it
				// must be set before the picker opens.
				txtResult.setText(defTip);
				container.setVisibility(View.GONE);
				greenLayout.setVisibility(View.GONE);
				redLayout.setVisibility(View.VISIBLE);
                Intent popupwindow = new Intent(LotteryActivity.this, PopupWindowActivity.class);
                String[] value = {"分享到QQ空间", "分享到微信朋友圈"};
                popupwindow.putExtra("content", value);
                startActivityForResult(popupwindow, 1000);
			}else if(message.what == 2) {
				container.setVisibility(View.GONE);
				redLayout.setVisibility(View.GONE);
				greenLayout.setVisibility(View.VISIBLE);
			}
			
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});
	
	//处理分享方式的选择结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a pick from the share popup counts; any other result, such as backing out of the
		// popup, shares nothing and leaves shareState unchanged.
		if(requestCode == 1000 && resultCode == 2000) {
			
			SocialShare socialShare = new SocialShare(this);
			socialShare.initSDK();
			// Position 0 shares to QQ Zone and any other position to WeChat Moments; a missing
			// extra falls back to 0.
			int index = data.getIntExtra("position", 0);
			if(index == 0) {
				socialShare.share2QZone("...", shareTitle, "http://www.prize-app.example/app/index/prize/share.php?id="+shareid, "", true);
                MobclickAgent.onEvent(this, "clickShareQZ/PYQ");
			}else {
				socialShare.share2WXPYQ("...", shareTitle, "http://www.prize-app.example/app/index/prize/share.php?id="+shareid, "", true);
                MobclickAgent.onEvent(this, "clickShareQZ/PYQ");
			}
			
			// Read by onResume when the user comes back from the share app.
			shareState = 2;           //设置分享标志位
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        //跳转返回
        if(txtResult.getText().toString().equals(defTip) && shareState == 2) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    txtResult.setText(prizeText);
                }
            },5000);

            shareState = 0;
        }

        // The list and points are reloaded every time the screen comes to the foreground,
        // including on return from the share app or the record list.
        initData();
        //友盟
        MobclickAgent.onPageStart("LotteryScreen");
        MobclickAgent.onResume(this);
	}

    private void initData() {

        UserStatus.getInstance(LotteryActivity.this);
        new NetConnection("https://www.prize-app.example/app/api/prize/prizelist.php", NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {

            @Override
            public void onSuccess(String result) {
                Log.i("ok", result);
                try {
                    JSONObject json = new JSONObject(result);
                    switch (json.getInt("ok")) {
                        case 1:
                            // Each getInt or getString throws JSONException when its field is
                            // missing, which jumps to the catch; fields read before the missing
                            // one keep their new values.
                            nowScore = json.getInt("nowscore");
                            inviteState = json.getInt("state");
                            shareid = json.getInt("userid");
                            shareTitle = json.getString("title");
                            list = JSONAnalyze.JsonArrayToList(json.getString("arr"), Lottery.class);
                            txtIntegration.setText("" + nowScore);
                            // The code shown is the user id plus 54143; for example, user id 12 is
                            // shown as 54155.
                            txtCode.setText("我的邀请码  " + (shareid + 54143));
                            if(mAdapter == null) {

                                // The handler is passed to the adapter so it can send draw results
                                // back as what 1 or 2 messages.
                                mAdapter = new LotteryAdapter(LotteryActivity.this, list, nowScore, handler);
                                mListView.setAdapter(mAdapter);
                            }else {
                                // Later loads reuse the adapter and pass it the fresh list
                                // together with the current points.
                                mAdapter.refresh(list, nowScore);
                            }

                            break;
                        case 13:
                            UserStatus.getInstance(LotteryActivity.this);
                            UserStatus.setIsLogin(false);
                            startActivity(new Intent(LotteryActivity.this, LoginActivity.class));
                            LotteryActivity.this.finish();
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LotteryActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                Toast.makeText(LotteryActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The invite decision runs in onFinish, after the reply has set inviteState and
                // list.
                SharedPreferences sharedPreferences = LotteryActivity.this.getSharedPreferences("save_content", MODE_PRIVATE);

                if (inviteState == 1) {
                    btnVerify.setVisibility(View.GONE);
                    // Recording the preference here keeps the automatic prompt off even if a later
                    // reply reports another state.
                    sharedPreferences.edit().putBoolean("invitecode", true).apply();
                }else {
                    Boolean flag = sharedPreferences.getBoolean("invitecode", false);
                    // A non-null list means at least one prize list has been parsed; isFinishing
                    // stops a dialog from opening on a closing screen; askInviteCode is cleared
                    // before showing so later reloads from onResume or the back key do not open it
                    // again.
                    if (!flag && askInviteCode && list != null && !isFinishing()) {
                        askInviteCode = false;
                        popupInviteCodeWindow();
                    }
                }
            }
        }, "token", UserStatus.getToken(LotteryActivity.this));
    }

    private void initView() {
        container = (FrameLayout) findViewById(R.id.id_content);

        redLayout = (RelativeLayout) findViewById(R.id.fullpage_red);
        greenLayout = (RelativeLayout) findViewById(R.id.fullpage_green);
        shareButton = (Button) findViewById(R.id.lottery_button_share);
        txtResult = (TextView) findViewById(R.id.lottery_text_result);
        btnBackRed = (LinearLayout) findViewById(R.id.full_back_red);
        btnBackGreen = (LinearLayout) findViewById(R.id.full_back_green);

        btnBack = (LinearLayout) findViewById(R.id.lottery_backbutton);
        txtIntegration = (TextView) findViewById(R.id.lottery_integration);
        btnTip = (LinearLayout) findViewById(R.id.lottery_button_tip);
        btnVerify = (LinearLayout) findViewById(R.id.lottery_button_verify_invite);
        btnInvite = (LinearLayout) findViewById(R.id.lottery_button_invite_friend);

        mListView = (ListView) findViewById(R.id.lottery_listview);
        txtCode = (TextView) findViewById(R.id.lottery_my_invite_code);

        btnList = (LinearLayout) findViewById(R.id.lottery_list);

    }

    /**
     * Skip only closes the dialog, No invite code stores the preference so the automatic prompt
     * stays off, and Submit sends non-empty text to submitCode.
     */
    private void popupInviteCodeWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_name_input, null);
        final EditText inputCode = (EditText) view.findViewById(R.id.me_input_name);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("输入邀请码").setView(view)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setNegativeButton("跳过", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setNeutralButton("无邀请码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SharedPreferences sharedPreferences = LotteryActivity.this.getSharedPreferences("save_content", MODE_PRIVATE);
                        sharedPreferences.edit().putBoolean("invitecode", true).apply();
                    }
                })
                .setPositiveButton("提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String rec = inputCode.getText().toString();
                        // Empty input gets a toast and no request is made.
                        if (Utility.isEmpty(rec)) {
                            Toast.makeText(LotteryActivity.this, "提交失败，邀请码不能为空", 1000).show();
                            return;
                        } else {
                            submitCode(rec);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Posts the code with the token; the server's ok value picks the outcome.
     */
    private void submitCode(String rec) {
        UserStatus.getInstance(LotteryActivity.this);
        new NetConnection("https://www.prize-app.example/app/api/prize/setrec.php", NetConnection.HttpMethod.POST, new NetConnection.NetCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    switch (json.getInt("ok")) {
                        case 1:
                            Toast.makeText(LotteryActivity.this, "提交成功", Toast.LENGTH_LONG).show();
                            // When points are known the bonus is added without a reload: 120
                            // points become 200. Before any list has loaded, initData is called
                            // instead.
                            if (nowScore != -1) {
                                nowScore += 80;
                                inviteState = 1;
                                txtIntegration.setText("" + nowScore);
                                // The adapter is given the new total without a new list.
                                mAdapter.refresh(nowScore);
                                SharedPreferences sharedPreferences = LotteryActivity.this.getSharedPreferences("save_content", MODE_PRIVATE);
                                btnVerify.setVisibility(View.GONE);
                                sharedPreferences.edit().putBoolean("invitecode", true).apply();
                                break;
                            }else {
                                initData();
                            }
                            break;
                        case 13:
                            UserStatus.getInstance(LotteryActivity.this);
                            UserStatus.setIsLogin(false);
                            startActivity(new Intent(LotteryActivity.this, LoginActivity.class));
                            LotteryActivity.this.finish();
                            break;
                        // Codes 14, 15 and 16 are the server's rejections, each shown as a toast:
                        // wrong code, a referrer already entered, and the user's own code.
                        case 14:
                            Toast.makeText(LotteryActivity.this, "邀请码不正确", Toast.LENGTH_LONG).show();
                            break;
                        case 15:
                            Toast.makeText(LotteryActivity.this, "已输入过推荐人", Toast.LENGTH_LONG).show();
                            break;
                        case 16:
                            Toast.makeText(LotteryActivity.this, "不能输入自己的邀请码", Toast.LENGTH_LONG).show();
                            break;
                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed only logs the exception; the user sees no
                    // message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }, "token", UserStatus.getToken(LotteryActivity.this), "rec", rec);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first returns from a red or green page to the list page and reloads it, and closes
        // the screen only when the list page is already showing; returning true consumes the key.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if (container.getVisibility() == View.GONE || container.getVisibility() == View.INVISIBLE) {
                redLayout.setVisibility(View.GONE);
                greenLayout.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                initData();
            }else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page that onResume started under the same name.
        MobclickAgent.onPageEnd("LotteryScreen");
        MobclickAgent.onPause(this);
    }
}
