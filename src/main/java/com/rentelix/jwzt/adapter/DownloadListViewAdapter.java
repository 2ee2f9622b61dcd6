/*
 * List adapter for downloads grouped by parent. Each row shows the group name, a count of that
 * parent's finished tasks taken from DownloadTaskManager, and a delete button. Delete asks for
 * confirmation, then removes every finished task of that parent, shows a toast and notifies the
 * owner through DownLoadDeleteInterface. The adapter never changes mList itself.
 */
package com.rentelix.jwzt.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.bean.DownLoadParentBean;
import com.rentelix.jwzt.download.DownloadTask;
import com.rentelix.jwzt.download.DownloadTaskManager;
import com.rentelix.jwzt.request.interfaces.DownLoadDeleteInterface;
import com.rentelix.jwzt.untils.UserToast;

import java.util.List;

/**
 * 我的下载：每个栏目一行（栏目名、下载完成的期数），删除按钮删掉这个栏目下载的全部节目
 */
public class DownloadListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<DownLoadParentBean> mList;
	/**
	 * This is called after a group's tasks are deleted. The adapter keeps its list unchanged, so
	 * the owner must reload the rows.
	 */
	private DownLoadDeleteInterface mDownLoadDeleteInterface;

	public DownloadListViewAdapter(Context context, List<DownLoadParentBean> list,
			DownLoadDeleteInterface downLoadDeleteInterface) {
		mContext = context;
		mList = list;
		mDownLoadDeleteInterface = downLoadDeleteInterface;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mList == null ? 0 : mList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated with no parent, so the inflater does not apply the layout params
			// of the XML root.
			convertView = View.inflate(mContext, R.layout.download_list_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final DownLoadParentBean bean = mList.get(position);
		holder.tv_name.setText(bean.getName());
		// The count is queried from the manager on every bind, not stored in the bean. For
		// example, three finished tasks for this parent show as 共3期.
		holder.tv_count.setText("共" + DownloadTaskManager.getInstance(mContext)
				.getParentIdDinishDownloadTask(bean.getParentId()).size() + "期");
		// A new listener is set on every bind so that a recycled row deletes the group it
		// currently shows, which is captured in the final bean.
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext).setTitle("删除" + bean.getName() + "下载的全部节目?")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								DownloadTaskManager manager = DownloadTaskManager.getInstance(mContext);
								// Only the finished tasks returned for this parent id are deleted,
								// one call per task.
								for (DownloadTask task : manager.getParentIdDinishDownloadTask(bean.getParentId())) {
									manager.deleteDownloadTask(task);
								}
								UserToast.toSetToast(mContext, "已删除");
								// The owner is notified only after every deletion and the toast.
								mDownLoadDeleteInterface.setDownLoadDelete();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_count;
		TextView tv_delete;
	}
}
