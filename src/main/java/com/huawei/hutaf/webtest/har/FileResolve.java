/*
 * Turns HAR recordings into generated Flex test source. There are two ways in. fileResolve parses
 * a whole file into JSON for jsonResolve, while fileFilter reads the file in 3M-character chunks
 * and passes them to dealMsgContent, which carries the unparsed tail from one chunk to the next.
 * Both keep POST messagebroker entries as HarParseModel objects, holding the request body as
 * ISO-8859-1 bytes and the response as base64-decoded bytes. createHarAw sends each pair through
 * one FlexSocketClient with a "DECODE:" prefix to get readable text, then writes sendReadableMsg
 * and FlexAssert lines into the FlexAwTemplate. topoDynamic separately queries a live service and
 * rewrites elementId and dn values in a script string.
 */
package com.huawei.hutaf.webtest.har;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.axis.encoding.Base64;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class FileResolve {
	/**
     * Method name:appendMethodA Function:append content after original file.
     * Parameter :String filePath:file path  content: append content
     * @return void
     */
	public static void appendMethodA(String fileName, String content) {
        // The file is opened read-write and the pointer is moved to its current length, so new
        // bytes land after the existing content. Any IOException is printed and not rethrown.
        try {
            // 打开一个随机访问文件流，按读写方式
            RandomAccessFile randomFile = new RandomAccessFile(fileName, "rw");
            // 文件长度，字节数
            long fileLength = randomFile.length();
            // 将写文件指针移到文件尾。
            randomFile.seek(fileLength);
            // writeBytes writes only the low 8 bits of each char, so characters above 255 are not
            // written as they appear in the string.
            randomFile.writeBytes(content);
            randomFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * 读取整个文件并解析为JSON对象
	 * @param path
	 * @return
	 */
	public static JSONObject fileResolve(String path) {
		File file = new File(path);
		// A null return here makes jsonResolve return null as well, because its call on the null
		// value throws inside its catch-all.
		if(!file.exists() || file.isDirectory()) return null;
		
		Reader in = null;
	    char[] readBuf = null;
	    String out = "";
	    try {
	    	in = new InputStreamReader(new FileInputStream(file), "utf-8");
	        int byteread = 0;
	        readBuf = new char[1024*3072]; // 3M
	
			// Every chunk is appended to out. An IOException ends the loop silently, so whatever
			// was read before it still gets parsed.
			while ((byteread = in.read(readBuf)) != -1) {
				String readStr = new String(readBuf, 0, byteread);
				out += readStr;
			}
		} catch (IOException e) {
			
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {

				}
			}
		}
	    
	    // The cast throws ClassCastException if the top-level JSON value is not an object.
	    return (JSONObject) JSONValue.parse(out);
	}
	
	/**
	 * 处理字符串，将解析出的请求填充到output，返回未处理完的剩余内容。
	 * @param content
	 * @param output
	 * @return
	 */
	public static String dealMsgContent(String content, List<HarParseModel> output) {
		try {
			// Each pass takes the text from "request": up to "cache": and cuts it at the last
			// comma. It then wraps the result in braces. For example,
			// "request":{..},"response":{..},"cache": becomes {"request":{..},"response":{..}}.
			// This depends on each entry listing request, then response, then cache.
			while(content.contains("\"request\":") && content.contains("\"cache\":")) {
				String value = content.substring(content.indexOf("\"request\":"), content.indexOf("\"cache\":"));
				value = value.substring(0, value.lastIndexOf(","));
				value = "{" + value + "}";
				JSONObject jso = (JSONObject) JSONValue.parse(value);
				JSONObject request = (JSONObject) jso.get("request");
				JSONObject response = (JSONObject) jso.get("response");
				// content is advanced before the filters run, so the continue statements below
				// cannot revisit the same entry.
				content = content.substring(content.indexOf("\"cache\":") + "\"cache\":".length());

				String url = request.get("url").toString();
				String method = request.get("method").toString();
				// 只处理POST和指定URL
				if("POST".equals(method) && url!=null && (url.contains("/topo/messagebroker/secureamf") || url.contains("/topomgr/messagebroker/amf"))) {
					HarParseModel model = new HarParseModel();
					model.url = url;
					model.method = method;
					
					JSONObject rspContent = (JSONObject) response.get("content");
					String text = rspContent == null ? null : (String) rspContent.get("text");
					// 响应消息为空不要
					if(text == null || "".equals(text)) continue;
					
					JSONObject postData = (JSONObject) request.get("postData");
					String postText = postData == null ? null : (String) postData.get("text");
					// 请求消息为空不要
					if(postText == null || "".equals(postText)) continue;
										
					// Only the text after the last CRLF is kept, which is the body following any
					// header lines.
					if(postText.contains("\r\n")) {
						postText = postText.substring(postText.lastIndexOf("\r\n") + "\r\n".length());
					}
					
					model.rspContent = getFromBASE64(text.trim());
					try {
						model.postText = postText.getBytes("ISO-8859-1");
					} catch (UnsupportedEncodingException e) {
					}
					
					output.add(model);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}
		
		// The returned tail begins after the last consumed "cache": marker and is meant to be
		// prepended to the next chunk.
		return content;
	}
	
	/**
	 * 分块读取HAR文件并过滤出需要的请求
	 * @param path
	 * @return
	 */
	public static List<HarParseModel> fileFilter(String path) {
		File file = new File(path);
		if(!file.exists() || file.isDirectory()) return null;
		
		Reader in = null;
	    char[] readBuf = null;
	    String out ="";
	    boolean firstChunk = true;
	    List<HarParseModel> output = new ArrayList<HarParseModel>();
	    try {
	    	in = new InputStreamReader(new FileInputStream(file), "utf-8");
	        int byteread = 0;
	        readBuf = new char[1024*3072]; // 3M
	         
			while ((byteread = in.read(readBuf)) != -1) {
				String readStr = new String(readBuf, 0, byteread);
				// The first chunk must contain "entries":. If it does not, indexOf gives -1 and
				// substring throws. That exception is not an IOException, so it propagates to the
				// caller. The chunk is trimmed to just after the opening bracket of the array.
				if(firstChunk) {
					firstChunk = false;
					readStr = readStr.substring(readStr.indexOf("\"entries\":"));
					readStr = readStr.substring(readStr.indexOf("[") + "[".length());
					out = dealMsgContent(readStr, output);
					continue;
				}

				// An entry split across two reads stays in out until a later chunk supplies its
				// "cache": marker. Any tail still pending after the last read is never parsed.
				out = dealMsgContent(out + readStr, output);
			}
		} catch (IOException e) {
			
		} finally {
			if(in != null) {
	    		try {
					in.close();
				} catch (IOException e) {
				}
	    	}
		}
	    
	    return output;
	}
	/**
     * Function: Base64 Decoder<br>
     *  
     * @param s
     * @return
     */
    public static byte[] getFromBASE64(String s) {
        // Returns null for null input and for any decode failure, so callers must treat null as an
        // undecodable response.
        if (s == null)
            return null;
        try {
            return Base64.decode(s);
        } catch (Exception e) {
            return null;
        }
    }
	/**
	 * 从URL中过滤出指定的messagebroker请求，并生成HarParseModel对象
	 * @param value
	 * @return
	 */
	public static List<HarParseModel> jsonResolve(JSONObject value) {
		try {
			// Returns null when there is no "log" key, and also on any exception, such as a null
			// value, missing entries or a failed cast.
			if(value.containsKey("log")) {
				JSONObject log = (JSONObject) value.get("log");
				JSONArray entries = (JSONArray) log.get("entries");
				
				List<HarParseModel> ret = new ArrayList<HarParseModel>();
				for(int i=0; i<entries.size(); i++) {
					JSONObject jso = (JSONObject) entries.get(i);
					JSONObject request = (JSONObject) jso.get("request");
					JSONObject response = (JSONObject) jso.get("response");
					String url = request.get("url").toString();
					String method = request.get("method").toString();
					// 只处理POST和指定URL
					if("POST".equals(method) && url!=null && (url.contains("/topo/messagebroker/secureamf") || url.contains("/topomgr/messagebroker/amf") || url.contains("/messagebroker/amf"))) {
						HarParseModel model = new HarParseModel();
						model.url = url;
						model.method = method;
						
						JSONObject rspContent = (JSONObject) response.get("content");
						String text = rspContent == null ? null : (String) rspContent.get("text");
						// 响应消息为空不要
						if(text == null || "".equals(text)) continue;
						
						JSONObject postData = (JSONObject) request.get("postData");
						String postText = postData == null ? null : (String) postData.get("text");
						// 请求消息为空不要
						if(postText == null || "".equals(postText)) continue;
						
						// 将有Content-length一行去掉
						if(postText.contains("Content-length:")) {
							postText = postText.substring(postText.indexOf("Content-length:") + "Content-length:".length());
							postText = postText.substring(postText.indexOf("\r\n") + "\r\n".length());
						}
						
						while(postText.startsWith("\r\n")) {
							postText = postText.substring(postText.indexOf("\r\n") + "\r\n".length());
						}
						
						model.rspContent = getFromBASE64(text.trim());
						// ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so a binary
						// body held in the string comes back as the same bytes.
						model.postText = postText.getBytes("ISO-8859-1");
						ret.add(model);
					}
				}
				
				return ret;
			}
			return null;
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * 动态生成
	 * @param client
	 * @param keyword
	 * @param source
	 * @return
	 */
	public static String topoDynamic(FlexSocketClient client, String keyword, String source) {
		String search = "MESSAGE:TOPO:[(u'/3', <Request target=u'null'>"
				+ "[<RemotingMessage  body="
				+ "[u'${keyword}', {}, None] "
			+ "source=None timestamp=0 destination=u'UITopoService' clientId=u'7D119E11-3E8B-46F5-BD57-8CFE0D330F9A' headers={'randInMessage': u'bd9713b3-fabe-4784-9227-f8d71730e8b8', 'DSId': u'E258304C-118C-4D8D-B1B4-C67D0871CB2D', 'DSEndpoint': u'UITopoService'} timeToLive=0 messageId=u'37AC0413-528A-6F9B-1DCC-7F26935F77E1' operation=u'searchTopoObject' />"
			+ "]</Request>)]";
		
		// Every ${keyword} in the search message is replaced with the caller's keyword.
		search = search.replace("${keyword}", keyword);
		
		String rsp = client.sendReadableMsg(search);
		int count = 0;
		// count reaches 11 after 11 resends, which triggers the break. That makes at most 12 sends
		// in total with about 11 seconds of waiting. The reply may still lack elementId, and the
		// code below then leaves source unchanged for that part.
		while(rsp.indexOf("elementId") < 0) {
			// 如果返回消息中没有关键字说明返回尚未执行完成，等待1秒重新查询 
			try {
				Thread.sleep(1000);
				System.out.println(count++);
			} catch (Exception e) {
			}
			rsp = client.sendReadableMsg(search);
			if(count > 10)  break;
		}
		
		System.out.println("search: " + rsp);
		
		// The first elementId value in the reply replaces every occurrence of the old id taken
		// from source.
		if(rsp.contains("\"elementId\":\"")) {
			String newElementId = rsp.substring(rsp.indexOf("\"elementId\":\"") + "\"elementId\":\"".length());
			newElementId = newElementId.substring(0, newElementId.indexOf("\""));
			
			if(source.contains("elementId=u'")) {
				String oldElementId = source.substring(source.indexOf("elementId=u'") + "elementId=u'".length());
				oldElementId = oldElementId.substring(0, oldElementId.indexOf("'"));
				
				if(source.indexOf(oldElementId) > 0)
					source = source.replace(oldElementId, newElementId);
			}
		}
		
		// The reply carries NE%3D (a URL-encoded "=") and source carries NE=, so only the part
		// after each prefix is swapped. Example: reply "dn":"NE%3D123" and source dn=u'NE=45' give
		// newDn "123", and every "45" in source becomes "123".
		if(rsp.contains("\"dn\":\"NE%3D")) {
			String newDn = rsp.substring(rsp.indexOf("\"dn\":\"NE%3D") + "\"dn\":\"NE%3D".length());
			newDn = newDn.substring(0, newDn.indexOf("\""));
			
			if(source.contains("dn=u'NE=")) {
				String oldDn = source.substring(source.indexOf("dn=u'NE=") + "dn=u'NE=".length());
				oldDn = oldDn.substring(0, oldDn.indexOf("'"));

				if(source.indexOf(oldDn) > 0)
					source = source.replace(oldDn, newDn);
			}
		}
		
		System.out.println("new source: " + source);
		return source;
	}
	
	/**
	 * har file resolve to flex socket script
	 * @param list har data list
	 * @param className class name
	 * @param packName package name
	 * @return
	 */
	public static String createHarAw(List<HarParseModel> list, String className, String packName) {
		try {
			// A single client performs all the decode round-trips for the list.
			FlexSocketClient client = new FlexSocketClient();
			
			String template = FlexAwTemplate.getTemplate();
			StringBuffer ret = new StringBuffer();
			boolean firstCall = true;
			for(HarParseModel model: list) {
				// getFromBASE64 gives null for a response it cannot decode; that entry is skipped.
				if(model.rspContent == null) continue;
				// 组合请求包
				byte[] head = "DECODE:".getBytes("ISO-8859-1");
				// Each buffer is "DECODE:" followed by the raw bytes, and sendMsg returns the
				// readable text for it.
				byte[] requestBytes = new byte[head.length + model.postText.length];
				byte[] responseBytes = new byte[head.length + model.rspContent.length];
				
				System.arraycopy(head, 0, requestBytes, 0, head.length);
				System.arraycopy(model.postText, 0, requestBytes, head.length, model.postText.length);
				System.arraycopy(head, 0, responseBytes, 0, head.length);
				System.arraycopy(model.rspContent, 0, responseBytes, head.length, model.rspContent.length);
				
				// Unwanted requests are rejected before the response is decoded, which saves one
				// send per skipped entry.
				String request = client.sendMsg(requestBytes);
				
				// 过滤特殊的
				if(request == null || request.contains("getTopAppnetworkLinks") || request.contains("getAppData") 
						|| request.contains("getAppSyss")) continue;
								
				String response = client.sendMsg(responseBytes);
				
				if(request == null || response == null) continue;
				// Backslashes, quotes and line breaks are escaped so the text can sit inside Java
				// string literals in the generated code.
				request = escapeLiteral(request);
				response = escapeLiteral(response);
				
				// These checks run after escaping, which leaves the plain keywords unchanged.
				if(request.contains("CommandMessage") || request.contains("handListenerId") || request.contains("getNewUIEvent") 
						|| request.contains("getUIElmentDecoratorInfo") || request.contains("getTipString") || request.contains("getPopMenu") 
						|| request.contains("getPreviousPageId") || request.contains("getNewEvents"))
					continue;
				
				// Only the first emitted call declares String rsp, and later calls assign to it,
				// so the generated method body declares the variable once.
				if(firstCall) {
					// The MESSAGE prefix names the service, chosen from the URL path. Unmatched
					// URLs get OTHER.
					if(model.url.contains("/topo/messagebroker/secureamf"))
						ret.append("        String rsp = client.sendReadableMsg("
									+ "\"MESSAGE:TOPO:" + request + "\");");
					else if(model.url.contains("/topomgr/messagebroker/amf")) {
						ret.append("        String rsp = client.sendReadableMsg("
								+ "\"MESSAGE:TOPOMGR:" + request + "\");");
					}
					else if(model.url.contains("/i2000topo/messagebroker/amf")) {
						ret.append("        String rsp = client.sendReadableMsg("
								+ "\"MESSAGE:I2000TOPO:" + request + "\");");
					}
					else if(model.url.contains("/bcmtopo/messagebroker/amf")) {
						ret.append("        String rsp = client.sendReadableMsg("
								+ "\"MESSAGE:BCMTOPO:" + request + "\");");
					} 
					else
						ret.append("        String rsp = client.sendReadableMsg("
								+ "\"MESSAGE:OTHER:" + request + "\");");
					ret.append("\r\n");							
					ret.append("        FlexAssert.flexAssert(rsp, \"" + response + "\"" + ");");
					ret.append("\r\n");
					ret.append("\r\n");
					firstCall = false;
				}
				else {
					if(model.url.contains("/topo/messagebroker/secureamf"))
						ret.append("        rsp = client.sendReadableMsg("
								+ "\"MESSAGE:TOPO:" + request + "\");");
					else if(model.url.contains("/topomgr/messagebroker/amf")) 
						ret.append("        rsp = client.sendReadableMsg("
								+ "\"MESSAGE:TOPOMGR:" + request + "\");");
					else if(model.url.contains("/i2000topo/messagebroker/amf")) 
						ret.append("        rsp = client.sendReadableMsg("
								+ "\"MESSAGE:I2000TOPO:" + request + "\");");
					else if(model.url.contains("/bcmtopo/messagebroker/amf")) 
						ret.append("        rsp = client.sendReadableMsg("
								+ "\"MESSAGE:BCMTOPO:" + request + "\");");
					else
						ret.append("        rsp = client.sendReadableMsg("
								+ "\"MESSAGE:OTHER:" + request + "\");");
					ret.append("\r\n");
					ret.append("        FlexAssert.flexAssert(rsp, \"" + response + "\"" + ");");
					ret.append("\r\n");
					ret.append("\r\n");
				}
			}
			
			// These fill the ${package}, ${className} and ${content} placeholders in the template.
			template = template.replace("${package}", packName);
			
			template = template.replace("${className}", className);		
			template = template.replace("${content}", ret.toString());
			
			return template;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/** The text with backslashes, quotes and line breaks escaped, as a Java string literal holds it. */
	private static String escapeLiteral(String text) {
		// Backslashes must be escaped first. Example: a"b becomes a\"b. If quotes were escaped
		// first, the backslash step would turn \" into \\", which ends the literal early.
		return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n");
	}
	
	/**
	 * Runs the whole-file path: parse, filter, then print the generated class Test1 in package
	 * har.
	 */
	public static void main(String[] args) {
		JSONObject jso = fileResolve("D:\\WebTest\\20160326-2\\SPO\\WebTest\\workspace\\webtest\\HUTAF_WebTest_Test\\src\\har\\Archive 16-03-10 17-16-51.har");
		List<HarParseModel> models = jsonResolve(jso);
		
		String aw = createHarAw(models, "Test1", "har");
		System.out.println(aw);
	}
}
