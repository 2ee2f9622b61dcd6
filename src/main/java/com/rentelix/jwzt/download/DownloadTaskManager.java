package com.rentelix.jwzt.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 节目下载的管理（单例）：加入的任务在后台线程里一个个下载到任务的文件夹，记下每个任务的状态
 */
public class DownloadTaskManager {

	private static DownloadTaskManager instance;

	private Context mContext;
	private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();

	private DownloadTaskManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized DownloadTaskManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadTaskManager(context);
		}
		return instance;
	}

	/**
	 * 还没下载完的任务
	 */
	public synchronized List<DownloadTask> getDownloadingTask() {
		List<DownloadTask> list = new ArrayList<DownloadTask>();
		for (DownloadTask task : tasks) {
			if (task.getDownloadState() != DownloadState.FINISHED) {
				list.add(task);
			}
		}
		return list;
	}

	/**
	 * 这个地址是否已经加入过下载
	 */
	public synchronized boolean isExist(String url) {
		for (DownloadTask task : tasks) {
			if (task.getUrl().equals(url)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 这个地址是否已经下载完成（文件还在）
	 */
	public synchronized boolean isDownLoaadCompelete(String url) {
		for (DownloadTask task : tasks) {
			if (task.getUrl().equals(url) && task.getDownloadState() == DownloadState.FINISHED
					&& getFile(task).exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 加入下载并开始
	 */
	public void startDownload(final DownloadTask task) {
		synchronized (this) {
			tasks.add(task);
		}
		new Thread() {
			@Override
			public void run() {
				download(task);
			}
		}.start();
	}

	private void download(DownloadTask task) {
		task.setDownloadState(DownloadState.DOWNLOADING);
		try {
			File file = getFile(task);
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			task.setDownloadState(DownloadState.FINISHED);
		} catch (Exception e) {
			e.printStackTrace();
			task.setDownloadState(DownloadState.FAILED);
		}
	}

	/**
	 * 任务的文件。"data/data/包名/..."这样的相对路径是应用自己的数据文件夹下
	 */
	private File getFile(DownloadTask task) {
		String path = task.getFilePath();
		String dataPath = "data/data/" + mContext.getPackageName();
		if (path.startsWith(dataPath)) {
			path = mContext.getApplicationInfo().dataDir + path.substring(dataPath.length());
		}
		return new File(path, task.getFileName());
	}
}
