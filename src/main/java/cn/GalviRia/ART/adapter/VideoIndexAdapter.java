/*
 * Lists Lesson entries with title, duration and a download-state icon and label. Tapping the
 * download area of a lesson in state 0 either sends a user who is not logged in to LoginActivity
 * and finishes the host activity, or, on a background task, fetches video info through the Polyv
 * SDK and starts DownloadService with the lesson's ids, names and file size. The row switches to
 * "downloading" right away, but the Lesson object is not changed here. Separately, testDownload
 * sets the shared Downloader field that DownloadTask then uses on a background thread.
 */
package cn.GalviRia.ART.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.entity.Lesson;
import cn.GalviRia.ART.service.DownloadService;
import cn.GalviRia.ART.ui.LoginActivity;

import com.easefun.polyvsdk.DownloadHelper;
import com.easefun.polyvsdk.DownloadProgressListener;
import com.easefun.polyvsdk.Downloader;
import com.easefun.polyvsdk.SDKUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表适配器
 */
public class VideoIndexAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<Lesson> listLesson;
	
	/**
	 * sid and sname are passed unchanged to DownloadService as the "sid" and "sname" extras.
	 */
	private final String sid;
	private final String sname;

	//下载服务
	private Context mContext;
	private Downloader downloader;

	public VideoIndexAdapter(Context context, ArrayList<Lesson> listVideo,
			String sid,String sname) {
		this.listLesson = listVideo;
		this.inflater = LayoutInflater.from(context);
		this.sid = sid;
		this.sname = sname;

		this.mContext = context;
	}
	
	/**
	 * Swaps in the new list reference and redraws all rows.
	 */
	public void refresh(ArrayList<Lesson> videos) {
		this.listLesson = videos;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return listLesson.size();
	}

	@Override
	public Object getItem(int position) {
		return listLesson.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Lesson lesson = listLesson.get(position);
		ViewHolder  viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_video,null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.item_video_title);
			viewHolder.duration = (TextView) convertView.findViewById(R.id.item_video_duration);
			viewHolder.imgDown = (ImageView) convertView.findViewById(R.id.item_video_dowmload_icon);
			viewHolder.textDown = (TextView) convertView.findViewById(R.id.item_video_text_download);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.item_video_dowmload_icon_layout);

			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(lesson.getTitle());
		viewHolder.duration.setText(lesson.getDuration());
		// State 2 means downloading and 1 means downloaded; any other value shows as not
		// downloaded.
		if (lesson.getIsDownload() == 2) {
			viewHolder.imgDown.setImageResource(R.drawable.video_downloading);
			viewHolder.textDown.setText("下载中");
		}else if(lesson.getIsDownload() == 1){
			viewHolder.imgDown.setImageResource(R.drawable.video_downloaded);
            viewHolder.textDown.setText("已下载");
		}else {
			viewHolder.imgDown.setImageResource(R.drawable.video_un_dowmload);
            viewHolder.textDown.setText("未下载");
		}

		// A final copy lets the anonymous listener update this row. The listener is replaced on
		// every bind, so a recycled row acts on its current lesson.
		final ViewHolder holder = viewHolder;
		viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only state 0 starts a download, so a lesson whose state is outside 0–2 shows
                // "not downloaded" but ignores taps.
                if (lesson.getIsDownload() == 0 ) {
                    //下载
                    //判断权限
                    if (!UserStatus.getInstance(mContext).getIsLogin()){
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        ((Activity)mContext).finish();
                    } else {
                        // The SDK lookup is a network call, so it runs off the UI thread.
                        new AsyncTask<String,String,String>(){

                            @Override
                            protected String doInBackground(String... params) {
                                JSONArray jsonArray = SDKUtil.loadVideoInfo(lesson.getVid());
                                String vid,duration;
                                // Stays 0 if the JSON cannot be read, and in that case "0" is
                                // still sent to the service.
                                int filesize = 0;
                                try {
                                    // Only the first element of the returned array is read.
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    vid=jsonObject.getString("vid");
                                    duration=jsonObject.getString("duration");
                                    filesize=jsonObject.getInt("filesize1");
                                    Log.i("video",jsonObject.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Log.i("video","点击了下载事件");
                                Intent intent = new Intent(mContext,DownloadService.class);
                                // The service gets the lesson's own vid, not the one parsed from
                                // the SDK response.
                                intent.putExtra("vid",lesson.getVid());
                                intent.putExtra("sid",sid);
                                intent.putExtra("name",lesson.getTitle());
                                intent.putExtra("time",lesson.getDuration());
                                intent.putExtra("sname",sname);
                                intent.putExtra("filesize", filesize+"");
                                mContext.startService(intent);
                                Log.i("video","开启了下载服务");

                                return null;
                            }
                        }.execute();

                        // Runs on the UI thread right after execute, before the service has
                        // necessarily started.
                        holder.imgDown.setImageResource(R.drawable.video_downloading);
                        holder.textDown.setText("下载中");
                    }

                }
            }
        });

		return convertView;
	}

    /**
     * Builds an mp4 Downloader for the given vid, calls start, and then hands the vid to
     * DownloadTask, which calls begin on a background thread.
     */
    private void testDownload(String vid) {
        downloader = new DownloadHelper(this.mContext, vid, 1)
                .initDownloader("mp4");

        downloader.start();
        new DownloadTask().execute(vid);
    }

    class DownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... vids) {
            // Reads the downloader field, so testDownload must have assigned it before this task
            // runs.
            downloader.begin(vids[0], new DownloadProgressListener() {
                @Override
                public void onDownloadSuccess() {
                    // 下载成功
                }

                @Override
                public void onDownloadSize(long downloaded, long total) {
                    // 下载进度变化
                    Log.i("service", "downloaded => " + downloaded + " total => " + total);
                }

            });
            return null;
        }
    }

	private static class ViewHolder {
		LinearLayout layout;
        TextView title;
        TextView duration;
        ImageView imgDown;
        TextView textDown;
	}

}
