/*
 * Binds the episode rows of one download group: name, time, a new-item dot, a status label, a
 * progress bar while downloading, and a checkbox area shown only in selectable state. Its list
 * holds the same DownSub objects as DownAdapter, which drives it through refresh and setStatus.
 * Checking or unchecking a row stores the flag on the DownSub. It then posts the vid to the shared
 * Handler, with what 1 for checked and 0 for unchecked.
 */
package cn.GalviRia.ART.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.entity.DownSub;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class DownSubAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<DownSub> list;
	ViewHolder holder;
	private KJBitmap bitmap = new KJBitmap(AppConfig.getBitmapConfigDefault());
	private Boolean isCheckable=false;  //是否可被选择
	/**
	 * Receives the check messages, so it must be non-null before any checkbox changes.
	 */
	private Handler mainHandler;


	public DownSubAdapter(Context mContext, List<DownSub> list,Handler handler) {
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		mainHandler=handler;
	}

	public void refresh(List<DownSub> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	/**
	 * Replaces the list and rebinds, just like refresh; the checkable flag itself is read from
	 * each item in getView.
	 */
	public void setIsCheckable(List<DownSub> data){
		this.list=data;
		notifyDataSetChanged();
	}
	
	/**
	 * The position must index the current list; the new status appears on the next bind.
	 */
	public void setStatus(int position,int status){
		list.get(position).setStatus(status);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_down_sub, null);
			holder.checkBox=(CheckBox) convertView.findViewById(R.id.item_down_sub_checkbox);
			holder.image = (ImageView) convertView
					.findViewById(R.id.item_down_sub_image);
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_down_sub_name);
			holder.progressbar = (ProgressBar) convertView
					.findViewById(R.id.item_down_sub_progressbar);
			holder.reddot=(ImageView) convertView.findViewById(R.id.item_down_sub_reddot);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_down_sub_time);
			holder.checkLayout=(LinearLayout) convertView.findViewById(R.id.item_down_sub_check_layout);
			holder.status=(TextView) convertView.findViewById(R.id.item_down_sub_status);
			holder.percent=(TextView) convertView.findViewById(R.id.item_down_sub_percent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).getName());
		holder.time.setText(list.get(position).getTime());
		//是否有小红点
		if(list.get(position).getIsNew()){
			holder.reddot.setVisibility(View.VISIBLE);
		}else{
			holder.reddot.setVisibility(View.GONE);
		}
		//下载状态判断
		if(list.get(position).getStatus()==0){
			// Status 0 reads as downloading, 1 as paused, and any other value, including 2, as
			// completed.
			holder.status.setText("下载中");
		}else if(list.get(position).getStatus()==1){
			holder.status.setText("已暂停");
		}else{
			holder.status.setText("已完成");
		}
		//判断是否有进度条
		if (list.get(position).getIsDownloading()) {
			// While downloading, the progress bar takes the place of the time text, and the
			// percent label shows the 0 to 100 value; for example, a progress of 42 shows as 42%.
			holder.progressbar.setVisibility(View.VISIBLE);
			holder.time.setVisibility(View.GONE);
			holder.progressbar.setProgress(list.get(position).getProgress());
			holder.percent.setText(list.get(position).getProgress()+"%");
		}else{
			holder.progressbar.setVisibility(View.GONE);
			holder.time.setVisibility(View.VISIBLE);
			holder.percent.setVisibility(View.GONE);
		}
		//判断是否是编辑状态
		if(list.get(position).getIsCheckable()){
			holder.checkLayout.setVisibility(View.VISIBLE);
		}else{
			holder.checkLayout.setVisibility(View.GONE);
		}
		//设置选中监听
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The flag is written first so the DownSub matches the box before the handler
				// hears about it.
				list.get(position).setIsChecked(isChecked);
				if(isChecked){
					Message message=new Message();
					message.obj=list.get(position).getVid();
					message.what=1;
					//将选中的vid发送给Handler
					mainHandler.sendMessage(message);
				}else{
					Message message=new Message();
					message.obj=list.get(position).getVid();
					message.what=0;
					//将取消选中的vid发送给Handler
					mainHandler.sendMessage(message);
				}
			}
		});
		//设置选中状态（监听已是本行的，改变时发出的是本行vid的消息）
		if(list.get(position).getIsChecked()){
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView image,reddot;
		TextView name;
		TextView time;
		TextView status;
		TextView percent;
		ProgressBar progressbar;
		CheckBox checkBox;
		LinearLayout checkLayout;
	}

}
