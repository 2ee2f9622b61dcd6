/*
 * Holds one search result of any kind in a single flat class, so one list can mix hosts,
 * communities, activities and news. dataBeanType names the kind, and the field group that matches
 * it describes the entry. The groups follow one another: host fields run from userId to photos,
 * community fields from BBSID to download, activity fields from activeID to URL, and news fields
 * from id to newsOwner. Apart from photos and type, every value is a String. The class does no
 * checking between the kind and the fields that are set.
 */
package com.rentelix.jwzt.bean;

import java.util.List;

/**
 * 搜索结果的一条（主持人、社区、活动或新闻）
 */
public class SearchBean {

	/**
	 * Nothing in the class ties this value to the fields that are filled. Code that reads an entry
	 * has to branch on it first and then pick the matching group.
	 */
	private String dataBeanType;//条目类别：host、bbs、active、activeNopic、news、divider

	/**
	 * Host fields start here. userId is separate from the community's BBSID, the activity's
	 * activeID and the news id, so each kind keeps its own identifier.
	 */
	private String userId;//主持人用户ID

	private String name;//名称

	private String realname;//真实姓名

	private String pic;//图片

	private String recommendImage;//推荐图

	/**
	 * Birthday, blood type and constellation are free text. No date or enum parsing happens here.
	 */
	private String birString;//生日

	private String blood;//血型

	private String star;//星座

	private String addr;//地址

	private String des;//简介

	private String channelName;//电台名称

	private String programName;//节目名称

	private String fav;//爱好

	private String favCount;//关注数

	private String weiboName;//微博名称

	private String weiboUrl;//微博地址

	/**
	 * photos is the only host field that is a list. setPhotos stores the caller's list itself, not
	 * a copy, so later changes to that list show through this bean.
	 */
	private List<FamousPhotosBean> photos;//相册

	/**
	 * Community fields start here. BBSID is this group's key, and BBSFavCount is its follower
	 * count, separate from the host group's favCount.
	 */
	private String BBSID;//社区ID

	/**
	 * nodeID here and nodeid in the news group are different fields, because Java names are
	 * case-sensitive. getNodeID and getNodeid return different values, so picking the wrong one
	 * reads another kind's field.
	 */
	private String nodeID;//社区节点ID

	private String nodePic;//节点图片

	private String nodePic2;//节点小图

	private String channelID;//电台ID

	private String communityChannelName;//社区所属电台名称

	private String communityName;//社区名称

	private String channelRate;//频率

	private String channelDes;//社区简介

	/**
	 * Unlike the other community fields, this is a CommuniTypeBean object rather than a String.
	 */
	private CommuniTypeBean type;//社区类型

	private String actor;//主持人

	private String audioCount;//音频数

	private String playCount;//播放数

	private String BBSFavCount;//关注数

	private String BBSURL;//社区地址

	private String shareUrl;//分享地址

	private String liveUrl;//直播地址

	/**
	 * isLive, community, closeCommunity, needCheck and download are yes/no flags kept as Strings,
	 * so callers compare text. This class gives them no meaning and no default.
	 */
	private String isLive;//是否直播

	private String stationId;//电台站ID

	private String community;//是否有社区

	private String closeCommunity;//是否关闭社区

	private String needCheck;//发言是否需要审核

	private String latestContent;//最新内容

	private String download;//是否可下载

	/**
	 * Activity fields start here. URL is this group's address, distinct from BBSURL, newsurl,
	 * jumpUrl, liveUrl and shareUrl.
	 */
	private String activeID;//活动ID

	private String title;//标题

	private String activePic;//活动图片

	/**
	 * pic1 is the activity's small image, separate from pic in the host group and from activePic.
	 */
	private String pic1;//活动小图

	private String activeType;//活动类型

	private String subType;//活动子类型

	private String activitySchedule;//活动进度

	private String lifetime;//有效期

	private String creditspolicy;//积分策略

	private String URL;//活动地址

	/**
	 * News fields start here. id is the article's id, and nodeid (not nodeID) is its node.
	 */
	private String id;//新闻ID

	private String nodeid;//新闻节点ID

	private String subTitle;//副标题

	private String pubtime;//发布时间

	/**
	 * Duration, comment count and click count are text, so any arithmetic on them needs parsing
	 * first.
	 */
	private String duration;//视频时长

	private String commnetNum;//评论数

	private String clickCount;//点击数

	private String newsurl;//新闻详情页地址

	private String newsAttr;//文章标签属性

	private String newsPic;//文章大图

	private String newsAbstract;//摘要

	private String jumpUrl;//跳转地址

	private String newsSource;//来源

	private String newsOwner;//作者

	public String getDataBeanType() {
		return dataBeanType;
	}

	public void setDataBeanType(String dataBeanType) {
		this.dataBeanType = dataBeanType;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setRecommendImage(String recommendImage) {
		this.recommendImage = recommendImage;
	}

	public String getBirString() {
		return birString;
	}

	public void setBirString(String birString) {
		this.birString = birString;
	}

	public void setBlood(String blood) {
		this.blood = blood;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public void setFavCount(String favCount) {
		this.favCount = favCount;
	}

	public String getWeiboName() {
		return weiboName;
	}

	public void setWeiboName(String weiboName) {
		this.weiboName = weiboName;
	}

	public void setWeiboUrl(String weiboUrl) {
		this.weiboUrl = weiboUrl;
	}

	public void setPhotos(List<FamousPhotosBean> photos) {
		this.photos = photos;
	}

	public String getBBSID() {
		return BBSID;
	}

	public void setBBSID(String BBSID) {
		this.BBSID = BBSID;
	}

	public String getNodeID() {
		return nodeID;
	}

	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}

	public String getNodePic() {
		return nodePic;
	}

	public void setNodePic(String nodePic) {
		this.nodePic = nodePic;
	}

	public String getNodePic2() {
		return nodePic2;
	}

	public void setNodePic2(String nodePic2) {
		this.nodePic2 = nodePic2;
	}

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getCommunityChannelName() {
		return communityChannelName;
	}

	public void setCommunityChannelName(String communityChannelName) {
		this.communityChannelName = communityChannelName;
	}

	public String getCommunityName() {
		return communityName;
	}

	public String getChannelRate() {
		return channelRate;
	}

	public void setChannelRate(String channelRate) {
		this.channelRate = channelRate;
	}

	public String getChannelDes() {
		return channelDes;
	}

	public void setChannelDes(String channelDes) {
		this.channelDes = channelDes;
	}

	/**
	 * Returns the stored community type object itself, or null if setType was never called.
	 */
	public CommuniTypeBean getType() {
		return type;
	}

	public void setType(CommuniTypeBean type) {
		this.type = type;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getAudioCount() {
		return audioCount;
	}

	public void setAudioCount(String audioCount) {
		this.audioCount = audioCount;
	}

	public String getPlayCount() {
		return playCount;
	}

	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}

	public String getBBSFavCount() {
		return BBSFavCount;
	}

	public void setBBSFavCount(String BBSFavCount) {
		this.BBSFavCount = BBSFavCount;
	}

	public String getBBSURL() {
		return BBSURL;
	}

	public void setBBSURL(String BBSURL) {
		this.BBSURL = BBSURL;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}

	/**
	 * Returns the live flag text exactly as stored, or null when it was never set.
	 */
	public String getIsLive() {
		return isLive;
	}

	public void setIsLive(String isLive) {
		this.isLive = isLive;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	public String getCloseCommunity() {
		return closeCommunity;
	}

	public String getNeedCheck() {
		return needCheck;
	}

	public void setNeedCheck(String needCheck) {
		this.needCheck = needCheck;
	}

	public String getLatestContent() {
		return latestContent;
	}

	public void setLatestContent(String latestContent) {
		this.latestContent = latestContent;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public void setActiveID(String activeID) {
		this.activeID = activeID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getActivePic() {
		return activePic;
	}

	public void setActivePic(String activePic) {
		this.activePic = activePic;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public void setActiveType(String activeType) {
		this.activeType = activeType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public void setActivitySchedule(String activitySchedule) {
		this.activitySchedule = activitySchedule;
	}

	public void setLifetime(String lifetime) {
		this.lifetime = lifetime;
	}

	public void setCreditspolicy(String creditspolicy) {
		this.creditspolicy = creditspolicy;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Reads the news group's lower-case nodeid, not the community's nodeID returned by getNodeID.
	 */
	public String getNodeid() {
		return nodeid;
	}

	public void setNodeid(String nodeid) {
		this.nodeid = nodeid;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public String getPubtime() {
		return pubtime;
	}

	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setCommnetNum(String commnetNum) {
		this.commnetNum = commnetNum;
	}

	public void setClickCount(String clickCount) {
		this.clickCount = clickCount;
	}

	public void setNewsurl(String newsurl) {
		this.newsurl = newsurl;
	}

	public String getNewsAttr() {
		return newsAttr;
	}

	public void setNewsAttr(String newsAttr) {
		this.newsAttr = newsAttr;
	}

	public String getNewsPic() {
		return newsPic;
	}

	public void setNewsPic(String newsPic) {
		this.newsPic = newsPic;
	}

	public void setNewsAbstract(String newsAbstract) {
		this.newsAbstract = newsAbstract;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public void setNewsSource(String newsSource) {
		this.newsSource = newsSource;
	}

	public void setNewsOwner(String newsOwner) {
		this.newsOwner = newsOwner;
	}
}
