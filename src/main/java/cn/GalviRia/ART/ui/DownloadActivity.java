/*
 * Lists offline downloads stored in the KJDB table of DownSub records, grouped into one Down entry
 * per subject id, and refreshes their progress every two seconds while the screen is shown. A
 * single-thread scheduled executor runs UpdateProgress, which posts a message to progressHandler
 * so the adapter is updated on the thread that created the handler. The trash button switches to a
 * delete mode that stops that timer; the adapter reports checks and unchecks through handler,
 * which keeps checkedVidList and the delete button label in step. onCreate must run initView
 * before initData, because initData needs the database and list view that initView fetches.
 */
package cn.GalviRia.ART.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.adapter.DownAdapter;
import cn.GalviRia.ART.entity.Down;
import cn.GalviRia.ART.entity.DownSub;

import com.easefun.polyvsdk.SDKUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.kymjs.kjframe.KJDB;

/**
 * 描述:离线
 */
public class DownloadActivity extends Activity {
    //适配器
    private DownAdapter adapter;
    //数据库
    private KJDB db;
    //列表数据
    private List<Down> listDown;
    //状态
    private Boolean inDeleteState = false;
    //选中的下载ID
    private List<String> checkedVidList = new ArrayList<String>();
    //定时器
    private ScheduledExecutorService scheduledExecutorService;
    private LinearLayout mButtonLeftTop;//左上角按钮
    private ImageView imgBack;
    private TextView txtCancel;
    private LinearLayout mButtonTrash;//右上角删除按钮
    private LinearLayout mPanelDelete;//底部选择删除的菜单
    private ToggleButton mButtonCheckall;//全选按钮
    private Button mButtonDelete;//删除按钮
    private ListView mListView;//课程列表

    private TextView txtTips;//提示

    /**
     * Receives selection events from DownAdapter: what 1 adds msg.obj as a vid, skipping one
     * already in the list, and what 0 removes it, which does nothing if it is absent. Both cases
     * relabel the delete button with the new count, e.g. two checks and one uncheck give "删除(1)".
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {//选择
                if (!checkedVidList.contains(msg.obj.toString())) {
                    checkedVidList.add(msg.obj.toString());
                }
                mButtonDelete.setText("删除(" + checkedVidList.size() + ")");

            } else if (msg.what == 0) {//取消
                checkedVidList.remove(msg.obj.toString());
                mButtonDelete.setText("删除(" + checkedVidList.size() + ")");
            }
            // The button is bright red while at least one item is selected and dark red when the
            // selection is empty, whatever message code arrived.
            if (checkedVidList.size() > 0) {
                mButtonDelete.setBackgroundColor(getResources().getColor(R.color.color_button_delete_red));
            } else {
                mButtonDelete.setBackgroundColor(getResources().getColor(R.color.color_button_delete_darkred));
            }
            return true;
        }
    });
    /**
     * Runs the periodic refresh: only what 233, the code UpdateProgress sends, triggers
     * adapter.updateProgress, and other codes are consumed without effect.
     */
    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 233) {
                adapter.updateProgress();
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        //聚合初始方法
        //启动应用统计
        PushAgent.getInstance(this).onAppStart();

        // Order matters: listeners reference the views found in initView, and initData creates the
        // adapter that the listeners later use.
        initView();
        initListener();
        initData();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        // Every view lookup here must match an id in activity_download, or a later call on the
        // field throws a NullPointerException.
        mButtonLeftTop = (LinearLayout) findViewById(R.id.down_back_button);
        imgBack = (ImageView) findViewById(R.id.down_backicon);
        txtCancel = (TextView) findViewById(R.id.down_cancel);
        mPanelDelete = (LinearLayout) findViewById(R.id.down_panel);
        mButtonTrash = (LinearLayout) findViewById(R.id.down_title_trash);
        mButtonDelete = (Button) findViewById(R.id.down_button_delete);
        mButtonCheckall = (ToggleButton) findViewById(R.id.down_button_checkall);
        mListView = (ListView) findViewById(R.id.down_listview);
        mListView.setVerticalScrollBarEnabled(false);
        txtTips = (TextView) findViewById(R.id.down_tips);
        //初始化数据库
        db = KJDB.create(this);
    }

    /**
     * Wires the four controls; the top-left and trash buttons move the screen between normal mode,
     * where the progress timer runs, and delete mode, where it is stopped and rows become
     * selectable.
     */
    private void initListener() {
        //左上角按钮
        mButtonLeftTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete mode the top-left button means cancel, so it restores normal mode
                // instead of closing the screen.
                if (inDeleteState) {
                    //从选择删除返回
                    scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
                    // A shut-down executor cannot be restarted, so a new one is created: first
                    // tick after 1 second, then every 2 seconds.
                    scheduledExecutorService.scheduleAtFixedRate(new UpdateProgress(), 1, 2, TimeUnit.SECONDS);
                    inDeleteState = false;
                    mButtonTrash.setVisibility(View.VISIBLE);
                    imgBack.setVisibility(View.VISIBLE);
                    txtCancel.setVisibility(View.GONE);
                    mPanelDelete.setVisibility(View.GONE);
                    adapter.inSelectableState(false);
                } else {
                    // Outside delete mode the button simply closes the activity.
                    finish();
                }
            }
        });
        //右上角按钮
        mButtonTrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换到选择删除状态
                if (adapter == null) {
                    // adapter is only created when initData found download records, so with no
                    // list there is nothing to select.
                    return;
                }
                if (scheduledExecutorService != null) {
                    // shutdownNow also interrupts a tick in progress, so no progress refresh runs
                    // while rows are being selected.
                    scheduledExecutorService.shutdownNow();
                }
                inDeleteState = true;
                mButtonTrash.setVisibility(View.GONE);
                imgBack.setVisibility(View.GONE);
                txtCancel.setVisibility(View.VISIBLE);
                mPanelDelete.setVisibility(View.VISIBLE);
                adapter.inSelectableState(true);
            }
        });
        //删除的选择
        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected the button does nothing; otherwise a confirmation dialog
                // is shown first.
                if (checkedVidList.size() > 0) {
                    AlertDialog dialog = new AlertDialog.Builder(DownloadActivity.this)
                            .setTitle("提示")
                            .setMessage("确认删除吗？")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //删除文件
                                    for (int i = 0; i < checkedVidList.size(); i++) {
                                        // For each selected vid the SDK gives the downloaded file,
                                        // which is removed only if it exists on disk.
                                        File file = SDKUtil.getDownloadFileByVid(checkedVidList.get(i));
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                        // The vid is passed as the primary key of the DownSub row,
                                        // so the record and the file are removed together.
                                        db.deleteById(DownSub.class, checkedVidList.get(i));
                                        // The grouped list is rebuilt from the database and handed
                                        // to the adapter after each deletion, so groups left with
                                        // no episodes disappear.
                                        updateDataSet();
                                        adapter.refresh(listDown);
                                    }
                                    // After deleting, the selection is emptied and the button goes
                                    // back to "删除(0)" in dark red.
                                    checkedVidList.clear();
                                    mButtonDelete.setText("删除(" + checkedVidList.size() + ")");
                                    if (checkedVidList.size() > 0) {
                                        mButtonDelete.setBackgroundColor(getResources().getColor(R.color.color_button_delete_red));
                                    } else {
                                        mButtonDelete.setBackgroundColor(getResources().getColor(R.color.color_button_delete_darkred));
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).create();
                    dialog.show();
                }
            }
        });
        //全选按钮
        mButtonCheckall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes the toggle state to the adapter, which sets every row checked or
                // unchecked.
                if (isChecked) {
                    adapter.isCheckAll(true);
                } else {
                    adapter.isCheckAll(false);
                }
                // The colour is taken from checkedVidList as it stands when the toggle changes.
                if (checkedVidList.size() > 0) {
                    mButtonDelete.setBackgroundColor(getResources().getColor(R.color.color_button_delete_red));
                } else {
                    mButtonDelete.setBackgroundColor(getResources().getColor(R.color.color_button_delete_darkred));
                }
            }
        });
    }

    /**
     * 初始化更新数据
     */
    private void initData() {
        // A non-null result from findAll, even an empty list, builds the adapter and starts the
        // timer; only null shows the tip text and leaves adapter null.
        List<DownSub> downloads = db.findAll(DownSub.class);
        if (downloads != null) {
            Log.i("down", "数据库不为空");
            updateDataSet();
            // handler is given to the adapter so that row checkboxes can report selections back to
            // this activity.
            adapter = new DownAdapter(this, listDown, handler);
            mListView.setAdapter(adapter);
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // Same schedule as when leaving delete mode: 1 second delay, then every 2 seconds.
            scheduledExecutorService.scheduleAtFixedRate(new UpdateProgress(), 1, 2, TimeUnit.SECONDS);
        } else {
            Log.i("down", "离线列表为空");
            txtTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新列表数据
     */
    private void updateDataSet() {
        // Rebuilds listDown from scratch; the order of groups follows the first appearance of each
        // subject id in the database rows.
        listDown = new ArrayList<>();
        List<String> listSID = new ArrayList<>();
        List<String> listSNAME = new ArrayList<>();
        List<DownSub> listSub = db.findAll(DownSub.class);
        // First pass collects distinct subject ids, taking the subject name from the first row
        // with that id.
        for (DownSub sub : listSub) {
            if (!listSID.contains(sub.getSid())) {
                listSID.add(sub.getSid());
                listSNAME.add(sub.getSubjectName());
            }
        }
        // Second pass creates one empty Down per id, at the same index as the id in listSID.
        for (int i = 0; i < listSID.size(); i++) {
            Down down = new Down(listSNAME.get(i), listSID.get(i), new ArrayList<DownSub>());
            listDown.add(down);
        }
        // Third pass files each row under its group by looking up the id's index, e.g. rows with
        // sids A, B, A give A with rows 1 and 3 and B with row 2.
        for (int i = 0; i < listSub.size(); i++) {
            int index = listSID.indexOf(listSub.get(i).getSid());
            listDown.get(index).getList().add(listSub.get(i));
        }
        // The tip text is shown only when no groups remain, for instance after the last download
        // was deleted.
        if (listDown != null && listDown.size() != 0) {
            txtTips.setVisibility(View.GONE);
        } else {
            txtTips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 测试数据
     */
    private void test_initData() {
        // Builds fixed sample data without the database: two episodes, one with progress 40,
        // placed in four groups that all share the same subject name, id and episode list.
        String path = "http://img1.imgtn.bdimg.com/it/u=3737435462,2961750201&fm=23&gp=0.jpg";

        listDown = new ArrayList<>();
        List<DownSub> listSub = new ArrayList<>();
        DownSub sub = new DownSub("123", "第一集", "共3分钟", path, true, false, 0, false, false);
        listSub.add(sub);
        DownSub sub1 = new DownSub("124", "第二集", "共4分钟", path, false, true, 40, false, false);
        listSub.add(sub1);

        Down down = new Down("专题1", "123", listSub);
        listDown.add(down);

        Down down1 = new Down("专题1", "123", listSub);
        listDown.add(down1);

        Down down2 = new Down("专题1", "123", listSub);
        listDown.add(down2);

        Down down3 = new Down("专题1", "123", listSub);
        listDown.add(down3);

        // Attaches the sample data directly, with no progress timer started.
        adapter = new DownAdapter(this, listDown, handler);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visit to the screen is measured
        // separately.
        MobclickAgent.onPageStart("DownLoadScreen"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        // onPause stops the progress timer: start it again on coming back
        if (scheduledExecutorService != null && scheduledExecutorService.isShutdown() && !inDeleteState) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new UpdateProgress(), 1, 2, TimeUnit.SECONDS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DownLoadScreen");
        MobclickAgent.onPause(this);
        // shutdown lets a running tick finish but schedules no more; onResume relies on isShutdown
        // to decide whether to start a new timer.
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * 更新进度条
     */
    class UpdateProgress implements Runnable {

        @Override
        public void run() {
            // Runs on the executor thread, so it touches no views itself and only sends message
            // code 233 to progressHandler.
            Message message = new Message();
            message.what = 233;
            progressHandler.sendMessage(message);
        }
    }
}
