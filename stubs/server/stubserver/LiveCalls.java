// Part of the stand-in for the app's content server (see ContentServer).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The 直播 calls: the interactive live rooms of the live service (phoneGetLives, phoneLiveLogin,
 * phoneSendMessage, phoneGetMessage and the room's message link phoneLiveLink, all .jspx), computed
 * from the content's "lives", "livemessages" and "users" records and the state these calls keep
 * ("livesessions", new "livemessages"). The 直播 tab's columns, channels and programme bills are
 * RadioCalls' getStation (showAll=1), getChannel and getCurrentChannel on the content's "stations",
 * "channels" and "schedules"; the video article is ArticleCalls' getCurrentNewsByFile on the "news"
 * records (a video article's record carries its "vodList").
 */
class LiveCalls {

	/** On entering a room the link first gives this many of the newest messages of each kind. */
	static final int FIRST_MESSAGES = 10;

	static void register(ContentServer s) {
		// bvRadioILive/phoneGetLives.jspx: {status "1", data: the live rooms}
		s.on("phoneGetLives.jspx", (server, req) -> {
			JSONObject o = status("1", "");
			o.put("data", server.kind("lives"));
			return o;
		});
		// phoneLiveLogin.jspx?userId=U&liveId=L&username=N&userThumbImg=P&terminalType&IMEI&level=V:
		// enters room L (as a guest when U is empty): {status "1", token, data: the room}; the token
		// names this visitor on the message link and remembers what it has been given.
		s.on("phoneLiveLogin.jspx", (server, req) -> {
			JSONObject live = server.first("lives", "liveId", req.get("liveId"));
			if (live == null) {
				return status("0", "直播不存在");
			}
			if (!req.get("userId").isEmpty() && server.first("users", "userID", req.get("userId")) == null) {
				return status("0", "用户不存在");
			}
			JSONObject session = new JSONObject();
			session.put("token", "live" + req.get("liveId") + "-" + (server.kind("livesessions").size() + 1));
			session.put("liveId", req.get("liveId"));
			session.put("userId", req.get("userId"));
			session.put("username", req.get("username"));
			server.kind("livesessions").add(session);
			JSONObject o = status("1", "进入直播间");
			o.put("token", session.getString("token"));
			o.put("data", live);
			return o;
		});
		// phoneLiveLink.jspx?token=T: the room's messages that T has not had yet, oldest first; the
		// first time, the newest FIRST_MESSAGES of each kind.
		s.on("phoneLiveLink.jspx", (server, req) -> {
			JSONObject session = server.first("livesessions", "token", req.get("token"));
			if (session == null) {
				return status("0", "请先进入直播间");
			}
			List<JSONObject> all = sorted(server.where("livemessages", "liveId", session.getString("liveId")));
			List<JSONObject> out = new ArrayList<JSONObject>();
			if (!session.containsKey("lastId")) {
				for (String type : new String[] { "1", "2" }) {
					List<JSONObject> ofType = new ArrayList<JSONObject>();
					for (JSONObject m : all) {
						if (type.equals(m.getString("liveMsgType"))) {
							ofType.add(m);
						}
					}
					out.addAll(ofType.subList(Math.max(0, ofType.size() - FIRST_MESSAGES), ofType.size()));
				}
				out = sorted(out);
			} else {
				for (JSONObject m : all) {
					if (id(m) > session.getLongValue("lastId")) {
						out.add(m);
					}
				}
			}
			session.put("lastId", all.isEmpty() ? 0 : Math.max(session.getLongValue("lastId"), id(all.get(all.size() - 1))));
			JSONObject o = status("1", "");
			o.put("data", out);
			return o;
		});
		// phoneSendMessage.jspx?userId=U&liveId=L&username=N&content=C&terminalType&IMEI: a registered
		// user's chat message (kind "2") to room L; it reaches everyone through the link.
		s.on("phoneSendMessage.jspx", (server, req) -> {
			JSONObject user = server.first("users", "userID", req.get("userId"));
			if (user == null) {
				return status("0", "请先登录");
			}
			if (server.first("lives", "liveId", req.get("liveId")) == null) {
				return status("0", "直播不存在");
			}
			if (req.get("content").trim().isEmpty()) {
				return status("0", "内容不能为空");
			}
			long next = 1;
			for (Object o : server.kind("livemessages")) {
				next = Math.max(next, id((JSONObject) o) + 1);
			}
			JSONObject m = new JSONObject();
			m.put("msgId", String.valueOf(next));
			m.put("liveId", req.get("liveId"));
			m.put("liveMsgType", "2");
			m.put("content", req.get("content"));
			m.put("senderName", req.get("username"));
			m.put("senderImage", user.getString("photo"));
			m.put("senderLevel", user.getString("level"));
			m.put("update", "0");
			m.put("deleted", "0");
			server.kind("livemessages").add(m);
			return status("1", "发送成功");
		});
		// phoneGetMessage.jspx?liveId=L&startId=S&liveMsgType=T&size=N: the room's messages of kind T
		// older than S (the newest when S is empty), newest first, at most N.
		s.on("phoneGetMessage.jspx", (server, req) -> {
			List<JSONObject> older = new ArrayList<JSONObject>();
			for (JSONObject m : server.where("livemessages", "liveId", req.get("liveId"))) {
				if (req.get("liveMsgType").equals(m.getString("liveMsgType"))
						&& (req.get("startId").isEmpty() || id(m) < Long.parseLong(req.get("startId")))) {
					older.add(m);
				}
			}
			older = sorted(older);
			Collections.reverse(older);
			JSONObject o = status("1", "");
			o.put("data", ContentServer.page(older, 1, req.getInt("size", 20), 1));
			return o;
		});
	}

	private static long id(JSONObject m) {
		return Long.parseLong(m.getString("msgId"));
	}

	private static List<JSONObject> sorted(List<JSONObject> l) {
		List<JSONObject> copy = new ArrayList<JSONObject>(l);
		Collections.sort(copy, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(id(a), id(b));
			}
		});
		return copy;
	}

	private static JSONObject status(String status, String message) {
		JSONObject o = new JSONObject();
		o.put("status", status);
		o.put("message", message);
		return o;
	}
}
