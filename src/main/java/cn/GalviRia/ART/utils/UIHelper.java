/*
 * Static helpers for common UI work: toasts, a single tracked progress dialog, hiding the
 * keyboard, two-button alert dialogs, and launching the estimate, popup, image-browser and login
 * screens. The toast and progress dialog live in static fields, so all callers share one of each
 * and a new call replaces the previous one. Screen launches pass their inputs as Intent extras.
 * The estimate and popup launches use startActivityForResult, so the calling Activity receives the
 * outcome.
 */
package cn.GalviRia.ART.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.ui.JiehuoEstimateActivity;
import cn.GalviRia.ART.ui.LoginActivity;
import cn.GalviRia.ART.ui.widget.JiehuoPopupWindow;

import java.io.Serializable;
import java.util.List;

import org.fireking.app.imagelib.entity.ImageBean;
import org.fireking.app.imagelib.widget.ImageBrowserActivity;

/**
 * help to do things with ui
 *
 */
public class UIHelper {

	/**
	 * Reused across calls so that rapid messages replace each other instead of queuing; it keeps
	 * the context of the first call.
	 */
	private static Toast mToast;
	/**
	 * Only one progress dialog is tracked, and both loading and loadCancel dismiss it if it is
	 * showing.
	 */
	private static ProgressDialog mDialog;

	/**
	 * Show toast messages
	 *
	 * @param context
	 * @param msg
	 */
	public static void toast(Context context, String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * Show progressDialog
	 *
	 * @param context
	 * @param cancelable
	 */
	public static void loading(Context context, boolean cancelable) {
		loading(context, "请稍等", "正在加载...", cancelable);
	}

	/**
	 * Show progressDialog
	 *
	 * @param context
	 * @param title
	 * @param content
	 * @param cancelable
	 */
	public static void loading(Context context, CharSequence title, CharSequence content, boolean cancelable) {
		// Dismissing first keeps an older dialog from staying on screen with no reference left to
		// close it.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// The dialog is indeterminate, and cancelable controls whether the user can dismiss it.
		mDialog = ProgressDialog.show(context, title, content, true, cancelable);
	}

	/**
	 * Cancel progressDialog
	 */
	public static void loadCancel() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so the next loading call
		// starts fresh.
		mDialog = null;
	}

	/**
	 * Hide the keyboard
	 *
	 * @param activity
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The decor view's window token is used, so the caller need not know which view holds
			// focus.
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		}
	}
	
	/**
	 * listener1 is called on every positive click, so it must be non-null. Both listeners receive
	 * a null View because there is no view to pass.
	 */
	public static void alertDialog(Context context,String title,String msg,String button1,String button2,final View.OnClickListener listener1,final View.OnClickListener listener2,boolean cancelable){
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg);
			builder.setPositiveButton(button1,new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener1.onClick(null);
				}
				
			});
			// The negative button is added only when both its label and its listener are given.
			if(button2!=null&&listener2!=null)
			builder.setNegativeButton(button2,new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int which) {
					listener2.onClick(null);
				}
				
			});
			builder.setCancelable(cancelable);
			builder.show();
	}
	
	/**
	 * Builds the same dialog, cancelable by default.
	 */
	public static void alertDialog(Context context,String title,String msg,String button1,String button2,final View.OnClickListener listener1,final View.OnClickListener listener2){
		alertDialog(context, title, msg, button1, button2, listener1, listener2, true);
	}
	
	public static void requestEstimate(Activity context,String tid,String pid,String type){
		Intent intent = new Intent(context,JiehuoEstimateActivity.class);
		intent.putExtra("tid", tid);
		intent.putExtra("pid", pid);
		intent.putExtra("type", type);
		// The result returns to the caller's onActivityResult with request code ESTIMATE.
		context.startActivityForResult(intent, JiehuoEstimateActivity.ESTIMATE);
	}
	
	public static void requestPopupForThanks(Context context,String image,int requestCode,Bundle data){
		// The context must be an Activity, or the cast throws ClassCastException.
		requestJiehuoPopup((Activity)context,image,JiehuoPopupWindow.WINDOW_PAY,requestCode,data);
	}
	public static void requestPopupForDirectJiehuo(Context context,String image,int requestCode,Bundle bundle){
		// Works like requestPopupForThanks but opens the service window type; the same Activity
		// cast applies.
		requestJiehuoPopup((Activity)context,image,JiehuoPopupWindow.WINDOW_SERV,requestCode,bundle);
	}
	
	/**
	 * The window type travels under JiehuoPopupWindow.KEY, and the head image and the caller's
	 * bundle travel under fixed keys. The popup's result returns to the caller's onActivityResult
	 * with requestCode.
	 */
	static void requestJiehuoPopup(Activity context,String headimage,int windowType,int requestCode,Bundle bundle){
		Intent intent = new Intent(context,JiehuoPopupWindow.class);
		intent.putExtra(JiehuoPopupWindow.KEY, windowType);
		intent.putExtra("image_head", headimage);
		intent.putExtra("data", bundle);
		context.startActivityForResult(intent,requestCode);
	}
	
	public static void gallery(Activity context,List<ImageBean> list,int position){
		Intent intent = new Intent(context.getApplicationContext(),ImageBrowserActivity.class);
        // The cast needs a list that is Serializable, such as an ArrayList; any other list throws
        // ClassCastException here.
        intent.putExtra("images", (Serializable)list);
		intent.putExtra("position", position);
        intent.putExtra("isdel", false);
        context.startActivity(intent);
        // This must follow startActivity so that the fade applies to this transition.
        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	
	public static void doRelogin(Context context){
		UserStatus.getInstance(context.getApplicationContext());
		UserStatus.setIsLogin(false);
		context.startActivity(new Intent(context.getApplicationContext(),LoginActivity.class));
	}
	
}
