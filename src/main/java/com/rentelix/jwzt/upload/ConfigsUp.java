/*
 * Holds the upload server base address, read from the upload.iconip system property with a fixed
 * default, plus three String.format templates for the three upload requests: query the size
 * already received, send data from beginPosition, then report completion with total size, MD5 and
 * infoType. Result codes and a static callback are shared here. The templates are built once, when
 * the class loads, so a later change to ICONIP does not reach them.
 */
package com.rentelix.jwzt.upload;

public class ConfigsUp {
	// 上传服务器地址：设置了 upload.iconip（如指向本机的地址）就用它，否则用原来的地址
	 public static String ICONIP = System.getProperty("upload.iconip", "http://203.0.113.10:9080");
    //第一次请求
    public static String firstUploadUrl = ICONIP+"/bvCaster_direct/phone/phoneResourceUpload.jspx?requestType=getFileSize&uuid=%s&fileName=%s";
    //第二次请求
    public static String SecondUploadUrl =  ICONIP+"/bvCaster_direct/phone/phoneResourceUpload.jspx?requestType=uploadFile&uuid=%s&fileName=%s&beginPosition=%s";
    //第三次请求
    public static String ThirdUploadUrl =  ICONIP+"/bvCaster_direct/phone/phoneResourceUpload.jspx?requestType=finishNotify&uuid=%s&fileName=%s&fileTotalSize=%s&fileMD5=%s&infoType=%s";
	
    /**
     * These start empty and get no value in this class.
     */
    public static String cr_firstUploadUrl = "";
    public static String cr_SecondUploadUrl = "";
    public static String cr_ThirdUploadUrl = "";

    /**
     * 文件上传主线程返回码
     */
    public static final int CREATE_OVER = 0;                    //文件上传任务处理-创建或初始化成功
    public static final int UI_REFRESH_STATUS = 1;              //文件上传任务处理-表示文件上传传输过程状态回调 
    public static final int ERROR_CONNECTION = 2;               //文件上传任务处理-连接错误
    public static final int NO_FILE = 3;                        //文件上传任务处理-未找到文件
    public static final int FILE_UP_OVER = 4;                   //文件上传任务处理-上传任务全部完成
    public static final int FILE_UP_SIZE = 5;
    /**
     * A single static slot, so setting it replaces any earlier callback for every upload.
     */
    public static UploadCallbackInterface mCallbackInterface;
}
