/*
 * Shows one training course's details, fetched by the course id passed in the launching Intent,
 * and offers actions on that course. onCreate finds the views, then attaches listeners, then
 * starts a POST request. That request's callback maps the first item of the response into
 * trainDetail and fills the views. The call button stays disabled until that load succeeds,
 * because its handler reads the phone number from trainDetail. Booking first checks the local
 * login flag, then asks the server whether this user already booked the course before it opens the
 * reservation screen with the same id and name.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.entity.Share;
import cn.GalviRia.ART.entity.TrainDetailJson;
import cn.GalviRia.ART.utils.Browse;
import cn.GalviRia.ART.utils.JSONAnalyze;
import cn.GalviRia.ART.utils.NetConnection;
import cn.GalviRia.ART.utils.UIHelper;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.KJLoger;

public class TrainDetailActivity extends Activity {

    /**
     * Used as the Context for UIHelper.doRelogin inside an anonymous listener, where a plain this
     * would be the listener itself.
     */
    private Context context = this;

    private Button btnConfirmBuy;
    private ImageView imgCourseImg;
    private TextView txtTitle;
    private TextView txtSummary;

    private RatingBar ratingBar;
    private TextView ratingScore;
    private TextView txtRatingCount;

    private TextView txtSellerName;
    private TextView txtAddress;

    private TextView txtReserveTip;
    private TextView txtReserveCount;

    private RelativeLayout mButtonJudge;
    private RelativeLayout mButtonDetail;
    private RelativeLayout mButtonSellerInfo;
    private RelativeLayout mButtonCall;
    private RelativeLayout mButtonAgency;
    /**
     * Null until the success branch of initData parses the response; the call button handler reads
     * it.
     */
    private TrainDetailJson trainDetail;

    private LinearLayout mBack;
    private TextView mTitle;
    private LinearLayout mINVISIBLE;

    /**
     * Course id from the "id" extra. It is sent as "ogcid" in both requests, appended to the web
     * page URLs, and forwarded to AppraiseActivity and ReserveInfoActivity.
     */
    private String id;
    /**
     * Course name from the "name" extra; it is only forwarded to ReserveInfoActivity.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_train_detail);

        PushAgent.getInstance(this).onAppStart();

        // getStringExtra returns null when an extra is absent, and nothing here checks for that.
        id = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");

        // Order matters: initListener dereferences the views found here, and initData's callback
        // writes into them.
        initView();

        initListener();

        initData(id);

    }

    /**
     * Posts the login token and course id to the course info endpoint, and the "ok" field chooses
     * the outcome. A value of 1 loads the first element of "arr" into trainDetail, shows it and
     * enables the call button. A value of 13 means the session was rejected, so it shows a toast,
     * clears the login flag and opens LoginActivity. A value of 0 or any other value shows the
     * network error toast.
     */
    private void initData(String id) {
        NetConnection.HttpMethod method = NetConnection.HttpMethod.POST;
        NetConnection.NetCallback callback = new NetConnection.NetCallback() {

            @Override
            public void onSuccess(String result) {

                Log.i("trainDetail", "initData => " + result);
                JSONObject jsonObject;

                try {

                    jsonObject = new JSONObject(result);

                    int ok = jsonObject.getInt("ok");

                    switch (ok) {
                        case 1:

                            // An empty "arr" makes getJSONObject(0) throw JSONException, which
                            // lands in the catch below and shows the network error toast.
                            JSONArray array = jsonObject.getJSONArray("arr");

                            JSONObject item = array.getJSONObject(0);

                            Log.i("traindetail", item.toString());

                            // JSON 解析.
                            trainDetail = JSONAnalyze.JsonObjectToObject(item.toString(), TrainDetailJson.class);

                            KJLoger.debug(trainDetail.toString());

                            // 数据加载.
                            displayContent(trainDetail);

                            // Enabled only here, after trainDetail is set, so a tap cannot read a
                            // null trainDetail.
                            mButtonCall.setEnabled(true);

                            break;

                        case 13:
                            Toast.makeText(TrainDetailActivity.this, "对不起，您需要重新登陆", Toast.LENGTH_LONG).show();

                            // 退出.
                            UserStatus.getInstance(TrainDetailActivity.this);

                            // Marks the user logged out before sending them to log in again;
                            // finish is not called, so this activity stays on the back stack.
                            UserStatus.setIsLogin(false);

                            startActivity(new Intent(TrainDetailActivity.this, LoginActivity.class));

                            break;
                        case 0:
                        default:
                            Toast.makeText(TrainDetailActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_LONG).show();

                            break;

                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing "ok" or "arr" key is reported to the user as a
                    // network problem, not as a parse error.
                    e.printStackTrace();
                    Toast.makeText(TrainDetailActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();

                Toast.makeText(TrainDetailActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        };

        UserStatus.getInstance(this);
        new NetConnection("https://www.art-app.example/progapp/api/og/ogcinfo.php", method, callback,
                new String[]{"token", UserStatus.getToken(this), "ogcid", id});

    }

    /**
     * Copies the parsed course fields into the views and starts the course image load. It touches
     * views, so it has to run on the UI thread.
     */
    private void displayContent(TrainDetailJson trainDetail) {

        txtTitle.setText(trainDetail.getName());

        txtSummary.setText(trainDetail.getSummary());
        // 星级数.
        ratingBar.setRating(trainDetail.getGrade());
        // The grade feeds both the rating bar and this label. Concatenating with "" passes a
        // String to setText; if these getters return int, setText(int) would treat the value as a
        // string resource id.
        ratingScore.setText(trainDetail.getGrade() + "");
        // 评价条数.
        txtRatingCount.setText(trainDetail.getCount() + "");

        txtSellerName.setText(trainDetail.getOgname());

        txtAddress.setText(trainDetail.getOgadd());

        txtReserveTip.setText(trainDetail.getNotice());

        txtReserveCount.setText("已预约 " + trainDetail.getBooktot());

        // Replaces the fixed title set in initView with the seller name.
        mTitle.setText(trainDetail.getOgname());

        // 图片
        KJBitmap bitmap = new KJBitmap(AppConfig.getBitmapConfigDefault());

        // FIT_XY stretches the picture to the view's bounds regardless of its aspect ratio.
        imgCourseImg.setScaleType(ImageView.ScaleType.FIT_XY);

        // The picture field is a file name resolved against this image directory.
        bitmap.display(imgCourseImg, "http://www.art-app.example/static/ogmanage-pic/" + trainDetail.getPicture());



    }

    /**
     * Wires up the tap targets. The image and the summary row open the same course page
     * (action=kcxq). The seller info and agency rows open the same seller page (action=sjxx). Each
     * of these passes a Share of type 2 to Browse.WebPage. The rating row opens AppraiseActivity
     * with the course id.
     */
    private void initListener() {

        // 图片.
        imgCourseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Share share = new Share();

                share.setType(2);

                Browse.WebPage(TrainDetailActivity.this,
                        "http://www.art-app.example/progapp/index/og/oginfo.php?id=" + id + "&action=kcxq",
                        share);

            }
        });

        mButtonDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Share share = new Share();

                share.setType(2);

                Browse.WebPage(TrainDetailActivity.this,
                        "http://www.art-app.example/progapp/index/og/oginfo.php?id=" + id + "&action=kcxq",
                        share);

            }
        });

        mButtonJudge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(TrainDetailActivity.this, AppraiseActivity.class);
                intent.putExtra("id", id);

                startActivity(intent);

            }
        });

        mButtonSellerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Share share = new Share();

                share.setType(2);

                Browse.WebPage(TrainDetailActivity.this,
                        "http://www.art-app.example/progapp/index/og/oginfo.php?id=" + id + "&action=sjxx",
                        share);

            }
        });

        mButtonCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL only fills in the dialer and does not place the call; the number
                // comes from the loaded trainDetail.
                Intent intent = new Intent(Intent.ACTION_DIAL);

                intent.setData(Uri.parse("tel:" + trainDetail.getOgphone()));
                startActivity(intent);

            }
        });

        mButtonAgency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Share share = new Share();

                share.setType(2);

                Browse.WebPage(TrainDetailActivity.this,
                        "http://www.art-app.example/progapp/index/og/oginfo.php?id=" + id + "&action=sjxx",
                        share);
            }
        });

        btnConfirmBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserStatus.getInstance(TrainDetailActivity.this);
                // Only a user marked as logged in locally reaches the server check; everyone else
                // goes through UIHelper.doRelogin.
                if (UserStatus.getIsLogin()) {

                    // 判断是否被允许预约.

                    checking();

                } else {
                    // 重新登陆.
                    UIHelper.doRelogin(context);
                }
            }
        });

    }

    /**
     * Looks up all views, sets the placeholder title, hides the city area of the title bar, and
     * makes the back area finish the activity.
     */
    private void initView() {

        mTitle = (TextView) findViewById(R.id.train_title_text);

        mINVISIBLE = (LinearLayout) findViewById(R.id.train_title_city);

        mBack = (LinearLayout) findViewById(R.id.train_title_back_button);

        btnConfirmBuy = (Button) findViewById(R.id.train_detail_button_buy);

        imgCourseImg = (ImageView) findViewById(R.id.train_detail_img);
        txtTitle = (TextView) findViewById(R.id.train_detail_title);
        txtSummary = (TextView) findViewById(R.id.train_detail_summary);

        mTitle.setText("培训机构详情");

        mINVISIBLE.setVisibility(View.INVISIBLE);

        mBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                finish();

            }
        });

        mButtonJudge = (RelativeLayout) findViewById(R.id.train_detail_layout_judge);
        mButtonDetail = (RelativeLayout) findViewById(R.id.train_detail_layout_summary);
        ratingBar = (RatingBar) findViewById(R.id.train_detail_rating_bar);
        ratingScore = (TextView) findViewById(R.id.train_detail_rating_count);
        txtRatingCount = (TextView) findViewById(R.id.train_detail_judge_count);
        mButtonSellerInfo = (RelativeLayout) findViewById(R.id.train_detail_layout3);

        txtSellerName = (TextView) findViewById(R.id.train_detail_label_seller_name);
        txtAddress = (TextView) findViewById(R.id.train_detail_address);

        mButtonCall = (RelativeLayout) findViewById(R.id.train_detail_button_call);
        mButtonAgency = (RelativeLayout) findViewById(R.id.train_detail_button_agency);
        txtReserveTip = (TextView) findViewById(R.id.train_detail_text_reserve_tip);
        txtReserveCount = (TextView) findViewById(R.id.train_detail_reserve_count);

        // Stays disabled until initData succeeds, because the call listener needs trainDetail.
        mButtonCall.setEnabled(false);

    }

    /**
     * Umeng page tracking. The calls here pair with onPageEnd and onPause in onPause, so both
     * methods must use the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("TrainDetailScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TrainDetailScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * Shows a progress dialog and posts the token and course id to the booking check endpoint.
     * When ok is 1, an isbook of 1 means the user already booked and shows a toast; any other
     * isbook opens ReserveInfoActivity with id and name. An ok of 0, 2 or any other value shows
     * nothing. The dialog is created as cancelable, so back can close it while the request runs.
     */
    private void checking() {

        // 加载窗口.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "正在加载...", false, true);

        NetConnection.HttpMethod method = NetConnection.HttpMethod.POST;
        NetConnection.NetCallback callback = new NetConnection.NetCallback() {

            @Override
            public void onSuccess(String result) {

                Log.i("revinfo", "id =>" + id + "  checking\n" + result);

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);

                    int ok = jsonObject.getInt("ok");

                    switch (ok) {
                        case 0:

                            break;

                        case 1:

                            // getInt throws JSONException when "isbook" is missing, which ends in
                            // the catch and its toast.
                            int isbookInt = jsonObject.getInt("isbook");

                            if (isbookInt == 1){

                                Toast.makeText(TrainDetailActivity.this, "您已预约该课程", Toast.LENGTH_LONG).show();

                            } else {

                                Intent intent = new Intent(TrainDetailActivity.this, ReserveInfoActivity.class);

                                intent.putExtra("id", id);
                                intent.putExtra("name", name );
                                startActivity(intent);

                            }

                            break;

                        case 2:

                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(TrainDetailActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure() {
                super.onFailure();

                Toast.makeText(TrainDetailActivity.this, "哎呀~好像连不上网了", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                // The dialog is closed here rather than in onSuccess or onFailure, so that one
                // place handles dismissal.
                super.onFinish();

                // 加载停止.
                dialog.dismiss();
            }
        };

        UserStatus.getInstance(this);
        new NetConnection( "https://www.art-app.example/progapp/api/og/isbook.php", method, callback,
                new String[]{"token", UserStatus.getToken(this), "ogcid", id});
    }


}
