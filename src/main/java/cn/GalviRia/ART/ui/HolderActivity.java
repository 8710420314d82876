/*
 * Shows a titled screen holding one picture. The "title" extra fills the header, the "res" extra
 * (1 to 4) picks one of four fixed remote image addresses, and KJBitmap loads that image into
 * holder_img. The header's back view finishes the activity, and the train_title_city view is
 * hidden.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;

import org.kymjs.kjframe.KJBitmap;

public class HolderActivity extends Activity {
	private TextView mTitle;
	private ImageView img;
	private KJBitmap bitmap;
	private View mButtonBackspace;
	private View mButtonINVISIBLE;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_holder);
		String title = getIntent().getStringExtra("title");
		String url ="";
		// A missing "res" extra yields 0. Like any value outside 1 to 4, it falls to the default
		// branch and leaves url as the empty string it started with.
		int res = getIntent().getIntExtra("res", 0);
		mButtonBackspace=(LinearLayout) findViewById(R.id.train_title_back_button);
		mTitle= (TextView) findViewById(R.id.train_title_text);
		mButtonINVISIBLE=(LinearLayout) findViewById(R.id.train_title_city);
		mButtonINVISIBLE.setVisibility(View.GONE);
		mButtonBackspace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle.setText(title);
		switch (res) {
		case 1:
			url="https://www.appserver.example/progapp/api/og/post_about.png";
			break;
		case 2:
			url="https://www.appserver.example/progapp/api/og/post_culture.png";
			break;
		case 3:
			url="https://www.appserver.example/progapp/api/og/post_pro.png";
			break;
		case 4:
			url="https://www.appserver.example/progapp/api/og/post_train.png";
			break;
		default:
			break;
		}

		img = (ImageView) findViewById(R.id.holder_img);
		// FIT_XY stretches the picture to the view's bounds without keeping its aspect ratio.
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		bitmap = new KJBitmap(AppConfig.getBitmapConfigDefault());
		bitmap.display(img, url);
	}
}
