/*
 * TestNG retry analyzer that reruns a failed test while its attempt counter does not exceed a
 * resolved maximum. The constructor reads the configured retry count and stores it in the shared
 * PublicParasMgr. retry() compares count with getMaxCount(). When a retry is allowed, it tags the
 * result, logs the retry to ExcuteLogger, the runLog logger and HtmlLog, and increments count.
 */
package com.huawei.hutaf.webtest.scriptmodule;

import com.huawei.hutaf.webtest.htmlaw.BasicAction;
import com.huawei.hutaf.webtest.htmlaw.PublicParasMgr;
import com.huawei.hutaf.webtest.loghelper.ExcuteLogger;
import com.huawei.hutaf.webtest.loghelper.HtmlLog;
import com.huawei.hutaf.webtest.loghelper.LoggerUtil;
import com.huawei.hutaf.webtest.util.PropsUtil;

import org.apache.log4j.Logger;
import org.testng.IRetryAnalyzer;
import org.testng.ITestResult;

/**
 * 如果有配置 hutaf.webtest.failedReexecuteCount=1, 则失败重试
 * 
 */

public class TestRetryAnalyzer implements IRetryAnalyzer
{
    /**
     * 1-based number of the next retry.
     */
    private int count = 1;
    /**
     * -1 means not resolved yet. Once getMaxCount sets it to a value of 0 or more, that value is
     * kept.
     */
    private int maxCount = -1;

    /**
     * Static, so every analyzer instance writes to the same parameter manager.
     */
    private static PublicParasMgr paramMgr = PublicParasMgr.getInstance();
    
    public TestRetryAnalyzer()
	{
    	setReexecuteFailedTestcaseCount(getPropReexecuteFailedTestcaseCount());
	}
    /**
	 * 设置失败重跑的次数
	 * @param reExecuteFailedTestcaseCount 重跑的次数
	 */
	private static  void setReexecuteFailedTestcaseCount(int reExecuteFailedTestcaseCount)
	{
		if (reExecuteFailedTestcaseCount < 0)
	    {
	        return;
	    }
	    
	    paramMgr.addParam("ReexecuteFailedTestcaseCount", new Integer(reExecuteFailedTestcaseCount));
	}
	
	private static boolean isImportTestcaseTree()
	{
		String importTestcaseTreePath = PropsUtil.getWebTestAppPropValue("hutaf.webtest.ide.import.testcasetree.path");
		boolean isImport = false;
		if (importTestcaseTreePath != null && !importTestcaseTreePath.isEmpty()){
			isImport = true;
		}
		return isImport;
	}
	
	private static int  getPropReexecuteFailedTestcaseCount()
	{
		// 获取失败重试次数
		int failedReexecuteCount = 0;
		// When judgetModel() is true and no import test-case-tree path is configured, the property
		// is ignored and 0 is returned.
		if (WebTestListener.judgetModel() && !isImportTestcaseTree()){
			return failedReexecuteCount;
		}
		String sfailedReexecuteCount = PropsUtil.getWebTestAppPropValue("hutaf.webtest.failedReexecuteCount");
		if (null != sfailedReexecuteCount && !sfailedReexecuteCount.isEmpty())
        {
	    	// A non-numeric value makes parseInt throw a NumberFormatException. A negative value
	    	// is clamped to 0.
	    	failedReexecuteCount = Integer.parseInt(sfailedReexecuteCount);
	    	if (failedReexecuteCount <0)
	    		failedReexecuteCount = 0;
        }
        return failedReexecuteCount;
	}
    
    public synchronized int getCount() {
        return count;
    }

    
    public int getMaxCount() {
        // The maximum is resolved only in these two cases. Otherwise maxCount stays -1, and since
        // count starts at 1, retry() always returns false.
        if ((maxCount < 0 && !WebTestListener.judgetModel()) || (maxCount < 0 && isImportTestcaseTree()))
        {
        	// A count from BasicAction takes precedence, and the property is read only when that
        	// count is 0. For example, with BasicAction at 0 and the property at 2, attempts 1 and
        	// 2 retry, and the third failure returns false.
        	maxCount = BasicAction.getReexecuteFailedTestcaseCount();
        	if (0 == maxCount)
        	{
        		maxCount = getPropReexecuteFailedTestcaseCount();
        		ExcuteLogger.getInstance().info("getPropReexecuteFailedTestcaseCount:" + maxCount);
        	}
        }
        return maxCount;
    }

    
    public synchronized boolean retry(ITestResult result) {
        String testClassName = String.format("%s.%s",
                result.getMethod().getRealClass().toString(),
                result.getMethod().getMethodName());

        if (count <= getMaxCount()){
            // The RETRY attribute records which retry this is, starting at 1.
            result.setAttribute("RETRY", new Integer(count));
            String logContent = "[RETRYING] "+testClassName + " FAILED, " + "Retrying " + count + " time.";
            
            ExcuteLogger.getInstance().info(logContent);
            LoggerUtil.regedit(TestRetryAnalyzer.class);
            Logger  logger = Logger.getLogger("runLog");
            logger.info(logContent);
            HtmlLog.write(logContent, HtmlLog.SUCC, null);
            HtmlLog.initNumber();
            count++;
            return true;
        }
        else
        {
        	return false;
        }
    }


}
