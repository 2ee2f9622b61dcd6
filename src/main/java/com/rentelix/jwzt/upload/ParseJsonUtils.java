/*
 * Turns the server's JSON replies to the three upload requests into result objects. Each reads an
 * integer status where 100 means success, and the first and third parsers then take destFileSize
 * from a nested data object as the breakpoint. Parse errors are swallowed and the object is
 * returned with only the fields set before the failure.
 */
package com.rentelix.jwzt.upload;

import org.json.JSONObject;

public class ParseJsonUtils {
    /**
     * 第一次请求返回的结果，记录已经上传的文件大小
     * */
    public static ServerMsgInfo getFirstUploadedInfo(String result) {
        System.out.println("##############################第一次请求返回的结果"+result);
        ServerMsgInfo serverMsgInfo = new ServerMsgInfo();
        try {
            JSONObject object = new JSONObject(result);
            // On success the status is stored as the string "100", which the caller tests with
            // contains; any other status becomes breakpoint 0, message 失败 and success -1.
            int status = object.getInt("status");
            if(status==100){
                // getString returns the text of data whether it is an object or a JSON string, and
                // the second JSONObject parses it either way.
                String data = object.getString("data");
                JSONObject dataObject = new JSONObject(data);
                String destFileSize = dataObject.getString("destFileSize");
                serverMsgInfo.setBreakpoints(destFileSize);
                serverMsgInfo.setMessage(object.getString("message"));
                serverMsgInfo.setSuccess(object.getString("status"));
            }else{
                serverMsgInfo.setBreakpoints("0");
                serverMsgInfo.setMessage("失败");
                serverMsgInfo.setSuccess("-1");
            }
        } catch (Exception e) {
            System.out.println("##############################第一次请求异常");
            e.printStackTrace();
        }
        return serverMsgInfo;
    }
    /**
     * 第二次请求返回的结果
     * */
    public static UploadedInfo getUploadedInfo(String result) {
        UploadedInfo uploadInfo = new UploadedInfo();
        try {
            JSONObject object = new JSONObject(result);
            int status = object.getInt("status");
            if(status==100){
                uploadInfo.setSuccess(status+"");
                uploadInfo.setMessage(object.getString("message"));
                return uploadInfo;
            }else{
                // optString yields an empty string when message is absent, whereas in the success
                // branch a missing message throws and leaves message unset with success already
                // set.
                uploadInfo.setMessage(object.optString("message"));
                uploadInfo.setSuccess(status+"");
            }
        } catch (Exception e) {
        }
        return uploadInfo;
    }
    /**
     * 第三次请求返回的结果
     * */
    public static ServerMsgInfo getThirdInfo(String result) {
        ServerMsgInfo serverMsgInfo = new ServerMsgInfo();
        try {
            JSONObject object = new JSONObject(result);
            int status = object.getInt("status");
            if(status==100){
                String data = object.getString("data");
                JSONObject dataObject = new JSONObject(data);
                String destFileSize = dataObject.getString("destFileSize");
                serverMsgInfo.setBreakpoints(destFileSize);
                serverMsgInfo.setMessage(object.getString("message"));
                serverMsgInfo.setSuccess(object.getString("status"));
            }else{
                serverMsgInfo.setBreakpoints("0");
                serverMsgInfo.setMessage("失败");
                serverMsgInfo.setSuccess("-1");
            }
        } catch (Exception e) {
        }
        return serverMsgInfo;
    }
}
