/*
 * Shows the signed-in user's private-teacher services in a pull-to-refresh list fetched from the
 * server. onCreateView binds the views and sets an empty adapter, and onActivityCreated makes the
 * first request. Each pull to refresh repeats that request. fillData's callbacks replace the
 * adapter's rows and then set the empty-state tips from the row count. Tapping a row opens a
 * single chat for that service.
 */
package cn.GalviRia.ART.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import cn.GalviRia.ART.adapter.JiehuoPersonalAdapter;
import cn.GalviRia.ART.entity.JiehuoPersonal;
import cn.GalviRia.ART.ui.ChatActivity;
import cn.GalviRia.ART.ui.widget.XListView;
import cn.GalviRia.ART.utils.HttpRequestUtil;
import cn.GalviRia.ART.utils.JSONAnalyze;

import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

public class PrivateTeacherFragment extends Fragment {
    private View mView;
    @Bind(R.id.jh2_listview)
    XListView mListView;
    private JiehuoPersonalAdapter adapter;

    @Bind(R.id.tips)
    TextView tips;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_private_teacher, container, false);
        ButterKnife.bind(this, mView);
        initView();
        return mView;
    }

    private void initView() {
        // The adapter starts with null data and is filled only through refresh in fillData.
        adapter = new JiehuoPersonalAdapter(mListView, null, R.layout.item_personal_teacher);
        mListView.setAdapter(adapter);
        // Paging is off, which matches the empty onLoadMore.
        mListView.setPullLoadEnable(false);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JiehuoPersonal bean = (JiehuoPersonal) parent.getAdapter().getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("tid", bean.getTid());
                bundle.putString("teacher_name", bean.getName());
                // getStatus() must hold digit text, since Integer.parseInt throws
                // NumberFormatException otherwise.
                ChatManager.getInstance().openChat(getActivity(), bean.getGroupid(), ChatActivity.SINGLE_CHAT, Integer.parseInt(bean.getStatus()), bean.getId(), bundle);
            }
        });
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // stopRefresh is called right after fillData returns, not from the request
                // callbacks.
                fillData();
                mListView.stopRefresh();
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
        params.put("token", UserStatus.getToken(getActivity()));
        new HttpRequestUtil("https://www.service.example/progapp/api/disabuse/pt_list.php", params) {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                // The whole reply becomes the list, and refresh replaces whatever rows the adapter
                // held before.
                List<JiehuoPersonal> list = JSONAnalyze.JsonArrayToList(data, JiehuoPersonal.class);
                adapter.refresh(list);
            }

            @Override
            protected void onFail() {
                super.onFail();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // tips shows only when the adapter holds no rows once the request finishes.
                tips.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onBadResult(int re) {
                super.onBadResult(re);
            }
        };
    }
}
