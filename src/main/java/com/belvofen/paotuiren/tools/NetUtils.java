/*
 * Runs the app's HTTP calls. Each public method turns its arguments into a URL and an optional
 * urlencoded form, then hands both to request, which queues the call on one worker thread. The
 * worker connects, sends the form as a POST body when there is one, and reads a 200 answer as
 * UTF-8. It then posts the answer to the main thread, where kind picks callBack, pullCallback or
 * jsonCallBack. NetUtils is a lazily built singleton, and UploadUtil shares read and copy.
 */
package com.belvofen.paotuiren.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtils {

	/**
	 * Values of kind for request: STRING answers through callBack, PULL through pullCallback
	 * together with the URL, and JSON parses the body first and answers through jsonCallBack.
	 */
	private static final int STRING = 0, PULL = 1, JSON = 2;
	private static NetUtils netUtils;
	private Context ctx;
	// A single worker runs the requests one after another, in the order they were made.
	private ExecutorService worker = Executors.newSingleThreadExecutor();
	/**
	 * Bound to the main looper, so every callback runs on the UI thread whichever thread made the
	 * request.
	 */
	private Handler hand = new Handler(Looper.getMainLooper());

	private NetUtils(Context ctx) {
		super();
		this.ctx = ctx;
	}

	/**
	 * Returns the one shared instance, built with the context of the first call; later contexts
	 * are ignored.
	 */
	public static NetUtils getInstence(Context ctx) {
		if (netUtils == null) {
			netUtils = new NetUtils(ctx);
		}
		return netUtils;
	}

	/* GET请求，结果交给callBack */
	public void getString(NetCallBack callBack, String url) {
		request(url, null, callBack, STRING);
	}

	/* GET请求，结果和请求地址交给pullCallback */
	public void getPullString(NetCallBack callBack, String url) {
		request(url, null, callBack, PULL);
	}

	/* 带参数的GET请求，参数按enc编码，结果交给callBack */
	public void sendGETRequest(String path, Map<String, String> params, String enc, NetCallBack callBack)
			throws IOException {
		// For params {page: "1", q: "a b"} with utf-8 the URL becomes path?page=1&q=a+b. An empty
		// map leaves a trailing "?".
		request(path + "?" + form(params, enc), null, callBack, STRING);
	}

	/* 带参数的POST请求，参数按enc编码放在请求体中，结果交给callBack */
	public void sendPOSTRequest(String path, Map<String, String> params, String enc, NetCallBack callBack)
			throws IOException {
		request(path, form(params, enc), callBack, STRING);
	}

	private static String form(Map<String, String> params, String enc) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// The "&" is written only before the second and later pairs. Keys go in as given, and
			// only values pass through URLEncoder.
			form.append(form.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
					.append(URLEncoder.encode(entry.getValue(), enc));
		}
		return form.toString();
	}

	/* 修改头像 */
	public void sendChangeHead(NetCallBack callBack, String headPic, String url) {
		post(url, callBack, "headPic", headPic);
	}

	/* 修改支付宝账号 */
	public void getPostString(String url, NetCallBack callBack, String bcard) {
		post(url, callBack, "bcard", bcard);
	}

	/* 修改昵称 */
	public void getPostString(NetCallBack callBack, String name, String url) {
		post(url, callBack, "name", name);
	}

	/* 修改身份证号 */
	public void getPostString(String url, String icard, NetCallBack callBack) {
		post(url, callBack, "icard", icard);
	}

	/* 注册时提交验证码 */
	public void getPostString(String url, NetCallBack callBack, String phone, String vcode) {
		post(url, callBack, "phone", phone, "vcode", vcode);
	}

	/* 报价 */
	public void getPostString(String url, NetCallBack callBack, int runnerId, String message, String orderId,
			double minMoney) {
		// Numbers become text by concatenation, so runnerId 1 and minMoney 12.5 are sent as "1"
		// and "12.5". The four fields keep this order in the body.
		post(url, callBack, "runnerId", runnerId + "", "message", message, "orderId", orderId, "minMoney",
				minMoney + "");
	}

	/* 重设密码 */
	public void getTwoPostString(String url, NetCallBack callBack, String phone, String password) {
		post(url, callBack, "phone", phone, "password", password);
	}

	/* POST表单，字段名与值依次排列，结果解析后交给jsonCallBack */
	private void post(String url, NetCallBack callBack, String... fields) {
		// A LinkedHashMap keeps the fields in argument order. A repeated name keeps its first
		// position but takes the last value.
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Fields must come as name, value pairs, since each even index i reads fields[i + 1] as
		// its value.
		for (int i = 0; i < fields.length; i += 2) {
			params.put(fields[i], fields[i + 1]);
		}
		try {
			// Always encoded as UTF-8, the charset named in the POST Content-Type header.
			request(url, form(params, "utf-8"), callBack, JSON);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void request(final String url, final String form, final NetCallBack callBack, final int kind) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
					// Both limits are 60000 ms, so a dead server fails after about a minute with
					// an IOException, which the catch below swallows.
					http.setConnectTimeout(60000);
					http.setReadTimeout(60000);
					// Only a form switches to POST; without one, HttpURLConnection stays a GET.
					if (form != null) {
						http.setRequestMethod("POST");
						http.setDoOutput(true);
						http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
						OutputStream out = http.getOutputStream();
						out.write(form.getBytes("utf-8"));
						out.close();
					}
					// A failed request, like a non-200 answer, calls nothing back.
					if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// Read on the worker, so the main thread never waits on the network.
						final String result = read(http.getInputStream());
						// Parsing also happens on the worker. A body that is not valid JSON throws
						// JSONException into the catch below, and nothing is called back.
						final JSONObject json = kind == JSON ? new JSONObject(result) : null;
						// result, json and url are final copies captured for the main-thread
						// runnable. Posts keep the worker's order, so answers arrive in request
						// order.
						hand.post(new Runnable() {
							@Override
							public void run() {
								if (kind == JSON) {
									callBack.jsonCallBack(json);
								} else if (kind == PULL) {
									callBack.pullCallback(result, url);
								} else {
									callBack.callBack(result);
								}
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Collects the whole body and decodes it as UTF-8 whatever charset the server declares. The
	 * stream is closed by copy.
	 */
	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toString("utf-8");
	}

	/* 把输入流全部写入输出流，并关闭输入流 */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		// read returns -1 only at end of stream, and each pass writes just the n bytes it filled.
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		// Only the input is closed here; callers close their own output after writing anything
		// that follows.
		in.close();
	}

	/**
	 * For each successful request exactly one of these methods is called, on the main thread,
	 * chosen by the kind passed to request.
	 */
	public interface NetCallBack {
		/* 普通请求的结果 */
		public void callBack(String result);

		/* 上拉下拉请求的结果，url为请求地址 */
		public void pullCallback(String result, String url);

		/* POST请求解析后的结果 */
		public void jsonCallBack(JSONObject result);
	}
}
