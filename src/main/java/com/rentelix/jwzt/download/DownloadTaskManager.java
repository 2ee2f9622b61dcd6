/*
 * Keeps every download task in one process-wide list, mirrored row by row in a SQLite table keyed
 * by url, and runs downloads one at a time on a single background thread. Public calls change a
 * task's state under the manager's lock and save it. The download thread checks that state between
 * chunks, so pausing or deleting a task stops a running download within one buffer. The first
 * getInstance loads the saved tasks and queues again those that were waiting or downloading when
 * the app last stopped. Each call returns a new list, but it holds the same task objects, so
 * screens see progress live.
 */
package com.rentelix.jwzt.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentelix.jwzt.bean.DownLoadParentBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 节目下载的管理（单例）：加入的任务排队，在后台线程里一个个下载到任务的文件夹。
 * 每个任务和它的状态都记在数据库里，应用重新启动后还在；上次没下完的任务重新排队下载。
 */
public class DownloadTaskManager {

	private static DownloadTaskManager instance;

	private Context mContext;
	private DownloadDBHelper dbHelper;
	private final List<DownloadTask> tasks = new ArrayList<DownloadTask>();
	/** 一次只下载一个，其余的在队列里等待 */
	private final ExecutorService queue = Executors.newSingleThreadExecutor();

	private DownloadTaskManager(Context context) {
		// The application context is kept so the lifelong singleton holds no activity.
		mContext = context.getApplicationContext();
		dbHelper = new DownloadDBHelper(mContext);
		// Loading in the constructor means leftover tasks start downloading as soon as any screen
		// first asks for the manager.
		loadTasks();
	}

	/**
	 * Locked so two first callers cannot build two managers.
	 */
	public static synchronized DownloadTaskManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadTaskManager(context);
		}
		return instance;
	}

	/**
	 * 还没下载完的任务（等待、下载中、暂停、失败）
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
	 * 下载完成的任务
	 */
	public synchronized List<DownloadTask> getFinishedDownloadTask() {
		List<DownloadTask> list = new ArrayList<DownloadTask>();
		for (DownloadTask task : tasks) {
			if (task.getDownloadState() == DownloadState.FINISHED) {
				list.add(task);
			}
		}
		return list;
	}

	/**
	 * 某个栏目下载完成的任务
	 */
	public synchronized List<DownloadTask> getParentIdDinishDownloadTask(String parentId) {
		List<DownloadTask> list = new ArrayList<DownloadTask>();
		for (DownloadTask task : getFinishedDownloadTask()) {
			// A null parentId matches nothing, and tasks with no parentId never match.
			if (parentId != null && parentId.equals(task.getParentId())) {
				list.add(task);
			}
		}
		return list;
	}

	/**
	 * 下载完成的任务所属的栏目，每个任务一条（同一栏目会重复，由页面去重）
	 */
	public synchronized List<DownLoadParentBean> getDownLoadParentId() {
		List<DownLoadParentBean> list = new ArrayList<DownLoadParentBean>();
		for (DownloadTask task : getFinishedDownloadTask()) {
			DownLoadParentBean bean = new DownLoadParentBean();
			bean.setParentId(task.getParentId());
			bean.setName(task.getParentName());
			list.add(bean);
		}
		return list;
	}

	/**
	 * 这个地址是否已经加入过下载
	 */
	public synchronized boolean isExist(String url) {
		// True in any state, including paused or failed.
		return findTask(url) != null;
	}

	/**
	 * 这个地址是否已经下载完成（文件还在）
	 */
	public synchronized boolean isDownLoaadCompelete(String url) {
		DownloadTask task = findTask(url);
		// Also checks the disk, so a finished task whose file has gone reports false.
		return task != null && task.getDownloadState() == DownloadState.FINISHED && getFile(task).exists();
	}

	/**
	 * 加入下载队列
	 */
	public synchronized void startDownload(DownloadTask task) {
		// No duplicate check here: a second task with the same url joins the list, while
		// saveTask's update-by-url keeps one database row for both.
		tasks.add(task);
		// The state must be INITIALIZE before enqueue, or download would skip the task. Saving
		// first puts the row on disk before the work starts.
		task.setDownloadState(DownloadState.INITIALIZE);
		saveTask(task);
		enqueue(task);
	}

	/**
	 * 暂停：等待中的不再下载，正在下载的停下
	 */
	public synchronized void pauseDownload(DownloadTask task) {
		if (task.getDownloadState() == DownloadState.INITIALIZE
				|| task.getDownloadState() == DownloadState.DOWNLOADING) {
			// A running download sees the change at its next chunk, deletes its partial file and
			// leaves this PAUSE in place. Continuing later starts the file over from byte 0.
			task.setDownloadState(DownloadState.PAUSE);
			saveTask(task);
		}
	}

	/**
	 * 继续：暂停或失败的任务重新排队
	 */
	public synchronized void continueDownload(DownloadTask task) {
		if (task.getDownloadState() == DownloadState.PAUSE
				|| task.getDownloadState() == DownloadState.FAILED) {
			task.setDownloadState(DownloadState.INITIALIZE);
			saveTask(task);
			// A task paused while still waiting and then continued ends up with two queue entries.
			// The first sets DOWNLOADING, so the second finds the task no longer INITIALIZE and
			// returns.
			enqueue(task);
		}
	}

	/**
	 * 删除任务和它下载的文件
	 */
	public synchronized void deleteDownloadTask(DownloadTask task) {
		// Leaving the list first makes the running download stop at its next chunk. setState then
		// skips the task, so it is not saved back into the table.
		tasks.remove(task);
		dbHelper.getWritableDatabase().delete(DownloadDBHelper.TABLE, "url=?", new String[] { task.getUrl() });
		getFile(task).delete();
	}

	/**
	 * 任务的文件。"data/data/包名/..."这样的路径是应用自己的数据文件夹下
	 */
	public File getFile(DownloadTask task) {
		String path = task.getFilePath();
		String dataPath = "data/data/" + mContext.getPackageName();
		if (path.startsWith(dataPath)) {
			// For example, "data/data/<package>/files/audio" becomes dataDir + "/files/audio". Any
			// other path, including one starting with a slash, is used as given.
			path = mContext.getApplicationInfo().dataDir + path.substring(dataPath.length());
		}
		return new File(path, task.getFileName());
	}

	private DownloadTask findTask(String url) {
		for (DownloadTask task : tasks) {
			// Returns the first task with this url.
			if (task.getUrl().equals(url)) {
				return task;
			}
		}
		return null;
	}

	private void enqueue(final DownloadTask task) {
		queue.execute(new Runnable() {
			@Override
			public void run() {
				download(task);
			}
		});
	}

	/**
	 * 任务还在、还是要下载的状态
	 */
	private synchronized boolean isWanted(DownloadTask task, DownloadState state) {
		// contains compares by identity, since DownloadTask does not override equals.
		return tasks.contains(task) && task.getDownloadState() == state;
	}

	private synchronized void setState(DownloadTask task, DownloadState state) {
		if (tasks.contains(task)) {
			task.setDownloadState(state);
			saveTask(task);
		}
	}

	/**
	 * Not synchronized, so the lock is held only during the short isWanted and setState calls, and
	 * other calls are not blocked during network I/O.
	 */
	private void download(DownloadTask task) {
		// Skips stale queue entries: the task was paused or deleted after it was queued, or an
		// earlier entry already ran it.
		if (!isWanted(task, DownloadState.INITIALIZE)) {
			return;
		}
		setState(task, DownloadState.DOWNLOADING);
		File file = getFile(task);
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			InputStream in = null;
			OutputStream out = null;
			boolean stopped = false;
			try {
				in = conn.getInputStream();
				// getContentLength is -1 when the server sends no length; that becomes 0, meaning
				// unknown.
				task.setFileSize(conn.getContentLength() > 0 ? conn.getContentLength() : 0);
				task.setDownloadSize(0);
				out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					// Checked before each write, so a pause or delete takes effect within one
					// 8192-byte chunk.
					if (!isWanted(task, DownloadState.DOWNLOADING)) {
						stopped = true;
						break;
					}
					out.write(buf, 0, n);
					// Progress lives only in memory during the loop; the database gets the sizes
					// when a state is next saved.
					task.setDownloadSize(task.getDownloadSize() + n);
				}
			} finally {
				try {
					if (out != null) {
						out.close();
					}
					if (in != null) {
						in.close();
					}
				} finally {
					// The inner finally makes disconnect run even when a close throws.
					conn.disconnect();
				}
			}
			// Returning without setState leaves the PAUSE set by pauseDownload, or the task's
			// removal, as it is.
			if (stopped) {
				// 暂停或删除了：没下完的文件不要
				file.delete();
				return;
			}
			if (task.getFileSize() == 0) {
				// With no length header, the total becomes the bytes received, for example
				// 3,145,728.
				task.setFileSize(task.getDownloadSize());
			}
			setState(task, DownloadState.FINISHED);
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			setState(task, DownloadState.FAILED);
		}
	}

	/**
	 * 读出记下的任务；上次下载中或等待的重新排队
	 */
	private synchronized void loadTasks() {
		// Ordered by _id, so the list keeps the order in which tasks were first saved.
		Cursor c = dbHelper.getReadableDatabase().query(DownloadDBHelper.TABLE, null, null, null, null, null, "_id");
		while (c.moveToNext()) {
			DownloadTask task = new DownloadTask(c.getString(c.getColumnIndex("url")),
					c.getString(c.getColumnIndex("filePath")), c.getString(c.getColumnIndex("fileName")),
					c.getString(c.getColumnIndex("title")), c.getString(c.getColumnIndex("thumbnail")));
			task.setParentId(c.getString(c.getColumnIndex("parentId")));
			task.setParentName(c.getString(c.getColumnIndex("parentName")));
			task.setPutTime(c.getString(c.getColumnIndex("putTime")));
			task.setUpdateTime(c.getString(c.getColumnIndex("updateTime")));
			task.setFileId(c.getString(c.getColumnIndex("fileId")));
			task.setPlayUrl(c.getString(c.getColumnIndex("playUrl")));
			task.setActor(c.getString(c.getColumnIndex("actor")));
			task.setShareurl(c.getString(c.getColumnIndex("shareurl")));
			task.setFileSize(c.getLong(c.getColumnIndex("fileSize")));
			task.setDownloadSize(c.getLong(c.getColumnIndex("downloadSize")));
			// valueOf throws for a name that is not a DownloadState constant.
			task.setDownloadState(DownloadState.valueOf(c.getString(c.getColumnIndex("state"))));
			tasks.add(task);
		}
		c.close();
		for (DownloadTask task : tasks) {
			if (task.getDownloadState() == DownloadState.INITIALIZE
					|| task.getDownloadState() == DownloadState.DOWNLOADING) {
				// Reset in memory only; download saves DOWNLOADING when it starts. The queue
				// thread cannot get past isWanted until this synchronized method returns.
				task.setDownloadState(DownloadState.INITIALIZE);
				enqueue(task);
			}
		}
	}

	private void saveTask(DownloadTask task) {
		ContentValues values = new ContentValues();
		values.put("url", task.getUrl());
		values.put("filePath", task.getFilePath());
		values.put("fileName", task.getFileName());
		values.put("title", task.getTitle());
		values.put("thumbnail", task.getThumbnail());
		values.put("parentId", task.getParentId());
		values.put("parentName", task.getParentName());
		values.put("putTime", task.getPutTime());
		values.put("updateTime", task.getUpdateTime());
		values.put("fileId", task.getFileId());
		values.put("playUrl", task.getPlayUrl());
		values.put("actor", task.getActor());
		values.put("shareurl", task.getShareurl());
		values.put("fileSize", task.getFileSize());
		values.put("downloadSize", task.getDownloadSize());
		values.put("state", task.getDownloadState().name());
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// update matches at most one row because url is UNIQUE. Only when no row matched is a new
		// one inserted.
		if (db.update(DownloadDBHelper.TABLE, values, "url=?", new String[] { task.getUrl() }) == 0) {
			db.insert(DownloadDBHelper.TABLE, null, values);
		}
	}

	/**
	 * 下载任务的数据库
	 */
	private static class DownloadDBHelper extends SQLiteOpenHelper {
		static final String TABLE = "downloadtask";

		DownloadDBHelper(Context context) {
			// Version 1 with an empty onUpgrade: raising the version leaves the old table
			// untouched.
			super(context, "download.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT UNIQUE, "
					+ "filePath TEXT, fileName TEXT, title TEXT, thumbnail TEXT, parentId TEXT, parentName TEXT, "
					+ "putTime TEXT, updateTime TEXT, fileId TEXT, playUrl TEXT, actor TEXT, shareurl TEXT, "
					+ "fileSize INTEGER, downloadSize INTEGER, state TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
