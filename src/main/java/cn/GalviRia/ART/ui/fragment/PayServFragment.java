/*
 * Lets the user pay for a service. The arguments Bundle supplies the name, count, type and topic
 * id, plus an optional gift type, quantity and answer phone; these fill the header and make up the
 * order. The payment list holds a single "wx" entry, and tapping it sets channel and calls pay,
 * which posts the order with the login token. On success the returned charge data is passed to
 * this package's WXPayEntryActivity via startActivityForResult. onActivityResult turns its
 * pay_result into a toast or an OnPayListener callback, then pops the fragment off the back stack.
 */
package cn.GalviRia.ART.ui.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.PayListAdapter;
import cn.GalviRia.ART.lib.component.BaseFragment;
import cn.GalviRia.ART.utils.HttpRequestUtil;
import cn.GalviRia.ART.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

import the.mythss.library.widget.TitleBar;

public class PayServFragment extends BaseFragment {

    @Bind(R.id.titleBar)
    TitleBar titleBar;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.count)
    TextView txtCount;
    @Bind(R.id.name)
    TextView txtName;

    View mView;
    PayListAdapter adapter;
    /**
     * Sent with the payment activity launch and checked in onActivityResult, so only that
     * activity's result is handled.
     */
    int REQUEST_CODE_PAYMENT = 49;
    /**
     * type, tid and the three optional values are filled by obtainArgs; channel is set only when a
     * list item is tapped.
     */
    String type; //付费类型
    String tid; //针对主题
    String channel; //付费渠道
    String gift_type;
    String answer_phone;
    String quantity;

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pay_serv, container, false);
        ButterKnife.bind(this, mView);
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so listView is already bound when the adapter is attached.
        initData();
    }

    private void initData() {
        // One channel only, so list position 0 corresponds to "wx".
        List<String> datas = new ArrayList<>();
        datas.add("wx");
        adapter = new PayListAdapter(listView, datas, R.layout.item_pay_kind);
        listView.setAdapter(adapter);
    }

    private void initView() {
        // Requires arguments holding name, count and type; type must be non-null because t.equals
        // is called on it below.
        txtName.setText(getArguments().getString("name"));
        txtCount.setText(getArguments().getString("count"));
        titleBar.setTitleText("购买服务");
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0, the only entry, sets channel to "wx" before pay builds its
                // parameters.
                switch (position) {
                    case 0:
                        channel = "wx";
                        break;
                }
                pay();
            }
        });

        String t = getArguments().getString("type");
        // "text" gets the picture icon, "phone" gets the phone icon, and any other type, e.g.
        // "pt", gets the month icon.
        if (t.equals("text")) {
            setDrawable(R.mipmap.ic_pic_on);
        } else if (t.equals("phone")) {
            setDrawable(R.mipmap.ic_phone_on);
        } else {
            setDrawable(R.mipmap.ic_month_on);
        }
        // Called at the end of initView, so type and tid are set before any tap can reach pay.
        obtainArgs();
    }

    /**
     * setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set to its
     * minimum size first or the icon would not show at that size.
     */
    void setDrawable(int res) {
        Drawable drawable = getResources().getDrawable(res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        txtName.setCompoundDrawables(drawable, null, null, null);
    }

    private void obtainArgs() {
        Bundle data = getArguments();
        type = data.getString("type");
        tid = data.getString("tid");
        // Bundle.getString returns the default when the key is absent or mapped to null, so
        // gift_type falls back to "0" and quantity to "1".
        gift_type = data.getString("gift_type", "0");
        quantity = data.getString("quantity", "1");
        answer_phone = data.getString("answer_phone", null);
    }

    /**
     * The extra parameters depend on type: "phone" sends answer_phone and quantity, "pt" sends
     * quantity, and any other type sends gift_type. E.g. "text" with no gift_type argument sends
     * gift_type "0".
     */
    void pay() {
        HttpParams params = new HttpParams();
        params.put("token", UserStatus.getToken(getActivity()));
        params.put("type", type);
        params.put("tid", tid);
        params.put("channel", channel);
        if (type.equals("phone")) {
            params.put("answer_phone", answer_phone);
            params.put("quantity", quantity);
        } else if (type.equals("pt")) {
            params.put("quantity", quantity);
        } else {
            params.put("gift_type", gift_type);
        }
        System.out.println("gift_type" + gift_type);
        new HttpRequestUtil("https://www.service.example/progapp/api/paying/pay.php", params) {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                Intent intent = new Intent();
                String packageName = getActivity().getPackageName();
                // Building the component from the runtime package name makes the target resolve
                // inside this app.
                ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                intent.setComponent(componentName);
                // 设置要发给Ping++ Server的参数
                intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
                startActivityForResult(intent, REQUEST_CODE_PAYMENT);
            }

            @Override
            protected void onFail() {
                super.onFail();
            }

            @Override
            protected void onBadResult(int re) {
                super.onBadResult(re);
                // Only result code 14 gets its own message, a phone-number format prompt; other
                // codes get just the base handling.
                if (re == 14) {
                    UIHelper.toast(getActivity(), "请确认您的电话号码格式正确");
                }
            }
        };
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the payment request is handled; any other result leaves the
        // fragment on screen.
        if (getActivity().RESULT_OK == resultCode && requestCode == REQUEST_CODE_PAYMENT) {
            // Expects data with extras; pay_result takes one of the values listed below.
            String result = data.getExtras().getString("pay_result");
            /**
             * 处理返回值
             * "success" - 支付成功
             * "fail"    - 支付失败
             * "cancel"  - 取消支付
             * "invalid" - 支付插件未安装
             */
            String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
            String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
            System.out.println(result + "\n" + errorMsg + "\n" + extraMsg);
            processResult(result);
            // The fragment is popped after any reported outcome, success or not.
            getFragmentManager().popBackStack();
        }
    }

    /**
     * "success" goes to the listener with the paid type and shows no toast. "fail", "cancel",
     * "invalid" and any other string each show a toast and then call onPayFail; e.g. "unknown"
     * shows the generic failure toast.
     */
    void processResult(String result) {
        if (result.equals("success")) {
            if (listener != null) {
                listener.onPayResultSuccess(type);
            }
            return;
        }
        if (result.equals("fail")) {
            UIHelper.toast(getActivity(), "支付失败");
        } else if (result.equals("cancel")) {
            UIHelper.toast(getActivity(), "支付取消");
        } else if (result.equals("invalid")) {
            UIHelper.toast(getActivity(), "支付失败，您未安装相关支付组件");
        } else {
            UIHelper.toast(getActivity(), "支付失败");
        }
        if (listener != null) {
            listener.onPayFail();
        }
    }

    /**
     * A single listener; each addPayListener call replaces the previous one.
     */
    OnPayListener listener;

    public void addPayListener(OnPayListener listener) {
        this.listener = listener;
    }

    public interface OnPayListener {
        /**
         * 支付成功
         */
        public void onPayResultSuccess(String type);

        /**
         * 支付失败
         */
        public void onPayFail();
    }

}
