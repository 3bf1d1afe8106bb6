/*
 * Reports TestNG test outcomes for web test scripts to several places: the "runLog" log4j logger,
 * the HTML log, the executor log, and a one-line status message sent over a local socket to an IDE
 * plugin. A failure with a retry analyzer whose count is still within its maximum only runs the
 * test class's AfterMethodFailure method and logs the throwable. Any other failure is handed to
 * onTestSkipped, which does the full failure report, including a screenshot, an HTML page showing
 * it, and a call to BasicAction.end. Status messages go out only in single-script mode, when no
 * startup.properties exists in the runtime path. They are also sent only when they differ from the
 * previous message, which a static field shared by all listener instances remembers. Success
 * reporting logs and sends a success message without a screenshot or the failure method.
 */
package com.huawei.hutaf.webtest.scriptmodule;

import com.huawei.hutaf.webtest.htmlaw.BasicAction;
import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;
import com.huawei.hutaf.webtest.loghelper.HtmlLog;
import com.huawei.hutaf.webtest.loghelper.LoggerUtil;
import com.huawei.hutaf.webtest.util.ExcuteCurrentPublicPath;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.testng.IInvokedMethod;
import org.testng.ISuite;
import org.testng.ITestContext;
import org.testng.ITestNGMethod;
import org.testng.ITestResult;
import org.testng.TestListenerAdapter;

/**
 * 测试用的监听器方法
 */
public class WebTestListener extends TestListenerAdapter
{
    /**
     * The last status message passed to sendPlugin by judgeSendMsgToIde. It is static, so all
     * listener instances share it, and an identical next message is not resent.
     */
    private static String result = "";
    
    /**
     * 获取实例
     * 
     * @param tr
     *            tr
     * @return 实例
     */
    private Object getInstances(ITestResult tr) 
    {
        ITestNGMethod testngMethod = tr.getMethod();
        Object[] instances = testngMethod.getInstances();
        
        // Takes the first test-class instance TestNG reports for the method; any further instances
        // are ignored.
        return instances[0];
    }
    
    /**
     * 判断是工程模式还是单脚本调试</br>
     * 如果存在则说明是工程模式，不存在则说明是单脚本调试
     * 
     * @return 是工程模式则返回false，否则返回true
     */
    public static boolean judgetModel() 
    {
        // 判断是工程模式还是单脚本调试,如果存在则说明是工程模式，不存在则说明是单脚本调试
        File file = new File(ExcuteCurrentPublicPath.getRuntimePath(),
                "startup.properties");
        if (file.exists() && file.isFile()) 
        {
            // Project mode returns false, which makes judgeSendMsgToIde skip sending status
            // messages to the IDE.
            return false;
        }
        else 
        {
            return true;
        }
    }
    
    /**
     * 运行带有AfterMethodFailure注解的方法
     * 
     * @param instance
     *            instance
     */
    private void runAnnotateMethod(Object instance) 
    {
        try 
        {
            // getDeclaredMethods covers only methods declared in the instance's own class, not
            // inherited ones, and its order is unspecified, so if several methods carry the
            // annotation it is not defined which one runs.
            Method[] methods = instance.getClass().getDeclaredMethods();
            for (Method method : methods) 
            {
                if (method.isAnnotationPresent(AfterMethodFailure.class)) {
                    // The method is called with no arguments and without setAccessible, so one
                    // that takes parameters or is not accessible from here ends in one of the
                    // logged exceptions below. Errors thrown inside it arrive wrapped in
                    // InvocationTargetException and are logged and swallowed. The return after the
                    // first match means at most one method runs.
                    method.invoke(instance);
                    return;
                }
            }
        }
        catch (IllegalAccessException e) 
        {
            ExcuteLogger.getInstance().error(
                    "runAnnotateMethod error " + e.toString());
            return;
        } 
        catch (IllegalArgumentException e) 
        {
            ExcuteLogger.getInstance().error(
                    "runAnnotateMethod error " + e.toString());
            return;
        } 
        catch (InvocationTargetException e) 
        {
            ExcuteLogger.getInstance().error(
                    "runAnnotateMethod error " + e.toString());
            return;
        }
    }
    
    /**
     * 将System.Current设置为标准的日志时间格式
     * 
     * @param time
     *            时间
     * @return 标准时间
     */
    public static String getStandardTime(long time) 
    {
        // 以GMT+0格式化，再加8小时得到东八区时间
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss-SSS",
                Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        // Shifting the instant by 8 hours before formatting it as GMT gives UTC+8 wall-clock time
        // whatever the JVM's default zone is; for example time 0 formats as 1970-01-01
        // 08:00:00-000.
        Date date = new Date((time + 8 * 60 * 60 * 1000L));
        return dateFormat.format(date);
    }
    
    /**
     * 失败时先尝试让用例重跑
     * 
     * @param testResult
     *            testResult
     */
    public void onTestFailure(ITestResult testResult) 
    {
        super.onTestFailure(testResult);
        // Without a retry analyzer the failure is final at once and goes through the full failure
        // report in onTestSkipped.
        if (testResult.getMethod().getRetryAnalyzer() != null) 
        {
            // The analyzer must be a TestRetryAnalyzer, because its count and maximum decide which
            // path the failure takes.
            TestRetryAnalyzer testRetryAnalyzer = (TestRetryAnalyzer) testResult.getMethod()
                    .getRetryAnalyzer();
            ExcuteLogger.getInstance().info("[forRetry] count:" + testRetryAnalyzer.getCount()
                    + " getMaxCount:" + testRetryAnalyzer.getMaxCount());
            // Once the count exceeds the maximum, for example count 3 with maximum 2, the failure
            // is reported as final. At or below it, for example 2 of 2, only cleanup and throwable
            // logging happen here, with no status message, screenshot or BasicAction.end.
            if (testRetryAnalyzer.getCount() > testRetryAnalyzer.getMaxCount()) 
            {
                onTestSkipped(testResult);
            } 
            else 
            {
                Object instance = getInstances(testResult);
                runAnnotateMethod(instance);
                LoggerUtil.regedit(instance.getClass());
                saveThrowableToLog(testResult);
            }
        }
        else
        {
            onTestSkipped(testResult);
        }
    }
    
    /**
     * 生成一个跳转到截图页面的html
     * 
     * @param runLogPath
     *            运行日志路径
     * @param imgPath
     *            截图路径
     */
    private void genHtml(String runLogPath, String imgPath) 
    {
        
        StringBuffer sb = new StringBuffer();
        sb.append("<HTML>").append("\n");
        sb.append("<HEAD>").append("\n");
        sb.append("<TITLE> Failed Screen Shot </TITLE>").append("\n");
        sb.append("</HEAD>").append("\n");
        sb.append("<BODY>").append("\n");
        sb.append("<div>").append("\n");
        // The image is referenced by the plain name passed in, so the page shows it only when the
        // image sits in the same directory as failscreen.html; onTestSkipped saves fail.png into
        // that same runLogPath.
        sb.append("<img src=\"");
        sb.append(imgPath);
        sb.append("\"/>").append("\n");
        sb.append("</div>").append("\n");
        sb.append("</BODY>").append("\n");
        sb.append("</HTML>");
        
        File htmlFile = new File(runLogPath, "failscreen.html");
        if (!htmlFile.exists()) 
        {
            try 
            {
                // A failure to create the file is only logged; the write below is still attempted
                // and logs its own error if it also fails.
                htmlFile.createNewFile();
            }
            catch (IOException e) 
            {
                ExcuteLogger.getInstance().error(
                        "failed creating file " + htmlFile.getPath());
            }
        }
        FileOutputStream fos = null;
        try 
        {
            // FileOutputStream truncates an existing file, so each failure's page replaces the
            // previous failscreen.html.
            fos = new FileOutputStream(htmlFile);
            fos.write(sb.toString().getBytes("UTF-8"));
            fos.flush();
        } 
        catch (Exception e) 
        {
            ExcuteLogger.getInstance().error(
                    "failed writing html to " + htmlFile.getPath());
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
                    ExcuteLogger.getInstance().error(
                            "failed closing handle of " + htmlFile.getPath());
                }
            }
        }
    }
    
    /**
     * 判定是否需要发送给ide
     * 
     * @param out
     *            out
     */
    private static void judgeSendMsgToIde(String out) 
    {
        // Both conditions must hold: single-script mode and a message that differs from the last
        // one sent. result is updated before sending, so a message whose send fails still counts
        // as sent, and an identical message is not retried.
        if (judgetModel() && !result.equals(out)) 
        {
            result = out;
            sendPlugin(result);
        }
    }
    
    /**
     * 将测试用例的错误信息打印到日志
     * 
     * @param testResult
     *            testResult
     */
    private void saveThrowableToLog(ITestResult testResult) 
    {
        Logger logger = Logger.getLogger("runLog");
        // With no throwable on this result, the errors of every invoked method in the whole suite
        // are gathered instead, each logged under its method name.
        if (testResult.getThrowable() == null) 
        {
            ITestContext context = testResult.getTestContext();
            ISuite suite = context.getSuite();
            List<IInvokedMethod> invokedMethods = suite.getAllInvokedMethods();
            
            String out = "";
            for (IInvokedMethod method : invokedMethods) 
            {
                Throwable throwable = method.getTestResult().getThrowable();
                if (throwable != null) 
                {
                    logger.error(method.getTestMethod().getMethodName(),
                            throwable);
                    // Each entry is the method name, a space and the throwable's toString,
                    // appended one after another. If no invoked method has a throwable, out stays
                    // empty and an empty FAIL entry is still written.
                    out = out + method.getTestMethod().getMethodName() + " "
                            + throwable;
                }
            }
            HtmlLog.write("Testcase Result ", HtmlLog.FAIL, out);
            return;
        }
        
        if (testResult.getThrowable().getStackTrace() != null) 
        {
            String out = "TestNg Run Time : " + testResult.getThrowable()
                    + "\r\n";
            for (StackTraceElement sta : testResult.getThrowable()
                    .getStackTrace()) 
                    {
                if (sta != null) 
                {
                    // Frames from the first NativeMethodAccessorImpl.invoke frame onward are the
                    // reflective call and its callers rather than the test's own code.
                    if (sta.getMethodName().contains("invoke")
                            && sta.getClassName().endsWith(
                            ".NativeMethodAccessorImpl")) 
                            {
                        // 堆栈输出到反射调用处为止
                        break;
                    }
                    String text = "at {class}.{method}({file}:{line})"
                            + "\r\n";
                    text = text
                            .replace(
                                    "{class}",
                                    sta.getClassName() == null ? ""
                                            : sta.getClassName());
                    text = text
                            .replace(
                                    "{method}",
                                    sta.getMethodName() == null ? ""
                                            : sta.getMethodName());
                    text = text
                            .replace(
                                    "{file}",
                                    sta.getFileName() == null ? "Unknown Source"
                                            : sta.getFileName());
                    // A non-positive line number, such as the negative value reported for native
                    // methods or unknown lines, is printed as 0.
                    text = text.replace("{line}", ""
                            + (sta.getLineNumber() <= 0 ? 0 : sta
                                    .getLineNumber()));
                    out = out + text;
                }
            }
            logger.error(out);
            HtmlLog.write("Testcase Result ", HtmlLog.FAIL, out);
            ExcuteLogger.getInstance().error(out);
        }
        else 
        {
            logger.error("", testResult.getThrowable());
            HtmlLog.write("Testcase Result ", HtmlLog.FAIL, testResult
                    .getThrowable().getMessage());
            ExcuteLogger.getInstance().error("", testResult.getThrowable());
        }
    }
    
    /**
     * 测试用例跳过后操作，发送运行失败信息
     * 
     * @param tr
     *            tr
     */
    public void onTestSkipped(ITestResult tr) 
    {
        super.onTestSkipped(tr);
        String projectPath = ExcuteCurrentPublicPath.getWebTestProjectPath();
        // Drops the last character, expected to be a trailing slash, then keeps the text after the
        // last "/". So "/work/projects/demo/" becomes "demo", and a path with no "/" keeps the
        // whole trimmed string because lastIndexOf returns -1.
        projectPath = projectPath.substring(0, projectPath.length() - 1);
        projectPath = projectPath.substring(projectPath.lastIndexOf("/") + 1, projectPath.length());
        
        ExcuteLogger.getInstance().info("onTestFailure begin:");
        ExcuteLogger.getInstance().info("project: " + projectPath);
        ExcuteLogger.getInstance().info("output: result=failure" + 
                ";script=" + tr.getTestClass().toString() + ";" + "project=" + projectPath);
        ExcuteLogger.getInstance()
                .info(";begintime=" + getStandardTime(tr.getStartMillis()));
        ExcuteLogger.getInstance()
                .info(";endtime=" + getStandardTime(tr.getEndMillis()));
        
        // The annotation is read from the runtime class of the first test instance; without
        // TestCaseInfo the number field is sent empty.
        Class<?> cls = getInstances(tr).getClass();
        
        String number = "";
        boolean caseInfoExist = cls.isAnnotationPresent(TestCaseInfo.class);
        if (caseInfoExist) 
        {
            TestCaseInfo tc = cls.getAnnotation(TestCaseInfo.class);
            number = tc.number();
        }
        ExcuteLogger.getInstance().info(";number=" + number);
        // Builds one semicolon-separated key=value line ending in a newline, e.g.
        // "result=failure;script=com.example.LoginTest.java;project=demo;begintime=...;endtime=...;number=...".
        // The script value is the fully qualified class name with ".java" appended.
        String out = "result=failure" + ";script="
                + tr.getTestClass().getName() + ".java" + ";"
                + "project=" + projectPath + ";" + "begintime="
                + getStandardTime(tr.getStartMillis()) + ";" + "endtime="
                + getStandardTime(tr.getEndMillis()) + ";" + "number="
                + number + "\n";
        // judgeSendMsgToIde returns nothing, so the following log line is written whether or not a
        // message was actually sent.
        judgeSendMsgToIde(out);
        ExcuteLogger.getInstance().info("sendPlugin success!");
        
        // 运行带有AfterMethodFailure注解的方法
        Object instance = getInstances(tr);
        runAnnotateMethod(instance);
        // 记录错误信息到日志
        LoggerUtil.regedit(instance.getClass());
        saveThrowableToLog(tr);
        
        String runLogPath = LoggerUtil.getRunLogPath();
        // 失败时尝试生成跳转到截图的测试页面
        String imgName = "fail.png";
        // runLogPath is joined to the image name by plain concatenation, so it must already end
        // with a separator for fail.png to land inside that directory.
        String screenShotPath = runLogPath
                + imgName;
        File screenShotFile = BasicAction.saveScreenshot(screenShotPath);
        // The HTML page is written only when saveScreenshot returns a file; otherwise no new
        // failscreen.html is written, though one from an earlier failure may remain.
        if (screenShotFile != null) 
        {
            genHtml(runLogPath, imgName);
        }
        // BasicAction.end runs last on every final failure, after the screenshot step, whether or
        // not the screenshot succeeded.
        new BasicAction().end();
    }
    
    /**
     * 测试用例成功后操作，发送运行成功信息
     * 
     * @param tr
     *            tr
     */
    public void onTestSuccess(ITestResult tr) 
    {
        super.onTestSuccess(tr);
        
        String projectPath = ExcuteCurrentPublicPath.getWebTestProjectPath();
        // Same project-name extraction as in onTestSkipped: the trailing character is dropped,
        // then the last path segment is kept.
        projectPath = projectPath.substring(0, projectPath.length() - 1);
        projectPath = projectPath.substring(projectPath.lastIndexOf("/") + 1, projectPath.length());
        
        ExcuteLogger.getInstance().info("onTestSuccess begin:");
        ExcuteLogger.getInstance().info("project: " + projectPath);
        
        ExcuteLogger.getInstance()
                .info(";begintime=" + getStandardTime(tr.getStartMillis()));
        ExcuteLogger.getInstance()
                .info(";endtime=" + getStandardTime(tr.getEndMillis()));
        
        Class<?> cls = getInstances(tr).getClass();
        
        String number = "";
        boolean caseInfoExist = cls.isAnnotationPresent(TestCaseInfo.class);
        if (caseInfoExist) 
        {
            TestCaseInfo tc = cls.getAnnotation(TestCaseInfo.class);
            number = tc.number();
            
        }
        ExcuteLogger.getInstance().info(";number=" + number);
        
        // Uses the same format as the failure message in onTestSkipped but with result=success,
        // and the duplicate check in judgeSendMsgToIde applies to it as well.
        String out = "result=success" + ";script="
                + tr.getTestClass().getName() + ".java" + ";"
                + "project=" + projectPath + ";" + "begintime="
                + getStandardTime(tr.getStartMillis()) + ";" + "endtime="
                + getStandardTime(tr.getEndMillis()) + ";" + "number=" + number
                + "\n";
        judgeSendMsgToIde(out);
        
        ExcuteLogger.getInstance().info("sendPlugin success!");
        
        Object instance = getInstances(tr);
        LoggerUtil.regedit(instance.getClass());
        Logger logger = Logger.getLogger("runLog");
        
        String s = "TestNg Run Time : " + tr.getTestClass().toString()
                + " success" + "\r\n";
        logger.info(s);
        
        // Unlike the failure path, no message text goes to the HTML log, only the SUCC status.
        HtmlLog.write("Testcase Result ", HtmlLog.SUCC, null);
        ExcuteLogger.getInstance().info(s);
        
    }
    
    /**
     * 初始化通信
     * 
     * @return Socket
     */
    private static Socket initSocket()
    {
        Socket socket = null;
        try
        {
            // Connects to a listener on the local machine at port 8800. Any connection failure is
            // logged and returned to the caller as null rather than thrown.
            socket = new Socket("localHost", 8800);
        }
        catch (UnknownHostException e)
        {
            ExcuteLogger.getInstance().error(e.getMessage());
            return null;
        }
        catch (IOException e)
        {
            ExcuteLogger.getInstance().error(e.getMessage());
            return null;
        }
        return socket;
    }
    
    /**
     * 发送消息给插件
     * 
     * @param out
     *            out
     */
    public static void sendPlugin(String out) 
    {
        Socket socket = null;
        OutputStream os = null;
        // 尝试20次
        int time = 20;
        // Because of the post-decrement, the body runs at most 20 times, and time holds the
        // remaining attempts, 19 on the first pass.
        while (time-- > 0)
        {
            // 初始化通信
            socket = initSocket();
            if (socket == null)
            {
                try 
                {
                    // 睡眠1s, 等待server端启动
                    Thread.sleep(1000);
                    // Each failed attempt, the last one included, waits one second, so a plugin
                    // that never answers delays the caller by about 20 seconds plus connect time.
                    ExcuteLogger.getInstance().info("sleep 1s :" + time);
                }
                catch (InterruptedException e) 
                {
                    // The stop request is kept for the caller, and no more attempts are made.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            else 
            {
                ExcuteLogger.getInstance().info("socket :" + socket);
                break;
            }
        }
        // When every attempt fails, the post-decrement leaves time at -1; a connection on the last
        // attempt leaves it at 0. socket is null after a failure, so the send below is skipped.
        if (time < 0)
        {
            ExcuteLogger.getInstance().error("sendPlugin initSocket fail!");
        }

        // Also reached after an interrupt, when time is still non-negative and the error above was
        // therefore not logged.
        if (socket == null) 
        {
            ExcuteLogger.getInstance().error("socket init failure");
            return;
        }
        try 
        {
            // Only the UTF-8 bytes of the message are written; no reply is read from the plugin.
            os = socket.getOutputStream();
            os.write(out.getBytes("UTF-8"));
            os.flush();
            ExcuteLogger.getInstance().info("socket output :" + out);
        }
        catch (IOException e) 
        {
            ExcuteLogger.getInstance().error(e.getMessage());
        }
        finally 
        {
            if (socket != null) 
            {
                try 
                {
                    socket.close();
                }
                catch (IOException e) 
                {
                    ExcuteLogger.getInstance().error(e.getMessage());
                }
            }
            if (os != null) 
            {
                try 
                {
                    os.close();
                } 
                catch (IOException e) 
                {
                    ExcuteLogger.getInstance().error(e.getMessage());
                }
            }
        }
    }
}
