// Part of the stand-in for the app's content server (see ContentServer).
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The 电台 calls: a column's on-demand programmes (getVod), the radio stations (getStation), their
 * frequencies (getChannel), a frequency's programmes of a day and the one on air now (LIVE
 * getCurrentChannel / getCurrentProgram), favourites (addFav / delFav) and the credit rule
 * (doCreditRule), computed from the content's "nodes", "vods", "radiostations", "channels",
 * "schedules", "users" and "creditrules" records.
 */
class RadioCalls {

	static void register(ContentServer s) {
		// cms?functionName=getVod&nodeID=N&page=P&size=S[&fileID=F]: a one-element array holding the
		// column's shareUrl, nodePic, vodCount and, under "vod", page P (from 1) of its programmes,
		// newest first; with a fileID just that programme.
		s.on("getVod", (server, req) -> {
			String nodeID = req.get("nodeID");
			List<JSONObject> vods = server.where("vods", "nodeID", nodeID);
			Collections.sort(vods, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return String.valueOf(b.getString("pubTime")).compareTo(String.valueOf(a.getString("pubTime")));
				}
			});
			if (!req.get("fileID").isEmpty()) {
				vods = server.where("vods", "fileID", req.get("fileID"));
			}
			JSONObject node = server.first("nodes", "nodeID", nodeID);
			JSONObject o = new JSONObject();
			o.put("nodeID", nodeID);
			o.put("name", node == null ? "" : node.getString("name"));
			o.put("nodePic", node == null ? "" : node.getString("nodePic"));
			o.put("shareUrl", node == null ? "" : node.getString("shareUrl"));
			o.put("vodCount", String.valueOf(vods.size()));
			o.put("vod", ContentServer.page(vods, req.getInt("page", 1), req.getInt("size", 20), 1));
			List<JSONObject> a = new ArrayList<JSONObject>();
			a.add(o);
			return a;
		});
		// cms?functionName=getStation&terminalType=android: the radio stations, as an array
		// (&showAll=1, the 直播 tab's columns, reads the "stations" records instead).
		s.on("getStation", (server, req) -> server.kind("1".equals(req.get("showAll")) ? "stations" : "radiostations"));
		// cms?functionName=getChannel&stationID=S (a station's frequencies) or &channelID=C (that
		// frequency), as an array.
		s.on("getChannel", (server, req) -> {
			if (req.params.containsKey("channelID")) {
				return server.where("channels", "channelID", req.get("channelID"));
			}
			return server.where("channels", "stationID", req.get("stationID"));
		});
		// LIVE?functionName=getCurrentChannel&channelId=C&curdate=Y-M-D: {"channel":{"id":C,
		// "programes":[...]}}, the frequency's day; each programme's type says where it stands now:
		// "vod" (over, M3U8 is its recording), "live" (on air) or "yugao" (to come).
		s.on("getCurrentChannel", (server, req) -> {
			String channelId = req.get("channelId");
			String day = day(req.get("curdate"));
			List<JSONObject> programes = new ArrayList<JSONObject>();
			List<JSONObject> schedule = server.where("schedules", "channelId", channelId);
			for (int i = 0; i < schedule.size(); i++) {
				JSONObject p = (JSONObject) schedule.get(i).clone();
				p.put("id", day.replace("-", "").substring(2) + channelId + i);
				p.put("day", day);
				p.put("type", type(day, p));
				p.put("isPlay", "live".equals(p.getString("type")) ? "1" : "0");
				programes.add(p);
			}
			JSONObject channel = new JSONObject();
			channel.put("id", channelId);
			channel.put("programes", programes);
			JSONObject o = new JSONObject();
			o.put("channel", channel);
			return o;
		});
		// LIVE?functionName=getCurrentProgram&channelId=C: the frequency's programme on air now
		// ({} when none).
		s.on("getCurrentProgram", (server, req) -> {
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			for (JSONObject p : server.where("schedules", "channelId", req.get("channelId"))) {
				if ("live".equals(type(today, p))) {
					JSONObject o = (JSONObject) p.clone();
					o.put("day", today);
					return o;
				}
			}
			return new JSONObject();
		});
		// BBS?functionName=addFav&userID=U&type=T&ID=I: keeps the favourite (once); answers
		// [{status, message}], the array that the app's GuanZhuBean parsers read.
		s.on("addFav", (server, req) -> {
			JSONObject fav = new JSONObject();
			fav.put("userID", req.get("userID"));
			fav.put("type", req.get("type"));
			fav.put("ID", req.get("ID"));
			if (!server.kind("favs").contains(fav)) {
				server.kind("favs").add(fav);
				// type 20 is a like of an article: the article's collectNum counts it
				JSONObject news = "20".equals(req.get("type")) ? server.first("news", "id", req.get("ID")) : null;
				if (news != null) {
					news.put("collectNum", String.valueOf(news.getIntValue("collectNum") + 1));
				}
				followers(server, req, 1);
			}
			return Collections.singletonList(status("1", "收藏成功"));
		});
		// BBS?functionName=delFav&userID=U&type=T&ID=I: drops that favourite; answers [{status, message}].
		s.on("delFav", (server, req) -> {
			JSONObject fav = new JSONObject();
			fav.put("userID", req.get("userID"));
			fav.put("type", req.get("type"));
			fav.put("ID", req.get("ID"));
			if (server.kind("favs").remove(fav)) {
				followers(server, req, -1);
			}
			return Collections.singletonList(status("1", "取消收藏成功"));
		});
		// BBS?functionName=doCreditRule&userId=U&action=A: applies the rule of action A to the user's
		// points, at most maxTime times a day.
		s.on("doCreditRule", (server, req) -> {
			JSONObject user = server.first("users", "userID", req.get("userId"));
			JSONObject rule = server.first("creditrules", "action", req.get("action"));
			if (user == null || rule == null) {
				return status("0", "无此用户或规则");
			}
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			int done = 0;
			for (JSONObject log : server.where("creditlog", "userID", req.get("userId"))) {
				if (req.get("action").equals(log.getString("action")) && today.equals(log.getString("day"))) {
					done++;
				}
			}
			if (done >= rule.getIntValue("maxTime")) {
				return status("0", "今日已达上限");
			}
			int reward = rule.getIntValue("rewardNum");
			int point = user.getIntValue("point") + ("1".equals(rule.getString("rewardType")) ? reward : -reward);
			user.put("point", String.valueOf(point));
			JSONObject log = new JSONObject();
			log.put("userID", req.get("userId"));
			log.put("action", req.get("action"));
			log.put("day", today);
			server.kind("creditlog").add(log);
			JSONObject o = status("1", "积分已更新");
			o.put("point", String.valueOf(point));
			return o;
		});
	}

	/** A follow (type 1) of community ID changes its BBSFavCount, in the communities and the columns that carry it. */
	private static void followers(ContentServer server, ContentServer.Request req, int change) {
		if (!"1".equals(req.get("type"))) {
			return;
		}
		for (String kind : new String[] { "communities", "nodes" }) {
			for (JSONObject c : server.where(kind, "BBSID", req.get("ID"))) {
				c.put("BBSFavCount", String.valueOf(Math.max(0, c.getIntValue("BBSFavCount") + change)));
			}
		}
	}

	private static JSONObject status(String status, String message) {
		JSONObject o = new JSONObject();
		o.put("status", status);
		o.put("message", message);
		return o;
	}

	/** "2024-3-5" or "2024-03-05" as "2024-03-05" (today when empty). */
	private static String day(String curdate) {
		if (curdate.isEmpty()) {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		}
		String[] p = curdate.split("-");
		return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	/** Where a programme of that day stands now: "vod", "live" or "yugao". */
	static String type(String day, JSONObject p) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date start = f.parse(day + " " + p.getString("startTime"));
		Date end = f.parse(day + " " + p.getString("endTime"));
		Date now = Calendar.getInstance().getTime();
		if (end.before(now)) {
			return "vod";
		}
		return start.after(now) ? "yugao" : "live";
	}
}
