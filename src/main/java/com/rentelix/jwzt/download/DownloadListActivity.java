/*
 * Shows either every unfinished download or one column's finished ones, chosen by the isDownloaded
 * and parentId extras, and lets the user pause or resume each one by tapping it. While the screen
 * is in front, a Handler message loops every 500 ms and refetches the list from
 * DownloadTaskManager, so progress and states stay current. onPause cancels the loop. The listed
 * tasks are the same objects the manager's download thread updates, so each refresh shows the
 * latest sizes and states.
 */
package com.rentelix.jwzt.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表：由我的下载的存储条打开，extras：isDownloaded（false 为正在下载的，true 为 parentId 栏目
 * 下载完成的）、parentId。每行显示节目名、进度和状态，点一行暂停或继续下载；页面开着时每半秒刷新进度。
 */
public class DownloadListActivity extends SwipeBackActivity {

	private ListView lv;
	private TextView tv_empty;
	private boolean isDownloaded;
	private String parentId;
	private List<DownloadTask> mList = new ArrayList<DownloadTask>();
	private DownloadAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloading_layout);
		isDownloaded = getIntent().getBooleanExtra("isDownloaded", false);
		parentId = getIntent().getStringExtra("parentId");
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(isDownloaded ? "下载完成" : "正在下载");
		TextView tv_edit = (TextView) findViewById(R.id.tv_edit);
		tv_edit.setVisibility(View.INVISIBLE);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (ListView) findViewById(R.id.lv);
		adapter = new DownloadAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DownloadTask task = mList.get(position);
				DownloadTaskManager manager = DownloadTaskManager.getInstance(DownloadListActivity.this);
				// Paused and failed tasks go back into the queue. Any other state is passed to
				// pauseDownload, which leaves a finished task unchanged.
				if (task.getDownloadState() == DownloadState.PAUSE
						|| task.getDownloadState() == DownloadState.FAILED) {
					manager.continueDownload(task);
				} else {
					manager.pauseDownload(task);
				}
				// Redraws at once instead of waiting up to half a second for the next tick, since
				// the task object already holds its new state.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the refresh loop: the first refresh runs right away, and each one schedules the
		// next.
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes the pending tick so the loop stops while the screen is hidden; the next onResume
		// starts it again.
		handler.removeMessages(1);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initData();
				sendEmptyMessageDelayed(1, 500);
				break;
			}
		}
	};

	private void initData() {
		DownloadTaskManager manager = DownloadTaskManager.getInstance(this);
		mList = isDownloaded ? manager.getParentIdDinishDownloadTask(parentId) : manager.getDownloadingTask();
		// The empty hint shows only when there is nothing to list.
		tv_empty.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	class DownloadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(DownloadListActivity.this, R.layout.downloading_item_layout, null);
			}
			DownloadTask task = mList.get(position);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			ProgressBar pb_download = (ProgressBar) convertView.findViewById(R.id.pb_download);
			TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			tv_title.setText(task.getTitle());
			// The percent is worked in long, so the multiply cannot overflow int. For example,
			// 2,500,000 of 10,000,000 bytes gives 25. While the total is still 0 (unknown), the
			// bar stays at 0 instead of dividing by zero.
			pb_download.setProgress(task.getFileSize() > 0 ? (int) (task.getDownloadSize() * 100 / task.getFileSize()) : 0);
			DownloadState state = task.getDownloadState();
			// Running, paused and failed rows get the red active style, labelled with what a tap
			// does. Waiting and finished rows get the grey style.
			if (state == DownloadState.DOWNLOADING) {
				setStatus(tv_status, "暂停", true);
			} else if (state == DownloadState.INITIALIZE) {
				setStatus(tv_status, "等待", false);
			} else if (state == DownloadState.PAUSE) {
				setStatus(tv_status, "继续", true);
			} else if (state == DownloadState.FAILED) {
				setStatus(tv_status, "重试", true);
			} else {
				setStatus(tv_status, "完成", false);
			}
			return convertView;
		}

		private void setStatus(TextView tv_status, String text, boolean active) {
			tv_status.setText(text);
			tv_status.setBackgroundResource(active ? R.drawable.red_circle_download : R.drawable.grey_circle_download);
			tv_status.setTextColor(getResources().getColor(active ? R.color.blue : R.color.light_grey));
		}
	}
}
