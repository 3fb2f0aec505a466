/*
 * Blocking HTTP helpers on the Apache client: a raw text/xml POST, a GET with a query suffix, a
 * form-encoded POST and a multipart upload. Every URL first passes through ServerUrl.map, each
 * call builds its own client, and the static methods shut its connection manager down in finally.
 * Callers must run these off the UI thread, since they wait for the response. The two raw POST
 * methods return null on any failure, httpGet returns the body whatever the status, and httpPost
 * and postfile return a return-code text for non-200 statuses.
 */
package com.oblania.daoxila.utils;

import com.oblania.daoxila.bean.Parameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 同步请求
 * 
 * 
 */
@SuppressWarnings("all")
public class SyncHttp {
	public static String postData(String http, String body) {
		System.out.println("地址数据为===   "+http + body);
		// body.getBytes() uses the platform default charset, while the reply is decoded as UTF-8.
		ByteArrayEntity entity = new ByteArrayEntity(body.getBytes());

		HttpPost httpPost = new HttpPost(ServerUrl.map(http));
		httpPost.setEntity(entity);
		httpPost.addHeader("Content-Type", "text/xml");

		HttpClient httpClient = new DefaultHttpClient();
		String strResult = "";
		try {
			HttpResponse response = httpClient.execute(httpPost);
			response.getStatusLine().getStatusCode();
			InputStream is = response.getEntity().getContent();
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// Each read takes at most 1024 bytes and only the count actually read is written, so a
			// short final read of, say, 952 bytes adds just those.
			byte[] bytedata = new byte[1024];
			int count = -1;
			while ((count = is.read(bytedata, 0, bytedata.length)) != -1) {
				outStream.write(bytedata, 0, count);
			}
			strResult = new String(outStream.toByteArray(), "utf-8");
		} catch (Exception e) {
			System.out.println("数据异常=="+e.toString());
			e.printStackTrace();
			// Any failure, including a network error or a null entity, gives null rather than the
			// initial empty string.
			strResult = null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return strResult;
	}

	/**
	 * Behaves like postData, without the request and error logging.
	 */
	public static String post(String http, String body) {

		ByteArrayEntity entity = new ByteArrayEntity(body.getBytes());

		HttpPost httpPost = new HttpPost(ServerUrl.map(http));
		httpPost.setEntity(entity);
		httpPost.addHeader("Content-Type", "text/xml");

		HttpClient httpClient = new DefaultHttpClient();
		String strResult = "";
		try {
			HttpResponse response = httpClient.execute(httpPost);
			response.getStatusLine().getStatusCode();
			InputStream is = response.getEntity().getContent();
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] bytedata = new byte[1024];
			int count = -1;
			while ((count = is.read(bytedata, 0, bytedata.length)) != -1) {
				outStream.write(bytedata, 0, count);
			}
			strResult = new String(outStream.toByteArray(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			strResult = null;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		return strResult;
	}

	/**
	 * 发送httpGet请求,返回服务器响应字符串
	 * 
	 * @param url
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static String httpGet(String url, String params) throws Exception {
		String fullUrl = "";
		// A null or empty params leaves the URL as is; otherwise params is appended verbatim and
		// must already hold any ? and & separators, e.g. "/list" with "?page=2" gives
		// "/list?page=2".
		if (null != params && !params.equals("")) {
			fullUrl = url + params;
		} else {
			fullUrl = url;
		}
		System.out.println("URL地址为:  " + fullUrl);
		// HttpParams是HttpClient 的一个接口
		int timeoutConnection = 30000;
		// Both timeouts are in milliseconds: 30 s to connect and 30 s of socket inactivity.
		int timeoutSocket = 30000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		// BasicHttpParams是一个简单的接口HttpParams的实现
		@SuppressWarnings("deprecation")
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpGet httpGet = new HttpGet(ServerUrl.map(fullUrl));
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int code = httpResponse.getStatusLine().getStatusCode();
			System.out.println("返回的状态码为:" + code);
			// EntityUtils.toString uses the charset the response declares and falls back to
			// ISO-8859-1 when none is given, unlike the explicit UTF-8 used elsewhere here.
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			System.out.println("返回的状态码为:！！" + e.toString());
			// The cause is wrapped in a new Exception, so callers reach the original only through
			// getCause.
			throw new Exception(e);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 发送httpPost请求
	 * 
	 * @param url
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	public static String httpPost(String url, List<Parameter> params) throws Exception {
		// HttpParams是HttpClient 的一个接口
		int timeoutConnection = 60000;
		// Form posts allow 60 s each to connect and between packets.
		int timeoutSocket = 60000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		// BasicHttpParams是一个简单的接口HttpParams的实现
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(ServerUrl.map(url));
		if (params.size() >= 0) {
			// Parameters are URL-encoded as UTF-8 form pairs, e.g. name a with value "b c" becomes
			// a=b+c.
			httpPost.setEntity(new UrlEncodedFormEntity(buildNameValuePair(params), HTTP.UTF_8));
		}
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			System.out.println("POST状态码为" + statusCode);
			String sResponse;
			// Only 200 returns the body; any other status, e.g. 500, returns the return-code text
			// with that number instead of throwing.
			if (statusCode == HttpStatus.SC_OK) {
				sResponse = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
			} else {
				sResponse = "返回码：" + statusCode;
			}
			return sResponse;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 以 multipart 方式提交参数及上传文件，返回服务器响应字符串
	 * 
	 * @param
	 */
	public String postfile(String http, String filename, List<Parameter> params) throws Exception {
		String sResponse = null;
		// 1200000 ms is 20 minutes, used for both the connect and the socket timeout.
		int timeoutConnection = 1200000;
		int timeoutSocket = 1200000;
		HttpPost httpPost = new HttpPost(ServerUrl.map(http));
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		@SuppressWarnings("deprecation")
		HttpClient client = new DefaultHttpClient(httpParameters);
		MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
		for (int i = 0; i < params.size(); i++) {
			// Each value is turned into text with + "", so a null value is sent as the string
			// "null".
			mpEntity.addPart(params.get(i).getName(), new StringBody(params.get(i).getValue() + "",
					Charset.forName("UTF-8")));
		}
		// 上传的文件

		if (filename != null && !"".equals(filename)) {
			// The file goes in the part named upload; with no filename, only the text parts are
			// sent.
			File imageFile = new File(filename);
			ContentBody cbFile = new FileBody(imageFile);
			mpEntity.addPart("upload", cbFile);
		}
		httpPost.setEntity(mpEntity);
		// Exceptions from execute propagate to the caller.
		HttpResponse httpResponse = client.execute(httpPost);
		int statusCode = httpResponse.getStatusLine().getStatusCode();

		if (statusCode == HttpStatus.SC_OK) {
			sResponse = EntityUtils.toString(httpResponse.getEntity());

		} else {
			sResponse = "返回码：" + statusCode;
		}

		return sResponse;
	}

	/**
	 * NameValuePair转Basic
	 * 
	 * @param params
	 * @return
	 */
	private static List<BasicNameValuePair> buildNameValuePair(List<Parameter> params) {
		// List order and repeats are kept, so two parameters with one name become two pairs.
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		for (Parameter param : params) {
			BasicNameValuePair nameValuePair = new BasicNameValuePair(param.getName(), param.getValue());
			System.out.println("POST--pair" + nameValuePair);
			nameValuePairs.add(nameValuePair);
		}
		return nameValuePairs;
	}
}
