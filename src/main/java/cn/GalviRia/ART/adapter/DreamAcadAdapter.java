/*
 * Lists academies as rows with a name, a summary and an optional picture, which KJBitmap loads
 * from a fixed base address plus the picture name. refresh swaps the data list, turning null into
 * an empty list, and loadMore grows the list in place; both rebind the list. The subscribe toggle
 * in each row is hidden when the row is created, and no code here shows it again.
 */
package cn.GalviRia.ART.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.entity.Academy;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.StringUtils;

public class DreamAcadAdapter extends BaseAdapter {
	private ArrayList<Academy> datas;
	private LayoutInflater inflater;
	private final KJBitmap kjb;
	private Context mContext;
	private Boolean hideButton=false;

	public DreamAcadAdapter(Context context, ArrayList<Academy> datas) {
		// A null list becomes an empty one, so getCount returns 0 instead of failing.
		this.datas = datas == null ? new ArrayList<Academy>(1) : datas;
		inflater = LayoutInflater.from(context);
		kjb = new KJBitmap(AppConfig.getBitmapConfigDefault());
		mContext = context;
	}
	
	public DreamAcadAdapter(Context context, ArrayList<Academy> datas,Boolean hideButton) {
		this.datas = datas == null ? new ArrayList<Academy>(1) : datas;
		inflater = LayoutInflater.from(context);
		kjb = new KJBitmap(AppConfig.getBitmapConfigDefault());
		mContext = context;
		this.hideButton=hideButton;
	}

	public void refresh(ArrayList<Academy> datas) {
		this.datas = datas == null ? new ArrayList<Academy>(1) : datas;
		this.notifyDataSetChanged();
	}
	public void loadMore(ArrayList<Academy> datas) {
		// Appends to the current list object itself, so a list handed to the constructor or to
		// refresh grows too; the argument must not be null.
		for(Academy item:datas){
			this.datas.add(item);
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final Academy academy=datas.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_acad, null);

			holder.title = (TextView) convertView.findViewById(R.id.item_acad_name);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_acad_image);
			holder.desp = (TextView) convertView
					.findViewById(R.id.item_acad_desp);
			holder.button=(ToggleButton) convertView.findViewById(R.id.item_acad_subscribe);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Hidden once at inflation; recycled rows keep it hidden because nothing here makes it
			// visible.
			holder.button.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(academy.getName());
		holder.desp.setText(academy.getSummary());
		// An empty picture name hides the image. Otherwise the image is loaded and shown, which
		// also restores visibility on a recycled row that had hidden it.
		if(StringUtils.isEmpty(academy.getPicture())){
			holder.imageView.setVisibility(View.GONE);
		}else{
			kjb.display(holder.imageView,"http://www.media.example/static/school-pic/"+academy.getPicture());
			holder.imageView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	private static class ViewHolder {
		TextView title,desp;
		ToggleButton button;
		ImageView imageView;
	}
}
