/*
 * Shows the schools the user has subscribed to, loads them from the server with the login token on
 * every onResume, and lets the user open or unsubscribe from each one. initData fills the list
 * field that the listeners read by position, so a swipe removal and a tap both depend on list
 * matching what the adapter shows. The server's "ok" code chooses the outcome: 1 is success, 13
 * marks the user logged out and opens the login screen, and other codes show an error toast.
 * Swiping a row reveals one delete item; tapping a row opens the school's web page with data for
 * sharing.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.DreamAcadAdapter;
import cn.GalviRia.ART.entity.Academy;
import cn.GalviRia.ART.entity.Share;
import cn.GalviRia.ART.ui.widget.swipelist.SwipeMenu;
import cn.GalviRia.ART.ui.widget.swipelist.SwipeMenuCreator;
import cn.GalviRia.ART.ui.widget.swipelist.SwipeMenuItem;
import cn.GalviRia.ART.ui.widget.swipelist.SwipeMenuListView;
import cn.GalviRia.ART.utils.Browse;
import cn.GalviRia.ART.utils.JSONAnalyze;
import cn.GalviRia.ART.utils.NetConnection;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 梦想高校的列表界面
 */
public class DreamAcadActivity extends Activity {
    private TextView mTitle;
    private LinearLayout mBack, mINVISIBLE;
    private SwipeMenuListView mListView;
    private DreamAcadAdapter adapter;
    private TextView txtTips;
    private ArrayList<Academy> list;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream_acad);
        //聚合初始方法
        //启动应用统计
        PushAgent.getInstance(this).onAppStart();

        // initView sets the swipe menu creator before initListener attaches handlers to the same
        // list view; data is loaded later in onResume.
        initView();
        initListener();
    }

    /**
     * 获取已经定阅列表
     */
    private void initData() {
        // The dialog can be cancelled by the user (last argument true) and is always dismissed in
        // onFinish.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "正在加载...", false, true);
        new NetConnection("https://www.school-app.example/app/api/school/getssb.php",
                NetConnection.HttpMethod.POST,
                new NetConnection.NetCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int ok = jsonObject.getInt("ok");
                            Log.i("acad",response);
                            // With code 1 the "arr" field is parsed into Academy objects; the
                            // adapter is created on the first load and refreshed on later reloads
                            // from onResume.
                            switch (ok) {
                                case 1:
                                    list = (ArrayList<Academy>) JSONAnalyze.JsonArrayToList(jsonObject.getString("arr"), Academy.class);
                                    // The tip is shown for both a null and an empty list.
                                    if(list==null||list.size()==0){
                                        txtTips.setVisibility(View.VISIBLE);
                                    }else{
                                        txtTips.setVisibility(View.GONE);
                                    }
                                    if (adapter == null) {
                                        adapter = new DreamAcadAdapter(DreamAcadActivity.this, list, true);
                                        mListView.setAdapter(adapter);
                                    } else {
                                        adapter.refresh(list);
                                    }


                                    break;
                                // Code 13 clears the login flag and starts LoginActivity while
                                // this screen stays on the back stack, so returning reloads the
                                // list in onResume.
                                case 13:
                                    Toast.makeText(DreamAcadActivity.this, "对不起，您需要重新登陆", Toast.LENGTH_LONG).show();
                                    //清除登陆信息
                                    UserStatus.getInstance(DreamAcadActivity.this).setIsLogin(false);
                                    startActivity(new Intent(DreamAcadActivity.this, LoginActivity.class));

                                    break;
                                default:
                                    // Any code other than 1 or 13 gets the same failure toast as a
                                    // malformed response.
                                    Toast.makeText(DreamAcadActivity.this, "更新失败，请稍后再试", Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(DreamAcadActivity.this, "更新失败，请稍后再试", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        Toast.makeText(DreamAcadActivity.this , "哎呀~好像连不上网了",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Dismissing here covers success, parse errors and network failure alike.
                        dialog.dismiss();
                    }
                },
                "token", UserStatus.getInstance(DreamAcadActivity.this).getToken(DreamAcadActivity.this)
        );
    }

    /**
     * 删除选中内容
     */
    private void delete(String schoolid) {
        // Sends the school id with the token to cancel the subscription; the caller has already
        // removed the row locally, so the result only produces a toast.
        new NetConnection("https://www.school-app.example/app/api/school/cancelssb.php",
                NetConnection.HttpMethod.POST,
                new NetConnection.NetCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int ok = jsonObject.getInt("ok");
                            // Code 14 means the school was not subscribed; code 13 opens the login
                            // screen and also closes this one.
                            switch (ok){
                                case 1:
                                    Toast.makeText(DreamAcadActivity.this,"取消成功",200).show();
                                    break;
                                case 13:
                                    Toast.makeText(DreamAcadActivity.this, "对不起，您需要重新登陆", Toast.LENGTH_LONG).show();
                                    //清除登陆信息
                                    UserStatus.getInstance(DreamAcadActivity.this).setIsLogin(false);
                                    startActivity(new Intent(DreamAcadActivity.this, LoginActivity.class));
                                    finish();
                                    break;
                                case 14:
                                    Toast.makeText(DreamAcadActivity.this,"当前未订阅",200).show();
                                    break;
                                default:
                                    Toast.makeText(DreamAcadActivity.this, "更新失败，请稍后再试", Toast.LENGTH_LONG).show();
                                    break;
                            }
                        } catch (JSONException e) {
                            // A response that cannot be parsed is only printed, with no message to
                            // the user.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                },
                "token", UserStatus.getInstance(DreamAcadActivity.this).getToken(DreamAcadActivity.this),
                "id",schoolid
                );
    }

    private void initListener() {
        //侧滑删除点击事件
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu has a single item, so index 0 is delete; position indexes list, which
                // must be the list the adapter displays.
                switch (index) {
                    case 0:
                        // The school id is concatenated to an empty string to pass it as a String
                        // parameter; the server call starts before the local removal, which does
                        // not wait for its answer.
                        delete(""+list.get(position).getSchoolid());
                        list.remove(position);
                        adapter.refresh(list);

                        break;
                }
                return true;
            }
        });
        // set SwipeListener
        mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
        //普通点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the share data from the tapped school: a null summary becomes "...", and
                // the image path is the picture name appended to the site's picture folder.
                Share share = new Share();
                share.setId(list.get(position).getSchoolid());
                share.setContent(list.get(position).getSummary()==null?"...":list.get(position).getSummary());
                share.setTitle(list.get(position).getName());
                share.setImage("http://www.school-app.example/static/school-pic/"+list.get(position).getPicture());
                share.setTargetURL("http://www.school-app.example/app/index/school/share.php"+"?id="+list.get(position).getSchoolid());
                // Type -1 is passed to Share as it stands; the page opened is the school index
                // page with the same id.
                share.setType(-1);
                Browse.WebPage(DreamAcadActivity.this,
                        ("http://www.school-app.example/app/index/school/index.php"+"?id="+list.get(position).getSchoolid()),share);
            }
        });

    }


    private void initView() {
        mTitle = (TextView) findViewById(R.id.train_title_text);
        mINVISIBLE = (LinearLayout) findViewById(R.id.train_title_city);
        // INVISIBLE keeps the city area's space in the shared title bar, so the title stays in
        // place.
        mINVISIBLE.setVisibility(View.INVISIBLE);
        mBack = (LinearLayout) findViewById(R.id.train_title_back_button);
        mTitle.setText("梦想高校");
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//返回
            }
        });
        txtTips = (TextView) findViewById(R.id.acad_tips);
        mListView = (SwipeMenuListView) findViewById(R.id.dreamacad_listview);
        mListView.setVerticalScrollBarEnabled(false);
        //侧滑删除
        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row's swipe menu gets one red delete item 90 dp wide with a delete icon; its
            // position 0 is what onMenuItemClick checks.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DreamAcadScreen"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // Loading here instead of in onCreate refreshes the list whenever the screen comes back,
        // for instance after logging in again.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DreamAcadScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * Converts density-independent pixels using the display's density, truncating the result, e.g.
     * 90 dp at density 2.0 gives 180 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
