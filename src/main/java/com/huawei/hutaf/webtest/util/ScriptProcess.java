/*
 * Records the running process's PID in a properties file named scriptPid.txt inside a test-output
 * directory under the project path. setPid creates that directory if it is missing, or else reads
 * the stored PID, and rewrites the file only when the stored value differs from the current PID.
 * Reads and writes go through generic property helpers keyed by "PID". readProps returns "" when
 * the file is absent and null when the key is absent or loading fails. Paths are joined with
 * backslashes. getInstance lazily builds a shared object under a lock, while the PID members are
 * all static.
 */
package com.huawei.hutaf.webtest.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Properties;

/**
 * Used to generate the current module pid file.
 */
public class ScriptProcess
{
    /**
     * Shared instance, null until the first getInstance call creates it.
     */
    private static ScriptProcess instance;

    /**
     * Lock object guarding creation of the shared instance.
     */
    private static final Object mutex = new Object();

    /**
     * Property key under which the PID is stored in the file.
     */
    private static final String SCRIPT_PID = "PID";

    public static final String SCRIPT_PID_FILE_NAME = "scriptPid.txt";

    /**
     * <h1>Acquisition object</h1>
     * @return the shared instance
     */
    public static ScriptProcess getInstance()
    {
        // The first check skips locking once the instance exists, and the second check inside the
        // lock stops two racing threads from each creating one.
        if(instance == null)
        {
            synchronized(mutex)
            {
                if(instance == null)
                {
                    instance = new ScriptProcess();
                }
            }
        }
        return instance;
    }

    /**
     * <h1>set pid</h1>
     * @param currentProcessPid current module pid
     */
    public static void setPid(String currentProcessPid)
    {
        String scriptPidPath = getScriptPidPath(); //utility操作路径
        String fullPath = getScriptPidFullPath(); //utility操作文件的路径
        File dir = new File(scriptPidPath);
        String readPid = "";
        // mkdir creates only the last directory level, so the project path must already exist. A
        // freshly created directory cannot hold the file yet, so reading is skipped and readPid
        // stays "".
        if(!dir.exists())
        {
            if(!dir.mkdir())
            {
                System.out.println("create dir failed.");
                return;
            }
        }
        else
        {
            // Yields "" if the file is missing and null if the file lacks the PID key.
            readPid = readPid(fullPath);
        }
        String currentPid = ProcessUtil.getCurrentProcessPid();
        // A null or "" readPid never equals a real PID, so a missing file or key always leads to a
        // write. For example, stored "1200" and current "1200" skips the write, while stored null
        // writes.
        if(!currentPid.equals(readPid))
        {
            //需要修改记录的进程号
            writePid(fullPath,currentPid);
        }
    }

    /**
     * <h1>get pid</h1>
     * @param  fullPath full path
     * @return          pid
     */
    public static String getPid(String fullPath)
    {
        return readPid(fullPath);
    }

    private static String readPid(String filePath)
    {
        return readProps(filePath,SCRIPT_PID);
    }

    private static void writePid(String filePath,String pid)
    {
        writeProps(filePath,SCRIPT_PID,pid);
    }

    public static String getScriptPidPath()
    {
        StringBuilder sb = new StringBuilder();
        // For a project path P this yields "P\test-output".
        sb.append(ExcuteCurrentPublicPath.getProjectPath()).append("\\test-output");
        return sb.toString();
    }

    public static String getScriptPidFullPath()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getScriptPidPath()).append("\\").append(SCRIPT_PID_FILE_NAME);
        return sb.toString();
    }

    /**
     * <h1>write the Props</h1>
     * @param propsFilePath propsFilePath
     * @param key           key
     * @param value         value
     */
    public static void writeProps(String propsFilePath,String key,String value)
    {
        InputStream fis = null;
        OutputStream fos = null;
        Properties prop = new Properties();
        
        try
        {
            // An empty file is created first so that load has something to read on first use.
            File file = new File(propsFilePath);
            if(!file.exists())
            {
                if(!file.createNewFile())
                {
                    System.out.println("writeProps error:" + propsFilePath + "is not exists. create failed.");
                    return;
                }
            }
            fis = new FileInputStream(file);
                
            // Existing entries are loaded before the rewrite so that keys other than the one being
            // set survive.
            prop.load(fis); 
            
            // Opening the output stream truncates the file, so this must come after load or the
            // old entries would be lost.
            fos = new FileOutputStream(propsFilePath); 

            prop.setProperty(key, value); 
            // Writes the comment line, a timestamp line and every entry, replacing the whole file
            // content.
            prop.store(fos, "Update '" + key + "' value"); 
        }
        catch (IOException e)
        {
            // The failure is only printed, so callers cannot tell whether the value was saved.
            System.out.println("Visit " + propsFilePath + " for updating " + key + " value error");
        }
        finally
        {
            try
            {
                if(fis!=null)
                {
                    fis.close();
                }
                if(fos!=null)
                {
                    fos.close();
                }
            }
            catch (IOException e)
            {
                System.out.println(e.getMessage());
            }
        }
    }
    
    /**
     * Read a property value
     * @param configurationPath config path
     * @param propKey property key
     * @return the property value, null if absent or unreadable, empty if the file does not exist
     */
    private static String readProps(String configurationPath,String propKey)
    {
        String propValue = null;
        BufferedReader bufferReader = null;
        File file = new File(configurationPath);
        // A missing file gives "" rather than null, which lets setPid compare without a null check
        // on this path.
        if(!file.exists())
        {
            return "";
        }
        try
        {
            // The file is decoded as UTF-8 through a Reader.
            bufferReader =
                    new BufferedReader(new InputStreamReader(new FileInputStream(configurationPath),
                            Charset.forName("UTF-8")));
            Properties webTestAppProperties = new Properties();
            webTestAppProperties.load(bufferReader);
            propValue = webTestAppProperties.getProperty(propKey);
        }
        
        catch (Exception e)
        {
            System.out.println("readProps error:" + e.getMessage());
        }
        finally
        {
            if (bufferReader != null)
            {
                try
                {
                    bufferReader.close();
                }
                catch (IOException e)
                {
                    System.out.println("readPid error:" + e.getMessage());
                }
            }
        }
        
        return propValue;
    }

    /**
     * Running standalone records the PID of the current JVM.
     */
    public static void main(String[] args)
    {
        setPid(ProcessUtil.getCurrentProcessPid());
    }
}
