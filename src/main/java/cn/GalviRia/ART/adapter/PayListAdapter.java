/*
 * Renders payment method codes as list rows; only the code "wx" gets a label and icon, shown as
 * WeChat Pay.
 */
package cn.GalviRia.ART.adapter;

import android.widget.AbsListView;

import cn.GalviRia.ART.R;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class PayListAdapter extends KJAdapter<String> {

    public PayListAdapter(AbsListView view, Collection<String> mDatas, int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder helper, String item, boolean isScrolling, int position) {
        super.convert(helper, item, isScrolling, position);
        // Other codes leave the row as inflated or as last bound.
        if (item.equals("wx")) {
            helper.setText(R.id.name, "微信支付");
            helper.getView(R.id.image).setBackgroundResource(R.mipmap.ic_wx);
        }
    }
}
