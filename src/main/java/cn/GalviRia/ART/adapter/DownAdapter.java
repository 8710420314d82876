/*
 * Shows download groups, one row per Down, and nests a ListView of that group's DownSub episodes
 * in each row. Each nested list is backed by a DownSubAdapter cached per sid. The Down and DownSub
 * objects are shared with those inner adapters, so flags set here (checkable, checked, progress,
 * status) show up in them once rows are rebound. updateProgress measures the bytes on disk for
 * each downloading episode and marks nearly complete ones finished in the KJDB store. Tapping an
 * episode either pauses or resumes an active download and passes its vid to DownloadService, or
 * opens the local player for a finished one. The context must be an Activity for those launches.
 */
package cn.GalviRia.ART.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.entity.Down;
import cn.GalviRia.ART.entity.DownSub;
import cn.GalviRia.ART.service.DownloadService;
import cn.GalviRia.ART.ui.VideoActivity;
import cn.GalviRia.ART.ui.VideoLocalFullActivity;

import com.easefun.polyvsdk.SDKUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJDB;

public class DownAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Down> list; //下载信息列表

	private ViewHolder holder;

	private Context context;
	/**
	 * Inner adapters are keyed by sid, and no entry is removed in this class, so a sid keeps its
	 * adapter across refresh calls.
	 */
	private Map<String, DownSubAdapter> subAdapters;
	/**
	 * Passed to every inner adapter, which posts its checkbox messages to it.
	 */
	private Handler mainHandler;
	/**
	 * Persists DownSub changes; it is created from the context in the constructor.
	 */
	private KJDB db;

	public DownAdapter(Context mContext, List<Down> list,Handler handler) {
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		context = mContext;
		mainHandler=handler;
		db=KJDB.create(context);
		subAdapters = new HashMap<String, DownSubAdapter>();
	}
	//设置是否处于可选择状态
	public void inSelectableState(Boolean state){
		// Sets the checkable flag on every episode of every group. The outer notify rebinds the
		// rows, and their getView refreshes the cached inner adapters, so the checkbox areas show
		// or hide.
		if(state){
			for(Down item:list){
				for(DownSub itemSub:item.getList()){
					itemSub.setIsCheckable(true);
				}
			}
		}else{
			for(Down item:list){
				for(DownSub itemSub:item.getList()){
					itemSub.setIsCheckable(false);
				}
			}
		}
		notifyDataSetChanged();
	}
	
	public void isCheckAll(Boolean state){
		// Marks every episode of every group checked or unchecked, then rebinds the rows so the
		// inner lists pick up the change.
		if(state){
			for(Down item:list){
				for(DownSub itemSub:item.getList()){
					itemSub.setIsChecked(true);
				}
			}
		}else{
			for(Down item:list){
				for(DownSub itemSub:item.getList()){
					itemSub.setIsChecked(false);
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	public void refresh(List<Down> list) {
		// The cached inner adapters stay in the map and receive the new sub-lists when their rows
		// are rebound.
		this.list = list;
		this.notifyDataSetChanged();
	}
	public void updateProgress(){
		Log.i("down", "刷新进度条");
		// Only episodes flagged as downloading are measured; all others keep their stored
		// progress.
		for (Down vo : list) {
			for(DownSub subvo:vo.getList()){
				if(subvo.getIsDownloading()){
					// The size of the file for the vid is divided by the recorded file size,
					// scaled by 100 and rounded into the progress field.
					float percent=SDKUtil.getDownloadFileByVid(subvo.getVid()).length()/subvo.getFilesize()*100.0F;
					Log.i("down", ""+percent);
					subvo.setProgress(Math.round(percent));
					// At 98 or more the episode counts as finished: downloading is cleared and
					// status 2 is written to the store, which DownSubAdapter shows as completed.
					if(subvo.getProgress()>=98){
						subvo.setIsDownloading(false);
						subvo.setStatus(2);
						db.update(subvo);
					}
					Log.i("down", "下载大小"+SDKUtil.getDownloadFileByVid(subvo.getVid()).length());
				}
			}
		}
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Down down = list.get(position);
		// Keeps the outer row for the click listener below, whose own position parameter is the
		// inner row.
		final int posi=position;
		holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_down, null);

			// 初始化信息呈现方法
			holder.name = (TextView) convertView
					.findViewById(R.id.item_down_name);
			holder.more = (ImageView) convertView
					.findViewById(R.id.item_down_image);
			holder.listview = (ListView) convertView
					.findViewById(R.id.item_down_listview);
			holder.listview.setVerticalScrollBarEnabled(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// 外层信息读取方法
		holder.name.setText(down.getName());

		// The more icon opens VideoActivity with the group's sid and name, using request code 1.
		holder.more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,VideoActivity.class);
				intent.putExtra("sid", down.getSid());
				intent.putExtra("sname", down.getName());
				((Activity) context).startActivityForResult(intent, 1);
			}
		});
		// An inner adapter is created when its sid is first seen. Later binds of the same sid
		// refresh the cached adapter with the current sub-list, and attach it to a recycled row
		// that still shows another sid's list.
		if (!subAdapters.containsKey(down.getSid())) {
			DownSubAdapter adapter = new DownSubAdapter(context,
					down.getList(),mainHandler);
			holder.listview.setAdapter(adapter);
			subAdapters.put(down.getSid(), adapter);
		} else {
			subAdapters.get(down.getSid()).refresh(down.getList());
			if (holder.listview.getAdapter() != subAdapters.get(down.getSid()))
				holder.listview.setAdapter(subAdapters.get(down.getSid()));
		}

		// The nested ListView is sized to the sum of its rows' heights so that it shows every row
		// inside the outer list. Each row is measured with an unspecified size.
		int allHeight = 0;
		int count=subAdapters.get(down.getSid()).getCount();
		for (int i = 0; i <count ; i++) {
			View row = subAdapters.get(down.getSid()).getView(i, null,
					holder.listview);

			row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			allHeight += row.getMeasuredHeight();
		}

		ViewGroup.LayoutParams layoutParams = holder.listview.getLayoutParams();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = allHeight;
		holder.listview.setLayoutParams(layoutParams);
		// The listener is set again on every bind, so it always refers to this row's group.
		holder.listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View v,
							int position, long id) {
						// An active download toggles between status 0 (downloading) and 1
						// (paused), and only the inner list is redrawn.
						if(list.get(posi).getList().get(position).getIsDownloading()){
							if(list.get(posi).getList().get(position).getStatus()==0){
								list.get(posi).getList().get(position).setStatus(1);
								subAdapters.get(down.getSid()).notifyDataSetChanged();
							}else if(list.get(posi).getList().get(position).getStatus()==1){
								list.get(posi).getList().get(position).setStatus(0);
								subAdapters.get(down.getSid()).notifyDataSetChanged();
							}
							
							//开启下载服务
							Intent intent=new Intent(context,DownloadService.class);
							// The service is started on both toggles and receives the vid inside a
							// bundle under the extra key service.
							Bundle bundle=new Bundle();
							bundle.putString("vid", list.get(posi).getList().get(position).getVid());
							intent.putExtra("service", bundle);
							context.startService(intent);
							// The store is updated only when a record with this vid already
							// exists, so a toggle never adds a new one.
							if(db.findById(list.get(posi).getList().get(position).getVid(), DownSub.class)!=null){
								db.update(list.get(posi).getList().get(position));
							}
						}else{
							// A finished episode loses its red dot and is persisted, then forced
							// to status 2. Its local file path and vid then go to the full-screen
							// player with request code 1.
							list.get(posi).getList().get(position).setIsNew(false);
							db.update(list.get(posi).getList().get(position));
							notifyDataSetChanged();
							subAdapters.get(down.getSid()).setStatus(position,2);
							String vid=list.get(posi).getList().get(position).getVid();
							String path=SDKUtil.getDownloadFileByVid(vid).getPath();
							Intent intent = new Intent(context,
									VideoLocalFullActivity.class);
							Log.i("down",""+"vid =>"+vid);
							Log.i("down",""+"path =>"+SDKUtil.getDownloadFileByVid(vid).getPath());
							intent.putExtra("path", path);
							intent.putExtra("vid", vid);
							((Activity) context).startActivityForResult(intent,1);
						}
					}

				});
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		ImageView more;
		ListView listview;
	}

}
