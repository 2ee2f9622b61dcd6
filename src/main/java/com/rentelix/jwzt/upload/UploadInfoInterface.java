/*
 * Receives upload task events from UploadUtils; most methods get the affected task together with
 * the current list, while onNoFile gets nothing.
 */
package com.rentelix.jwzt.upload;

import java.util.List;

public interface UploadInfoInterface {
    void onCreateTaskOver(TaskInfo taskInfo, List<TaskInfo> list); // 创建任务完成

    void onUpdatePrograss(TaskInfo taskInfo, List<TaskInfo> list); // 更新任务进度

    void onException(TaskInfo taskInfo, List<TaskInfo> list);  //网络异常

    void onNoFile();

    void onComplete(TaskInfo taskInfo, List<TaskInfo> list); //上传完成

    void allTaskList(List<TaskInfo> list); // 所有的 上传任务
}
