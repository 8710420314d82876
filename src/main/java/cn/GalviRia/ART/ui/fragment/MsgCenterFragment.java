/*
 * Shows the logged-in user's message list and keeps it current by polling the server. Each fetch
 * posts the login token and saves every returned message into a KJDB database named per phone. It
 * then reloads the list from that database, shows the first 20 of the reversed stored list and
 * deletes the rest. A Handler reposts pollTask every 30 seconds after a 10-second first delay set
 * in onCreate, and onDestroy removes it. A registered OnNewMessageListener is told after each
 * successful fetch whether the response carried messages. Tapping an item opens a web page, a
 * rating request or a chat, depending on its type.
 */
package cn.GalviRia.ART.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.ChatManager;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.MessageCenterAdapter;
import cn.GalviRia.ART.entity.MsgBean;
import cn.GalviRia.ART.entity.Share;
import cn.GalviRia.ART.lib.component.BaseFragment;
import cn.GalviRia.ART.ui.ChatActivity;
import cn.GalviRia.ART.utils.Browse;
import cn.GalviRia.ART.utils.HttpRequestUtil;
import cn.GalviRia.ART.utils.UIHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

import org.kymjs.kjframe.KJDB;
import org.kymjs.kjframe.http.HttpParams;

import the.mythss.library.widget.TitleBar;

public class MsgCenterFragment extends BaseFragment {

    @Bind(R.id.titleBar)
    TitleBar titleBar;
    @Bind(R.id.messageList)
    RecyclerView listView;
    @Bind(R.id.tips)
    TextView tips;

    View mView;
    MessageCenterAdapter adapter;
    /**
     * Assigned in onActivityCreated, before the first initData call there; the request callbacks
     * read and write through it.
     */
    KJDB kjdb;
    /**
     * Created with the looper of the thread that constructs the fragment; pollTask runs on that
     * looper.
     */
    Handler handler = new Handler();
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself before fetching, so polling repeats every 30 seconds until
            // onDestroy removes the callback.
            handler.postDelayed(this, 30 * 1000);
            System.out.println("循环消息中心");
            initData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removing first keeps a repeated onCreate from starting a second polling loop.
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, 10 * 1000);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_msg_center, container, false);
        ButterKnife.bind(this, mView);
        initView();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The database name ends with the phone number, so each account keeps its own message
        // store.
        kjdb = KJDB.create(getActivity(), "msg_center" + AppConfig.GetPhone(getActivity()));
        initData();
    }

    private void initView() {
        titleBar.setTitleText("消息中心");
        titleBar.hideLeftButton();

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no data; the first refresh in onFinish fills it.
        adapter = new MessageCenterAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        listView.addItemDecoration(new MessageCenterAdapter.DividerItemDecoration(
                getActivity(), 0));
        adapter.setOnItemClickListener(new MessageCenterAdapter.RecyclerItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                adapter.clicked(position);
                MsgBean bean = adapter.getDatas().get(position);
                // Only the three types below lead anywhere; any other type is just passed to
                // adapter.clicked.
                if (bean.getType().equals("system")) {
                    //系统广播
                    Share share = new Share();
                    share.setType(2);
                    // The message's url is a path, and it is appended to the site root.
                    Browse.WebPage(getActivity(), "http://www.service.example" + bean.getUrl(), share);
                } else if (bean.getType().equals("wait_ev")) {
                    //询问我的老师服务态度
                    UIHelper.requestEstimate(getActivity(),
                            bean.getTid(),
                            bean.getPid(),
                            bean.getProblem_type().equals("text") ? "1" :
                                    (bean.getProblem_type().equals("pt") ? "3" : "2"));
                } else if (bean.getType().equals("teacher_add")) {
                    //老师加入对话
                    ChatManager.getInstance().openChat(getActivity(), bean.getGroupid(), ChatActivity.WINDOW_BOUND_CHAT, 3, bean.getPid());
                }
            }
        });
    }

    /**
     * Does nothing while logged out, so polling sends no requests until a login exists.
     */
    void initData() {
        if (UserStatus.getInstance(getActivity()).getIsLogin()) {
            HttpParams params = new HttpParams();
            params.put("token", UserStatus.getToken(getActivity()));
            new HttpRequestUtil("https://www.service.example/progapp/api/disabuse/info_list.php", params) {
                @Override
                protected void onSuccess(String data) {
                    super.onSuccess(data);
                    System.out.println("msg_centre" + data);
                    Gson gson = new Gson();
                    List<MsgBean> beanList = gson.fromJson(data,
                            new TypeToken<List<MsgBean>>() {
                            }.getType());
                    // The batch is saved in reverse of server order, and onFinish reverses the
                    // stored list again. A batch [a, b, c] is saved as c, b, a and, if read back
                    // in save order, is shown as a, b, c.
                    Collections.reverse(beanList);
                    for (MsgBean bean : beanList) {
                        kjdb.save(bean);
                    }
                    if (listener != null) {
                        // The length test is the new-message signal: an empty array "[]" has 2
                        // characters and reports false.
                        if (data.length() > 5) {
                            listener.onNewMessage(true);
                        } else {
                            listener.onNewMessage(false);
                        }
                    }
                }

                @Override
                protected void onFinish() {
                    super.onFinish();
                    // The list is reloaded from the database rather than from the response, so
                    // earlier saved messages stay visible alongside new ones.
                    List<MsgBean> msgList = kjdb.findAll(MsgBean.class);
                    Collections.reverse(msgList);
                    final int maxKept = 20;
                    if (msgList != null && msgList.size() > 0) {
                        // With 25 stored rows, entries 0 to 19 are shown and entries 20 to 24 are
                        // deleted below.
                        adapter.refresh(msgList.subList(0, msgList.size() > maxKept ? maxKept : msgList.size()));
                    }
                    // Deletion failures are only printed, so the tips visibility below is still
                    // updated.
                    try {
                        if (msgList.size() > maxKept) {
                            for (int i = maxKept; i < msgList.size(); i++) {
                                kjdb.delete(msgList.get(i));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The empty-list tip is shown exactly when the adapter holds no items.
                    tips.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            };
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending callback stops further fetches after the fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacks(pollTask);
            handler = null;
        }
    }

    /**
     * A single listener; each addMsgListener call replaces the previous one.
     */
    OnNewMessageListener listener;

    public void addMsgListener(OnNewMessageListener listener) {
        this.listener = listener;
    }

    public interface OnNewMessageListener {
        /**
         * hasNew is true when the fetch response is longer than five characters.
         */
        public void onNewMessage(boolean hasNew);
    }
}
