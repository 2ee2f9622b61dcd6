/*
 * Turns server JSON strings into bean objects: a mixed search result list, a list of famous hosts
 * and a programme schedule. parseJsonSearch reads the first object of a top-level array and
 * flattens its HOST, BBS, ACTIVE and NEWS arrays into one list. It tags each bean with a type
 * string and puts divider beans between groups, and getTypeCount reads the same input shape to
 * count groups. Most fields are copied as strings only when their key is present, so an absent key
 * leaves the bean's default. A parse failure is printed, and each method returns what it had built
 * up to that point.
 */
package com.rentelix.jwzt.untils;

import android.text.TextUtils;

import com.rentelix.jwzt.bean.CommuniTypeBean;
import com.rentelix.jwzt.bean.FamousListBean;
import com.rentelix.jwzt.bean.FamousPhotosBean;
import com.rentelix.jwzt.bean.SearchBean;
import com.rentelix.jwzt.zhibodunbean.DateDealBillBean;
import com.rentelix.jwzt.zhibodunbean.DateDealBillChild;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJsonUtils {
	/**
	 * Returns beans in the order HOST, BBS, ACTIVE with a picture, NEWS, then ACTIVE without a
	 * picture, tagged host, bbs, active, news or activeNopic. A null or empty result gives an
	 * empty list. A JSONException, such as a missing group key, stops parsing and the beans added
	 * so far are returned.
	 */
	public static List<SearchBean> parseJsonSearch(String result) {
		List<SearchBean> searchBeanList = new ArrayList<SearchBean>();
		// Holds ACTIVE entries whose pic is empty; they are added after the news so they come
		// last.
		List<SearchBean> searchActiveNoPic = new ArrayList<SearchBean>();
		if (IsNonEmptyUtils.isString(result)) {
			try {
				JSONArray array = new JSONArray(result);
				// Only the first element of the outer array is read, and it must be an object
				// holding all four group arrays.
				JSONObject jsonObject = (JSONObject) array.get(0);
				JSONArray arrayHost = jsonObject.getJSONArray("HOST");
				// 数据不为空
				if (arrayHost.length() > 0) {
				}
				for (int i = 0; i < arrayHost.length(); i++) {
					SearchBean searchBean = new SearchBean();
					// Each host gets a new photo list, so no two hosts share one list.
					List<FamousPhotosBean> famousPhotoList = new ArrayList<FamousPhotosBean>();
					JSONObject jsonObjectHost = arrayHost.getJSONObject(i);
					if (jsonObjectHost.has("favCount")) {
						searchBean.setFavCount(jsonObjectHost
								.getString("favCount"));
					}
					if (jsonObjectHost.has("birthday")) {
						searchBean.setBirString(jsonObjectHost
								.getString("birthday"));
					}
					if (jsonObjectHost.has("des")) {
						searchBean.setDes(jsonObjectHost.getString("des"));
					}
					if (jsonObjectHost.has("channelName")) {
						searchBean.setChannelName(jsonObjectHost
								.getString("channelName"));
					}
					if (jsonObjectHost.has("fav")) {
						searchBean.setFav(jsonObjectHost.getString("fav"));
					}
					if (jsonObjectHost.has("star")) {
						searchBean.setStar(jsonObjectHost.getString("star"));
					}
					if (jsonObjectHost.has("addr")) {
						searchBean.setAddr(jsonObjectHost.getString("addr"));
					}
					if (jsonObjectHost.has("pic")) {
						searchBean.setPic(jsonObjectHost.getString("pic"));
					}
					if (jsonObjectHost.has("blood")) {
						searchBean.setBlood(jsonObjectHost.getString("blood"));
					}
					if (jsonObjectHost.has("recommendImage")) {
						searchBean.setRecommendImage(jsonObjectHost
								.getString("recommendImage"));
					}
					// 相片数据 photos是数组
					if (jsonObjectHost.has("photos")) {
						// photos is read as a string and parsed again. Every photo must have
						// thumbPath and photoPath, or the whole parse stops with a JSONException.
						JSONArray arrayphotos = new JSONArray(
								jsonObjectHost.getString("photos"));
						for (int j = 0; j < arrayphotos.length(); j++) {
							JSONObject jsonObjectPhotos = arrayphotos
									.getJSONObject(j);
							FamousPhotosBean photosBean = new FamousPhotosBean();
							photosBean.setThumbPath(jsonObjectPhotos
									.getString("thumbPath"));
							photosBean.setPhotoPath(jsonObjectPhotos
									.getString("photoPath"));
							famousPhotoList.add(photosBean);
						}
						searchBean.setPhotos(famousPhotoList);
					}

					if (jsonObjectHost.has("weiboUrl")) {
						searchBean.setWeiboUrl(jsonObjectHost
								.getString("weiboUrl"));
					}
					if (jsonObjectHost.has("userId")) {
						searchBean.setUserId(jsonObjectHost.getString("userId"));
					}
					if (jsonObjectHost.has("name")) {
						searchBean.setName(jsonObjectHost.getString("name"));
					}
					if (jsonObjectHost.has("realname")) {
						searchBean.setRealname(jsonObjectHost
								.getString("realname"));
					}
					if (jsonObjectHost.has("weiboName")) {
						searchBean.setWeiboName(jsonObjectHost
								.getString("weiboName"));
					}
					if (jsonObjectHost.has("programName")) {
						searchBean.setProgramName(jsonObjectHost
								.getString("programName"));
					}

					// Every bean in the shared list gets a type tag, here host, that marks which
					// group it came from.
					searchBean.setDataBeanType("host");
					searchBeanList.add(searchBean);

				}

				JSONArray arrayBbs = jsonObject.getJSONArray("BBS");
				// 添加分割模块
				if ((arrayBbs.length() > 0) && (arrayHost.length() > 0)) {
					SearchBean dividerBean = new SearchBean();
					dividerBean.setDataBeanType("divider");
					searchBeanList.add(dividerBean);
				}
				for (int i = 0; i < arrayBbs.length(); i++) {
					SearchBean searchBean = new SearchBean();
					JSONObject jsonbbs = arrayBbs.getJSONObject(i);
					if (jsonbbs.has("BBSFavCount")) {
						searchBean.setBBSFavCount(jsonbbs
								.getString("BBSFavCount"));
					}
					if (jsonbbs.has("isLive")) {
						searchBean.setIsLive(jsonbbs.getString("isLive"));
					}
					if (jsonbbs.has("audioCount")) {
						searchBean.setAudioCount(jsonbbs
								.getString("audioCount"));
					}
					if (jsonbbs.has("nodePic2")) {
						searchBean.setNodePic2(jsonbbs.getString("nodePic2"));
					}
					if (jsonbbs.has("channelName")) {
						// A forum's channelName goes to the community channel field. Its name key
						// is stored further down through setChannelName, the setter hosts use for
						// channelName.
						searchBean.setCommunityChannelName(jsonbbs
								.getString("channelName"));
					}
					if (jsonbbs.has("channelID")) {
						searchBean
								.setChannelID(jsonbbs.getString("channelID"));
					}
					if (jsonbbs.has("community")) {
						searchBean.setCommunity(jsonbbs.getString("community"));
					}
					if (jsonbbs.has("needCheck")) {
						searchBean.setNeedCheck(jsonbbs.getString("needCheck"));
					}
					if (jsonbbs.has("stationId")) {
						searchBean
								.setStationId(jsonbbs.getString("stationId"));
					}
					if (jsonbbs.has("channelRate")) {
						searchBean.setChannelRate(jsonbbs
								.getString("channelRate"));
					}
					if (jsonbbs.has("latestContent")) {
						searchBean.setLatestContent(jsonbbs
								.getString("latestContent"));
					}
					if (jsonbbs.has("download")) {
						searchBean.setDownload(jsonbbs.getString("download"));
					}
					if (jsonbbs.has("actor")) {
						searchBean.setActor(jsonbbs.getString("actor"));
					}
					if (jsonbbs.has("channelDes")) {
						// When channelDes is present, a type key holding an object with ID and
						// name is also required; without it getString throws and parsing ends.
						searchBean.setChannelDes(jsonbbs
								.getString("channelDes"));
						// 下面添加type项（CommuniTypeBean类型） 先判断是否有channelDes 再加type
						JSONObject jsonObjectType = new JSONObject(
								jsonbbs.getString("type"));
						CommuniTypeBean typeBean = new CommuniTypeBean();
						typeBean.setID(jsonObjectType.getString("ID"));
						typeBean.setName(jsonObjectType.getString("name"));
						searchBean.setType(typeBean);
					}
					if (jsonbbs.has("nodePic")) {
						searchBean.setNodePic(jsonbbs.getString("nodePic"));
					}
					if (jsonbbs.has("nodeID")) {
						searchBean.setNodeID(jsonbbs.getString("nodeID"));
					}
					if (jsonbbs.has("playCount")) {
						searchBean.setPlayCount(jsonbbs.getString("playCount"));
					}
					if (jsonbbs.has("BBSURL")) {
						searchBean.setBBSURL(jsonbbs.getString("BBSURL"));
					}
					if (jsonbbs.has("name")) {
						searchBean.setChannelName(jsonbbs.getString("name"));
					}
					if (jsonbbs.has("shareUrl")) {
						searchBean.setShareUrl(jsonbbs.getString("shareUrl"));
					}
					if (jsonbbs.has("liveUrl")) {
						searchBean.setLiveUrl(jsonbbs.getString("liveUrl"));
					}
					if (jsonbbs.has("BBSID")) {
						searchBean.setBBSID(jsonbbs.getString("BBSID"));
					}
					searchBean.setDataBeanType("bbs");
					searchBeanList.add(searchBean);
				}

				JSONArray arrayActive = jsonObject.getJSONArray("ACTIVE");
				// A divider comes before the activities when there are any and hosts or forums
				// came before them. Example: HOST empty, BBS with 2 items and ACTIVE with 1 gives
				// a divider; HOST and BBS both empty gives none.
				if ((arrayActive.length() > 0) && (arrayHost.length() > 0||arrayBbs.length() > 0)) {
					SearchBean dividerBean = new SearchBean();
					dividerBean.setDataBeanType("divider");
					searchBeanList.add(dividerBean);
				}
				for (int i = 0; i < arrayActive.length(); i++) {
					SearchBean searchBean = new SearchBean();
					JSONObject jsonactive = arrayActive.getJSONObject(i);
					if (jsonactive.has("pic1")) {
						searchBean.setPic1(jsonactive.getString("pic1"));
					}
					if (jsonactive.has("pubtime")) {
						searchBean.setPubtime(jsonactive.getString("pubtime"));
					}
					if (jsonactive.has("title")) {
						searchBean.setTitle(jsonactive.getString("title"));
					}
					if (jsonactive.has("lifetime")) {
						searchBean.setLifetime(jsonactive.getString("lifetime"));
					}
					if (jsonactive.has("activitySchedule")) {
						searchBean.setActivitySchedule(jsonactive
								.getString("activitySchedule"));
					}
					if (jsonactive.has("activeID")) {
						searchBean.setActiveID(jsonactive.getString("activeID"));
					}
					if (jsonactive.has("subType")) {
						searchBean.setSubType(jsonactive.getString("subType"));
					}
					if (jsonactive.has("creditspolicy")) {
						searchBean.setCreditspolicy(jsonactive
								.getString("creditspolicy"));
					}
					if (jsonactive.has("pic")) {
						searchBean.setActivePic(jsonactive.getString("pic"));
					}
					if (jsonactive.has("URL")) {
						searchBean.setURL(jsonactive.getString("URL"));
					}
					if (jsonactive.has("type")) {
						searchBean.setActiveType(jsonactive.getString("type"));
					}
					
					// Entries are split on their pic value: an empty one goes to the deferred list
					// and a non-empty one to the main list. An entry with no pic key joins neither
					// list.
					if (jsonactive.has("pic")) {
						if (TextUtils.isEmpty(jsonactive.getString("pic"))) {
							searchBean.setDataBeanType("activeNopic");
							searchActiveNoPic.add(searchBean);
						} else {
							searchBean.setDataBeanType("active");
							searchBeanList.add(searchBean);
						}
					}

				}

				JSONArray arrayNews = jsonObject.getJSONArray("NEWS");
				// The news divider checks only hosts and forums, not activities: with HOST and BBS
				// empty, ACTIVE with 2 items and NEWS with 1, no divider is added before the news.
				if ((arrayNews.length() > 0) && (arrayHost.length() > 0||arrayBbs.length() > 0)) {
					SearchBean dividerBean = new SearchBean();
					dividerBean.setDataBeanType("divider");
					searchBeanList.add(dividerBean);
				}
				for (int i = 0; i < arrayNews.length(); i++) {
					SearchBean searchBean = new SearchBean();
					JSONObject jsonNews = arrayNews.getJSONObject(i);
					if (jsonNews.has("pubtime")) {
						searchBean.setPubtime(jsonNews.getString("pubtime"));
					}
					if (jsonNews.has("subTitle")) {
						searchBean.setSubTitle(jsonNews.getString("subTitle"));
					}
					if (jsonNews.has("duration")) {
						searchBean.setDuration(jsonNews.getString("duration"));
					}
					if (jsonNews.has("nodePic2")) {
						searchBean.setNodePic2(jsonNews.getString("nodePic2"));
					}
					if (jsonNews.has("commnetNum")) {
						searchBean.setCommnetNum(jsonNews
								.getString("commnetNum"));
					}
					if (jsonNews.has("name")) {
						searchBean.setName(jsonNews.getString("name"));
					}
					if (jsonNews.has("newsurl")) {
						searchBean.setNewsurl(jsonNews.getString("newsurl"));
					}
					if (jsonNews.has("newsAttr")) {
						searchBean.setNewsAttr(jsonNews.getString("newsAttr"));
					}
					if (jsonNews.has("newsPic")) {
						searchBean.setNewsPic(jsonNews.getString("newsPic"));
					}
					if (jsonNews.has("newsAbstract")) {
						searchBean.setNewsAbstract(jsonNews
								.getString("newsAbstract"));
					}
					if (jsonNews.has("jumpUrl")) {
						searchBean.setJumpUrl(jsonNews.getString("jumpUrl"));
					}
					if (jsonNews.has("id")) {
						searchBean.setId(jsonNews.getString("id"));
					}
					if (jsonNews.has("nodeid")) {
						searchBean.setNodeid(jsonNews.getString("nodeid"));
					}
					if (jsonNews.has("newsSource")) {
						searchBean.setNewsSource(jsonNews
								.getString("newsSource"));
					}
					if (jsonNews.has("newsOwner")) {
						searchBean
								.setNewsOwner(jsonNews.getString("newsOwner"));
					}
					if (jsonNews.has("clickCount")) {
						searchBean.setClickCount(jsonNews
								.getString("clickCount"));
					}
					searchBean.setDataBeanType("news");
					searchBeanList.add(searchBean);
				}
				// The deferred activities without a picture go last, after the news, with no
				// divider of their own.
				if (searchActiveNoPic.size() > 0) {
					for (int i = 0; i < searchActiveNoPic.size(); i++) {
						searchBeanList.add(searchActiveNoPic.get(i));
					}
				}
				return searchBeanList;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return searchBeanList;

	}

	/**
	 * Counts the non-empty groups among HOST, BBS and ACTIVE, plus 1 if any activity has a
	 * non-empty pic1, giving 0 to 4. Example: HOST with 2 items, BBS empty and ACTIVE with 3 items
	 * of which one has pic1 gives 1 + 0 + 1 + 1 = 3. NEWS is not counted.
	 */
	public static int getTypeCount(String result) {
		int hostCount = 0;
		int bbsCount = 0;
		int activeCount = 0;
		int activePicCount = 0;
		if (IsNonEmptyUtils.isString(result)) {
			try {
				JSONArray array = new JSONArray(result);
				JSONObject jsonObject = (JSONObject) array.get(0);
				JSONArray arrayHost = jsonObject.getJSONArray("HOST");
				if (arrayHost.length() > 0) {
					hostCount++;
				}
				JSONArray arrayBbs = jsonObject.getJSONArray("BBS");
				if (arrayBbs.length() > 0) {
					bbsCount++;

				}
				JSONArray arrayActive = jsonObject.getJSONArray("ACTIVE");
				if (arrayActive.length() > 0) {
					activeCount++;
				}
				for (int i = 0; i < arrayActive.length(); i++) {
					JSONObject jsonactive = arrayActive.getJSONObject(i);

					// Unlike parseJsonSearch, this needs pic1 on every activity. An activity
					// without it throws, and the counts gathered so far are returned.
					if (!TextUtils.isEmpty(jsonactive.getString("pic1"))) {
						activePicCount = 1;

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return hostCount + bbsCount + activeCount + activePicCount;
	}

	/**
	 * Parses a top-level array of host objects, using the same keys and photo handling as the HOST
	 * group of parseJsonSearch, into one FamousListBean per element, in order. After a
	 * JSONException the list holds the beans finished before it.
	 */
	public static List<FamousListBean> getFamouseData(String result) {
		List<FamousListBean> famousList = null;
		try {
			famousList = new ArrayList<FamousListBean>();
			JSONArray array = new JSONArray(result);

			for (int i = 0; i < array.length(); i++) {
				FamousListBean bean = new FamousListBean();
				// Each element must be an object, or the cast throws.
				JSONObject jsonObject = (JSONObject) array.get(i);
				if (jsonObject.has("favCount")) {
					bean.setFavCount(jsonObject.getString("favCount"));
				}
				if (jsonObject.has("birthday")) {
					bean.setBirthday(jsonObject.getString("birthday"));
				}
				if (jsonObject.has("des")) {
					bean.setDes(jsonObject.getString("des"));
				}
				if (jsonObject.has("channelName")) {
					bean.setChannelName(jsonObject.getString("channelName"));
				}
				if (jsonObject.has("fav")) {
					bean.setFav(jsonObject.getString("fav"));
				}
				if (jsonObject.has("star")) {
					bean.setStar(jsonObject.getString("star"));
				}
				if (jsonObject.has("addr")) {
					bean.setAddr(jsonObject.getString("addr"));
				}
				if (jsonObject.has("pic")) {
					bean.setPic(jsonObject.getString("pic"));
				}
				if (jsonObject.has("blood")) {
					bean.setBlood(jsonObject.getString("blood"));
				}
				if (jsonObject.has("recommendImage")) {
					bean.setRecommendImage(jsonObject
							.getString("recommendImage"));
				}
				// 相片数据 photos是数组
				if (jsonObject.has("photos")) {
					JSONArray arrayPhotos = new JSONArray(
							jsonObject.getString("photos"));
					List<FamousPhotosBean> famousPhotoList = new ArrayList<FamousPhotosBean>();
					for (int j = 0; j < arrayPhotos.length(); j++) {
						JSONObject jsonObjectPhotos = arrayPhotos
								.getJSONObject(j);
						FamousPhotosBean photosBean = new FamousPhotosBean();
						photosBean.setThumbPath(jsonObjectPhotos
								.getString("thumbPath"));
						photosBean.setPhotoPath(jsonObjectPhotos
								.getString("photoPath"));
						famousPhotoList.add(photosBean);
					}
					bean.setPhotos(famousPhotoList);
				}
				if (jsonObject.has("weiboUrl")) {
					bean.setWeiboUrl(jsonObject.getString("weiboUrl"));
				}
				if (jsonObject.has("userId")) {
					bean.setUserId(jsonObject.getString("userId"));
				}
				if (jsonObject.has("name")) {
					bean.setName(jsonObject.getString("name"));
				}
				if (jsonObject.has("realname")) {
					bean.setRealname(jsonObject.getString("realname"));
				}
				if (jsonObject.has("weiboName")) {
					bean.setWeiboName(jsonObject.getString("weiboName"));
				}
				if (jsonObject.has("programName")) {
					bean.setProgramName(jsonObject.getString("programName"));
				}
				famousList.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return famousList;
	}

	/**
	 * Reads an array of arrays of programme objects and flattens every inner object into one
	 * DateDealBillChild list held by the returned bean. Example: [[a,b],[c]] gives the children a,
	 * b, c. optString gives an empty string for an absent key, so no key is required. Any
	 * exception is caught and the bean is returned as it stands; if that happens before the first
	 * setChilds, the bean has no children set.
	 */
	public static DateDealBillBean getLivebill(String date) {
		DateDealBillBean dateBean = new DateDealBillBean();
		try {
			JSONArray jsonA = new JSONArray(new String(date));
			List<DateDealBillChild> list = new ArrayList<DateDealBillChild>();
			for (int i = 0; i < jsonA.length(); i++) {
				// Each outer element must itself be an array, or the cast throws and is caught
				// below.
				JSONArray jsonB = (JSONArray) jsonA.get(i);
				for (int j = 0; j < jsonB.length(); j++) {
					DateDealBillChild billChild = new DateDealBillChild();
					JSONObject jsonObject = (JSONObject) jsonB.get(j);
					String id = jsonObject.optString("id");
					String name = jsonObject.optString("name");
					String startTime = jsonObject.optString("startTime");
					String endTime = jsonObject.optString("endTime");
					String type = jsonObject.optString("type");
					String M3U8 = jsonObject.optString("M3U8");
					billChild.setId(id);
					billChild.setName(name);
					billChild.setStartTime(startTime);
					billChild.setEndTime(endTime);
					billChild.setType(type);
					billChild.setM3U8(M3U8);
					list.add(billChild);
				}
				// The programmes of every inner array are kept, in order, in the one list.
				dateBean.setChilds(list);
			}
			return dateBean;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateBean;
	}
}
