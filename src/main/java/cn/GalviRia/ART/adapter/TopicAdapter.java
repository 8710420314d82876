/*
 * Binds news items: the title, the summary, and an optional picture. An empty picture name hides
 * the image. Otherwise the name is appended to the static picture path.
 */
package cn.GalviRia.ART.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.entity.News;

import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class TopicAdapter extends KJAdapter<News> {

    /**
     * Image loader built with the app's default bitmap config and shared by all rows.
     */
    private KJBitmap bitmap;

    public TopicAdapter(AbsListView absView,
                        Collection<News> mDatas, int itemLayoutId) {
        super(absView, mDatas, itemLayoutId);
        bitmap = new KJBitmap(AppConfig.getBitmapConfigDefault());
    }

    @Override
    public void convert(AdapterHolder helper, News item, boolean isScrolling) {
        helper.setText(R.id.item_news_title,item.getTitle());
        helper.setText(R.id.item_news_summary,item.getSummary());
        ImageView img = helper.getView(R.id.item_news_img);
        // FIT_XY stretches the picture to the view's bounds, ignoring its aspect ratio.
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        if (StringUtils.isEmpty(item.getPicture()))
            img.setVisibility(View.GONE);
        else {
            img.setVisibility(View.VISIBLE);
            // While the list scrolls, only a cached image or the loading placeholder is shown. A
            // full load happens only when convert runs without scrolling.
            if (isScrolling)
                bitmap.displayCacheOrDefult(img,"http://www.trainapp.example/static/news-tpic/" + item.getPicture(), R.drawable.bg_pic_loading);
            else
                bitmap.display(img, "http://www.trainapp.example/static/news-tpic/" + item.getPicture());
        }
    }

}
