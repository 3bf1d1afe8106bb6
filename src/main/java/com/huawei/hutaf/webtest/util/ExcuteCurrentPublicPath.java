/*
 * Finds the project folder from where this class was loaded, and builds the bin, src, map and
 * WebTestApp.properties paths from it. The project path is worked out again on every call; only
 * the class path is cached after its first lookup.
 */
package com.huawei.hutaf.webtest.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

public class ExcuteCurrentPublicPath {
	public static final String WEBTEST_APP_FILENAME = "WebTestApp.properties";
    static ExcuteCurrentPublicPath single = new ExcuteCurrentPublicPath();
    static String CLASS_PATH, PROJECT_PATH, WebTestProjectPath ,USER_CLASS_PATH;
    /**
     * Same as getProjectPath, but with a trailing separator, backslashes turned to "/" and doubled
     * slashes collapsed.
     */
    public static String getWebTestProjectPath() {
    WebTestProjectPath = getProjectPath() + File.separator;
    WebTestProjectPath = WebTestProjectPath.replace("\\", "/")
            .replace("//", "/");
    return WebTestProjectPath;
    }
    
    /**
     * bin目录下map文件夹的路径，以分隔符结尾
     * @return
     */
    public static String getWebTestMapPath() {
        return  getRuntimePath() + File.separator + "map" + File.separator;
    }
    
    public static ExcuteCurrentPublicPath getSingleton() {
        return single;
    }
    
    /**
     * Cached in a static field, so every instance returns the location found first.
     */
    public String getCurrentClassPath() {
        if (CLASS_PATH == null || "".equals(CLASS_PATH)) {
            CLASS_PATH = this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath(); 
        }
        return CLASS_PATH;
    }
    
    /**
     * For /opt/app/lib/x.jar the jar name is cut off, giving /opt/app/lib/, and its parent gives
     * /opt/app. A classes folder such as /opt/app/classes/ also gives /opt/app. The path is
     * URL-decoded as UTF-8, so %20 becomes a space; if decoding throws, null is returned.
     */
    public static String getProjectPath(){
    	String filePath = null;
		try {
			URL url = ExcuteCurrentPublicPath.class.getProtectionDomain().getCodeSource().getLocation();
			filePath= URLDecoder.decode(url.getPath(),"utf-8");
			if (filePath.endsWith(".jar")) {
				filePath = filePath.substring(0, filePath.lastIndexOf("/") + 1);
			}
			File file = new File(filePath);
			file = file.getParentFile();
			filePath = file.getAbsolutePath();
		} catch (UnsupportedEncodingException e) {
		}
		return filePath;
    }
    
    /**
     * 获取bin目录全路径
     * @return
     */
    public static String getRuntimePath() {
        String path = getProjectPath();
        // Passes a missing project path on as null, so callers don't get a path that starts with
        // "null".
        if(path==null){
            return null;
        }
        return path + File.separator + "bin";
    }
    
    /**
     * 获取src目录全路径
     * @return
     */
    public static String getSrcPath() {
        String path = getProjectPath();
        if(path==null){
        	    return null;
        }
        return path + File.separator + "src";
    }
    
    /**
     * Built on the cached class path, not on the project path.
     */
    public String getConfigurationPath(String fileName){
        return this.getCurrentClassPath() + File.separator + fileName;
    }
    
    /**
     * Points at WebTestApp.properties inside the bin folder.
     */
    public String getWebTestAppPath(){
        return getRuntimePath() + File.separator + WEBTEST_APP_FILENAME;
    }
}
