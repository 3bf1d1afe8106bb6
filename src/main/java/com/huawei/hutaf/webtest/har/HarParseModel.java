/*
 * Mutable holder for one kept HAR entry and its byte payloads.
 */
package com.huawei.hutaf.webtest.har;

public class HarParseModel {
	public String method = null;
	public String url = null;
	public String postPara = null;
	public byte[] postText = null;
	public byte[] rspContent = null;
}
