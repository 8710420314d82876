/*
 * Lists lottery prizes and starts a draw when a row's button is tapped. Each row compares its
 * required score with the score field to pick the active or greyed button image, and refresh
 * updates that score and optionally the list. A tap with enough score sets
 * LotteryActivity.shareState and posts a draw request carrying the stored token. The JSON reply is
 * turned into a handler message, a forced re-login or a toast.
 */
package cn.GalviRia.ART.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.entity.Lottery;
import cn.GalviRia.ART.ui.LoginActivity;
import cn.GalviRia.ART.ui.LotteryActivity;
import cn.GalviRia.ART.utils.NetConnection;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryAdapter extends BaseAdapter {

    private List<Lottery> list;
    private Context context;
    private Handler handler;
    /**
     * Score that buttons and taps are judged against; it changes only through the constructor and
     * refresh, so new points show only after a refresh.
     */
    private int score;

    public LotteryAdapter(Context context, List<Lottery> list, int score, Handler handler) {
        this.list = list;
        this.context = context;
        this.score = score;
        this.handler = handler;
    }

    public void refresh(List<Lottery> list, int score) {
        this.list = list;
        this.score = score;
        notifyDataSetChanged();
    }

    public void refresh(int score) {
        this.score = score;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Lottery lottery = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lottery, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_lottery_name);
            holder.summary = (TextView) convertView.findViewById(R.id.item_lottery_summary);
            holder.count = (TextView) convertView.findViewById(R.id.item_lottery_count);
            holder.button = (ImageView) convertView.findViewById(R.id.item_lottery_button_lottery);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(lottery.getName());
        holder.summary.setText(lottery.getContext());
        holder.count.setText("所需积分 " + lottery.getScore() + " 分");

        // Example: with a score of 100, a prize needing 80 gets btn_lot and a prize needing 120
        // gets btn_lotted.
        if (score >= lottery.getScore()) {
            holder.button.setBackgroundResource(R.drawable.btn_lot);
        } else {
            holder.button.setBackgroundResource(R.drawable.btn_lotted);
        }

        // A new listener is set on each bind so the click sees this row's lottery, not the one a
        // recycled view first held.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same comparison as the button image; a short score only logs and sends
                // no request.
                if (lottery.getScore() > score) {
                    Log.i("lottery", "积分不够");
                } else {
                    Log.i("lottery", "开始抽奖");
                    LotteryActivity.shareState = 1;
                    lottery(lottery.getPrizeid());
                }
            }
        });


        return convertView;
    }


    private void lottery(String prizeid) {
        // Modal, non-cancelable dialog, dismissed in onFinish.
        final ProgressDialog dialog = ProgressDialog.show(context, "", "正在抽奖中...", false, false);
        // The trailing arguments pair each parameter name with its value: the token from
        // UserStatus, then the prize id.
        new NetConnection(
                "https://www.app.example/progapp/api/prize/goprize.php",
                NetConnection.HttpMethod.POST,
                new NetConnection.NetCallback() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int ok = jsonObject.getInt("ok");

                            // For ok 1, result 1 sends what=1 with the server's back string as
                            // obj, and any other result sends what=2. ok 13 clears login state,
                            // opens the login screen and finishes the host, so context must be an
                            // Activity. ok 14 reports too few points. Other codes do nothing.
                            switch (ok) {
                                case 1:
                                    Message msg = new Message();
                                    int result = jsonObject.getInt("result");
                                    if (result == 1) {
                                        String back = jsonObject.getString("back");
                                        msg.what = 1;
                                        msg.obj = back;
                                        MobclickAgent.onEvent(context, "displayPrizePage");
                                    } else {
                                        msg.what = 2;
                                    }
                                    handler.sendMessage(msg);
                                    break;
                                case 13:
                                    UserStatus.getInstance(context).setIsLogin(false);
                                    context.startActivity(new Intent(context, LoginActivity.class));
                                    ((Activity) context).finish();
                                    break;
                                case 14:
                                    Toast.makeText(context, "抱歉，积分不足，无法抽奖", Toast.LENGTH_LONG).show();
                                    break;
                            }

                        } catch (JSONException e) {
                            // Unparseable JSON or a missing ok, result or back field lands here
                            // and is shown as a network problem.
                            e.printStackTrace();
                            Toast.makeText(context, "哎呀~好像连不上网了", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure() {
                        super.onFailure();
                        Toast.makeText(context, "哎呀~好像连不上网了", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dialog.dismiss();
                    }
                },
                "token", UserStatus.getInstance(context).getToken(context),
                "prizeid", prizeid);

    }

    static class ViewHolder {
        TextView title;
        TextView summary;
        TextView count;
        ImageView button;
    }

}
