/*
 * Lists prize records using a hand-written ViewHolder, and each row shows the prize name and
 * whether it has been delivered. refresh swaps the whole backing list. loadMore appends a page and
 * reports whether anything new arrived, so callers can stop paging.
 */
package cn.GalviRia.ART.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.entity.Lott;

import java.util.List;

public class LottAdapter extends BaseAdapter {

    private List<Lott> list;
    private Context context;


    public LottAdapter(Context context, List<Lott> list) {
        this.list = list;
        this.context = context;
    }

    public void refresh(List<Lott> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Returns false on an empty page or at the first item already in the list (found via Lott's
     * equals). Items before that duplicate stay added, but notifyDataSetChanged is not called in
     * that case.
     */
    public boolean loadMore(List<Lott> datas) {
        if (datas.size() == 0)
            return false;
        for (Lott lottery : datas) {
            if (!list.contains(lottery))
                list.add(lottery);
            else
                return false;
        }
        notifyDataSetChanged();
        return true;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final Lott lott = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means layout params from the XML root are not applied
            // to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lott_list, null);
            holder.prize = (TextView) convertView.findViewById(R.id.item_lott_list_name);
            holder.state = (TextView) convertView.findViewById(R.id.item_lott_list_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.prize.setText(lott.getPrize());
        // State "0" shows as not yet delivered; any other value shows as delivered.
        holder.state.setText(lott.getState().equals("0") ? "未派奖" : "已派奖");

        return convertView;
    }


    static class ViewHolder {
        TextView prize;
        TextView state;
    }

}
