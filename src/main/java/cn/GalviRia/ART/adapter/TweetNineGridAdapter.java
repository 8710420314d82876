/*
 * Supplies square-cropped images to a NineGridAdapter base. getView creates or reuses a plain
 * ImageView and has KJBitmap load imagePre followed by the entry at that position. Count and item
 * lookups read the base class's list and give 0 or null when it is null. setImagePre replaces the
 * default host prefix for any later bind.
 */
package cn.GalviRia.ART.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import cn.GalviRia.ART.AppConfig;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/**
 * 9图适配器
 */
public class TweetNineGridAdapter extends NineGridAdapter {
    private int flagSituation = 1;

    private List<String> pictures;
    private List<String> fullPathPictures;
    private KJBitmap bitmap;
    private String imagePre = "";

    public TweetNineGridAdapter(Context context, List<String> list) {
        super(context, list);
        this.pictures = list;
        bitmap = new KJBitmap(AppConfig.getBitmapConfigDefault());
        imagePre = "http://www.media-host.example/static/square-pic/";
    }

    public void setFlagStn(int stn) {
        this.flagSituation = stn;
    }

    public void setImagePre(String imagePre) {
        this.imagePre = imagePre;
    }

    @Override
    public int getCount() {
        // Reads the list held by the base class, not the local pictures field.
        return null == list ? 0:list.size();
    }

    @Override
    public String getUrl(int position) {
        // A null entry yields null, which would be concatenated as the text "null" after the
        // prefix in getView.
        return null == getItem(position) ? null:(String)getItem(position);
    }

    @Override
    public Object getItem(int position) {
        return null == list ? null:list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // 相当于 convertView = Inflate(context, resId, root);
            viewHolder = new ViewHolder();
            // No layout is inflated; the holder simply points at the new ImageView itself.
            convertView = new ImageView(context);
            viewHolder.iv_image =(ImageView) convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 设置图片参数
        ImageView iv_image = viewHolder.iv_image;
        iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The light grey background shows until the image has loaded.
        iv_image.setBackgroundColor(Color.parseColor("#f5f5f5"));
        // 显示图片
        bitmap.display(iv_image, imagePre + getUrl(position));
        return convertView;

    }

    static class ViewHolder {
        ImageView iv_image;
    }
}
