/*
 * Sends one form-encoded POST and reads the whole reply into memory. A non-200 status or any
 * exception is logged and turned into null, so callers see only a body or null.
 */
package com.obdavex.youli.platform.help;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 阻塞的 HTTP POST (application/x-www-form-urlencoded), 只能在后台线程调用
 */
public class FYUrlConnection {

	private static final int TIMEOUT = 15000;

	/**
	 * 返回响应正文 (UTF-8), 出错返回 null
	 */
	public String doPost(String url, String formBody) {
		FYLogUtils.d("doPost " + url);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// A null body is sent as empty. The byte length is known in advance, so fixed-length
			// streaming sends the body without buffering it.
			byte[] body = (formBody == null ? "" : formBody).getBytes("UTF-8");
			// This must be set before getOutputStream, because getOutputStream opens the
			// connection.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				FYLogUtils.d("doPost http " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (Exception e) {
			FYLogUtils.d("doPost error " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
