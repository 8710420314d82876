/*
 * Shows a list of bookings as rows and lets each row act on its own booking: rate it, cancel it,
 * or open its course detail. getView inflates item_reserve only when no recycled view is passed
 * in, keeps the child views in a ViewHolder, and on every call rebinds all fields and listeners
 * for the current position. setVisibility then picks which sections show from the booking's state
 * and trade state. Typed review text and refocus marks are kept in maps keyed by booking id rather
 * than in the views, so they survive row recycling. Submit and cancel each POST the user's token
 * and the booking id, then update the booking and the list from the reply's "ok" code.
 */
package cn.GalviRia.ART.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.GalviRia.ART.AppConfig;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.entity.Reserve;
import cn.GalviRia.ART.ui.LoginActivity;
import cn.GalviRia.ART.ui.TrainDetailActivity;
import cn.GalviRia.ART.utils.NetConnection;
import cn.GalviRia.ART.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.utils.StringUtils;

public class ReserveAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Backing list that positions index into. The cancel path removes items from it, and loadMore
     * appends to it.
     */
    private List<Reserve> list;
    private Context mContext;
    /**
     * Image loader built with the app's default bitmap config. getView uses it for each row's
     * picture.
     */
    private final KJBitmap bitmap;
    /**
     * Per booking id: 1 after the first click on the review field, and 2 once the focus has been
     * taken back. A missing key means the field was never clicked.
     */
    private Map<String, Integer> refocusMarks;
    /** The review text typed for each booking, keyed by booking id, so a recycled row shows its own. */
    private Map<String, String> texts = new HashMap<>();

    public ReserveAdapter(Context ctx, List<Reserve> datas) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        list = datas == null ? new ArrayList<Reserve>(1) : datas;
        inflater = LayoutInflater.from(ctx);
        mContext = ctx;
        bitmap = new KJBitmap(AppConfig.getBitmapConfigDefault());
        refocusMarks = new HashMap<>();
    }

    public void refresh(List<Reserve> datas) {
        // The given list is used as it is, not copied. The cancel path passes the same list back
        // in after removing an item.
        this.list = datas;
        this.notifyDataSetChanged();
    }

    /**
     * Appends items in order and stops at the first one already present (by equals). Items before
     * it stay appended and the result is false. An empty batch also returns false. The list is
     * notified of what was appended.
     */
    public Boolean loadMore(List<Reserve> moreList) {
        if (moreList.size() != 0) {
            for (Reserve obj : moreList) {
                if (!list.contains(obj))
                    list.add(obj);
                else {
                    notifyDataSetChanged();
                    return false;
                }
            }
        } else {
            return false;
        }
        notifyDataSetChanged();
        return true;
    }

    public List<Reserve> getList() {
        // Returns the live backing list, so a caller's changes to it show after the next redraw.
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id shifts when earlier items are removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Reserve reserve = (Reserve) getItem(position);
        ViewHolder holder;
        // Child lookups and the text watcher are set up only for a newly inflated view. A recycled
        // view brings its holder back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_reserve, null);
            holder.layoutAppr = (RelativeLayout) convertView
                    .findViewById(R.id.reserve_layout_appraise);
            holder.layoutFail = (LinearLayout) convertView
                    .findViewById(R.id.reserve_layout_auditing_not_pass);
            holder.layoutStar = (RelativeLayout) convertView
                    .findViewById(R.id.reserve_layout_star);
            holder.txtTime = (TextView) convertView
                    .findViewById(R.id.reserve_text_date);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.reserve_image);
            holder.agencyName = (TextView) convertView
                    .findViewById(R.id.reserve_name);
            holder.courseName = (TextView) convertView
                    .findViewById(R.id.reserve_cname);
            holder.sign = (ImageView) convertView
                    .findViewById(R.id.reserve_sign);
            holder.txtSign = (TextView) convertView
                    .findViewById(R.id.reserve_sign_text);
            holder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.reserve_ratingbar);
            holder.txtStarCount = (TextView) convertView
                    .findViewById(R.id.reserve_star_count);
            holder.btnSubmit = (LinearLayout) convertView
                    .findViewById(R.id.reserve_layout_submit);
            holder.auditReason = (TextView) convertView
                    .findViewById(R.id.reserve_text_auditing);
            holder.btnCancel = (LinearLayout) convertView
                    .findViewById(R.id.reserve_layout_cancel_rsv);
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.edtReason = (EditText) convertView
                    .findViewById(R.id.reserve_edt_reason);
            // The watcher is attached once per inflated view and stays with it across rebinds. It
            // therefore reads the booking id from the holder, which every bind updates, instead of
            // capturing one booking.
            final ViewHolder typed = holder;
            holder.edtReason.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Saves the whole current text under whichever booking the row shows at that
                    // moment.
                    texts.put(typed.bookid, s.toString());
                }
            });
            holder.txtTradeInfo = (TextView) convertView
                    .findViewById(R.id.reserve_txt_trade_info);
            holder.layoutTrade = (LinearLayout) convertView
                    .findViewById(R.id.reserve_layout_trade_state);
            holder.layoutMain = (RelativeLayout) convertView
                    .findViewById(R.id.reserve_layout_info);
            holder.txtTradeCheck = (TextView) convertView
                    .findViewById(R.id.reserve_txt_trade_checkinfo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A missing picture name hides the image. Otherwise the name is appended to the static
        // picture path and KJBitmap loads it.
        if (StringUtils.isEmpty(reserve.getPicture()))
            holder.image.setVisibility(View.GONE);
        else {
            bitmap.display(holder.image, "http://www.trainapp.example/static/ogmanage-pic/" + reserve.getPicture());
            holder.image.setVisibility(View.VISIBLE);
        }
        // Section visibility is chosen before any text is bound, from the booking's state and
        // trade state.
        setVisibility(reserve, holder);
        SimpleDateFormat dayFormat = new SimpleDateFormat("MM-dd");
        // The server time is expected as year-month-day hour:minute:second and is shown as month
        // and day only.
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String time = "";
        Date date;
        try {
            date = serverFormat.parse(reserve.getTime());
            time = dayFormat.format(date);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        holder.agencyName.setText(reserve.getOgname());
        holder.courseName.setText(reserve.getName());
        holder.auditReason.setText(reserve.getCheckinfo());
        holder.txtTime.setText(time);
        // A recycled row shows this booking's own text and rating, not the ones typed on the row
        // it showed before.
        holder.bookid = reserve.getBookid();
        // The bookid is set on the line above first. setText fires the watcher, which would
        // otherwise save this booking's text under the previous booking's id.
        holder.edtReason.setText(texts.get(reserve.getBookid()));
        // The listener is replaced before setRating on a later line. On a recycled view, the old
        // listener still holds the previous booking and would write this booking's rating into it.
        holder.ratingBar
                .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar,
                                                float rating, boolean fromUser) {
                        // The float is stored as a string, so a rating of 3.5 becomes "3.5". That
                        // string is later sent as the grade.
                        reserve.setGrade("" + rating);
                    }
                });
        // An empty grade shows zero stars. Otherwise the stored string is parsed back to a float.
        holder.ratingBar.setRating(Utility.isEmpty(reserve.getGrade()) ? 0 : Float.parseFloat(reserve.getGrade()));
        holder.edtReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first click sets the mark to 1. Later clicks leave an existing 1 or 2
                // alone, so the refocus below can happen at most once per booking for this
                // adapter's lifetime.
                if (!refocusMarks.containsKey(reserve.getBookid())) {
                    refocusMarks.put(reserve.getBookid(), 1);
                }
            }
        });
        // Final copy of the holder so the listeners below can use it.
        final ViewHolder holder1 = holder;

        // On the first focus loss after a click, take the focus back once
        holder.edtReason.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String key = reserve.getBookid();
                if (!hasFocus)
                    if (refocusMarks.containsKey(key)) {
                        // Mark 1 takes the focus back and moves the mark to 2. Mark 2 does
                        // nothing, so any later focus loss stands.
                        if (refocusMarks.get(key) == 1) {
                            holder1.edtReason.setFocusable(true);
                            holder1.edtReason.requestFocus();
                            refocusMarks.put(key, 2);
                        } else if (refocusMarks.get(key) == 2) {
                        }
                    }
            }
        });


        holder.btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text and a rating below half a star each stop the submit with a toast. A
                // rating of 0 counts as no rating set.
                if (Utility.isEmpty(holder1.edtReason.getText().toString()))
                    Toast.makeText(mContext, "评价内容不能为空", Toast.LENGTH_LONG)
                            .show();
                else if (holder1.ratingBar.getRating() < 0.5f)
                    Toast.makeText(mContext, "请设置星级", Toast.LENGTH_LONG).show();
                else {

                    NetConnection.HttpMethod method = NetConnection.HttpMethod.POST;
                    NetConnection.NetCallback callback = new NetConnection.NetCallback() {
                        @Override
                        public void onSuccess(String res) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(res);
                                // The "ok" code means: 1 rated, 13 session no longer valid, 14
                                // already rated, 15 not approved. Any other code shows the
                                // network-error toast, as does a reply that is not JSON or has no
                                // "ok".
                                int resSign = jsonObject.getInt("ok");
                                switch (resSign) {
                                    case 1:
                                        Toast.makeText(mContext, "评价成功", Toast.LENGTH_LONG)
                                                .show();
                                        // Marks the booking as graded locally, so the next bind
                                        // hides the rating sections through setVisibility.
                                        reserve.setGrade_state(1);
                                        break;
                                    case 13:
                                        // Clears the login flag and opens the login screen. The
                                        // booking itself is left unchanged.
                                        UserStatus.getInstance(mContext);
                                        UserStatus.setIsLogin(false);
                                        mContext.startActivity(new Intent(mContext,
                                                LoginActivity.class));
                                        break;
                                    case 14:
                                        Toast.makeText(mContext, "您已评价，请勿重复提交", Toast.LENGTH_LONG).show();
                                        break;
                                    case 15:
                                        Toast.makeText(mContext, "未审核通过，不能评价", Toast.LENGTH_LONG).show();
                                        break;
                                    default:
                                        Toast.makeText(mContext, "哎呀~好像连不上网了",
                                                Toast.LENGTH_LONG).show();
                                        break;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "哎呀~好像连不上网了",
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure() {
                            super.onFailure();
                            Toast.makeText(mContext, "哎呀~好像连不上网了",
                                    Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    };
                    UserStatus.getInstance(mContext);
                    // Posts the token, the booking id, the grade string written by the rating
                    // listener, and the review text as it stands now.
                    new NetConnection("https://www.trainapp.example/progapp/api/og/submit_leve.php",
                            method, callback, new String[]{"token",
                            UserStatus.getToken(mContext), "bookid",
                            reserve.getBookid(), "grade", reserve.getGrade(),
                            "context", holder1.edtReason.getText().toString()});

                    // The button is hidden and the trade corners rounded as soon as the request is
                    // sent, without waiting for the reply. If grading never succeeds, the next
                    // bind shows the button again, because grade_state is still not 1.
                    holder1.btnSubmit.setVisibility(View.GONE);
                    holder1.layoutTrade.setBackgroundResource(R.drawable.radius_lb_rb);
                }
            }
        });

        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent until the user confirms. The negative button does nothing beyond
                // closing the dialog.
                new AlertDialog.Builder(mContext)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("提示")
                        .setMessage("您确认要取消预约？")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        NetConnection.HttpMethod method = NetConnection.HttpMethod.POST;
                                        NetConnection.NetCallback callback = new NetConnection.NetCallback() {
                                            @Override
                                            public void onSuccess(String res) {
                                                JSONObject jsonObject = null;
                                                try {
                                                    jsonObject = new JSONObject(res);
                                                    int resSign = jsonObject
                                                            .getInt("ok");
                                                    switch (resSign) {
                                                        case 1:
                                                            Toast.makeText(
                                                                    mContext,
                                                                    "取消成功",
                                                                    Toast.LENGTH_LONG)
                                                                    .show();
                                                            // On success the booking is flagged canceled,
                                                            // removed from the backing list by equals, and the
                                                            // same list is handed back to refresh to redraw.
                                                            reserve.setCanceled(1);
                                                            list.remove(reserve);
                                                            refresh(list);
                                                            break;
                                                        // Same handling as on submit: the login flag is
                                                        // cleared and the login screen opens.
                                                        case 13:
                                                            UserStatus.getInstance(mContext);
                                                            UserStatus.setIsLogin(false);
                                                            mContext.startActivity(new Intent(
                                                                    mContext,
                                                                    LoginActivity.class));
                                                            break;
                                                        case 14:
                                                            Toast.makeText(
                                                                    mContext,
                                                                    "无法取消",
                                                                    Toast.LENGTH_LONG)
                                                                    .show();
                                                            break;
                                                        default:
                                                            Toast.makeText(
                                                                    mContext,
                                                                    "哎呀~好像连不上网了",
                                                                    Toast.LENGTH_LONG).show();
                                                            break;
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(mContext, "哎呀~好像连不上网了",
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure() {
                                                super.onFailure();
                                                Toast.makeText(mContext, "哎呀~好像连不上网了",
                                                        Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onFinish() {
                                                super.onFinish();
                                            }
                                        };
                                        UserStatus.getInstance(mContext);
                                        // Cancel needs only the token and the booking id.
                                        new NetConnection(
                                                "https://www.trainapp.example/progapp/api/og/cancel_book.php", method,
                                                callback, new String[]{
                                                "token",
                                                UserStatus.getToken(mContext),
                                                "bookid", reserve.getBookid()});
                                    }
                                })
                        .setNegativeButton("算了",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).show();
            }
        });

        // Opens the course detail, passing the item's ogcid under "id" and the course name under "name".
        holder.layoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TrainDetailActivity.class);
                intent.putExtra("id", reserve.getOgcid());
                intent.putExtra("name", reserve.getName());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private void setVisibility(Reserve rv, ViewHolder holder) {
        // The state string must be numeric; anything else throws NumberFormatException from
        // parseInt. State 0 shows the cancel button and hides the rating and failure sections.
        // State 1 hides failure and cancel, and shows the rating sections only while grade_state
        // is not 1. State 2 shows only the failure section. Any other state leaves these views as
        // they were.
        int status = Integer.parseInt(rv.getState());
        int stateTrade = rv.getTrading_state();
        switch (status) {
            case 0:
                holder.layoutAppr.setVisibility(View.GONE);
                holder.layoutStar.setVisibility(View.GONE);
                holder.btnSubmit.setVisibility(View.GONE);
                holder.layoutFail.setVisibility(View.GONE);
                holder.btnCancel.setVisibility(View.VISIBLE);
                holder.sign.setBackgroundResource(R.drawable.sign_yellow);
                holder.txtSign.setText("待审核");
                break;
            case 1:
                holder.layoutFail.setVisibility(View.GONE);
                holder.btnCancel.setVisibility(View.GONE);
                holder.sign.setBackgroundResource(R.drawable.sign_green);
                holder.txtSign.setText("已通过");
                if (rv.getGrade_state() == 1) {
                    holder.layoutAppr.setVisibility(View.GONE);
                    holder.layoutStar.setVisibility(View.GONE);
                    holder.btnSubmit.setVisibility(View.GONE);
                    holder.layoutTrade.setBackgroundResource(R.drawable.radius_lb_rb);
                } else {
                    // A re-enabled submit button regains its bottom-rounded background, and the
                    // trade area turns plain white so it sits flush above the button.
                    holder.btnSubmit.setEnabled(true);
                    holder.btnSubmit.setBackgroundResource(R.drawable.radius_bottom_submit);
                    holder.layoutTrade.setBackgroundResource(R.color.color_white);
                    holder.layoutAppr.setVisibility(View.VISIBLE);
                    holder.layoutStar.setVisibility(View.VISIBLE);
                    holder.btnSubmit.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                holder.layoutAppr.setVisibility(View.GONE);
                holder.layoutStar.setVisibility(View.GONE);
                holder.btnSubmit.setVisibility(View.GONE);
                holder.layoutFail.setVisibility(View.VISIBLE);
                holder.btnCancel.setVisibility(View.GONE);
                holder.sign.setBackgroundResource(R.drawable.sign_red);
                holder.txtSign.setText("未通过");
                break;
            default:
                break;
        }
        // The trade section shows only for state 1. Trade state 0, 1 or 2 each sets a coloured
        // status line, and 2 also shows the reason. Any other trade value keeps the previous text.
        if (status == 1) {
            holder.layoutTrade.setVisibility(View.VISIBLE);
            switch (stateTrade) {
                case 0:
                    holder.txtTradeInfo.setText(Html.fromHtml("交易状态：<font color='#FFA500'>进行中</font>"));
                    holder.txtTradeCheck.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.txtTradeInfo.setText(Html.fromHtml("交易状态：<font color='#008B45'>完成</font>"));
                    holder.txtTradeCheck.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.txtTradeInfo.setText(Html.fromHtml("交易状态：<font color='#670202'>关闭</font>"));
                    holder.txtTradeCheck.setVisibility(View.VISIBLE);
                    holder.txtTradeCheck.setText("原因：" + rv.getTrading_checkinfo());
                    break;
            }

        } else
            holder.layoutTrade.setVisibility(View.GONE);
    }

    /**
     * Child views of one inflated row, looked up once. bookid is the booking the row currently
     * shows, and the text watcher reads it.
     */
    private static class ViewHolder {
        String bookid;
        TextView agencyName;
        TextView auditReason;
        TextView courseName;
        TextView txtSign;
        TextView txtStarCount;
        TextView txtTime;
        TextView txtTradeInfo;
        TextView txtTradeCheck;
        EditText edtReason;
        ImageView image;
        ImageView sign;
        RatingBar ratingBar;
        LinearLayout layoutFail;
        LinearLayout btnSubmit;
        LinearLayout btnCancel;
        LinearLayout layoutTrade;
        RelativeLayout layoutAppr;
        RelativeLayout layoutStar;
        RelativeLayout layoutMain;
    }
}
