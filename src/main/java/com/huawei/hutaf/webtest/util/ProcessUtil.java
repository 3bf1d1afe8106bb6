/*
 * Windows process helpers that shell out to wmic, taskkill and tasklist and report problems
 * through ExcuteLogger instead of throwing. killProcessByImagePath lists the processes with a
 * given image name and asks wmic to terminate each one whose executable path contains the project
 * text. killProcessByPid first calls isPidExist, which rejects anything but digits and checks
 * tasklist output, then runs a forced taskkill and waits for it. getCurrentProcessPid reads this
 * JVM's own pid from its runtime name.
 */
package com.huawei.hutaf.webtest.util;

import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

public class ProcessUtil
{
    /**
     * 
     * 根据执行程序路径名称和文件路径字符创查找进程
     */
    public static void killProcessByImagePath(String processName, String project){
        // Both arguments must be non-empty; otherwise nothing runs and only an info line is
        // logged.
        if ((processName != null) && !processName.isEmpty() && (project != null) && !project.isEmpty()){
            String line = null;
            Process p = null;
            InputStream is = null;
            InputStreamReader isr = null;
            BufferedReader input = null;
            try
            {
                // Each output line carries an executable path followed by a process id.
                p = Runtime.getRuntime().exec(
                    "wmic process where name='" + processName + "' get executablepath,processid");
                if (p == null){
                    ExcuteLogger.getInstance().error("checkAndCloseDriver Process fail.");
                    return;
                }
                is = p.getInputStream();
                isr = new InputStreamReader(is, "UTF-8");
                input = new BufferedReader(isr);              
                while ((line = input.readLine()) != null)
                {
                    // Slashes in the output become backslashes before matching, so project must be
                    // written with backslashes to match a Windows path.
                    line = line.replace("/", "\\");
                    if (line.contains(project)){
                        // The pid is the last column: the text after the last space of the trimmed line.
                        String pid = line.trim();
                        // For example, "C:\app\driver.exe   4321  " trims to a line ending in
                        // "4321", which becomes pid.
                        pid = pid.substring(pid.lastIndexOf(" ")).trim();
                        // The terminate command is started but not waited on, and its output is
                        // not read.
                        Runtime.getRuntime().exec("wmic process where processid='" + pid + "' call terminate");
                        ExcuteLogger.getInstance().info(
                            "kill process. processName:" + processName + " projectPath:" + project + " pid: " + pid);
                    }
                }
            }
            catch (IOException e)
            {
                ExcuteLogger.getInstance().error("checkAndCloseDriver :" + e.toString());
            }finally{
                // Each stream is closed in its own try block, so a failure closing one does not
                // skip the others.
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException e)
                    {
                        ExcuteLogger.getInstance().error("checkAndCloseDriver :" + e.toString());
                    }
                }
                if (isr != null)
                {
                    try
                    {
                        isr.close();
                    }
                    catch (IOException e)
                    {
                        ExcuteLogger.getInstance().error("checkAndCloseDriver :" + e.toString());
                    }
                }
                if (input != null)
                {
                    try
                    {
                        input.close();
                    }
                    catch (IOException e)
                    {
                        ExcuteLogger.getInstance().error("checkAndCloseDriver :" + e.toString());
                    }
                }
            }
            
        }else{
            ExcuteLogger.getInstance().info("checkAndCloseDriver Process fail.input error.");
        }
    }
    
    /**
     * 根据pid杀进程
     */
    public static void killProcessByPid(String pid){
        // Returns silently when the pid is not all digits or is not listed, so no taskkill is run
        // for it.
        if(!isPidExist(pid)){
            return;
        }
        // /pid selects the process and -f forces termination.
        String strcmd = "cmd /c taskkill /pid " + pid + " -f ";
        ExcuteLogger.getInstance().info("strcmd: " + strcmd);
        Runtime rt = Runtime.getRuntime();
        Process ps = null;
        try{
            ps = rt.exec(strcmd);
        }catch (Exception e){
            ExcuteLogger.getInstance().info("Exception: " + e.getMessage());
            return;
        }
        try {
            // waitFor blocks until taskkill ends so that its exit value can be read; an exit value
            // of 0 means success.
            ps.waitFor();
        } catch (Exception ew) {
            ExcuteLogger.getInstance().info("Exception: " + ew.getMessage());
            return;
        }
        int i = ps.exitValue();
        if (i == 0) {
            ExcuteLogger.getInstance().info("killProcessByPid is finished.");
        } else {
            ExcuteLogger.getInstance().info("killProcessByPid is failed.");
        }
        ps.destroy();
        ps = null;
    }
    /**
     * 判断pid是否存在
     */
    public static boolean isPidExist(String pid){
        // the pid is passed to a shell command line, so only plain digits are accepted
        if (pid == null || !pid.matches("\\d+")){
            return false;
        }
        String line = null;
        Process p = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader input = null;
        try
        {
            // findstr matches the pid as a plain substring anywhere in a tasklist line.
            p = Runtime.getRuntime().exec("cmd /c tasklist|findstr " + pid);
            if (p == null){
                ExcuteLogger.getInstance().error("getJavaPidListByImagePath Process fail.");
                return false;
            }
            is = p.getInputStream();
            isr = new InputStreamReader(is, "UTF-8");
            input = new BufferedReader(isr);         
            // findstr also prints lines where the pid is only part of another pid, a name or a
            // memory figure, so a line counts only when its pid column, the first all-digit one,
            // is this pid.
            while ((line = input.readLine()) != null) {
                // For "java.exe   1234 Console   1   50,000 K" the capture is "1234". A line with
                // no such column is left unchanged by replaceFirst and so does not equal the pid.
                if (line.replaceFirst("^.*?\\s(\\d+)(\\s.*)?$", "$1").equals(pid)) {
                    return true;
                }
            }
            
        }
        catch (IOException e)
        {
            ExcuteLogger.getInstance().error("getJavaPidListByImagePath :" + e.toString());
            // An I/O failure counts as the pid existing, so killProcessByPid still goes on to run
            // taskkill.
            return true;
        }finally{
            if (is != null)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    ExcuteLogger.getInstance().error("getJavaPidListByImagePath :" + e.toString());
                }
            }
            if (isr != null)
            {
                try
                {
                    isr.close();
                }
                catch (IOException e)
                {
                    ExcuteLogger.getInstance().error("getJavaPidListByImagePath :" + e.toString());
                }
            }
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    ExcuteLogger.getInstance().error("getJavaPidListByImagePath :" + e.toString());
                }
            }
        }
    // No matching line, or no output at all, means the pid is not listed.
    return false;
    }
    
    /**
     * getCurrentProcessPid
     * 
     * @return String 返回getCurrentProcessPid
     */
    public static String getCurrentProcessPid()
    {
        // The runtime name is split at the first "@", so "4321@host" gives "4321"; a name without
        // "@" gives an empty string.
        RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
        String name = runtime.getName(); // format: "pid@hostname"
        int index = name.indexOf("@");
        if (index != -1)
        {
            return name.substring(0, index);
        }else{
        	return "";
        }   
    }
}
