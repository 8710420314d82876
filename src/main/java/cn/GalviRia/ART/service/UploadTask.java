/*
 * Runnable that writes a multipart POST by hand in a fixed order: the token field first, then any
 * extra fields, then the file part, then the closing boundary. After sending, it checks the HTTP
 * status, parses the body as JSON and reports through the callback on the main looper. On failure
 * the code is the HTTP status when it is not 2xx, the ok value when it is not 1, -1 for I/O errors
 * and -2 for a body that is not JSON.
 */
package cn.GalviRia.ART.service;

import android.os.Handler;
import android.os.Looper;

import cn.GalviRia.ART.utils.ByteUtil;
import cn.GalviRia.ART.utils.Utility;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传一张图片：multipart/form-data POST，含token与其它表单字段；
 * 服务器返回 {"ok":1,...} 为成功，回调在主线程执行
 */
public class UploadTask implements Runnable {
	/**
	 * Delimits every part, so this byte sequence must not appear inside field values or file
	 * contents.
	 */
	private static final String BOUNDARY = "----GalviriaUpload7d4a6d158c9";
	private static final String CRLF = "\r\n";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private final String filePath, url, token, fileField;
	private final Map<String, String> formFields;
	private final Utility.UCallback callback;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whatever thread runs the task.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UploadTask(String filePath, String url, String token,
			String fileField, Map<String, String> formFields,
			Utility.UCallback callback) {
		this.filePath = filePath;
		this.url = url;
		this.token = token;
		this.fileField = fileField;
		this.formFields = formFields;
		this.callback = callback;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			File file = new File(filePath);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
			// Opening the output stream starts the request, so timeouts, method and headers must
			// all be set before this line.
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			writeField(out, "token", token);
			if (formFields != null) {
				for (Map.Entry<String, String> e : formFields.entrySet()) {
					writeField(out, e.getKey(), e.getValue());
				}
			}
			// The content type is guessed from the file extension: a.jpg gives image/jpeg, and an
			// unknown extension falls back to application/octet-stream.
			String type = URLConnection.guessContentTypeFromName(file.getName());
			out.write(("--" + BOUNDARY + CRLF
					+ "Content-Disposition: form-data; name=\"" + fileField
					+ "\"; filename=\"" + file.getName() + "\"" + CRLF
					+ "Content-Type: "
					+ (type == null ? "application/octet-stream" : type) + CRLF
					+ CRLF).getBytes(UTF8));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				// Streams the file in 8 KB chunks, so a large image is never held whole in memory.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// The leading CRLF ends the file content, and the boundary followed by -- marks the
			// end of the whole body.
			out.write((CRLF + "--" + BOUNDARY + "--" + CRLF).getBytes(UTF8));
			out.close();

			int status = conn.getResponseCode();
			// Integer division groups the status codes: 200 to 299 give 2. A 404, for example,
			// gives 4 and is reported with its status and message.
			if (status / 100 != 2) {
				fail(status, conn.getResponseMessage());
				return;
			}
			String body = new String(ByteUtil.input2byte(conn.getInputStream()),
					UTF8);
			JSONObject json = new JSONObject(body);
			// A reply without ok reads as -1, the same code an I/O failure reports.
			int ok = json.optInt("ok", -1);
			if (ok == 1) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess();
					}
				});
			} else {
				fail(ok, body);
			}
		} catch (IOException e) {
			fail(-1, String.valueOf(e.getMessage()));
		} catch (JSONException e) {
			fail(-2, "返回数据格式错误");
		} finally {
			if (conn != null) {
				// Runs on every path, including the early return after a bad status.
				conn.disconnect();
			}
		}
	}

	private void writeField(DataOutputStream out, String name, String value)
			throws IOException {
		// Each part is written as a boundary line, a disposition header, a blank line, the value,
		// then CRLF; a null value is sent as an empty string.
		out.write(("--" + BOUNDARY + CRLF
				+ "Content-Disposition: form-data; name=\"" + name + "\"" + CRLF
				+ CRLF + (value == null ? "" : value) + CRLF).getBytes(UTF8));
	}

	private void fail(final int code, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onfail(code, msg);
			}
		});
	}
}
