package com.valleren.enterclient1467.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

import android.content.Context;

public class HttpUtil {

	// 请求失败(异常或非200)时的返回值, 用 StrUtil.isHttpException 判断
	public static final String HTTP_EXCEPTION = "HttpException";

	/**
	 * 以UTF-8表单POST参数, 返回响应内容; 失败时返回 HTTP_EXCEPTION
	 */
	public static String doPost(Context context, String url, List<? extends NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (NameValuePair pair : params) {
					if (sb.length() > 0)
						sb.append('&');
					sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
					if (pair.getValue() != null)
						sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
			byte[] data = sb.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return HTTP_EXCEPTION;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1)
				bos.write(buf, 0, len);
			in.close();
			return new String(bos.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return HTTP_EXCEPTION;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
