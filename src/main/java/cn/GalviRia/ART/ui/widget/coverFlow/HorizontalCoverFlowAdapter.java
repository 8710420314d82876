/*
 * Supplies the image views shown by a FancyCoverFlow, one for each YikanModel in a caller-owned
 * list. The add, delete and refresh methods change that list in place or replace it, and each one
 * calls notifyDataSetChanged. Each view shows either a bundled drawable or a remote picture,
 * looked up in three tiers: the in-memory bitmap cache, then the ACache disk cache passed in, then
 * a background download. A download only writes bytes to the disk cache, so the picture appears
 * when the item is bound again; it is then scaled to the fixed item size and promoted to the
 * memory cache.
 */
package cn.GalviRia.ART.ui.widget.coverFlow;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.entity.YikanModel;
import cn.GalviRia.ART.utils.ACache;
import cn.GalviRia.ART.utils.ByteUtil;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.kymjs.kjframe.bitmap.MemoryLruCache;

public class HorizontalCoverFlowAdapter extends FancyCoverFlowAdapter {

    private Context                      context;
    private List<YikanModel>             list;
    /**
     * Every item view is laid out at widthImage by heightImage pixels, and disk-cached bitmaps are
     * scaled to this same size.
     */
    private int							 widthImage;
    private int							 heightImage;   
	private ACache 						 diskCache;
    //图片缓存
	private MemoryLruCache<String, Bitmap> memoryCache = new MemoryLruCache<String, Bitmap>(2000000);

    public HorizontalCoverFlowAdapter(Context context, List<YikanModel> list, int widthImage, int heightImage,ACache diskCache){
        this.context=context;
        this.list=list;
        this.widthImage=widthImage;
        this.heightImage=heightImage;
        this.diskCache=diskCache;
    }
    
    /**
     * Exposes the same cache that getCoverFlowItem fills, keyed by the full picture address.
     */
    public MemoryLruCache<String, Bitmap> getBitmapMemoryCache(){
    	return memoryCache;
    }
    
    public List<YikanModel> getList(){
    	return list;
    }
    
    public void refresh(List<YikanModel> list){
    	this.list = list;
    	this.notifyDataSetChanged();
    }
    
    /**
     * Removes the first element equal to model. The view is refreshed even when nothing was
     * removed, and the same list instance is returned.
     */
    public List<YikanModel> delete(YikanModel model){
    	if(list.contains(model)){
    		list.remove(model);
    		Log.i("adapter", "移除了项目");
    	}
    	this.notifyDataSetChanged();
    	return list;
    }
    
    /**
     * Inserts model at index unless an equal element is already present. When the list is empty
     * the index is forced to 0, so add(5, m) on an empty list puts m first; otherwise index must
     * lie in 0..size or List.add throws IndexOutOfBoundsException.
     */
    public List<YikanModel> add(int index,YikanModel model){
    	if(!list.contains(model)){
    		int i = list.size()==0?0:index;
    		list.add(i, model);
    	}
    	this.notifyDataSetChanged();
    	return list;
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Integer getItem(int i) {
        // With no list, every position reports the default background drawable.
        return list==null?R.drawable.yikan_bg_default:list.get(i).getRes();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

	@Override
	public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
		ImageView imageView = null;
        YikanModel model = list.get(i);
        // A recycled view is taken to be an ImageView created below, so it keeps its FIT_XY scale
        // type and fixed size.
        if (reuseableView != null) {
            imageView = (ImageView) reuseableView;
        } else {
            imageView = new ImageView(viewGroup.getContext(), null);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            FancyCoverFlow.LayoutParams params = new FancyCoverFlow.LayoutParams(widthImage,heightImage);
            imageView.setLayoutParams(params);
        }
        // Items whose resource is this drawable show it directly and skip the picture lookup
        // entirely.
        if(model.getRes()==R.drawable.yikan_bg_jingxuan){
        	imageView.setImageResource(getItem(i));
        }else{
        	// The key is the full picture address, the same string PicLoadTask uses as its disk
        	// cache key.
        	String key = "http://www.pictures.example/static/news-pic/"+model.getPicture();
        	if(memoryCache.get(key)==null){
        		// The placeholder is set first so that a recycled view does not keep the previous
        		// item's bitmap while this one is missing.
        		imageView.setImageResource(R.drawable.yikan_bg_default);
        		if(diskCache.getAsBitmap(key)==null){
		        	// Nothing updates this view when the task completes; the picture shows on a
		        	// later bind that finds it in the disk cache.
		        	new PicLoadTask().execute("http://www.pictures.example/static/news-pic/"+model.getPicture());
		    	}else{
		    		Bitmap scaled = null;
		    		try{
		    			// Scaling before caching means the memory cache holds bitmaps already
		    			// sized for display.
		    			scaled = Bitmap.createScaledBitmap(diskCache.getAsBitmap(key), widthImage, heightImage, true);
		    			imageView.setImageBitmap(scaled);
		    			memoryCache.put(key, scaled);
		    		}catch(OutOfMemoryError e){
		    			e.printStackTrace();
		    			imageView.setBackgroundResource(R.drawable.yikan_bg_default);
		    			if(scaled!=null&&!scaled.isRecycled()){
        					scaled.recycle();
        				}
		    		}
		    	}
        	}else{
        		imageView.setImageBitmap(memoryCache.get(key));
        	}
        }
        return imageView;
	}
	
	// Downloads the picture and stores its bytes in the disk cache under its URL
	class PicLoadTask extends AsyncTask<String, Integer, String>{
		
		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			try {
				URL imageUrl = new URL(url);
				URLConnection conn = imageUrl.openConnection();
				conn.connect();
				InputStream in = conn.getInputStream();
				// The whole response is read into memory. Any network or IO failure is swallowed
				// and leaves the disk cache unchanged.
				byte[] bytes = ByteUtil.input2byte(in);
				diskCache.put(url, bytes);
			} catch (Exception e) {
			}
			// The task's result is unused, so null is always returned.
			return null;
		}
		
	}

}
