/*
 * Lets the user compose and submit a question: a title, a body with a 140-character counter, and
 * pictures picked through a picker. It also carries either a category from a server-filled spinner
 * or, when the intent has a teacher id, that teacher's profile. onCreate binds and sets up the
 * views, loads the category list and starts a chat login if needed, and onResume binds the picture
 * upload service. On submit the question is posted first. The returned problem id and picture
 * paths then go to the upload service, a chat for the returned group id opens, and the activity
 * finishes.
 */
package cn.GalviRia.ART.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.GalviRia.ART.ChatManager;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.adapter.JiehuoImagesAdapter;
import cn.GalviRia.ART.adapter.RightSpinnerAdapter;
import cn.GalviRia.ART.service.RUploadImageService;
import cn.GalviRia.ART.utils.HttpRequestUtil;
import cn.GalviRia.ART.utils.UIHelper;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.fireking.app.imagelib.entity.ImageBean;
import org.fireking.app.imagelib.widget.PicSelectActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.utils.StringUtils;

import the.mythss.library.widget.CircleImageView;
import the.mythss.library.widget.TitleBar;

/**
 * 发布新的解惑问题
 */
public class NewJiehuoQuesActivity extends BaseActivity implements View.OnClickListener,ServiceConnection{

    @Bind(R.id.titlebar)
    TitleBar titleBar;
    @Bind(R.id.njh_text_watcher) TextView textCount;
    @Bind(R.id.njh_question) EditText edtQuestion;
    @Bind(R.id.njh_content) EditText edtContent;
    @Bind(R.id.njh_grid)
    GridView gridView;
    @Bind(R.id.njh_spinner) Spinner spinner;

    @Bind(R.id.layout_teacher) RelativeLayout layoutTeacher;
    @Bind(R.id.layout_category) RelativeLayout layoutCategory;
    @Bind(R.id.head) CircleImageView headImage;
    @Bind(R.id.teacher_name) TextView txtTeacherName;
    @Bind(R.id.teacher_school) TextView txtTeacherSchool;

    // teacher id
    String tid;

    //判断是否直接提问
    boolean isDirect = false;

    /**
     * Starts empty; initData fills it with the category strings from the server.
     */
    private RightSpinnerAdapter classAdapter;

    private JiehuoImagesAdapter imagesAdapter;

    /**
     * Request code that ties the picker started in onClick to its result in onActivityResult.
     */
    private final int REQUEST_IMAGE = 291;

    /**
     * Default category until the spinner reports a choice. upload requires it to be non-empty, but
     * sends it as type only when there is no teacher id.
     */
    String selectedType = "美术";

    /**
     * Null until onServiceConnected delivers the upload binder, and reset to null on disconnect.
     */
    RUploadImageService mService;
    /**
     * Result of the last bindService call; onDestroy unbinds only when it is true.
     */
    boolean bound;

    /**
     * Filled from the create reply together with groupId, then used for the picture upload and the
     * chat window.
     */
    String pid;
    private String groupId;

    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_jiehuo_ques);
        ButterKnife.bind(this);
        initView();

        initData();

        initEase();// ease
    }

    /**
     * Posts the user's token and expects a JSON array back. Each element, turned into a string,
     * becomes a spinner item in reply order: a two-element array gives two items. A reply that is
     * not an array is only logged, and the spinner keeps its previous items.
     */
    private void initData() {
        HttpParams params = new HttpParams();
        UserStatus.getInstance(this);
        params.put("token", UserStatus.getToken(this));

        new HttpRequestUtil("https://www.app.example/progapp/api/disabuse/problem_project.php",params){
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                List<String> list = new ArrayList<String>();
                try {
                    JSONArray jsonArray = new JSONArray(data);
                    for( int i=0; i < jsonArray.length() ; i++){
                        list.add(jsonArray.get(i).toString());
                    }
                    classAdapter.refresh(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFail() {
                super.onFail();
            }

            @Override
            protected void onFinish() {
                super.onFinish();
            }
        };
    }

    private void initEase(){
        if(!ChatManager.getInstance().isLoggedIn()){
            ChatManager.getInstance().asyncLogin(mContext);
        }
    }

    private void initView() {

        Bundle bundle = this.getIntent().getExtras();
        if( bundle != null ){
            // A null default keeps tid null when the extra is missing, and isDirect is derived
            // from that alone.
            tid = bundle.getString("tid", null);
        }
        isDirect =  (tid != null) ;

        titleBar.setTitleText(getString(R.string.new_question));
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightButtonIcon(R.mipmap.ic_complete);
        titleBar.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completed();
            }
        });

        // temp holds the CharSequence handed to beforeTextChanged, and its length drives the
        // counter in afterTextChanged. editStart and editEnd are read from the body field each
        // time.
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void afterTextChanged(Editable s) {
                editStart = edtContent.getSelectionStart();
                editEnd = edtContent.getSelectionEnd();

                // Remaining characters out of 140. With 150 characters typed, count is -10, the
                // label reads 还可输入-10字 and turns red. At 140 or fewer it stays gray. Typing past
                // the limit is not blocked here.
                int count = 140 - temp.length();
                textCount.setText("还可输入"+count+"字");
                if(count<0){
                    textCount.setTextColor(getResources().getColor(R.color.jiehuo_red));
                }else
                {
                    textCount.setTextColor(getResources().getColor(R.color.text_gray));
                }

            }
        };
        edtContent.addTextChangedListener(textWatcher);

        // gridview
        imagesAdapter = new JiehuoImagesAdapter(gridView,null, R.layout.item_image_with_cancel, this);
        // The adapter starts with no images and is given this activity. The add cell with id
        // item_grid_add is handled in onClick below.
        gridView.setAdapter(imagesAdapter);

        // setup spinner
        classAdapter = new RightSpinnerAdapter(mContext,null);
        spinner.setAdapter(classAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the chosen category string for upload.
                selectedType = classAdapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // 是否直接向指定老师提问
        if(isDirect){
            // With a teacher id the category row is hidden and the teacher card is shown and
            // filled from the server, so the question is addressed by tid instead of by type.
            layoutCategory.setVisibility(View.GONE);
            layoutTeacher.setVisibility(View.VISIBLE);
            getTeacherData();
        }
    }

    /**
     * Posts token and tid and reads name, sog and picture from the reply object. The picture value
     * is appended to a fixed image prefix and loaded into the round head view by Picasso. Fields
     * are set in that order, so a missing sog key throws after the name is already shown and skips
     * the rest.
     */
    private void getTeacherData(){
        HttpParams params = new HttpParams();
        UserStatus.getInstance(mContext);
        params.put("token", UserStatus.getToken(mContext));
        params.put("tid",tid);
        new HttpRequestUtil("https://www.app.example/progapp/api/disabuse/get_teacher_info.php",params){
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    txtTeacherName.setText(jsonObject.getString("name"));
                    txtTeacherSchool.setText(jsonObject.getString("sog"));
                    Picasso.with(mContext)
                            .load("http://www.app.example/static/teacher-pic/r-" + jsonObject.getString("picture"))
                            .into(headImage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    private void completed() {
        upload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // Opens the picture picker and passes, as num, how many more images the adapter can
            // still take.
            case R.id.item_grid_add:
                //选择图片
                Intent intent = new Intent(mContext, PicSelectActivity.class);
                intent.putExtra("num",imagesAdapter.getCountAddable());
                startActivityForResult(intent,REQUEST_IMAGE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if(resultCode == RESULT_OK){
            ArrayList<String> images;
            switch (requestCode){
                case REQUEST_IMAGE:
                    // The picker returns its selection as a serializable list of ImageBean under
                    // the key images.
                    List<ImageBean> datas = (List<ImageBean>)data.getSerializableExtra("images");
                    images = new ArrayList<>();

                    int length;
                            if(datas.size() > imagesAdapter.getCountAddable()){
                                length = imagesAdapter.getCountAddable();
                            }else{
                                length = datas.size();
                            }
                            for(int i=0;i<length;i++){
                                images.add("file://"+datas.get(i).path);
                            }

                            imagesAdapter.addAll(images);
                    break;

                default:
                    break;
            }
        }
    }

    private void upload(){
        String title = edtQuestion.getText().toString();
        String content = edtContent.getText().toString();
        // Stops with a toast when the title, the content or selectedType is empty, before any
        // request is made.
        if(StringUtils.isEmpty(title, content, selectedType)){
            UIHelper.toast(mContext,"请将信息填写完整");
            return;
        }
        // http request

        HttpParams params = new HttpParams();
        UserStatus.getInstance(mContext);
        params.put("token",UserStatus.getToken(mContext));
        params.put("title",title);
        params.put("content", content);
        // Sends the adapter's real picture count. The picture files themselves go later through
        // the upload service, once a pid exists.
        params.put("picture_no",imagesAdapter.getRealCount());
        // A question to a teacher carries tid and no type; otherwise the chosen category is sent
        // as type.
        if(isDirect) params.put("tid",tid);
        else params.put("type",selectedType);

        System.out.println(title + " " + content + " " + imagesAdapter.getRealCount() + " " + selectedType);
        new HttpRequestUtil("https://www.app.example/progapp/api/disabuse/problem_project.php",params){
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    // pid keys the picture upload and groupid names the chat to open. If either
                    // key is missing, getString throws before any upload, chat or finish happens.
                    pid = jsonObject.getString("pid");
                    groupId = jsonObject.getString("groupid");
                    Map<String,String> map = new WeakHashMap<String, String>();
                    map.put("pid",pid);

                    // Hands the upload service the final picture paths, a map holding pid, the
                    // field name upfile and the target URL. mService is only non-null once the
                    // service has connected.
                    mService.prepareUpload(imagesAdapter.getFinalPaths(),mContext,map,"upfile", "https://www.app.example/progapp/api/disabuse/problem_project.php");

                    ChatManager.getInstance().openChat(mContext, groupId, ChatActivity.WINDOW_BOUND_CHAT, 3, pid);

                    // The activity closes only after a successful create. A failed request leaves
                    // the form filled in for another try.
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            protected void onFail() {
                super.onFail();
                UIHelper.toast(mContext,"问题创建失败，请检查网络连接");
            }

            @Override
            protected void onBadResult(int re) {
                super.onBadResult(re);
                // Only result code 22 gets its own message; other codes get nothing beyond the
                // superclass handling.
                switch (re){
                    case 22:
                        UIHelper.toast(mContext,"问题创建错误");
                        break;
                }
            }
        };

    }

    @Override
    public void onResume() {
        super.onResume();
        Intent bindIntent = new Intent(this,RUploadImageService.class);
        // BIND_AUTO_CREATE creates the upload service if it is not running. The returned flag
        // tells onDestroy whether there is a binding to release.
        bound = bindService(bindIntent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bound){
            unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only the upload service's own binder type is accepted; any other binder leaves mService
        // unchanged.
        if( service instanceof RUploadImageService.UploadImageBinder){
            mService = ((RUploadImageService.UploadImageBinder)service).getService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }
}
