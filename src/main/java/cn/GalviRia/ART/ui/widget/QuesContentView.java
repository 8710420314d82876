/*
 * Shows a question's title, body and image grid with a minutes-left countdown, plus a teacher info
 * block. setDataAndFillView stores the bean, fills the text and grid, shows the progress holder
 * and starts a Handler loop. The runnable reschedules itself, works out the seconds left from the
 * bean's countdown start, and at zero stops and notifies OnTimeEndListener. showTeacher and
 * endCounter stop the loop, and recycle removes pending callbacks and drops the handler.
 */
package cn.GalviRia.ART.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.GalviRia.ART.R;
import cn.GalviRia.ART.adapter.ThreeGridAdapter;
import cn.GalviRia.ART.entity.JiehuoTeacherBean;
import cn.GalviRia.ART.entity.QuesContentBean;

import com.squareup.picasso.Picasso;

import the.mythss.library.widget.CircleImageView;

/**
 * @description 问题内容及倒计时的界面
 */
public class QuesContentView extends LinearLayout {

	private QuesContentBean bean;
	private Context context;
	private ThreeGridAdapter adapter;
	private GridView gridlayout;
	private RelativeLayout progressBar;
	private LinearLayout questionLayout;

	private TextView textCounter, textQuestion, textContent;

	
	
	public QuesContentView(Context context) {
		super(context);
		initialize(context);
	}

	public QuesContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.item_ques_content, this);
		progressBar = (RelativeLayout) findViewById(R.id.qc_progress_holder);
		textCounter = (TextView) findViewById(R.id.qc_counter);
		textQuestion = (TextView) findViewById(R.id.qc_question);
		textContent = (TextView) findViewById(R.id.qc_content);
		gridlayout = (GridView) findViewById(R.id.qc_images);
		head = (CircleImageView) findViewById(R.id.head_image);
		txtName = (TextView) findViewById(R.id.teacher_name);
		txtAgency = (TextView) findViewById(R.id.teacher_agent);
		teacherLayout = (RelativeLayout) findViewById(R.id.qc_teacher_info);
		questionLayout = (LinearLayout) findViewById(R.id.qc_question_layout);
		
	}

	/**
	 * A null bean changes nothing and keeps the previous bean. With showQuestion false the bean is
	 * stored, but the views are not filled and no countdown starts.
	 */
	public void setDataAndFillView(QuesContentBean bean,boolean showQuestion) {
		if (bean != null) {
			this.bean = bean;
			if (showQuestion) {
				wrapView();
				showCounter();
				startCounter();
			}
		}
	}
	
	public void setDataAndFillView(QuesContentBean bean) {
		setDataAndFillView(bean, true);
	}
	
	/**直接问答模式*/
	public void directQuestionMode(){
		questionLayout.setVisibility(GONE);
		gridlayout.setVisibility(GONE);
		hideCounter();
	}

	public void addTimeEndListener(OnTimeEndListener listener) {
		this.listener = listener;
	}

	private void wrapView() {
		textQuestion.setText(bean.getTitle());
		textContent.setText(bean.getBody());
		textCounter.setText("预计还有");
		// The adapter is built once; later calls refresh it with the new image list instead of
		// replacing it.
		if (adapter == null) {
			adapter = new ThreeGridAdapter(gridlayout, bean.getImages(), R.layout.item_image_with_cancel);
			gridlayout.setAdapter(adapter);
		} else {
			adapter.refresh(bean.getImages());
		}
	}

	private void showCounter() {
		progressBar.setVisibility(VISIBLE);
	}

	private void hideCounter() {
		progressBar.setVisibility(GONE);
	}

	/**
	 * start is the countdown origin in epoch seconds, parsed from the bean.
	 */
	long start = 0l;
	long endTime = 0l;
	/**
	 * Total countdown length in seconds: 360 is six minutes.
	 */
	private final long MAX_TIMES = 360;
	private Handler handler = new Handler();
	
	public void startCounter() {
		// getCountDown must be a whole-number string, or parseLong throws NumberFormatException.
		// Removing pending callbacks first keeps repeated calls from running two loops, and the
		// first tick comes after one second.
		start = Long.parseLong(bean.getCountDown());
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1000);
	}
	
	public void endCounter(){
		handler.removeCallbacks(runnable);
		hideCounter();
	}
	


	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Rescheduling before the calculation keeps later ticks coming every ten seconds until
			// endCounter removes the runnable.
			handler.postDelayed(this, 10000);
			long current = System.currentTimeMillis() / 1000;
			// For example, start 1000 and current 1100 give passed 100, so leftSeconds is 260,
			// shown as 4 minutes.
			long passed = current - start;
			int leftSeconds = (int) (MAX_TIMES - passed);
			System.out.println("重新计算时间 " + "\n" + "current:" + current + "\nstart  :" + start + "\nleftSeconds:"
					+ leftSeconds);
			if (leftSeconds >=0) {
				setTime(leftSeconds);
			}
			// At exactly zero both branches run: the label shows 0 minutes, then the loop ends.
			// Below zero the label is left as it was.
			if(leftSeconds<=0){
				endCounter();
				if (listener != null) {
					listener.timeEnded();
				}
			}
		}
	};

	private void setTime(int leftSeconds) {
		 // Integer division rounds down, so anything under 60 seconds shows as 0 minutes.
		 textCounter.setText("预计还有 " + leftSeconds / 60 + " 分钟");
	}
	
	
	
	/* Listener */
	public interface OnTimeEndListener {
		public void timeEnded();
	}
	private OnTimeEndListener listener;

	/*以下是老师信息块*/
	CircleImageView head;
	TextView txtName;
	TextView txtAgency;
	
	RelativeLayout teacherLayout;
	public void showTeacher(JiehuoTeacherBean teacher) {
		teacherLayout.setVisibility(VISIBLE);
		// Stopping the countdown here also hides the progress holder once a teacher is assigned.
		endCounter();
		Picasso.with(context)
				.load("http://www.images.example/static/teacher-pic/r-" + teacher.getPicture())
				.into(head);
		txtName.setText(teacher.getName());
		txtAgency.setText(teacher.getSog());
	}

	public void recycle() {
		// After recycle the handler is null, so startCounter and endCounter must not be called
		// again on this view.
		if (handler != null) {
			handler.removeCallbacks(runnable);
			handler = null;
		}
	}
	
	
}
