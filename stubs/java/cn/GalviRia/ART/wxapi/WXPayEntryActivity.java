// Stand-in for the payment SDK's pay activity: it pays nothing and always answers unpaid
// ("fail" without a charge, "cancel" otherwise), then finishes at once.
package cn.GalviRia.ART.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class WXPayEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean noCharge = TextUtils.isEmpty(getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
		Intent result = new Intent();
		result.putExtra("pay_result", noCharge ? "fail" : "cancel");
		result.putExtra("error_msg", noCharge ? "缺少支付凭据" : "支付服务不可用，已取消");
		result.putExtra("extra_msg", "");
		setResult(RESULT_OK, result);
		finish();
	}
}
