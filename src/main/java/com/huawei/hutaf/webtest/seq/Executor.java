/*
 * Runs one test step by reflection. execute finds a handler class name in the
 * WebTestApp.properties that sits above the formdata/ folder, creates that class and calls the
 * named one-String method. The argument is the text of the cell that a "row,column" reference such
 * as "3,B" points to, read through ExcelParser. A static current cell name is set for the whole
 * call and reset to null whether the call succeeds or fails.
 */
package com.huawei.hutaf.webtest.seq;

import com.huawei.hutaf.webtest.htmlaw.PageHandle;
import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;
import com.huawei.hutaf.webtest.util.ExcelParser;
import com.huawei.hutaf.webtest.util.FormXlsPara;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class Executor {

    /**
     * The target class needs a public no-argument constructor and a public method that takes one
     * String; any failure in lookup, creation or the call is logged and rethrown as a
     * RuntimeException.
     */
    public static void execute(String cellName, String method, String value) {
        setCurrentCellName(cellName);
        try{
            String className = getClassName(cellName);

            if(className==null){
                // This is only logged: Class.forName then throws on the null name, and control
                // goes to the catch.
                ExcuteLogger.getInstance().debug("cannot not find classname.");
            }

            @SuppressWarnings("rawtypes")
            Class clazz = Class.forName(className);
            Object instance = clazz.newInstance();
            Method targetMethod = clazz.getMethod(method, String.class);
            targetMethod.invoke(instance,getValue(value));
        }catch (Exception e){
            ExcuteLogger.getInstance().debug("execute Exception:", e);
            // Cleared before rethrowing, so a failed step does not leave its cell name set.
            setCurrentCellName(null);
            throw new RuntimeException("execute Exception:",e);
        }
        setCurrentCellName(null);
    }

    /**
     * Prints 0, 25 and 26.
     */
    public static void main(String [] args){
        System.out.println(getCellValue("A"));
        System.out.println(getCellValue("Z"));
        System.out.println(getCellValue("AA"));
    }

    /**
     * Turns one or two capital letters into a zero-based column index: "B" gives 1 and "AB" gives
     * (0+1)*26+1 = 27; three or more letters throw.
     */
    private static int getCellValue(String index){
        if(index==null || index.length()<=0){
            ExcuteLogger.getInstance().debug("cell number is empty");
            throw new RuntimeException("empty cell number");
        }
        if(index.length()==1){
            return index.charAt(0)-'A';
        }else if(index.length()==2){
            return (index.charAt(0)-'A'+1)*26+(index.charAt(1)-'A');
        }
        throw new RuntimeException("empty cell number");
    }

    /**
     * For "3, B" the 1-based row 3 becomes 2 and column B becomes 1; both index the first sheet.
     */
    private static String getValue(String index){
        int row = Integer.parseInt(index.substring(0,index.indexOf(",")).trim());
        row = row-1;
        int cell = getCellValue(index.substring(index.indexOf(",")+",".length()).trim());
        return ExcelParser.getValueFromRC(row, cell);
    }

    /**
     * Key "A1,B2" matches "B2" but not "B", because each comma-separated part must equal cellName
     * exactly.
     */
    private static boolean contains(String key,String cellName){
        if(key==null){
            return false;
        }
        String[] arr=key.split("\\,");
        for(String s:arr){
            if(s.equals(cellName)){
                return true;
            }
        }
        return false;
    }
    /**
     * A non-empty className property wins for every cell. Otherwise the first key whose
     * comma-separated list holds cellName gives the class, and keys come in no set order. Any
     * error, such as a path with no formdata/, is logged and gives null.
     */
    private static String getClassName(String cellName){
        BufferedReader bufferReader=null;
        try{
            String path=FormXlsPara.getXlsPath();
            path=path.replace("\\", "/").replace("//", "/");
            path=path.substring(0,path.indexOf("formdata/"));
            path=path+"WebTestApp.properties";

            bufferReader= new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(path),
                            Charset.forName("UTF-8")));

            Properties webTestAppProperties = new Properties();
            webTestAppProperties.load(bufferReader);
            String className = webTestAppProperties.getProperty("className");

            if(className!=null && !className.isEmpty()){
                return className;
            }

            Set<Object> set = webTestAppProperties.keySet();
            Iterator it = set.iterator();
            while(it.hasNext()){
                Object key = it.next();
                String propertyName=((String)key);
                if(contains(propertyName,cellName)){
                    return webTestAppProperties.getProperty(propertyName);
                }
            }
        }catch (Exception e){
            ExcuteLogger.getInstance().debug("getClassName error: ",e);
        }finally {
            if(bufferReader!=null){
                try {
                    bufferReader.close();
                } catch (IOException e) {
                    ExcuteLogger.getInstance().debug("close buffer error.",e);
                }
            }
        }

        return null;
    }

    /**
     * One value shared by all threads; it is null between steps.
     */
    private static String cellName = null;
    public static void setCurrentCellName(String c){
        cellName = c;
    }
    public static String getCurrentCellName(){
        return cellName;
    }

    /**
     * Resets PageHandle's static element name and page map, so the next sequence starts with empty
     * page state.
     */
    public static void clearCurrentEnv(){
        PageHandle.currentElementName=null;
        PageHandle.seqPageInfo=new HashMap<>();
    }
}
