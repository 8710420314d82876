/*
 * Discovery tab: a set of shortcut buttons that each start another activity, plus page-view and
 * click events sent to Umeng analytics. onCreateView looks up the views, hides the lottery,
 * training and professional-course buttons, and registers this fragment as click listener on the
 * other three. onClick routes by view id. For the culture button, onClick reads a flag from the
 * private "save_content" preferences to choose between the course screen and a placeholder screen.
 * The root view consumes every touch, so touches do not pass through to views beneath it.
 */
package cn.GalviRia.ART.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.lib.component.BaseFragment;
import cn.GalviRia.ART.ui.CampaignActivity;
import cn.GalviRia.ART.ui.ContentActivity;
import cn.GalviRia.ART.ui.CourseActivity;
import cn.GalviRia.ART.ui.HolderActivity;
import cn.GalviRia.ART.ui.TrainActivity;

import com.umeng.analytics.MobclickAgent;

public class FindFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
    private LinearLayout mBtnTrain;
    private LinearLayout mBtnCulture;
    private LinearLayout mBtnPro;
    private LinearLayout mBtnCamp;
    private TextView title;
    private LinearLayout mBtnLottery;
    private SharedPreferences preferences;//用来记录是否审核通过查看用的

    /**
     * Reused for each click; a new Intent is assigned before every startActivity.
     */
    private Intent intent;//跳转意图
    private LinearLayout mBtnAcad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_find, container, false);
        mBtnTrain = (LinearLayout) v.findViewById(R.id.button_train_agency);
        mBtnCulture = (LinearLayout) v.findViewById(R.id.button_culture);
        mBtnPro = (LinearLayout) v.findViewById(R.id.button_pro_course);
        mBtnCamp = (LinearLayout) v.findViewById(R.id.button_campaign);
        title = (TextView) v.findViewById(R.id.id_title_bar_text);
        mBtnLottery = (LinearLayout) v.findViewById(R.id.button_lottery);
        mBtnAcad = (LinearLayout) v.findViewById(R.id.find_btnAcad);

        title.setText("发现");
        // Read in onClick; a missing key falls back to the default passed to getInt.
        preferences = getActivity().getSharedPreferences("save_content", getActivity().MODE_PRIVATE);
        //隐藏抽奖、培训机构、在线专业课
        mBtnLottery.setVisibility(View.GONE);
        mBtnTrain.setVisibility(View.GONE);
        mBtnPro.setVisibility(View.GONE);

        // Only these three buttons get a click listener.
        mBtnCulture.setOnClickListener(this);
        mBtnCamp.setOnClickListener(this);
        mBtnAcad.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_train_agency:
                startActivity(new Intent(getActivity(), TrainActivity.class));
                break;
            case R.id.find_btnAcad:
                startActivity(new Intent(getActivity(), ContentActivity.class));
                break;
            case R.id.button_culture://在线文化课审核
                // Only a stored value of exactly 1 opens the course screen, with type 0. A missing
                // key reads as 0 and opens the placeholder.
                if (preferences.getInt("isopen", 0) == 1) {
                    //早就通过了审核
                    intent = new Intent(getActivity(), CourseActivity.class);
                    intent.putExtra("type", 0);
                    startActivity(intent);
                } else {
                    //还没有通过审核
                    intent = new Intent(getActivity(), HolderActivity.class);
                    // The placeholder screen receives its title text and res value 2 as extras.
                    intent.putExtra("title", "在线文化课");
                    intent.putExtra("res", 2);
                    startActivity(intent);
                }

                break;
            case R.id.button_pro_course:
                if (preferences.getInt("在线专业课", 0) == 0) {//没通过
                    intent = new Intent(getActivity(), HolderActivity.class);
                    intent.putExtra("title", "在线专业课");
                    intent.putExtra("res", 3);
                    startActivity(intent);
                }
                break;
            case R.id.button_campaign:

                //统计事件
                MobclickAgent.onEvent(getActivity(), "clickActivity");
                intent = new Intent(getActivity(), CampaignActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Attaches the touch listener to the root view; onTouch below returns true for every
        // event.
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false for a back press.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd under the same page name in onPause, so Umeng can measure the time
        // spent on this page; the two names must stay identical.
        MobclickAgent.onPageStart("FindFirstScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FindFirstScreen");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch that reaches the root view.
        return true;
    }


}
