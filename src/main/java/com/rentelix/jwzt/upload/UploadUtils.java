/*
 * Keeps a persistent queue of upload tasks in SharedPreferences and passes upload events on to a
 * listener. The constructor registers this object as the callback in ConfigsUp and registers a
 * connectivity receiver, which unregierstBroadcastNewWork must later release. UploadFile records a
 * new task under a fresh UUID and then reloads every stored task into list, handing unfinished
 * ones to MainService to run. The upload side reports back through refresh, which writes paths,
 * progress and completion into the task's own file and forwards each event to UploadInfoInterface.
 */
package com.rentelix.jwzt.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UploadUtils implements UploadCallbackInterface {


    private Context mContext;
    private UploadInfoInterface mUploadInfoInterface;
    /**
     * Index file: dataNum holds the task count as text, and the keys data1 to dataN hold task
     * UUIDs, each naming that task's own preferences file.
     */
    private String PREFERENCES_NAME = "JWZT_UploadTasks";
    private SharedPreferences MyPreferences;
    private String mFilePath;
    private ArrayList<String> mFilePathList;
    /**
     * Rebuilt by getalltask; refresh changes entries in place, and the same instance is handed to
     * every listener call.
     */
    private List<TaskInfo> list = new ArrayList<TaskInfo>();

    private String mInfoType;
    private MyNetReceiver myNetReceiver;

    public UploadUtils(Context context, UploadInfoInterface uploadInfoInterface) {
        mContext = context;
        mUploadInfoInterface = uploadInfoInterface;
        // ConfigsUp.mCallbackInterface is one static slot, so a newer UploadUtils replaces an
        // older one as the receiver of refresh calls.
        ConfigsUp.mCallbackInterface = this; // 回调方法注册
        initBroadcastNetWork();
    }

    /**
     * 网络 广播接收
     */
    public void initBroadcastNetWork() {
        myNetReceiver = new MyNetReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Each constructor call registers a new receiver on this context, and only myNetReceiver
        // keeps a reference to it.
        mContext.registerReceiver(myNetReceiver, mFilter);
    }

    public void unregierstBroadcastNewWork() {
        if (myNetReceiver != null && mContext != null) {
            // Android throws IllegalArgumentException when unregistering a receiver that is not
            // registered, so this must run once per registration.
            mContext.unregisterReceiver(myNetReceiver);
        }
    }

    /**
     * 上传文件
     *
     * @param filePath     文件路径
     * @param filePathList 文件路径集合
     * @param imgPath      上传封面图片的路径
     * @param infotype     同步的的 分类 类型
     */
    public void UploadFile(String filePath, ArrayList<String> filePathList, String imgPath, String infotype) {
        // Stored before initData because addTasks reads mFilePathList and getalltask copies both
        // paths into every loaded task.
        mFilePath = filePath;
        mFilePathList = filePathList;
        mInfoType = infotype;
        // filePathList must be non-null and non-empty, since addTasks reads its last element.
        initData(filePath, filePathList, imgPath);
    }

    /**
     * 获取所有的任务列表
     *
     * @return
     */
    public List<TaskInfo> getAllTaskList() {
        // Reloading is not passive: getalltask hands each unfinished task to MainService again on
        // every call.
        getalltask();
        return list;
    }

    private void initData(String filePath, ArrayList<String> filePathList, String imgPath) {
        System.out.println("##############################开始添加任务");
        String UUID = FileUtil.getUUID();
        // The new task must be stored before the reload. It has no task_length yet ("") and
        // task_upsize "0", so getalltask counts it as unfinished and starts it.
        addTasks(mContext, UUID, imgPath);
        getalltask();

        if (mUploadInfoInterface != null) {
            mUploadInfoInterface.allTaskList(list);
        }
    }

    private void getalltask() {
        // The list is filled afresh from the stored tasks on every call.
        list.clear();
        MyPreferences = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String dn = MyPreferences.getString("dataNum", "");

        // With no index stored, nothing is loaded and the list stays empty.
        if (dn == null || "".equals(dn)) {
            return;
        }

        // A stored value that is not a whole number makes parseInt throw NumberFormatException.
        int num = Integer.parseInt(dn);
        System.out.println("sssssssNum:" + num);
        // Reads data1 through dataN inclusive; for example, dataNum "3" reads data1, data2 and
        // data3.
        for (int i = 1; i < num + 1; i++) {
            String uuidName = MyPreferences.getString("data" + i, "");
            System.out.println("ssssssuuidName:" + uuidName);
            if (uuidName == null || "".equals(uuidName)) {
                continue;
            }

            SharedPreferences preferences = mContext.getSharedPreferences(uuidName,
                    Context.MODE_PRIVATE);
            String task_name = preferences.getString("task_name", "");
            String task_path = preferences.getString("task_path", "");
            String task_length = preferences.getString("task_length", "");
            String task_upsize = preferences.getString("task_upsize", "");
            boolean task_isok = preferences.getBoolean("task_isok", false);
            String task_fileName = preferences.getString("task_fileName", "");
            String task_uuid = preferences.getString("task_uuid", "");
            String task_imgPath = preferences.getString("task_imgPath", "");

            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setTask_name(task_name);
            taskInfo.setTask_path(task_path);
            taskInfo.setTask_length(task_length);
            taskInfo.setTask_upsize(task_upsize);
            taskInfo.setTask_isok(task_isok);
            taskInfo.setFileName(task_fileName);
            taskInfo.setUUID(task_uuid);
            taskInfo.setTask_imgPath(task_imgPath);
            // Before any UploadFile call on this instance, both paths are null.
            taskInfo.setTask_filePath(mFilePath);
            taskInfo.setTask_filePathList(mFilePathList);
            taskInfo.setDataNum("data" + i);
            taskInfo.setDataXmlPath(preferences.getString("data_xml_path", ""));
            System.out.println("setTask_isok===" + task_isok);
            // Compares stored strings: task_length "5000" with task_upsize "5000" gives status 3,
            // while "5000" with "2048", or "" with "0", gives -1.
            if (taskInfo.getTask_length().equals(taskInfo.getTask_upsize())) {
                taskInfo.setTask_statu(3);
                list.add(taskInfo);
            } else {
                taskInfo.setTask_statu(-1);
                list.add(taskInfo);
                // The context must be an Activity, or this cast throws ClassCastException. The
                // Activity is added once for each unfinished task.
                MainService.allActivity.add((Activity) mContext);
                // Static and shared: it takes the infotype of the latest UploadFile call, or null
                // if none has been made.
                MainService.infoType = mInfoType;
                Intent it = new Intent(mContext, MainService.class);
                mContext.startService(it);

                MainService.startThread();
                MainService.allTask.add(taskInfo);
            }
        }
    }

    private void addTasks(Context context, String uuid, String task_imgPath) {
        SharedPreferences prf = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prf.edit();
        String dn = prf.getString("dataNum", "");
        // Appends to the index; for example, dataNum "2" becomes "3" and the new UUID goes under
        // data3.
        if (dn != null && !"".equals(dn)) {
            int n = Integer.parseInt(dn);
            editor.remove("dataNum");
            editor.putString("dataNum", (n + 1) + "");
            editor.putString("data" + (n + 1), uuid);
            // The index is committed before the task's own file is written.
            editor.commit();

            SharedPreferences s = context.getSharedPreferences(uuid, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = s.edit();
            ed.putString("task_name", uuid);
            ed.putString("task_upsize", "0");
            ed.putBoolean("task_isok", false);
            ed.putString("task_uuid", uuid);
            ed.putString("task_imgPath", task_imgPath);
            // The manuscript xml is the last path the caller hands to UploadFile.
            ed.putString("data_xml_path", mFilePathList.get(mFilePathList.size() - 1));
            // The zip name is the current time in milliseconds, so two tasks added in the same
            // millisecond get the same name.
            String fileName = System.currentTimeMillis() + ".zip";
            ed.putString("task_fileName", fileName);
            ed.commit();
        } else {
            // First task: the index starts at 1, and the task file gets the same values as in the
            // branch above.
            editor.putString("dataNum", "1");
            editor.putString("data1", uuid);
            editor.commit();

            SharedPreferences s = context.getSharedPreferences(uuid, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = s.edit();
            ed.putString("task_name", uuid);
            ed.putString("task_upsize", "0");
            ed.putBoolean("task_isok", false);
            ed.putString("task_uuid", uuid);
            ed.putString("task_imgPath", task_imgPath);
            // The manuscript xml is the last path the caller hands to UploadFile.
            ed.putString("data_xml_path", mFilePathList.get(mFilePathList.size() - 1));
            String fileName = System.currentTimeMillis() + ".zip";
            ed.putString("task_fileName", fileName);
            ed.commit();
        }
    }

    /**
     * 格式化单位 文件大小
     *
     * @param size
     * @return
     */
    public static String FormetFileSize(long size) {
        // "#.00" always prints two decimals and drops a zero integer part: 1536 gives "1.50KB",
        // 500 gives "500.00B" and 0 gives ".00B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 计算完成百分比
     *
     * @param filesize
     * @return
     */
    public static int getPrecent(long filesize, long totalSize) {
        // The value is rounded to two decimals and then truncated. For example, 2 of 3 gives
        // 66.67, which returns 66.
        // Formatted with a point as the decimal separator whatever the device's language, so
        // Double.valueOf can read it back.
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        // With totalSize 0 the ratio is not finite, so callers need a nonzero total.
        String precentString = df.format(((double) filesize / (double) totalSize) * 100);
        double precent = Double.valueOf(precentString);
        return (int) precent;

    }

    /**
     * 判断相同的要上传的任务是否存在
     *
     * @param been
     * @return
     */
    private boolean isreat(TaskInfo been) {

        // Matches by task_name, stops at the first hit, and gives false for an empty list.
        boolean b = false;
        for (int i = 0; i < list.size(); i++) {
            if (been.getTask_name().equals(list.get(i).getTask_name())) {
                b = true;
                break;
            }
        }
        return b;
    }


    @Override
    public void refresh(Object... params) {
        // params[0] must be an Integer code; every case except NO_FILE also reads a TaskInfo from
        // params[1]. Unknown codes are ignored.
        switch ((Integer) params[0]) {
            case ConfigsUp.CREATE_OVER:// zip 包生产完毕的回调
                TaskInfo tinfo = (TaskInfo) params[1];
                String uuid = tinfo.getTask_name();
                System.out.println("rar包文件创建完毕后返回的值：");
                System.out.println("UUID = " + uuid);
                System.out.println("rar-path = " + tinfo.getTask_path());
                System.out.println("rar-length = " + tinfo.getTask_length());

                // Only the task's file gets the path and length; entries in list keep their old
                // values until the next reload or status refresh.
                SharedPreferences preferences1 = mContext.getSharedPreferences(uuid,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = preferences1.edit();
                ed.putString("task_path", tinfo.getTask_path()); // rar包的路径
                ed.putString("task_length", tinfo.getTask_length()); // 打包后的 总长度
                ed.commit();

                if (mUploadInfoInterface != null) {
                    mUploadInfoInterface.onCreateTaskOver(tinfo, list);
                }
                break;

            case ConfigsUp.UI_REFRESH_STATUS:// 分片上传状态
                TaskInfo taskInfo = (TaskInfo) params[1];
                // Copies the new length and progress into the matching entry, then replaces that
                // entry with the incoming object. For example, a getLength() of 2048 gives
                // task_upsize "2048". Nothing is saved here; FILE_UP_SIZE does that.
                for (int i = 0; i < list.size(); i++) { // 匹配相对应的taskInfo
                    TaskInfo infos2 = list.get(i);
                    if (taskInfo.getTask_name().equals(infos2.getTask_name())) {
                        infos2.setTask_length(taskInfo.getTask_length());
                        infos2.setTask_upsize("" + taskInfo.getLength());
                        list.set(i, taskInfo);
                    }
                }

                if (mUploadInfoInterface != null) {
                    mUploadInfoInterface.onUpdatePrograss(taskInfo, list);
                }

                break;

            case ConfigsUp.ERROR_CONNECTION: // 上传时 网络异常 callback

                // 如果网络异常，重写记录 上次上传的 断点
                TaskInfo errorTask = (TaskInfo) params[1];
                if (errorTask != null) {
                    SharedPreferences preferences2 = mContext.getSharedPreferences(errorTask.getTask_name(),
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences2.edit();
                    editor.remove("task_upsize");
                    // Saves the amount reached as task_upsize, so a reload compares it with
                    // task_length.
                    editor.putString("task_upsize", errorTask.getLength() + "");
                    editor.commit();
                }

                Toast.makeText(mContext, "网络连接异常，请稍后再试...",
                        Toast.LENGTH_LONG).show();

                for (int i = 0; i < MainService.allTask.size(); i++) {
                    TaskInfo taskInList = MainService.allTask.get(i);
                    if (taskInList.getTask_name().equals(errorTask.getTask_name())) {
                        continue; // 剔除 正在执行的 任务
                    }
                }

                if (mUploadInfoInterface != null) {
                    mUploadInfoInterface.onException(errorTask, list);
                }
                break;

            case ConfigsUp.NO_FILE: // 选择无文件回调
                if (mUploadInfoInterface != null) {
                    mUploadInfoInterface.onNoFile();
                }
                break;

            case ConfigsUp.FILE_UP_OVER: // 上传完毕后的 回调
                TaskInfo overTask = (TaskInfo) params[1];
                SharedPreferences preferences = mContext.getSharedPreferences(overTask.getTask_name(),
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Written to storage so that later reloads see the task as finished; the list
                // entry changes only if it is the same object as overTask.
                editor.putBoolean("task_isok", true);
                editor.commit();
                overTask.setTask_isok(true);

                if (mUploadInfoInterface != null) {
                    mUploadInfoInterface.onComplete(overTask, list);
                }
                break;

            case ConfigsUp.FILE_UP_SIZE: // 存储上传进度的 回调
                TaskInfo taskInfo5 = (TaskInfo) params[1];
                SharedPreferences preferences5 = mContext
                        .getSharedPreferences(taskInfo5.getTask_name(), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor5 = preferences5.edit();
                editor5.remove("task_upsize");
                // Stores progress only and makes no listener call; getLength() becomes the text of
                // task_upsize.
                editor5.putString("task_upsize",
                        taskInfo5.getLength() + "");
                editor5.commit();
                break;
        }
    }
}
