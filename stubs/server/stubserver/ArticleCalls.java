// Part of the stand-in for the app's content server (see ContentServer).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The article calls: the article itself (getCurrentNewsByFile, from the "news" records) and the BBS
 * messages under an article or board: reading them (getBBSChat) and posting one (sendMessage: a text in
 * the query, or pictures / a voice clip packed in a zip and POSTed as the multipart part "file").
 * Messages are the "comments" records {msgID, id (article or board id), type (5 = article comment,
 * 1 = message board, ...), msgType (1 text, 2 pictures, 3 voice), userID, commentContent, the sender's
 * commentUserNickname / commentUserPhoneNum / commentUserImg, createTime, checked}. A board's switches are
 * its "boards" record {id, type, needCheck, closeCommunity, silenced}; with none it is open, unchecked and
 * nobody is silenced.
 */
class ArticleCalls {

	static void register(ContentServer s) {
		// sitenodeNewsservice?functionName=getCurrentNewsByFile&nodeId=N&newsId=I: the article I as an
		// object (nodeId may be "null": the id alone finds it); each read counts one click. Unknown id:
		// an empty answer.
		s.on("getCurrentNewsByFile", (server, req) -> {
			JSONObject news = server.first("news", "id", req.get("newsId"));
			if (news == null) {
				return "";
			}
			news.put("clickCount", String.valueOf(news.getIntValue("clickCount") + 1));
			return news;
		});
		// BBS?functionName=getBBSChat&id=I&type=T[&startID=S][&size=N | &pageSize=N][&currentPage=P]: the
		// checked messages of board I/T (letters, type 3: only user U's, &userID=U), newest first, under
		// "msgList" (only those older than message S when startID is given; page P from 1 when currentPage
		// is), with "msgTotalNum" (all of them) and the board's needCheck / closeCommunity / silenced.
		s.on("getBBSChat", (server, req) -> {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject m : server.where("comments", "id", req.get("id"))) {
				// private letters (type 3) are the asking user's own
				if ("3".equals(req.get("type")) && !req.get("userID").equals(m.getString("userID"))) {
					continue;
				}
				if (req.get("type").equals(m.getString("type")) && !"0".equals(m.getString("checked"))) {
					all.add(m);
				}
			}
			Collections.sort(all, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return b.getIntValue("msgID") - a.getIntValue("msgID");
				}
			});
			int size = req.getInt("size", req.getInt("pageSize", 20));
			List<JSONObject> list = new ArrayList<JSONObject>();
			int startID = req.getInt("startID", 0);
			for (JSONObject m : all) {
				if (startID == 0 || m.getIntValue("msgID") < startID) {
					list.add(m);
				}
			}
			list = ContentServer.page(list, req.getInt("currentPage", 1), size, 1);
			JSONObject board = board(server, req.get("id"), req.get("type"));
			JSONObject o = new JSONObject();
			o.put("msgList", list);
			o.put("msgTotalNum", String.valueOf(all.size()));
			o.put("needCheck", board.getString("needCheck"));
			o.put("closeCommunity", board.getString("closeCommunity"));
			o.put("silenced", board.getString("silenced"));
			return o;
		});
		// BBS?functionName=sendMessage&userID=U&id=I&type=T&msgType=M&content=C[&flagName=F]: keeps the
		// message of registered user U on board I/T (unchecked while the board's needCheck is "1"); the
		// pictures or voice clip come as the zip in the multipart part "file", whose entry names are kept.
		// Answers [{"status":"1","message":"发送成功"}], or status "0" "发送失败" for an unknown user, a
		// closed board, a silenced board or an empty message.
		s.on("sendMessage", (server, req) -> {
			JSONObject user = server.first("users", "userID", req.get("userID"));
			JSONObject board = board(server, req.get("id"), req.get("type"));
			List<String> files = uploaded(req);
			boolean empty = "1".equals(req.get("msgType")) ? req.get("content").trim().isEmpty() : files.isEmpty();
			if (user == null || "1".equals(board.getString("closeCommunity"))
					|| !"false".equals(board.getString("silenced")) || empty) {
				return Collections.singletonList(status("0", "发送失败"));
			}
			int msgID = 1;
			for (Object o : server.kind("comments")) {
				msgID = Math.max(msgID, ((JSONObject) o).getIntValue("msgID") + 1);
			}
			JSONObject m = new JSONObject();
			m.put("msgID", String.valueOf(msgID));
			m.put("id", req.get("id"));
			m.put("type", req.get("type"));
			m.put("msgType", req.get("msgType"));
			m.put("userID", user.getString("userID"));
			m.put("commentContent", req.get("content"));
			m.put("files", files);
			m.put("flagName", req.get("flagName"));
			m.put("commentUserNickname", "null".equals(user.getString("username")) ? "" : user.getString("username"));
			m.put("commentUserPhoneNum", user.getString("phoneNum"));
			m.put("commentUserImg", user.getString("photo"));
			m.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			m.put("checked", "1".equals(board.getString("needCheck")) ? "0" : "1");
			server.kind("comments").add(m);
			return Collections.singletonList(status("1", "发送成功"));
		});
	}

	/** The switches of board id/type, defaults filled in. */
	private static JSONObject board(ContentServer server, String id, String type) {
		JSONObject board = new JSONObject();
		board.put("needCheck", "0");
		board.put("closeCommunity", "0");
		board.put("silenced", "false");
		for (JSONObject b : server.where("boards", "id", id)) {
			if (type.equals(b.getString("type"))) {
				board.putAll(b);
			}
		}
		return board;
	}

	private static JSONObject status(String status, String message) {
		JSONObject o = new JSONObject();
		o.put("status", status);
		o.put("message", message);
		return o;
	}

	/** The entry names of the zip sent as the multipart part "file" (none when there is no such part). */
	private static List<String> uploaded(ContentServer.Request req) throws Exception {
		List<String> names = new ArrayList<String>();
		int b = req.contentType.indexOf("boundary=");
		if (!req.contentType.startsWith("multipart/") || b < 0) {
			return names;
		}
		String boundary = "--" + req.contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
		// ISO-8859-1 keeps one char per byte, so the part's bytes can be cut out by index
		String body = new String(req.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0 || !part.substring(0, head).contains("name=\"file\"")) {
				continue;
			}
			String data = part.substring(head + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data.getBytes(StandardCharsets.ISO_8859_1)));
			ZipEntry e;
			while ((e = zip.getNextEntry()) != null) {
				names.add(e.getName());
			}
			zip.close();
		}
		return names;
	}
}
