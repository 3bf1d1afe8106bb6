/*
 * Rebuilds the source text of a page bean so its annotated fields match the elements of a page map
 * XML file. judgeBeansFileExists and getBeansTemplate both parse the map through MapXmlParse and
 * take the resulting Page from WebPageMgr. They then find the bean in the matching beans directory
 * by comparing each file's page annotation with the map's path under /src/map/.
 * compareElementGetBuffer diffs bean fields against page elements and returns the new text, which
 * is not written to disk. Finding the bean also sets DataExtractor.javaName.
 */
package com.huawei.hutaf.webtest.mapcompare;

import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;
import com.huawei.hutaf.webtest.mapinstance.DataExtractor;
import com.huawei.hutaf.webtest.mapinstance.DataTemplateMatch;
import com.huawei.hutaf.webtest.mapinstance.FieldAnnontaion;
import com.huawei.hutaf.webtest.mapinstance.MapXmlParse;
import com.huawei.hutaf.webtest.mapinstance.Page;
import com.huawei.hutaf.webtest.mapinstance.PageAnontation;
import com.huawei.hutaf.webtest.mapinstance.PageElement;
import com.huawei.hutaf.webtest.mapinstance.WebPageMgr;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * a tool for modifying bean file.
 */
public class ModifyBean {
	
	/**
	 * Searches the directory at the same relative place under /src/beans/ for the first file whose
	 * page annotation equals the map path after the last /src/map/. For
	 * /w/src/map/login/Login.xml, /w/src/beans/login/ is searched for page="login/Login.xml".
	 * Returns null if there is no match.
	 */
	private static String getBeansFileName(Page page, String mapPath){
		mapPath = mapPath.replace("\\", "/").replace("//", "/");
		
		String beansPath = mapPath.replace("/src/map/", "/src/beans/");
		String mapName = mapPath.substring(mapPath.lastIndexOf("/src/map/") + "/src/map/".length());
		beansPath = beansPath.substring(0, beansPath.lastIndexOf("/") + 1);
		
		File file = new File(beansPath);
		// listFiles gives null for a path that is not a readable directory, so that case and an
		// empty directory both yield null.
		if(file.listFiles() == null || file.listFiles().length <= 0){
			return null;
		}
		
		for(File f : file.listFiles()){
			if(getPageAnontation(f).equals(mapName)){
				DataExtractor.javaName = f.getName();
				return f.getAbsolutePath().replace("\\", "/").replace("//", "/");
			}
		}
		
		return null;
	}
	
	private static boolean judgeBeansFile(Page page, String mapPath){
		String beansFile = getBeansFileName(page, mapPath);
		
		if(beansFile != null){
			return true;
		}
		return false;
	}
	
	private static String getPageAnontation(File file){
		List<String> list = readFile(file);
		
		for(String line : list){
			if(line.contains("@PageAnontation(page=")){
				// The start skips (page= plus the opening quote, and the end is the last
				// quote-parenthesis, so @PageAnontation(page="login/Login.xml") yields
				// login/Login.xml. A file without it, or one that could not be read, gives an
				// empty string.
				return line.substring(line.indexOf("(page=") + "(page=".length() + 1, line.lastIndexOf("\")"));
			}
		}
		
		return "";
	}
	
	/**
	 * Only the first line containing "public class " is used. The AbstractMap form is tried first.
	 * If that suffix is missing, lastIndexOf gives -1, substring throws, and the PageBean form is
	 * tried, so "public class LoginBeans extends PageBean {" yields LoginBeans. Any other
	 * declaration gives null.
	 */
	private static String getBeansClassName(String beans){
		File file = new File(beans);
		List<String> list = readFile(file);
		
		try{
		for(String line : list){
			if(line.contains("public class ")){
				return line.substring(line.indexOf("public class ") + "public class ".length(), line.lastIndexOf(" extends AbstractMap {"));
			}
		}
		} catch(Exception e){
			try{
			for(String line : list){
				if(line.contains("public class ")){
					return line.substring(line.indexOf("public class ") + "public class ".length(), line.lastIndexOf(" extends PageBean {"));
				}
			}
			} catch (Exception ex){
				return null;
			}
		}
		
		return null;
	}
	
	private static ArrayList<String> getPageAnnonField(String beansPath){
		ArrayList<String> ret = new ArrayList<String>();
		File file = new File(beansPath);
		List<String> list = readFile(file);
		
		for(String line : list){
			if(line.contains("@FieldAnnontaion(name=")){
				// The offset 7 is the length of (name=" so only the quoted name remains. No
				// matches give null, not an empty list.
				ret.add(line.substring(line.indexOf("(name=") + 7, line.lastIndexOf("\")")));
			}
		}
		
		return ret.size() > 0 ? ret : null;
	}
	
	/**
	 * True only when the map parses to a Page, the path is an existing regular file and a bean
	 * with a matching page annotation is found.
	 */
	public static boolean judgeBeansFileExists(String mapPath) {
		ExcuteLogger.getInstance().info("judgeBeansFileExists : " + mapPath);
		MapXmlParse.parseModelXml(mapPath);
		Page page = WebPageMgr.getInstance().getPage(mapPath);
		if (page == null) {
			ExcuteLogger.getInstance().error("parse " + mapPath + " fail!");
			return false;
		}
		
		File file = new File(mapPath);
		if(file.exists() && file.isFile()){
			if(judgeBeansFile(page, mapPath)){
				ExcuteLogger.getInstance().info(mapPath + " beans file exists!");
				return true;
			}
		}
		ExcuteLogger.getInstance().error(mapPath + " beans file not exists");
		return false;
	}
	
	/**
	 * Returns null when the map file or bean is missing, the bean has no annotated fields, the
	 * Page is null, or any exception occurs. The beans directory is listed twice, once by the
	 * check and once for the path.
	 */
	public static String getBeansTemplate(String mapPath) {
		ExcuteLogger.getInstance().info("getCurrentPackPath : " + DataExtractor.getCurrentPackPath());
		MapXmlParse.parseModelXml(mapPath);
		Page page = WebPageMgr.getInstance().getPage(mapPath);
		File file = new File(mapPath);
		if(file.exists() && file.isFile()){
			if(judgeBeansFile(page, mapPath)){
				String beansPath = null;
				
				try{
					beansPath = getBeansFileName(page, mapPath);
					
					ArrayList<String> list = getPageAnnonField(beansPath);
					if(list == null){
						ExcuteLogger.getInstance().error("getPageAnnonField empty!!");
						return null;
					}
					return compareElementGetBuffer(page, list, beansPath);
				} catch(Exception e){
					ExcuteLogger.getInstance().error("getBeansTemplate: " + e.getMessage());
					ExcuteLogger.getInstance().error("getBeansTemplate error!!");
					return null;
				}
			}
		}
		return null;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static String compareElementGetBuffer(Page page, ArrayList<String> list, String beansPath) {
		if(page == null || list == null){
			return null;
		}
		
		List<String> allLines = new ArrayList<String>();
		List<String> fileLines = readFile(new File(beansPath));
		Map<String, PageElement> elements = page.getElements();
		Map<String, PageElement> newElements = new HashMap<String, PageElement>();
		List<String> deleteField = new ArrayList<String>();
		// delete fields
		for (String field : list) {
			// Names are compared exactly. Bean fields absent from the page are removed, and page
			// elements not yet annotated in the bean are added.
			if (!elements.containsKey(field)) {
				ExcuteLogger.getInstance().info("delete element: " + field);
				deleteField.add(field);
			}
		}
		// new elements
		for (String field : elements.keySet()) {
			boolean fieldFlag = false;
			for (String field1 : list) {
				if (field.equals(field1)) {
					fieldFlag = true;
					break;
				}
			}
			if (fieldFlag == false) {
				ExcuteLogger.getInstance().info("new element: " + field);
				newElements.put(field, elements.get(field));
			}
		}

		boolean annoFlag = true;
		boolean isExistImportAbstractPageField = false;
		for (int i = 0; i < fileLines.size(); i++) {
			String line = fileLines.get(i);
			if(line == null){
				continue;
			}
		
			// The import is added just before the @PageAnontation line, and only when no such
			// import appeared on an earlier line.
			if (line.trim().startsWith("import") && line.trim().endsWith("actionWords.AbstractPageField;")) {
				isExistImportAbstractPageField = true;
			}
			
			if (line.trim().startsWith("@" + PageAnontation.class.getSimpleName()) && !isExistImportAbstractPageField) {
				allLines.add("import actionWords.AbstractPageField;\n\n");
			}
			
			// New fields are rendered once, just before the first existing field annotation; a
			// bean without any field annotation receives none. Each element is passed as a
			// one-item "elements" list holding its name, standardized name and input kind from its
			// type.
			if (line.trim().startsWith("@" + FieldAnnontaion.class.getSimpleName()) && annoFlag) {
				annoFlag = false;
				
				Iterator iter = newElements.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					PageElement val = (PageElement) entry.getValue();

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name", key);
					map.put("standardName", DataExtractor.getStandardField(key));
					map.put("input", DataExtractor.getInputEnum(val.getType()));
					List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
					mapList.add(map);
					Map<String, Object> mapAllInfo = new HashMap<String, Object>();
					mapAllInfo.put("elements", mapList);

					String fieldTmp = DataTemplateMatch.matchField(mapAllInfo);
					allLines.add(fieldTmp);
					String className = getBeansClassName(beansPath);
					mapAllInfo.put("className", className == null ? DataExtractor.changeFirstChar(DataExtractor
							.getStandardField(page.getName())) + "Beans" : className);
				}
			}

			// skip annotations of deleted fields
			boolean fieldFlag = true; // line is kept
			for (int j = 0; j < deleteField.size(); j++) {
				// A matching annotation line is dropped and i advances by one, so the next line,
				// normally the field declaration, is dropped too.
				if (line.contains("@" + FieldAnnontaion.class.getSimpleName()) && line.contains("name=\"" + deleteField.get(j) + "\"")) {
					i += 1;
					fieldFlag = false;
				}
			}
			
			if (fieldFlag) {
				boolean delFlag = true;
				// delete methods
				for (String m : deleteField) {
					// Only lines containing RuntimeException are checked against the removed
					// field's method names. A match drops the line and advances i by the switch
					// count.
					if (line.contains("RuntimeException")) {
						List<String> delMethod = getMethodsFromField(m);
						if(delMethod == null){
							continue;
						}
						for (int k = 0; k < delMethod.size(); k++) {
							String delLine = delMethod.get(k);
							if (line.contains(delLine)) {
								// k follows the order of getMethodsFromField. Each added count is
								// how many lines after the signature are dropped with it, so a
								// get<Field> match drops the signature and the next three lines.
								switch (k) {
								case 0:
									delFlag = false;
									i += 3;
									break;
								case 1:
									delFlag = false;
									i += 2;
									break;
								case 2:
									delFlag = false;
									i += 2;
									break;
								case 3:
									delFlag = false;
									i += 2;
									break;
								case 4:
									delFlag = false;
									i += 2;
									break;
								case 5:
									delFlag = false;
									i += 3;
									break;
								case 6:
									delFlag = false;
									i += 2;
									break;
								default:
									break;
								}
							}
						}
					} 
				}
				if (delFlag) {
					allLines.add(line + "\n");
				}
			}
		}

		// A line is kept unless both it and the previously kept line are blank, which also drops
		// leading blanks. Lines a, blank, blank, b become a, blank, b.
		String lineBefore = "";
		String out = "";
		for (String all : allLines) {
			if ((!lineBefore.trim().equals("\n") && !lineBefore.trim().equals(""))
					|| (!all.trim().equals("\n") && !all.trim().equals(""))) {
				out += all;
				lineBefore = all;
			}
		}
		
		return out;
	}
	
	/**
	 * The order of these names fixes the case numbers in the switch above, so reordering or
	 * inserting here changes how many lines each deletion skips.
	 */
	private static List<String> getMethodsFromField(String field){
		List<String> methodName = new ArrayList<String>();
		String tmp = DataExtractor.changeFirstChar(DataExtractor.getStandardField(field));
		methodName.add("get" + tmp);
		methodName.add("input" + tmp);
		methodName.add("getValueOf" + tmp);
		methodName.add("click" + tmp);
		methodName.add("is" + tmp + "Exist");
		methodName.add("get" + tmp + "Frame");
		methodName.add("switchTo" + tmp + "Frame");

		return methodName.size() > 0 ? methodName : null;
	}

	/**
	 * Reads UTF-8 lines. On any error it logs and returns whatever was read, possibly empty but
	 * not null, so callers treat a missing file as empty.
	 */
	private static List<String> readFile(File file) {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line = null;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (Exception e) {
			ExcuteLogger.getInstance().error("readFile: " + e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					ExcuteLogger.getInstance().error("readFile: " + e.getMessage());
				}
			}
		}
		return lines;
	}
}
