// Part of the stand-in for the app's content server (see ContentServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The downloads' and uploads' calls: a programme's file (cms?functionName=downloadFile&fileID=F, from
 * the "vods" records), the manuscript upload protocol (upload.jspx, and phoneResourceUpload.jspx at the
 * address upload/ConfigsUp names: requestType getFileSize / uploadFile / finishNotify), the columns a
 * manuscript can go to (function=getProgramList, from the "uploadColumns" records) and the upload
 * address (function=getUploadAddress, from "uploadServers"). Uploads are kept in the "uploads"
 * records (uuid, fileName, size received, done, md5) with their bytes; a finished upload that checks out
 * (size and MD5) is unpacked and its manuscript xml becomes a "manuscripts" record.
 */
class TransferCalls {

	/** The bytes received so far, per uuid + "/" + fileName. */
	private static final Map<String, ByteArrayOutputStream> received = new HashMap<String, ByteArrayOutputStream>();

	static void register(ContentServer s) {
		s.on("downloadFile", (server, req) -> {
			JSONObject vod = server.first("vods", "fileID", req.get("fileID"));
			if (vod == null) {
				return new byte[0];
			}
			String url = vod.getString("playURL");
			String name = url.substring(url.lastIndexOf('/') + 1);
			if (name.contains("?")) {
				name = name.substring(0, name.indexOf('?'));
			}
			return Files.readAllBytes(new File(System.getProperty("stubserver.files", "stubs/server/files"), name).toPath());
		});
		ContentServer.Call upload = (server, req) -> {
			String type = req.get("requestType");
			if ("getFileSize".equals(type)) {
				return answer(100, "成功", record(server, req).getLongValue("size"));
			} else if ("uploadFile".equals(type)) {
				return uploadFile(server, req);
			} else if ("finishNotify".equals(type)) {
				return finishNotify(server, req);
			}
			return answer(101, "未知的请求", 0);
		};
		s.on("upload.jspx", upload);
		s.on("phoneResourceUpload.jspx", upload);
		s.on("getProgramList", (server, req) -> {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Programs>\n");
			for (Object o : server.kind("uploadColumns")) {
				JSONObject c = (JSONObject) o;
				xml.append("\t<Program>\n\t\t<Pname>").append(escape(c.getString("pName")))
						.append("</Pname>\n\t\t<Pid>").append(escape(c.getString("pId"))).append("</Pid>\n\t</Program>\n");
			}
			return xml.append("</Programs>\n").toString();
		});
		s.on("getUploadAddress", (server, req) -> {
			JSONArray a = server.kind("uploadServers");
			return a.isEmpty() ? "" : a.getJSONObject(0).getString("address");
		});
	}

	/** The "uploads" record of the request's uuid and fileName (made, empty, on first use). */
	private static JSONObject record(ContentServer server, ContentServer.Request req) {
		for (JSONObject r : server.where("uploads", "uuid", req.get("uuid"))) {
			if (req.get("fileName").equals(r.getString("fileName"))) {
				return r;
			}
		}
		JSONObject r = new JSONObject();
		r.put("uuid", req.get("uuid"));
		r.put("fileName", req.get("fileName"));
		r.put("size", 0L);
		r.put("done", false);
		server.kind("uploads").add(r);
		received.put(req.get("uuid") + "/" + req.get("fileName"), new ByteArrayOutputStream());
		return r;
	}

	/** The body goes on at beginPosition, which must be within what the server already holds. */
	private static Object uploadFile(ContentServer server, ContentServer.Request req) {
		JSONObject r = record(server, req);
		ByteArrayOutputStream bytes = received.get(req.get("uuid") + "/" + req.get("fileName"));
		long begin = Long.parseLong(req.get("beginPosition").isEmpty() ? "0" : req.get("beginPosition"));
		if (begin > bytes.size()) {
			return answer(102, "起始位置不对", bytes.size());
		}
		byte[] kept = bytes.toByteArray();
		bytes.reset();
		bytes.write(kept, 0, (int) begin);
		bytes.write(req.body, 0, req.body.length);
		r.put("size", (long) bytes.size());
		r.put("lastBegin", begin);
		return answer(100, "上传成功", bytes.size());
	}

	/** Checks the size and MD5 against the bytes received; when they agree the upload is done. */
	private static Object finishNotify(ContentServer server, ContentServer.Request req) throws Exception {
		JSONObject r = record(server, req);
		byte[] bytes = received.get(req.get("uuid") + "/" + req.get("fileName")).toByteArray();
		String md5 = md5(bytes);
		r.put("fileMD5", req.get("fileMD5"));
		r.put("infoType", req.get("infoType"));
		if (!String.valueOf(bytes.length).equals(req.get("fileTotalSize")) || !md5.equalsIgnoreCase(req.get("fileMD5"))) {
			return answer(103, "文件校验失败", bytes.length);
		}
		r.put("done", true);
		r.put("md5", md5);
		server.kind("manuscripts").add(manuscript(req.get("uuid"), bytes));
		return answer(100, "成功", bytes.length);
	}

	/** The manuscript in the zip: its xml's fields and the names of the other files. */
	private static JSONObject manuscript(String uuid, byte[] zip) throws Exception {
		JSONObject m = new JSONObject();
		m.put("uuid", uuid);
		JSONArray files = new JSONArray();
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		ZipEntry e;
		while ((e = in.getNextEntry()) != null) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bo.write(buf, 0, n);
			}
			if (e.getName().endsWith(".xml")) {
				Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
						.parse(new ByteArrayInputStream(bo.toByteArray()));
				Element root = d.getDocumentElement();
				for (String tag : new String[] { "title", "userId", "categoryId", "address", "content" }) {
					NodeList l = root.getElementsByTagName(tag);
					m.put(tag, l.getLength() == 0 ? "" : l.item(0).getTextContent());
				}
			} else {
				JSONObject f = new JSONObject();
				f.put("name", e.getName());
				f.put("size", bo.size());
				files.add(f);
			}
		}
		m.put("files", files);
		return m;
	}

	private static JSONObject answer(int status, String message, long size) {
		JSONObject o = new JSONObject();
		o.put("status", status);
		o.put("message", message);
		JSONObject data = new JSONObject();
		data.put("destFileSize", String.valueOf(size));
		o.put("data", data);
		return o;
	}

	private static String md5(byte[] bytes) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
