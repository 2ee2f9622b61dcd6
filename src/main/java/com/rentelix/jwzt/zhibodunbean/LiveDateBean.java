/*
 * Serializable pairing of a node id with a map from string keys to DataBean days; the map is
 * stored and returned as the same object, without copying.
 */
package com.rentelix.jwzt.zhibodunbean;

import java.io.Serializable;
import java.util.Map;

/**
 * 节目单的日期
 */
public class LiveDateBean implements Serializable {

	private String nodeid;//节点ID

	private Map<String, DataBean> date;//日期

	public String getNodeid() {
		return nodeid;
	}

	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}

	public Map<String, DataBean> getDate() {
		return date;
	}

	public void setDate(Map<String, DataBean> date) {
		this.date = date;
	}
}
