/*
 * Shows a read-only list of comments for the id passed in the fragment arguments. Each comment has
 * content, a user name, a main label and a list of secondary labels. onCreateView binds the views
 * and reads the id in initView. onActivityCreated then attaches an empty adapter and calls
 * fillList, which posts the token and id and passes the parsed list to the adapter.
 * Pull-to-refresh and load-more are both turned off, so the list loads once each time
 * onActivityCreated runs.
 */
package cn.GalviRia.ART.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.JHStudentReplyAdapter;
import cn.GalviRia.ART.entity.JHStudentReplyBean;
import cn.GalviRia.ART.lib.component.BaseFragment;
import cn.GalviRia.ART.ui.widget.XListView;
import cn.GalviRia.ART.utils.HttpRequestUtil;
import cn.GalviRia.ART.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpParams;

import the.mythss.library.widget.TitleBar;

public class JHstudentCommentsFragment extends BaseFragment {
    @Bind(R.id.titlebar)
    TitleBar titleBar;
    @Bind(R.id.listview)
    XListView mListView;
    private View mView;
    JHStudentReplyAdapter replyAdapter;
    /**
     * Holds the "id" argument, which fillList sends to the server under the key "tid".
     */
    String tid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_jhstu_comments, container, false);
        ButterKnife.bind(this, mView);
        initView();
        return mView;
    }

    private void initView() {
        titleBar.setTitleText("评论详情");
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this fragment by popping the back stack, not through the activity's back
                // handling.
                getFragmentManager().popBackStack();
            }
        });
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        // getArguments() must not be null, or this line throws.
        tid = getArguments().getString("id");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in initView; it starts with no rows until fillList succeeds.
        replyAdapter = new JHStudentReplyAdapter(mListView,null,R.layout.item_jhstudent_comments);
        mListView.setAdapter(replyAdapter);
        fillList();
    }

    private void fillList(){
        HttpParams params = new HttpParams();
        UserStatus.getInstance(getActivity());
        params.put("token", UserStatus.getToken(getActivity()));
        params.put("tid", tid);
        new HttpRequestUtil("https://www.app-server.example/progapp/api/disabuse/get_all_ev.php",params){
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    // A body that is not a JSON array throws JSONException. The catch below prints
                    // the error and leaves the adapter as it was.
                    JSONArray arr = new JSONArray(data);
                    List<JHStudentReplyBean> list = new ArrayList<>();
                    for(int i = 0; i < arr.length(); i++){
                        JHStudentReplyBean bean = new JHStudentReplyBean();
                        JSONObject object = arr.getJSONObject(i);
                        // getString and getJSONArray throw if a key is missing. A single malformed
                        // comment aborts the whole parse, and no rows are shown.
                        bean.setContent(object.getString("content"));
                        bean.setUser_name(object.getString("user_name"));
                        bean.setMain_label(object.getString("main_label"));
                        JSONArray viceLabels = object.getJSONArray("vice_label");
                        List<String> labels = new ArrayList<>();
                        for(int j = 0; j < viceLabels.length(); j++){
                            // Each label is turned into text with toString, so a numeric label
                            // such as 3 becomes "3".
                            labels.add(viceLabels.get(j).toString());
                        }
                        bean.setVice_label(labels);
                        list.add(bean);
                    }
                    // Replaces the list contents with the comments parsed from this response.
                    replyAdapter.refresh(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail() {
                super.onFail();
                UIHelper.toast(getActivity(), "哎呀~好像连不上网了");
            }

            @Override
            protected void onFinish() {
                // Nothing to stop here, because both refresh and load-more are disabled.
                super.onFinish();
            }
        };
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
