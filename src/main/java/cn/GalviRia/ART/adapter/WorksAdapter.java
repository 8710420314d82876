/*
 * Binds a list of string maps to RecyclerView rows: each row loads its "picture" value through
 * Picasso under a fixed prefix with "r-" added, and shows its "describe" value. Every WorksView
 * copies the click listener when it is created in onCreateViewHolder, so setOnItemClickListener
 * must be called before rows are built; holders that already exist keep their old listener.
 * SpacesItemDecoration gives each item left, right and bottom spacing, adding top spacing only to
 * the first item so the gaps between rows are not doubled.
 */
package cn.GalviRia.ART.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.GalviRia.ART.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorksAdapter extends RecyclerView.Adapter<WorksAdapter.WorksView> {
    Context context;
    List<Map<String, String>> mapList;

    RecyclerItemClickListener listener;

    public WorksAdapter(Context context, List<Map<String, String>> datas) {
        // A null list becomes an empty one here, but refresh can still set null, which
        // getItemCount handles.
        if (datas == null) {
            mapList = new ArrayList<Map<String, String>>(1);
        } else {
            mapList = datas;
        }
        // Uses the application context, so the adapter keeps no reference to the context it was
        // given.
        this.context = context.getApplicationContext();
    }

    public List<Map<String, String>> getDatas() {
        return mapList;
    }

    @Override
    public WorksView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_works_flow, parent, false);
        return new WorksView(v, listener);
    }

    @Override
    public void onBindViewHolder(WorksView holder, int position) {

        // For a picture value "42.jpg", the URL becomes the prefix followed by "r-42.jpg".
        Picasso.with(context).load("http://www.media-host.example/static/teacher-pic/r-" + mapList.get(position).get("picture").toString()).into(holder.imageView);
        holder.textView.setText(mapList.get(position).get("describe").toString());

    }

    @Override
    public int getItemCount() {
        return mapList == null ? 0 : mapList.size();
    }

    public void refresh(List<Map<String, String>> datas) {
        // Replaces the reference without copying, then redraws every row.
        mapList = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(RecyclerItemClickListener listener) {
        this.listener = listener;
    }

    public interface RecyclerItemClickListener {
        void onItemClick(View v, int position);
    }

    public static class WorksView extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView textView;
        RecyclerItemClickListener itemClickListener;

        public WorksView(View itemView, RecyclerItemClickListener listener) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            textView = (TextView) itemView.findViewById(R.id.text);
            itemClickListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Reports the holder's current adapter position, which can be
                // RecyclerView.NO_POSITION (-1) while an item is being removed.
                itemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;

            // Add top margin only for the first item
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = space;
            }
        }

    }
}
