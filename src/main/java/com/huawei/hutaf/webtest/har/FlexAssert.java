/*
 * Compares a live Flex reply with the recorded one. It fails if the reply is missing, equals
 * SEND_ERROR, or has a different status or message type.
 */
package com.huawei.hutaf.webtest.har;

public class FlexAssert {
    public static void flexAssert(String src, String des) {
		// Checked whether or not the JVM runs with -ea.
		if (!(src != null && !FlexSocketClient.SEND_ERROR.equals(src) && des != null))
			throw new AssertionError("flex reply missing: " + src);
		
		RspModel srcModel = new RspModel(src);
		RspModel desModel = new RspModel(des);
		
		if (!srcModel.equals(desModel))
			throw new AssertionError("flex reply differs: " + src + " expected: " + des);
	}
}
