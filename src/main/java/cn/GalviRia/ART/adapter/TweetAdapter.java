/*
 * Binds Tweet items to list rows: avatar, name, formatted content, pictures, and reply and vote
 * markers with counts. A single click listener, built in the constructor, switches on view id and
 * reads its data from the clicked view's tag, which convert sets on every bind. The avatar opens
 * the image viewer. The content text and the reply button open the detail screen unless the detail
 * flag is set. Pictures use "r-"-prefixed names for thumbnails, laid out by count as none, one
 * image view or a nine-grid. Voting updates the row and the item at once and posts the vote to the
 * server.
 */
package cn.GalviRia.ART.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.entity.Tweet;
import cn.GalviRia.ART.ui.ImageActivity;
import cn.GalviRia.ART.ui.SquareDetailActivity;
import cn.GalviRia.ART.ui.widget.NineGridlayout;
import cn.GalviRia.ART.utils.StringUtils;
import cn.GalviRia.ART.utils.UIHelper;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class TweetAdapter extends KJAdapter<Tweet> {

	/**
	 * Shared by all rows for the adapter's lifetime, each built from the app's default config.
	 */
	private final KJBitmap bitmap = new KJBitmap(
			AppConfig.getBitmapConfigDefault());
	private Context context;
	/**
	 * Boxed. The click handler unboxes it, so passing null to setFlagDetail would fail on the next
	 * content or reply tap.
	 */
	private Boolean flagDetail = false;
	private AbsListView listView;
	private KJHttp http = new KJHttp(AppConfig.getHttpConfigDefault());
	private View.OnClickListener clickListener;

	/**
	 * 初始化话题适配器
	 * 
	 * @param view
	 *            展示item的列表控件
	 * @param mDatas
	 *            item数据
	 * @param itemLayoutId
	 *            item布局
	 */
	@SuppressWarnings("deprecation")
	public TweetAdapter(final AbsListView view, Collection<Tweet> mDatas,
			int itemLayoutId) {
		super(view, mDatas, itemLayoutId);
		listView = view;
		context = view.getContext();

		// One instance is attached to every row, so it must not capture per-row state. Everything
		// it needs comes from v.getTag().
		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_tweet_head:

					// Index into a one-item URL list, so the viewer opens on the avatar.
					int p = 0;
					
					// convert stores the raw picture name here, without the "r-" prefix used when
					// loading the small avatar.
					String head_url = (String) v.getTag();
					LinkedList<String> pics = new LinkedList<String>();
					pics.add("http://www.art-app.example/static/user-headpic/" + head_url);
					Bundle bundle = new Bundle();
					bundle.putSerializable("urls", pics);
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putExtra(ImageActivity.URL_KEY, bundle);
					intent.putExtra("p", p);

					context.startActivity(intent);
					break;
				case R.id.item_tweet_content:
				case R.id.item_tweet_btnreply:
					Tweet tweet = (Tweet) v.getTag();
					// When the adapter is used on the detail screen, content and reply taps do
					// nothing.
					if (!flagDetail) {
						Bundle bd = new Bundle();
						bd.putSerializable("tweet", tweet);
						Intent in = new Intent(listView.getContext(),
								SquareDetailActivity.class);
						in.putExtras(bd);
						listView.getContext().startActivity(in);
					}
					break;
				}
			}
		};
	}

	/**
	 * 定义是否是在话题详情页面，如果在详情页面则点击不再需要进入详情页面
	 * 
	 * @param flag
	 *            是否是话题详情
	 */
	public void setFlagDetail(Boolean flag) {
		flagDetail = flag;
	}

	@Override
	public void convert(final AdapterHolder helper, final Tweet item, boolean isScrolling) {
		// 用户头像
		String imgHead = "http://www.art-app.example/static/user-headpic/r-"
				+ item.getPicture();
		// While the list scrolls, only a cached image or the default head is shown. When idle, the
		// loader fetches the avatar, with the default head as both the loading and the error
		// image.
		if (isScrolling) {
			bitmap.displayCacheOrDefult(helper.getView(R.id.item_tweet_head),
					imgHead, R.drawable.default_head);
		} else {
			bitmap.displayLoadAndErrorBitmap(
					helper.getView(R.id.item_tweet_head), imgHead,
					R.drawable.default_head, R.drawable.default_head);
		}
		// 用户名称
		TextView txtNickname = (TextView) helper
				.getView(R.id.item_tweet_nickname);
		txtNickname.setText(item.getUsername());
		helper.getView(R.id.item_tweet_head).setOnClickListener(clickListener);
		// The raw picture name, which the shared listener reads back to build the avatar URL.
		helper.getView(R.id.item_tweet_head).setTag(item.getPicture());
		// 设置分割线
		if (item.getPic() == null || item.getPic().size() == 0) {
			helper.getView(R.id.item_tweet_divider).setVisibility(View.VISIBLE);
		} else {
			helper.getView(R.id.item_tweet_divider).setVisibility(View.GONE);
		}

		// 设置话题内容
		final TextView txtContent = (TextView) helper
				.getView(R.id.item_tweet_content);
		// Null or empty content sets an empty string, so a recycled row does not keep the previous
		// tweet's text.
		if (!TextUtils.isEmpty(item.getContent()))
			txtContent.setText(StringUtils.getWeiboContent(listView.getContext(),
					txtContent, item.getContent()));
		else
			txtContent.setText("");

		// 设置话题配图
		setImages(item,
				(FrameLayout) helper.getView(R.id.item_tweet_images),
				(NineGridlayout) helper.getView(R.id.gv_images),
				(ImageView) helper.getView(R.id.iv_image));

		// 设置话题是否回复和点赞状态
		ImageView imgReply = (ImageView) helper
				.getView(R.id.item_tweet_imgreply);
		final ImageView imgVote = (ImageView) helper.getView(R.id.item_tweet_imgvote);
		// A value of 1 means replied or voted. Any other value shows the unmarked icon and colour.
		imgReply.setBackgroundResource(item.getIsReply() == 1 ? R.drawable.ic_replyed
				: R.drawable.ic_unreply);
		imgVote.setBackgroundResource(item.getIsVote() == 1 ? R.drawable.ic_tweetvote
    				: R.drawable.ic_tweetvote_un);
		
		helper.getView(R.id.item_tweet_imgshare).setBackgroundResource(R.drawable.ic_tweetshare);
		
		final TextView countReply = (TextView) helper
				.getView(R.id.item_tweet_txtreply);
		final TextView countVote = (TextView) helper
				.getView(R.id.item_tweet_txtvote);
		countReply.setText(item.getReply_count() + "");
		countReply.setTextColor(context.getResources().getColor(item.getIsReply() == 1 ? R.color.color_main_chosed:R.color.color_main_normal));
		countVote.setText(item.getVote_count() + "");
		countVote.setTextColor(context.getResources().getColor(item.getIsVote() == 1 ? R.color.color_main_chosed:R.color.color_main_normal));
		LinearLayout btnReply = (LinearLayout) helper
				.getView(R.id.item_tweet_btnreply);
		LinearLayout btnVote = (LinearLayout) helper
				.getView(R.id.item_tweet_btnvote);
		LinearLayout btnShare = (LinearLayout) helper
				.getView(R.id.item_tweet_btnshare);
		btnReply.setOnClickListener(clickListener);
		txtContent.setOnClickListener(clickListener);
		btnShare.setOnClickListener(clickListener);
		// The Tweet is put in the tags so the shared listener can tell which item was tapped.
		btnReply.setTag(item);
		btnShare.setTag(item);
		txtContent.setTag(item);
		// A new listener per bind, capturing this row's item and count views so it can update them
		// directly.
		btnVote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Updates the view and the item before the server answers. Mutating the item keeps
				// the new count after a rebind; for example a count of 4 shows 5 at once.
				if (item.getIsVote() == 1) {
					Toast.makeText(listView.getContext(), "您已经赞过啦", Toast.LENGTH_LONG).show();
				} else {
					postVote(item.getDyid());
					countVote.setText((item.getVote_count() + 1) + "");
					countVote.setTextColor(context.getResources().getColor(R.color.color_main_chosed));
					imgVote.setBackgroundResource(R.drawable.ic_tweetvote);
					item.setIsVote(1);
					item.setVote_count(item.getVote_count() + 1);
				}
			}
		});

	}

	/**
	 * 设置话题配图
	 */
	private void setImages(final Tweet tweet, FrameLayout frameImages,
			NineGridlayout ivImages, ImageView ivImage) {
		// Thumbnail names are the picture names with "r-" in front. A null picture list leaves
		// this empty.
		final LinkedList<String> l_pictures = new LinkedList<String>();
		List<String> pictures = tweet.getPic();
		if (pictures != null) {
			for (String s : pictures) {
				l_pictures.add("r-" + s);
			}
		}
		// Zero pictures hide the whole frame. Exactly one shows the single image view, loaded at
		// 400 by 400 with a default placeholder. Two or more fall through to the nine-grid.
		if (l_pictures == null || l_pictures.size() <= 1) {
			if (l_pictures != null && l_pictures.size() == 1) {
				frameImages.setVisibility(View.VISIBLE);
				ivImage.setVisibility(View.VISIBLE);
				ivImages.setVisibility(View.GONE);
				bitmap.display(ivImage,
						"http://www.art-app.example/static/square-pic/" 
								+ l_pictures.getFirst(), 400, 400, R.drawable.pic_news_default);				
				ivImage.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
 
								// Starting index in a one-URL list.
								int p = 0 ;
								List<String> urls = new LinkedList<String>();
								// 去掉缩略图前缀 "r-"，得到原图地址
								String furl = "http://www.art-app.example/static/square-pic/" 
										+ l_pictures.getFirst().substring(2);				
								urls.add(furl);
								Bundle bundle = new Bundle();
								bundle.putSerializable("urls",
										(Serializable) urls);
								Intent intent = new Intent(context,
										ImageActivity.class);
								intent.putExtra(ImageActivity.URL_KEY, bundle);
								intent.putExtra("p", p);
								context.startActivity(intent);
							}
						});

			} else {
				frameImages.setVisibility(View.GONE);
			}
			return;
		}
		frameImages.setVisibility(View.VISIBLE);
		ivImages.setVisibility(View.VISIBLE);
		ivImage.setVisibility(View.GONE);
		// A new grid adapter on each bind, over this tweet's thumbnail names.
		TweetNineGridAdapter adapter = new TweetNineGridAdapter(
				listView.getContext(), l_pictures);
		ivImages.setAdapter(adapter);
		ivImages
				.setOnItemClickListerner(new NineGridlayout.OnItemClickListerner() {
					@Override
					public void onItemClick(View v, int p) {
						// Indices outside the list are ignored. Otherwise every full-size URL is
						// passed, with p as the start: tapping the third of four pictures opens
						// the viewer at index 2 with all four URLs.
						if (p >= 0 && p < l_pictures.size()) {
							List<String> urls = new LinkedList<String>();
							for(String s : l_pictures){
								// substring(2) removes the "r-" added above, turning each
								// thumbnail name back into the full picture name.
								String furl = "http://www.art-app.example/static/square-pic/" 
										+ s.substring(2);				
								urls.add(furl);
							}
							Bundle bundle = new Bundle();
							bundle.putSerializable("urls",
									(Serializable) urls);
							Intent intent = new Intent(context,
									ImageActivity.class);
							intent.putExtra(ImageActivity.URL_KEY, bundle);
							intent.putExtra("p", p);
							context.startActivity(intent);
						}
					}
				});
	}

	/**
	 * Sends the session token and the tweet id. The row was already updated by the caller, so this
	 * only reports problems back to the user.
	 */
	private void postVote(String dyid) {

		HttpParams params = new HttpParams();

		params.put("token", UserStatus.getToken(listView.getContext()));
		params.put("dyid", dyid);
		http.post("https://www.art-app.example/progapp/api/square/sq-vote.php",
				params, new HttpCallBack() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);

						KJLoger.debug(t);
						JSONObject json;
						try {
							json = new JSONObject(t);
							// getInt throws JSONException if "ok" is missing or not a number; the
							// catch below only prints it. Code 13 starts a relogin, 22 shows an
							// already-voted toast, and any other value does nothing.
							switch (json.getInt("ok")) {
							case 13:
								UIHelper.doRelogin(listView.getContext());
								break;
							case 22:
								UIHelper.toast(listView.getContext(), "已经赞过啦");
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						// A network failure only shows a toast; the vote already shown on the row
						// stays.
						UIHelper.toast(listView.getContext(), "哎呀~好像连不上网了");
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
}
