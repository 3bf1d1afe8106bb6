/*
 * Renders a Java test script from an ftl template with FreeMarker and returns its text.
 * inputModelMatch copies the fields of InputScriptData into a data map and loads the template from
 * the directory of ftlFilePath. It renders the template into tempFile as UTF-8, reads that file
 * back through readFile, and returns the text. tempFile is deleted in the finally block on every
 * path. A null struct, an IOException or a TemplateException yields an empty string.
 */
package com.huawei.hutaf.webtest.scriptmodule;

import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

public class InputScriptModule
{
    public static String inputModelMatch(InputScriptData struct)
    {
        if (null == struct)
        {
            ExcuteLogger.getInstance().error("inputModelMatch error: empty struct.");
            return "";
        }

        //加载ftl文件
        Configuration cfg = new Configuration();
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        try
        {
            Map<String, Object> data = new HashMap<String, Object>();
            // Takes the text before the first '.', so "Test_succ.java" gives "Test_succ". Without
            // a dot, indexOf returns -1, and substring throws an exception that is neither caught
            // here nor turned into "".
            String className = struct.javaName.substring(0, struct.javaName.indexOf('.'));
            // These keys are the placeholder names that CreateTemplate writes into its templates.
            data.put("pack",               struct.packageName);
            data.put("TestCaseName",       struct.testcaseName);
            data.put("clsName",            className);
            data.put("TestCasenumber",     struct.number);
            data.put("TestStep",           struct.testStep);
            data.put("descrip",            struct.descrip);
            data.put("Preparation",        struct.preparation);
            data.put("ExpectOutput",       struct.output);

            // Adapt to directory for template loading
            cfg.setDirectoryForTemplateLoading(new File(struct.ftlFilePath).getParentFile());
            cfg.setDefaultEncoding("UTF-8");

            // Adapt the name of the template file
            Template template = cfg.getTemplate(new File(struct.ftlFilePath).getName());

            //生成.java文件
            File file = new File(struct.tempFile);
            if (!file.exists())
            {
                file.createNewFile();
            }
            fos = new FileOutputStream(struct.tempFile);
            osw = new OutputStreamWriter(fos, "UTF-8");
            
            // write data to file
            template.process(data, osw);
            
            // The return value is the rendered file read back from disk. Closing the streams and
            // deleting the file in finally happen after this value is computed.
            return readFile(file);
        }
        catch (IOException e)
        {
            ExcuteLogger.getInstance().error(e.getMessage());
            return "";
        }
        catch (TemplateException e)
        {
            // Template errors return "" without being logged, unlike I/O errors.
            return "";
        }
        finally 
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                }
                catch (IOException e)
                {
                	ExcuteLogger.getInstance().error(e.getMessage());
                }
            }
            
            if (osw != null)
            {
                try
                {
                    osw.close();
                }
                catch (IOException e)
                {
                	ExcuteLogger.getInstance().error(e.getMessage());
                }
            }
            
            // tempFile is deleted whether rendering succeeded or not, so the caller receives only
            // the returned string.
            File file = new File(struct.tempFile);
            if (file.exists() && file.isFile())
            {
                file.delete();
            }
        }
    }

    /**
     * Appends "\n" after every line, so the result always uses \n line endings and ends with one.
     * On a read error it returns the text gathered before it.
     */
    private static String readFile(File file)
    {
        if (null == file)
        {
            return "";
        }

        StringBuffer text = new StringBuffer();
        BufferedReader reader = null;
        try
        {
            reader=new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF-8"));
            String tempString = null;
            while ((tempString=reader.readLine())!=null)
            {
                text.append(tempString + "\n");
            }
        }
        catch (Exception e)
        {
        	ExcuteLogger.getInstance().error("readFile: " + e.getMessage());
        }
        finally
        {
            if (reader!=null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                	ExcuteLogger.getInstance().error("readFile: "+e.getMessage());
                }
            }
        }
        
        return text.toString();
    }
}
