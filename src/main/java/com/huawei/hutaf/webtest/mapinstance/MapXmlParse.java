/*
 * Reads page map XML files with dom4j, either to report duplicate element names or duplicate
 * id/xpath/selected triples, or to build a Page and register it. parseModelXmlFromClass resolves a
 * file name from a class's PageAnontation and hands it to parseModelXml. parseModelXml sends the
 * root's info child through iterInfoNode and each child of the elements node through
 * iterElementNode, and both fill the same Page. getAttributes unescapes attribute values for every
 * reader, and iterParents and getIframeUrl read the same parent entries. The finished Page is
 * stored in the WebPageMgr singleton under the path string passed in.
 */
package com.huawei.hutaf.webtest.mapinstance;

import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

/**
 * 解析map文件，对map文件的id,xpath信息加载，map文件中id,xpath存在唯一性
 */

@SuppressWarnings("rawtypes")
public class MapXmlParse
{
	/**
	 * Counts how often each name attribute appears among children of the root's elements nodes,
	 * keeping each count as a decimal string. It returns only names counted more than once, plus
	 * the empty name whenever it occurs. For example, names a, b, a and one unnamed element give
	 * {a=2, ""=1}. The result is null if the file is missing or cannot be parsed, and an empty map
	 * when all names are unique and present.
	 */
	public static Map<String, String> checkXmlElement(String path)
	{
		File file = new File(path);
		if (!file.exists())
		{
			ExcuteLogger.getInstance().error("map file: " + path + " not exists!");
			return null;
		}
		SAXReader reader = new SAXReader();
		try
		{
			Document doc = reader.read(file);
			Element root = doc.getRootElement();
			Iterator i = root.elementIterator();
			Map<String, String> nameMap = new HashMap<String, String>();
			while (i.hasNext())
			{
				Element ele = (Element) i.next();
				if (ele.getName() == PageConstant.ELEMENTS)
				{
					Iterator ii = ele.elementIterator();
					while (ii.hasNext())
					{
						Element child = (Element) ii.next();
						// A missing name counts as the empty name.
						String elementName = child.attributeValue(PageConstant.NAME, "");
						if (nameMap.keySet().contains(elementName))
						{
							int times = Integer.parseInt(nameMap.get(elementName));
							times++;
							nameMap.remove(elementName);
							nameMap.put(elementName, times + "");
						}
						else
						{
							nameMap.put(elementName, "1");
						}
					}
				}
			}
			Map<String, String> map = new HashMap<String, String>();
			Iterator iter = nameMap.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				int val = Integer.parseInt((String) entry.getValue());
				// An unnamed element is reported even when it occurs once, while a named element
				// is reported only when its name repeats.
				if (key.equals("") || val != 1)
				{
					map.put(key, (String) entry.getValue());
				}
			}
			return map;
		}
		catch (DocumentException e)
		{
			ExcuteLogger.getInstance().error("parseModelXml fail!");
			ExcuteLogger.getInstance().error(e.getMessage());
		}
		return null;
	}
	
	/**
	 * 检查map文件中是否存在id、xpath及selected完全相同的元素
	 * 
	 * @param path
	 *            map绝对路径
	 * @return 存在重复时，返回true
	 */
	public static boolean checkIdAndXpath(String path)
	{
		try
		{
			File file = new File(path);
			// A missing file is logged and reported as false, the same result as a file with no
			// duplicates.
			if (!file.exists())
			{
				ExcuteLogger.getInstance().error("map file: " + path + " not exists!");
				return false;
			}
			List<MapIdXpathInfo> listMapInfo = new ArrayList<MapIdXpathInfo>();
			SAXReader reader = new SAXReader();
			Document doc = reader.read(file);
			// The two lists are paired by position, so the i-th attributes node in document order
			// is matched with the i-th locator node.
			List<Element> list = doc.selectNodes("//elements//element//attributes");
			List<Element> listSelect = doc.selectNodes("//elements//element//locator");
			for (int i = 0; i < list.size(); i++)
			{
				String select = listSelect.get(i).attributeValue("selected");
				Element e = list.get(i);
				String id = e.attributeValue(PageConstant.ID);
				// A missing id or xpath is stored as the empty string before comparison.
				if (null == id)
				{
					id = "";
				}
				String xpath = e.attributeValue(PageConstant.XPATH);
				if (null == xpath)
				{
					xpath = "";
				}
				MapIdXpathInfo m;
				MapIdXpathInfo xml = new MapIdXpathInfo();
				xml.id = id;
				xml.xpath = xpath;
				xml.selected = select;
				// Checks the new triple against every earlier one with MapIdXpathInfo.equals and
				// returns true at the first match, so the cost grows with the square of the
				// element count.
				Iterator iterator = listMapInfo.iterator();
				while (iterator.hasNext())
				{
					m = (MapIdXpathInfo) iterator.next();
					if (m.equals(xml))
					{
						return true;
					}
				}
				listMapInfo.add(xml);
			}
		}
		catch (DocumentException e)
		{
			// A parse failure is logged and also ends in false.
			ExcuteLogger.getInstance().error(e);
		}
		return false;
	}

	/**
	 * Reads the page value of the PageAnontation on cls, which may come from a superclass because
	 * the annotation is inherited, and parses path + page. The two strings are joined with no
	 * separator, so path must end with one. Returns false without logging when the annotation is
	 * absent or its page is empty.
	 */
	public static boolean parseModelXmlFromClass(String path, Class<?> cls)
	{
		boolean page = cls.isAnnotationPresent(PageAnontation.class);
		String pageName = null;
		if (page)
		{
			PageAnontation pa = cls.getAnnotation(PageAnontation.class);
			pageName = pa.page();
		}
		if (null == pageName || pageName.isEmpty()) return false;
		return parseModelXml(path + pageName);
	}
	
	/**
	 * Builds a Page from the file and registers it in WebPageMgr under path exactly as passed, not
	 * under the slash-normalized path stored inside the Page. Returns false and registers nothing
	 * when the file is missing or malformed. Root children other than info and elements are
	 * ignored.
	 */
	public static boolean parseModelXml(String path)
	{
		File file = new File(path);
		if (!file.exists())
		{
			ExcuteLogger.getInstance().error("map file: " + path + "not exists!");
			return false;
		}
		SAXReader reader = new SAXReader();
		try
		{
			Document doc = reader.read(file);
			Element root = doc.getRootElement();
			Page page = new Page();
			Map<String, PageElement> map = new HashMap<>();
			page.setElements(map);
			// Backslashes become forward slashes, so dir\x.map is stored as dir/x.map.
			page.setPath(file.getPath().replace("\\", "/"));
			page.setName(root.attributeValue("name"));
			Iterator i = root.elementIterator();
			while (i.hasNext())
			{
				Element ele = (Element) i.next();
				if (ele.getName() == PageConstant.INFO)
				{
					iterInfoNode(ele, page);
				}
				else if (ele.getName() == PageConstant.ELEMENTS)
				{
					Iterator ii = ele.elementIterator();
					while (ii.hasNext())
					{
						Element child = (Element) ii.next();
						iterElementNode(child, page);
					}
				}
			}
			WebPageMgr.getInstance().putPage(path, page);
			return true;
		}
		catch (DocumentException e)
		{
			ExcuteLogger.getInstance().error("parseModelXml fail!");
			ExcuteLogger.getInstance().error(e.getMessage());
			return false;
		}
	}
	
	/**
	 * Copies the page-level locator, attributes, description, domain and parents from the info
	 * node into page. Text nodes and unknown child names are skipped, and a missing locator or
	 * null text is stored as the empty string.
	 */
	private static void iterInfoNode(Element element, Page page)
	{
		for (int i = 0; i < element.nodeCount(); i++)
		{
			Node node = element.node(i);
			if (node instanceof Element)
			{
				Element child = (Element) node;
				String name = child.getName();
				if (name.equals(PageConstant.LOCATOR))
				{
					String locator = child.attributeValue("selected");
					if (null == locator)
					{
						locator = "";
					}
					page.setLocator(locator);
				}
				else if (name.equals(PageConstant.ATTRIBUTES))
				{
					Map<String, String> map = getAttributes(child);
					page.setAttributes(map);
				}
				else if (name.equals(PageConstant.DESCRIPTION))
				{
					String description = child.getText();
					page.setDescription((null == description) ? "" : description);
				}
				else if (name.equals(PageConstant.DOMAIN))
				{
					String domain = child.getText();
					page.setDomain((null == domain) ? "" : domain);
				}
				else if (name.equals(PageConstant.PARENTS))
				{
					List<Map<String, String>> parents = new ArrayList<Map<String, String>>();
					iterParents(child, parents);
					page.setParents(parents);
					// The iframe URL is taken from the depth-1 parent in a separate pass over the
					// same parents node.
					String iframeUrl = getIframeUrl(child);
					page.setIframeUrl(iframeUrl);
				}
			}
		}
	}

	/**
	 * Returns every attribute of element as a name-to-value map after turning the tokens !AND!,
	 * !QUOT!, !GREA!, !LESS! and !AQUOT! back into &, ", >, < and '. For example, a!AND!b!GREA!c
	 * becomes a&b>c.
	 */
	private static Map<String, String> getAttributes(Element element)
	{
		Map<String, String> attributes = new HashMap<String, String>();
		for (int i = 0; i < element.attributeCount(); i++)
		{
			String attr = element.attribute(i).getName();
			String attrValue = element.attributeValue(attr);
			// 还原属性值中转义的特殊字符
			if (attrValue.contains("!AND!"))
			{
				attrValue = attrValue.replace("!AND!", "&");
			}
			if (attrValue.contains("!QUOT!"))
			{
				attrValue = attrValue.replace("!QUOT!", "\"");
			}
			if (attrValue.contains("!GREA!"))
			{
				attrValue = attrValue.replace("!GREA!", ">");
			}
			if (attrValue.contains("!LESS!"))
			{
				attrValue = attrValue.replace("!LESS!", "<");
			}
			if (attrValue.contains("!AQUOT!"))
			{
				attrValue = attrValue.replace("!AQUOT!", "'");
			}
			attributes.put(attr, attrValue);
		}
		return attributes;
	}

	/**
	 * For each parent child, builds a one-entry map from its locator attribute's value to the
	 * value of the attribute with that name in the parent's attributes node. These maps are keyed
	 * by the depth attribute and appended to parents in ascending depth order. A later parent with
	 * the same depth replaces an earlier one.
	 */
	private static void iterParents(Element element, List<Map<String, String>> parents)
	{
		Map<String, Map<String, String>> depthMap = new HashMap<String, Map<String, String>>();
		for (int i = 0; i < element.nodeCount(); i++)
		{
			Node node = element.node(i);
			if (node instanceof Element)
			{
				Element child = (Element) node;
				String name = child.getName();
				if (name.equals(PageConstant.PARENT))
				{
					String depth = child.attributeValue(PageConstant.DEPTH);
					String locator = child.attributeValue("locator");
					for (int j = 0; j < child.nodeCount(); j++)
					{
						Node subNode = child.node(j);
						if (subNode instanceof Element)
						{
							Element subElement = (Element) subNode;
							String subName = subElement.getName();
							if (subName.equals(PageConstant.ATTRIBUTES))
							{
								// For example, locator="id" with an attributes node holding
								// id="frame1" yields {id=frame1}; if that attribute is absent, the
								// value is null.
								String curLocator = getAttributes(subElement).get(locator);
								Map<String, String> switchMap = new HashMap<String, String>();
								switchMap.put(locator, curLocator);
								depthMap.put(depth, switchMap);
							}
						}
					}
				}
			}
		}
		Object[] keys = depthMap.keySet().toArray();
		// Depths are sorted as strings, so depths 1, 2 and 10 come out in the order 1, 10, 2.
		Arrays.sort(keys);
		for (Object depthKey : keys)
		{
			// Scans the entries for the one whose key equals the current sorted depth and appends
			// its map.
			@SuppressWarnings("unchecked")
			Iterator iter = depthMap.entrySet().iterator();
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				if (depthKey.toString().equals(key))
				{
					Map<String, String> val = (Map<String, String>) entry.getValue();
					parents.add(val);
					break;
				}
			}
		}
	}

	/**
	 * Returns the unescaped src attribute from the attributes node of the first parent whose depth
	 * is "1". Returns the empty string when no such parent exists or it has no src.
	 */
	private static String getIframeUrl(Element element)
	{
		for (int i = 0; i < element.nodeCount(); i++)
		{
			Node node = element.node(i);
			if (node instanceof Element)
			{
				Element child = (Element) node;
				String name = child.getName();
				if (name.equals(PageConstant.PARENT))
				{
					String depth = child.attributeValue(PageConstant.DEPTH);
					for (int j = 0; j < child.nodeCount(); j++)
					{
						Node subNode = child.node(j);
						if (subNode instanceof Element)
						{
							Element subElement = (Element) subNode;
							String subName = subElement.getName();
							if (subName.equals(PageConstant.ATTRIBUTES) && depth.equals("1"))
							{
								String iframeUrl = getAttributes(subElement).get(PageConstant.SRC);
								return iframeUrl == null ? "" : iframeUrl;
							}
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * Builds a PageElement from one child of elements and puts it into the page's element map
	 * under its name attribute. A repeated name replaces the earlier element, which is the case
	 * checkXmlElement reports.
	 */
	@SuppressWarnings("unchecked")
	private static void iterElementNode(Element element, Page page)
	{
		String elementName = element.attributeValue(PageConstant.NAME);
		String elementType = element.attributeValue(PageConstant.TYPE);
		PageElement pe = new PageElement();
		pe.setType(elementType);
		pe.setName(elementName);
		for (int i = 0; i < element.nodeCount(); i++)
		{
			Node node = element.node(i);
			if (node instanceof Element)
			{
				Element child = (Element) node;
				String name = child.getName();
				if (name == PageConstant.LOCATOR)
				{
					String locator = child.attributeValue("selected");
					if (null == locator)
					{
						locator = "";
					}
					pe.setLocator(locator);
				}
				else if (name == PageConstant.ATTRIBUTES)
				{
					Map<String, String> map = getAttributes(child);
					pe.setAttributes(map);
				}
				else if (name == PageConstant.DESCRIPTION)
				{
					String description = child.getText();
					pe.setDescription((null == description) ? "" : description);
				}
			}
		}
		Map<String, PageElement> map = page.getElements();
		map.put(elementName, pe);
	}
	
	/**
	 * Runs the duplicate check on one fixed map path and discards the result.
	 */
	public static void main(String[] args)
	{
	    checkIdAndXpath("D:\\Project\\webtest\\HUTAF_WebTest_V100R001C01B001\\src\\map\\aep_index_html.map");
	}
}
