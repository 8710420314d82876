/*
 * Wires JiehuoPopupWindow's annotated fields to views in its layout and routes clicks on the
 * service, pay and tell buttons and the four amount buttons to the matching target methods. Every
 * lookup is a required find against source, so bind has to run after the target's content view is
 * set. unbind later clears the view fields.
 */
package cn.GalviRia.ART.ui.widget;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.GalviRia.ART.R;

import the.mythss.library.widget.CircleImageView;

public class JiehuoPopupWindow$$ViewBinder<T extends JiehuoPopupWindow> implements ButterKnife.ViewBinder<T>
{

	@
		Override
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		// One local is reused for every lookup; each pair finds the view by id, then casts it to
		// the field's declared type, and the quoted text names the field or method for error
		// messages.
		View view;
		view = finder.findRequiredView(source, R.id.layout_jiehuo_serv, "field 'layout_serv'");
		target.layout_serv = finder.castView(view, R.id.layout_jiehuo_serv, "field 'layout_serv'");
		view = finder.findRequiredView(source, R.id.layout_pay_thanks, "field 'layout_pay'");
		target.layout_pay = finder.castView(view, R.id.layout_pay_thanks, "field 'layout_pay'");
		view = finder.findRequiredView(source, R.id.layout_tell, "field 'layout_tell'");
		target.layout_tell = finder.castView(view, R.id.layout_tell, "field 'layout_tell'");
		view = finder.findRequiredView(source, R.id.serv_name, "field 'txtServName'");
		target.txtServName = finder.castView(view, R.id.serv_name, "field 'txtServName'");
		view = finder.findRequiredView(source, R.id.serv_desc, "field 'txtServDesc'");
		target.txtServDesc = finder.castView(view, R.id.serv_desc, "field 'txtServDesc'");
		view = finder.findRequiredView(source, R.id.serv_price, "field 'txtServPrice'");
		target.txtServPrice = finder.castView(view, R.id.serv_price, "field 'txtServPrice'");
		// serv_button is found once and serves both as the btnServ field and as the click source
		// for servClick.
		view = finder.findRequiredView(source, R.id.serv_button, "field 'btnServ' and method 'servClick'");
		target.btnServ = finder.castView(view, R.id.serv_button, "field 'btnServ'");
		// DebouncingOnClickListener filters rapid repeated clicks before forwarding to the target
		// method.
		view.setOnClickListener(new DebouncingOnClickListener()
			{
				@
					Override
				public void doClick(View p0)
				{
					target.servClick();
				}
			});
		view = finder.findRequiredView(source, R.id.pay_name, "field 'txtPayName'");
		target.txtPayName = finder.castView(view, R.id.pay_name, "field 'txtPayName'");
		view = finder.findRequiredView(source, R.id.tell_name, "field 'txtTellName'");
		target.txtTellName = finder.castView(view, R.id.tell_name, "field 'txtTellName'");
		view = finder.findRequiredView(source, R.id.tell_agent, "field 'txtTellAgency'");
		target.txtTellAgency = finder.castView(view, R.id.tell_agent, "field 'txtTellAgency'");
		view = finder.findRequiredView(source, R.id.head_image, "field 'headImage'");
		target.headImage = finder.castView(view, R.id.head_image, "field 'headImage'");
		// pay_button gets only a listener and no field, so unbind has nothing to clear for it.
		view = finder.findRequiredView(source, R.id.pay_button, "method 'payClick'");
		view.setOnClickListener(new DebouncingOnClickListener()
			{
				@
					Override
				public void doClick(View p0)
				{
					target.payClick();
				}
			});
		view = finder.findRequiredView(source, R.id.tell_button, "method 'tellClick'");
		view.setOnClickListener(new DebouncingOnClickListener()
			{
				@
					Override
				public void doClick(View p0)
				{
					target.tellClick();
				}
			});
		// Each amount button calls its own target method; the target maps them to payItem 0 to 3.
		view = finder.findRequiredView(source, R.id.pay_rbt1, "method 'onRbt1'");
		view.setOnClickListener(new DebouncingOnClickListener()
			{
				@
					Override
				public void doClick(View p0)
				{
					target.onRbt1();
				}
			});
		view = finder.findRequiredView(source, R.id.pay_rbt2, "method 'onRbt2'");
		view.setOnClickListener(new DebouncingOnClickListener()
			{
				@
					Override
				public void doClick(View p0)
				{
					target.onRbt2();
				}
			});
		view = finder.findRequiredView(source, R.id.pay_rbt3, "method 'onRbt3'");
		view.setOnClickListener(new DebouncingOnClickListener()
			{
				@
					Override
				public void doClick(View p0)
				{
					target.onRbt3();
				}
			});
		view = finder.findRequiredView(source, R.id.pay_rbt4, "method 'onRbt4'");
		view.setOnClickListener(new DebouncingOnClickListener()
			{
				@
					Override
				public void doClick(View p0)
				{
					target.onRbt4();
				}
			});
	}
	
	/**
	 * Only the field references are nulled; the click listeners stay on the views and still point
	 * at the target.
	 */
	@
		Override
	public void unbind(T target)
	{
		target.layout_serv = null;
		target.layout_pay = null;
		target.layout_tell = null;
		target.txtServName = null;
		target.txtServDesc = null;
		target.txtServPrice = null;
		target.btnServ = null;
		target.txtPayName = null;
		target.txtTellName = null;
		target.txtTellAgency = null;
		target.headImage = null;
	}
}
