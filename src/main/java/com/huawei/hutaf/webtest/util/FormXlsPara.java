/*
 * Looks up test parameters stored in an .xls workbook, where each sheet holds key/value rows under
 * a header row. getXlsPath picks the workbook file, and getFormPara reads it fresh on each call
 * into one FormXlsPara per sheet. getParaContent then scans those sheets in order for a key
 * written with the configured prefix symbol and an optional [index] into a comma-separated value.
 * Across all sheets the first occurrence of a key wins, and later duplicates are only logged.
 * getFormPara(String) reads a fixed parameter.xls under a given project path, with slightly
 * different row rules.
 */
package com.huawei.hutaf.webtest.util;

import com.huawei.hutaf.webtest.htmlaw.BasicAction;
import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;
import com.huawei.hutaf.webtest.loghelper.LoggerUtil;
import com.huawei.hutaf.webtest.scriptmodule.WebTestListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class FormXlsPara
{
    /**
     * Keys of this sheet mapped to their raw column-B text, which getParaContent splits on commas;
     * a key kept here appears in no other sheet's map from the same read.
     */
    public Map<String,String> value;

    /**
     * Name of the workbook sheet these entries came from.
     */
    public String sheetName;

    static
    {
        LoggerUtil.regedit(FormXlsPara.class);
    }

    /**
     * Constructor.
     *
     * @param values sheet value
     * @param name name value
     */
    public FormXlsPara(final Map<String, String> values, final String name)
    {
        this.value = values;
        this.sheetName = name;
    }

    /**
     * get the value of key in parameter.xls.
     *
     * @param key parameter key
     * @return String
     */
    public static String getParaContent(final String key)
    {
        // number ends up as the index into the comma-separated list; paraKey stays empty when key
        // lacks the prefix symbol, so the lookup then finds only an entry whose key is empty.
        int number = -1;
        String paraKey = "";
        String symbol = BasicAction.getPropValue("WebTestApp.properties", "paraSymbol");
        if ((symbol == null) || symbol.isEmpty())
        {
            symbol = "@";
            ExcuteLogger.getInstance().info("paraSymbol in WebTestApp.properties is null or empty.");
        }
        // With symbol "@", key "@user[1]" gives paraKey "user" and number 1, and "@user" gives
        // paraKey "user" and number 0.
        if (key.startsWith(symbol))
        {
            paraKey = key.substring(symbol.length());
            if (paraKey.contains("[") && paraKey.contains("]"))
            {
                // This is the text between the first "[" and the first "]"; non-numeric text makes
                // parseInt throw NumberFormatException out of this method.
                String numberText = paraKey.substring(paraKey.indexOf("[") + "[".length(), paraKey.indexOf("]"));

                paraKey = paraKey.substring(0, paraKey.indexOf("["));
                number = Integer.parseInt(numberText);
            }
            else
            {
                number = 0;
            }
        }
        // A negative index such as "[-2]" is clamped to 0.
        number = number < 0 ? 0 : number;

        List<FormXlsPara> ret = getFormPara();
        // A workbook that cannot be read has no keys.
        for (FormXlsPara f : ret == null ? new ArrayList<FormXlsPara>() : ret)
        {
            if ((f.value).containsKey(paraKey))
            {
                // For example, value "a,b,c" with number 1 returns "b", while number 5 is past the
                // end and falls back to "a".
                String[] paras = f.value.get(paraKey).split(",");
                if (paras.length > number)
                {
                    ExcuteLogger.getInstance().info("get para[number]: " + paras[number]);
                    return paras[number];
                }
                else
                {
                    ExcuteLogger.getInstance().info("get para[0]: " + paras[0]);
                    return paras[0];
                }
            }
        }
        // When no sheet holds the key, a non-empty paraNotFoundException property makes the lookup
        // throw; otherwise the key comes back unchanged, prefix and index included.
        String paraNotFoundException = BasicAction.getPropValue("WebTestApp.properties",
            "paraNotFoundException");
        if (paraNotFoundException == null || paraNotFoundException.isEmpty())
        {
        	return key;
        }
        throw new RuntimeException("ref para: " + key + " not found ");
    }

    public static String getValue(HSSFCell hssfCell)
    {
        // The same reading as the step workbook's cells; a cell never written reads as "".
        return ExcelParser.getValue(hssfCell);
    }

    /**
     * Return Int Value from key value.
     *
     * @param key parameter key
     * @return int
     */
    public static int getIntParaContent(String key)
    {
        // If the key is not found and no exception is configured, the unchanged key such as
        // "@count" is parsed, and NumberFormatException results.
        return Integer.parseInt(getParaContent(key));
    }

    /**
     * read path/src/formdata/parameter.xls.
     *
     * @param path parameter path
     * @return List<FormXlsPara>
     */
    public static List<FormXlsPara> getFormPara(String path)
    {
        // Returns null when the file cannot be opened or parsed; otherwise it returns one entry
        // per sheet in workbook order, even for sheets with no rows.
        List<FormXlsPara> ret = new ArrayList<FormXlsPara>();
        InputStream is = null;
        HSSFWorkbook wb = null;
        try
        {
            ExcuteLogger.getInstance().info("getFormPara path: " + path + "/src/formdata/parameter.xls");
            is = new FileInputStream(path + "/src/formdata/parameter.xls");
            wb = new HSSFWorkbook(is);
        }
        catch (Exception e)
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e1)
                {
                    ExcuteLogger.getInstance().info(e1.getMessage());
                }
            }
            ExcuteLogger.getInstance().info(e.getMessage());
            return null;
        }
        Map<String, String> all = new HashMap<String, String>();
        HSSFSheet sheet = null;
        int counts = wb.getNumberOfSheets();
        for (int i = 0; i < counts; i++)
        {
            sheet = wb.getSheetAt(i);
            String sheetName = wb.getSheetName(i);
            ExcuteLogger.getInstance().info("sheetName: " + sheetName);
            int rows = sheet.getLastRowNum();
            Map<String, String> sheetRet = new HashMap<String, String>();
            // Row 0 is the header and is skipped. Reading stops at the first row with both cells
            // empty, so a row with an empty key but a value is still stored under the empty key.
            for (int rowNum = 1; rowNum <= rows; rowNum++)
            {
                ExcuteLogger.getInstance().info("rowNum: " + (rowNum + 1));
                HSSFRow hssfRow = sheet.getRow(rowNum);
                // A row that was never written is an empty row.
                if (hssfRow == null)
                {
                    break;
                }
                String key = getValue(hssfRow.getCell(0));
                String value = getValue(hssfRow.getCell(1));
                if (key.isEmpty() && value.isEmpty())
                {
                    break;
                }
                // Keys are not trimmed here, so "a" and "a " count as different keys.
                if (!all.containsKey(key))
                {
                    all.put(key, value);
                    sheetRet.put(key, value);
                }
                else
                {
                    ExcuteLogger.getInstance().info(
                        "sheetName: " + sheetName + " repeat in key: " + key + " value: " + value);
                }
            }

            FormXlsPara para = new FormXlsPara(sheetRet, sheetName);
            ret.add(para);
        }
        return ret;
    }

    /**
     * read parameter.xls.
     *
     * @return List<FormXlsPara>
     */
    public static List<FormXlsPara> getFormPara()
    {
        // The file comes from getXlsPath rather than from a caller-given project path, and a
        // failure to open or parse it returns null.
        List<FormXlsPara> ret = new ArrayList<FormXlsPara>();
        String path = getXlsPath();
        InputStream is = null;
        HSSFWorkbook wb = null;
        try
        {
            is = new FileInputStream(path);
            wb = new HSSFWorkbook(is);
        }
        catch (Exception e)
        {
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e1)
                {
                    ExcuteLogger.getInstance().info("close error.", e1);
                }
            }
            ExcuteLogger.getInstance().info("getFormPara read xls error", e);
            return null;
        }
        Map<String, String> all = new HashMap<String, String>();
        HSSFSheet sheet = null;
        int counts = wb.getNumberOfSheets();
        for (int i = 0; i < counts; i++)
        {
            ExcuteLogger.getInstance().info("sheetNumber: " + i);
            sheet = wb.getSheetAt(i);
            String sheetName = wb.getSheetName(i);
            int rows = sheet.getLastRowNum();
            ExcuteLogger.getInstance().info("getLastRowNum: " + rows);
            Map<String, String> sheetRet = new HashMap<String, String>();
            // getLastRowNum is zero-based, so rows is the index of the last row and the bound is
            // inclusive; starting at 1 skips the header.
            for (int rowNum = 1; rowNum <= rows; rowNum++)
            {
                ExcuteLogger.getInstance().info("sheetName: " + sheetName + " row: " + (rowNum + 1));
                HSSFRow hssfRow = sheet.getRow(rowNum);
                // A row that was never written has an empty key.
                if (hssfRow == null)
                {
                    break;
                }
                String key = getValue(hssfRow.getCell(0));
                // A sheet's reading stops at its first empty key, so entries after a gap are not
                // loaded.
                if ((key == null) || key.isEmpty())
                {
                    ExcuteLogger.getInstance().info("empty row 0,break");
                    break;
                }
                String value = getValue(hssfRow.getCell(1));
                if (value == null)
                {
                    ExcuteLogger.getInstance().info("empty row 1,break");
                    break;
                }
                // Only the key is trimmed, before the duplicate check, so "a " and "a" collide;
                // the value keeps its spaces.
                key = key.trim();
                if (!all.containsKey(key))
                {
                    all.put(key, value);
                    sheetRet.put(key, value);
                }
                else
                {
                    ExcuteLogger.getInstance().info(
                        "sheetName: " + sheetName + " repeat in key: " + key + " value: " + value);
                }
            }
            FormXlsPara para = new FormXlsPara(sheetRet, sheetName);
            ret.add(para);
        }
        return ret;
    }

    /**
     * When judgetModel() is false, the base folder is environment.path from startup.properties in
     * the source path, if set. Otherwise it is the source path itself. The workbook is then taken from its
     * formdata subfolder.
     */
    public static String getXlsPath()
    {
        String configurationPath = null;
        if (!WebTestListener.judgetModel())
        {
            String path = ExcuteCurrentPublicPath.getSrcPath();
            ExcuteLogger.getInstance().info("(getPropValue) runtimePath: " + path);
            File file = new File(path, "startup.properties");
            if (file.exists())
            {
                Properties properties = new Properties();
                FileInputStream in = null;
                try
                {
                    in = new FileInputStream(file);
                    properties.load(in);
                }
                catch (Exception e)
                {
                    ExcuteLogger.getInstance().error("load file failed. error.", e);
                }
                finally
                {
                    if (in != null)
                    {
                        try
                        {
                            in.close();
                        }
                        catch (Exception e)
                        {
                            ExcuteLogger.getInstance().error("close error", e);
                        }
                    }
                }
                // If loading failed the properties are empty, so environment.path is null and the
                // source path is used below.
                configurationPath = properties.getProperty("environment.path");
            }
            // Without environment.path the source path is the base, as in the other mode.
            if (configurationPath == null || configurationPath.isEmpty())
            {
                configurationPath = ExcuteCurrentPublicPath.getSrcPath();
            }
        }
        else
        {
            configurationPath = ExcuteCurrentPublicPath.getSrcPath();
        }
        // the parameter file name can be configured by paraFile
        String paraFile = BasicAction.getPropValue("WebTestApp.properties", "paraFile");
        // paraFile is used only when it ends in ".xls"; otherwise parameter.xls is used. For
        // example, base "/proj/src" with paraFile "login.xls" gives "/proj/src/formdata/login.xls"
        // where "/" is the separator.
        if ((paraFile != null) && !paraFile.isEmpty() && paraFile.endsWith(".xls"))
        {
            configurationPath += File.separator + "formdata" + File.separator + paraFile;
        }
        else
        {
            configurationPath += File.separator + "formdata" + File.separator + "parameter.xls";
        }
        ExcuteLogger.getInstance().info("configurationPath: " + configurationPath);

        return configurationPath;
    }
}
