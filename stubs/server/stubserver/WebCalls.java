// Part of the stand-in for the app's content server (see ContentServer).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The search page's calls: the hot keywords (the words searched most, counted from the content's
 * "keywords" and from each search since the start) and the search over hosts ("famous"),
 * communities, activities and news.
 */
class WebCalls {

	static void register(ContentServer s) {
		// Searcher?functionName=getKeyword: the ten most searched words, as a JSON array of strings
		s.on("getKeyword", (server, req) -> {
			List<JSONObject> words = new ArrayList<JSONObject>();
			for (Object o : server.kind("keywords")) {
				words.add((JSONObject) o);
			}
			words.sort((a, b) -> b.getIntValue("count") - a.getIntValue("count"));
			JSONArray answer = new JSONArray();
			for (JSONObject w : ContentServer.page(words, 1, 10, 1)) {
				answer.add(w.getString("word"));
			}
			return answer;
		});
		// cms?functionName=SearcherAll&keyword=K: [{"HOST":[...],"BBS":[...],"ACTIVE":[...],"NEWS":[...]}],
		// the records whose name (or title, channel, host) holds K; the search counts towards the hot words
		s.on("SearcherAll", (server, req) -> {
			String keyword = req.get("keyword").trim();
			JSONObject all = new JSONObject();
			all.put("HOST", matching(server, "famous", keyword, "name", "realname", "programName"));
			all.put("BBS", matching(server, "communities", keyword, "name", "channelName", "actor"));
			all.put("ACTIVE", matching(server, "actives", keyword, "title"));
			all.put("NEWS", matching(server, "news", keyword, "name"));
			if (!keyword.isEmpty()) {
				JSONObject word = server.first("keywords", "word", keyword);
				if (word == null) {
					word = new JSONObject();
					word.put("word", keyword);
					word.put("count", 0);
					server.kind("keywords").add(word);
				}
				word.put("count", word.getIntValue("count") + 1);
			}
			JSONArray answer = new JSONArray();
			answer.add(all);
			return answer;
		});
	}

	/** The records of a kind where one of the fields holds the keyword (none for an empty keyword). */
	private static List<JSONObject> matching(ContentServer server, String kind, String keyword, String... fields) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		if (keyword.isEmpty()) {
			return l;
		}
		for (Object o : server.kind(kind)) {
			JSONObject r = (JSONObject) o;
			for (String f : fields) {
				String v = r.getString(f);
				if (v != null && v.toLowerCase().contains(keyword.toLowerCase())) {
					l.add(r);
					break;
				}
			}
		}
		return l;
	}
}
