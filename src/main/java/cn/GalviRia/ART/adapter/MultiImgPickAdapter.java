/*
 * Grid adapter for choosing photos from one folder. Selections are stored as full paths (folder
 * plus file name) in a static list that other screens can read. Each bind resets the cell to
 * placeholder and unselected, then re-marks it if its path is already chosen. A tap toggles
 * selection, capped at nine together with TweetEditActivity.listPath, and each tap posts message
 * -100 to the handler so the caller can update its count.
 */
package cn.GalviRia.ART.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.lib.imgpicker.CommonAdapter;
import cn.GalviRia.ART.lib.imgpicker.ViewHolder;
import cn.GalviRia.ART.ui.TweetEditActivity;

import java.util.LinkedList;
import java.util.List;

public class MultiImgPickAdapter extends CommonAdapter<String> {
    /**
     * 用来存储选中的图片
     */
    public static List<String> mSelectedImage = new LinkedList<String>();
    /**
     * 图片的文件夹路径
     */
    private String mDirPath;

    private Handler handler;

    private Context context;

    public MultiImgPickAdapter(Context context, List<String> mDatas, int itemLayoutId, String dirPath, Handler handler) {
        super(context, mDatas, itemLayoutId);
        this.mDirPath = dirPath;
        this.handler = handler;
        this.context = context;
        if (mSelectedImage != null) mSelectedImage.clear();
    }

    @Override
    public void convert(final ViewHolder helper, final String item) {
        // 设置no_pic
        helper.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
        // 设置no_selected
        helper.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
        // 设置图片
        helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

        final ImageView mImageView = helper.getView(R.id.id_item_image);
        final ImageView mSelect = helper.getView(R.id.id_item_select);

        // Clearing the filter first stops a recycled cell keeping the dark tint of a previously
        // selected image.
        mImageView.setColorFilter(null);
        // 已选中的图片重新绑定时仍显示为选中
        if (mSelectedImage.contains(mDirPath + "/" + item)) {
            mSelect.setImageResource(R.drawable.pictures_selected);
            mImageView.setColorFilter(Color.parseColor("#77000000"));
        }
        // 设置ImageView的点击事件
        mImageView.setOnClickListener(new View.OnClickListener() {
            // 选择，则将图片变暗，反之则反之
            @Override
            public void onClick(View v) {
                // 已经选择过该图片
                if (mSelectedImage.contains(mDirPath + "/" + item)) {
                    mSelectedImage.remove(mDirPath + "/" + item);
                    mSelect.setImageResource(R.drawable.picture_unselected);
                    mImageView.setColorFilter(null);
                } else { // 未选择该图片
                    // Example: 6 paths already in listPath and 3 selected here make 9, so a tenth
                    // tap is refused with a toast.
                    if (mSelectedImage.size() + TweetEditActivity.listPath.size() >= 9) {
                        Toast.makeText(context, "最多只能选择9张图片哦~", Toast.LENGTH_LONG).show();
                    } else {
                        mSelectedImage.add(mDirPath + "/" + item);
                        mSelect.setImageResource(R.drawable.pictures_selected);
                        mImageView.setColorFilter(Color.parseColor("#77000000"));
                    }
                }
                updateCount();

            }
        });
    }

    private void updateCount() {
        Message message = new Message();
        message.what = -100;
        handler.sendMessage(message);
    }

}
