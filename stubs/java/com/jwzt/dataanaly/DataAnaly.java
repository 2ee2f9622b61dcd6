// Stand-in for the maker's usage-statistics reporter that FMApplication.getDataanaly() hands out (an analytics service, not rebuilt): each event call is accepted and dropped.
package com.jwzt.dataanaly;

/**
 * Stand-in for the maker's usage-statistics reporter that FMApplication.getDataanaly() hands out
 * (an analytics service, not rebuilt): each event call is accepted and dropped.
 */
public class DataAnaly {

	public void appinitDateAnaly(String uid, String version, String mainVersion) {
	}

	public void articleclickDateAnaly(String uid, String name, String id, String appId, String online,
			String separator) {
	}

	public void articleviewDateAnaly(String uid, String name, String id, String separator) {
	}

	public void columnclickDateAnaly(String uid, String name, String separator) {
	}

	public void articlecommentDateAnaly(String uid, String name, String id, String separator) {
	}

	public void articlefavoriteDateAnaly(String uid, String name, String id, String separator) {
	}

	public void articlelikeDateAnaly(String uid, String name, String id, String separator) {
	}

	public void articlereturnDateAnaly(String uid, String name, String id, String separator) {
	}

	public void shareDateAnaly(String uid, String name, String id, String separator) {
	}
}
