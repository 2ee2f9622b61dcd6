// Part of the stand-in for the app's content server (see ContentServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The 资讯 tab's calls: the column tree (getNodeInfo), the recommend groups (getRecommendGroup), a
 * column's news list (getCurrentNodeNews) and the 便民服务 menu (getmenu), all computed from the
 * content's "nodes", "recommends", "news" and "menus" records.
 */
class NewsCalls {

	static void register(ContentServer s) {
		// cms?functionName=getNodeInfo&parentID=X: the columns under X (a JSON array of nodes);
		// &nodeID=X: the column X itself, in an array; &bbsID=B: the community B ("communities", else the
		// column whose BBSID is B); &actorID=H: the communities whose host is the host H ("famous").
		s.on("getNodeInfo", (server, req) -> {
			if (req.params.containsKey("nodeID")) {
				return server.where("nodes", "nodeID", req.get("nodeID"));
			}
			if (req.params.containsKey("bbsID")) {
				List<JSONObject> c = server.where("communities", "BBSID", req.get("bbsID"));
				return c.isEmpty() ? server.where("nodes", "BBSID", req.get("bbsID")) : c;
			}
			if (req.params.containsKey("actorID")) {
				JSONObject host = server.first("famous", "userId", req.get("actorID"));
				return host == null ? new ArrayList<JSONObject>() : server.where("communities", "actor", host.getString("name"));
			}
			return server.where("nodes", "parentID", req.get("parentID"));
		});
		// cms?functionName=getRecommendGroup&id=G[&currpage=P&pageSize=S]: the group's items under
		// "manualList", paged from page 1 when the request names a page.
		s.on("getRecommendGroup", (server, req) -> {
			List<JSONObject> items = server.where("recommends", "group", req.get("id"));
			if (req.params.containsKey("currpage")) {
				items = ContentServer.page(items, req.getInt("currpage", 1), req.getInt("pageSize", 20), 1);
			}
			JSONObject o = new JSONObject();
			o.put("manualList", items);
			return o;
		});
		// sitenodeNewsservice?functionName=getCurrentNodeNews&nodeId=N&currpage=P&pageSize=S: the
		// column's news, newest first, as a JSON array; pages count from 1.
		s.on("getCurrentNodeNews", (server, req) -> {
			List<JSONObject> news = server.where("news", "nodeid", req.get("nodeId"));
			Collections.sort(news, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return String.valueOf(b.getString("pubtime")).compareTo(String.valueOf(a.getString("pubtime")));
				}
			});
			return ContentServer.page(news, req.getInt("currpage", 1), req.getInt("pageSize", 20), 1);
		});
		// sitenodeNewsservice?functionName=getmenu&isSort=true: the first menu sort with its entries,
		// as {"sort":{"name":..., "menu":[...]}}.
		s.on("getmenu", (server, req) -> {
			JSONArray menus = server.kind("menus");
			JSONObject sort = new JSONObject();
			List<JSONObject> entries = new ArrayList<JSONObject>();
			if (!menus.isEmpty()) {
				String name = menus.getJSONObject(0).getString("sort");
				sort.put("name", name);
				entries = server.where("menus", "sort", name);
			}
			sort.put("menu", entries);
			JSONObject o = new JSONObject();
			o.put("sort", sort);
			return o;
		});
	}
}
