// Part of the stand-in for the app's content server (see ContentServer).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The 发现 / 点播 calls that no other area answers: the activities (getActive, from the content's
 * "actives"), taking part in one (pathInActive, kept in "activejoins") and a host's profile (getUser,
 * from "famous"). The columns, communities, posts, letters and follows are answered by getNodeInfo
 * (NewsCalls), getBBSChat / sendMessage (ArticleCalls) and addFav / delFav (RadioCalls).
 */
class FindCalls {

	static void register(ContentServer s) {
		// BBS?functionName=getActive[&activeID=A][&bbsID=B][&type=T]&size=N&page=P: the activities (of
		// community B, of type T, or activity A alone), newest first, page P from 0, as a JSON array.
		s.on("getActive", (server, req) -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object o : server.kind("actives")) {
				JSONObject a = (JSONObject) o;
				if (matches(req, "activeID", a) && matches(req, "bbsID", a) && matches(req, "type", a)) {
					list.add(a);
				}
			}
			list.sort((a, b) -> String.valueOf(b.getString("pubtime")).compareTo(String.valueOf(a.getString("pubtime"))));
			return ContentServer.page(list, req.getInt("page", 0), req.getInt("size", 20), 0);
		});
		// BBS?functionName=pathInActive&userID=U&activeID=A: registered user U takes part in activity A
		// (once); answers [{status, message}].
		s.on("pathInActive", (server, req) -> {
			if (server.first("users", "userID", req.get("userID")) == null
					|| server.first("actives", "activeID", req.get("activeID")) == null) {
				return Collections.singletonList(status("0", "参与失败"));
			}
			for (JSONObject j : server.where("activejoins", "userID", req.get("userID"))) {
				if (req.get("activeID").equals(j.getString("activeID"))) {
					return Collections.singletonList(status("1", "已经参与过了"));
				}
			}
			JSONObject join = new JSONObject();
			join.put("userID", req.get("userID"));
			join.put("activeID", req.get("activeID"));
			server.kind("activejoins").add(join);
			return Collections.singletonList(status("1", "参与成功"));
		});
		// BBS?functionName=getUser&hostID=H: the host H's profile, in an array.
		s.on("getUser", (server, req) -> server.where("famous", "userId", req.get("hostID")));
	}

	/** An empty or missing parameter matches every record. */
	private static boolean matches(ContentServer.Request req, String name, JSONObject record) {
		return req.get(name).isEmpty() || req.get(name).equals(record.getString(name));
	}

	private static JSONObject status(String status, String message) {
		JSONObject o = new JSONObject();
		o.put("status", status);
		o.put("message", message);
		return o;
	}
}
