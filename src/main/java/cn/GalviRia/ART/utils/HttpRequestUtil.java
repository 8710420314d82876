/*
 * Wraps one KJHttp request whose JSON reply is turned into hook calls that a subclass overrides.
 * The constructor sends the request at once, so the hooks must be overridden in the class being
 * instantiated. A reply counts as success only when its "ok" field is 1; onSuccess then gets the
 * "data" field as a string, or null if it is absent. Any other ok value goes to onBadResult, and
 * an empty body, unparsable JSON or a missing ok goes to onFail.
 */
package cn.GalviRia.ART.utils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class HttpRequestUtil {
	
	/**
	 * Only POST is tested for; any other method value, including GET, is sent as KJHttp method 0.
	 */
	public static final int POST = 0X123;
	public static final int GET = 0X124;
	//取得的请求参数
	HttpParams params = null;
	//取得的请求url
	String url = null;
	
	/**
	 * The callbacks below call the hooks through this alias, which is the same object as
	 * HttpRequestUtil.this.
	 */
	HttpRequestUtil instance = this;		
	int method = POST;
	
	public HttpRequestUtil(String url,HttpParams params){
		this(url, params, POST);
	}
	
	public HttpRequestUtil(String url,HttpParams params,int method){
		new KJHttp.Builder()
		.url(url)
		.httpMethod(method==POST?1:0)
		.params(params)
		.callback(new HttpCallBack(){

			@Override
			public void onPreStart() {
				super.onPreStart();
				HttpRequestUtil.this.onPrevious();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				if(TextUtils.isEmpty(t)){
					instance.onFail();
				}else{
					try {
						System.out.println(t);
						JSONObject jsonObject = new JSONObject(t);
						// getInt throws JSONException when ok is absent or not convertible to an
						// int, and that routes to onFail.
						int ok = jsonObject.getInt("ok");
						if(ok==1){
							if(jsonObject.has("data")){
								instance.onSuccess(jsonObject.getString("data"));
							}else{
								instance.onSuccess(null);
							}
						}else{
							instance.onBadResult(ok);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						instance.onFail();
					}
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				instance.onFail();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				instance.onFinish();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				// The progress counts are dropped; the hook only signals that loading is under
				// way.
				instance.onLoading();
			}
			
			
		})
		.request();
	}
	protected void onPrevious(){}
	
	protected void onSuccess(String t){};
	
	protected void onFail(){};
	
	/**
	 * The default reaction only prints the ok code that was not 1.
	 */
	protected void onBadResult(int ok){System.out.println("bad result ---- >>>>"+ok);};
	
	protected void onFinish(){};
	
	protected void onLoading(){};
}
