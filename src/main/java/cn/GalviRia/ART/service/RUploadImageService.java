package cn.GalviRia.ART.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;

import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.utils.ImageTools;
import cn.GalviRia.ART.utils.Utility;

import java.io.File;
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
public class RUploadImageService extends Service {

    private Context context;

    @Override
    public IBinder onBind(Intent intent) {
        return new UploadImageBinder();
    }

    public class UploadImageBinder extends Binder {

        public RUploadImageService getService() {
            return RUploadImageService.this;
        }
    }

    /**
     * Each batch is uploaded with the settings of its own call, so a later call does not change an
     * upload not yet queued.
     */
    public void prepareUpload(final List<String> listPath, final Context context,
                              final Map<String, String> keyValue, final String upfileName, final String url) {
        this.context = context;
        // With a null or empty list nothing is compressed or uploaded.
        if (listPath == null || listPath.size() == 0) {
            return;
        }
        // Compression and submission run on a new thread, so this method returns at once.
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<String> filePaths = new LinkedList<String>();
                String cacheDir = context.getCacheDir().getPath();
                for (String path : listPath) {
                    // 压缩图片
                    Bitmap bitmap = Utility.getSmallBitmap(path);
                    // The cached copy keeps the file name after its place in the list, so two sources
                    // with the same name in different folders write different cache files.
                    String newpath = cacheDir + '/' + filePaths.size() + '-' + new File(path).getName();
                    // 保存到手机缓存
                    ImageTools.savePhotoToSDCard(bitmap, newpath);
                    // Frees the bitmap's memory once it is saved, since the loop may handle many
                    // images.
                    bitmap.recycle();
                    filePaths.add(newpath);
                }
                // 上传
                startUpload(filePaths, url, upfileName, keyValue);
            }
        }).start();
    }

    public void startUpload(final List<String> paths, String url, String upfileName, Map<String, String> keyValue) {
        // At most three uploads run at once. shutdown() lets queued tasks finish but accepts no
        // new ones.
        ExecutorService exec = Executors.newFixedThreadPool(3);
        for (final String s : paths) {
            exec.execute(new UploadTask(s, url, UserStatus.getToken(this),
                    upfileName, keyValue,
                    new Utility.UCallback() {

                        @Override
                        public void onSuccess() {
                            KJLoger.debug(s + "上传成功");
                        }

                        @Override
                        public void onfail(int code, String msg) {
                            super.onfail(code, msg);
                            KJLoger.debug(s + "上传-失败-");
                        }

                    }));
        }
        exec.shutdown();
    }

}
