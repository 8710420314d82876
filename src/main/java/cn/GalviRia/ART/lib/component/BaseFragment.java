/*
 * Abstract fragment that, on every onStart, registers itself as the selected fragment with a
 * hosting activity that implements BackHandledInterface. Subclasses decide in onBackPressed
 * whether to consume the key.
 */
package cn.GalviRia.ART.lib.component;

import android.app.Activity;
import android.app.Fragment;

/**
 * 可拦截返回键的Fragment：显示时把自己设置进托管它的Activity
 */
public abstract class BaseFragment extends Fragment {

	/** 处理返回键，返回true表示已处理 */
	public abstract boolean onBackPressed();

	@Override
	public void onStart() {
		super.onStart();
		Activity activity = getActivity();
		if (activity instanceof BackHandledInterface) {
			((BackHandledInterface) activity).setSelectedFragment(this);
		}
	}
}
