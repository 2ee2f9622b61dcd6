/*
 * Lists the finished downloads of one column, picked by the parentId extra, and lets the user play
 * or delete them. The list is fetched from DownloadTaskManager in onResume rather than onCreate,
 * so it is rebuilt each time the screen comes back to the front. mList is the one source for the
 * adapter, the play handler and the count label. Delete goes through a confirm dialog, then the
 * manager, then the same reload.
 */
package com.rentelix.jwzt.download;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.activity.RadioPlayDownLoadCompeleteActivity;
import com.rentelix.jwzt.activity.SwipeBackActivity;
import com.rentelix.jwzt.untils.FileSdcardUtils;
import com.rentelix.jwzt.untils.UserToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个栏目下载完成的节目：由我的下载打开，extras：parentId（栏目ID）、parentName（栏目名称）。
 * 点一期就播放它并打开播放界面，删除去掉这一期和它的文件。
 */
public class DownLoadCompeleteActivity extends SwipeBackActivity {

	private ListView lv;
	private TextView tv_total;
	private String parentId;
	private String parentName;
	/**
	 * Starts empty so the adapter can be set in onCreate before any data exists. initData swaps in
	 * a new list each time, and the adapter always reads this field, so replacing it is enough.
	 */
	private List<DownloadTask> mList = new ArrayList<DownloadTask>();
	private CompeleteAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_compelete_layout);
		// With no parentId the manager returns an empty list, so the screen just shows zero
		// episodes.
		parentId = getIntent().getStringExtra("parentId");
		parentName = getIntent().getStringExtra("parentName");
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		tv_name.setText(parentName);
		tv_total = (TextView) findViewById(R.id.total);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (ListView) findViewById(R.id.lv);
		adapter = new CompeleteAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(position);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here also picks up episodes that finished or were deleted while another screen
		// was open.
		initData();
	}

	private void initData() {
		mList = DownloadTaskManager.getInstance(this).getParentIdDinishDownloadTask(parentId);
		// Three finished episodes give "共3期".
		tv_total.setText("共" + mList.size() + "期");
		adapter.notifyDataSetChanged();
	}

	/**
	 * 播放第position期，打开播放界面
	 */
	private void play(int position) {
		DownloadTask task = mList.get(position);
		// startPlay receives the whole list and the tapped index before the player screen is
		// opened below.
		RadioPlayDownLoadCompeleteActivity.startPlay(this, mList, position);

		Intent intent = new Intent(this, RadioPlayDownLoadCompeleteActivity.class);
		intent.putExtra("bean", position);
		intent.putExtra("lanmutitle", parentName);
		intent.putExtra("img", task.getThumbnail());
		intent.putExtra("parentId", parentId);
		intent.putExtra("zhuchiren", task.getActor());
		// The cast holds because the manager hands back an ArrayList of Serializable DownloadTask
		// objects.
		intent.putExtra("listData", (Serializable) mList);
		startActivity(intent);
	}

	private void delete(final DownloadTask task) {
		new AlertDialog.Builder(this).setTitle("删除" + task.getTitle() + "?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The manager removes the row and the file. initData then fetches again,
						// so the list and the count update together.
						DownloadTaskManager.getInstance(DownLoadCompeleteActivity.this).deleteDownloadTask(task);
						UserToast.toSetToast(DownLoadCompeleteActivity.this, "已删除");
						initData();
					}
				}).setNegativeButton("取消", null).show();
	}

	class CompeleteAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(DownLoadCompeleteActivity.this, R.layout.download_compelete_item, null);
			}
			final DownloadTask task = mList.get(position);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_size = (TextView) convertView.findViewById(R.id.tv_size);
			TextView tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			tv_title.setText(task.getTitle());
			tv_size.setText(FileSdcardUtils.FormetFileSize(task.getFileSize()));
			// Set on every bind because rows are recycled: a reused row must delete the task it
			// now shows, not the one it showed before.
			tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delete(task);
				}
			});
			return convertView;
		}
	}
}
