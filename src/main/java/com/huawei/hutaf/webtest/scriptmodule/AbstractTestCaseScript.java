package com.huawei.hutaf.webtest.scriptmodule;

import com.huawei.hutaf.webtest.htmlaw.BasicAction;
import com.huawei.hutaf.webtest.util.ExcuteCurrentPublicPath;
import com.huawei.hutaf.webtest.util.ProcessUtil;
import com.huawei.hutaf.webtest.util.ScriptProcess;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;

/**
 * Base class for TestNG scripts. Each test method is wrapped by start() and finish(), which call
 * the subclass setUp() and end().
 */
public abstract class AbstractTestCaseScript
{
    protected BasicAction basicAction = new BasicAction();

    public static void sleep(long seconds)
    {
        try
        {
            // The argument is in seconds, so 3 sleeps 3000 ms. An interrupt is only printed.
            Thread.sleep(seconds * 1000);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    @BeforeMethod
    public void start()
    {
        try {
            // Leftover driver processes under the project path are killed before setup. A failure
            // here is printed and does not stop setUp().
            ProcessUtil.killProcessByImagePath("chromedriver.exe", ExcuteCurrentPublicPath.getProjectPath());
            ProcessUtil.killProcessByImagePath("IEDriverServer.exe", ExcuteCurrentPublicPath.getProjectPath());
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try
        {
            if (WebTestListener.judgetModel())
            {
                ScriptProcess.getInstance();
                ScriptProcess.setPid(ProcessUtil.getCurrentProcessPid());
            }
            setUp();
        }
        catch (Exception e)
        {
            // Setup errors are rethrown unchecked so TestNG reports the configuration method as
            // failed.
            throw new RuntimeException("setUp is failed. error is: " + e);
        }
    }

    @AfterMethod
    public void finish()
    {
        try
        {
            // If end() or basicAction.end() throws, the driver processes below are not killed.
            end();
            basicAction.end();
        }
        catch (Exception e)
        {
            throw new RuntimeException("end is failed. error is: " + e);
        }

        try {
            ProcessUtil.killProcessByImagePath("chromedriver.exe", ExcuteCurrentPublicPath.getProjectPath());
            ProcessUtil.killProcessByImagePath("IEDriverServer.exe", ExcuteCurrentPublicPath.getProjectPath());
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
    
    public abstract void setUp();

    public abstract void end();

}
