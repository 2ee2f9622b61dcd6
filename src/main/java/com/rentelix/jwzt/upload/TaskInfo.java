/*
 * Carries one upload task between the stored task records, the task list UploadUtils keeps and the
 * upload service, as a bean of getters and setters with no logic of its own. UploadUtils fills it
 * from a task's preferences file and updates it from refresh callbacks, and task_name serves as
 * the task's key throughout.
 */
package com.rentelix.jwzt.upload;

import android.widget.ProgressBar;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskInfo implements Serializable {

    /**
     * Holds the task UUID; UploadUtils matches tasks by it and uses it as the name of the task's
     * own preferences file.
     */
    private String task_name;
    private String task_path;
    /**
     * Total package size as text; it stays empty until the package-created callback has stored a
     * value.
     */
    private String task_length;
    /**
     * Uploaded amount as text; UploadUtils counts the task as done only when this equals
     * task_length character for character.
     */
    private String task_upsize;
    private String UUID;
    private String fileName;
    private String task_imgPath;
    private String task_filePath;
    /**
     * UploadUtils sets this, and task_filePath, from its latest UploadFile call for every loaded
     * task, so they are not kept per task.
     */
    private ArrayList<String> task_filePathList;

    private boolean task_isok;
    /**
     * UploadUtils sets 3 when task_length equals task_upsize and -1 otherwise.
     */
    private int task_statu;
    private String task_title;
    private String dataXmlPath;
    /**
     * Index key such as "data2" that points at this task in the JWZT_UploadTasks file.
     */
    private String dataNum;

    /**
     * Running uploaded amount; UploadUtils writes it as text into task_upsize on progress, size
     * and error callbacks.
     */
    private long length;
    /**
     * ProgressBar is an Android View and does not implement Serializable, so Java serialization of
     * a TaskInfo needs this field to be null.
     */
    private ProgressBar progressBar;

    private int startClick = 0;

    private int taskStatus = 0;

    private int taskstop = 0;


    public int getTaskstop() {
        return taskstop;
    }

    public void setTaskstop(int taskstop) {
        this.taskstop = taskstop;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public int getStartClick() {
        return startClick;
    }

    public void setStartClick(int startClick) {
        this.startClick = startClick;
    }

    public String getTask_title() {
        return task_title;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }

    public String getDataXmlPath() {
        return dataXmlPath;
    }

    public void setDataXmlPath(String dataXmlPath) {
        this.dataXmlPath = dataXmlPath;
    }

    public String getDataNum() {
        return dataNum;
    }

    public void setDataNum(String dataNum) {
        this.dataNum = dataNum;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getTask_path() {
        return task_path;
    }

    public void setTask_path(String task_path) {
        this.task_path = task_path;
    }

    public String getTask_length() {
        return task_length;
    }

    public void setTask_length(String task_length) {
        this.task_length = task_length;
    }

    public String getTask_upsize() {
        return task_upsize;
    }

    public void setTask_upsize(String task_upsize) {
        this.task_upsize = task_upsize;
    }

    public boolean isTask_isok() {
        return task_isok;
    }

    public void setTask_isok(boolean task_isok) {
        this.task_isok = task_isok;
    }

    public int getTask_statu() {
        return task_statu;
    }

    public void setTask_statu(int task_statu) {
        this.task_statu = task_statu;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String uUID) {
        UUID = uUID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTask_filePath() {
        return task_filePath;
    }

    public void setTask_filePath(String task_filePath) {
        this.task_filePath = task_filePath;
    }

    public ArrayList<String> getTask_filePathList() {
        return task_filePathList;
    }

    public void setTask_filePathList(ArrayList<String> task_filePathList) {
        this.task_filePathList = task_filePathList;
    }

    public String getTask_imgPath() {
        return task_imgPath;
    }

    public void setTask_imgPath(String task_imgPath) {
        this.task_imgPath = task_imgPath;
    }
}
