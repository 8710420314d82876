/*
 * Lets the user rate a teacher. It loads the teacher's profile and a set of rating labels from the
 * server, shows four main labels on radio buttons and, for the chosen one, a group of secondary
 * tags the user toggles, then posts the choice with free text. tid, pid and type come from the
 * launching intent and are sent back with the rating. The selection state is selectedMainIndex,
 * selectedMainLabel, selectedList (tag positions) and selectedViceLabel (tag texts). After a
 * successful submit the user may open a thanks popup, whose result under request code 139 leads to
 * a payment screen.
 */
package cn.GalviRia.ART.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.entity.JiehuoTeacherBean;
import cn.GalviRia.ART.utils.HttpRequestUtil;
import cn.GalviRia.ART.utils.UIHelper;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.kaede.tagview.OnTagClickListener;
import me.kaede.tagview.Tag;
import me.kaede.tagview.TagView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpParams;

import the.mythss.library.widget.CircleImageView;
import the.mythss.library.widget.TitleBar;

public class JiehuoEstimateActivity extends BaseActivity {
    public static final int ESTIMATE = 0x10;
    @Bind(R.id.jh_titlebar) TitleBar titleBar;
    @Bind(R.id.ipt_head) CircleImageView imgHead;
    @Bind(R.id.ipt_name) TextView txtName;
    @Bind(R.id.ipt_description) TextView txtDescription;

    @Bind(R.id.jh_plus) EditText edtPlus;
    @Bind(R.id.tagview) TagView tagView;
    @Bind(R.id.ipt_red_label) TextView redLabel;
    @Bind(R.id.ipt_arrow) ImageView arrow;
    @Bind(R.id.jh_rbt1) RadioButton rbt1;
    @Bind(R.id.jh_rbt2) RadioButton rbt2;
    @Bind(R.id.jh_rbt3) RadioButton rbt3;
    @Bind(R.id.jh_rbt4) RadioButton rbt4;

    JiehuoTeacherBean teacher;

    /**
     * One string array per main label, filled from the response's vice_label array in server
     * order. Entry i is the group of secondary tags shown when main label i is chosen, so it stays
     * paired by index with mainList.
     */
    List<String[]> list = new ArrayList<>();
    List<String> mainList = new ArrayList<>();

    /**
     * Texts of the toggled secondary tags, sent comma-joined by submit. showTags clears it each
     * time a main label is picked.
     */
    List<String> selectedViceLabel = new ArrayList<>();
    /**
     * Stays null until a radio button is clicked after the labels have loaded.
     */
    String selectedMainLabel;

    String tid, pid, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiehuo_estimate);
        ButterKnife.bind(this);
        // The extras are read before initData, because getTeacher sends tid and submit sends all
        // three.
        tid = getIntent().getStringExtra("tid");
        pid = getIntent().getStringExtra("pid");
        type = getIntent().getStringExtra("type");
        // initView runs first so the title bar handlers and the tag listener exist before any
        // response arrives.
        initView();
        initData();
    }

    private void initData() {
        getTeacher();
        getTags();
    }

    private void initView() {
        titleBar.setLeftButtonIcon(R.drawable.icon_back_button);
        titleBar.setTitleText(getString(R.string.judgee));
        titleBar.setRightButtonIcon(R.mipmap.ic_complete);
        redLabel.setVisibility(View.GONE);
        arrow.setVisibility(View.GONE);
        // Both the left button and the back key set RESULT_OK before finishing, so the caller sees
        // OK even when no rating was submitted.
        titleBar.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        }).setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        tagView.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(Tag tag, int position) {

                String text = tag.text;

                // Tapping a tag toggles it in both lists, keeping them in step. The text list is
                // what submit sends, and the position list drives highlighting.
                if(selectedViceLabel.contains(text)) {
                    selectedViceLabel.remove(text);
                    // The cast to Integer selects remove(Object), which removes the position as a
                    // value; the int overload would remove by index instead.
                    selectedList.remove((Integer)position);
                } else {
                    selectedViceLabel.add(text);
                    selectedList.add(position);
                }
                // Redraws the whole current group with the chosen positions highlighted. Tags only
                // exist after a radio button has set selectedMainIndex, so its starting value of
                // -1 is not used here.
                flushTags(list.get(selectedMainIndex), selectedList);
            }
        });
    }

    /**
     * -1 means no main label has been chosen yet.
     */
    int selectedMainIndex = -1;
    List<Integer> selectedList = new ArrayList<>();
    /**
     * Each radio handler does nothing until getTags has filled mainList. Otherwise it shows the
     * matching group, clears both selections (showTags clears the texts, this clears the
     * positions) and records the main label text. Indices 0 to 3 assume list and mainList each
     * hold at least four entries.
     */
    @OnClick(R.id.jh_rbt1) void rbt1Click(){
        if (mainList.isEmpty()) return;
        showTags(list.get(0));
        selectedMainIndex = 0;
        selectedList.clear();
        selectedMainLabel = mainList.get(0);
    }
    @OnClick(R.id.jh_rbt2) void rbt2Click(){
        if (mainList.isEmpty()) return;
        showTags(list.get(1));
        selectedMainIndex = 1;
        selectedList.clear();
        selectedMainLabel = mainList.get(1);
    }
    @OnClick(R.id.jh_rbt3) void rbt3Click(){
        if (mainList.isEmpty()) return;
        showTags(list.get(2));
        selectedMainIndex = 2;
        selectedList.clear();
        selectedMainLabel = mainList.get(2);
    }
    @OnClick(R.id.jh_rbt4) void rbt4Click(){
        if (mainList.isEmpty()) return;
        showTags(list.get(3));
        selectedMainIndex = 3;
        selectedList.clear();
        selectedMainLabel = mainList.get(3);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sets RESULT_OK and finishes, then still passes the key event on to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the token and tid. On success it builds the teacher bean from five string fields and
     * displays it. teacher is assigned before parsing, so it is non-null even when a key is
     * missing and showTeacher is skipped.
     */
    void getTeacher() {
        HttpParams params = new HttpParams();
        params.put("token", UserStatus.getToken(this));
        params.put("tid", tid);
        new HttpRequestUtil("https://www.art-app.example/progapp/api/disabuse/get_teacher_info.php", params) {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                teacher = new JiehuoTeacherBean();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    teacher.setTid(jsonObject.getString("tid"));
                    teacher.setName(jsonObject.getString("name"));
                    teacher.setPicture(jsonObject.getString("picture"));
                    teacher.setSignature(jsonObject.getString("signature"));
                    teacher.setSog(jsonObject.getString("sog"));
                    showTeacher(teacher);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    void showTeacher(JiehuoTeacherBean teacher) {
        // The picture value is appended to a fixed base path after an "r-" prefix.
        Picasso.with(this).load("http://www.art-app.example/static/teacher-pic/r-"+teacher.getPicture()).into(imgHead);
        txtName.setText(teacher.getName());
        txtDescription.setText(teacher.getSog());
    }

    /**
     * Reads vice_label, an array of string arrays, and main_label, an array of strings, appending
     * each to the existing lists. For example, main_label ["A","B","C","D"] with vice_label
     * [["x","y"],...] makes rbt1 show A and its tags x and y.
     */
    void getTags() {
        HttpParams params = new HttpParams();
        params.put("token", UserStatus.getToken(this));
        new HttpRequestUtil("https://www.art-app.example/progapp/api/disabuse/teacher_ev.php", params) {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray array = jsonObject.getJSONArray("vice_label");
                    for (int i = 0; i < array.length(); i++) {
                        JSONArray labels = array.getJSONArray(i);
                        String[] strings = new String[labels.length()];
                        for (int j = 0; j < labels.length(); j++) {
                            strings[j] = labels.get(j).toString();
                        }
                        list.add(strings);
                    }

                    JSONArray mainLabel = jsonObject.getJSONArray("main_label");
                    for (int i = 0; i < mainLabel.length(); i++) {
                        mainList.add(mainLabel.getString(i));
                    }
                    // Runs only after both arrays have parsed; a JSONException leaves the radio
                    // buttons without their label text.
                    showMainTags();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Draws every tag in the group with the unselected style and forgets any selected texts.
     */
    void showTags(String[] tags) {
        selectedViceLabel.clear();
        tagView.removeAllTags();
        for (int i = 0; i < tags.length; i++) {
            tagView.addTag(returnTag(tags[i]));
        }
    }

    /**
     * Position i gets the highlighted style when selectedList contains i. For example,
     * selectedList [2] over {"x","y","z"} highlights only "z".
     */
    void flushTags(String[] tags, List<Integer> selectedList) {
        tagView.removeAllTags();
        for (int i = 0; i < tags.length; i++) {
            if (selectedList.contains(i)) {
                tagView.addTag(returnTapedTag(tags[i]));
            } else {
                tagView.addTag(returnTag(tags[i]));
            }
        }
    }


    /**
     * Expects at least four main labels, one for each radio button.
     */
    void showMainTags() {
        rbt1.setText(mainList.get(0));
        rbt2.setText(mainList.get(1));
        rbt3.setText(mainList.get(2));
        rbt4.setText(mainList.get(3));
    }

    private Tag returnTag(String t) {
        Tag tag = new Tag(t);
        tag.tagTextColor = getResources().getColor(android.R.color.black);
        tag.background = getResources().getDrawable(R.drawable.bg_tag_gray);
        return tag;
    }

    /**
     * Same as returnTag but with the chosen color and background, marking a selected tag.
     */
    private Tag returnTapedTag(String t) {
        Tag tag = new Tag(t);
        tag.tagTextColor = getResources().getColor(R.color.color_main_chosed);
        tag.background = getResources().getDrawable(R.drawable.bg_tag_green);
        return tag;
    }

    /**
     * Joins the selected tag texts with commas, so ["x","z"] becomes "x,z," and then "x,z"; with
     * no selection an empty string is sent. The request goes to the same endpoint getTags reads
     * from, together with the text, main label, type, tid and pid.
     */
    void submit() {
        String content = edtPlus.getText().toString();
        String vice_label = "";
        for(String s : selectedViceLabel) {
            vice_label += (s + ",");
        }
        // drop the trailing comma
        if (vice_label.length() > 0) {
            vice_label = vice_label.substring(0, vice_label.length() - 1);
        }

        HttpParams params = new HttpParams();
        params.put("token", UserStatus.getToken(this));
        params.put("content", content);
        params.put("main_label", selectedMainLabel);
        params.put("vice_label", vice_label);
        params.put("type", type);
        params.put("tid", tid);
        params.put("pid", pid);

        System.out.println(content + " " + selectedMainLabel + " " + vice_label + " " + type + " " + tid + " " + pid);

        new HttpRequestUtil("https://www.art-app.example/progapp/api/disabuse/teacher_ev.php", params) {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                // On success a dialog offers two choices: the first button opens the thanks popup
                // and the second leaves through onBackPressed. RESULT_OK is set whichever button
                // is chosen.
                UIHelper.alertDialog(JiehuoEstimateActivity.this.mContext, getString(R.string.estimate_success), getString(R.string.msg_jiehuo_ended), getString(R.string.now_thanks), getString(R.string.later), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        thanks();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel();
                    }
                });
                setResult(RESULT_OK);
            }

            @Override
            protected void onBadResult(int re) {
                super.onBadResult(re);
                // A bad result code only shows a toast, so the entered rating and selections stay
                // in place for another try.
                UIHelper.toast(JiehuoEstimateActivity.this.mContext, "评价失败");
            }
        };
    }

    /**
     * Returns without action until getTeacher has set teacher. Otherwise it opens the thanks popup
     * with the teacher's picture and an info line, using request code 139, which onActivityResult
     * matches.
     */
    void thanks() {
        if (teacher == null) return;
        Bundle data = new Bundle();
        data.putString("info", "我要答谢" + teacher.getName());
        UIHelper.requestPopupForThanks(this, teacher.getPicture(), 139, data);
    }

    void cancel() {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK, such as a dismissed popup, are ignored.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 139:
                // Expects the returned extras to carry an int under pay_num.
                payThanks(data.getExtras().getInt("pay_num"));
                break;
        }
    }

    /**
     * Maps the chosen index to an amount string (0 to "1", 1 to "6", 2 to "12", 3 to "30") and
     * appends a fixed suffix. It then launches PayServActivity with the teacher's name and tid;
     * gift_type carries the raw index. Any other index leaves the amount empty, so only the suffix
     * is sent.
     */
    private void payThanks(int pay) {
        String count = "";
        switch (pay) {
            case 0:
                count = "1";
                break;
            case 1:
                count = "6";
                break;
            case 2:
                count = "12";
                break;
            case 3:
                count = "30";
                break;
        }
        Bundle args = new Bundle();
        args.putString("name", teacher.getName());
        args.putString("count", count + "元");
        args.putString("type", "gift");
        args.putString("tid", tid);
        args.putString("gift_type", String.valueOf(pay));
        Intent intent = new Intent(this, PayServActivity.class);
        intent.putExtras(args);
        startActivity(intent);
    }
}
