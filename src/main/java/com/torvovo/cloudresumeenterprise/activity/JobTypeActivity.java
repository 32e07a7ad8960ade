/*
 * Full-screen picker for a job category: the caller passes header text under "type", and the
 * chosen job goes back through setResult. The category tree is read once from the raw jobtype JSON
 * into parallel lists, groups in groupNameList and children bucketed by parent code in childIdList
 * and childNameList. When the window first gains focus, a drop-down PopupWindow with two lists
 * opens under the title bar. Tapping a group fills the child list through jobHandler; tapping a
 * child, or the leading "全部" group, returns a name and id and finishes.
 */
package com.torvovo.cloudresumeenterprise.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvovo.cloudresumeenterprise.adapter.ChildAdapter;
import com.torvovo.cloudresumeenterprise.adapter.GroupAdapter;
import com.torvovo.cloudresumeenterprise.entity.JobType;
import com.torvovo.cloudresumeenterprise.util.JsonUtils;
import com.torvovo.cloudresumeenterprise.util.RawFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <br>类描述:职位选择框
 *
 */
@SuppressLint("HandlerLeak")
public class JobTypeActivity extends BaseActivity {

	/**
	 * Filled by getLocationOnScreen in showPupupWindow; index 1 is the title bar's top y on
	 * screen, used to size the popup.
	 */
	private int[] locations = new int[2];// 记录title位置
	private Intent intent;
	private View showPupWindow = null;// 展示下拉菜单视图
	private PopupWindow mPopupWindow = null;// 下拉菜单 
	private TextView tv_header;
	ListView groupListView = null;
	ListView childListView = null;
	GroupAdapter groupAdapter = null;
	ChildAdapter childAdapter = null;
	private LinearLayout line;
	/**
	 * Whole-display pixel size, written in onCreate before initView so that initPopuWindow can
	 * size the popup from it.
	 */
	public static int screen_width = 0; // 获取屏幕分辨率宽度
	public static int screen_height = 0; // 获取屏幕分辨率高度
	/**
	 * Group row last tapped; the child click handler uses it to pick the bucket, so it must be set
	 * before the child list has any rows.
	 */
	private int groupSelectedPosition;
	/**
	 * Index n holds the children whose parent id is the two-digit code n, and index 0 stays empty
	 * because group 0 is "全部". It is kept parallel with childNameList, position for position.
	 */
	private ArrayList<ArrayList<String>> childIdList;
	private ArrayList<ArrayList<String>> childNameList;
	private int height; // title高度
	private TranslateAnimation animation;
	private ArrayList<String> groupNameList;
	/**
	 * Lets the popup open only on the first focus gain, not each time the window regains focus.
	 */
	private Boolean isFirstIn = true;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_type);
		
		intent = getIntent();
		// Precondition: the launching Intent must carry extras, otherwise getExtras() returns null
		// and this line throws.
		type = intent.getExtras().getString("type");
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;
		screen_height = dm.heightPixels;
		
		initView();
	}

	private void initView() {
		tv_header = (TextView) findViewById(R.id.tv_header);
		tv_header.setText(type);
		line = (LinearLayout) findViewById(R.id.line);

		// Slides the popup content down from 700 px above its place over 500 ms; it is started in
		// showPupupWindow.
		animation = new TranslateAnimation(0, 0, -700, 0);
		animation.setDuration(500);
		
		getJobData();
	}

	private void getJobData() {
		groupNameList = new ArrayList<String>();
		childIdList = new ArrayList<ArrayList<String>>();
		childNameList = new ArrayList<ArrayList<String>>();
		
		// Position 0 of the group list is the catch-all entry; MyItemClick returns it at once
		// instead of opening children.
		groupNameList.add("全部");
		
		String json = RawFileUtils.readFileFromRaw(JobTypeActivity.this, R.raw.jobtype);
		List<JobType> allJobType = (List) JsonUtils.getObjectFromJson(json, new JobType(), "position", 1);
		
		// Creates 21 buckets, indices 0 to 20, so parent codes "01" to "20" can be addressed by
		// their number.
		for (int i = 0; i <= 20; i++) {
			ArrayList<String> idList = new ArrayList<String>();
			childIdList.add(idList);
			
			ArrayList<String> nameList = new ArrayList<String>();
			childNameList.add(nameList);
		}
		
		// Entries with parent "-1" become groups in file order, and the rest go to the bucket of
		// their parent code. The group at list position n shows bucket n, so the third "-1" entry
		// pairs with code "03". Parent codes outside "01" to "20" are dropped.
		for (int i = 0, len = allJobType.size(); i < len; i++) {
			String pid = allJobType.get(i).getParentId().trim();
			String jobId = allJobType.get(i).getPositionId().trim();
			String jobName = allJobType.get(i).getPositionName().trim();
			if ("-1".equals(pid)) {
				groupNameList.add(allJobType.get(i).getPositionName());
			} else if ("01".equals(pid)) {
				childIdList.get(1).add(jobId);
				childNameList.get(1).add(jobName);
			} else if ("02".equals(pid)) {
				childIdList.get(2).add(jobId);
				childNameList.get(2).add(jobName);
			} else if ("03".equals(pid)) {
				childIdList.get(3).add(jobId);
				childNameList.get(3).add(jobName);
			} else if ("04".equals(pid)) {
				childIdList.get(4).add(jobId);
				childNameList.get(4).add(jobName);
			} else if ("05".equals(pid)) {
				childIdList.get(5).add(jobId);
				childNameList.get(5).add(jobName);
			} else if ("06".equals(pid)) {
				childIdList.get(6).add(jobId);
				childNameList.get(6).add(jobName);
			} else if ("07".equals(pid)) {
				childIdList.get(7).add(jobId);
				childNameList.get(7).add(jobName);
			} else if ("08".equals(pid)) {
				childIdList.get(8).add(jobId);
				childNameList.get(8).add(jobName);
			} else if ("09".equals(pid)) {
				childIdList.get(9).add(jobId);
				childNameList.get(9).add(jobName);
			} else if ("10".equals(pid)) {
				childIdList.get(10).add(jobId);
				childNameList.get(10).add(jobName);
			} else if ("11".equals(pid)) {
				childIdList.get(11).add(jobId);
				childNameList.get(11).add(jobName);
			} else if ("12".equals(pid)) {
				childIdList.get(12).add(jobId);
				childNameList.get(12).add(jobName);
			} else if ("13".equals(pid)) {
				childIdList.get(13).add(jobId);
				childNameList.get(13).add(jobName);
			} else if ("14".equals(pid)) {
				childIdList.get(14).add(jobId);
				childNameList.get(14).add(jobName);
			} else if ("15".equals(pid)) {
				childIdList.get(15).add(jobId);
				childNameList.get(15).add(jobName);
			} else if ("16".equals(pid)) {
				childIdList.get(16).add(jobId);
				childNameList.get(16).add(jobName);
			} else if ("17".equals(pid)) {
				childIdList.get(17).add(jobId);
				childNameList.get(17).add(jobName);
			} else if ("18".equals(pid)) {
				childIdList.get(18).add(jobId);
				childNameList.get(18).add(jobName);
			} else if ("19".equals(pid)) {
				childIdList.get(19).add(jobId);
				childNameList.get(19).add(jobName);
			} else if ("20".equals(pid)) {
				childIdList.get(20).add(jobId);
				childNameList.get(20).add(jobName);
			}
		}
	}

	/**
	 * Handles what 20 from MyItemClick: arg1 is the tapped group position, and that group's bucket
	 * becomes the child adapter's data. The group adapter is refreshed too, so it redraws with the
	 * position set by setSelectedPosition.
	 */
	Handler jobHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				childAdapter.setChildData(childNameList.get(msg.arg1));
				childAdapter.notifyDataSetChanged();
				groupAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Opening the popup here rather than in onCreate means the title bar has been laid out, so
		// the screen position and height read in showPupupWindow are available.
		if (hasFocus && isFirstIn) {
			isFirstIn = false;
			showPupupWindow();
		}
	}

	private void showPupupWindow() {
		// Views and adapter are built only once; later calls reuse them, re-register the listeners
		// and show the popup again.
		if (mPopupWindow == null) {//判断是否为null
			showPupWindow = LayoutInflater.from(this).inflate(R.layout.listview_job_category, null);
			// Must run before initPopuWindow, which sizes the window from locations[1] and height.
			line.getLocationOnScreen(locations);
			height = line.getHeight();

			initPopuWindow(showPupWindow);//自定义下拉菜单初始化

			groupListView = (ListView) showPupWindow.findViewById(R.id.lv_group);
			childListView = (ListView) showPupWindow.findViewById(R.id.lv_child);

			groupAdapter = new GroupAdapter(this, groupNameList);
			groupListView.setAdapter(groupAdapter);
		}
		groupListView.setOnItemClickListener(new MyItemClick());
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				mPopupWindow.dismiss();
				// Looks up the tapped row in the bucket of the last selected group; both lists
				// share positions, so name and id belong to the same job.
				String choosedJob = childNameList.get(groupSelectedPosition).get(position).trim();
				String chooseId = childIdList.get(groupSelectedPosition).get(position).trim();

				intent = new Intent();
				intent.putExtra("result", choosedJob);
				intent.putExtra("resultCode", chooseId);
				setResult(RESULT_OK, intent);
				JobTypeActivity.this.finish();
			}
		});
		showPupWindow.setAnimation(animation);
		showPupWindow.startAnimation(animation);
		// Anchored below the title bar and shifted 5 px to the left.
		mPopupWindow.showAsDropDown(line, -5, 0);// 设置layout在PopupWindow中显示的位置 

	}

	/**
	 * The popup is the full screen width and as tall as the space below the title bar. For a 1920
	 * px screen with the bar's top at 200 and a height of 100, it is 1920 - 200 - 100 = 1620 px.
	 */
	private void initPopuWindow(View view) {
		// 作用为根据新建的View 实例和指定宽度值和高度值来新建一个PopupWindow 实例
		mPopupWindow = new PopupWindow(view, screen_width, screen_height
				- locations[1] - height);
		// PopupWindow背景图片
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.listview_job_category_bg));
		// 在程序中重新设置PopupWindow 显示或隐藏时 获得设置的宽度和高度值
		mPopupWindow.update();
		// 指定弹出窗体是否能点击
		mPopupWindow.setTouchable(true);
		// 指定是否能够获得用户焦点
		mPopupWindow.setFocusable(true);
		// 指定用户触摸时view获取焦点，而在没有触摸产生时view不能获取焦点
		view.setFocusableInTouchMode(true);
	}

	/**
	 * Group row listener. Row 0 returns "全部" with an empty code and finishes. Any other row marks
	 * itself selected, creates the child adapter on first use, and posts message 20 so that
	 * jobHandler fills in the children.
	 */
	class MyItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			if (position == 0) {
				mPopupWindow.dismiss();
				intent = new Intent();
				intent.putExtra("result", "全部");
				intent.putExtra("resultCode", "");
				setResult(RESULT_OK, intent);
				JobTypeActivity.this.finish();
			} else {
				groupAdapter.setSelectedPosition(position);
				if (childAdapter == null) {
					childAdapter = new ChildAdapter(JobTypeActivity.this);
					childListView.setAdapter(childAdapter);
				}
				Message msg = new Message();
				msg.what = 20;
				// Recorded before the message is sent, so a child tap reads the same group that
				// the handler displays.
				groupSelectedPosition = position;
				msg.arg1 = position;
				jobHandler.sendMessage(msg);
			}
		}

	}

}
