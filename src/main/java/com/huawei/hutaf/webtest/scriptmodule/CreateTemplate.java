/*
 * Turns an existing Java test script into a FreeMarker ftl template. It reads the source lines,
 * then walks them once in order. The package line, the @TestCaseInfo line, the class declaration
 * and the LoggerUtil.regedit line are replaced by ${...} placeholders. ${Preparation} is inserted
 * after setUp(), and ${TestStep} and ${ExpectOutput} are inserted around the body of run(). Lines
 * that are just "//" and block comments that hold only blank lines are dropped, and every other
 * line is copied. The result is written as UTF-8 to the target path, and its placeholder names
 * match the keys InputScriptModule fills.
 */
package com.huawei.hutaf.webtest.scriptmodule;

import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * <分析已有测试用例脚本生成ftl模板类>
 * 
 */
public class CreateTemplate
{
    /**
     * @param sourcefile path of the existing .java test case script
     * @param targetfile path of the ftl template to write
     * @return true if the template file was written
     */
    @SuppressWarnings("resource")
	public boolean CreateTempalteFltFile(String sourcefile, String targetfile)
    {
        // The path is checked for a .java suffix before the file system is touched.
        if (!sourcefile.endsWith(".java") )
        {
            return false;
        }
        
        File file = new File(sourcefile);
        if (!file.exists() || !file.isFile())
        {
            return false;
        }
        
        //read content from source file
        List<String> javaStr = ReadFile(file);
        // ReadFile returns an empty list both for an empty file and after a read error, so both
        // cases end here with false.
        if (javaStr.size()<=0)
        {
            return false;
        }
        
        //聚合待生成文件内容
        StringBuffer targetbuffer = new StringBuffer();
        for (int l=0;l<javaStr.size();l++)
        {
        	String strline = javaStr.get(l);
        	if (!JudgeComment(strline) && strline.contains("package"))  
        		targetbuffer.append("package ${pack};\n");
        	else if (!JudgeComment(strline) && strline.contains("@TestCaseInfo(name") && strline.contains("number"))  
        	{
        		// The whole source line is replaced by this fixed text, so the name and number
        		// values of the original annotation are not kept.
        		targetbuffer.append("@TestCaseInfo(name = \"${TestCaseName}\", number = \"${TestCasenumber}\")\n");
        		targetbuffer.append("/*\n");
        		targetbuffer.append("${descrip}\n");
        		targetbuffer.append("*/\n");
        	}
        	else if (!JudgeComment(strline) && strline.contains("public") && strline.contains("class") && strline.contains("extends") && strline.contains("AbstractTestCaseScript"))  
        		targetbuffer.append("public class ${clsName} extends AbstractTestCaseScript {");
        	else if (!JudgeComment(strline) && strline.contains("LoggerUtil.regedit"))  
        		targetbuffer.append("        LoggerUtil.regedit(${clsName}.class);\n");
        	else if (!JudgeComment(strline) && strline.contains("public") && strline.contains("setUp()"))
        	{
        		// The setUp signature line itself is kept, and the placeholder comment follows it
        		// inside the method.
        		targetbuffer.append(strline + "\n");
        		targetbuffer.append("    /*\n");
        		targetbuffer.append("    ${Preparation}\n");
        		targetbuffer.append("    */\n");
        	}
        	else if (!JudgeComment(strline) && strline.contains("public") && strline.contains("run()")) 
        	{
        		targetbuffer.append(strline + "\n");
        		targetbuffer.append("    /*\n");
        		targetbuffer.append("    ${TestStep}\n");
        		targetbuffer.append("    */\n");
        		// Consumes the run() body line by line up to the first line whose trimmed text is
        		// exactly "}". ${ExpectOutput} is inserted before that brace, and the brace is
        		// appended after the loop.
        		do
        		{
        			strline = javaStr.get(++l);
        			if (strline.trim().equals("//"))
        				continue;
        			else if (strline.trim().equals("/*"))
        			{   
        				int n = l;
        				do
        				{
        					strline = javaStr.get(++l);
        				}
        				while (strline.trim().equals(""));

        				if (strline.trim().equals("*/"))
        					continue;
        				
        				do
        				{
        					strline = javaStr.get(n++);
        					targetbuffer.append(strline + "\n");
        				}
        				while (!strline.trim().equals("*/"));
        				l = n-1;
        			}
        			else if (strline.trim().equals("}"))
        			{
                        targetbuffer.append("\n");
                		targetbuffer.append("    /*\n");
                		targetbuffer.append("    ${ExpectOutput}\n");
                		targetbuffer.append("    */\n");
                		break;
        			}
        			else
        				targetbuffer.append(strline + "\n");
        		}
        		while(true);
        		// Appends the closing "}" that ended the inner loop.
        		targetbuffer.append(strline + "\n");
        		continue;
        	}
        	else if (strline.trim().equals("//"))
        		continue;
        	else if (strline.trim().equals("/*"))
			{   
				int n = l;
				do
				{
					strline = javaStr.get(++l);
				}
				while (strline.trim().equals(""));

				if (strline.trim().equals("*/"))
					continue;
				
				do
				{
					strline = javaStr.get(n++);
					targetbuffer.append(strline + "\n");
				}
				while (!strline.trim().equals("*/"));
				l = n-1;
			}
        	else
        		targetbuffer.append(strline + "\n");
        }
        
        //生成ftl文件，并写入内容
        FileOutputStream fos = null;
        OutputStreamWriter out = null;
        try
        {
            File targetFileTmp = new File(targetfile);
            
            File fileParent = targetFileTmp.getParentFile();
            // Missing parent directories are created so the FileOutputStream can open the target.
            if (fileParent != null && !fileParent.exists())
            {
                fileParent.mkdirs();
            }
            if (!targetFileTmp.exists())
            {
                targetFileTmp.createNewFile();
            }
            
            fos = new FileOutputStream(targetfile);
            out = new OutputStreamWriter(fos, "UTF-8");
            out.write(targetbuffer.toString());
            out.flush();
        }
        catch (IOException e)
        {
            ExcuteLogger.getInstance().error("create template file fail!");
            ExcuteLogger.getInstance().error(e.getMessage());
            // Any I/O failure while creating or writing the target is logged and reported as
            // false.
            return false;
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
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                	ExcuteLogger.getInstance().error(e.getMessage());
                }
            }
        }

        // Reached only after the content has been written and flushed without an IOException.
        return true;
    }

    /**
     * A plain substring test: the markers count even inside a string literal or after code on the
     * same line.
     */
    private boolean JudgeComment(String str) {
    	if (str.contains("//") || str.contains("/*"))
    		return true;
		else
			return false;
	}

	/**
	 * Returns the lines without terminators, decoded as UTF-8. On a read error it logs and returns
	 * whatever lines were read before it.
	 */
	private List<String> ReadFile(File file)
    {
    	List<String> list = new ArrayList<String>();
		BufferedReader reader =null;
		try 	
		{   
            reader=new BufferedReader(
                    new InputStreamReader(new FileInputStream(file),"UTF-8"));
			   
			String tempString = null;
			while ((tempString=reader.readLine())!=null){            
				   list.add(tempString);
			}   
		}catch(Exception e){
			ExcuteLogger.getInstance().error("readFile: "+e.getMessage());
		}finally{
			if (reader!=null)
			{
				try 
				{
					reader.close();
				} catch (IOException e) 
				{
					ExcuteLogger.getInstance().error("readFile: "+e.getMessage());
				}
			}
		}   
		return list;
    }
    
    public static void main(String[] args)
    {
        CreateTemplate c = new CreateTemplate();
        c.CreateTempalteFltFile("D:/Project/Test_succ.java", "");
    }

}
