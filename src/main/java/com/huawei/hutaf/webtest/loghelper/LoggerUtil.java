/*
 * Static shortcuts to the LoggerFactory singleton: regedit picks the run log folder, getRunLogPath
 * returns it and getLoggerPath reads the __LOGROOT__ property that regedit sets.
 */
package com.huawei.hutaf.webtest.loghelper;

import org.apache.log4j.Logger;

public class LoggerUtil {
    public static final String WORKERLOG = "runLog";

    public static String getRunLogPath() {
        return LoggerFactory.getInstance().getRunLogPath();
    }

    public static void regedit(Class<?> cls) {
        LoggerFactory.getInstance().regedit(cls);
    }

    public static Logger getLogger(Class<?> clazz) {
        return LoggerFactory.getInstance().getLogger(clazz);

    }

    public static String getLoggerPath() {
        return System.getProperty(LoggerFactory.LOG_ROOT_KEY);
    }
}
