/*
 * Reads a column XML file into ListTitleBean objects with a streaming pull parser. Each <node>
 * opens a new bean and fresh lists. The name, attr, news_arg4, xml_url and node_pic children fill
 * that bean, and the bean is added when </node> closes. State lives in fields, so the list is
 * replaced only when a <nodes> tag appears.
 */
package com.rentelix.jwzt.upload;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Pull 解析栏目 XML 文件
 */
public class FirstXmlParser {
	
	private List<ListTitleBean> list;
	private ListTitleBean titleBean;
	private ArrayList<String> urlList;
	private ArrayList<String>node_pic;
	
	/** 
     * 解析 XML 文件
     * @param path XML 文件路径
     * @return 栏目列表
     * @throws Exception 
     */
	public List<ListTitleBean> parserXml(String path) throws Exception
	{
		// The stream is closed in the finally block even when parsing throws.
		InputStream is = new FileInputStream(path);
		try {
		XmlPullParser parser = Xml.newPullParser();//获取解析器
		parser.setInput(is,"UTF-8");
		 
		
		//开始解析XML
		int evenType = parser.getEventType();
		while(evenType != XmlPullParser.END_DOCUMENT)
		{
			switch(evenType)
			{
			case XmlPullParser.START_TAG:
				if ("nodes".equals(parser.getName())) {
					list=new ArrayList<ListTitleBean>();
				}
				else if("node".equals(parser.getName())) {
					titleBean=new ListTitleBean();
					urlList=new ArrayList<String>();
					node_pic=new ArrayList<String>();
					
				}else if("name".equals(parser.getName()))
				{
					// nextText reads the element's text and moves to its end tag, so these
					// children never reach the END_TAG case.
					String name = parser.nextText();
					titleBean.setName(name.trim());
				}
				else if("attr".equals(parser.getName())) {
					String attr=parser.nextText();
					titleBean.setAttr(attr);
				}else if ("xml_url".equals(parser.getName())) {
					String xml_url=parser.nextText();
					System.out.println("xxx"+xml_url);
					urlList.add(xml_url);
				}else if ("node_pic".equals(parser.getName())) {
					String imageurl=parser.nextText();
					node_pic.add(imageurl);
				}else if ("news_arg4".equals(parser.getName())) {
					String imagestre=parser.nextText();
					titleBean.setNews_arg4(imagestre);
				}
				break;
			case XmlPullParser.END_TAG:
				if ("node".equals(parser.getName())) {
					// The bean takes the lists themselves; the next <node> makes new ones, so a
					// bean's lists are not shared with later beans.
					titleBean.setAddress(urlList);
					titleBean.setImageurl(node_pic);
					list.add(titleBean);
					titleBean=null;
				}
			break;

			}
			evenType=parser.next(); 
		}
		} finally {
			is.close();
		}
		
		
		return list;
		
	}
	
	
}
