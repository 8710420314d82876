/*
 * Shows three pages in a swipeable view pager under a fixed tab strip. Pages and labels are paired
 * by position: the fragments added in initView and the entries of titles. onCreate inflates the
 * layout, binds the views and builds the pages. It then starts an asynchronous chat login only
 * when the chat manager reports no session. The left button simply finishes the activity.
 */
package cn.GalviRia.ART.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.GalviRia.ART.ChatManager;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.adapter.SimpleViewPagerAdapter;
import cn.GalviRia.ART.ui.fragment.CurrentJiehuoFragment;
import cn.GalviRia.ART.ui.fragment.JiehuoHistoryFragment;
import cn.GalviRia.ART.ui.fragment.PrivateTeacherFragment;

import java.util.ArrayList;
import java.util.List;

public class MyJiehuoActivity extends FragmentActivity implements TabLayout.OnTabSelectedListener{

    private Context mContext = this;

    @Bind(R.id.jh_tablayout) TabLayout tabLayout;
    @Bind(R.id.jh_viewpager) ViewPager viewPager;

    @Bind(R.id.title) TextView mTitle;

    SimpleViewPagerAdapter viewPagerAdapter;
    List<Fragment> tabList;
    Fragment fragment;

    /**
     * Order must match the fragments added in initView, because both the pager adapter and the
     * tabs take their labels from this array by index.
     */
    String[] titles = {"当前解惑","私人教师","解惑历史"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jiehuo);
        // Binding has to run before initView, which uses mTitle, tabLayout and viewPager straight
        // away.
        ButterKnife.bind(this);
        initView();
        checkIM();
    }

    private void checkIM() {
        if(!ChatManager.getInstance().isLoggedIn())
            ChatManager.getInstance().asyncLogin(mContext);
    }

    private void initView() {
        mTitle.setText("我的解惑");
        //初始化viewpager
        tabList = new ArrayList<>();
        fragment = new CurrentJiehuoFragment();
        tabList.add(fragment);
        fragment = new PrivateTeacherFragment();
        tabList.add(fragment);
        fragment = new JiehuoHistoryFragment();
        tabList.add(fragment);
        viewPagerAdapter = new SimpleViewPagerAdapter(
                getSupportFragmentManager(),tabList,titles);
        viewPager.setAdapter(viewPagerAdapter);
        //设置tab
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[2]));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(
                tabLayout));

    }

    @OnClick(R.id.btnLeft)
    void back(){
        finish();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Scrolls the pager smoothly to the tab's index; reselecting or leaving a tab needs no
        // action.
        viewPager.setCurrentItem(tab.getPosition(),true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


}
