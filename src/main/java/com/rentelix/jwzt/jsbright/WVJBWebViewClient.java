/*
 * Connects JavaScript in a WebView to Java handlers. After each page from the app's own hosts
 * finishes loading, a script is injected that stores page callbacks by id and posts JSON messages
 * through the Java object added in the constructor. Each message moves from the JavaScript thread
 * to the main thread and is rechecked against the current page host. It is then routed to a named
 * handler or the default one. The handler's answer is evaluated back into the page, where the
 * matching callback fires once and is removed.
 */
package com.rentelix.jwzt.jsbright;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rentelix.jwzt.app.Configs;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页和应用之间的桥。
 * 应用自己服务器上的页面加载完后注入 window.WebViewJavascriptBridge，网页用
 * WebViewJavascriptBridge.callHandler(名字, 数据, 回调) 调用应用里用 registerHandler 注册的处理器，
 * 用 send(数据, 回调) 调用构造时给的默认处理器；处理器在主线程执行，通过 WVJBResponseCallback 把结果交回网页的回调。
 * 网页发来的消息经 JavaScript 接口 "WVJBInterface" 的 send(String) 进入，格式为
 * {"handlerName":名字,"data":数据,"callbackId":回调编号}；当前页面不在应用自己的服务器上时不处理。
 */
public class WVJBWebViewClient extends WebViewClient {

	private static final String TAG = "WVJBWebViewClient";

	/** 处理器把结果交回网页 */
	public interface WVJBResponseCallback {
		void callback(Object data);
	}

	/** 网页调用的处理器 */
	public interface WVJBHandler {
		void request(Object data, WVJBResponseCallback callback);
	}

	/** 页面加载完后注入的桥 */
	private static final String BRIDGE_JS = "(function() {"
			+ "if (window.WebViewJavascriptBridge) { return; }"
			+ "var callbacks = {}; var uniqueId = 1;"
			+ "function doSend(message, responseCallback) {"
			+ "  if (responseCallback) { var id = 'cb_' + (uniqueId++); callbacks[id] = responseCallback; message.callbackId = id; }"
			+ "  WVJBInterface.send(JSON.stringify(message)); }"
			+ "window.WebViewJavascriptBridge = {"
			+ "  send: function(data, responseCallback) { doSend({data: data}, responseCallback); },"
			+ "  callHandler: function(handlerName, data, responseCallback) { doSend({handlerName: handlerName, data: data}, responseCallback); },"
			+ "  _handleMessageFromJava: function(json) { var message = JSON.parse(json);"
			+ "    var cb = callbacks[message.responseId]; if (cb) { delete callbacks[message.responseId]; cb(message.responseData); } }"
			+ "};"
			+ "var readyEvent = document.createEvent('Events'); readyEvent.initEvent('WebViewJavascriptBridgeReady');"
			+ "document.dispatchEvent(readyEvent);"
			+ "})();";

	/**
	 * Kept so that dispatch can check the current page URL and respond can evaluate replies into
	 * the page.
	 */
	protected WebView webView;
	private WVJBHandler messageHandler;
	/**
	 * Filled by registerHandler and read by dispatch on the main thread; a message without
	 * handlerName skips this map.
	 */
	private Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
	private boolean logging = false;
	/**
	 * Bound to the main looper, so dispatch, the handlers and the WebView calls run on the UI
	 * thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
		this.webView = webView;
		this.messageHandler = messageHandler;
		// The interface object is visible to every page loaded in this WebView, so the host check
		// is done in onPageFinished and again in dispatch.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new WVJBInterface(), "WVJBInterface");
	}

	public void enableLogging() {
		logging = true;
	}

	/**
	 * 按名字注册处理器，同名的后注册的生效
	 */
	public void registerHandler(String handlerName, WVJBHandler handler) {
		if (handlerName != null && handler != null) {
			messageHandlers.put(handlerName, handler);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Injection repeats on every finished load; the script returns early when the bridge
		// object already exists.
		if (isOwnPage(url)) {
			view.evaluateJavascript(BRIDGE_JS, null);
		}
	}

	/** 应用自己的服务器：内容页所在的 Base_Url 和积分页所在的 Base_jifenjiemian */
	private static boolean isOwnPage(String url) {
		// Compares exact host names, so a subdomain or a null URL does not count; a page on
		// another host gets neither the bridge script nor message handling.
		String host = url == null ? null : Uri.parse(url).getHost();
		return host != null && (host.equals(Uri.parse(Configs.Base_Url).getHost())
				|| host.equals(Uri.parse(Configs.Base_jifenjiemian).getHost()));
	}

	/**
	 * 网页调用的入口，在 JavaScript 的线程里，交给主线程处理
	 */
	class WVJBInterface {
		@JavascriptInterface
		public void send(final String message) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatch(message);
				}
			});
		}
	}

	private void dispatch(String message) {
		log("收到", message);
		// Rechecked at delivery time because the page may have navigated since it sent the
		// message; getUrl needs the UI thread, which the post provides.
		if (!isOwnPage(webView.getUrl())) {
			return;
		}
		JSONObject msg;
		try {
			msg = JSON.parseObject(message);
		} catch (Exception e) {
			log("消息格式错误", message);
			return;
		}
		if (msg == null) {
			return;
		}
		// Without a callbackId the page asked for no reply, so the callback built below returns
		// without sending anything.
		final String callbackId = msg.getString("callbackId");
		WVJBResponseCallback responseCallback = new WVJBResponseCallback() {
			@Override
			public void callback(Object data) {
				if (callbackId == null) {
					return;
				}
				JSONObject response = new JSONObject();
				response.put("responseId", callbackId);
				response.put("responseData", data);
				respond(response.toJSONString());
			}
		};
		String handlerName = msg.getString("handlerName");
		// A message without handlerName came from send(), so it goes to the constructor's default
		// handler; an unknown name is logged and dropped.
		WVJBHandler handler = handlerName == null ? messageHandler : messageHandlers.get(handlerName);
		if (handler == null) {
			log("没有处理器", handlerName);
			return;
		}
		handler.request(msg.get("data"), responseCallback);
	}

	private void respond(String json) {
		log("回复", json);
		// The JSON text is encoded again as a JSON string literal, so quotes and newlines in it
		// cannot break the evaluated call; the page parses it back with JSON.parse.
		webView.evaluateJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + JSON.toJSONString(json) + ");",
				null);
	}

	private void log(String action, String text) {
		if (logging) {
			Log.d(TAG, action + ": " + text);
		}
	}
}
