/*
 * Compresses a set of local images into the app cache and uploads each copy to a fixed endpoint,
 * tagged with a post ID. A client binds to get the service and then calls prepareUpload, which
 * compresses on the calling thread and passes the cached paths to startUpload. The ID is kept in a
 * field, so each upload uses whatever id the most recent prepareUpload set.
 */
package cn.GalviRia.ART.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.utils.ImageTools;
import cn.GalviRia.ART.utils.Utility;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.kymjs.kjframe.utils.KJLoger;

/**
 * 
 * @说明：多线程图片上传时使用的服务
 * 
 */
public class UploadImagesService extends Service {

	private String id;
	private Context context;
	
	@Override
	public IBinder onBind(Intent intent) {
		return new UploadImageBinder();
	}

	public class UploadImageBinder extends Binder {

		public UploadImagesService getService() {
			return UploadImagesService.this;
		}
	}

	public void prepareUpload(final List<String> listPath, Context context, String id) {
		this.context = context;
		this.id = id;
		// 压缩图片
		List<String> filePaths=new LinkedList<String>();
		String cacheDir=context.getCacheDir().getPath();
		for (String path : listPath) {
			Bitmap bitmap = Utility.getSmallBitmap(path);
			// The cache name is only the source file name, so two sources with the same name in
			// different folders map to the same cache file.
			String newpath = cacheDir+'/'+new File(path).getName();
			// 保存到手机缓存
			ImageTools.savePhotoToSDCard(bitmap, newpath);
			bitmap.recycle();
			filePaths.add(newpath);
			Log.i("tweet", newpath);
		}
		// 上传
		startUpload(filePaths);
	}
	
	public void startUpload(final List<String> path) {
		// Every task shares this one map, which sends act=upload and dyid set from the id field.
		Map<String,String> keyValue=new HashMap<String, String>();
		String url="https://www.server.example/progapp/api/square/sq-add2.php";
		keyValue.put("act", "upload");
		keyValue.put("dyid", id);
		// At most three uploads run at once; shutdown lets the queued tasks finish, refuses new
		// ones and does not wait.
		ExecutorService exec = Executors.newFixedThreadPool(3);
		for (final String s : path) {
			// Each task sends the current user token and posts the file under the field name
			// dyupfile; the callback only logs the outcome.
			exec.execute(new UploadTask(s,url,UserStatus.getToken(UploadImagesService.this),
					"dyupfile", keyValue, 
					new Utility.UCallback() {

						@Override
						public void onSuccess() {
							KJLoger.debug(s+"上传成功");
						}

						@Override
						public void onfail(int code, String msg) {
							super.onfail(code, msg);
							KJLoger.debug(s+"上传-失败-");
						}
						
					}));
		}
		exec.shutdown();
	}

}
