/*
 * Base class for TestNG web test scripts that wraps each test method with driver-process cleanup
 * and the subclass setUp() and end() hooks. Before each method it kills leftover chromedriver.exe
 * and IEDriverServer.exe processes under the project path. When WebTestListener.judgetModel() is
 * true, it then records the current process id in ScriptProcess, and after that calls setUp().
 * After each method it calls end(), then basicAction.end(), and then kills the same driver
 * processes again. A failure in the hooks is rethrown as a RuntimeException, while a failure to
 * kill a process is only printed.
 */
package com.huawei.hutaf.webtest.scriptmodule;

import com.huawei.hutaf.webtest.htmlaw.BasicAction;
import com.huawei.hutaf.webtest.util.ExcuteCurrentPublicPath;
import com.huawei.hutaf.webtest.util.ProcessUtil;
import com.huawei.hutaf.webtest.util.ScriptProcess;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;

public abstract class AbstractTestCaseScript
{
    /**
     * Each script instance owns one BasicAction, which finish() ends after the subclass end()
     * hook.
     */
    protected BasicAction basicAction = new BasicAction();

    public static void sleep(long seconds)
    {
        try
        {
            // The argument is in seconds, so 3 sleeps 3000 ms. An interrupt is printed and the
            // interrupted status set again for the caller.
            Thread.sleep(seconds * 1000);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    @BeforeMethod
    public void start()
    {
        try {
            // A failure to kill a process is only printed and not rethrown, so the pid recording
            // and setUp() below still run.
            ProcessUtil.killProcessByImagePath("chromedriver.exe", ExcuteCurrentPublicPath.getProjectPath());
            ProcessUtil.killProcessByImagePath("IEDriverServer.exe", ExcuteCurrentPublicPath.getProjectPath());
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        try
        {
            if (WebTestListener.judgetModel())
            {
                // The singleton is obtained before setPid stores the pid of this JVM in it.
                ScriptProcess.getInstance();
                ScriptProcess.setPid(ProcessUtil.getCurrentProcessPid());
            }
            setUp();
        }
        catch (Exception e)
        {
            // Any exception from the pid lookup or from setUp() is wrapped, so the before-method
            // fails and TestNG does not run the test body.
            throw new RuntimeException("setUp is failed. error is: " + e);
        }
    }

    @AfterMethod
    public void finish()
    {
        try
        {
            // The browser is ended and the driver processes below are killed even when end()
            // throws.
            try
            {
                end();
            }
            finally
            {
                basicAction.end();
            }
        }
        catch (Exception e)
        {
            // The wrapped exception still leaves through the finally below, so the driver
            // processes are killed on a failed teardown as well.
            throw new RuntimeException("end is failed. error is: " + e);
        }
        finally
        {
            try {
                ProcessUtil.killProcessByImagePath("chromedriver.exe", ExcuteCurrentPublicPath.getProjectPath());
                ProcessUtil.killProcessByImagePath("IEDriverServer.exe", ExcuteCurrentPublicPath.getProjectPath());
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }
    
    /**
     * Subclass hook run at the end of start(), once per test method.
     */
    public abstract void setUp();

    /**
     * Subclass hook run by finish() before the browser is ended.
     */
    public abstract void end();

}
