/*
 * Sends one multipart/form-data POST with four text parts and a file, blocking the calling thread
 * until the server answers. A 200 body is then handed to the main thread through NetUtils'
 * callback interface.
 */
package com.belvofen.paotuiren.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadUtil {

	/**
	 * Fixed once when the class loads, so every upload shares this boundary.
	 */
	private static final String BOUNDARY = "paotuiren" + System.currentTimeMillis();

	/*
	 上传文件，在工作线程调用
	 textName:文字字段名 text:它的值 appId、time、type:附带字段 fileName:文件名 file:要上传的文件
	 结果在主线程交给callBack.pullCallback(结果, requestURL)；失败时不回调
	 */
	public static void uploadFile(final String requestURL, String textName, String appId, String time, String type,
			String fileName, String text, File file, final NetUtils.NetCallBack callBack) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(requestURL).openConnection();
			http.setConnectTimeout(60000);
			http.setReadTimeout(60000);
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			// The body's parts are separated by this same boundary, each line prefixed with "--".
			http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = http.getOutputStream();
			writeField(out, "appId", appId);
			writeField(out, "time", time);
			writeField(out, "type", type);
			writeField(out, textName, text);
			// The file part comes last among the parts; its bytes are copied raw after the blank
			// line that ends its headers.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
			// copy closes the file stream but leaves out open for the closing boundary.
			NetUtils.copy(new FileInputStream(file), out);
			// The trailing "--" after the boundary marks the end of the multipart body.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("utf-8"));
			out.close();
			if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
				final String result = NetUtils.read(http.getInputStream());
				// A new main-looper Handler is made for each upload; result and requestURL are
				// captured as finals.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callBack.pullCallback(result, requestURL);
					}
				});
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes one text part: the boundary line, its Content-Disposition header, a blank line, then
	 * the value and CRLF. A null value is written as the text null, by string concatenation.
	 */
	private static void writeField(OutputStream out, String name, String value) throws IOException {
		out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value
				+ "\r\n").getBytes("utf-8"));
	}
}
