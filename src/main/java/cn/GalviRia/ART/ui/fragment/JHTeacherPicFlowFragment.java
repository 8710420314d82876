/*
 * Shows pictures for the tid passed in the fragment arguments as a two-column staggered grid;
 * tapping one hands that single image to a gallery screen. onCreateView binds the views and calls
 * initView. initView reads tid, wires the title bar's back button and installs an adapter with no
 * data. onActivityCreated then calls initData, which posts the token and tid and replaces the
 * adapter's data with the parsed list of string maps. Each map's "picture" value is appended to a
 * fixed base URL to form the image path.
 */
package cn.GalviRia.ART.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.WorksAdapter;
import cn.GalviRia.ART.lib.component.BaseFragment;
import cn.GalviRia.ART.utils.HttpRequestUtil;
import cn.GalviRia.ART.utils.UIHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.fireking.app.imagelib.entity.ImageBean;
import org.kymjs.kjframe.http.HttpParams;

import the.mythss.library.widget.TitleBar;

public class JHTeacherPicFlowFragment extends BaseFragment{
    @Bind(R.id.titleBar)
    TitleBar titleBar;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private View mView;
    WorksAdapter worksAdapter;
    /**
     * Set in initView during onCreateView and read later by initData, so the request always
     * carries the argument value.
     */
    String tid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_jhteacher_flow, container, false);
        ButterKnife.bind(this, mView);
        initView();
        return mView;
    }

    private void initView() {
        //获得传递的数据
        Bundle bundle = this.getArguments();
        // The fragment must be created with an arguments bundle; getArguments() returns null
        // otherwise, and this line throws.
        tid = bundle.getString("tid");
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow delegates to the activity's back handling.
                getActivity().onBackPressed();
            }
        });
        titleBar.setTitleText("案例");
        // A vertical staggered grid with 2 columns, so items of different heights pack into two
        // lanes.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        worksAdapter = new WorksAdapter(getActivity(),null);
        recyclerView.setAdapter(worksAdapter);
        recyclerView.addItemDecoration(new WorksAdapter.SpacesItemDecoration(16));
        worksAdapter.setOnItemClickListener(new WorksAdapter.RecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes straight into the adapter's current data, so it must match the
                // list last passed to refresh.
                Map<String,String> map = worksAdapter.getDatas().get(position);
                String picture = map.get("picture").toString();
                String url = "http://www.app-server.example/static/teacher-pic/" + picture;
                ImageBean bean = new ImageBean();
                bean.path = url;
                // The gallery gets a one-element list and start index 0, so only the tapped
                // picture is shown.
                List<ImageBean> list = new ArrayList<>();
                list.add(bean);
                UIHelper.gallery(getActivity(), list, 0);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void initData() {
        HttpParams params = new HttpParams();
        params.put("token", UserStatus.getToken(getActivity()));
        params.put("tid", tid);
        new HttpRequestUtil("https://www.app-server.example/progapp/api/disabuse/get_works_info.php", params){
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                Gson gson = new Gson();
                // The response must be a JSON array of objects. The TypeToken keeps the generic
                // type so Gson builds List<Map<String,String>> rather than raw maps.
                List<Map<String,String>> works = gson.fromJson(data,new TypeToken<List<Map<String,String>>>(){}.getType());
                worksAdapter.refresh(works);
            }
        };
    }
}
