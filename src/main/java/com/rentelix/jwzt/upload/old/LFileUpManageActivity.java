/*
 * Shows and manages a list of upload tasks whose records live in shared preferences. An index file
 * "JWZT_Taskss" holds a count under "dataNum" and task ids under "data1" to "dataN". Each task id
 * also names its own preferences file, which holds the archive path, total length, uploaded size,
 * done flag and draft XML path. onCreate registers any draft passed in the Intent as a new task,
 * then rebuilds the list from the records and queues unfinished tasks in LMainService through
 * init. refresh takes a message code plus a task, then updates the records and rows; taps pause,
 * resume or retry a task, and a long press deletes it with its files.
 */
package com.rentelix.jwzt.upload.old;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentelix.jwzt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LFileUpManageActivity extends Activity implements LIWeiboActivity {

    private ListView listView;
    public LFileUpAdapter adapter;
    /**
     * Rows behind the list view; an index in this list equals the clicked row position, which the
     * click handlers rely on.
     */
    private List<LTaskInfo> list = new ArrayList<LTaskInfo>();

    private List<ListTitleBean> mtitleBeans;// 用来存放主栏目的列表信息JavaBean
    private List<ListTitleBean> mtitleBeans_4;// 用来存放属性为 LAppContacts.FIVEATTR 的分栏目，
    // 见 newsbiderListener 方法
    SharedPreferences MyPreferences;
    /**
     * Draft passed in the Intent extra "bean"; only read in initData to register one new task.
     */
    private LRSSBean xmlMsgBean;

    /**
     * Set once in initData and used only when reporting a finished upload in refresh.
     */
    private String serverAddress;

    private ImageButton back;
    private ImageButton editer;
    private TextView tv_titlename;
    private ImageButton manager;

    // 设置handle通信的常量
    public static final int CREATE_OVER = 0;
    /**
     * Codes passed as params[0] to refresh; every code except NO_FILE also expects the task as
     * params[1].
     */
    public static final int UI_REFRESH_STATUS = 1;
    public static final int ERROR_CONNECTION = 2;
    public static final int NO_FILE = 3;
    public static final int FILE_UP_OVER = 4;
    public static final int FILE_UP_SIZE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fileup);
        // permitAll lifts every StrictMode check on this thread, so blocking disk or network work
        // done from the UI thread, such as the request in refresh, is not flagged.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // init creates the column lists, and findView builds the adapter over list before initData
        // fills list.
        init();
        findView();
        initData();
    }

    private void init() {
        mtitleBeans = new ArrayList<ListTitleBean>();
        mtitleBeans_4 = new ArrayList<ListTitleBean>();
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            xmlMsgBean = (LRSSBean) bundle.get("bean");
            if (xmlMsgBean != null) {
                // A new id is taken on every launch that carries a draft, so opening this screen
                // twice with the same draft registers two tasks. The id is both the task name and
                // the name of that task's preferences file.
                String FileID = LCommonUtil.getUUID();
                //  一个xml实际上就是一个任务
                String dataXmlPath = xmlMsgBean.getDataXmlPath();
                System.out.println("=============== 开始 添加任务 =============== ");
                // The zip argument is passed as null; task_path and task_length are only written
                // later, when refresh gets CREATE_OVER.
                addTasks(FileID, null, dataXmlPath);
            }
        }

        serverAddress = "upload.portal.example:8282";

        // 取上传任务的任务(创建的标题，上传文件的大小，上传标志)

        String PREFERENCES_NAME = "JWZT_Taskss";
        MyPreferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);// 这里的两个参数是：规定了文件名，和操作模式
        // The count is kept as a string; an empty string means no task has ever been registered.
        String data = MyPreferences.getString("dataNum", "");

        if (null != data && !"".equals(data)) {
            int num = Integer.parseInt(data);

            // Index keys are 1-based, so a count of 3 reads data1, data2 and data3.
            for (int i = 1; i < num + 1; i++) {

                String uuidName = MyPreferences.getString("data" + i, "");

                if (null != uuidName && !"".equals(uuidName)) {
                    // 从上传记录中取出上传任务信息
                    SharedPreferences preferences = getSharedPreferences(uuidName, MODE_PRIVATE);
                    // task_path 任务路径 ( 任务对应的 RAR 文件路径 )
                    String task_name = preferences.getString("task_name", "");
                    String task_path = preferences.getString("task_path", "");
                    String task_length = preferences.getString("task_length", "");
                    String task_upsize = preferences.getString("task_upsize", "");
                    boolean task_isok = preferences.getBoolean("task_isok", false);
                    String dataXmlPath = preferences.getString("data_xml_path", "");

                    // Records without a name or draft path are skipped, such as a task file
                    // emptied by the delete dialog.
                    if ("".equals(task_name) || "".equals(dataXmlPath)) {
                        continue;
                    }

                    // 根据稿件的xml路径 得到 稿件的 信息
                    LRSSBean bean = LCommonActivity.getCaoGaoMsg(new File(dataXmlPath));
                    // A draft whose XML cannot be read into a bean drops the task from the list,
                    // but its records stay.
                    if (bean == null) {
                        continue;
                    }

                    LTaskInfo taskInfo = new LTaskInfo();
                    taskInfo.setTask_title(bean.getTitle());
                    taskInfo.setTask_name(task_name);
                    taskInfo.setTask_path(task_path);
                    taskInfo.setTask_length(task_length);
                    taskInfo.setTask_upsize(task_upsize);
                    taskInfo.setTask_isok(task_isok);

                    System.out.println("setTask_isok===" + task_isok);

                    taskInfo.setDataXmlPath(dataXmlPath);

                    // Completion is judged by string equality of length and uploaded size, not by
                    // task_isok. A fresh task has length "" and upsize "0", so it takes the
                    // restart branch; "2048" against "2048" counts as done.
                    if (taskInfo.getTask_length().equals(taskInfo.getTask_upsize())) {
                        // 代表上传完毕
                        taskInfo.setTask_statu(3);
                        list.add(taskInfo);
                    } else {
                        // 未上传完毕，开启服务继续上传
                        taskInfo.setTask_statu(-1);
                        list.add(taskInfo);
                        // This runs once per unfinished task, so the activity can be registered
                        // several times; onDestroy removes every copy.
                        LMainService.allActivity.add(this);
                        // 开启服务
                        Intent it = new Intent(this, LMainService.class);
                        startService(it); // 开启 LMainService.java
                        init(taskInfo);
                    }
                }
            }
        }
    }

    private void findView() {

        back = (ImageButton) findViewById(R.id.back);
        tv_titlename = (TextView) findViewById(R.id.titlename);
        tv_titlename.setText("掌上信息");
        back.setOnClickListener(backListener);

        editer = (ImageButton) findViewById(R.id.editer);
        editer.setOnClickListener(editerListener);

        manager = (ImageButton) findViewById(R.id.manager);
        // The manager button is shown but takes no clicks.
        manager.setClickable(false);

        listView = (ListView) findViewById(R.id.lv);
        adapter = new LFileUpAdapter(this, list);
        listView.setAdapter(adapter);

        // This clears the title set above, so the bar shows no title.
        tv_titlename.setText("");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LTaskInfo taskInfos = list.get(position);
                // 1上传中，2暂停上传，3上传完毕，4上传异常
                switch (taskInfos.getTask_statu()) {
                    case 1:
                        // 点击暂停上传，修改状态
                        taskInfos.setTask_statu(2);
                        list.set(position, taskInfos);
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();

                        // 设置线程暂停
                        for (int i = 0; i < LMainService.allTask.size(); i++) {
                            LTaskInfo taskInList = LMainService.allTask.get(i);
                            // 获取当前暂停的任务
                            if (!taskInList.getTask_name().equals(taskInfos.getTask_name())) {
                                continue;
                            } else {
                                // 设置 此暂停任务对应的 线程的 运行状态为1 ，即暂停状态
                                taskInList.setTaskStatus(1);
                            }
                        }
                        break;

                    case 2:
                        // 点击恢复上传，修改状态
                        if (taskInfos.getTaskstop() == 0) {// 0表示此任务可以上传

                            taskInfos.setTask_statu(1);
                            list.set(position, taskInfos);
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                            // 如果随意打开、关闭多次此activity则会造成文件上传线程的多次启动
                            if (LMainService.allTask.indexOf(taskInfos) > -1) {
                                // 已经有此任务，故不需要
                            } else {
                                // Clears the pause flag that case 1 set, before the task goes back
                                // into the queue.
                                taskInfos.setTaskStatus(0);
                                init(taskInfos);
                            }
                        }
                        break;
                    // Retry after an error. ERROR_CONNECTION and a failed finish report remove the
                    // task from allTask, so it is normally requeued here.
                    case 4:
                        // 点击重新上传，修改状态
                        taskInfos.setTask_statu(1);
                        list.set(position, taskInfos);
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                        // 如果随意打开、关闭多次此activity则会造成文件上传线程的多次启动
                        if (LMainService.allTask.indexOf(taskInfos) > -1) {
                            // 已经有此任务，故不需要
                        } else {
                            // 重新设置一下任务状态
                            taskInfos.setTaskStatus(0);
                            init(taskInfos);

                        }
                        break;
                    default:
                        break;
                }

            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(LFileUpManageActivity.this).setTitle("操作选项").setItems(new CharSequence[]{"删除", "取消"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // 获取任务信息
                                        LTaskInfo taskInfo = list.get(position);
                                        // Takes the task out of the upload queue first, so no
                                        // thread keeps working on files that are deleted below.
                                        LMainService.allTask.remove(taskInfo);
                                        File xmlFile = null;
                                        String dataXmlPath = taskInfo.getDataXmlPath();
                                        xmlFile = new File(dataXmlPath);
                                        // Replaces every ".xml" in the path, so "d/a.xml" becomes
                                        // "d/a-copy.xml".
                                        String copyFile = dataXmlPath.replace(".xml", "-copy.xml");
                                        if (xmlFile.exists()) {
                                            //  稿件的xml文件存在，则删除它和它的副本

                                            LFileUtil.delFile1(dataXmlPath);
                                            LFileUtil.delFile1(copyFile);
                                            // 删除草稿目录中对应的稿件文件
                                            String dataUpStatusPath = dataXmlPath.replace("uploading", "caogao");
                                            LFileUtil.delFile1(dataUpStatusPath);

                                        } else {
                                            System.out.println("%%%%%%%%%%%%  *任务对应的 稿件xml 不存在*  %%%%%%% %%%%%");
                                        }

                                        // 把SharedPreferences内容删掉
                                        SharedPreferences preferences = getSharedPreferences("JWZT_Taskss", MODE_PRIVATE);
                                        String uuidName = taskInfo.getTask_name();
                                        String data = preferences.getString("dataNum", "");
                                        int num = Integer.parseInt(data);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        // Swap-remove keeps the ids at 1..num-1. With num 3 and
                                        // the task at data2, data2 takes data3's id and data3 is
                                        // removed. When the task is the last entry, the editor
                                        // applies the remove before the put, so data<num> keeps
                                        // its value but lies past the new count and is never read.
                                        for (int i = 1; i <= num; i++) {
                                            if (uuidName.equals(preferences.getString("data" + i, ""))) {
                                                // 用最后一条记录填补被删除的位置
                                                editor.putString("data" + i, preferences.getString("data" + num, ""));
                                                editor.remove("data" + num);
                                                break;
                                            }
                                        }
                                        // The editor applies removals before puts at commit, so
                                        // the new count written next is the one kept.
                                        editor.remove("dataNum");
                                        editor.putString("dataNum", "" + (num - 1));
                                        editor.commit();

                                        // 删除 具体任务信息
                                        SharedPreferences pferences = getSharedPreferences(uuidName, MODE_PRIVATE);
                                        SharedPreferences.Editor edit = pferences.edit();
                                        edit.clear();
                                        edit.commit();

                                        // The row is removed by the position captured when the
                                        // long press began, after the records are gone.
                                        list.remove(position);
                                        adapter.notifyDataSetChanged();

                                        // 删除制作的压缩包文件
                                        File file = new File(taskInfo.getTask_path());
                                        file.delete();
                                        System.out.println("删除 rar 包:" + file.exists());
                                        
                                        Toast.makeText(getApplicationContext(), "已删除", Toast.LENGTH_SHORT).show();
                                        break;

                                    default:
                                        break;
                                }

                            }
                        }).show();// show
                return true;
            }
        });
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LFileUpManageActivity.this.finish();

        }
    };
    /**
     * Opens the edit screen and closes this one, so going back from there does not return here.
     */
    private View.OnClickListener editerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LFileUpManageActivity.this, LEditActivity.class);
            startActivity(intent);
            LFileUpManageActivity.this.finish();
        }
    };

    /**
     * Reads a cached column XML named after the URL's hash, keeps the columns whose attr equals
     * LAppContacts.FIVEATTR in mtitleBeans_4, then closes the activity whether or not the file
     * exists.
     */
    private View.OnClickListener newsbiderListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = "http://phone.tvstation.example/nodeXml/11561.xml";
            String path = Environment.getExternalStorageDirectory() + "/AnQing/XML1/" + String.valueOf(url.hashCode()) + ".xml";
            File file = new File(path);
            Log.i("desc", path);
            Log.i("desc", path);
            Log.i("desc", path);
            if (file.exists()) {
                LFirstXmlParser mFirstXmlParser = new LFirstXmlParser();
                try {
                    // If parsing throws, mtitleBeans keeps the list it held before, which init
                    // left empty.
                    mtitleBeans = mFirstXmlParser.parserXml(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mtitleBeans.size() != 0) {
                    for (ListTitleBean titleBean : mtitleBeans) {
                        if (LAppContacts.FIVEATTR == Integer.parseInt(titleBean.getAttr())) {
                            System.out.println(titleBean.getName());
                            System.out.println(titleBean.getAddress().get(0));
                            mtitleBeans_4.add(titleBean);
                        }
                    }
                }
            }

            LFileUpManageActivity.this.finish();
        }
    };

    /**
     * 添加新的任务
     */
    private void addTasks(String uuid, File zipfile, String dataXmlPath) {
        String PREFERENCES_NAME = "JWZT_Taskss";
        SharedPreferences MyPreferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);// 这里的两个参数是：规定了文件名，和操作模式
        SharedPreferences.Editor editor = MyPreferences.edit();// editor为编辑器
        String data = MyPreferences.getString("dataNum", "");
        if (null != data && !"".equals(data)) {
            int num = Integer.parseInt(data);
            editor.remove("dataNum");
            editor.putString("dataNum", "" + (num + 1));
            editor.putString("data" + (num + 1), uuid);
            editor.commit();

            SharedPreferences preferences = getSharedPreferences(uuid, MODE_PRIVATE);
            SharedPreferences.Editor ed = preferences.edit();
            ed.putString("task_name", uuid);
            ed.putString("task_upsize", "0");
            ed.putBoolean("task_isok", false);
            ed.putString("data_xml_path", dataXmlPath);
            ed.commit();
        } else {

            editor.putString("dataNum", "1");
            editor.putString("data1", uuid);
            editor.commit();

            SharedPreferences preferences = getSharedPreferences(uuid, MODE_PRIVATE);
            SharedPreferences.Editor ed = preferences.edit();
            ed.putString("task_name", uuid);
            ed.putString("task_upsize", "0");
            ed.putBoolean("task_isok", false);
            ed.putString("data_xml_path", dataXmlPath);
            ed.commit();
        }

    }

    @Override
    public void refresh(Object... params) {
        // params[0] must be an Integer code from the constants above; params[1] is cast to
        // LTaskInfo where a case needs it.
        switch ((Integer) params[0]) {
            case CREATE_OVER:
                // 1.更新list
                LTaskInfo tinfo = (LTaskInfo) params[1];
                String uuid = tinfo.getTask_name();
                System.out.println("rar包文件创建完毕后返回的值：");
                System.out.println("UUID = " + uuid);
                System.out.println("rar-path = " + tinfo.getTask_path());
                System.out.println("rar-length = " + tinfo.getTask_length());
                // The archive now exists, so its path and length are saved to let a later launch
                // compare length against uploaded size.
                SharedPreferences preferences1 = getSharedPreferences(uuid, MODE_PRIVATE);
                SharedPreferences.Editor ed = preferences1.edit();
                ed.putString("task_path", tinfo.getTask_path());
                ed.putString("task_length", tinfo.getTask_length());
                ed.commit();

                // Rows are matched by task name; a matching row moves from -1 to 1, which makes
                // pause taps work on it.
                for (int i = 0; i < list.size(); i++) {
                    LTaskInfo infos1 = list.get(i);
                    if (tinfo.getTask_name().equals(infos1.getTask_name())) {
                        infos1.setTask_statu(1);// 设置状态为上传中
                        list.set(i, infos1);
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            case UI_REFRESH_STATUS:
                LTaskInfo taskInfo = (LTaskInfo) params[1];
                for (int i = 0; i < list.size(); i++) {
                    LTaskInfo infos2 = list.get(i);
                    if (taskInfo.getTask_name().equals(infos2.getTask_name())) {
                        // Length and uploaded bytes are copied into the existing row, then the row
                        // object is replaced by the incoming one.
                        infos2.setTask_length(taskInfo.getTask_length());
                        infos2.setTask_upsize(taskInfo.getLength() + "");
                        list.set(i, taskInfo);
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            case ERROR_CONNECTION:
                // 更新记录表
                LTaskInfo errorTask = (LTaskInfo) params[1];
                if (null != errorTask) {
                    // Saves the bytes uploaded so far before the task is dropped from the queue.
                    SharedPreferences preferences = getSharedPreferences(errorTask.getTask_name(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("task_upsize");
                    editor.putString("task_upsize", errorTask.getLength() + "");
                    editor.commit();
                }
                // A duration of 1 is Toast.LENGTH_LONG.
                Toast.makeText(getApplicationContext(), "网络连接异常，请稍后再试...", 1).show();
                // 取消当前卡片对应的任务
                for (int i = 0; i < LMainService.allTask.size(); i++) {
                    LTaskInfo taskInList = LMainService.allTask.get(i);
                    if (!taskInList.getTask_name().equals(errorTask.getTask_name())) {
                        continue;
                    } else {
                        // 当前卡片对应的 线程
                        LMainService.allTask.remove(taskInList);
                    }
                }

                // 更新list
                for (int i = 0; i < list.size(); i++) {
                    LTaskInfo errorinfo = list.get(i);
                    if (errorinfo.getTask_name().equals(errorTask.getTask_name())) {
                        errorTask.setTask_statu(4);// 设置状态为上传异常
                        list.set(i, errorinfo);
                        adapter.setList(list);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case NO_FILE:
                // 文件不存在
                Toast.makeText(getApplicationContext(), "所要上传的文件不存在（路径更改 或者 已经删除）...", 1).show();
                break;

            case FILE_UP_OVER:
                // 文件上传完毕，通知服务器
                LTaskInfo overTask = (LTaskInfo) params[1];
                // The archive name on the server is the task name plus ".zip". The call runs on
                // the UI thread and returns a string; "1" marks the task done, "0" marks it
                // failed, and any other value changes nothing.
                String result = LSendRequestManager.sendUpOverRequest(serverAddress, overTask.getTask_name() + ".zip");
                // 1表示成功
                if ("1".equals(result)) {
                    // 更新sharedPreference
                    SharedPreferences preferences = getSharedPreferences(overTask.getTask_name(), MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("task_isok", true);
                    editor.remove("task_statu");
                    editor.commit();
                    overTask.setTask_isok(true);
                    // 更新list，完成标记
                    for (int i = 0; i < list.size(); i++) {
                        LTaskInfo info = list.get(i);
                        if (info.getTask_name().equals(overTask.getTask_name())) {
                            info.setTask_statu(3);// 设置状态为上传完毕
                            list.set(i, info);
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // 0表示不成功
                if ("0".equals(result)) {
                    Toast.makeText(this, "上传失败，请重试.", Toast.LENGTH_SHORT).show();
                    //取消当前卡片的线程
                    for (int i = 0; i < LMainService.allTask.size(); i++) {
                        LTaskInfo taskInList = LMainService.allTask.get(i);
                        if (!taskInList.getTask_name().equals(overTask.getTask_name())) {
                            continue;
                        } else {
                            // 当前卡片对应的 线程
                            LMainService.allTask.remove(taskInList);
                        }
                    }
                    // 更新list
                    for (int i = 0; i < list.size(); i++) {
                        LTaskInfo info = list.get(i);
                        if (info.getTask_name().equals(overTask.getTask_name())) {
                            overTask.setTask_statu(4);// 设置状态为上传异常
                            list.set(i, info);
                            adapter.setList(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

            // Persists progress only; the row is not redrawn, because UI_REFRESH_STATUS does that.
            case FILE_UP_SIZE:
                // 更新记录表
                LTaskInfo taskInfo5 = (LTaskInfo) params[1];
                SharedPreferences reSizePre = getSharedPreferences(taskInfo5
                        .getTask_name(), MODE_PRIVATE);
                SharedPreferences.Editor editor1 = reSizePre.edit();
                editor1.remove("task_upsize");
                editor1.putString("task_upsize", taskInfo5.getLength() + "");
                editor1.commit();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // remove deletes one entry per call, so the loop runs until every copy added in initData
        // is gone.
        while (LMainService.allActivity.remove(this)) {
        }
        super.onDestroy();
    }

    @Override
    public void init(LTaskInfo taskInfo) {
        // 开启线程，并把任务加入任务队列
        LMainService.startThread();
        LMainService.allTask.add(taskInfo);
    }
}
