package com.dalnoria.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import com.dalnoria.deviceinfo.UiHelper;

/**
 * Static HTTP helpers plus per-instance properties; the static methods never read the instance
 * fields.
 */
public class HttpUtil {
	private boolean enabled = true;
	/**
	 * Builds a new client on every call, with timeouts of 1 s to get a pooled connection, 2 s to
	 * connect and 4 s waiting for data. Each client has its own thread-safe connection manager,
	 * which postForm shuts down once its request is done.
	 */
	private  static HttpClient createClient() {
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		// With expect-continue on, the client sends the headers first and waits for a 100 Continue
		// reply before sending the body.
		HttpProtocolParams.setUseExpectContinue(params, true);
		HttpProtocolParams.setUserAgent(params, "Zhuamob 0.0.1");
		ConnManagerParams.setTimeout(params, 1000);
		HttpConnectionParams.setConnectionTimeout(params, 2000);
		HttpConnectionParams.setSoTimeout(params, 4000);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		HttpClient client = new DefaultHttpClient(cm, params);
		return client;
	}
	
	/**
	 * Returns the response body only on status 200. Any other status, or any exception, returns
	 * null. Keys and values go through String.valueOf, so a null becomes the text "null". An empty
	 * map posts an empty form.
	 */
	public static String postForm(Map formParams, String url) throws UnsupportedEncodingException {
		String rs = null;
		HttpResponse rp = null;
		HttpEntity entity = null;
		HttpClient client =createClient();
		// Lets a redirect chain revisit a URL it has already visited without the client throwing.
		client.getParams().setParameter("http.protocol.allow-circular-redirects", true);
		HttpPost httppost = new HttpPost(url);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		Iterator it = formParams.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			params.add(new BasicNameValuePair(String.valueOf(entry.getKey()),
					String.valueOf(entry.getValue())));
		}
		try {
			UrlEncodedFormEntity entity2 = new UrlEncodedFormEntity(params,
					HTTP.UTF_8);
			httppost.setEntity(entity2);

			rp = client.execute(httppost);
			int statusCode = rp.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				entity = rp.getEntity();
				rs = EntityUtils.toString(entity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The entity is consumed before shutdown, and shutdown closes every connection of this
			// call's private manager.
			try {
				if (entity != null) {
					entity.consumeContent();
				}
				// Close connection

				client.getConnectionManager().shutdown();
			} catch (IOException ignore) {
				ignore.printStackTrace();
			}
		}
		return rs;
	}

	
	/**
	 * True only when the status equals check. Pairs are appended unencoded, each followed by "&":
	 * {a=1} gives "url?a=1&", and an empty map gives "url?". This uses a plain default client, so
	 * createClient's timeouts do not apply.
	 */
	public static boolean checkStatus(Map formParams, String url,int check) {
		boolean rs = false;
		StringBuilder urlString = new StringBuilder();
		urlString.append(url + "?");
		for (String key : (Set<String>) formParams.keySet()) {
			urlString.append(key + "=" + formParams.get(key) + "&");
		}
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(urlString.toString());

		try {
			HttpResponse response = client.execute(request);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// The mismatch is thrown only to reach the catch below, so it is logged and the result
			// stays false.
			if (statusCode != check) {
				throw new IOException("Code: " + statusCode + ", Reason: "
						+ statusLine.getReasonPhrase());
			} else {
				rs = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return rs;
	}
	
	
	/**
	 * Returns 0 when the request throws ClientProtocolException or IOException. Runtime exceptions
	 * propagate to the caller.
	 */
	public static int fetchStatusCode(String url) 
	 {
         int statusCode = 0;
         HttpGet getLoads = new HttpGet(url);
         HttpClient client =createClient();
         try {
                 HttpResponse response = client.execute(getLoads);
                 StatusLine statusLine = response.getStatusLine();
                 statusCode = statusLine.getStatusCode();
         } catch (ClientProtocolException e) {
                 e.printStackTrace();
         } catch (IOException e) {
                 e.printStackTrace();
         } finally {
                 client.getConnectionManager().shutdown();
         }
         return statusCode;
         
     }
	
	/**
	 * Encodes with the platform default charset, not UTF-8. The first pair gets no leading "&":
	 * {a=1, b="x y"} gives "a=1&b=x+y". Pair order follows the map's iteration order. A key or
	 * value that is not a String throws ClassCastException.
	 */
	public static String buildQuery(final Map params) {

        final String encoding = Charset.defaultCharset().name();

        final StringBuffer buf = new StringBuffer();

        Map.Entry entry;
        boolean firstEntry = true;
        for (Iterator iter = params.entrySet().iterator(); iter.hasNext();) {
            entry = (Map.Entry) iter.next();

            if (firstEntry) {
                firstEntry = false;
            } else {
                buf.append("&");
            }

            try {
                buf.append(URLEncoder.encode((String)entry.getKey(), encoding));
                buf.append("=");
                buf.append(URLEncoder.encode((String)entry.getValue(), encoding));
            } catch (UnsupportedEncodingException e) {
                // this should not happen, we take the default encoding
            }
        }

        return buf.toString();
    }
	/**
	 * Timeouts match createClient (1 s, 2 s, 4 s). On 200 the body is decoded with the platform
	 * default charset. Any other status closes the content stream and throws IOException carrying
	 * the reason phrase.
	 */
	public static String fetchText(String url) throws IOException {
		HttpGet getRequest = new HttpGet(url);

		HttpParams httpParameters = new BasicHttpParams();
		// Timeout in milliseconds for obtaining a connection from the manager.
		ConnManagerParams.setTimeout(httpParameters, 1000);

		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutConnection = 2000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 4000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient client = new DefaultHttpClient(httpParameters);

		try {
			HttpResponse rp = client.execute(getRequest);
			StatusLine status = rp.getStatusLine();
			if (status.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = rp.getEntity();

				ByteArrayOutputStream content = new ByteArrayOutputStream();
				entity.writeTo(content);
				content.close();
				String response = content.toString();
				return response;
			} else {
				// Close the connection.
				if (rp.getEntity() != null) {
					rp.getEntity().getContent().close();
				}
				throw new IOException(status.getReasonPhrase());
			}
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	
	
	
	/*
	 * Extra fields
	 */
	
	private String id;
	private int advType;
	private UiHelper content;
	private int time;
	private String appId;
	private String posId;
	private int adType;
	private int width;
	private int height;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getAdvType() {
		return advType;
	}
	public void setAdvType(int advType) {
		this.advType = advType;
	}
	public UiHelper getContent() {
		return content;
	}
	public void setContent(UiHelper content) {
		this.content = content;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getPosId() {
		return posId;
	}
	public void setPosId(String posId) {
		this.posId = posId;
	}
	public int getAdType() {
		return adType;
	}
	public void setAdType(int adType) {
		this.adType = adType;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	/**
	 * enabled is never reassigned in this class, so this returns true.
	 */
	public boolean isEnabled() {
		return enabled;
	}
	
}
