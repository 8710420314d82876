/*
 * Shows the user's list of server-side entries with pull-to-refresh, and opens a chat or a phone
 * screen when a row is tapped. onCreateView inflates the layout and binds the views.
 * onActivityCreated then runs initView before fillData, because the response callbacks use both
 * adapter and mListView. fillData posts the user token and replaces the adapter's rows on success.
 * When the request finishes, it stops the refresh indicator and shows the tips view only if the
 * list is empty. onItemClick filters rows by their numeric status and then routes them by type.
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

public class CurrentJiehuoFragment extends Fragment implements AdapterView.OnItemClickListener{
    protected View mView;
    @Bind(R.id.jh1_listview)
    XListView mListView;
    @Bind(R.id.tips)
    TextView tips;
    /**
     * Created in initView, so it stays null until onActivityCreated has run.
     */
    JHListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_current_jiehuo, container, false);
        ButterKnife.bind(this, mView);
        return mView;
    }

    private void initView() {
        // Starts with no data; rows arrive only through adapter.refresh in fillData.
        adapter = new JHListAdapter(mListView, null, R.layout.item_jiehuo_list, true);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is on. Each refresh reloads the whole list, so onLoadMore and
        // onScrollStateChanged are left empty.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull re-sends the same request as the first load.
                CurrentJiehuoFragment.this.fillData();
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
        initView();
        fillData();
    }

    private void fillData() {
        HttpParams params = new HttpParams();
        UserStatus.getInstance(getActivity());
        params.put("token", UserStatus.getToken(getActivity()));

        new HttpRequestUtil("https://www.app-server.example/progapp/api/disabuse/ongoing_problem_list.php", params) {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                List<JHListBean> list = JSONAnalyze.JsonArrayToList(data, JHListBean.class);
                // Replaces the current rows with the parsed response instead of appending to them.
                adapter.refresh(list);
            }

            @Override
            protected void onFail() {
                super.onFail();
                UIHelper.toast(getActivity(), "哎呀~好像连不上网了");
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Ends the pull-to-refresh animation. The next line shows tips only when the
                // adapter holds 0 rows, for example after an empty response.
                mListView.stopRefresh();
                tips.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JHListBean bean = (JHListBean) parent.getAdapter().getItem(position);
        // Rows with an empty or null status are ignored before parsing, because Integer.parseInt
        // would throw on them.
        if (TextUtils.isEmpty(bean.getStatus())) return;
        int state = Integer.parseInt(bean.getStatus());
        // Status 2 and anything below 1 are not clickable. For example, 1 and 3 pass, while 0, 2
        // and -1 return here.
        if (state == 2
                || state < 1) return;

        // Rows of type "text" open a chat. Every other type goes to the phone screen branch below.
        if (bean.getType().equals("text")) {
            if (bean.getGroupid() == null){
                UIHelper.toast(getActivity(),"参数错误");
            } else {
                Bundle b = null;
                // For any text type other than "1", the chat gets a bundle with direct=true and
                // the row's tid. For "1", b stays null.
                if(!bean.getTextType().equals("1")){
                    b = new Bundle();
                    b.putBoolean("direct", true);
                    b.putString("tid", bean.getTid());
                }
                // The status is parsed again here and passed as an int, while the phone branch
                // passes it as the original string.
                ChatManager.getInstance().openChat(getActivity(), bean.getGroupid(), ChatActivity.WINDOW_BOUND_CHAT, Integer.parseInt(bean.getStatus()), bean.getPid(), b);
            }

        } else {
            System.out.println("判断id"+bean.getId());
            // Rows without an id do nothing when tapped.
            if (!TextUtils.isEmpty(bean.getId())){
                System.out.println("进入phone界面");
                Intent intent = new Intent(getActivity(), JiehuoPhoneActivity.class);
                intent.putExtra("state", bean.getStatus());
                intent.putExtra("id", bean.getId());
                startActivity(intent);
            }
        }
    }


}
