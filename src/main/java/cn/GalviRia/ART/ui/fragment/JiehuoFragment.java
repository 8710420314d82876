/*
 * Builds the question-answering tab. It inflates its layout, binds the swipe layout, and sets up a
 * title bar whose right button opens or closes a side panel. Once the activity exists, a
 * message-center child fragment is placed into that panel and registered as a listener, so new
 * messages turn the title bar icon red. Each of the two question buttons checks login status, then
 * either starts a question screen or shows a re-login dialog.
 */
package cn.GalviRia.ART.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.lib.component.BaseFragment;
import cn.GalviRia.ART.ui.JiehuoFindTeacherActivity;
import cn.GalviRia.ART.ui.NewJiehuoQuesActivity;
import cn.GalviRia.ART.utils.UIHelper;

import com.daimajia.swipe.SwipeLayout;

import the.mythss.library.widget.TitleBar;

/**
 * 解惑页
 */
public class JiehuoFragment extends BaseFragment
        implements MsgCenterFragment.OnNewMessageListener {

    @Bind(R.id.swipeLayout)
    SwipeLayout swipeLayout;

    /**
     * Created lazily in onActivityCreated and kept on this object, so the listener is registered
     * only once even if the view is rebuilt.
     */
    MsgCenterFragment msgCenterFragment;
    private View mView;
    TitleBar titleBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_jiehuo, container,false);
        // Binding must come before initView, which uses swipeLayout. titleBar has no @Bind, so it
        // is looked up by hand.
        ButterKnife.bind(this, mView);
        titleBar = (TitleBar) mView.findViewById(R.id.jh_titlebar);
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null check here means a surviving instance is reused rather than replaced.
        if (msgCenterFragment == null) {
            msgCenterFragment = new MsgCenterFragment();
            msgCenterFragment.addMsgListener(this);
        }
        // The isAdded check stops the same child from being added twice when onActivityCreated
        // runs again for this fragment object.
        if (!msgCenterFragment.isAdded()) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.bottom_wrapper, msgCenterFragment)
                    .commit();
        }
    }

    private void initView() {
        titleBar.hideLeftButton();
        titleBar.setTitleText(getString(R.string.jiehuo));
        titleBar.setRightButtonIcon(R.mipmap.ic_msg);
        titleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the Close status opens the panel; any other status, including a
                // half-dragged one, makes the tap close it.
                if (swipeLayout.getOpenStatus() == SwipeLayout.Status.Close) {
                    swipeLayout.open();
                } else {
                    swipeLayout.close();
                }
            }
        });

        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // bottom_wrapper, which hosts the message center, is revealed by dragging from the right
        // edge; PullOut slides it in beside the surface.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, mView.findViewById(R.id.bottom_wrapper));

        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {

            }

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });
    }

    /**
     * 返回键（true：消费了）
     */
    @Override
    public boolean onBackPressed() {
        // Never consumes the back key, so the host handles it as usual.
        return false;
    }

    /**
     * 快速解惑事件
     */
    @OnClick(R.id.jhm_fast_question)
    void FastQuestion() {
        // The returned instance is discarded; the login check below is a static call.
        UserStatus.getInstance(getActivity());
        if (UserStatus.getIsLogin()) {
            startActivity(new Intent(getActivity(), NewJiehuoQuesActivity.class));
        } else {
            // When not logged in, the dialog's click listener sends the user through
            // UIHelper.doRelogin with the host activity.
            UIHelper.alertDialog(getActivity(), "提示", getString(R.string.please_re_login), getString(R.string.positive_button), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.doRelogin(getActivity());
                }
            }, null, false);
        }
    }

    /**
     * 指定导师事件
     */
    @OnClick(R.id.jhm_teacher_question)
    void DirectionQuestion() {
        // Same login gate as FastQuestion, but the logged-in path opens the teacher search screen.
        UserStatus.getInstance(getActivity());
        if (UserStatus.getIsLogin()) {
            startActivity(new Intent(getActivity(), JiehuoFindTeacherActivity.class));
        } else {
            UIHelper.alertDialog(getActivity(), "提示", getString(R.string.please_re_login), getString(R.string.positive_button), null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.doRelogin(getActivity());
                }
            }, null, false);
        }
    }

    @Override
    public void onNewMessage(boolean isNew) {
        // Called by the message center: true switches to the red icon, false restores the plain
        // icon that initView set.
        if(isNew){
            titleBar.setRightButtonIcon(R.mipmap.ic_msg_red);
        }else{
            titleBar.setRightButtonIcon(R.mipmap.ic_msg);
        }
    }
}
