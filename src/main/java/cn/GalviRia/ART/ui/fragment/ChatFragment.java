/*
 * Shows a question-and-answer chat screen with a header view above the message list that displays
 * the question, its pictures, a waiting countdown and, once known, the answering teacher. Unless
 * the screen is opened in direct mode, setUpView schedules three repeating Runnables on the shared
 * mHandler. They poll the group membership, the question status and the question data. Each loop
 * is cancelled by a response that shows its condition is met. In direct mode the teacher is
 * instead fetched once by tid, and an outside OnTeacherInListener is told when a teacher arrives
 * or permission is refused.
 */
package cn.GalviRia.ART.ui.fragment;

import android.os.Handler;
import android.view.View;

import cn.GalviRia.ART.UserStatus;
import cn.GalviRia.ART.entity.JiehuoTeacherBean;
import cn.GalviRia.ART.entity.QuesContentBean;
import cn.GalviRia.ART.ui.widget.QuesContentView;
import cn.GalviRia.ART.utils.HttpRequestUtil;
import cn.GalviRia.ART.utils.UIHelper;

import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/**
 * 对话界面会话页
 * 
 * 
 */
public class ChatFragment extends EaseChatFragment implements
		EaseChatFragment.EaseChatFragmentListener {
	/**
	 * groupId is the chat group whose member count checkTeacherIn watches, and pid identifies the
	 * question in every request.
	 */
	private String groupId, pid;
	private String tid;// 老师id
	private QuesContentBean bean;
	Handler mHandler = new Handler();
	/**
	 * The start values 0 and -1 can never be equal, so obtainBean's onFinish cannot cancel
	 * checkPictures before a response has set both counts.
	 */
	int picturesNum = 0;
	int picturesWhole = -1;
	/**
	 * This is set from the "direct" argument by obtainArguments, which setUpView calls before
	 * branching on it.
	 */
	boolean isDirectQuestion = false;
	OnTeacherInListener listener;
	QuesContentView quesContentView;

	Runnable checkTeacherIn = new Runnable() { // 该线程用于检测等待中的问题是否有老师加入

		@Override
		public void run() {
			// The loop reschedules itself first, so it keeps running every 10 seconds until
			// teacherHasGroupedIn or onDestroy removes the pending post.
			mHandler.postDelayed(this, 10000);
			System.out.println("检查老师是否加入");
			// 检测是否有老师加入
			new Thread(new Runnable() {
				public void run() {
					boolean isIn = true;
					try {
						int num = EMGroupManager.getInstance()
								.getGroupFromServer(groupId).getMembers().size();
						// One member or fewer counts as no teacher yet, and a failed lookup counts
						// the same, leaving the next run to try again.
						if(num<=1){
							isIn=false;
						};
						System.out.println(num);
					} catch (Exception e) {
						isIn = false;
					}

					// 从服务器获取详细问题的数据，以便知道老师id，再查询老师信息
					System.out.println("循环检查老师"+isIn);
					if (isIn) {
						HttpParams params = new HttpParams();
						UserStatus.getInstance(getActivity());
						params.put("token", UserStatus.getToken(getActivity()));
						params.put("pid", pid);
						new HttpRequestUtil("https://www.artapp.example/progapp/api/disabuse/problem_im_info.php", params) {
							@Override
							protected void onSuccess(String data) {

								super.onSuccess(data);
								if (getActivity() == null) {
									return;
								}
								Gson gson = new Gson();
								Map<String, Object> map = gson
										.fromJson(
												data,
												new TypeToken<Map<String, Object>>() {
												}.getType());
								// Only a response that carries tid means a teacher is assigned,
								// and the teacher's name, sog and picture are then read from the
								// nested teacher_info map.
								if (map.get("tid") != null) {
									final JiehuoTeacherBean teacherBean = new JiehuoTeacherBean();
									Map<String, Object> teacher = (Map<String, Object>) map
											.get("teacher_info");
									teacherBean.setName(teacher.get("name")
											.toString());
									teacherBean.setSog(teacher.get("sog")
											.toString());
									teacherBean.setPicture(teacher.get(
											"picture").toString());
									// The header view is changed through runOnUiThread, and
									// endCounter stops the waiting countdown before the teacher is
									// shown.
									getActivity().runOnUiThread(new Runnable() {

										@Override
										public void run() {
											quesContentView.endCounter();
											quesContentView
													.showTeacher(teacherBean);
										}
									});

									// This stops the membership loop and then passes the teacher's
									// tid to the listener, if one is registered.
									teacherHasGroupedIn();
									if (listener != null) {
										listener.onTeacherIn(map.get("tid")
												.toString());
									}
								}
							}
						};
					}
				}
			}).start();
		}
	};
	Runnable checkItemState = new Runnable() { // 该线程用于检测问题状态

		@Override
		public void run() {
			// The status loop repeats every 5 seconds until a finished status is seen.
			mHandler.postDelayed(this, 5000);
			System.out.println("检查项目状态");
			HttpParams params = new HttpParams();
			UserStatus.getInstance(getActivity());
			params.put("token", UserStatus.getToken(getActivity()));
			params.put("pid", pid);
			new HttpRequestUtil("https://www.artapp.example/progapp/api/disabuse/problem_im_info.php", params) {
				@Override
				protected void onSuccess(String data) {
					super.onSuccess(data);
					Gson gson = new Gson();
					Map<String, Object> map = gson.fromJson(data,
							new TypeToken<Map<String, Object>>() {
							}.getType());
					Map<String, Object> problem = (Map<String, Object>) map
							.get("problem");
					// Statuses 1, 3, 4, 5 and 6 end polling, while any other value, for example 2,
					// falls to default and is checked again in 5 seconds.
					switch (Integer.parseInt(problem.get("status").toString())) {
					case 1:
					case 3:
					case 4:
					case 5:
					case 6:// 问题状态不在等待状态 停止检测
						if (mHandler != null) {
							mHandler.removeCallbacks(checkItemState);
						}
						break;
					default:
						break;
					}
				}

				@Override
				protected void onBadResult(int result) {
					super.onBadResult(result);
					switch (result) {
					// Result codes 19 and 22 report onNoPermission to the listener, and falling
					// into default adds nothing more.
					case 19:
					case 22:
						if (listener != null) {
							listener.onNoPermission();
						}
					default:
						break;
					}
				}
			};

		}
	};
	Runnable checkPictures = new Runnable() {// 该线程用于检测问题里面的图片是否已经更新，当更新成功后,停止循环

		@Override
		public void run() {
			// Every 3 seconds the whole question is reloaded, and obtainBean's onFinish cancels
			// this loop once all pictures have arrived.
			mHandler.postDelayed(this, 3000);
			System.out.println("检查图片是否有更新");
			obtainBean();
		}
	};

	/**
	 * 设置属性，覆盖父类
	 */
	@Override
	protected void setUpView() {
		setChatFragmentListener(this);
		hideTitleBar();// 隐藏标题栏
		obtainArguments();// 获取传递过来的参数

		quesContentView = new QuesContentView(getActivity());
		listView.addHeaderView(quesContentView);
		quesContentView.addTimeEndListener(new QuesContentView.OnTimeEndListener() {

			@Override
			public void timeEnded() {
				// When the countdown ends, "continue" posts type wait and reloads the question,
				// while "give up" stops the counter, posts type abandon and then leaves the
				// screen.
				UIHelper.alertDialog(getActivity(), "提示", "暂未有老师加入\n是否继续等待",
						"继续等待", "放弃", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								HttpParams params = new HttpParams();
								params.put("token",
										UserStatus.getToken(getContext()));
								params.put("type", "wait");
								params.put("pid", pid);
								new HttpRequestUtil(
										"https://www.artapp.example/progapp/api/disabuse/wait_abandon.php", params) {
									@Override
									protected void onSuccess(String data) {
										super.onSuccess(data);
										obtainBean();
									}
								};
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								quesContentView.endCounter();
								HttpParams params = new HttpParams();
								params.put("token",
										UserStatus.getToken(getContext()));
								params.put("type", "abandon");
								params.put("pid", pid);
								new HttpRequestUtil(
										"https://www.artapp.example/progapp/api/disabuse/wait_abandon.php", params) {
									@Override
									protected void onSuccess(String data) {
										super.onSuccess(data);
										onBackPressed();
									}
								};

							}
						});
			}
		});
		// The loops start staggered at 3, 4 and 5 seconds, and obtainBean runs once right away so
		// the header fills without waiting.
		if (!isDirectQuestion) {
			mHandler.postDelayed(checkTeacherIn, 3000);
			mHandler.postDelayed(checkItemState, 4000);
			mHandler.postDelayed(checkPictures, 5000);
			obtainBean();
		}else{
			quesContentView.directQuestionMode();
			getTeacherInfo();
		}
		// The parent setup runs last, after the arguments have been read and the header has been
		// added to listView.
		super.setUpView();
	}

	/**
	 * 查询问题信息
	 */
	private void obtainBean() {
		HttpParams params = new HttpParams();
		UserStatus.getInstance(getActivity());
		params.put("token", UserStatus.getToken(getActivity()));
		params.put("pid", pid);

		// The problem map fills the header: its title and content become the text, and each
		// picture name gets a fixed base path prefixed.
		new HttpRequestUtil("https://www.artapp.example/progapp/api/disabuse/problem_im_info.php", params) {
			@Override
			protected void onSuccess(String data) {
				super.onSuccess(data);
				if (getActivity() == null) {
					return;
				}
				Gson gson = new Gson();
				Map<String, Object> map = gson.fromJson(data,
						new TypeToken<Map<String, Object>>() {
						}.getType());
				Map<String, Object> problem = (Map<String, Object>) map
						.get("problem");
				QuesContentBean quesBean = new QuesContentBean();
				quesBean.setTitle(problem.get("title").toString());
				quesBean.setBody(problem.get("content").toString());
				List<String> images = (List<String>) problem.get("picture");
				// For example, if the response lists 2 pictures while countPicture is 3, the
				// counts differ and checkPictures keeps polling; once 3 of 3 are listed, onFinish
				// removes it.
				picturesNum = images.size();
				picturesWhole = Integer.parseInt(problem.get("countPicture")
						.toString());
				for (int i = 0; i < images.size(); i++) {
					images.set(i,"http://www.artapp.example/static/disabuse-pic/r-"+images.get(i));
				}
				quesBean.setImages(images);
				// The countdown is optional and is only set on the bean when the server sends it.
				if (problem.get("countdown") != null) {
					quesBean.setCountDown(problem.get("countdown").toString());
				}

				quesContentView.setDataAndFillView(quesBean);
				// A teacher already assigned is shown directly and stops the membership loop, but
				// the listener is not called here.
				if (map.get("tid") != null) {
					JiehuoTeacherBean teacherBean = new JiehuoTeacherBean();
					Map<String, Object> teacher = (Map<String, Object>) map
							.get("teacher_info");
					teacherBean.setName(teacher.get("name").toString());
					teacherBean.setSog(teacher.get("sog").toString());
					teacherBean.setPicture(teacher.get("picture").toString());
					quesContentView.showTeacher(teacherBean);

					teacherHasGroupedIn();
				}
			}

			@Override
			protected void onFinish() {
				super.onFinish();
				// mHandler may already be null here, because onDestroy clears it.
				if (mHandler != null && picturesNum == picturesWhole) {
					mHandler.removeCallbacks(checkPictures);
				}
			};
		};

	}

	/**
	 * 根据传递的参数，检查是否是直接问答
	 */
	private void obtainArguments() {
		// The group id is read from the "userId" argument.
		groupId = getArguments().getString("userId");
		pid = getArguments().getString("pid");
		isDirectQuestion = getArguments().getBoolean("direct", false);
		if (isDirectQuestion) {
			// tid is only read in direct mode, where getTeacherInfo sends it.
			tid = getArguments().getString("tid");
		}
	}

	@Override
	protected void registerExtendMenuItem() {
		super.registerExtendMenuItem();
	}

	@Override
	public void onSetMessageAttributes(EMMessage message) {
	}

	@Override
	public void onEnterToChatDetails() {

	}

	@Override
	public void onAvatarClick(String username) {
	}

	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		return false;
	}

	@Override
	public void onMessageBubbleLongClick(EMMessage message) {

	}

	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		return false;
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		return null;
	}

	/**
	 * 老师加入后停止检查老师是否加入
	 */
	private void teacherHasGroupedIn() {
		if (mHandler != null) {
			mHandler.removeCallbacks(checkTeacherIn);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Every loop is removed before mHandler is nulled, so no pending Runnable fires after
		// destruction.
		quesContentView.recycle();
		if (mHandler != null) {
			mHandler.removeCallbacks(checkTeacherIn);
			mHandler.removeCallbacks(checkItemState);
			mHandler.removeCallbacks(checkPictures);
			mHandler = null;
		}
	}

	/**
	 * The host implements this to learn the teacher's tid or to hear about a refused permission.
	 */
	public interface OnTeacherInListener {
		public void onTeacherIn(String tid);

		public void onNoPermission();
	}

	/**
	 * Only one listener is kept, and a later call replaces the earlier one.
	 */
	public void addTeacherListener(OnTeacherInListener listener) {
		this.listener = listener;
	}

	void getTeacherInfo() {
		HttpParams params = new HttpParams();
		UserStatus.getInstance(getActivity());
		params.put("token", UserStatus.getToken(getActivity()));
		params.put("tid", tid);
		// Unlike problem_im_info, this response carries name, sog and picture at the top level
		// rather than under teacher_info.
		new HttpRequestUtil("https://www.artapp.example/progapp/api/disabuse/get_teacher_info.php", params) {
			@Override
			protected void onSuccess(String data) {
				super.onSuccess(data);
				if (getActivity() == null) {
					return;
				}
				Gson gson = new Gson();
				Map<String, Object> map = gson.fromJson(data,
						new TypeToken<Map<String, Object>>() {
						}.getType());
				JiehuoTeacherBean bean = new JiehuoTeacherBean();
				bean.setName(map.get("name").toString());
				bean.setSog(map.get("sog").toString());
				bean.setPicture(map.get("picture").toString());
				quesContentView.showTeacher(bean);
			}

		};
	}
}
