// Part of the stand-in for the app's content server (see ContentServer).
package stubserver;

import com.alibaba.fastjson.JSONObject;

/** The launch chain's calls: the ad feed (a plain stand-in serving the content's ads), the releases, the comment switch. */
class LaunchCalls {

	static void register(ContentServer s) {
		// cms?functionName=getAd: the ads of the content file
		s.on("getAd", (server, req) -> server.kind("ads"));
		// system?functionName=getAppUpdate&terminalType=android: the releases for that terminal, newest first
		s.on("getAppUpdate", (server, req) -> {
			java.util.List<JSONObject> l = server.where("versions", "terminalType", req.get("terminalType"));
			l.sort((a, b) -> b.getIntValue("verCode") - a.getIntValue("verCode"));
			return l;
		});
		// BBS?functionName=isCloseComment: "1" when commenting is closed
		s.on("isCloseComment", (server, req) -> {
			JSONObject o = new JSONObject();
			JSONObject settings = server.first("settings", "name", "isCloseComment");
			o.put("isClose", settings == null ? "0" : settings.getString("value"));
			return o;
		});
	}
}
