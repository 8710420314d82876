/*
 * Order form for a teacher service, run in two modes chosen by the "type" argument. "phone" asks
 * for a mobile number, and any other type shows a service end date. onCreateView binds the views
 * and initView reads the arguments. onActivityCreated then shows the totals and fetches the
 * payment instructions and end date. The plus and minus buttons change the quantity, and for "pt"
 * they also shift the end date by one month per step. submitClick validates the form and pushes
 * PayServFragment, which reports back through onPayResultSuccess. On that callback, the phone type
 * shows a toast and goes back, while other types fetch a chat group id and open the chat.
 */
package cn.GalviRia.ART.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.GalviRia.ART.ChatManager;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.lib.component.BaseFragment;
import cn.GalviRia.ART.ui.ChatActivity;
import cn.GalviRia.ART.ui.BaseActivity;
import cn.GalviRia.ART.utils.DateUtil;
import cn.GalviRia.ART.utils.HttpRequestUtil;
import cn.GalviRia.ART.utils.UIHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpParams;

import the.mythss.library.widget.CircleImageView;
import the.mythss.library.widget.TitleBar;

public class PreengageFragment extends BaseFragment implements
        PayServFragment.OnPayListener {

    View mView;

    @Bind(R.id.titleBar)
    TitleBar titleBar;
    @Bind(R.id.head)
    CircleImageView headImage;
    @Bind(R.id.teacher_name)
    TextView txtName;
    @Bind(R.id.teacher_price)
    TextView txtPrice;
    @Bind(R.id.text1)
    TextView txtRowLabel;
    @Bind(R.id.text2)
    TextView txtEndTime;
    @Bind(R.id.text21)
    EditText edtPhone;
    @Bind(R.id.text3)
    TextView txtQuantityLabel;
    @Bind(R.id.number)
    TextView txtNumber;
    @Bind(R.id.textLast)
    TextView txtDeclare;
    @Bind(R.id.wholePrice)
    TextView wholePrice;

    /**
     * Teacher id from the arguments. It is sent as "tid" on pay and info requests and as "id" on
     * the instructions request.
     */
    String tid;

    /**
     * Quantity being bought. It starts at 1 and minusClick never takes it below 1.
     */
    int number = 1;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * A ParseException from DateUtil leaves endTime as it was, but number has already gone up, so
     * the two can fall out of step.
     */
    @OnClick(R.id.add)
    void plusClick() {
        number += 1;
        if (type.equals("pt")) {
            try {
                endTime = DateUtil.addMonth(endTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        flushNumber();
    }

    /**
     * At number 1 nothing changes, but flushNumber still runs and redraws the same values.
     */
    @OnClick(R.id.minus)
    void minusClick() {
        if (number > 1) {
            number -= 1;
            if (type.equals("pt")) {
                try {
                    endTime = DateUtil.subMonth(endTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        flushNumber();

    }

    /**
     * The total is integer arithmetic. With singlePrice 50 and number 3 the label reads "共需150 元".
     */
    void flushNumber() {
        txtNumber.setText(String.valueOf(number));
        wholePrice.setText("共需" + number * singlePrice + " 元");
        if (type.equals("pt")) {
            // endTime stays null until getPayDeclare returns, so txtEndTime keeps its layout text until
            // then.
            if (!TextUtils.isEmpty(endTime)) {
                txtEndTime.setText(endTime);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_preengage, container, false);
        ButterKnife.bind(this, mView);
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    void initView() {

        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // getArguments() must be non-null and must hold "type", because every type.equals call in
        // the class would otherwise throw. A missing "singleprice" falls back to 1.
        tid = getArguments().getString("tid");
        type = getArguments().getString("type");
        singlePrice = getArguments().getInt("singleprice", 1);
        teacherName = getArguments().getString("name");
        teacherHead = getArguments().getString("head");
        teacherDesc = getArguments().getString("desc");
        txtName.setText(teacherName);
        // The head value from the arguments is appended to a fixed image path. Picasso loads the
        // image asynchronously into the circle view.
        Picasso.with(getActivity()).load("http://www.service.example/static/teacher-pic/r-" + teacherHead).into(headImage);
        txtPrice.setText(teacherDesc);
        // Only the exact string "phone" selects phone mode. Every other type, including "pt", gets
        // the end-date row.
        if (type.equals("phone")) {
            titleBar.setTitleText("电话预约");
            txtRowLabel.setText("接听电话");
            txtEndTime.setVisibility(View.GONE);
            edtPhone.setVisibility(View.VISIBLE);
        } else {
            titleBar.setTitleText("私人教师服务");
            txtRowLabel.setText("服务到期");
            edtPhone.setVisibility(View.GONE);
            txtEndTime.setVisibility(View.VISIBLE);
        }
    }

    int singlePrice = 1;
    String teacherName;
    String teacherHead;
    String teacherDesc;
    String type;
    String phone;
    /**
     * Date text in whatever format DateUtil parses. It is null until getPayDeclare succeeds, and
     * afterwards only plusClick and minusClick change it.
     */
    String endTime;

    void initData() {
        flushNumber();

        getPayDeclare();
    }

    @Override
    public void onPayResultSuccess(String type) {
        if (type.equals("phone")) {
            UIHelper.toast(getActivity(), "恭喜您,您的电话服务预约成功\n我们的客服人员稍后会与您进行联系");
            getActivity().onBackPressed();
        } else {
            HttpParams params = new HttpParams();
            params.put("token", UserStatus.getToken(getActivity()));
            params.put("type", type);
            params.put("tid", tid);
            // Creating the anonymous HttpRequestUtil is the only step; no further call is made.
            // The override callbacks receive the server reply.
            new HttpRequestUtil("https://www.service.example/progapp/api/disabuse/phone_pt_info.php", params) {
                @Override
                protected void onSuccess(String data) {
                    super.onSuccess(data);
                    Gson gson = new Gson();
                    Map<String, String> info = gson.fromJson(data,
                            new TypeToken<Map<String, String>>() {
                            }.getType());
                    Bundle bundle = new Bundle();
                    bundle.putString("tid", tid);
                    bundle.putString("teacher_name", teacherName);
                    // On success the host activity is finished after openChat is called, so this
                    // screen is not returned to.
                    ChatManager.getInstance().openChat(getActivity(), info.get("groupid"), ChatActivity.SINGLE_CHAT, 110, "-1", bundle);
                    getActivity().finish();
                }

                @Override
                protected void onBadResult(int re) {
                    super.onBadResult(re);
                    // Code 35 shows a toast. Codes 28 and 29 show a dialog whose button listener
                    // is empty. Any other code falls through to onFail's generic toast.
                    if (re == 35) {
                        UIHelper.toast(getActivity(), "未付款或无使用资格");
                    } else if (re == 29 || re == 28) {
                        UIHelper.alertDialog(getActivity(),
                                "提示",
                                "恭喜你,预约成功\n请在『我的解惑』列表中查看详情",
                                "知道了", null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }, null, true);
                    } else {
                        onFail();
                    }
                }

                @Override
                protected void onFail() {
                    super.onFail();
                    UIHelper.toast(getActivity(), "未知错误");
                }
            };

        }
    }

    @Override
    public void onPayFail() {

    }

    @OnClick(R.id.btnSubmit)
    void submitClick() {
        // For "phone", an empty field is reported first, then the pattern is checked. matches()
        // needs the whole text to be 1, one of 3/4/5/8, and nine more digits. "13812345678"
        // passes; "17012345678" and "138123" fail. Other types skip both checks.
        phone = edtPhone.getText().toString();
        if (type.equals("phone") && TextUtils.isEmpty(phone)) {
            UIHelper.toast(getActivity(), "请填写接听电话");
        } else if (type.equals("phone") && !Pattern.compile("1[3458]{1}\\d{9}$").matcher(phone).matches()) {
            UIHelper.toast(getActivity(), "请填入正确的手机号码");
        } else {
            PayServFragment fragment = new PayServFragment();
            fragment.addPayListener(this);
            Bundle args = new Bundle();
            args.putString("name", teacherName);
            // "count" carries the same integer total that flushNumber shows, as text with the
            // unit.
            args.putString("count", singlePrice * number + " 元");
            args.putString("type", type);
            args.putString("tid", tid);
            args.putString("quantity", String.valueOf(number));
            if (type.equals("phone")) {
                args.putString("answer_phone", phone);
            }
            fragment.setArguments(args);
            ((BaseActivity) getActivity()).replaceBackableFragment(R.id.container, fragment);
        }

    }

    /**
     * Loads the payment instructions and the starting end date for this teacher and type.
     */
    void getPayDeclare() {
        HttpParams params = new HttpParams();
        params.put("token", UserStatus.getToken(getActivity()));
        params.put("type", type);
        params.put("id", tid);
        new HttpRequestUtil("https://www.service.example/progapp/api/disabuse/PaymentInstructions.php", params) {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The instructions are set before EndDate is read, so they still show if
                    // EndDate is missing and getString throws.
                    txtDeclare.setText(jsonObject.getString("instructions"));
                    endTime = jsonObject.getString("EndDate");
                    // The server's EndDate moves one month ahead to match the starting quantity of
                    // 1. A JSON or date error leaves endTime and txtEndTime unchanged.
                    endTime = DateUtil.addMonth(endTime);
                    txtEndTime.setText(endTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
