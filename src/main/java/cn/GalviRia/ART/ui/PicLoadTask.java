/*
 * Downloads an image on a background thread and saves it as a JPEG, named after the current time,
 * in a given folder. A success or failure toast is posted through the supplied handler. Call
 * execute with the image URL first and the target folder second.
 */
package cn.GalviRia.ART.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;

import cn.GalviRia.ART.utils.ByteUtil;
import cn.GalviRia.ART.utils.ImageTools;
import cn.GalviRia.ART.utils.UIHelper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

class PicLoadTask extends AsyncTask<String, Integer, String> {

    private Handler handler;
    private Context context;

    public PicLoadTask(Handler handler,Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {

        String url = params[0];
        // Both arguments are required: reading them sits outside the try, so fewer than two
        // crashes the task instead of showing the failure toast.
        String path = params[1];

        try{

            URL imageUrl = new URL(url);
            URLConnection conn = imageUrl.openConnection();
            conn.connect();
            InputStream inputStream = conn.getInputStream();

            byte[] buffer = ByteUtil.input2byte(inputStream);
            Bitmap bitmap = BitmapFactory.decodeByteArray(buffer,0,buffer.length);

            //save the bitmap under the given path
            ImageTools.savePhotoToSDCard(bitmap, path, System.currentTimeMillis() + ".jpeg");

            // The bitmap is released once saved and must not be used after this.
            bitmap.recycle();

            // Toasts are posted to the handler so they run on its thread, not on the background
            // thread. Any exception from opening the URL through saving ends in the failure toast
            // instead.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    UIHelper.toast(context,"保存成功");
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    UIHelper.toast(context,"保存失败");
                }
            });
        }

        // The task reports only through toasts, so its result is always null.
        return null;
    }
}
