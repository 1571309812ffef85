/*
 * Answers province and city queries from an XML asset through XPath. The asset is parsed on the
 * first query, not in the constructor. Province and city lists come from the name attributes of
 * the matched nodes, and codes come from Funct_XML by name.
 */
package com.jalrevex.nc.citylist;

import android.app.Activity;

import com.jalrevex.nc.util.Funct_File;
import com.jalrevex.nc.util.Funct_XML;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省份城市数据，读取assets/citylist.xml
 * The file is read on first use, because the activity builds this object before it has a context.
 */
public class GetAddressUtil {
	private static final String CITY_FILE = "citylist.xml";
	private Activity mActivity;
	/**
	 * Null until the first query builds and loads it.
	 */
	private Funct_XML xml = null;

	public GetAddressUtil(Activity activity) {
		mActivity = activity;
	}

	public List<String> getProvinceList() {
		return getNames("//province");
	}

	public List<String> getCityList(String province) {
		// Selects the city children of the province whose name attribute equals the argument; an
		// unknown province gives an empty list.
		return getNames("//province[@name='" + province + "']/city");
	}

	// 省份或城市的行政区划代码，找不到时为null
	public String getCode(String name) {
		return getXml().GetNodeValueByAttr(name);
	}

	private List<String> getNames(String XpathStr) {
		List<String> names = new ArrayList<String>();
		NodeList nodes = getXml().GetNodeSet(XpathStr);
		if (nodes != null) {
			for (int i = 0; i < nodes.getLength(); i++) {
				// Matched nodes that have no name attribute are skipped rather than added as null.
				Node name = nodes.item(i).getAttributes().getNamedItem("name");
				if (name != null)
					names.add(name.getNodeValue());
			}
		}
		return names;
	}

	/**
	 * The Funct_XML object is kept even if loading fails, so a failed read is not retried and
	 * later queries run against whatever it holds.
	 */
	private Funct_XML getXml() {
		if (xml == null) {
			xml = new Funct_XML();
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				Funct_File.copy(mActivity.getAssets().open(CITY_FILE), buf);
				// The asset bytes are decoded as UTF-8 before parsing.
				xml.OpenXmlFrmStr(new String(buf.toByteArray(), "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return xml;
	}
}
