/*
 * Sends one GET or POST request through KJHttp as soon as it is constructed, and forwards its
 * lifecycle to an optional NetCallback. Request parameters come from varargs read as alternating
 * keys and values. Unlike HttpRequestUtil, the raw response body reaches onSuccess without
 * parsing, and a null callback drops every event.
 */
package cn.GalviRia.ART.utils;

import android.os.Environment;

import cn.GalviRia.ART.AppConfig;

import java.io.File;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class NetConnection {
	
	private NetCallback callback = null;
	private File stringCacheDir = null;
	private KJHttp http = new KJHttp(AppConfig.getHttpConfigDefault());
	
	private String cacheKey;
	
	public NetConnection(String url,HttpMethod key,NetCallback callback,String...args){
		this.callback = callback;
		this.cacheKey = url;
		// 0 = GET, 1 = POST
		int method = key==HttpMethod.GET?0:1;
		HttpParams params = new HttpParams();
		// Arguments must come in key, value pairs. With an odd count, args[i+1] throws
		// ArrayIndexOutOfBoundsException for the last key. For example, ("page","1","size","10")
		// yields page=1 and size=10.
		for(int i=0;i<args.length;i+=2){
			String k = args[i];
			String v = args[i+1];
			params.put(k, v);
		}
		new KJHttp.Builder()
		.url(url)
		.httpMethod(method)
		.params(params)
		.callback(new HttpCallBack(){
			
			@Override
			public void onPreStart() {
				super.onPreStart();
				if(callback!=null){
					callback.onPrevious();
				}
			}
			
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if(callback!=null){
					callback.onSuccess(t);
				}
			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				if(callback!=null){
					// The error number and message are not passed on; the callback only learns
					// that the request failed.
					callback.onFailure();
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if(callback!=null){
					callback.onFinish();
				}
			}
			
		})
		.request();
	}
	
	@Deprecated
	private void withCache(){
		if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){  
			stringCacheDir = new File(Environment.getExternalStorageDirectory().getPath()+"/galviria/cache/stringCache");
        	try{
                if(!stringCacheDir.exists()){
                	stringCacheDir.mkdir();
                }
                String value = ACache.create(stringCacheDir).getAsString(cacheKey);
                if(callback!=null&&value!=null){
                	callback.onGetCache(value);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * Only onSuccess must be implemented; the other hooks default to doing nothing.
	 */
	public static abstract class NetCallback{
		public abstract void onSuccess(String t);
		
		public void onFailure(){}
		
		public void onPrevious(){}
		
		public void onFinish(){}
		
		public void onGetCache(String t){}
	}
	
	public enum HttpMethod{
		GET,
		POST
	}
	
}
