/*
 * Drives the screen that starts an upload and manages upload tasks. When started with the tag
 * "NewScriptSend", onCreate takes the manuscript bean from the intent, builds a manuscript XML
 * describing its files and hands the files plus that XML to UploadUtils. Task lists and progress
 * come back through the UploadInfoInterface callbacks; allTaskList posts to the handler so the
 * adapter is rebuilt on the main thread. The field list is the one collection that the adapter,
 * the click handlers and the callbacks all read and change. Tap and long-press handlers pause,
 * resume, retry or delete tasks, and keep MainService.allTask and stored preferences in step with
 * the list.
 */
package com.rentelix.jwzt.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.rentelix.jwzt.R;
import com.rentelix.jwzt.app.Configs;
import com.rentelix.jwzt.app.FMApplication;
import com.rentelix.jwzt.emoji.FileUtils;
import com.rentelix.jwzt.untils.UserToast;
import com.rentelix.jwzt.upload.old.LEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件上传管理
 * 
 */

public class FileUpManageActivity extends Activity implements UploadInfoInterface{
	public static final int CREATE_OVER = 0;
	public static final int UI_REFRESH_STATUS = 1;
	public static final int ERROR_CONNECTION = 2;
	public static final int NO_FILE = 3;
	public static final int FILE_UP_OVER = 4;
	public static final int FILE_UP_SIZE = 5;
	
	private FMApplication apps;
	private ImageButton back;
	
	private ImageButton editer;
	private ImageButton manager;
	public FileUpAdapter adapter;
	
	private ListView listView;
	/**
	 * Backing list for the adapter; callbacks and click handlers change it and then call
	 * notifyDataSetChanged.
	 */
	private List<TaskInfo> list = new ArrayList<TaskInfo>();
	
	private UploadUtils mUploadUtils;
	private RSSBean xmlMsgBean;
	private ArrayList<String> mListPath;
	// 封装上传的文件用
	ArrayList<String> listpath = new ArrayList<String>();
	private String serverAddress;
	private List<ListTitleBean> mtitleBeans;
	private List<ListTitleBean> mtitleBeans_4;
	SharedPreferences MyPreferences;
	private String tag;
	
	
	/**
	 * requestWindowFeature must run before setContentView, or the platform throws. The ConfigsUp
	 * templates are set before UploadUtils exists or any upload starts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileup);
		
		apps = (FMApplication) this.getApplication();
		
		// 上传管理通用地址设置
		ConfigsUp.firstUploadUrl = Configs.Upload_Url + "bvCaster_converge/phone/media/upload.jspx?requestType=getFileSize&uuid=%s&fileName=%s";
		ConfigsUp.SecondUploadUrl =Configs.Upload_Url +  "bvCaster_converge/phone/media/upload.jspx?requestType=uploadFile&uuid=%s&fileName=%s&beginPosition=%s";
		ConfigsUp.ThirdUploadUrl = Configs.Upload_Url + "bvCaster_converge/phone/media/upload.jspx?requestType=finishNotify&uuid=%s&fileName=%s&fileTotalSize=%s&fileMD5=%s&infoType=%s";
		
		// Both lists start empty, so newsbiderListener can call size() and add() without a null
		// check.
		mtitleBeans=new ArrayList<ListTitleBean>();
		mtitleBeans_4=new ArrayList<ListTitleBean>();
		mUploadUtils =new UploadUtils(this, FileUpManageActivity.this);
		findView();
		// 获取标识
		tag = getIntent().getStringExtra("tag");
		// Any other tag, or none, only shows the list, which fills once allTaskList is called
		// back.
		if ("NewScriptSend".equals(tag)) { // 新建稿件上传
			// 取得编辑页发送过来的包含稿件信息的 bean
			Intent intent = this.getIntent();
			xmlMsgBean = (RSSBean) intent.getExtras().get("bean");
		
			// 文件的路径列表
			mListPath = xmlMsgBean.getList();
			System.out.println("dd");
			List<ManuscriptBean> listManuscript = new ArrayList<ManuscriptBean>();
			
			if (IsNonEmptyUtils.isList(mListPath)) {
				for (int i = 0; i < mListPath.size(); i++) {
					ManuscriptBean bean = new ManuscriptBean();
					String filepath = mListPath.get(i);
					if(filepath.startsWith("file:///")){
						filepath = filepath.replaceFirst("file://", "");
						listpath.add(filepath);
					}else{
						listpath.add(filepath);
					}
					
					String fileName = FileUtils.getFileName(filepath);
					bean.setName(fileName);
					bean.setPath(filepath);

					// 文件类型（1：视频部分，2：音频部分，3：图文部分）
					String type = "3";

					// 图片
					if (filepath.endsWith("jpg") || filepath.endsWith("png")) {
						// Worked case: "clip.mp4" becomes "1", "song.mp3" becomes "2", and "a.png"
						// or an unknown suffix becomes "3". Matching only checks the end of the
						// path and is case-sensitive.
						type = "3";
					} else if (filepath.endsWith("mp3")) { // 音频
						type = "2";
					} else if (filepath.endsWith("mp4")) { // 视频
						type = "1";
					} else {
						type = "3";
					}
					bean.setType(type);
					// 需要写入 xml 的文件列表
					listManuscript.add(bean);
				}
				// 生成 xml
				String filepath = FileUtils.assemblyXML(xmlMsgBean.getTitle(),
						apps.getLoginResultBean().getUserID(),
						"42", 116.316278, 40.043518,
						xmlMsgBean.getAddress(), xmlMsgBean.getContent(),
						listManuscript);

				System.out.println("" + filepath);
				listpath.add(filepath);
				// 上传
				mUploadUtils.UploadFile(Environment.getExternalStorageDirectory() + "/upload/", listpath, mListPath.get(0), "3");
			}else {//只有xml文件上传
				// 生成 xml
				String filepath = FileUtils.assemblyXML(xmlMsgBean.getTitle(),
						apps.getLoginResultBean().getUserID(),
						"42", 116.316278, 40.043518,
						xmlMsgBean.getAddress(), xmlMsgBean.getContent(),
						listManuscript);

				System.out.println("" + filepath);
				listpath.add(filepath);
				// 上传
				mUploadUtils.UploadFile(Environment.getExternalStorageDirectory() + "/upload/", listpath, "", "3");
			}
			
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Builds a new adapter over the same list instead of notifying the old one.
			case UI_REFRESH_STATUS:
				initView();
				break;
			case FILE_UP_OVER:// 上传完成
			break;
			}
		}
	};

	private void initView() {
		adapter = new FileUpAdapter(this, list);
		listView.setAdapter(adapter);
	}
	
	private void findView() {
		back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(backListener);
		
		editer = (ImageButton) findViewById(R.id.editer);
		editer.setOnClickListener(editerListener);
		
		manager = (ImageButton) findViewById(R.id.manager);
		// manager stays visible but ignores taps.
		manager.setClickable(false);
		
		listView = (ListView) findViewById(R.id.lv);
		// Starts with an empty list; allTaskList fills it later.
		adapter = new FileUpAdapter(this, list);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final int postion = position;
				TaskInfo taskInfos = list.get(postion);
				// Only statuses 1, 2 and 4 react; a tap on any other status does nothing.
				switch (taskInfos.getTask_statu()) {
				case 1:
					// 1 正在上传
					// 停止传文件
					taskInfos.setTask_statu(2);
					list.set(postion, taskInfos);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					// Each allTask entry with the same task name is marked, so duplicates by name
					// are all affected.
					for (int j = 0; j < MainService.allTask.size(); j++) {
						TaskInfo taskInList = MainService.allTask.get(j);
						if (taskInList.getTask_name().equals(taskInfos.getTask_name())) {
							taskInList.setTaskStatus(1);
						}
					}
					break;
				case 2:
					// 暂停等待状态
					if (taskInfos.getTaskstop() == 0) {
						taskInfos.setTask_statu(1);
						list.set(postion, taskInfos);
						adapter.setList(list);
						adapter.notifyDataSetChanged();
						// A task not found in MainService.allTask gets setTaskStatus(0), whereas
						// the pause path sets 1 on matching allTask entries.
						if ((MainService.allTask.indexOf(taskInfos)) <= -1) {
							taskInfos.setTaskStatus(0);
						}
					}
					break;
				case 4:
					// 重新上传
					taskInfos.setTask_statu(1);
					list.set(postion, taskInfos);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					if ((MainService.allTask.indexOf(taskInfos)) <= -1) {
						taskInfos.setTaskStatus(0);
					}
				}
			}
		});

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int pos, long id) {
				final int position = pos;
				new AlertDialog.Builder(FileUpManageActivity.this).setTitle("操作选项").setItems(
						new CharSequence[] { "删除", "取消" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Index 0 is "删除" (delete); index 1, "取消" (cancel), falls to
								// default and changes nothing.
								switch (which) {
								case 0:
									// 删除解压的文件与xml数据配置文件
									TaskInfo taskInfo = list.get(position);
									MainService.allTask.remove(taskInfo);

									String dataXmlPath = taskInfo.getDataXmlPath();
									File xmlFile = new File(dataXmlPath);
									// For example "/x/uploading/a.xml" also deletes
									// "/x/uploading/a-copy.xml" and "/x/caogao/a.xml".
									String copyFile = dataXmlPath.replace(
											".xml", "-copy.xml");
									// The copy and the caogao XML are deleted only when the main
									// XML still exists.
									if (xmlFile.exists()) {
										FileUtil.delFile1(dataXmlPath);
										FileUtil.delFile1(copyFile);
										FileUtil.delFile1(dataXmlPath.replace(
												"uploading", "caogao"));
									} else {
										System.out
												.println("%%%%%%%%%%%%  *任务对应的 稿件xml 不存在*  %%%%%%% %%%%%");
									}
									
									SharedPreferences preferences = getSharedPreferences("JWZT_UploadTasks", 0);
									// The per-task preferences name is stored under the task's
									// index key ("data1".."dataN").
									String uuidName = preferences.getString(taskInfo.getDataNum(), "");
									String data = preferences.getString("dataNum", "");
									
									// "dataNum" must already hold an integer. It is the highest
									// index key, not a count (blank keys are skipped on load), so
									// it stays as it is.
									int num = Integer.parseInt(data);
									Editor editor = preferences.edit();
									editor.remove(taskInfo.getDataNum());
									editor.remove("dataNum");
									editor.putString("dataNum", num+"");
									editor.commit();
									
									// Clears the per-task preferences file whose name was read
									// from the index key before that key was removed.
									SharedPreferences pferences = getSharedPreferences(uuidName, 0);
									Editor edit = pferences.edit();
									edit.clear();
									edit.commit();
									
									// list still holds the task here, so taskInfo stays usable for
									// the archive deletion below after the row is gone.
									list.remove(position);
									adapter.notifyDataSetChanged();

									// 删除Rar压缩包
									File file = new File(taskInfo.getTask_path());
									file.delete();

									System.out.println("删除 rar 包:" + file.exists());
									Toast.makeText(getApplicationContext(),
											"已删除", 0).show();
									break;
								default:
									break;
								}
							}
						}).show();
				return true;
			}
		});
	}
	
	/**
	 * Closes the screen and returns to the previous activity.
	 */
	private OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			FileUpManageActivity.this.finish();
		}
	};
	
	/**
	 * Opens the editor and closes this screen so it does not stay on the back stack.
	 */
	private OnClickListener editerListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(FileUpManageActivity.this,LEditActivity.class);
			startActivity(intent);
			FileUpManageActivity.this.finish();
		}
	};
	private OnClickListener newsbiderListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 解析本地缓存的栏目 xml
			String url = "http://phone.tv.example/nodeXml/11561.xml";
			String Dir = Environment.getExternalStorageDirectory()+ "/AnQing/XML1/";
			// The cache file name is the URL's hashCode plus ".xml", so the same URL always maps
			// to the same file.
			String FileName = url.hashCode() + ".xml";
			String Path = Dir+FileName;
			File strPath = new File(Path);
			 
			 Log.i("desc", Path);
			 Log.i("desc", Path);
			 Log.i("desc", Path);
			if (strPath.exists()) {
				FirstXmlParser mFirstXmlParser=new FirstXmlParser();
				 try {
					// If parsing throws, mtitleBeans keeps its earlier contents.
					mtitleBeans=mFirstXmlParser.parserXml(Path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mtitleBeans.size()!=0) {
					for(ListTitleBean titleBean:mtitleBeans){
						// getAttr() must hold an integer, or parseInt throws; each matching bean
						// needs at least one address for get(0).
						if (AppContacts.FIVEATTR==Integer.parseInt(titleBean.getAttr())) {
							System.out.println(titleBean.getName());
							System.out.println(titleBean.getAddress().get(0));
							mtitleBeans_4.add(titleBean);
						}
					}
				}
			}
			
			// The screen closes whether or not the cache file existed or any bean matched.
			FileUpManageActivity.this.finish();
		}
	};
	@Override
	protected void onDestroy() {
		// List.remove(Object) removes one occurrence per call and returns true while one is found,
		// so the loop removes every reference to this activity.
		while (MainService.allActivity.remove(this)) {
		}
		super.onDestroy();
	}
	@Override
	public void allTaskList(List<TaskInfo> list2) {
		// Appends to list without clearing it; tasks with status 3 are left out. No refresh is
		// posted for a null or empty list.
		if (IsNonEmptyUtils.isList(list2)) {
			for (int i = 0; i < list2.size(); i++) {
				System.out.println("===================>>"
						+ list2.get(i).getFileName());
				if (list2.get(i).getTask_statu() != 3) {
					list.add(list2.get(i));
				}
			}
			handler.sendEmptyMessage(UI_REFRESH_STATUS);
		}
	}
	@Override
	public void onComplete(TaskInfo overTask, List<TaskInfo> taskList) {
		
	}
	@Override
	public void onCreateTaskOver(TaskInfo task, List<TaskInfo> taskList) {
		
	}
	@Override
	public void onException(TaskInfo task, List<TaskInfo> taskList) {
		UserToast.toSetToast(this,"网络连接异常，请稍后再试...");
	}
	@Override
	public void onNoFile() {
		UserToast.toSetToast(this,"所要上传的文件不存在（路径更改 或者 已经删除）...");
	}
	@Override
	public void onUpdatePrograss(TaskInfo tinfo, List<TaskInfo> tasks) {
		// Does nothing until the adapter exists, which findView ensures during onCreate.
		System.out.println("=========================>>"+tinfo.getTask_length()+"===="+tinfo.getLength());
		
		if (adapter != null) {
		for (int i = 0; i < list.size(); i++) {
			TaskInfo infos1 = list.get(i);
			// The reported TaskInfo replaces the stored row by task name, so later taps act on the
			// object the uploader updates.
			if (tinfo.getTask_name().equals(infos1.getTask_name())) {
				infos1.setTask_statu(1);
				list.set(i, tinfo);
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}
		}
	}
}
