/*
 * Mutable holder of the strings that InputScriptModule.inputModelMatch turns into a test script.
 * Every field is public and starts as null.
 */
package com.huawei.hutaf.webtest.scriptmodule;

public class InputScriptData
{
    //类及方法基本信息
	public String packageName = null;
	/**
	 * Must contain a '.', because the class name is taken from the text before its first dot.
	 */
	public String javaName = null;
	public String testcaseName = null;
	public String uri = null;
	public String number = null;
	
    //前后置条件参数
	public String testStep = null;
	public String remark = null;
	public String preparation= null;
	public String output = null;
	public String descrip = null;
	
	public String workSpace = null;
    /**
     * ftlFilePath locates the template, and tempFile is scratch output that is deleted after
     * rendering.
     */
    public String ftlFilePath = null;
    public String tempFile = null;
}
