/*
 * Turns a server XML reply into floor records stored in the local database. parseRootXml escapes
 * ampersands and parses the text. Only when the Root element's status equals AppConfig.code4000
 * does it walk the tree depth first with parseNode, replace the floor table's rows and post an
 * event tagged RefreshMyAppStore. parseNode shares two static fields with it: the list being
 * filled and the module seen most recently, whose name and id each following view element copies.
 * parseStatus reads only the Root status.
 */
package com.zj.mobile.bingo.util;

import android.annotation.SuppressLint;

import com.zj.mobile.bingo.base.AppConfig;
import com.zj.mobile.bingo.bean.FloorInfo;
import com.zj.mobile.bingo.bean.FloorModule;
import com.zj.mobile.bingo.db.DbConstants;
import com.zj.mobile.bingo.db.DbHelper;
import com.zj.mobile.bingo.enterance.fragment.FunctionFragment;
import com.zj.mobile.moments.model.entity.Result;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

@SuppressLint("NewApi")
public class FloorXmlParser {
	private static FloorModule currentModule = null;
	private static List<FloorInfo> floorInfos;

	public static void parseRootXml(String xmlString) {
		if(xmlString != null && xmlString.length() > 0) {
			String str = xmlString;
			// Every '&' is escaped, including existing entities, so "&amp;" becomes "&amp;amp;".
			if(xmlString.contains("&")) {
				str = xmlString.replaceAll("&", "&amp;");
			}
			XmlNode node = XmlNode.parseString(str);
			
			try {
				String tagName = node.getName();
				if(tagName != null && tagName.equalsIgnoreCase("Root")) {
					String status = node.getAttribute("status");
					String timestamp = node.getAttribute("timestamp");

					LogUtil.info("timestamp = " + timestamp + "|" + AppPrefs.getString(12) + "|" + status);
					if (status.equals(AppConfig.code4000)) {

						// A new list is created for each accepted reply and the table is cleared
						// and refilled from it, so a reply with no view elements leaves the table
						// empty.
						floorInfos = new ArrayList<FloorInfo>();

						parseNode(node, 0);// 解析网络获取到的最新数据

						DbHelper bd = new DbHelper();
						bd.clearTable(DbConstants.TABLE_FLOOR);// 清空
						// The timestamp below is saved only if the flag keyed 12, cleared here,
						// reads true again after the insert.
						AppPrefs.putBoolean(false, 12);
						bd.insertFloorInfos(DbConstants.TABLE_FLOOR, floorInfos);
						
						// 保存最新更新时间
						if (AppPrefs.getBoolean(12)) {
							AppPrefs.putString(12, timestamp);
						}
						Result result = new Result();
						EventBus.getDefault().post(result, "RefreshMyAppStore");
						
					}
				}
			} catch (Exception e) {
				LogUtil.error("getNodeS="+e.toString());
			}
		}
	}

	/**
	 * An exception is logged and stops only the current node and its subtree; the parent's loop
	 * goes on with the next sibling. A view reached before any module element has no
	 * currentModule, so it is skipped this way.
	 */
	private static void parseNode(XmlNode node, int j) {
		try {
			String tagName = node.getName();
			if (tagName != null && tagName.equalsIgnoreCase("module")) {
				currentModule = new FloorModule();
				currentModule.setModuleId(node.getAttribute("moduleId"));
				currentModule.setName(node.getAttribute("name"));

			} else if (tagName != null && tagName.equalsIgnoreCase("view")) {
				FloorInfo floorInfo = new FloorInfo();
				floorInfo.setAppid(node.getAttribute("appid"));
				floorInfo.setBg(node.getAttribute("bg"));
				floorInfo.setParams(node.getAttribute("params"));
				floorInfo.setType(node.getAttribute("type"));
				floorInfo.setUrl(node.getAttribute("url"));
				floorInfo.setImgurl(node.getAttribute("imgurl"));
				floorInfo.setTitle(node.getAttribute("title"));
				floorInfo.setPackagename(node.getAttribute("packagename"));
				floorInfo.setFilesize(node.getAttribute("filesize"));
				floorInfo.setCjhName(node.getAttribute("cjhName"));
				floorInfo.setCjhversion(node.getAttribute("cjhversion"));
				floorInfo.setHot(node.getAttribute("hot"));
				floorInfo.setName(currentModule.getName());
				floorInfo.setModuleId(currentModule.getModuleId());
				
				// j is the element's 1-based position among its parent's children, so the third
				// child gets sort 3. Views in any other module get 0.
				if(currentModule.getName().equals(FunctionFragment.pageName)){
					floorInfo.setSort(j);
				}else{
					floorInfo.setSort(0);
				}
				
				floorInfos.add(floorInfo);
			}
			int len = node.getChildCount();
			for (int i = 0; i < len; i++) {
				XmlNode child = node.getChild(i);
				parseNode(child, i+1);
			}
		} catch (Exception e) {
			LogUtil.error("getNodeS="+e.toString());
		}
	}

	public static String parseStatus(String xml) {
		// Returns -1 for null or empty input, an empty string when parsing yields no node, and -1
		// when the top element is not Root.
		String status = "-1";
		if (xml != null && xml.length() > 0) {
			String str = xml;
			if (xml.contains("&")) {
				str = xml.replaceAll("&", "&amp;");
			}
			XmlNode node = XmlNode.parseString(str);
			if (node == null) {
				return "";
			}
			String tagName = node.getName();
			if (tagName != null && tagName.equalsIgnoreCase("Root")) {

				status = node.getAttribute("status");
			}
		}
		return status;

	}
}
