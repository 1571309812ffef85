/*
 * Sends a UTF-8 form-encoded POST and returns the reply body decoded as UTF-8.
 */
package com.jalrevex.nc.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 表单方式提交(UTF-8)，返回应答内容
 */
public class HttpUtil {

	/**
	 * Blocks until the whole body is read; call it off the main thread. A non-2xx status or an
	 * I/O failure throws.
	 */
	public static String HttpPost(String url, List<NameValuePair> params) throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (form.length() > 0)
					form.append('&');
				// Names and values are URL-encoded; a null value is sent as "name=" with nothing
				// after it.
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null)
					form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		byte[] body = form.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sends the exact body size instead of buffering or chunking.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			int code = conn.getResponseCode();
			// A non-2xx status throws before the body is read.
			if (code < 200 || code > 299)
				throw new IOException("HTTP " + code + " " + url);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			// Funct_File.copy closes the input stream.
			Funct_File.copy(conn.getInputStream(), buf);
			return new String(buf.toByteArray(), "UTF-8");
		} finally {
			// The finally block disconnects even when a write or the status check throws.
			conn.disconnect();
		}
	}
}
