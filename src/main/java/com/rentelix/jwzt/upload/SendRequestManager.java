/*
 * Sends the first and the last request of an upload as GET calls to a URL the caller builds, and
 * returns what the server sends back. Both request methods open an HttpURLConnection, flush an
 * empty body, read the whole reply one byte at a time, and release the stream and connection in
 * finally through closeQuietly. The first reply goes to ParseJsonUtils and comes back as a
 * ServerMsgInfo, or null when a step throws. The last reply comes back as UTF-8 text, or as the
 * string "3" on failure.
 */
package com.rentelix.jwzt.upload;

import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @Description:文件上传管理类
 */
public class SendRequestManager {
    /**
     * 上传的第一步请求
     */
    public static ServerMsgInfo firstUpRequest(String actionUrl) {

        ServerMsgInfo smInfo = null;
        StringBuffer buffer = new StringBuffer();
        System.out.println("====  ====  上传请求    ====  ==== ");
        System.out.println(actionUrl);
        HttpURLConnection con = null;
        DataOutputStream ds = null;
        InputStream is = null;
        try {
            URL url = new URL(actionUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false); // 不允许使用缓存
            // 请求方式
            con.setRequestMethod("GET");
            // Nothing is written; the stream is only opened and flushed, so the request carries no
            // body.
            ds = new DataOutputStream(con.getOutputStream());
            ds.flush();
            is = con.getInputStream();
            int ch;// 获取响应
            // Each byte becomes one char with a value from 0 to 255, so multi-byte text in the
            // reply is not decoded here.
            while ((ch = is.read()) != -1) {
                buffer.append((char) ch);
            }
            smInfo = ParseJsonUtils.getFirstUploadedInfo(buffer.toString());
            ds.close();
            return smInfo;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(ds);
            if (con != null) {
                con.disconnect();
            }
        }
        // Reached only after an exception; smInfo is still null unless the failure came from
        // ds.close() after parsing.
        return smInfo;
    }


    /**
     * 最后一次的上传 请求
     */
    public static String thirdUploadRequest(String actionUrl) {

        StringBuffer buffer = new StringBuffer();
        String XMLMessage = null;
        HttpURLConnection con = null;
        DataOutputStream ds = null;
        InputStream is = null;
        try {
            URL url = new URL(actionUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false); // 不允许使用缓存
            // 请求方式
            con.setRequestMethod("GET");

            ds = new DataOutputStream(con.getOutputStream());
            ds.flush();
            is = con.getInputStream();
            int ch;// 获取响应
            while ((ch = is.read()) != -1) {
                buffer.append((char) ch);
            }
            // The chars hold the raw bytes one for one, so encoding them back as ISO-8859-1 gives
            // the exact bytes again, and decoding those as UTF-8 gives the real text.
            XMLMessage = new String(buffer.toString().getBytes("iso8859-1"), "utf-8");
            ds.close();
        } catch (Exception e) {
            System.out.println("============= 文件上传成功后对服务器的通知-发生异常 ============");
            e.printStackTrace();
            // Callers get "3" on any failure; the finally block still runs before this value is
            // returned.
            return "3";
        } finally {
            closeQuietly(is);
            closeQuietly(ds);
            if (con != null) {
                con.disconnect();
            }
        }
        System.out.println("上传后返回的  xml 信息为：");
        System.out.println(XMLMessage);
        System.out.println("________________________");
        return XMLMessage;// xml
    }

    /** Closes c if it is there; a failure to close is ignored. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

}
