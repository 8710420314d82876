// Stand-in for Umeng social's share service: no share platform here, so a share is recorded and nothing is opened.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;

public class UMSocialService {

	public static final String SINA = "sina", WEIXIN = "weixin", WEIXIN_CIRCLE = "weixin_circle", QQ = "qq", QZONE = "qzone";

	private static final UMSocialService INSTANCE = new UMSocialService();

	private final SocializeConfig config = new SocializeConfig();
	private String[] lastShare;

	public static UMSocialService getInstance() {
		return INSTANCE;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void share(Activity activity, String platform, String content, String title, String url, String image) {
		lastShare = new String[]{platform, content, title, url, image};
	}

	/** {platform, content, title, url, image} of the last share, or null */
	public String[] getLastShare() {
		return lastShare;
	}
}
