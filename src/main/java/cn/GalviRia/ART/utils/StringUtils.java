package cn.GalviRia.ART.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 广场动态内容的格式化
 */
public class StringUtils {
	// #话题# 与 @昵称
	private static final Pattern TOPIC = Pattern.compile("#[^#\\s]+#|@[\\w\\u4e00-\\u9fa5-]+");
	private static final int TOPIC_COLOR = 0xff3f8ede;

	/** 网址变为可点击的链接，#话题#、@昵称 高亮 */
	public static CharSequence getWeiboContent(Context context, TextView textView,
			String content) {
		SpannableString span = new SpannableString(content);
		boolean hasLink = false;
		Matcher m = Patterns.WEB_URL.matcher(content);
		while (m.find()) {
			String url = m.group();
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			span.setSpan(new URLSpan(url), m.start(), m.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			hasLink = true;
		}
		m = TOPIC.matcher(content);
		while (m.find()) {
			span.setSpan(new ForegroundColorSpan(TOPIC_COLOR), m.start(), m.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (hasLink) {
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		return span;
	}
}
