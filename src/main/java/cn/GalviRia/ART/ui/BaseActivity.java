/*
 * Base activity for fragment screens, with two ways to switch fragments. changeFragment shows and
 * hides fragments in one container without a back stack, and tracks the visible one in
 * currentFragment. replaceBackableFragment replaces the container contents and pushes a back-stack
 * entry named after the fragment's class. A back press goes first to the fragment registered
 * through setSelectedFragment, then pops the back stack, and falls to the default handling only
 * when the stack is empty. onCreate also starts the push agent, and resume and pause are reported
 * to analytics.
 */
package cn.GalviRia.ART.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.GalviRia.ART.lib.component.BackHandledInterface;
import cn.GalviRia.ART.lib.component.BaseFragment;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseActivity extends FragmentActivity implements BackHandledInterface {
	protected BaseFragment currentFragment = null; // 当前fragment
	protected BaseFragment backStackTopFragment = null; // 将要退出显示的fragment
	protected Context mContext = this;
	protected Resources resources;
	FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getFragmentManager();
		PushAgent.getInstance(this).onAppStart();

	}

	/**
	 * 通过切换fragment，使用增删改查, 该方法不会添加进栈中
	 * 
	 * @param frameLayId
	 *            tartget
	 * @param targetFragment
	 */
	public void changeFragment(int frameLayId, BaseFragment targetFragment) {
		// Selecting the fragment that is already current does nothing. A null targetFragment
		// throws here.
		if (!targetFragment.equals(currentFragment)) {
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			if (!targetFragment.isAdded()) {
				// 第一次使用,还没有添加这个fargment
				fragmentTransaction.add(frameLayId, targetFragment,
						targetFragment.getClass().getSimpleName());

			}
			if (targetFragment.isHidden()) {
				// 这个targetFragment已经存在了,但是隐藏了
				fragmentTransaction.show(targetFragment);
			}
			// Only the previous fragment is hidden. Any other fragment added earlier keeps
			// whatever visibility it already had.
			if (currentFragment != null && currentFragment.isVisible()) {
				// 经历的Fragment还没有隐藏那就隐藏
				fragmentTransaction.hide(currentFragment);

			}
			currentFragment = targetFragment;
			fragmentTransaction.commit();
			// executePendingTransactions applies the transaction at once, so isAdded, isHidden and
			// isVisible are already current on the next changeFragment call.
			fragmentManager.executePendingTransactions();
		}

	}

	/**
	 * 设置 设置一个fragment拦截back按钮
	 * 
	 * @param selectedFragment
	 */
	@Override
	public void setSelectedFragment(BaseFragment selectedFragment) {
		this.backStackTopFragment = selectedFragment;

	}

	/**
	 * 拦截监听back按键
	 */
	@Override
	public void onBackPressed() {
		// The registered fragment consumes the press by returning true. A false return or no
		// registered fragment falls through to back-stack handling.
		if (backStackTopFragment == null || !backStackTopFragment.onBackPressed()) {
			if (getFragmentManager().getBackStackEntryCount() == 0) {
				super.onBackPressed();
			} else {
				getFragmentManager().popBackStack();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 替换一个fragment进栈,可选是否需要传递arg参数
	 * 
	 * @param viewGroupId
	 * @param targetFragment
	 * @param args
	 */
	public void replaceBackableFragment(int viewGroupId,
			BaseFragment targetFragment, Bundle args) {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.replace(viewGroupId, targetFragment);
		if (args != null) {
			// Arguments are set before the transaction runs, so the fragment sees them when it is
			// created. A null args leaves the fragment's existing arguments unchanged.
			targetFragment.setArguments(args);
		}
		transaction
				.addToBackStack(targetFragment.getClass().getSimpleName());
		transaction.commit();
		getFragmentManager().executePendingTransactions();

	}

	/**
	 * 替换一个fragment进栈
	 * 
	 * @param viewGroupId
	 * @param targetFragment
	 */
	public void replaceBackableFragment(int viewGroupId,
			BaseFragment targetFragment) {
		// Same replacement and back-stack push as above, with no arguments.
		replaceBackableFragment(viewGroupId, targetFragment, null);

	}
}
