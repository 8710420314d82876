/*
 * Binds consultation records, each either a text or a phone consultation, into KJAdapter rows with
 * a titled icon, body, time, fee and status line. The current flag chosen at construction changes
 * the status line. For a current text consultation with a logged-in chat session and status "3",
 * it reports unread replies from the chat conversation. For a current phone consultation it shows
 * a waiting message. Otherwise ChatManager turns the status code into text.
 */
package cn.GalviRia.ART.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.GalviRia.ART.ChatManager;
import cn.GalviRia.ART.R;
import cn.GalviRia.ART.entity.JHListBean;

import com.easemob.chat.EMChatManager;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;
import org.kymjs.kjframe.widget.KJAdapter;

public class JHListAdapter extends KJAdapter<JHListBean>{
	
	private boolean isCurrent=false;

	public JHListAdapter(AbsListView view, Collection<JHListBean> mDatas,
			int itemLayoutId) {
		// Defaults to the non-current mode.
		this(view,mDatas,itemLayoutId,false);
	}
	public JHListAdapter(AbsListView view, Collection<JHListBean> mDatas,
			int itemLayoutId, boolean current) {
		super(view, mDatas, itemLayoutId);
		this.isCurrent=current;
	}

	@Override
	public void convert(AdapterHolder helper, JHListBean item,
			boolean isScrolling, int position) {
		// The base class binding runs first, and the fields below then overwrite this row's views.
		super.convert(helper, item, isScrolling, position);

		TextView txtTitle = helper.getView(R.id.item_title);
		TextView txtBody = helper.getView(R.id.item_body);
		TextView txtTime = helper.getView(R.id.item_time);
		TextView txtFee = helper.getView(R.id.item_fee);
		TextView txtInfo = helper.getView(R.id.item_info);
		// getType must be non-null; records of any other type than text or phone set only the time
		// and fee.
		if (item.getType().equals("text")) {
			setDrawable(txtTitle, R.mipmap.ic_pic_on, "图文咨询");
			txtBody.setText(item.getTitle());
			if(isCurrent && ChatManager.getInstance().isLoggedIn() && item.getStatus().equals("3")){
				// The unread count comes from the chat conversation keyed by the record's group
				// id. Above zero, the line turns red and says there are new replies; otherwise it
				// turns grey.
				int unreadMsgCount=EMChatManager.getInstance().getConversation(item.getGroupid()).getUnreadMsgCount();
				txtInfo.setText(unreadMsgCount>0?"有新回复":"暂无新回复");
				txtInfo.setTextColor(mCxt.getResources().getColor(unreadMsgCount>0?R.color.color_button_delete_red:R.color.text_gray));
			}else{
				txtInfo.setText(ChatManager.getInstance().getChatStatus(item.getStatus()));
			}
		} else if (item.getType().equals("phone")) {
			setDrawable(txtTitle, R.mipmap.ic_phone_on, "电话咨询");
			// The body joins the teacher name and the call time in minutes, with the phone number
			// on a second line.
			txtBody.setText(item.getTeacher_name()+ "（"+item.getCall_time()+"分钟）"+"\n接听电话:"+item.getPhone());
			txtInfo.setVisibility(View.VISIBLE);
			if(isCurrent)
				txtInfo.setText("等待接听");
			else{
				txtInfo.setTextColor(mCxt.getResources().getColor(R.color.text_gray));
				txtInfo.setText(ChatManager.getInstance().getChatStatus(item.getStatus()));
			}
		}
		String fee=item.getExpenses();//咨询费用
		txtTime.setText(item.getTime());
		txtFee.setText(fee);
	}

	private void setDrawable(TextView textView, int res, String title) {
		Drawable dra = mList.getResources().getDrawable(res);
		// 要显示必须设置它的宽度和高度
		dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
		textView.setCompoundDrawables(dra, null, null, null);
		textView.setText(title);
	}
	
	private String getCallTime(String time){
		// Turns a seconds string into whole minutes, rounding down but never going below 1: "150"
		// gives 2 and "59" gives 1. A non-numeric string makes parseInt throw.
		int seconds=Integer.parseInt(time);
		int minutes=seconds/60;
		return String.valueOf(minutes==0?1:minutes);
	}

}
