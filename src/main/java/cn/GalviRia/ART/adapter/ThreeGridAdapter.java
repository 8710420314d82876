/*
 * Shows each string in the grid as an image. Picasso loads the image using the string as its
 * source, into the item's image view, which is made visible first.
 */
package cn.GalviRia.ART.adapter;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.GalviRia.ART.R;

import com.squareup.picasso.Picasso;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class ThreeGridAdapter extends KJAdapter<String> {

    public ThreeGridAdapter(AbsListView absView, Collection<String> mDatas,
                            int itemLayoutId) {
        super(absView, mDatas, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder adapterHolder, String item, boolean isScrolling, int i) {
        super.convert(adapterHolder, item, isScrolling, i);
        ImageView img = adapterHolder.getView(R.id.item_grid_image);
        img.setVisibility(View.VISIBLE);
        Picasso.with(mCxt).load(item).into(img);
    }

}
