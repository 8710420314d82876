/*
 * Starts or toggles video downloads as an IntentService, so intents are handled one at a time on a
 * worker thread. An intent carrying a "service" bundle flips the stored DownloadStatus for its
 * vid: a running download is stopped through the Downloader kept in Constance.mapDownloaders, and
 * a stopped one gets a fresh Downloader. Without that bundle the intent is a first request: it
 * saves a DownSub record, registers the vid with DBservice, starts a Downloader and saves the
 * status as downloading. Each begin call runs on its own thread, so the handler returns without
 * waiting for the download.
 */
package cn.GalviRia.ART.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import cn.GalviRia.ART.common.Constance;
import cn.GalviRia.ART.entity.DownSub;
import cn.GalviRia.ART.entity.DownloadStatus;
import cn.GalviRia.ART.lib.polyv.DBservice;
import cn.GalviRia.ART.lib.polyv.DownloadInfo;

import com.easefun.polyvsdk.DownloadHelper;
import com.easefun.polyvsdk.DownloadProgressListener;
import com.easefun.polyvsdk.Downloader;

import org.kymjs.kjframe.KJDB;

public class DownloadService extends IntentService {

	/**
	 * Holds whichever Downloader the toggle branch created last, and DownloadTask reads it; the
	 * first-download branch uses a local variable instead.
	 */
	private Downloader downloader;
	private DownloadHelper downloadHelper;
	private static final int rate = 1;
	private DownloadStatus downloadStatus;
	/**
	 * Stores DownSub and DownloadStatus records looked up by vid; it is created in onCreate, which
	 * must run before onHandleIntent uses it.
	 */
	private KJDB db;
	private DBservice downloadList;

	public DownloadService() {
		super("DownloadService");
		Log.i("service", "download service 构造函数");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		downloadList = new DBservice(this);
		db = KJDB.create(this);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i("service", "onHandleIntent");
		if (intent.getBundleExtra("service")!=null) { // 表明是暂停或者开始动作
			Log.i("service", "处理暂停或者开始事务");
			Bundle b = intent.getBundleExtra("service");
			String vid = b.getString("vid");
			// A vid with no stored status is ignored, so a toggle sent before the first download
			// changes nothing.
			if (db.findById(vid, DownloadStatus.class) != null) {
				downloadStatus = db.findById(vid,
						DownloadStatus.class);
				if (downloadStatus.getIsDownloading()) { // 如果正在下载
					Log.i("service", vid + "暂停下载");
					downloadStatus.setIsDownloading(false);
					// The flag is set to false even when no Downloader is in the map, so a later
					// toggle takes the resume branch.
					if (Constance.mapDownloaders.get(vid) != null) {
						Log.i("service", "Constance.mapDownloaders.get(vid).stop();"); // 如果已经得到downloader了，就停止下载，否则仅仅更改状态。
						Constance.mapDownloaders.get(vid).stop();
					}
				} else {
					Log.i("service", vid + "开始下载");
					final String vidFinal = vid;
					downloadStatus = db.findById(vid,
							DownloadStatus.class);
					downloadStatus.setIsDownloading(true);
					Log.i("service", "Constance.mapDownloaders.get(vid).start();");
					// A new Downloader is built for each resume and replaces any old map entry;
					// begin runs on its own thread so this handler is not blocked.
					downloadHelper = new DownloadHelper(this, vid, rate);
					downloader = downloadHelper.initDownloader("mp4");
					downloader.start();
					final Downloader downloaderFinal = downloader;
					new Thread(new Runnable() {

						@Override
						public void run() {
							downloaderFinal.begin(vidFinal, null);

						}
					}).start();
					Constance.mapDownloaders.put(vid, downloader);
				}
				// Saves the flipped flag in both the pause and the resume case.
				db.update(downloadStatus);
			}

		} else { // 表明是第一次点击,进行第一次下载操作
			String vid = intent.getStringExtra("vid");
			String sid = intent.getStringExtra("sid");
			String name = intent.getStringExtra("name");
			String time = intent.getStringExtra("time");
			String sname = intent.getStringExtra("sname");
			String filesize = intent.getStringExtra("filesize");

			Log.i("service", vid + "第一次下载开始");
			Log.i("service", "service => " + vid);
			DownSub s = new DownSub(vid, name, time, "", true, true, 0, false,
					false);

			s.setSid(sid);
			s.setSubjectName(sname);
			// filesize must be present and numeric, because Float.parseFloat throws on null or
			// malformed text before anything is saved.
			s.setFilesize(Float.parseFloat(filesize));
			s.setStatus(0);

			// The DownSub is saved only once per vid, so a repeated first request keeps the
			// earlier record.
			if (db.findById(vid, DownSub.class) == null) {
				db.save(s);
			}

			DownloadInfo downloadInfo = new DownloadInfo();
			downloadInfo.setVid(vid);
			if (downloadList != null) {
				// Adds the vid only when it is not already listed, so repeated requests do not
				// create duplicate entries.
				if (!downloadList.isAdd(downloadInfo)) {
					downloadList.addDownloadFile(downloadInfo);
				}
			}
			Downloader downloader = new DownloadHelper(this, vid, rate)
					.initDownloader("mp4");
			downloader.start();
			final String vidFinal = vid;
			final Downloader downloaderFinal = downloader;
			new Thread(new Runnable() {
				@Override
				public void run() {
					downloaderFinal.begin(vidFinal, null);
				}
			}).start();
			Constance.mapDownloaders.put(vid, downloader);

			downloadStatus = new DownloadStatus();
			downloadStatus.setVid(vid);
			downloadStatus.setIsDownloading(true);
			// Updates or saves depending on whether a status row already exists for this vid, so
			// repeated first requests leave one row.
			if (db.findById(vid, DownloadStatus.class) != null) {
				db.update(downloadStatus);
			} else {
				db.save(downloadStatus);
			}
		}
	}

	@Override
	public void onDestroy() {
		Log.i("service","服务关闭");
		super.onDestroy();
	}

	class TestTask extends AsyncTask<String,String, String>{

		@Override
		protected String doInBackground(String... params) {
			Log.i("task","task => 开始");
			try {
				Thread.sleep(8000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Log.i("task","task => 结束");
			return null;
		}
	}
	class DownloadTask extends AsyncTask<String,String, String>{

		@Override
		protected String doInBackground(String... params) {
			// Needs the shared downloader field to be assigned before the task runs, and takes the
			// vid from params[0].
			downloader.begin(params[0], new DownloadProgressListener(){

				@Override
				public void onDownloadSize(long downloadedSize, long totalSize) {
					
				}

				@Override
				public void onDownloadSuccess() {
					
				}
				
			});
			return null;
		}
	}
}
