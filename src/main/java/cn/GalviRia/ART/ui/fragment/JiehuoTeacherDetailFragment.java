/*
 * Shows a teacher's profile fetched from the server and routes the user into paid or free help
 * services and a thank-you gift. onCreateView binds views, initView reads tid from the arguments
 * and sets up adapters and listeners, and initData requests the teacher info and fills the shared
 * teacher field, the comment list and the works grid. Service taps go through directJiehuo, which
 * opens a popup activity for a result; onActivityResult maps the request code (201–203 services,
 * 301 gift) to payOrWindow or payThanks. These hand off to PayServFragment, with this as pay
 * listener, or to PreengageActivity. teacher stays null until the info request succeeds.
 */
package cn.GalviRia.ART.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.GalviRia.ART.ChatManager;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.JHStudentReplyAdapter;
import cn.GalviRia.ART.adapter.JiehuoImagesAdapter;
import cn.GalviRia.ART.entity.JHStudentReplyBean;
import cn.GalviRia.ART.entity.JiehuoTeacherBean;
import cn.GalviRia.ART.lib.component.BaseFragment;
import cn.GalviRia.ART.ui.ChatActivity;
import cn.GalviRia.ART.ui.BaseActivity;
import cn.GalviRia.ART.ui.PreengageActivity;
import cn.GalviRia.ART.ui.widget.JiehuoPopupWindow;
import cn.GalviRia.ART.ui.widget.TeacherContactView;
import cn.GalviRia.ART.utils.HttpRequestUtil;
import cn.GalviRia.ART.utils.UIHelper;
import cn.GalviRia.ART.utils.Utility;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpParams;

import the.mythss.library.widget.CircleImageView;
import the.mythss.library.widget.TitleBar;

public class JiehuoTeacherDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener, PayServFragment.OnPayListener {

    /**
     * Root view inflated in onCreateView; ButterKnife binds the fields against it.
     */
    private View mView;

    /**
     * Opens the full comment list only while isMoreComments holds, which initData clears when the
     * teacher has no comments; the tid goes under the key "id", not "tid".
     */
    @OnClick(R.id.more_students_comments)
    void moreStudentCom() {
        if (isMoreComments) {
            JHstudentCommentsFragment fragment = new JHstudentCommentsFragment();
            Bundle b = new Bundle();
            b.putString("id", tid);
            fragment.setArguments(b);

            ((BaseActivity) getActivity()).replaceBackableFragment(R.id.jht_holder, fragment);
        }
    }

    /**
     * Always opens the picture flow for this teacher, replacing the jht_holder container with a
     * back-stack entry.
     */
    @OnClick(R.id.more_teacher_pics)
    void moreTeacherPic() {
        JHTeacherPicFlowFragment fragment = new JHTeacherPicFlowFragment();
        Bundle b = new Bundle();
        b.putString("tid", tid);
        fragment.setArguments(b);

        ((BaseActivity) getActivity()).replaceBackableFragment(R.id.jht_holder, fragment);
    }

    /**
     * Null until the info request succeeds; thanks checks for null, but directJiehuo, payOrWindow
     * and payThanks read it without a check.
     */
    JiehuoTeacherBean teacher;

    @Bind(R.id.jht_students_comments)
    ListView listViewComments;
    @Bind(R.id.jht_images)
    GridView gridView;
    @Bind(R.id.layoutWorks)
    LinearLayout layoutWorks;

    @Bind(R.id.jgt_toolbar)
    TitleBar titleBar;
    @Bind(R.id.jht_head)
    CircleImageView headImage;
    @Bind(R.id.jht_teacher_name)
    TextView teacherName;
    @Bind(R.id.jht_teacher_school)
    TextView teacherSchoolName;
    @Bind(R.id.jht_desc)
    TextView description;
    @Bind(R.id.teacherContactView)
    TeacherContactView teacherContactView;
    @Bind(R.id.no_comments)
    TextView txtNoComments;

    /**
     * Starts true, so before the info response arrives a tap on "more comments" still opens the
     * list.
     */
    boolean isMoreComments = true;

    /**
     * Read from the "tid" argument in initView and sent with every request this fragment makes.
     */
    String tid;
    JHStudentReplyAdapter replyAdapter;
    JiehuoImagesAdapter imagesAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_jhteacher_detail, container, false);
        // Must run before initView, which uses the bound fields right away.
        ButterKnife.bind(this, mView);

        initView();
        // Runs after initView because its callbacks use tid and the adapters that initView
        // creates.
        initData();

        return mView;
    }

    private void initView() {
        // The back arrow finishes the whole host activity rather than popping this fragment.
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        titleBar.setTitleText(getString(R.string.teacher_detail));
        // The fragment expects arguments carrying "tid"; with no arguments bundle, getArguments
        // returns null and this line throws.
        tid = getArguments().getString("tid");

        // Both adapters start with no data and get their lists later through refresh in initData.
        replyAdapter = new JHStudentReplyAdapter(listViewComments, null, R.layout.item_jhstudent_comments);
        listViewComments.setAdapter(replyAdapter);

        imagesAdapter = new JiehuoImagesAdapter(gridView, null, R.layout.item_image_with_cancel, null, false);
        // The grid only displays the teacher's works, so the per-item delete icon is hidden.
        imagesAdapter.hideDeleteIcon();
        gridView.setAdapter(imagesAdapter);

        teacherContactView.addOnSelectedListener(new TeacherContactView.OnSelectedListener() {
            @Override
            public void onSelected(int position, boolean enable, int freeType) {

                if (enable) {
                    switch (position) {
                        case 0:
                            if (freeType == -1) {
                                freeChanceText();
                            }else {
                                serviceText();
                            }
                            break;
                        case 1:
                            servicePhone();
                            break;
                        case 2:
                            servicePT();
                            break;
                    }
                } else {
                    // A service the teacher has not opened only shows a toast; nothing is
                    // requested.
                    UIHelper.toast(getActivity(), "该老师还未开通该项服务");
                }
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    private void initData() {

        HttpParams params=new HttpParams();
        UserStatus.getInstance(getActivity());
        params.put("token", UserStatus.getToken(getActivity()));
        params.put("tid", tid);

        // The request is built with token and tid; its outcome arrives only through the overridden
        // callbacks below.
        new HttpRequestUtil("https://www.teacher-app.example/progapp/api/disabuse/get_teacher_info.php",params) {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                // If the fragment has been detached by the time the response comes back, nothing
                // is parsed or shown.
                if (getActivity() == null) return;

                teacher = new JiehuoTeacherBean();

                // A missing key or wrong type throws JSONException, which skips every later step.
                // For example, if "works" is absent, the profile and comments still show but the
                // works section is left as it was.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    teacher.setTid(jsonObject.getString("tid"));
                    teacher.setName(jsonObject.getString("name"));
                    teacher.setPicture(jsonObject.getString("picture"));
                    teacher.setSignature(jsonObject.getString("signature"));
                    teacher.setSog(jsonObject.getString("sog"));

                    teacher.setKt_type_text(jsonObject.getString("kt_type_text"));
                    teacher.setKt_type_phone(jsonObject.getString("kt_type_phone"));
                    teacher.setKt_type_pt(jsonObject.getString("kt_type_pt"));

                    // The profile is shown before the comments are parsed, so it appears even if
                    // the comment data is malformed.
                    showDetail(teacher);

                    int evCount = jsonObject.getInt("ev_count");
                    if (evCount > 0) {
                        JSONArray arr = jsonObject.getJSONArray("ev_three");

                        List<JHStudentReplyBean> list = new ArrayList<>();
                        // Shows at most three comments: an ev_three array of length 5 gives count
                        // 3, and one of length 2 gives count 2.
                        int count = 3;
                        if (arr.length() < 3)
                            count = arr.length();

                        for (int i = 0; i < count; i++) {
                            JHStudentReplyBean bean = new JHStudentReplyBean();
                            JSONObject object = arr.getJSONObject(i);
                            bean.setContent(object.getString("content"));
                            bean.setMain_label(object.getString("main_label"));
                            bean.setUser_name(object.getString("user_name"));

                            JSONArray viceLabels = object.getJSONArray("vice_label");
                            List<String> labels = new ArrayList<>();
                            for (int k = 0; k < viceLabels.length(); k++) {
                                // Each vice_label element is turned into text with toString, so
                                // numbers and strings both end up as strings.
                                labels.add(viceLabels.get(k).toString());
                            }
                            bean.setVice_label(labels);

                            list.add(bean);

                            // The adapter is refreshed with the growing list on every pass, and
                            // the list's height is recomputed after each refresh.
                            replyAdapter.refresh(list);
                            Utility.setListViewHeightBasedOnChildren(listViewComments);
                        }
                    } else {
                        // With ev_count of 0 or less, the placeholder text shows and
                        // moreStudentCom is turned into a no-op.
                        txtNoComments.setVisibility(View.VISIBLE);
                        isMoreComments = false;
                    }

                    List<String> listPics = new ArrayList<>();
                    JSONArray array = jsonObject.getJSONArray("works");

                    if (array.length()>0) {
                        for (int i = 0; i < array.length(); i++) {
                            // Each works entry is a file name that becomes a URL under the same
                            // "r-" prefix used for the head picture in showDetail.
                            listPics.add("http://www.teacher-app.example/static/teacher-pic/r-" + array.get(i).toString());
                        }
                        imagesAdapter.refresh(listPics);
                    }else {
                        // An empty works array hides the whole works section instead of leaving an
                        // empty grid.
                        layoutWorks.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onBadResult(int result) {
                super.onBadResult(result);
            }

            @Override
            protected void onFail() {
                super.onFail();
                // Connection failures only show a toast; the profile views keep their layout
                // defaults.
                UIHelper.toast(getActivity(),"哎呀~好像连不上网了");
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        };


    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Fills the header views from the parsed bean; called only from initData's success callback.
     */
    private void showDetail(JiehuoTeacherBean teacher) {
        Picasso.with(getActivity())
                .load("http://www.teacher-app.example/static/teacher-pic/r-" + teacher.getPicture())
                .into(headImage);
        teacherName.setText(teacher.getName());
        teacherSchoolName.setText(teacher.getSog());
        description.setText(teacher.getSignature());

        // Passes the three price strings in the order text, phone, private teacher, the same order
        // as the positions handled in onSelected.
        teacherContactView.setOpened(teacher.getKt_type_text(), teacher.getKt_type_phone(), teacher.getKt_type_pt());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored. On RESULT_OK, data and its extras are read without a null
        // check, and "need" is read for every request code, including 301.
        if (resultCode == Activity.RESULT_OK) {
            int servNeedToPay = data.getExtras().getInt("need");

            // 201–203 come from directJiehuo and 301 from thanks; any other code is ignored.
            switch (requestCode) {

                case 201:
                    payOrWindow("text",servNeedToPay);
                    break;
                case 202:
                    payOrWindow("phone",servNeedToPay);
                    break;
                case 203:
                    payOrWindow("pt",servNeedToPay);
                    break;

                case 301:
                    payThanks(data.getExtras().getInt("pay_num"));
                    break;
            }

        }
    }

    /**
     * 弹窗选择
     */
    private void servicePT() {
        directJiehuo("pt");

    }
    private void servicePhone() {
        directJiehuo("phone");

    }
    private void serviceText() {
        directJiehuo("text");
    }

    /**
     * Builds the popup text for one service. Any value other than "text" or "phone" falls into the
     * private-teacher branch, so the request code is always 201, 202 or 203.
     */
    void directJiehuo(String service) {
        String headTitle;
        String bodyDescription;
        String payDescription;
        String button;
        int requestCode;

        if (service.equals("text")) {
            headTitle = teacher.getName()+"的图文解惑服务";
            bodyDescription = "服务介绍:通过文字、图片、语音进行解惑";
            payDescription = teacher.getKt_type_text()+"元/次";
            button = "立即解惑";
            requestCode = 201;
        }else if (service.equals("phone")) {
            headTitle = teacher.getName()+"的电话解惑服务";
            bodyDescription = "服务介绍:与老师进行选定时长的电话解惑";
            payDescription = teacher.getKt_type_phone()+"元/分钟";
            button = "立即预约";
            requestCode = 202;
        }else {
            headTitle = teacher.getName()+"的私人教师服务";
            bodyDescription = "服务介绍:免费不限次享受图文和电话咨询";
            payDescription = teacher.getKt_type_pt()+"元/月";
            button = "立即请私教";
            requestCode = 203;
        }

        Bundle extra = new Bundle();
        extra.putString("title",headTitle);
        extra.putString("desc",bodyDescription);
        extra.putString("pay",payDescription);
        extra.putString("button",button);
        extra.putString("tid",tid);

        // Maps the request code back to the service name: 201 gives "text", 203 gives "pt" and 202
        // gives "phone", which matches the service argument for those three values.
        String serv;
        if (requestCode == 201)
            serv = "text";
        else if (requestCode == 203)
            serv = "pt";
        else
            serv = "phone";
        extra.putString("serv",serv);

        Intent intent = new Intent(getActivity(), JiehuoPopupWindow.class);

        intent.putExtra("data",extra);
        intent.putExtra("image_head",teacher.getPicture());
        intent.putExtra(JiehuoPopupWindow.KEY,JiehuoPopupWindow.WINDOW_SERV);
        // The popup's RESULT_OK comes back to onActivityResult under this request code, which then
        // picks the payOrWindow branch.
        startActivityForResult(intent, requestCode);
    }

    /**
     * Text service pays inside this activity through PayServFragment, while phone and private
     * teacher open PreengageActivity with an integer unit price.
     */
    void payOrWindow(String serv,int needToPay) {

        if (serv.equals("text")) {
            Bundle b = new Bundle();
            b.putString("name", teacher.getName());
            b.putString("count", teacher.getKt_type_text()+"元");
            b.putString("type", "text");
            b.putString("tid", tid);

            PayServFragment fragment = new PayServFragment();
            fragment.setArguments(b);

            // Registers this fragment so that PayServFragment reports back through
            // onPayResultSuccess or onPayFail.
            fragment.addPayListener(this);

            ((BaseActivity)getActivity()).replaceBackableFragment(R.id.jht_holder, fragment);
        }else if (serv.equals("phone")) {
            Intent intent = new Intent(getActivity(), PreengageActivity.class);
            intent.putExtra("tid", tid);
            intent.putExtra("type", "phone");
            // Integer.parseInt needs an integer price string: "5" gives singleprice 5 with desc
            // "5元/分钟", while a value such as "9.9" throws NumberFormatException.
            intent.putExtra("singleprice", Integer.parseInt(teacher.getKt_type_phone()));
            intent.putExtra("name", teacher.getName());
            intent.putExtra("head", teacher.getPicture());
            intent.putExtra("desc", teacher.getKt_type_phone()+"元/分钟");

            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(), PreengageActivity.class);
            intent.putExtra("tid", tid);
            intent.putExtra("type", "pt");
            intent.putExtra("singleprice", Integer.parseInt(teacher.getKt_type_pt()));
            intent.putExtra("name", teacher.getName());
            intent.putExtra("head", teacher.getPicture());
            intent.putExtra("desc", teacher.getKt_type_pt()+"元/月");

            startActivity(intent);

        }
    }

    @Override
    public void onPayResultSuccess(String type) {
        if (type.equals("text")) {
            openNewText();
        }
        else if (type.equals("phone")) {
            openNewPhone();
        }
        else if (type.equals("pt")) {
            openNewPT();
        }
        else {
            UIHelper.toast(getActivity(), "您的谢礼已收到~");
        }
    }

    @Override
    public void onPayFail() {

    }

    /**
     * Asks the server for the chat group of the paid text service and opens that chat directly,
     * passing tid along in the bundle.
     */
    void openNewText() {

        HttpParams params = new HttpParams();
        params.put("token", UserStatus.getToken(getActivity()));
        params.put("type", "text");
        params.put("tid", tid);

        new HttpRequestUtil("https://www.teacher-app.example/progapp/api/disabuse/phone_pt_info.php", params) {

            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);

                try {
                    JSONObject jo = new JSONObject(data);
                    String groupid = jo.getString("groupid");

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("direct", true);
                    bundle.putString("tid", tid);
                    // Unlike initData's callback, this one does not check getActivity for null
                    // before opening the chat.
                    ChatManager.getInstance().openChat(getActivity(),groupid, ChatActivity.WINDOW_BOUND_CHAT, 3,"-1",bundle);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onBadResult(int result) {
                super.onBadResult(result);
                // Result code 29 shows an alert that sends the user to another module; every other
                // bad result only reaches the superclass handler.
                if (result == 29) {
                    UIHelper.alertDialog(getActivity(), "注意", "请您在『我的解惑』模块中\n查看本问题", "知道了", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, null);
                }
            }
        };
    }

    @Deprecated
    void openNewPhone() {

    }

    @Deprecated
    void openNewPT() {

    }

    /**
     以下为免费额度
     */
    void freeChanceText() {
        // Same flow as openNewText but sent to the payment endpoint with type "freeText" and
        // channel "free", so no payment screen is shown before the chat opens.
        HttpParams params = new HttpParams();
        params.put("token",UserStatus.getToken(getActivity()));
        params.put("type","freeText");
        params.put("tid",tid);
        params.put("channel","free");

        new HttpRequestUtil("https://www.teacher-app.example/progapp/api/paying/pay.php",params) {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);

                try {
                    JSONObject jo = new JSONObject(data);
                    String groupid=jo.getString("groupid");

                    Bundle b=new Bundle();
                    b.putBoolean("direct",true);
                    b.putString("tid",tid);
                    ChatManager.getInstance().openChat(getActivity(),groupid,ChatActivity.WINDOW_BOUND_CHAT,3,"-1",b);

                }catch (JSONException j) {
                    j.printStackTrace();
                }
            }

            @Override
            protected void onBadResult(int result) {
                super.onBadResult(result);
                // The same code 29 handling as in openNewText: an alert with no action on dismiss.
                if (result == 29) {
                    UIHelper.alertDialog(getActivity(), "注意", "请您在『我的解惑』模块中\n查看本问题", "知道了", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }, null);
                }
            }

        };

    }

    /**
    弹窗送礼物
     */
    @OnClick(R.id.jht_thanks_button)
    void thanks() {
        // Before the info request has filled teacher, a tap on the thanks button does nothing.
        if (teacher == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("info", "我要答谢"+teacher.getName());

        Intent intent = new Intent(getActivity(), JiehuoPopupWindow.class);
        // WINDOW_PAY mode makes the popup return "pay_num" under request code 301, which
        // onActivityResult passes to payThanks.
        intent.putExtra(JiehuoPopupWindow.KEY,JiehuoPopupWindow.WINDOW_PAY);
        intent.putExtra("image_head",teacher.getPicture());
        intent.putExtra("data", bundle);
        startActivityForResult(intent,301);
    }

    private void payThanks(int pay) {

        String count = "";
        // Maps the gift index to an amount: 0 → "1", 1 → "6", 2 → "12", 3 → "30"; any other index
        // leaves count empty, so only the unit suffix is shown.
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
        }

        Bundle b = new Bundle();
        b.putString("name", teacher.getName());
        b.putString("count", count+"元");
        b.putString("type", "gift");
        b.putString("tid", tid);
        // Sends the raw index rather than the amount: for example, pay 2 gives gift_type "2" and
        // count "12元".
        b.putString("gift_type", String.valueOf(pay));

        PayServFragment fragment = new PayServFragment();
        fragment.setArguments(b);

        fragment.addPayListener(this);

        ((BaseActivity)getActivity()).replaceBackableFragment(R.id.jht_holder, fragment);
    }


}
