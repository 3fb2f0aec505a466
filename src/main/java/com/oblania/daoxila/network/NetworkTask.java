/*
 * Runs one HTTP GET, POST, alternate POST or file download on the AsyncTask thread pool, and can
 * read or fill a response cache through CacheUtils. Callers build a task with create, add headers,
 * body fields and file paths through the chainable append methods, then start it with one doGet,
 * doPost, doPost2 or download call. That call records the listener and modes, then executes.
 * doInBackground picks the Network call and cache strategy from those fields and sets the error
 * flag on failure. onPostExecute then reports success or error, followed by done, to the listener
 * on the main thread.
 */
package com.oblania.daoxila.network;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.oblania.daoxila.utils.CacheUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetworkTask extends AsyncTask<String, Integer, String> {

	/**
	 * Request kind, set by the start method that was called; doInBackground switches on it.
	 */
	private static final int MODE_GET = 0;
	private static final int MODE_DOWNLOAD = 1;
	private static final int MODE_POST = 2;
	private static final int MODE_POST2 = 3;

	/**
	 * Cache strategies for GET and both POST modes; download ignores them. The cache key covers
	 * url, headers, body and files, so any difference in these fields gives a separate cache
	 * entry.
	 */
	public static final int NETWORK_FIRST = 0;
	public static final int CACHE_FIRST = 1;
	public static final int NETWORK_ONLY = 2;
	public static final int CACHE_ONLY = 3;

	public int cacheMode = NETWORK_FIRST;

	private int mode;
	private String url;
	private String target;
	private Network network;
	private NetworkTaskListener listener;

	private HashMap<String, String> header;
	private HashMap<String, List<String>> body;
	private HashMap<String, List<String>> files;

	/**
	 * Set in the background when the result string holds a failure message instead of content;
	 * read on the main thread to choose between onTaskError and onTaskSuccess.
	 */
	private boolean error = false;

	/**
	 * Private so that tasks are made through create; each task starts with empty header, body and
	 * file maps.
	 */
	private NetworkTask(String url) {
		this.url = url;
		network = new Network();
		this.header = new HashMap<String, String>();
		this.body = new HashMap<String, List<String>>();
		this.files = new HashMap<String, List<String>>();
	}

	public static NetworkTask create(String url) {
		NetworkTask task = new NetworkTask(url);
		return task;
	}

	/**
	 * A repeated header name replaces the earlier value.
	 */
	public NetworkTask appendHeader(String name, String value) {
		header.put(name, value);
		return this;
	}

	/**
	 * Values under the same key build up in call order: appendBody("id","1") followed by
	 * appendBody("id","2") stores id -> [1, 2].
	 */
	public NetworkTask appendBody(String key, String value) {
		List<String> vs = body.get(key);
		if (vs == null) {
			vs = new ArrayList<String>();
		}
		vs.add(value);
		body.put(key, vs);
		return this;
	}

	/**
	 * Stores file paths per key in the same way as appendBody; the paths go to both POST calls and
	 * into the cache key.
	 */
	public NetworkTask appendFile(String key, String path) {
		List<String> vs = files.get(key);
		if (vs == null) {
			vs = new ArrayList<String>();
		}
		vs.add(path);
		files.put(key, vs);
		return this;
	}

	/**
	 * POST defaults to NETWORK_ONLY, while doGet defaults to NETWORK_FIRST.
	 */
	public void doPost(NetworkTaskListener listener) {
		doPost(listener, NETWORK_ONLY);
	}

	/**
	 * An AsyncTask executes only once, so a second start call on the same task throws
	 * IllegalStateException; create a new task for each request.
	 */
	public void doPost(NetworkTaskListener listener, int cacheMode) {
		this.listener = listener;
		this.cacheMode = cacheMode;
		mode = MODE_POST;
		// The fields are assigned before executing because onPreExecute and doInBackground read
		// them.
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	public void doPost2(NetworkTaskListener listener) {
		doPost2(listener, NETWORK_ONLY);
	}

	public void doPost2(NetworkTaskListener listener, int cacheMode) {
		this.listener = listener;
		this.cacheMode = cacheMode;
		mode = MODE_POST2;
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	public void doGet(NetworkTaskListener listener) {
		doGet(listener, NETWORK_FIRST);
	}

	public void doGet(NetworkTaskListener listener, int cacheMode) {
		this.listener = listener;
		this.cacheMode = cacheMode;
		mode = MODE_GET;
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	/**
	 * Leaves cacheMode unchanged, because the download branch never reads it or the cache.
	 */
	public void download(NetworkTaskListener listener, String target) {
		this.listener = listener;
		mode = MODE_DOWNLOAD;
		this.target = target;
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	/**
	 * Runs on the main thread before the background work starts.
	 */
	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onTaskReady(this);
		}
	}

	/**
	 * Called instead of onPostExecute when the task was cancelled, so the listener still receives
	 * onTaskDone after onTaskCanceled.
	 */
	@Override
	protected void onCancelled() {
		if (listener != null) {
			listener.onTaskCanceled(this);
			listener.onTaskDone(this);
		}
	}

	/**
	 * The varargs params are ignored; every input comes from fields set by the builder and start
	 * methods.
	 */
	@Override
	protected String doInBackground(String... params) {
		String rs = null;
		boolean isNet = false;
		// Computed for every mode, including download.
		String cacheKey = CacheUtils.getInstance().getCacheKey(url, header, body, files);
		switch (mode) {
		case MODE_GET:
			switch (cacheMode) {
			// Example: the network throws and the cache holds text; rs becomes the cached text and
			// isNet stays false, so the listener gets success and the text is not stored again.
			// With an empty cache, the exception message becomes the error result.
			case NETWORK_FIRST: // 先网络，后缓存
				try {
					rs = network.get(url, header, body);
					isNet = true;
				} catch (IOException e) {
					rs = CacheUtils.getInstance().loadCache(cacheKey);
					if (TextUtils.isEmpty(rs)) {
						error = true;
						rs = e.getMessage();
					} else {
						isNet = false;
					}
				}
				break;
			// A non-empty cached string is returned without using the network.
			case CACHE_FIRST: // 先缓存，后网络
				rs = CacheUtils.getInstance().loadCache(cacheKey);
				if (TextUtils.isEmpty(rs)) {
					try {
						rs = network.get(url, header, body);
						isNet = true;
					} catch (IOException e) {
						error = true;
						rs = e.getMessage();
					}
				}
				break;
			case NETWORK_ONLY: // 只从网络
				try {
					rs = network.get(url, header, body);
					isNet = true;
				} catch (IOException e) {
					error = true;
					rs = e.getMessage();
				}
				break;
			case CACHE_ONLY: // 只从缓存
				rs = CacheUtils.getInstance().loadCache(cacheKey);
				if (TextUtils.isEmpty(rs)) {
					error = true;
					rs = "暂无缓存数据";
				}
				break;
			}
			// Only fresh network text is cached, so cache hits and error messages never overwrite
			// a cache entry.
			if (isNet && !error) { // 对于正确的请求才放入缓存
				CacheUtils.getInstance().putCache(cacheKey, rs);
			} else {
				Log.d("bryant", "有错误发生或者不是来自于网络的数据，不给缓存");
			}
			break;
		// The POST branches follow the same pattern as GET, but also pass the file map to
		// Network.post.
		case MODE_POST:
			switch (cacheMode) {
			case NETWORK_FIRST: // 先网络，后缓存
				try {
					rs = network.post(url, header, body, files);
					isNet = true;
				} catch (IOException e) {
					rs = CacheUtils.getInstance().loadCache(cacheKey);
					if (TextUtils.isEmpty(rs)) {
						error = true;
						rs = e.getMessage();
					} else {
						isNet = false;
					}
				}
				break;
			case CACHE_FIRST: // 先缓存，后网络
				rs = CacheUtils.getInstance().loadCache(cacheKey);
				if (TextUtils.isEmpty(rs)) {
					try {
						rs = network.post(url, header, body, files);
						isNet = true;
					} catch (IOException e) {
						error = true;
						rs = e.getMessage();
					}
				}
				break;
			case NETWORK_ONLY: // 只从网络
				try {
					rs = network.post(url, header, body, files);
				} catch (IOException e) {
					error = true;
					rs = e.getMessage();
				}
				break;
			case CACHE_ONLY: // 只从缓存
				rs = CacheUtils.getInstance().loadCache(cacheKey);
				if (TextUtils.isEmpty(rs)) {
					error = true;
					rs = "暂无缓存数据";
				}
				break;
			}
			if (isNet && !error) { // 对于正确的请求才放入缓存
				CacheUtils.getInstance().putCache(cacheKey, rs);
			}
			break;
		// Uses the same strategy switch as MODE_POST, but calls Network.post2.
		case MODE_POST2:
			switch (cacheMode) {
			case NETWORK_FIRST: // 先网络，后缓存
				try {
					rs = network.post2(url, header, body, files);
					isNet = true;
				} catch (IOException e) {
					rs = CacheUtils.getInstance().loadCache(cacheKey);
					if (TextUtils.isEmpty(rs)) {
						error = true;
						rs = e.getMessage();
					} else {
						isNet = false;
					}
				}
				break;
			case CACHE_FIRST: // 先缓存，后网络
				rs = CacheUtils.getInstance().loadCache(cacheKey);
				if (TextUtils.isEmpty(rs)) {
					try {
						rs = network.post2(url, header, body, files);
						isNet = true;
					} catch (IOException e) {
						error = true;
						rs = e.getMessage();
					}
				}
				break;
			case NETWORK_ONLY: // 只从网络
				try {
					rs = network.post2(url, header, body, files);
				} catch (IOException e) {
					error = true;
					rs = e.getMessage();
				}
				break;
			case CACHE_ONLY: // 只从缓存
				rs = CacheUtils.getInstance().loadCache(cacheKey);
				if (TextUtils.isEmpty(rs)) {
					error = true;
					rs = "暂无缓存数据";
				}
				break;
			}
			if (isNet && !error) { // 对于正确的请求才放入缓存
				CacheUtils.getInstance().putCache(cacheKey, rs);
			}
			break;
		// Writes to target through Network.download; the string it returns is reported as the
		// result.
		case MODE_DOWNLOAD:
			try {
				rs = network.download(url, header, body, target);
			} catch (IOException e) {
				error = true;
				rs = e.getMessage();
			}
			break;
		}
		// A cacheMode outside the four constants leaves rs null and error false, so the listener
		// gets onTaskSuccess with null.
		return rs;
	}

	/**
	 * Cancels the Network request first, then the AsyncTask with interruption, so onCancelled runs
	 * in place of onPostExecute.
	 */
	public void cancel() {
		if (network != null) {
			network.cancel();
		}
		cancel(true);
	}

	/**
	 * Runs on the main thread; onTaskDone follows either onTaskError or onTaskSuccess.
	 */
	@Override
	protected void onPostExecute(String result) {
		if (listener != null) {
			if (error) {
				listener.onTaskError(this, result);
			} else {
				listener.onTaskSuccess(this, result);
			}
			listener.onTaskDone(this);
		}
	}

	class Callback {
		String content;
		String error;
	}
}
