package stubserver;

import com.alibaba.fastjson.JSONObject;

/** The launch chain's calls: the ad feed (a plain stand-in serving the content's ads) and the comment switch. */
class LaunchCalls {

	static void register(ContentServer s) {
		// cms?functionName=getAd: the ads of the content file
		s.on("getAd", (server, req) -> server.kind("ads"));
		// BBS?functionName=isCloseComment: "1" when commenting is closed
		s.on("isCloseComment", (server, req) -> {
			JSONObject o = new JSONObject();
			JSONObject settings = server.first("settings", "name", "isCloseComment");
			o.put("isClose", settings == null ? "0" : settings.getString("value"));
			return o;
		});
	}
}
