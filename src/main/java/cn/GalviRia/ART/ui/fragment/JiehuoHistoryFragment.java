/*
 * Shows the user's question history in a pull-to-refresh list. fillData posts the user token to
 * the history endpoint, parses the JSON array into beans and hands them to the adapter. It runs
 * once when the activity is created and again on each pull. Tapping an entry opens either a chat
 * or a phone-session screen, depending on its type and status. The tips view shows only while the
 * adapter is empty.
 */
package cn.GalviRia.ART.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.GalviRia.ART.ChatManager;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.JHListAdapter;
import cn.GalviRia.ART.entity.JHListBean;
import cn.GalviRia.ART.ui.ChatActivity;
import cn.GalviRia.ART.ui.JiehuoPhoneActivity;
import cn.GalviRia.ART.ui.widget.XListView;
import cn.GalviRia.ART.utils.HttpRequestUtil;
import cn.GalviRia.ART.utils.JSONAnalyze;
import cn.GalviRia.ART.utils.UIHelper;

import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 解惑页解惑记录界面
 */

public class JiehuoHistoryFragment extends Fragment {

    @Bind(R.id.jh3_listview)
    XListView mListView;
    @Bind(R.id.tips)
    TextView tips;
    JHListAdapter adapter;
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_jiehuo_history, container, false);
        ButterKnife.bind(this, mView);
        initView();
        return mView;
    }

    private void initView() {
        // Created before any data arrives; rows come later from adapter.refresh in fillData.
        adapter = new JHListAdapter(mListView, null, R.layout.item_jiehuo_list, false);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JHListBean bean = (JHListBean) parent.getAdapter().getItem(position);
                // Status arrives as a numeric string; an empty value means there is nothing to
                // open.
                if (TextUtils.isEmpty(bean.getStatus())) {
                    return;
                }
                int state = Integer.parseInt(bean.getStatus());
                // Entries with status 2, or below 1 (for example 0), are ignored; 1 and anything
                // from 3 up go on.
                if ((state == 2) || (state < 1)) {
                    return;
                }
                String type = bean.getType();
                if (type.equals("text")) {
                    if (bean.getGroupid() == null) {
                        UIHelper.toast(getActivity(), "参数错误");
                    } else {
                        Bundle extras = null;
                        // Any text type other than "1" opens a direct chat and passes the entry's
                        // tid; type "1" passes no extras.
                        if(!bean.getTextType().equals("1")){
                            extras = new Bundle();
                            extras.putBoolean("direct", true);
                            extras.putString("tid",bean.getTid());
                        }
                        // The parsed integer status and the pid go to openChat with the bound-chat
                        // window mode.
                        ChatManager.getInstance().openChat(getActivity(),
                                bean.getGroupid(),
                                ChatActivity.WINDOW_BOUND_CHAT,
                                state,
                                bean.getPid(),extras);
                    }
                } else if (type.equals("phone")) {
                    // Phone entries need a non-empty id. The status is passed as its original
                    // string, not the parsed int.
                    if (!TextUtils.isEmpty(bean.getId())) {
                        Intent intent = new Intent(getActivity(), JiehuoPhoneActivity.class);
                        intent.putExtra("state", bean.getStatus());
                        intent.putExtra("id", bean.getId());
                        intent.putExtra("pid", bean.getPid());
                        startActivity(intent);
                    }
                }
            }
        });

        // Only pull-to-refresh is used; load-more is off, so onLoadMore stays empty.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // stopRefresh runs when the request ends, in fillData's onFinish.
                fillData();
            }

            @Override
            public void onLoadMore() {

            }

            @Override
            public void onScrollStateChanged() {

            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fillData();
    }

    private void fillData() {
        HttpParams params = new HttpParams();
        UserStatus.getInstance(getActivity());
        // The token is the only parameter and there is no page argument, so each call asks for the
        // same full history.
        params.put("token", UserStatus.getToken(getActivity()));

        // The instance is not stored or started here; its callbacks below handle the outcome.
        new HttpRequestUtil("https://www.server.example/progapp/api/disabuse/history_problem_list.php", params) {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                // The whole data string is parsed as a JSON array of JHListBean.
                List<JHListBean> list = JSONAnalyze.JsonArrayToList(data, JHListBean.class);
                adapter.refresh(list);
            }

            @Override
            protected void onFail() {
                super.onFail();
            }

            @Override
            protected void onFinish() {
                // onFail leaves the adapter untouched, so after a failed fetch the tips reflect
                // the rows the list last held. For example, a failed first load leaves 0 rows and
                // shows the tip.
                super.onFinish();
                mListView.stopRefresh();
                tips.setVisibility(adapter.getCount()==0?View.VISIBLE:View.GONE);
            }
        };
    }
}
