/*
 * Parses a column XML file into a list of ListTitleBean with a pull parser. The "nodes" start tag
 * creates the result list, and each "node" start tag opens a bean with fresh URL and picture
 * lists. The child tags fill that bean, and the end tag of "node" attaches the lists and appends
 * the bean. The fields hold this state across events within one call, and the stream is closed in
 * finally even when parsing throws.
 */
package com.rentelix.jwzt.upload.old;

import android.util.Xml;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 第一层栏目的解析器
 * 
 * 根节点 nodes 下包含多个 node（一级栏目），
 * 每个 node 的子标签：name、attr、xml_url、node_pic、news_arg4
 */
public class LFirstXmlParser {
    
    // 存放解析出的栏目
    private List<ListTitleBean> list;

    /**
     * The bean being filled; it is null between nodes, so child tags outside a node have nowhere
     * to go.
     */
    private ListTitleBean titleBean;

    /**
     * Every xml_url under the current node, in document order; each node gets a new list.
     */
    private ArrayList<String> urlList;
    private ArrayList<String> node_pic;

    public List<ListTitleBean> parserXml(String path) throws Exception {

        // path 为传入的 xml 文件路径
        InputStream is = new FileInputStream(path);
        try {

        // 借助工厂就可以创建接口的实现类 , 这里是应用触发一级栏目的解析 
        XmlPullParser parser = Xml.newPullParser();

        // The encoding is fixed at UTF-8 rather than read from the XML declaration.
        parser.setInput(is, "UTF-8");

        int eventType = parser.getEventType();

        // 开始解析xml 
        //  2,3,4表示 开始 START_TAG,结束END_TAG，文本 TEXT 节点 
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:

                    break;
                case XmlPullParser.START_TAG:

                    // nodes标签，创建list对象 List<ListTitleBean>
                    if ("nodes".equals(parser.getName())) {
                        list = new ArrayList<ListTitleBean>();
                    } else if ("node".equals(parser.getName())) {

                        // 定义 node 标签 对象  = new ListTitleBean();
                        titleBean = new ListTitleBean();
                        urlList = new ArrayList<String>();
                        node_pic = new ArrayList<String>();

                        // 遍历子标签：
                    } else if ("name".equals(parser.getName())) {
                        // nextText returns the element text and leaves the parser on its end tag,
                        // so these tags never reach the END_TAG case.
                        String name = parser.nextText();
                        //去除标题中的左右空格
                        titleBean.setName(name.trim());
                    } else if ("attr".equals(parser.getName())) {
                        String attr = parser.nextText();
                        titleBean.setAttr(attr);
                    } else if ("xml_url".equals(parser.getName())) {
                        String xml_url = parser.nextText();
                        System.out.println("xxx" + xml_url);
                        urlList.add(xml_url);
                    } else if("node_pic".equals(parser.getName())){
                    	String imageurl = parser.nextText();
                    	node_pic.add(imageurl);
                    	} else if("news_arg4".equals(parser.getName())){
                    		String imagestre = parser.nextText();
                    		titleBean.setNews_arg4(imagestre);
                    	}
                    break;

                case XmlPullParser.END_TAG:
                    if ("node".equals(parser.getName())) {
                        // The lists are handed to the bean and replaced at the next node, so beans
                        // never share a list.
                        titleBean.setAddress(urlList);
                        titleBean.setImageurl(node_pic);
                        list.add(titleBean);
                        titleBean = null;
                    }
                    break;
            }
            eventType = parser.next();
        }

        // Returns null when the file has no "nodes" element.
        return list;
        } finally {
            is.close();
        }
    }
}
