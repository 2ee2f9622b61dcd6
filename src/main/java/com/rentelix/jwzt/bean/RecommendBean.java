/*
 * Holds one recommended or news list entry and also serves as the ORMLite table in which
 * favourited articles are kept. Because @DatabaseTable gives no name, ORMLite names the table
 * after the class in lower case, recommendbean, which is the name the raw delete in
 * ShouCangLishiBuser uses. Each @DatabaseField column takes its field's name. It is also
 * Serializable, since all its fields are Strings.
 */
package com.rentelix.jwzt.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 推荐/新闻列表条目（收藏的文章存在本地表里）
 */
@DatabaseTable
public class RecommendBean implements Serializable {

	/**
	 * This field is not declared as an ORMLite id, so the table has no primary key. The same
	 * article can be stored more than once, and ShouCangLishiBuser looks rows up and deletes them
	 * by this column.
	 */
	@DatabaseField
	private String id;//新闻ID

	@DatabaseField
	private String title;//标题

	@DatabaseField
	private String name;//名称

	@DatabaseField
	private String node_id;//节点ID

	@DatabaseField
	private String node_name;//节点名称

	@DatabaseField
	private String type;//跳转类型

	@DatabaseField
	private String newsType;//新闻类型

	@DatabaseField
	private String newsAttr;//文章标签属性

	@DatabaseField
	private String attr;//属性

	@DatabaseField
	private String url;//地址

	/**
	 * Up to four image addresses, each in its own column. Any that are never set stay null.
	 */
	@DatabaseField
	private String pic;//图片

	@DatabaseField
	private String pic2;//图片2

	@DatabaseField
	private String pic3;//图片3

	@DatabaseField
	private String pic4;//图片4

	@DatabaseField
	private String createDate;//发布时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNode_id() {
		return node_id;
	}

	public void setNode_id(String node_id) {
		this.node_id = node_id;
	}

	public String getNode_name() {
		return node_name;
	}

	public void setNode_name(String node_name) {
		this.node_name = node_name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getNewsAttr() {
		return newsAttr;
	}

	public void setNewsAttr(String newsAttr) {
		this.newsAttr = newsAttr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic2() {
		return pic2;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	public String getPic3() {
		return pic3;
	}

	public void setPic3(String pic3) {
		this.pic3 = pic3;
	}

	public String getPic4() {
		return pic4;
	}

	public void setPic4(String pic4) {
		this.pic4 = pic4;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
