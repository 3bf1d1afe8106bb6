/*
 * Keeps one loaded workbook and one list of form parameters in static fields, and reads cell text
 * from them. setCurrentExcel finds a file under an aw folder and loads all its sheets;
 * setCurrentData loads the parameters. Both must run before getValueFromRC. Cell text may hold
 * references such as ${key}[0...2][;]; getParaContent expands these with values from
 * WebTestApp.properties and falls back to the form parameters. getXlsxMapInfo turns the first
 * three rows of the first sheet into a map from name to action.
 */
package com.huawei.hutaf.webtest.util;

import com.huawei.hutaf.webtest.htmlaw.BasicAction;
import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;
import com.huawei.hutaf.webtest.scriptmodule.WebTestListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelParser {
	
	private static List<Sheet> content= null;
	private static List<FormXlsPara> data=null;

	/**
	 * One parsed reference: val is the key inside ${}, scope is the bracket of indexes and split
	 * is the bracket with the separator. Each keeps its brackets, or is empty.
	 */
	public static class Sp{
		public String val;
		public String split;
		public String scope;
	}
	
	/**
	 * When judgetModel is false, the base folder is environment.path from src/startup.properties;
	 * otherwise it is the src folder. The file then sits under aw, inside the dataPath subfolder
	 * when that is set. dataPath is joined directly to the name, so it needs its own trailing
	 * separator.
	 */
	private static String getXlsPath(String fileName){
		String configurationPath = null;
		if (!WebTestListener.judgetModel()) {
			String path = ExcuteCurrentPublicPath.getSrcPath();
			ExcuteLogger.getInstance().info("(getPropValue) runtimePath: " + path);
			File file = new File(path, "startup.properties");
			if (file.exists()) {
				final Properties properties = new Properties();
				FileInputStream in = null;
				try {
					in = new FileInputStream(file);
					properties.load(in);
				} catch (Exception e) {
					ExcuteLogger.getInstance().error("load file failed. error is: " + e.getMessage());
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (Exception e) {
							ExcuteLogger.getInstance().error(e.getMessage());
						}
					}
				}
				configurationPath = properties.getProperty("environment.path");
			}
		} else {
			configurationPath = ExcuteCurrentPublicPath.getSrcPath();
		}
		
		String ret = BasicAction.getPropValue(ExcuteCurrentPublicPath.WEBTEST_APP_FILENAME, "dataPath");
		if(ret!=null && !ret.isEmpty()){
			configurationPath += File.separator + "aw" + File.separator + ret + fileName;
		}else{
			configurationPath += File.separator + "aw" + File.separator + fileName;
		}
		ExcuteLogger.getInstance().info("configurationPath: "+configurationPath);
		return configurationPath;
	}
	
	public static void setCurrentData(){
		data = FormXlsPara.getFormPara();
	}
	
	/**
	 * Depth-first search that returns the first file whose name equals name exactly, or null.
	 */
	public static String getFileListBySuffix(String path, String name){
		File file = new File(path);
		File[] files = file.listFiles();
		// A folder that does not exist holds nothing.
		if(files == null){return null;}
		for(File file2 : files){
			if(file2.isFile()){
				if(name.equals(file2.getName())){
					return file2.getPath();
				}
			}else if(file2.isDirectory()){
				String p = getFileListBySuffix(file2.getPath(), name);
				if(p!=null){return p;}
			}
		}
		return null;
	}
	
	/**
	 * Returns the path as given if it exists. Otherwise it searches the parent folder's tree for a
	 * file of the same name, and falls back to the given path if none is found.
	 */
	public static String getRealExcelPath(String path){
		File file = new File(path);
		if(!file.exists()){
			String fatherPath = file.getParent();
			String name = file.getName();
			String ret = getFileListBySuffix(fatherPath, name);
			if(ret!=null){return ret;}
		}
		return path;
	}
	
	/**
	 * Sheets replace content only after the whole workbook loads; on failure the error is logged
	 * and the sheets loaded before stay in place.
	 */
	public static void setCurrentExcel(String path){
		path = getXlsPath(path);

		path=getRealExcelPath(path);
		ExcuteLogger.getInstance().debug("getRealExcelPath: "+path);
		InputStream fis=null;
		XSSFWorkbook wb=null;
		List<Sheet> sheets = new ArrayList<Sheet>();
		try{
			fis = new FileInputStream(path);
			wb = new XSSFWorkbook(fis);
			int number = wb.getNumberOfSheets();
			for(int i=0;i<number;i++){
				sheets.add(wb.getSheetAt(i));
			}
			content = sheets;
		}catch(Exception e){
			ExcuteLogger.getInstance().debug("setCurrentExcel error: ",e);
		}finally{
			if(fis!=null){
				try {
					fis.close();
				} catch (IOException e) {
					ExcuteLogger.getInstance().debug("fis.close() error: ",e);
				}
			}
		}
	}
	
	public static List<Sheet> getXlsxContent(){
		return content;
	}

	public static void setXlsxContent(List<Sheet> c){
		content = c;
	}
	
	public static class MapInfo{
		public String actiontype=null;
		public String location=null;
		
		public MapInfo(String actiontype, String location){
			this.actiontype = actiontype;
			this.location = location;
		}
	}
	
	/**
	 * Numeric cells are cut to an int, so 3.7 reads as "3"; booleans read as "true" or "false";
	 * any other type is read as a string.
	 */
	public static String getValue(Cell cell){  
	    // A cell that was never written reads as empty, like a blank one.
	    if (cell == null) {
	        return "";
	    }
	    if (cell.getCellType() == Cell.CELL_TYPE_BOOLEAN) {  
	        return String.valueOf(cell.getBooleanCellValue());  
	    } else if(cell.getCellType() == Cell.CELL_TYPE_NUMERIC ){  
	        return String.valueOf((int)cell.getNumericCellValue());  
	    } else {  
	        return String.valueOf(cell.getStringCellValue());  
	    }  
	} 
	
	/**
	 * Reads the text from left to right: "${a}[1][;] x ${b}" gives a with scope "[1]" and split
	 * "[;]", then b with empty scope and split. Scope and split are looked for right after each
	 * closing brace.
	 */
	private static List<Sp> getRefKey(String value){
		List<Sp> ret = new ArrayList<Sp>();
		
		while(value.contains("${") && value.contains("}")){
			Sp s = new Sp();

			s.val=value.substring(value.indexOf("${")+"${".length(), value.indexOf("}"));
			
			value=value.substring(value.indexOf("}")+"}".length());
			
			s.scope=getScope(s.val,value);
			
			s.split=getSplit(s.val,value);
			
			ret.add(s);
		}
		
		return ret;
	}
	
	/**
	 * The value is a list joined by "||". With "a||b||c||d||e", scope "[0...2,4]" and split "[;]"
	 * the result is "a;b;c;e". An empty scope keeps all items and an empty split means ",". A
	 * range needs begin below end and end inside the list, or it throws.
	 */
	private static String dealParaValue(String value,String scope,String split){
		String [] v = value.split("\\|\\|");
		String ret ="";
		if(split.isEmpty()){
			split=",";
		}else{
			split=split.substring(split.indexOf("[")+"[".length(), split.lastIndexOf("]"));
		}
		if(scope.isEmpty()){
			ret=value.replace("||", split);
		}else{
			scope=scope.trim();
			scope=scope.substring(scope.indexOf("[")+"[".length(), scope.lastIndexOf("]"));
			for(String s : scope.split(",")){
				s=s.trim();
				if(s.contains("...")){
					int begin = Integer.parseInt(s.substring(0,s.indexOf("...")));
					int end= Integer.parseInt(s.substring(s.indexOf("...")+"...".length()));
					if(begin>=end || v.length<=end){
						throw new RuntimeException("index large than ref para table");
					}
					
					for(;begin<=end;begin++){
						ret += v[begin]+split;
					}
				}else{
					int begin=Integer.parseInt(s);
					ret+=(v[begin]+split);
				}
			}
		}
		// Removes the separator that follows the last item.
		if(ret.endsWith(split)){
			ret=ret.substring(0,ret.lastIndexOf(split));
		}
		return ret;
	}
	
	/**
	 * True when content holds any digit; this tells a scope bracket apart from a separator
	 * bracket.
	 */
	private static boolean judgeNumber(String content){
		String t="0123456789";
		for(int i=0;i<t.length();i++){
			if(content.contains(String.valueOf(i))){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The bracket right after a reference is the scope only if it holds a digit, as in [0...2].
	 */
	private static String getScope(String key,String v){
		v=v.trim();
		if(v.isEmpty()){return "";}
		
		if(v.startsWith("[") && v.contains("]")){
			int b=v.indexOf("[")+"[".length();
			int e=v.indexOf("]");
			String content = v.substring(b, e);
			if(judgeNumber(content)){
				return v.substring(0,v.indexOf("]")+"]".length());
			}
		}
		return "";
	}
	
	/**
	 * The first bracket is the separator if it has no digit. If it has one, it is the scope, and
	 * the separator is a second bracket right after it.
	 */
	private static String getSplit(String key,String v){
		v=v.trim();
		if(v.isEmpty()){return "";}
		
		if(v.startsWith("[") && v.contains("]")){
			String value = v.substring(v.indexOf("[")+"[".length(), v.indexOf("]"));
			if(!judgeNumber(value)){
				return v.substring(0,v.indexOf("]")+"]".length());
			}else{
				v=v.substring(v.indexOf("]")+"]".length());
				if(v.startsWith("[") && v.contains("]")){
					return v.substring(0,v.indexOf("]")+"]".length());
				}
			}
		}
		
		return "";
	}
	
	/**
	 * Each reference, together with its scope and split text, is replaced by the processed value,
	 * so "${names}[1]" with names "x||y" becomes "y".
	 */
	public static String getParaContent(String value){
		value = value.trim();
		
		List<Sp> keys = getRefKey(value);
		
		for(Sp k : keys){
			String val = findRefValue(k.val);
			String scope = k.scope;
			String split = k.split;
			val = dealParaValue(val,scope,split).trim();
			value=value.replace("${"+k.val+"}"+scope+split, val);
		}
		return value;
	}
	
	/**
	 * A non-empty entry in WebTestApp.properties hides the form parameters. Otherwise the first
	 * parameter set that holds the key wins, and an unknown key throws. setCurrentData must have
	 * run before this fallback is used.
	 */
	private static String findRefValue(String value){
	    String ret=null;

	    ret = BasicAction.getPropValue(ExcuteCurrentPublicPath.WEBTEST_APP_FILENAME, value);
	    if(ret!=null && !ret.isEmpty()){
	       ExcuteLogger.getInstance().debug("get ret: "+ret+"with field "+value+" from "+ExcuteCurrentPublicPath.WEBTEST_APP_FILENAME+".");
	       return ret;
	    }
	      
		for(FormXlsPara para : data){
			if(para.value.containsKey(value)){
				return para.value.get(value);
			}
		}
		ExcuteLogger.getInstance().debug("can not find value: "+value+" in excel.");
		throw new RuntimeException("no value exist exception: ${"+value+"}");
	}
	
	/**
	 * Reads only the first sheet, with zero-based row and column, and expands any references in
	 * the text.
	 */
	public static String getValueFromRC(int row,int cell){
		Sheet sh = content.get(0);
		String value=getValue(sh.getRow(row).getCell(cell));
		value=getParaContent(value);

		return value;
	}
	
	/**
	 * Row 0 holds names, row 1 action types and row 2 locations, read from column 2 up to the
	 * wider of rows 1 and 2. getLastRowNum is zero-based, so fewer than four rows gives null.
	 * Columns with no name or no action type are skipped, and a repeated name keeps the later
	 * column.
	 */
	public static Map<String, MapInfo> getXlsxMapInfo(){
		if (content != null && content.size() > 0) {
			Sheet sh = content.get(0);
			int rowNum = sh.getLastRowNum();
			if (rowNum < 3) {
				return null;
			}

			Row firRow = sh.getRow(0);
			Row secRow = sh.getRow(1);
			Row thRow = sh.getRow(2);
			int secCellNum = secRow.getLastCellNum();
			int thCellNum = thRow.getLastCellNum();

			if (secCellNum < 3 || thCellNum < 3) {
				return null;
			}

			int cellNum = 0;
			if (secCellNum > thCellNum) {
				cellNum = secCellNum;
			} else
				cellNum = thCellNum;

			Map<String, MapInfo> ret = new HashMap<String, MapInfo>();
			for (int i = 2; i < cellNum; i++) {
				String cellName = getValue(firRow.getCell(i));
				String actiontype = getValue(secRow.getCell(i));
				String location = getValue(thRow.getCell(i));
				if(actiontype.isEmpty()||cellName.isEmpty()){
					continue;
				}
				ret.put(cellName, new MapInfo(actiontype, location));
			}
			return ret;
		}
		return null;
	}
}
