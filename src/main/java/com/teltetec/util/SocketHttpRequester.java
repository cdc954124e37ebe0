/*
 * Posts form fields and files as multipart/form-data over HttpURLConnection on a new thread, then
 * hands the server's reply text to a Handler under the caller's what code. post owns the thread
 * and the reporting; send builds the body as text parts first, then file parts, then the closing
 * boundary, and reads the reply. The handler always gets exactly one message per post: the trimmed
 * reply, or "false" when anything threw.
 */
package com.teltetec.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 以 multipart/form-data 提交表单和文件，在后台线程中发送，
 * 服务器返回的文本作为 msg.obj、what 作为 msg.what 交给 handler
 */
public class SocketHttpRequester {

	/**
	 * Every part and the Content-Type header use this one fixed separator.
	 */
	private static final String BOUNDARY = "----SyFormBoundary7MA4YWxkTrZu0gW";

	private Activity activity;
	private Handler handler;

	public SocketHttpRequester(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void post(final String url, final Map<String, String> params, final FormFile[] files, final int what) {
		new Thread() {
			@Override
			public void run() {
				String result;
				try {
					result = send(url, params, files);
				} catch (Exception e) {
					Log.e("upload", "post " + url + " failed", e);
					// Any failure, from connecting to reading the reply, reaches the handler as
					// the text "false".
					result = "false";
				}
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}.start();
	}

	private String send(String url, Map<String, String> params, FormFile[] files) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each text part is the boundary line, a disposition header with the field name, a
				// blank line and the value, all UTF-8.
				out.write(("--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
						+ entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (FormFile file : files) {
				// A file part adds filename and Content-Type headers; the file is then copied in 4
				// KB chunks and closed with a CRLF.
				out.write(("--" + BOUNDARY + "\r\n"
						+ "Content-Disposition: form-data; name=\"" + file.getParameterName()
						+ "\"; filename=\"" + file.getFileName() + "\"\r\n"
						+ "Content-Type: " + file.getContentType() + "\r\n\r\n").getBytes("UTF-8"));
				InputStream in = new FileInputStream(file.getFile());
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		// The trailing "--" marks the end of the multipart body.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.flush();
		out.close();

		// Statuses of 400 and above are read from the error stream, so the caller gets the
		// server's error text instead of an exception.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
		}
		conn.disconnect();
		// Trimmed so surrounding whitespace or newlines don't affect comparisons of the reply.
		return body.toString("UTF-8").trim();
	}
}
