/*
 * Static helpers for the upload code. They look up a column name in an XML list on external
 * storage, build XML request bodies by string concatenation, save a draft body as a file, format
 * the current date and POST to a URL and return the reply. addCaoGao ties several together: it
 * builds the body with makeMessage or makeMessageDelPath depending on the action, then names the
 * file using geiDate. Failures are caught and printed, so callers get an empty string, or for
 * getNameById the id they passed in.
 */
package com.rentelix.jwzt.upload;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CommonUtil {
	
	/**
	 * One list shared by the whole process; ArrayList is not synchronized, so threads that touch
	 * it must coordinate among themselves.
	 */
	public static List<TaskInfo> copyTask = new ArrayList<TaskInfo>();
	
	/**
	 * 获取栏目名称
	 * @param id
	 * @return
	 */
	public static String getNameById(String id) {
		System.out.println("开始  获取栏目名称");
		String pathString = "";
		String name = id;
		File sdfile = Environment.getExternalStorageDirectory();
		pathString = sdfile.getAbsolutePath() + "/AnQing/program/programList.xml";
		File file = new File(pathString);
		// If the file is missing, the id itself is returned as the name.
		if (file.exists()) {
			// 开始解析programList.xml
			try {
				FileInputStream input = new FileInputStream(file);
				Document dom;
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					dom = builder.parse(input);
				} finally {
					input.close();
				}
				Element root = dom.getDocumentElement();
				NodeList items = root.getChildNodes();
				// Walks only direct children of the root; only Program elements are searched, and
				// flag starts false again for each one.
				for (int i = 0; i < items.getLength(); i++) {
					Node programNode = items.item(i);
					if(programNode.getNodeType() == Node.ELEMENT_NODE && programNode.getNodeName().equals("Program")){
						NodeList menuItems = programNode.getChildNodes();
						boolean flag = false;// 确认是否找到对应的ID
						System.out.println("内层遍历次数："+menuItems.getLength());
						for (int j=0;j< menuItems.getLength(); j++) {
							Node menuItemNode = menuItems.item(j);
							if (menuItemNode.getNodeType() == Node.ELEMENT_NODE
									&& menuItemNode.getNodeName().equals("Pid")) {
									System.out.println(menuItemNode.getChildNodes().item(0).getNodeValue()+"   "+id);
								// Reads the Pid's first child node; an empty Pid makes item(0)
								// null, the exception is caught, and the id is returned.
								if (id.equals(menuItemNode.getChildNodes().item(0)
										.getNodeValue())) {
									System.out.println("稿件 预览【ID 已找到】");
									flag = true;
									// 栏目名称节点位于Pid节点之前两个位置
									menuItemNode = menuItems.item(j - 2);
								}
							}
							// flag stays true for the rest of this Program, so if the swapped node
							// is not a Pname, a later Pname in the same Program is returned
							// instead.
							if (flag == true
									&& menuItemNode.getNodeType() == Node.ELEMENT_NODE
									&& menuItemNode.getNodeName().equals("Pname")) {
								System.out
										.println("【】" + menuItemNode.getNodeValue() + "    "+ menuItemNode.getChildNodes().item(0).getNodeValue());
								// 提取栏目名称
								name = menuItemNode.getChildNodes().item(0)
										.getNodeValue();
								return name;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return name;
	}

	 public static String getUUID(){
	        String uuid = UUID.randomUUID().toString();
	        // Cuts out the four dashes at indexes 8, 13, 18 and 23 of the 36-character UUID,
	        // leaving 32 hex characters.
	        return uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(24);
	    }
	
	/**
	 * 添加草稿箱
	 */	 
	 public static String addCaoGao(String action,String fileDir,String title,String node,String username,
				String name,String phone,String address,String content,List<?> path){
			String caogaoDir = "";
			try {	
				String msg = "";
				// "copy" makes the body list only bare file names; any other action keeps full
				// paths.
				if("copy".equals(action)){
					msg = CommonUtil.makeMessageDelPath(title,node, username, name, phone, address, content, path);
				}else{
					msg = CommonUtil.makeMessage(title,node, username, name, phone, address, content, path);
				}				
				File dir= new File(fileDir);
				dir.mkdirs();
				String date = geiDate();
				String caoGaoName = "";
				// The name is title-yyyy-MM-dd.xml, or title-yyyy-MM-dd-copy.xml for a copy. A
				// second save with the same title on the same day overwrites the first, because
				// FileOutputStream truncates.
				if("copy".equals(action)){
					caoGaoName = title+"-"+date+"-"+"copy.xml";
				}else{
					caoGaoName = title+"-"+date+".xml";
				}				
				File targetFile = new File(dir, caoGaoName);
				FileOutputStream outStream = new FileOutputStream(targetFile);
				try {
					// getBytes uses the platform charset, which is UTF-8 on Android and matches
					// the encoding the header declares.
					outStream.write(msg.getBytes());
				} finally {
					outStream.close();
				}
				// Joined with no separator, whereas File(dir, name) adds one, so fileDir must end
				// with "/" for this to be the path that was written.
				caogaoDir = fileDir+caoGaoName;
				System.out.println("#######################  结束____添加草稿    #########################################");
			} catch (IOException e) {
				System.out.println("==========添加草稿 发生异常==========");
				e.printStackTrace();
			}
    	return caogaoDir;
    }
	 
	 /**
	  * 获取时间
	  * @return
	  */
	 public static String geiDateAll(){
		 	Date date = new Date();
	        // A new formatter on every call, in the device's default time zone.
	        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        return myFormatter.format(date);
	 }
	 
	 /**
	  * 获取时间
	  * @return
	  */
	 public static String geiDate(){
		 	Date date = new Date();
	        SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
	        return myFormatter.format(date);
	 }
   
	 public static String makeMessage(String title,String typeId,String username,
				String editorName,String editorNumber,String editorAddress,String content,List<?> path){
		  String var = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Mobile><head><action>1</action><mode>1</mode></head><body>" +
		  	 "<datetime><![CDATA[" + geiDateAll() + "]]></datetime>" +
		  	 "<title><![CDATA[" + title + "]]></title>" +
		  	 "<node><![CDATA[" + typeId + "]]></node>" +
		  	 "<content><![CDATA[" + content + "]]></content>" +
		  	 "<editorName><![CDATA[" + editorName + "]]></editorName>" +
		  	 "<editorNumber><![CDATA[" + editorNumber +"]]></editorNumber>" +
		  	 "<editorAddress><![CDATA[" + editorAddress +"]]></editorAddress>" +
		  	 "<username><![CDATA[" + username +"]]></username>";
		    String pics = "<pics>";
		    String videos = "<videos>";
		    // Each element is cast to String, so a non-String element throws ClassCastException,
		    // which addCaoGao does not catch. Extension checks are case-sensitive: "a.JPG" matches
		    // neither list and is left out, as is any path with another extension.
		    for(int i=0;i<path.size();i++){
		    	String value = (String) path.get(i);
		    	if(value!=null){
		    		if(value.endsWith(".png") || value.endsWith(".jpg") || value.endsWith(".bmp")){
		    			// Paths go in without CDATA, unlike the text fields above.
		    			pics += "<file><path>" + value + "</path>" + "</file>";
		    		 }
		    		if(value.endsWith(".3gp") || value.endsWith(".mp4") || value.endsWith(".wmv")){
		    			videos += "<file><path>" + value + "</path>" + "</file>";
		    		 }
		    	}
		    }
		    pics += "</pics>";
		    videos += "</videos>";
		    var += pics + videos + "</body>" + "</Mobile>";
         return var;
	 }
	 
	 public static String makeMessageDelPath(String title,String typeId,String username,String editorName,
				String editorNumber,String editorAddress,String content,List path){
		  String var = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Mobile><head><action>1</action><mode>1</mode></head><body>" +
		  	 "<datetime><![CDATA[" + geiDateAll() + "]]></datetime>" +
		  	 "<title><![CDATA[" + title + "]]></title>" +
		  	 "<node><![CDATA[" + typeId + "]]></node>" +
		  	 "<content><![CDATA[" + content + "]]></content>" +
		  	 "<editorName><![CDATA[" + editorName + "]]></editorName>" +
		  	 "<editorNumber><![CDATA[" + editorNumber +"]]></editorNumber>" +
		  	 "<editorAddress><![CDATA[" + editorAddress +"]]></editorAddress>" +
		  	 "<username><![CDATA[" + username +"]]></username>";
		    String pics = "<pics>";
		    String videos = "<videos>";
		    for(int i=0;i<path.size();i++){
		    	String value = (String) path.get(i);
		    	if(value!=null){
		    		if(value.endsWith(".png") || value.endsWith(".jpg") || value.endsWith(".bmp")){
		    			// Keeps the text after the last "/": "/sdcard/a/b.jpg" becomes "b.jpg".
		    			// With no "/", lastIndexOf gives -1, the start is 0, and the whole value
		    			// is kept.
		    			pics += "<file><path>" + value.substring(value.lastIndexOf("/")+1) + "</path>" + "</file>";
		    		 }
		    		if(value.endsWith(".3gp") || value.endsWith(".mp4") || value.endsWith(".wmv")){
		    			videos += "<file><path>" + value.substring(value.lastIndexOf("/")+1) + "</path>" + "</file>";
		    		 }
		    	}
		    }
		    pics += "</pics>";
		    videos += "</videos>";
		    var += pics + videos + "</body>" + "</Mobile>";
		    return var;
	 }
	
	 public static String makeRealBackMsg(String title,String author,String level,String text){
		   return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><LiveingRequest>"+
									"<Title><![CDATA[" + title + "]]></Title>" +
										"<Address><![CDATA[null]]></Address>" +
                                        "<Author><![CDATA[" + author + "]]></Author>" +
                                        "<Level>" + level + "</Level>" +
                                        "<Text><![CDATA[" + text + "]]></Text>" +
			                      "</LiveingRequest>";			             
	}
	
	/**
	 * 生成登录报文
	 * @param userName
	 * @param psw
	 * @return
	 */
	public static String makeLoginMsg(String userName,String psw){		
		Md5 md5 = new Md5();
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Login>"+
							     "<UserName>" + userName + "</UserName>" +
                                 "<PassWord>" + md5.getMD5ofStr(psw) + "</PassWord>" +
                                 "<Address>null</Address>" +
							 "</Login>";
	}
	public static String PostFromWebByHttpURLConnection1(String strUrl) {
		try {
			String result = "";
			URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			System.out.println("strUrl" + strUrl);
			conn.setDoInput(true);
			// Output is enabled, but no body is ever written; the request carries only the URL.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
            // Connecting may take up to 20 seconds, and each read up to 25 seconds.
            conn.setConnectTimeout(1000*20);
            conn.setReadTimeout(1000*25);
			conn.setUseCaches(false); // post方式不能使用缓存
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type", "text/xml");
			try {
			// 连接
			conn.connect();
			// 得到响应码
			int responseCode = conn.getResponseCode();
			// Any status other than 200 returns an empty string, as does any exception.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// 得到响应流
				InputStream inputStream = conn.getInputStream();
				InputStreamReader inputStream2 = new InputStreamReader(
						inputStream);
				BufferedReader bf = new BufferedReader(inputStream2);
				try {
					String line = null;
					while ((line = bf.readLine()) != null) {
						// Lines are joined without their line breaks.
						result += line;
					}
				} finally {
					inputStream2.close();
				}
			}
			return result;
			} finally {
				// Runs after the return value is taken, so the connection is released on success
				// and on failure.
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
