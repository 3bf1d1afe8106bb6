package com.huawei.hutaf.webtest.har;

import com.huawei.hutaf.webtest.util.PropsUtil;

import java.io.OutputStream;
import java.net.Socket;

import org.apache.commons.io.IOUtils;

/**
 * Talks to the local Flex decoding service over TCP, one message per connection. The port is
 * hutaf.webtest.flex.port in WebTestApp.properties, 8801 when unset.
 */
public class FlexSocketClient {
	public static final String SEND_ERROR = "SEND MESSAGE ERROR";

	private final int port;

	public FlexSocketClient() {
		String value = PropsUtil.getWebTestAppPropValue("hutaf.webtest.flex.port");
		port = (value == null || value.trim().isEmpty()) ? 8801 : Integer.parseInt(value.trim());
	}

	/**
	 * Sends the bytes as they are ("DECODE:" and an AMF body) and returns the readable text
	 * answered, or null when the service can't be reached.
	 */
	public String sendMsg(byte[] msg) {
		Socket socket = null;
		try {
			socket = new Socket("localhost", port);
			OutputStream out = socket.getOutputStream();
			out.write(msg);
			out.flush();
			socket.shutdownOutput();
			return IOUtils.toString(socket.getInputStream(), "UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (socket != null) {
				try {
					socket.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Sends "MESSAGE:<TAG>:<readable request>" and returns the readable reply, or SEND_ERROR.
	 */
	public String sendReadableMsg(String msg) {
		try {
			String reply = sendMsg(msg.getBytes("UTF-8"));
			return reply == null ? SEND_ERROR : reply;
		} catch (Exception e) {
			return SEND_ERROR;
		}
	}
}
