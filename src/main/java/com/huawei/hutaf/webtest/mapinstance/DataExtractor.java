/*
 * Turns one .map page description into the Java source text of a page bean class. dataExtract
 * calls extraInfo, which has MapXmlParse parse the file and then reads the Page from WebPageMgr.
 * extraInfo builds a map with the keys pack, xmlName, className and elements. DataTemplateMatch
 * fills the header and the field templates from that map, and dataExtract closes the class with a
 * brace. The static javaName is set as a side effect, so a caller reads it after dataExtract
 * returns. The name helpers turn display names into ASCII identifiers and package paths.
 */
package com.huawei.hutaf.webtest.mapinstance;

import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;
import com.huawei.hutaf.webtest.util.ConstantUtil;
import com.huawei.hutaf.webtest.util.Pinyin4jUtil;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataExtractor
{
    /**
     * Written only by dataExtract, after both the header and the fields have matched. It stays ""
     * until the first success and keeps the previous name when a later call fails.
     */
    public static String javaName = "";
    
    public static String getCurrentPackPath() {
    	// Gives the absolute path of the jar or class folder this class was loaded from. The path
    	// is URL-decoded so an escaped space becomes a space, and any exception gives "".
    	try {
    		URL url = DataExtractor.class.getProtectionDomain().getCodeSource().getLocation();
	        String filePath = URLDecoder.decode(url.getPath(), "utf-8");
	        File file = new File(filePath);
	        filePath = file.getAbsolutePath();
	        return filePath;
    	} catch (Exception e) {
    		return "";
    	}
    }
    
    // transfer chinese Folderpackage to pinyin
    public static String converPackageToPinyin(String packageName) {
        // split takes a regex, so the dot is bracketed; a bare "." would match every character.
        // Each segment is converted on its own and rejoined with dots, which keeps the package
        // depth. A null packageName throws here, and in extraInfo that lands in its catch block.
        String [] packs= packageName.split("[.]");
        String ret = "";
        for (int i=0; i<packs.length; i++) {
            if (i == 0) {
                ret += Pinyin4jUtil.getPinyinToLowerCase(packs[i]);
            } else {
                ret += "." + Pinyin4jUtil.getPinyinToLowerCase(packs[i]);
            }
        }
        return ret;
    }
    
    // get class name
    public static String getClassName(String pageName) {
        // Builds the same name as extraInfo's className, so the two must change together.
        if (pageName == null) {
            return null;
        }
        String name = getStandardField(pageName);
        if(name != null) {
            // Java identifiers cannot start with a digit: "2fa login" becomes "2falogin", then
            // "Temp2falogin", then "Temp2faloginBeans". A name with no ASCII letter or digit
            // gives "TempBeans".
            if(name.isEmpty() || String.valueOf(name.charAt(0)).matches("[0-9]") ) {
                name = "Temp" + name;
            }
        }
        return changeFirstChar(name) + "Beans";
    }
    
    // get java method name
    private static String getMethod(String standardFunc, ConstantUtil.ActionType acType) {
        // Only CLICK and INPUT give a name; every other action type gives null. For example,
        // "user_name" with INPUT gives "inputUserName".
        if(acType.equals(ConstantUtil.ActionType.CLICK)) {
            return "click" + standardFunc;
        }
        else if(acType.equals(ConstantUtil.ActionType.INPUT)) {
            return "input" + standardFunc;
        }
        else {
            return null;
        }
    }
    
    public static String getMethodName(String eleName, ConstantUtil.ActionType acType) {
        // Null or empty is rejected before getStandardField, which would throw on null.
        if(eleName == null || eleName.isEmpty()) {
            return null;
        }
        String standardFunc = changeFirstChar(getStandardField(eleName));
        return getMethod(standardFunc, acType);
    }
    
    public static String getFieldName(String eleName) {
        if(eleName == null || eleName.isEmpty()) {
            return null;
        }
        // A name equal to an entry of ConstantUtil.keywords comes back with "Keyword" appended.
        return getStandardField(eleName);
    }
    
    // get java WebElement method name
    public static String getWebElementMethodName(String eleName) {
        if(eleName == null || eleName.isEmpty()) {
            return null;
        }
        String standardFunc = changeFirstChar(getStandardField(eleName));
        // For example, "user_name" becomes "getUserName".
        return "get" + standardFunc;
    }
    
    /**
     * Accepts ASCII digits, ASCII letters and the dot. Unlike isNumberOrChar it keeps dots, so
     * package paths keep their separators.
     */
    private static boolean isStandardName(char c) {
        int ch = c;
        
        if (ch >= '0' && ch <= '9') {
            return true;
        }
        else if (ch >= 'a' && ch <= 'z') {
            return true;
        }
        else if (ch >= 'A' && ch <= 'Z') {
            return true;
        }
        else if (ch == '.') {
            return true;
        }
        else {
            return false;
        }
    }
    
    private static String getStandardName(String name) {
        // Replaces characters one for one, so the length is kept. For example, "beans.lo-gin"
        // becomes "beans.lo_gin", and each non-ASCII letter becomes "_".
        String ret = "";
        for (int i=0; i<name.length(); i++) {
            if (isStandardName(name.charAt(i))) {
                ret += name.charAt(i);
            }
            else {
                ret += "_";
            }
        }
        return ret;
    }
    
    public static String checkAndChangeName(String packPath) {
        // Used by DataTemplateMatch.matchHeader on the pack value, so any character left after the
        // pinyin step becomes an underscore.
        return getStandardName(packPath);
    }
    
    public static String dataExtract(String mapPath) {
    	String logContext = "dataExtract : " + mapPath;
    	ExcuteLogger.getInstance().info(logContext);
    	
    	ExcuteLogger.getInstance().info("getCurrentPackPath : " + getCurrentPackPath());
        
        // get data
        StringBuffer sb = new StringBuffer();
        // A null result covers a parse failure, a missing page, or any exception raised while the
        // map was built.
        Map<String, Object> info = extraInfo(mapPath);
        if(info == null) {
            ExcuteLogger.getInstance().error("extraInfo fail !");
            return "";
        }
        
        // match string of head
        String head = DataTemplateMatch.matchHeader(info);
        if(head == null) {
            ExcuteLogger.getInstance().error("matchHeader fail !");
            return "";
        }
        sb.append(head);
        
        // match string of element
        String field = DataTemplateMatch.matchField(info);
        if(field == null) {
            ExcuteLogger.getInstance().error("matchField fail !");
            return "";
        }
        sb.append(field);
        
        // Set only once both templates have matched, so javaName always belongs to the last source
        // text that was returned.
        javaName = info.get("className").toString() + ".java";
        
        sb.append("\n");
        sb.append("}");

        return sb.toString();
    }
    
    public static ArrayList<String> getAllXmlFile(String mapPath) {
        // Collects ".map" files, not XML files, by walking the folder tree depth-first. The
        // trailing "/" lets names be joined by plain concatenation. A path that is not a directory
        // gives null, and the order of entries follows File.list.
        if (!mapPath.endsWith("/")) {
            mapPath += "/";
        }
        File file = new File(mapPath);
        if (!file.isDirectory()) {
            return null;
        }
        String[] fileList = file.list();
        ArrayList<String> list = new ArrayList<String>();
        for (int i=0; i<fileList.length; i++) {
            File filePath = new File(mapPath + fileList[i]);
            if (filePath.isDirectory()) {
                for (String strTemp : getAllXmlFile(mapPath + fileList[i])) {
                    list.add(strTemp);
                }
            }
            else {
                if (fileList[i].endsWith(".map")) {
                    list.add(mapPath + fileList[i]);
                }
            }
        }
        return list;
    }
    
    public static String changeFirstChar(String name) {
        // Upper-cases only the first character, using the default locale. For example, "userName"
        // gives "UserName", and "" gives "".
        String tmp = "";
        for(int i=0; i<name.length(); i++) {
            if(i == 0) {
                tmp += name.charAt(i);
                tmp = tmp.toUpperCase();
            } else {
                tmp += name.charAt(i);
            }
        }
        
        return tmp;
    }
    
    // get standard field name
    public static String getStandardField(String field) {
        // A null field throws here.
        if(field.equals("")) {
            return "";
        }
        
        // 去除空格
        field = field.replace(" ", "");
        // 转小写
        field = field.toLowerCase(Locale.ENGLISH);

        // Spaces are removed and the text is lower-cased first. Each character that is not an
        // ASCII letter or digit, including "_", is then dropped and upper-cases the next kept
        // character. For example, "Login-Page_title" gives "loginPageTitle", "user name" gives
        // "username", and a name with no ASCII letter or digit gives "".
        String temp = "";
        Boolean flag = false;
        for(int i=0; i<field.length(); i++) {
            if(field.charAt(i) != '_' && isNumberOrChar(field.charAt(i))) {
                if(flag == true) {
                    flag = false;
                    temp += String.valueOf(field.charAt(i)).toUpperCase(Locale.ENGLISH);
                } else {
                    temp += field.charAt(i);
                }
            } else {
                flag = true;
            }
        }
        
        // The keyword check runs on the finished camel-case name, so only a whole-name match gets
        // the suffix.
        for(String keyword : ConstantUtil.keywords) {
            if(keyword.equals(temp)) {
                temp += "Keyword";
            }
        }
        
        return temp;
    }
    
    /**
     * The same as isStandardName except that the dot is excluded.
     */
    private static boolean isNumberOrChar(char c) {
        int ch = c;
        
        if (ch >= '0' && ch <= '9') {
            return true;
        }
        else if (ch >= 'a' && ch <= 'z') {
            return true;
        }
        else if (ch >= 'A' && ch <= 'Z') {
            return true;
        }
        else {
            return false;
        }
    }
    
    /**
     * Takes the parent directory from its first folder named "map" onward and turns separators
     * into dots. For example, parent "D:\proj\map\login" or "/proj/map/login" gives "map.login",
     * which becomes "beans.login". A path with no parent, or with no map folder, gives null.
     */
    public static String findRelativePack(String path) {
        File file = new File(path);
        String tmpFile = file.getParent();
        if (tmpFile == null) {
            return null;
        }
        // The appended "/" lets a parent that ends in the map folder match too. For example,
        // "/proj/map" becomes "/proj/map/", the substring is empty, and the result is "beans".
        tmpFile = tmpFile.replace("\\", "/") + "/";
        int mapFolder = tmpFile.indexOf("/map/");
        if (mapFolder < 0) {
            return null;
        }
        // Only the map folder itself becomes beans; the folders below it keep their names.
        return "beans" + tmpFile.substring(mapFolder + "/map".length(), tmpFile.length() - 1).replace("/", ".");
    }
    
    /**
     * 获取相关信息
     */
    private static Map<String, Object> extraInfo(String path) {
        // The parse must run first, because the Page read next comes from what it loaded into
        // WebPageMgr.
        if(!MapXmlParse.parseModelXml(path)) {
            return null;
        }
        
        try {
            Page page = WebPageMgr.getInstance().getPage(path);
            Map<String, Object> data = new HashMap<String, Object>();
            
            // 解析relativePack
            data.put("pack", converPackageToPinyin(findRelativePack(path)));
            // 获取XmlName
            data.put("xmlName", path.substring(path.indexOf("/map/") + 5));
            
            if(page == null) {
                return null;
            }
            
            // 获取className
            String beansClassName = getStandardField(page.getName());
            if(beansClassName != null) {
                if(beansClassName.isEmpty() || String.valueOf(beansClassName.charAt(0)).matches("[0-9]") ) {
                    beansClassName = "Temp" + beansClassName;
                }
            }
            data.put("className", changeFirstChar(beansClassName) + "Beans");
            
            // 获取elements
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            // Each entry's key is the element name and its value is a PageElement.
            // DataTemplateMatch.matchField reads only the name and standardName keys of each map.
            Iterator<?> iter = page.getElements().entrySet().iterator();
            while (iter.hasNext()) {
                @SuppressWarnings("rawtypes")
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String)entry.getKey();
                PageElement val = (PageElement)entry.getValue();
                
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", key);
                map.put("standardName", getStandardField(key));
                map.put("input", getInputEnum(val.getType()));
                list.add(map);
            }
            
            data.put("elements", list);
            return data;
            
        } catch (Exception e) {
            ExcuteLogger.getInstance().error("extraInfo error " + e.toString());
            return null;
        }
        
    }

    /**
     * 获取控件类型
     */
    public static ConstantUtil.ControlType getInputEnum(String type) {
        // A null or empty type gives empty. Otherwise the type is compared with
        // ConstantUtil.elementType entries 0 to 6 in order, and a type that matches none gives
        // other.
        if(type == null || type.isEmpty()) {
            return ConstantUtil.ControlType.empty;
        }
        
        if(type.equals(ConstantUtil.elementType[0]) || type.equals(ConstantUtil.elementType[1])) {
            return ConstantUtil.ControlType.text;
        } else if(type.equals(ConstantUtil.elementType[2])) {
            return ConstantUtil.ControlType.input;
        } else if(type.equals(ConstantUtil.elementType[3]) || type.equals(ConstantUtil.elementType[4])) {
            return ConstantUtil.ControlType.click;
        } else if(type.equals(ConstantUtil.elementType[5])) {
            return ConstantUtil.ControlType.iframe;
        } else if(type.equals(ConstantUtil.elementType[6])) {
            return ConstantUtil.ControlType.div;
        }
        return ConstantUtil.ControlType.other;
    }
    
}
