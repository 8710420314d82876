/*
 * Hosts the teacher detail fragment: it takes the nested "bundle" extra from the launching intent,
 * sets it as the fragment's arguments, and places the fragment in the jht_holder container through
 * changeFragment.
 */
package cn.GalviRia.ART.ui;

import android.os.Bundle;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.lib.component.BaseFragment;
import cn.GalviRia.ART.ui.fragment.JiehuoTeacherDetailFragment;

public class JiehuoTeacherDetailActivity extends BaseActivity {

	private int res = R.id.jht_holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jhteacher_detail);

		// The extras must be present; callers put the teacher's tid inside this nested bundle.
		Bundle bundle = getIntent().getExtras().getBundle("bundle");

		BaseFragment fragment = new JiehuoTeacherDetailFragment();
		fragment.setArguments(bundle);

		changeFragment(res, fragment);
	}
}
