/*
 * Binds TrainSub entries to rows showing an optional image, a name, a price text, a sold count and
 * two booking counts. Images load asynchronously from a fixed base path plus the entry's image
 * name. An entry with no image name hides the image view instead. Each row reuses the holder kept
 * in the recycled view's tag.
 */
package cn.GalviRia.ART.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.entity.TrainSub;

import java.util.LinkedList;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.utils.StringUtils;

public class TrainSubAdapter extends BaseAdapter {
	private LinkedList<TrainSub> datas;
	private LayoutInflater inflater;
	/**
	 * One loader per adapter instance, built from the app's default bitmap config. TrainAdapter
	 * creates a new adapter on each bind, so each bind also brings a new loader.
	 */
	private final KJBitmap kjb;
	
	public TrainSubAdapter(Context context, LinkedList<TrainSub> datas) {
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		this.kjb = new KJBitmap(AppConfig.getBitmapConfigDefault());
	}

	public void refresh(LinkedList<TrainSub> datas) {
		this.datas = datas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrainSub trainSub = datas.get(position);
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_train_sub, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			holder.title = (TextView) convertView.findViewById(R.id.text_title);
			holder.price = (TextView) convertView.findViewById(R.id.text_price);
			holder.sold = (TextView) convertView.findViewById(R.id.text_count);
			holder.rate = (TextView) convertView.findViewById(R.id.train_sub_successrate);
			// Set once at inflation. Recycled rows keep this scale type.
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches because a recycled row may still carry the other
		// state from an earlier entry.
		if (StringUtils.isEmpty(trainSub.getImageUrl())) {
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			try {
				final ImageView image = holder.imageView;
				
				kjb.display(holder.imageView, "http://www.art-app.example/static/ogmanage-pic/" + trainSub.getImageUrl(),
						new BitmapCallBack() {
					
					@Override
					public void onDoHttp() {
						super.onDoHttp();
						// 配置图片加载时的loading图
						image.setBackgroundResource(R.drawable.bg_pic_loading);
					}
					
					@Override
					public void onFailure(Exception e) {
						super.onFailure(e);
						// A failed load only prints the trace, and the row keeps the loading
						// background.
						e.printStackTrace();
					}
				});
	
			} catch (Exception e) {
			}
		}
		holder.title.setText(trainSub.getName());
		
		// A null or empty price or "0" shows "暂无报价".
		if (trainSub.getPrice() != null) {
			String s;
			if (StringUtils.isEmpty(trainSub.getPrice()) || trainSub.getPrice().equals("0")) {
				s = "暂无报价";
			} else {
				s = "价格: " + trainSub.getPrice();
			}
			holder.price.setText(s);
		} else {
			holder.price.setText("暂无报价");
		}
		
		
		holder.sold.setText("已售: " + trainSub.getCountSold());
		// The two booking counts share one TextView, separated by a newline.
		holder.rate.setText("预约成功数 " + trainSub.getBooked() + "\n" + "完成交易数 " + trainSub.getBook_success());
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView title;
		TextView price;	// 价格
		TextView sold;	// 已售
		TextView rate;	// 预约成功数与完成交易数
	}
}
