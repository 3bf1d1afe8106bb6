package com.huawei.hutaf.webtest.har;

/**
 * Parses a readable Flex reply. For example, "[(u'/1', <Response status=200> AcknowledgeMessage
 * body=x)]" gives rsp u'/1', status 200 and msgType AcknowledgeMessage.
 */
public class RspModel {
		// flex 响应消息固定的内容
		private String rsp = "";
		private String status = "";
		private String msgType = "";
		private String errmsg = "";
		
		public RspModel(String msg) {
			// A message without "[(", a comma or "<...>" makes substring throw.
			rsp = msg.substring(msg.indexOf("[(") + "[(".length(), msg.indexOf(",")).trim();
			msg = msg.substring(msg.indexOf(",") + 1).trim();
			status = msg.substring(msg.indexOf("<") + "<".length(), msg.indexOf(">")).trim();
			status = status.substring(status.indexOf("status=") + "status=".length()).trim();
			msg = msg.substring(msg.indexOf(">") + ">".length()).trim();
			msgType = msg.substring(0, msg.indexOf(" ")).trim();
			
			msg = msg.substring(msg.indexOf(" ") + " ".length()).trim();
			if(msg.contains("errmsg")) {
				msg = msg.substring(msg.lastIndexOf("errmsg") + "errmsg".length()).trim();
				if(msg.startsWith("=")) {
					// The errmsg value runs up to the next space, or to the closing brackets when it
					// is the last token.
					int end = msg.indexOf(" ");
					if (end < 0) {
						end = msg.lastIndexOf(")");
					}
					errmsg = msg.substring(msg.indexOf("=") + "=".length(), end >= 0 ? end : msg.length()).trim();
				}
			}
		}
		
		@Override
		public boolean equals(Object obj) {
	        if (this == obj)
	            return true;
	        if (obj == null)
	            return false;
	        if (obj instanceof RspModel) {
	        	RspModel des = (RspModel) obj;
	        	
	        	// Equality compares only status and message type. The rsp id and errmsg are
	        	// ignored.
	        	if(status.equals(des.status) && msgType.equals(des.msgType))
	        		return true;
	        	
	        	return false;
	        }
	        return false;
	    }
	}
