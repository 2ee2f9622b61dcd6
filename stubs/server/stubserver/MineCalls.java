// Part of the stand-in for the app's content server (see ContentServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * The 我的 area's calls: sign-in (login, loginOther), registration and phone codes (regUser,
 * sendMobilePassword, checkMobilePassword, findUserPass, bindingPhone), the profile (checkUserName,
 * editUserName, editUserPic and the avatar it serves), the web links (getWebView), messages
 * (getSystemMessage, phoneGetMyMessages.jspx), feedback, credit (getCreditRule and the credit page
 * v_info.jspx; doCreditRule is RadioCalls'), computed from the content's "users", "webviews",
 * "systemmessages", "mymessages", "creditrules" records and the state these calls keep ("smscodes",
 * "creditlog", "feedbacks").
 */
class MineCalls {

	/** A sent code expires after this many milliseconds. */
	static final long CODE_LIFE = 30 * 60 * 1000L;
	/** Two codes to one phone must be this far apart. */
	static final long CODE_INTERVAL = 60 * 1000L;
	/** A user's fields that never leave the server. */
	private static final List<String> PRIVATE = Arrays.asList("password", "openID", "openType", "updateTime");
	/** The avatars uploaded through editUserPic, by user. */
	private static final java.util.Map<String, byte[]> photos = new java.util.HashMap<String, byte[]>();
	private static final Random random = new Random();

	static void register(ContentServer s) {
		// BBS?functionName=login&password=P&vpassword=&phoneNum=N: the user whose phone and password
		// match, as [{status "1", message, the user's fields}]; others get status "0".
		s.on("login", (server, req) -> {
			JSONObject user = server.first("users", "phoneNum", req.get("phoneNum"));
			if (user == null || !req.get("password").equals(user.getString("password"))) {
				return reply("0", "用户名或密码错误");
			}
			return userReply(user, "登录成功");
		});
		// BBS?functionName=loginOther&openID=O&type=T&nickname=N&sex=S...: the user signed in with
		// that platform account, made on its first sign-in (no phone yet).
		s.on("loginOther", (server, req) -> {
			if (req.get("openID").isEmpty()) {
				return reply("0", "登录失败");
			}
			JSONObject user = null;
			for (JSONObject u : server.where("users", "openID", req.get("openID"))) {
				if (req.get("type").equals(u.getString("openType"))) {
					user = u;
				}
			}
			if (user == null) {
				user = newUser(server, req.get("nickname"), "", "");
				user.put("openID", req.get("openID"));
				user.put("openType", req.get("type"));
				user.put("gender", req.get("sex"));
			}
			return userReply(user, "登录成功");
		});
		// BBS?functionName=regUser&name=&password=&vPassword=CODE&phoneNum=: a new user when the
		// phone is free and the code is the one sent to it: [{status, message, userID}].
		s.on("regUser", (server, req) -> {
			if (server.first("users", "phoneNum", req.get("phoneNum")) != null) {
				return reply("0", "已经注册过了");
			}
			String check = checkCode(server, req.get("phoneNum"), req.get("vPassword"));
			if (check != null) {
				return reply("0", check);
			}
			JSONObject user = newUser(server, req.get("name"), req.get("password"), req.get("phoneNum"));
			rewardOnce(server, user, "register");
			JSONArray a = reply("1", "注册成功");
			a.getJSONObject(0).put("userID", user.getString("userID"));
			return a;
		});
		// BBS?functionName=sendMobilePassword&type=1|2|3&phoneNum=N: without a token only says whether
		// the phone is registered ("已经注册过了" or "尚未注册"); with the app's token (&token=&t=&IMEI=)
		// it keeps a new code for the phone (type 1 register: the phone must be free; 2 forgotten
		// password: it must be registered; 3 bind a phone). Answers [{message}].
		s.on("sendMobilePassword", (server, req) -> {
			String phone = req.get("phoneNum");
			JSONObject user = server.first("users", "phoneNum", phone);
			if (req.get("token").isEmpty()) {
				return user != null ? reply("1", "已经注册过了") : reply("0", "尚未注册");
			}
			if ("1".equals(req.get("type")) && user != null) {
				return reply("0", "已经注册过了");
			}
			if ("2".equals(req.get("type")) && user == null) {
				return reply("0", "此号码尚未注册");
			}
			JSONObject sent = server.first("smscodes", "phoneNum", phone);
			long now = System.currentTimeMillis();
			if (sent != null && now - sent.getLongValue("time") < CODE_INTERVAL) {
				return reply("0", "两次发送时间间隔太短，请稍后再试。");
			}
			if (sent == null) {
				sent = new JSONObject();
				sent.put("phoneNum", phone);
				server.kind("smscodes").add(sent);
			}
			sent.put("code", String.format("%06d", random.nextInt(1000000)));
			sent.put("time", now);
			return reply("1", "发送成功");
		});
		// BBS?functionName=checkMobilePassword&phoneNum=N&vPassword=CODE: [{message}]
		s.on("checkMobilePassword", (server, req) -> {
			String check = checkCode(server, req.get("phoneNum"), req.get("vPassword"));
			return check == null ? reply("1", "验证成功") : reply("0", check);
		});
		// BBS?functionName=findUserPass&phoneNum=N&vPassword=CODE&password=P: sets the password of
		// the phone's user when the code is right: [{message "修改成功"}].
		s.on("findUserPass", (server, req) -> {
			JSONObject user = server.first("users", "phoneNum", req.get("phoneNum"));
			String check = checkCode(server, req.get("phoneNum"), req.get("vPassword"));
			if (user == null || check != null || req.get("password").isEmpty()) {
				return reply("0", check == null ? "修改失败" : check);
			}
			user.put("password", req.get("password"));
			return reply("1", "修改成功");
		});
		// BBS?functionName=bindingPhone&userID=U&phoneNum=N&vPassword=CODE: gives the user that phone
		// when the code is right and no other user has it: [{status, message, the user's fields}].
		s.on("bindingPhone", (server, req) -> {
			JSONObject user = server.first("users", "userID", req.get("userID"));
			String check = checkCode(server, req.get("phoneNum"), req.get("vPassword"));
			if (user == null || check != null) {
				return reply("0", check == null ? "绑定失败" : check);
			}
			JSONObject other = server.first("users", "phoneNum", req.get("phoneNum"));
			if (other != null && other != user) {
				return reply("0", "该手机号已被绑定");
			}
			user.put("phoneNum", req.get("phoneNum"));
			return userReply(user, "绑定成功");
		});
		// BBS?functionName=checkUserName&name=N: [{message "尚未重复"}] when no user has that nickname
		s.on("checkUserName", (server, req) -> server.first("users", "username", req.get("name")) == null
				? reply("1", "尚未重复") : reply("0", "昵称已存在"));
		// BBS?functionName=editUserName&userID=U&name=&age=&address=...: sets the user's fields that
		// the request gives (name is the nickname) and the time of the edit: [{message "修改成功"}].
		s.on("editUserName", (server, req) -> {
			JSONObject user = server.first("users", "userID", req.get("userID"));
			if (user == null) {
				return reply("0", "修改失败");
			}
			for (String key : req.params.keySet()) {
				if (key.equals("functionName") || key.equals("userID") || req.get(key).isEmpty()) {
					continue;
				}
				user.put(key.equals("name") ? "username" : key, req.get(key));
			}
			user.put("updateTime", now());
			return reply("1", "修改成功");
		});
		// BBS?functionName=editUserPic&userID=U, a multipart POST with the picture: keeps it as the
		// user's avatar: [{status, message, photo (its url)}].
		s.on("editUserPic", (server, req) -> {
			JSONObject user = server.first("users", "userID", req.get("userID"));
			byte[] picture = filePart(req);
			if (user == null || picture == null || picture.length == 0) {
				return reply("0", "上传失败");
			}
			photos.put(user.getString("userID"), picture);
			// served by this call's own address: the host and path the app sent the picture to
			String url = "http://" + req.host + req.path + "?functionName=userPhoto&userID="
					+ user.getString("userID") + "&v=" + System.currentTimeMillis();
			user.put("photo", url);
			JSONArray a = reply("1", "上传成功");
			a.getJSONObject(0).put("photo", url);
			return a;
		});
		// BBS?functionName=userPhoto&userID=U: the avatar that editUserPic kept
		s.on("userPhoto", (server, req) -> {
			byte[] picture = photos.get(req.get("userID"));
			return picture == null ? new byte[0] : picture;
		});
		// system?functionName=getWebView&terminalType=android: the links of the about, help,
		// copyright, privacy and service pages, as an array
		s.on("getWebView", (server, req) -> server.where("webviews", "terminalType", req.get("terminalType")));
		// BBS?functionName=getSystemMessage&userID=U&startID=S&size=N: the user's and everyone's
		// system messages, newest first, those before message S when given, N at most.
		s.on("getSystemMessage", (server, req) -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Object o : server.kind("systemmessages")) {
				JSONObject m = (JSONObject) o;
				String to = m.getString("userID");
				if ((to == null || to.isEmpty() || to.equals(req.get("userID"))) && before(m, "id", req.get("startID"))) {
					l.add(m);
				}
			}
			return newestFirst(l, "id", req.getInt("size", 10));
		});
		// bvRadioBBS/phoneGetMyMessages.jspx?userID=U&startID=S: the replies to the user's comments,
		// newest first, those before comment S when given, ten at most.
		s.on("phoneGetMyMessages.jspx", (server, req) -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject m : server.where("mymessages", "replyCommentUserId", req.get("userID"))) {
				if (before(m, "commentId", req.get("startID"))) {
					l.add(m);
				}
			}
			return newestFirst(l, "commentId", 10);
		});
		// cms?functionName=feedback&content=C&phonenumber=N: keeps the feedback: [{status, message}]
		s.on("feedback", (server, req) -> {
			if (req.get("content").isEmpty()) {
				return reply("0", "提交失败");
			}
			JSONObject f = new JSONObject();
			f.put("content", req.get("content"));
			f.put("phonenumber", req.get("phonenumber"));
			f.put("time", now());
			server.kind("feedbacks").add(f);
			return reply("1", "提交成功");
		});
		// BBS?functionName=getCreditRule&userID=U: the credit rules, each with the times the user
		// had it today ("done")
		s.on("getCreditRule", (server, req) -> {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Object o : server.kind("creditrules")) {
				JSONObject r = (JSONObject) ((JSONObject) o).clone();
				r.put("done", String.valueOf(doneToday(server, req.get("userID"), r.getString("action"))));
				r.put("alreadyDone", "0");
				l.add(r);
			}
			return l;
		});
		// bvRadioBBS//credit/v_info.jspx?userId=U: the user's credit page: points, rank and the
		// credit records, with buttons that call the app's bridge (留言板, back to the app)
		s.on("v_info.jspx", (server, req) -> creditPage(server, req.get("userId")));
	}

	private static JSONArray reply(String status, String message) {
		JSONObject o = new JSONObject();
		o.put("status", status);
		o.put("message", message);
		JSONArray a = new JSONArray();
		a.add(o);
		return a;
	}

	private static JSONArray userReply(JSONObject user, String message) {
		JSONArray a = reply("1", message);
		for (String key : user.keySet()) {
			if (!PRIVATE.contains(key)) {
				a.getJSONObject(0).put(key, user.get(key));
			}
		}
		return a;
	}

	private static JSONObject newUser(ContentServer server, String name, String password, String phone) {
		int id = 1000;
		for (Object o : server.kind("users")) {
			id = Math.max(id, ((JSONObject) o).getIntValue("userID"));
		}
		JSONObject user = new JSONObject();
		user.put("userID", String.valueOf(id + 1));
		user.put("username", name);
		user.put("password", password);
		user.put("phoneNum", phone);
		user.put("photo", "");
		user.put("point", "0");
		user.put("level", "1");
		user.put("exp", "0");
		for (String key : new String[] { "age", "gender", "comefrom", "birthday", "address" }) {
			user.put(key, "");
		}
		server.kind("users").add(user);
		return user;
	}

	/** null when the code is the one last sent to the phone and still alive, else the failure text. */
	private static String checkCode(ContentServer server, String phone, String code) {
		JSONObject sent = server.first("smscodes", "phoneNum", phone);
		if (sent == null || !sent.getString("code").equals(code)) {
			return "验证失败，验证码不正确";
		}
		if (System.currentTimeMillis() - sent.getLongValue("time") > CODE_LIFE) {
			return "验证失败，验证码已过期";
		}
		return null;
	}

	private static void rewardOnce(ContentServer server, JSONObject user, String action) {
		JSONObject rule = server.first("creditrules", "action", action);
		if (rule != null) {
			credit(server, user, rule);
		}
	}

	/**
	 * Adds (reward type "1") or takes the rule's points and logs it in "creditlog", the record that
	 * doCreditRule (RadioCalls) counts.
	 */
	private static void credit(ContentServer server, JSONObject user, JSONObject rule) {
		int n = rule.getIntValue("rewardNum") * ("1".equals(rule.getString("rewardType")) ? 1 : -1);
		user.put("point", String.valueOf(user.getIntValue("point") + n));
		JSONObject log = new JSONObject();
		log.put("userID", user.getString("userID"));
		log.put("action", rule.getString("action"));
		log.put("day", now().substring(0, 10));
		server.kind("creditlog").add(log);
	}

	private static int doneToday(ContentServer server, String userID, String action) {
		String today = now().substring(0, 10);
		int n = 0;
		for (JSONObject log : server.where("creditlog", "userID", userID)) {
			if (action.equals(log.getString("action")) && today.equals(log.getString("day"))) {
				n++;
			}
		}
		return n;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Whether the record's numeric field is below startID (every record when startID is empty). */
	private static boolean before(JSONObject m, String field, String startID) {
		if (startID == null || startID.trim().isEmpty()) {
			return true;
		}
		try {
			return m.getLongValue(field) < Long.parseLong(startID.trim());
		} catch (NumberFormatException e) {
			return true;
		}
	}

	private static List<JSONObject> newestFirst(List<JSONObject> l, String field, int size) {
		Collections.sort(l, (a, b) -> Long.compare(b.getLongValue(field), a.getLongValue(field)));
		return ContentServer.page(l, 1, size, 1);
	}

	/** The bytes of the first file part of a multipart body, or null. */
	private static byte[] filePart(ContentServer.Request req) {
		int b = req.contentType.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		String boundary = "--" + req.contentType.substring(b + 9).replace("\"", "").trim();
		String body = new String(req.body, StandardCharsets.ISO_8859_1);
		int part = 0;
		while ((part = body.indexOf(boundary, part)) >= 0) {
			int headersEnd = body.indexOf("\r\n\r\n", part);
			int next = body.indexOf("\r\n" + boundary, headersEnd < 0 ? part : headersEnd);
			if (headersEnd < 0 || next < 0) {
				return null;
			}
			if (body.substring(part, headersEnd).contains("filename=")) {
				return body.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
			}
			part = next + 2;
		}
		return null;
	}

	private static String creditPage(ContentServer server, String userId) {
		JSONObject user = server.first("users", "userID", userId);
		StringBuilder h = new StringBuilder();
		h.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>积分记录</title>")
				.append("<meta name=\"viewport\" content=\"width=device-width\"></head><body>");
		if (user == null) {
			h.append("<p id=\"point\">请先登录</p>")
					.append("<button onclick=\"call('ToastMessage', encodeURIComponent(JSON.stringify({msg:'请先登录',action:'login'})))\">登录</button>");
		} else {
			h.append("<h3 id=\"point\">我的积分：").append(escape(user.getString("point"))).append("</h3><ul>");
			List<JSONObject> logs = server.where("creditlog", "userID", userId);
			Collections.reverse(logs);
			for (JSONObject log : logs) {
				JSONObject rule = server.first("creditrules", "action", log.getString("action"));
				if (rule != null) {
					h.append("<li>").append(escape(log.getString("day"))).append(' ').append(escape(rule.getString("name")))
							.append(" 积分").append("1".equals(rule.getString("rewardType")) ? "+" : "-")
							.append(escape(rule.getString("rewardNum"))).append("</li>");
				}
			}
			h.append("</ul><button onclick=\"call('sendMessage', '").append(escape(userId)).append("')\">留言板</button>");
		}
		h.append("<button onclick=\"call('Back2MallNotice', 'back')\">返回</button>")
				.append("<script>function call(name, data) {")
				.append("if (window.WebViewJavascriptBridge) { WebViewJavascriptBridge.callHandler(name, data); }")
				.append("else { document.addEventListener('WebViewJavascriptBridgeReady', function() {")
				.append("WebViewJavascriptBridge.callHandler(name, data); }); } }</script></body></html>");
		return h.toString();
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}
}
