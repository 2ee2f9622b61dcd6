/*
 * Background upload queue: a thread started in onCreate polls the shared static allTask list every
 * second, uploads its first task, then removes it. doTask picks the task's existing file or builds
 * one with FileUtil.packageFile, asks the server where to resume, streams the rest in a chunked
 * POST, and on a successful reply sends a third request carrying the file's MD5. Progress and
 * outcome go out as Message objects through handler, which forwards each type to
 * ConfigsUp.mCallbackInterface when one is set. The static isrun flag governs every polling
 * thread: onCreate and onStart set it, onDestroy clears it.
 */
package com.rentelix.jwzt.upload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 *  图片上传服务
 * */
@SuppressLint("NewApi")
public class MainService extends Service implements Runnable {
	public static ArrayList<Activity> allActivity = new ArrayList<Activity>();
	/**
	 * Static, so clearing it in onDestroy also ends loops started by startThread; each loop checks
	 * it once per pass.
	 */
	public static boolean isrun = true;
	//记录该计数的所有任务
	public  static List<TaskInfo> allTask = new ArrayList<TaskInfo>();
	/**
	 * Passed unchanged into the third request URL.
	 */
	public static String  infoType="1";


	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		isrun = true;
		//启动线程，对上传任务开始上传
		Thread thread = new Thread(this);
		thread.start();
	}
	public  static void startThread(){
		// Runs the same polling loop on a new, separate service instance that has its own handler.
		Thread thread = new Thread(new MainService());
		thread.start();

	}


	@Override
	public void onDestroy() {
		isrun = false;
		super.onDestroy();
	}


	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Only logs disk and network use on the thread calling onStart; the upload thread keeps
		// its own policy.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build());
		isrun = true;
	}
	@Override
	public void run() {
		TaskInfo taskIn = null;
		try {
			TaskInfo task = null;
			System.out.println("#=============== 线程开始 ================#");
			while (isrun) {
				// The lock is held for the whole doTask call, so other code synchronizing on
				// allTask waits until that upload ends.
				synchronized (allTask) {
					if (allTask.size()>0){
						task = allTask.get(0);
						taskIn = task;
						try {
							// An exception thrown out of doTask drops the task from the queue and
							// reports ERROR_CONNECTION with it, so the task is not retried on the
							// next pass.
							doTask(task.getTask_filePath(),task.getTask_filePathList(),task.getFileName(),task,infoType);
						} catch (Exception e) {
							allTask.remove(task);
							Message msgs = handler.obtainMessage();
							msgs.what = ConfigsUp.ERROR_CONNECTION;
							msgs.obj = task;
							if (handler != null) {
								handler.sendMessage(msgs);
							}
						}
					}
				}
				try {
					// Polls once a second; an interrupt is ignored and the loop continues while
					// isrun holds.
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			// Reached only by errors outside the per-task catch; the loop then ends and taskIn,
			// the last task taken or null, is reported.
			Message msgs = handler.obtainMessage();
			msgs.what = ConfigsUp.ERROR_CONNECTION;
			msgs.obj = taskIn;
			if (handler != null) {
				handler.sendMessage(msgs);
			}
		}
	}
	/**
	 *  String filePath=zipPath(文件夹路径)
	 *  fileName(压缩的名称)
	 *  task(任务)
	 * */
	public void doTask(String path,ArrayList<String> filePathList,String fileName,TaskInfo task,String infoType) throws Exception {
		File file = null;
		if (task != null) {
			String dinput =task.getTask_path();// 文件地址
			// A stored path that points to an existing file is reused as is; otherwise the file is
			// built from path, filePathList and fileName.
			if(dinput!=null&&dinput!=""){
				File filed =new File(dinput);
				if(filed.exists()){
						file=filed;
				}else{
					file = FileUtil.packageFile(path,filePathList,fileName);// 将文件夹压缩成zip并返回路径
				}

			}else{
				file = FileUtil.packageFile(path,filePathList,fileName);// 将文件夹压缩成zip并返回路径

			}
			// If the built file is missing, the stored task path is tried before falling through
			// to NO_FILE.
			if(!file.exists()){
				file = new File(task.getTask_path());
			}
			if (file.exists()) {

				// Path, name and length are updated to the actual file before CREATE_OVER is sent,
				// so listeners see the final values.
				task.setTask_path(file.getAbsolutePath());// 上传路径
				fileName=FileUtil.getFileName(file.getAbsolutePath());
				task.setFileName(fileName);// 上传文件名
				task.setTask_length(file.length() + "");// 设置文件长度
				// 执行打包压缩任务成功
				Message fileOver = handler.obtainMessage();
				fileOver.what = ConfigsUp.CREATE_OVER;
				fileOver.obj = task;
				if (handler != null) {
					handler.sendMessage(fileOver);
				}
				String actionUrl = String.format(ConfigsUp.firstUploadUrl,task.getUUID(), task.getFileName());
				System.out.println("###################################第一次请求地址"+actionUrl);

				// The first request reports the resume offset; a null reply removes the task
				// without sending any message.
				ServerMsgInfo smInfo= SendRequestManager.firstUpRequest(actionUrl);
				if(smInfo == null){
					allTask.remove(task);
					return;
				}
				HttpURLConnection con = null;
				OutputStream ds = null;
				RandomAccessFile fStream = null;
				try {
					// Only a status containing 100 goes on to upload; any other reply skips it and
					// the task is removed at the end.
					if(smInfo.getSuccess().contains("100")){
						int backPoints = Integer.parseInt(smInfo.getBreakpoints());
						String secondactionUrl = String.format(ConfigsUp.SecondUploadUrl,task.getUUID(), task.getFileName(),smInfo.getBreakpoints());
						System.out.println("###################################第二次请求地址"+secondactionUrl);
						//读取文件并上传
						con = (HttpURLConnection) new URL( 	secondactionUrl).openConnection();
						con.setDoInput(true);
						con.setDoOutput(true);
						con.setRequestProperty("Content-Type", "text/xml");
						con.setUseCaches(true);
						con.setRequestMethod("POST");
						con.setUseCaches(false);
						con.setInstanceFollowRedirects(true);
						// Chunked mode streams the body in 128 KiB chunks instead of buffering the
						// whole file to learn its length.
						con.setChunkedStreamingMode(128 * 1024);
						con.connect();
						ds = con.getOutputStream();
						// Reading starts at the breakpoint, so only the part the server lacks is
						// sent.
						fStream = new RandomAccessFile(file, "rw");
						fStream.seek(backPoints);
						int bufferSize = 1024 * 1024;
						byte[] buffer = new byte[bufferSize];
						int length = 0;
						int downloadSize = backPoints;
						// Each pass sends up to 1 MiB and posts two progress messages; removing
						// the task from allTask ends the loop, a task status of 1 stops it and
						// marks it with setTaskstop(1), and end of file ends it normally. Example:
						// a 3,145,728-byte file with breakpoint 1,048,576 sends two full buffers
						// and downloadSize reaches 3,145,728.
						while (allTask.indexOf(task) > -1) {
							if ((length = fStream.read(buffer)) != -1) {
								if (task.getTaskStatus() != 1) {
									ds.write(buffer, 0, length);
									ds.flush();
									downloadSize += length;
									task.setLength(downloadSize);
									Message msg = handler.obtainMessage();
									msg.what = ConfigsUp.UI_REFRESH_STATUS;
									msg.obj = task;
									if (handler != null) {
										handler.sendMessage(msg);
									}
									Message msg5 = handler.obtainMessage();
									msg5.what = ConfigsUp.FILE_UP_SIZE;
									msg5.obj = task;
									if (handler != null) {
										handler.sendMessage(msg5);
									}
								} else {
									task.setTaskstop(1);
									break;
								}
							} else {
								break;

							}

						}
						// The reply is read only when offset plus bytes sent reaches the recorded
						// length, so a stopped or cut-short upload ends without completion
						// messages.
						if (downloadSize >= new Long(task.getTask_length())) {
							System.out.println("##############################上传完成2");
							byte[] date=readStreams(con.getInputStream());
							System.out.println("##############################第二次请求返回的结果"+new String(date));
							UploadedInfo uploadedInfo=	ParseJsonUtils.getUploadedInfo(new String(date));
							if(uploadedInfo!=null){
								// A status that became non-zero during the upload is reset with
								// setTaskstop(0) and the final request is skipped; only status 0
								// goes on.
								if(uploadedInfo.getMessage().contains("成功")){
									//成功继续下一步！
									if (task.getTaskStatus() != 0) {
										//停止上传
										task.setTaskstop(0);
									}else{
										System.out.println("##############################第三次请求开始");
										File filepath = new File(task.getTask_path());
										String MD5="";
										try {
											System.out.println("##############################第三次MD5"+file.getAbsolutePath());
											 // If hashing fails, the empty MD5 goes into the third
											 // URL.
											 MD5=FileMd5Utils.getFileMD5(filepath);

										} catch (IOException e) {
											e.printStackTrace();
										}
										// The final request carries UUID, name, byte length, MD5
										// and infoType; FILE_UP_OVER is sent only if its status
										// contains 100.
										String thirdactionUrl = String.format(ConfigsUp.ThirdUploadUrl,task.getUUID(), task.getFileName(), file.length(),MD5,infoType);
										System.out.println("###################################第三次请求地址"+thirdactionUrl);

										String thirdResult = SendRequestManager.thirdUploadRequest(thirdactionUrl);
										System.out.println("##############################第三次请求返回的结果"+thirdResult);

										ServerMsgInfo  serverMsgInfo=ParseJsonUtils.getThirdInfo(thirdResult);

										if(serverMsgInfo.getSuccess().contains("100")){
											Message overMsg = handler.obtainMessage();
											overMsg.what = ConfigsUp.FILE_UP_OVER;
											overMsg.obj = task;
											if (handler != null) {
												handler.sendMessage(overMsg);
											}
										}

									}

								}

							}

						}

					}

				}catch(Exception e){
					// Upload errors are reported here as ERROR_CONNECTION and not rethrown, so run
					// sees a normal return and the task is removed below.
					e.printStackTrace();
					Message msgs = handler.obtainMessage();
					msgs.what = ConfigsUp.ERROR_CONNECTION;
					msgs.obj = task;
					if (handler != null) {
						handler.sendMessage(msgs);
					}
				} finally {
					// Each close is guarded separately, so a failure closing the output stream
					// still lets the file and connection close.
					try {
						if (ds != null) {
							ds.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (fStream != null) {
							fStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (con != null) {
						con.disconnect();
					}
				}
			} else {
				Message msgs = handler.obtainMessage();
				msgs.what = ConfigsUp.NO_FILE;
				msgs.obj = "";
				if (handler != null) {
					handler.sendMessage(msgs);
				}
			}
		} else {
			Message msgs = handler.obtainMessage();
			msgs.what = ConfigsUp.NO_FILE;
			msgs.obj = "";
			if (handler != null) {
				handler.sendMessage(msgs);
			}
		}
		// Reached after success, stop, rejection or a caught upload error alike, so the task
		// leaves the queue in each of these cases.
		allTask.remove(task);
	}
	//处理所得的inputStream流，转变成字节数组
	public static byte[] readStreams(InputStream is){
		// Reads to end of stream in 1 KiB pieces and closes it; an IOException is printed and the
		// bytes read so far are returned.
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			while((len = is.read(buffer)) != -1){
				bos.write(buffer, 0, len);
			}
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}
	//处理消息的handler
	public  Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case ConfigsUp.CREATE_OVER:

					if ( ConfigsUp.mCallbackInterface != null) {
						//文件准备上传
						ConfigsUp.mCallbackInterface.refresh(ConfigsUp.CREATE_OVER, msg.obj);
					}
					break;
				case ConfigsUp.UI_REFRESH_STATUS:
					//文件在上传
					if ( ConfigsUp.mCallbackInterface != null) {
						ConfigsUp.mCallbackInterface.refresh(ConfigsUp.UI_REFRESH_STATUS, msg.obj);
					}
					break;
				case ConfigsUp.ERROR_CONNECTION:
					//文件发生异常
					if ( ConfigsUp.mCallbackInterface != null) {
						ConfigsUp.mCallbackInterface.refresh(ConfigsUp.ERROR_CONNECTION, msg.obj);
					}
					break;
				case ConfigsUp.NO_FILE:
					//传递数据为空
					if ( ConfigsUp.mCallbackInterface != null) {
						ConfigsUp.mCallbackInterface.refresh(ConfigsUp.NO_FILE, msg.obj);
					}
					break;
				case ConfigsUp.FILE_UP_OVER:
					//文件上传完成
					if ( ConfigsUp.mCallbackInterface != null) {
						ConfigsUp.mCallbackInterface.refresh(ConfigsUp.FILE_UP_OVER, msg.obj);
					}
					break;
				case ConfigsUp.FILE_UP_SIZE:
					//提交最新的上传进度
					if ( ConfigsUp.mCallbackInterface != null) {
						ConfigsUp.mCallbackInterface.refresh(ConfigsUp.FILE_UP_SIZE, msg.obj);
					}
					break;
				default:
					break;
			}
		}
	};
	// 退出app
	public static void exitApp() {
	}

}
