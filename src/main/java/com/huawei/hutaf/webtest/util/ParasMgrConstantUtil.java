/*
 * Holds a shared property key name for the count of failed test case re-executions.
 */
package com.huawei.hutaf.webtest.util;

public class ParasMgrConstantUtil
{
    /**
     * Field REEXECUTE_FAILED_TESTCASE_COUNT.
     */
    public static final String REEXECUTE_FAILED_TESTCASE_COUNT = "ReexecuteFailedTestcaseCount";
}
