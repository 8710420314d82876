/*
 * Hosts a PayServFragment in the container. The fragment gets this activity's intent extras as its
 * arguments, and this activity registers as its pay listener. The activity closes on a failed
 * payment. On success it closes, after a thank-you toast, only when the type is gift.
 */
package cn.GalviRia.ART.ui;

import android.os.Bundle;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.ui.fragment.PayServFragment;
import cn.GalviRia.ART.utils.UIHelper;

public class PayServActivity extends BaseActivity implements PayServFragment.OnPayListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payserv);
        PayServFragment payServFragment = new PayServFragment();
        payServFragment.addPayListener(this);
        payServFragment.setArguments(getIntent().getExtras());
        changeFragment(R.id.container,payServFragment);
    }

    @Override
    public void onPayResultSuccess(String type) {
        // Any other success type leaves the activity open; a null type throws here.
        if(type.equals("gift")){
            UIHelper.toast(this,"您的谢礼已收到~");
            finish();
        }
    }

    @Override
    public void onPayFail() {
        finish();
    }

}
