/*
 * Shows a list of image names in a GridView as square tiles sized from the grid's own width, each
 * loaded through KJBitmap from a fixed host prefix. Every tile shares one click listener: getView
 * stores the tile's position as a string tag, and the listener parses it back, builds a full URL
 * list and starts ImageActivity with that list and the tapped position. Taps only open the viewer
 * while flagSituation is 1, which setFlagStn can change at any time.
 */
package cn.GalviRia.ART.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.ui.ImageActivity;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class TweetGridImagesAdapter extends BaseAdapter {

    /**
     * Click mode; only the value 1 lets a tap open the image viewer.
     */
    private int flagSituation = 1;

    private Context context;
    /**
     * The caller's list is held by reference, so changes made to it show up on the next getView.
     */
    private List<String> pictures;
    /**
     * Rebuilt from scratch on every qualifying click, so it always matches the current pictures
     * list.
     */
    private List<String> fullPathPictures;
    private static final String TAG = "grid1";

    private KJBitmap bitmap;


    private View.OnClickListener clickListener;

    public TweetGridImagesAdapter(Context context, List<String> list) {
        this.context = context;
        pictures = list;
        bitmap = new KJBitmap(AppConfig.getBitmapConfigDefault());
        // A single listener serves every tile; it learns which tile was tapped only from the
        // view's tag.
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (flagSituation == 1) {
                    // The tag is set in getView as String.valueOf(position), so parsing it gives
                    // back the tile's index.
                    int position = Integer.parseInt(v.getTag().toString());

                    String imgUrl = null;
                    fullPathPictures = new LinkedList<>();
                    for (String url : pictures) {
                        // The first two characters of each entry are dropped before the prefix is
                        // added, so "ab12.jpg" becomes prefix + "12.jpg"; getView, by contrast,
                        // appends the whole entry.
                        imgUrl = "http://www.media-host.example/static/square-pic/"
                                + url.substring(2);
                        fullPathPictures.add(imgUrl);
                    }

                    Bundle bundle = new Bundle();
                    // The cast holds because LinkedList is Serializable.
                    bundle.putSerializable("urls", (Serializable) fullPathPictures);
                    Intent intent = new Intent(context, ImageActivity.class);
                    intent.putExtra(ImageActivity.URL_KEY, bundle);
                    intent.putExtra("p", position);
                    context.startActivity(intent);
                }
            }
        };

    }

    public void setFlagStn(int stn) {
        this.flagSituation = stn;
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // 相当于 convertView = LayoutInfater.inflate(context, resId, root);
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_grid_image, null);
            viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 设置图片宽高
        GridView grid = (GridView) parent;
        Log.i(TAG, "计算各项数值");
        final int ITEM_SPACE = grid.getHorizontalSpacing();
        int columnNum = grid.getNumColumns();
        int paddingLeft = grid.getPaddingLeft();
        int paddingRight = grid.getPaddingRight();
        // The usable width excludes padding and the gaps between columns. For example, a grid 1080
        // wide with 20 padding on each side, 3 columns and spacing 10 gives 1080 - 40 - 20 = 1020,
        // so each tile is 340.
        int allWidth = grid.getWidth() - paddingLeft - paddingRight
                - (columnNum - 1) * ITEM_SPACE;
        int item_width = allWidth / columnNum;

        ImageView iv_image = viewHolder.iv_image;

        // 设置图片参数
        Log.i(TAG, "设置VIEW参数,宽度为" + item_width);
        // Width and height are both item_width, so every tile is square. The params type has to
        // match the image view's parent in item_grid_image.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(item_width, item_width);
        iv_image.setLayoutParams(lp);
        iv_image.setBackgroundColor(context.getResources().getColor(
                R.color.color_main_normal));

        // 显示图片
        final String imgPath = "http://www.media-host.example/static/square-pic/"
                + getItem(position).toString();
        Log.i(TAG, "显示图片 " + imgPath);
        bitmap.display(iv_image, imgPath);

        // 设置点击事件
        Log.i(TAG, "设置点击事件");
        iv_image.setOnClickListener(clickListener);
        // 设置tag
        iv_image.setTag(String.valueOf(position));

        return convertView;

    }

    static class ViewHolder {
        ImageView iv_image;
    }
}
