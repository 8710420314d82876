/*
 * Binds a list of Train groups to rows that each hold a title, a nested ListView of TrainSub
 * entries and a show-more label. On each bind, getView gives the nested list a new TrainSubAdapter
 * and then sets the nested list's height by hand, as one measured row height times the number of
 * entries to show, so the nested list's content fits inside the outer row. A collapsed group with
 * more than two entries shows two rows and a label counting the rest. Tapping that label sets the
 * group's expand flag and rebinds, so the next pass sizes the list for every entry. Tapping a
 * nested entry opens the detail screen with that entry's id and name.
 */
package cn.GalviRia.ART.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.entity.Train;
import cn.GalviRia.ART.entity.TrainSub;
import cn.GalviRia.ART.ui.TrainDetailActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class TrainAdapter extends BaseAdapter {
	private LinkedList<Train> datas;
	private ViewGroup.LayoutParams params;
	/**
	 * Keyed by train id. fillAdapter stores a group's first adapter here and stores null on later
	 * binds, so the only thing read back is whether an id has been seen.
	 */
	private Map<String,TrainSubAdapter> map;
	private Context mContext;
	private LayoutInflater inflater;
	private LinkedList<TrainSub> tempList;
	private static String TAG = "ta";
	
	public TrainAdapter(Context context, LinkedList<Train> datas) {
		this.datas = datas;
		inflater = LayoutInflater.from(context);
		this.mContext = context;
		this.map = new HashMap<>();
	}

	public void refresh(LinkedList<Train> datas) {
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
	/**
	 * Cached height of one nested row. It stays 0 until a nested list with an adapter is first
	 * measured, and is then reused for every group, so all nested rows are taken to be that
	 * height.
	 */
	private int listItemHeight = 0 ;
	
	/**
	 * 获取listview  item 的高度
	 */
	private int getSubListViewItemHeight(ListView listview){
		// With no adapter there is nothing to measure, and the caller sets the nested list to zero
		// height.
		if(listview.getAdapter() != null){
			if(listItemHeight == 0){
				// Builds a row for position 0, so the nested adapter must hold at least one item
				// the first time this runs.
				View listItem = listview.getAdapter().getView(0, null, listview);
				// UNSPECIFIED for both axes, so the row reports its natural size.
				listItem.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED); // 计算子项View 的宽高
				listItemHeight = listItem.getMeasuredHeight(); // 单个子项的高度
				Log.i(TAG, "测量了listview item  高度");
			}
			return listItemHeight;
		}else{
			return 0;
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 获取其一train对象
		final Train train = datas.get(position);
		LinkedList<TrainSub> subList = train.getList();
		tempList = new LinkedList<TrainSub>();
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_train, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.item_train_title);
			holder.listview = (ListView) convertView
					.findViewById(R.id.item_train_list);
			holder.loadmore = (TextView) convertView
					.findViewById(R.id.item_train_button_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Collapsed with more than two entries: the height is capped at two rows and the label
		// counts the hidden ones. For example, 5 entries give a height of 2 × row height and a
		// label counting 3 others.
		if(!train.getIsExpand()){
			if(subList.size() > 2){
				holder.loadmore.setVisibility(View.VISIBLE);
				Log.i("TAG", position+" 号选项  的列表条数为" + subList.size());
				fillAdapter(subList, holder.listview,train);
				// The adapter is set before measuring because getSubListViewItemHeight reads the
				// row height from the nested adapter.
				params = holder.listview.getLayoutParams();
			    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			    params.height = getSubListViewItemHeight(holder.listview) * 2;
			    holder.listview.setLayoutParams(params);
				holder.loadmore.setText("查看其他 " + (subList.size() - 2) + " 个团购");
				Log.i(TAG, " / " + train.getTitle()+"  => 大于2条");
			}else{
				// With two or fewer entries every row fits, so the label is hidden. An empty list
				// gives a height of 0.
				holder.loadmore.setVisibility(View.GONE);
				fillAdapter(subList, holder.listview,train);
				params = holder.listview.getLayoutParams();
			    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			    params.height = getSubListViewItemHeight(holder.listview) * subList.size();
			    holder.listview.setLayoutParams(params);
				Log.i(TAG, " / " + train.getTitle()+"  => 小于等于2条");
			}
		}else{
			// Expanded groups show every entry: the height is the row height times the full entry
			// count.
			holder.loadmore.setVisibility(View.GONE);
			fillAdapter(subList, holder.listview,train);
			params = holder.listview.getLayoutParams();
			
		    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		    params.height = getSubListViewItemHeight(holder.listview) * subList.size();
		    holder.listview.setLayoutParams(params);
			Log.i(TAG, " / " + train.getTitle()+"  => 完全展开");
		}
		
		holder.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This position indexes the group's full list, which is the same list the nested
				// adapter shows, so the tapped row maps to the right entry.
				TrainSub trainSub = train.getList().get(position);
				Intent intent = new Intent(mContext, TrainDetailActivity.class);
				intent.putExtra("id", trainSub.getId());
				intent.putExtra("name", trainSub.getName());
				mContext.startActivity(intent);
			}
		});
		holder.loadmore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the outer position captured at bind time. notifyDataSetChanged reruns
				// getView, which then takes the expanded branch for this group.
				datas.get(position).setIsExpand(true);
				notifyDataSetChanged();
			}
		});
		
		holder.title.setText(train.getTitle());
		return convertView;
	}
	
	/**
	 * Both branches set a new TrainSubAdapter over the group's list, so each bind rebuilds the
	 * nested adapter.
	 */
	private void fillAdapter(LinkedList<TrainSub> list, ListView listView, Train train) {
		if(!map.containsKey(train.getId())){
			TrainSubAdapter adapter = new TrainSubAdapter(mContext, list);
			listView.setAdapter(adapter);
			map.put(train.getId(), adapter);
		}else{
			map.put(train.getId(), null);
			TrainSubAdapter adapter = new TrainSubAdapter(mContext, list);
			listView.setAdapter(adapter);
			
		}
	}
	
	/**
	 * Stored as the recycled row view's tag so that later binds skip the findViewById lookups.
	 */
	private static class ViewHolder {
		TextView title;
		ListView listview;
		TextView loadmore;
		
	}
}
