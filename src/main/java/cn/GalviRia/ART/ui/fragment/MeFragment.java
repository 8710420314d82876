/*
 * Shows the profile tab: it inflates the tab layout, looks up its rows and title, and sends each
 * row tap to another screen. Login state is read from UserStatus at each use and decides both what
 * the header shows and where taps lead. onStart fills the avatar and nickname for a logged-in
 * user, or resets them to the default head image and a login prompt. Most rows open LoginActivity
 * instead of their target while logged out. The reserve row's visibility comes from a stored
 * integer that is read once, when the view is built. The root view consumes every touch.
 */
package cn.GalviRia.ART.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.entity.User;
import cn.GalviRia.ART.lib.component.BaseFragment;
import cn.GalviRia.ART.ui.CollectionActivity;
import cn.GalviRia.ART.ui.DownloadActivity;
import cn.GalviRia.ART.ui.DreamAcadActivity;
import cn.GalviRia.ART.ui.LoginActivity;
import cn.GalviRia.ART.ui.MeActivity;
import cn.GalviRia.ART.ui.MyJiehuoActivity;
import cn.GalviRia.ART.ui.ReserveActivity;
import cn.GalviRia.ART.ui.SettingActivity;

import com.umeng.analytics.MobclickAgent;

import org.kymjs.kjframe.KJBitmap;

public class MeFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private View mButtonName;
    private View mButtonDreamAcad;
    private ImageView mHeadImg;
    private TextView mNickname;
    private View mButtonSetting;
    private View mButtonFavorite;
    private View mButtonDownload;
    private View mButtonReserve;
    /**
     * Holds the last LoginActivity intent built by onClick; only some branches reuse this field,
     * and the others build their intents inline.
     */
    private Intent intent;
    /**
     * Image loader built with the app's default bitmap config; notifyData uses it to load the
     * avatar into mHeadImg.
     */
    private KJBitmap bitmap = new KJBitmap(AppConfig.getBitmapConfigDefault());
    private View mButtonJiehuo;
    private TextView title;
    /**
     * Root view inflated in onCreateView; initView looks up every child through it, so it must be
     * assigned first.
     */
    private View v;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.tab_me, container, false);

        // Runs only after v is set, since every findViewById in initView goes through v.
        initView();
        return v;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void onStart() {
        super.onStart();

        // Login is checked on every start, so the header updates after returning from
        // LoginActivity or after a logout elsewhere.
        if (UserStatus.getInstance(getActivity()).getIsLogin()) {
            notifyData();
        } else {
            // Clearing the image drawable lets the head_img background show through; otherwise an
            // avatar loaded for an earlier login would stay visible.
            mHeadImg.setImageDrawable(null);
            mHeadImg.setBackground(getActivity().getResources().getDrawable(R.drawable.head_img));
            mNickname.setText("点此登陆");
        }
    }

    /**
     * Precondition: v has been inflated. The title and click listeners are set here once per view
     * creation.
     */
    public void initView() {

        mButtonName = v.findViewById(R.id.button_nick_name);
        mButtonDreamAcad = v.findViewById(R.id.button_dream_acad);
        mHeadImg = (ImageView) v.findViewById(R.id.tab_me_head_img);
        mNickname = (TextView) v.findViewById(R.id.tab_me_text_nickname);
        mButtonSetting = v.findViewById(R.id.button_settings);
        mButtonFavorite = v.findViewById(R.id.button_favorite);
        mButtonDownload = v.findViewById(R.id.button_download);
        mButtonReserve = v.findViewById(R.id.button_reserve);
        mButtonJiehuo = v.findViewById(R.id.button_my_jiehuo);
        title = (TextView) v.findViewById(R.id.id_title_bar_text);
        title.setText("我");
        // A value of 0 under this key in the save_content preferences, or no value at all (the
        // default is 0), hides the reserve row; any other integer shows it. The value is read only
        // here, so a change appears only when the view is rebuilt.
        if (getActivity().getSharedPreferences("save_content", getActivity().MODE_PRIVATE).getInt("培训机构", 0) == 0) {
            mButtonReserve.setVisibility(View.GONE);
        } else
            mButtonReserve.setVisibility(View.VISIBLE);


        mButtonName.setOnClickListener(this);
        mButtonDreamAcad.setOnClickListener(this);
        mButtonSetting.setOnClickListener(this);
        mButtonFavorite.setOnClickListener(this);
        mButtonDownload.setOnClickListener(this);
        mButtonReserve.setOnClickListener(this);
        mButtonJiehuo.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Taps on ids not listed below fall through and do nothing.
        switch (v.getId()) {
            case R.id.button_nick_name:
                if (UserStatus.getInstance(getActivity()).getIsLogin()) {
                    getActivity().startActivity(new Intent(getActivity(), MeActivity.class));

                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.button_dream_acad:
                if (UserStatus.getInstance(getActivity()).getIsLogin()) {
                    getActivity().startActivity(new Intent(getActivity(), DreamAcadActivity.class));

                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // Settings is the only row that opens without a login check.
            case R.id.button_settings:
                getActivity().startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.button_favorite:
                if (UserStatus.getInstance(getActivity()).getIsLogin()) {
                    getActivity().startActivity(new Intent(getActivity(), CollectionActivity.class));

                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.button_download:
                if (UserStatus.getInstance(getActivity()).getIsLogin()) {
                    getActivity().startActivity(new Intent(getActivity(), DownloadActivity.class));

                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.button_reserve:
                if (UserStatus.getInstance(getActivity()).getIsLogin()) {
                    startActivity(new Intent(getActivity(), ReserveActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.button_my_jiehuo:
                if (UserStatus.getInstance(getActivity()).getIsLogin()) {
                    startActivity(new Intent(getActivity(), MyJiehuoActivity.class));

                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }

                break;
        }
    }

    /**
     * Precondition: the user is logged in, because the User from UserStatus is used without a null
     * check; onStart calls this only in that case.
     */
    public void notifyData() {
        User user = UserStatus.getInstance(getActivity()).getUser();
        //直接加载头像
        bitmap.displayLoadAndErrorBitmap(mHeadImg, "http://www.service.example/static/user-headpic/r-" + user.getPicture(), R.drawable.head_img, R.drawable.head_img);
        mNickname.setText(UserStatus.getInstance(getActivity()).getUser().getNickname());

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause bracket the time the tab is in the foreground
        // for MobclickAgent's page statistics.
        MobclickAgent.onPageStart("MeFirstScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeFirstScreen");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The touch listener goes on the root view once it exists; onCreateView has already wired
        // the row click listeners.
        view.setOnTouchListener(this);
    }

}
