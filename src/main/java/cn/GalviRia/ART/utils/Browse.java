package cn.GalviRia.ART.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.GalviRia.ART.entity.Share;
import cn.GalviRia.ART.ui.WebActivity;

/**
 * 在WebActivity中打开网页
 */
public class Browse {

	/** share 决定网页的菜单（收藏、订阅、分享），可为null */
	public static void WebPage(Context context, String url, Share share) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("share", share);
		bundle.putString("url", url);
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("share", bundle);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
