package com.huawei.hutaf.webtest.har;

public class FlexAssert {
    public static void flexAssert(String src, String des) {
		// Java assert runs only with -ea. Without it this method checks nothing.
		assert(src != null && !"SEND MESSAGE ERROR".equals(src) && des != null);
		
		RspModel srcModel = new RspModel(src);
		RspModel desModel = new RspModel(des);
		
		assert(srcModel.equals(desModel));
	}
}
