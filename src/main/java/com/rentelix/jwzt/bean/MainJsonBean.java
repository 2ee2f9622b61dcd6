/*
 * Describes one item in a home page column list and also serves as an ORMLite table row. Each
 * field marked with DatabaseField becomes a column named after the field, in a table that ORMLite
 * names after the lowercased class name, so renaming the class or an annotated field changes the
 * stored schema. The four list fields carry no annotation and exist only in memory, so an item
 * read back from the database has null atlasList, vodList, playList and images.
 */
package com.rentelix.jwzt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页栏目列表bean
 */
@DatabaseTable
public class MainJsonBean implements Serializable{

    /**
     * ORMLite builds rows through the implicit no-argument constructor, so if a constructor with
     * parameters is added, an explicit no-argument one must be added with it.
     */
    @DatabaseField
    private String newsAttr;//文章标签属性
    @DatabaseField
    private String newsPic;//文章大图
    @DatabaseField
    private String subTitle;//副标题
    @DatabaseField
    private String preTitle;
    @DatabaseField
    private String engname;
    /**
     * id is an ordinary column, not declared as an ORMLite id, so it gives the table no primary
     * key and two rows with the same id can both be stored.
     */
    @DatabaseField
    private String id;//新闻id
    @DatabaseField
    private String newsArgs5;
    @DatabaseField
    private String newsArgs4;
    @DatabaseField
    private String newsArgs1;
    @DatabaseField
    private String newsArgs0;
    /**
     * Not annotated, so the gallery list is not persisted and stays null after a database load;
     * only the object held in memory keeps it.
     */
    private List<AtLastListBean> atlasList;//图集
    /**
     * Also not persisted, so it is null after loading from the table.
     */
    private List<VodListBean> vodList;
    @DatabaseField
    private String newsurl;//新闻详情页地址
    @DatabaseField
    private String newsArgs3;
    @DatabaseField
    private String newsArgs2;
    /**
     * This is the only numeric counter: an int column that reads 0 when unset, while clickCount
     * and collectNum are strings that read null.
     */
    @DatabaseField
    private int commnetNum;
    @DatabaseField
    private String newsSource;
    @DatabaseField
    private String newsType;
    @DatabaseField
    private String newsOwner;
    @DatabaseField
    private String nodeid;
    @DatabaseField
    private String pubtime;
    @DatabaseField
    private String name;
    /**
     * Column names follow field names exactly as spelled, so renaming cotent or commnetNum moves
     * the data to a new column, and values in existing rows no longer load into it.
     */
    @DatabaseField
    private String cotent;
    @DatabaseField
    private String newsAbstract;
    @DatabaseField
    private String clickCount;
    @DatabaseField
    private String xmlAttr;
    @DatabaseField
    private String collectNum;//收藏数
    @DatabaseField
    private String duration;//视频时长
    /**
     * Flags such as isBigPic are strings, so the meaning of each value is set by the code that
     * fills and reads them.
     */
    @DatabaseField
    private String isBigPic;//是否显示大图
    @DatabaseField
    private String nodeType;//栏目节点类型

    /**
     * jumpUrl, researchUrl, formUrl and voteUrl are plain text columns with no URL validation.
     */
    @DatabaseField
    private String jumpUrl;//跳转地址
    @DatabaseField
    private String researchUrl;
    @DatabaseField
    private String formUrl;

    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList; it is not
     * persisted.
     */
    private ArrayList<String> playList;//视频集合

    /**
     * images is not persisted either.
     */
    private List<String> images;
    @DatabaseField
    private String keyWords;

    public String getCotent() {
        return cotent;
    }

    public void setCotent(String cotent) {
        this.cotent = cotent;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public List<VodListBean> getVodList() {
        return vodList;
    }

    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }

    public void setVodList(List<VodListBean> vodList) {
        this.vodList = vodList;
    }

    public String getXmlAttr() {
        return xmlAttr;
    }

    public void setXmlAttr(String xmlAttr) {
        this.xmlAttr = xmlAttr;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getIsBigPic() {
        return isBigPic;
    }

    public void setIsBigPic(String isBigPic) {
        this.isBigPic = isBigPic;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getVoteUrl() {
        return voteUrl;
    }

    public ArrayList<String> getPlayList() {
        return playList;
    }

    public void setPlayList(ArrayList<String> playList) {
        this.playList = playList;
    }

    public void setVoteUrl(String voteUrl) {
        this.voteUrl = voteUrl;
    }

    /**
     * Declared after the accessors but annotated like the rest, so voteUrl is still a table
     * column.
     */
    @DatabaseField
    private String voteUrl;

    public String getResearchUrl() {
        return researchUrl;
    }

    public void setResearchUrl(String researchUrl) {
        this.researchUrl = researchUrl;
    }

    public String getFormUrl() {
        return formUrl;
    }

    public void setFormUrl(String formUrl) {
        this.formUrl = formUrl;
    }

    public String getNewsPic() {
        return newsPic;
    }

    public void setNewsPic(String newsPic) {
        this.newsPic = newsPic;
    }

    public String getNewsAbstract() {
        return newsAbstract;
    }

    public void setNewsAbstract(String newsAbstract) {
        this.newsAbstract = newsAbstract;
    }

    public String getClickCount() {
        return clickCount;
    }

    public void setClickCount(String clickCount) {
        this.clickCount = clickCount;
    }

    public String getPreTitle() {
        return preTitle;
    }

    public void setPreTitle(String preTitle) {
        this.preTitle = preTitle;
    }

    public String getEngname() {
        return engname;
    }

    public void setEngname(String engname) {
        this.engname = engname;
    }

    public String getNewsOwner() {
        return newsOwner;
    }

    public void setNewsOwner(String newsOwner) {
        this.newsOwner = newsOwner;
    }

    public String getNewsSource() {
        return newsSource;
    }

    public void setNewsSource(String newsSource) {
        this.newsSource = newsSource;
    }

    public String getNodeid() {
        return nodeid;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getNewsArgs5() {
        return newsArgs5;
    }

    public void setNewsArgs5(String newsArgs5) {
        this.newsArgs5 = newsArgs5;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getNewsArgs4() {
        return newsArgs4;
    }

    public void setNewsArgs4(String newsArgs4) {
        this.newsArgs4 = newsArgs4;
    }

    public String getNewsArgs1() {
        return newsArgs1;
    }

    public void setNewsArgs1(String newsArgs1) {
        this.newsArgs1 = newsArgs1;
    }

    public String getNewsArgs0() {
        return newsArgs0;
    }

    public void setNewsArgs0(String newsArgs0) {
        this.newsArgs0 = newsArgs0;
    }

    public int getCommnetNum() {
        return commnetNum;
    }

    public void setCommnetNum(int commnetNum) {
        this.commnetNum = commnetNum;
    }

    public String getNewsArgs3() {
        return newsArgs3;
    }

    public void setNewsArgs3(String newsArgs3) {
        this.newsArgs3 = newsArgs3;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNewsArgs2() {
        return newsArgs2;
    }

    public void setNewsArgs2(String newsArgs2) {
        this.newsArgs2 = newsArgs2;
    }

    public String getNewsurl() {
        return newsurl;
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

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    /**
     * Returns the stored reference itself, so changes the caller makes to the list show up in this
     * bean.
     */
    public List<AtLastListBean> getAtlasList() {
        return atlasList;
    }

    public void setAtlasList(List<AtLastListBean> atlasList) {
        this.atlasList = atlasList;
    }


    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }
}
