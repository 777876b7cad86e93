/*
 * Blocking HTTP client wrapper: each call sends one request, turns the outcome into a status code,
 * a body stream and any caught exception, and hands all three to a ResponseHandler whose return
 * value becomes the call's result. The body stream is closed after the handler returns, so a
 * handler must read it inside handle. A status of 0 with a null stream means no response arrived.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequester
{

	 private DefaultHttpClient client;

	    public HttpRequester(int connections) 
	    {
	        // Default socket read timeout of 28000 ms; the connect timeout is always 10000 ms.
	        client = createClient(connections, 28000);
	    }

	    public HttpRequester(int connections, int socketTimeout) 
	    {
	        client = createClient(connections, socketTimeout);
	    }

	    public final Object post(String url, List headers, HttpEntity entity, ResponseHandler responseHandler) {
	        Object result;
	        
	        String encodedUrl = encodeUrl(url);
	        HttpPost request = new HttpPost(encodedUrl);
	        if (entity != null) {
	            request.setEntity(entity);
	        }
	        // The handler receives the original url, while the request itself uses the encoded
	        // one.
	        result = execute(url, request, headers, responseHandler);
	        
	        return result;
	    }
	    
	    /**
	     * Only spaces are encoded, for example "a b" becomes "a%20b"; null gives an empty string.
	     */
	    public static String encodeUrl(String str)
	    {
	    	if (str == null) {
	    		return "";
	    	} else {
	    		return str.replace(" ", "%20");
	    	}
	    }
	    
	    public Object execute(String url, HttpUriRequest request, List headers, ResponseHandler responseHandler) 
	    {
	    	// 若头列表不为空
	    	if (headers != null) {
	    		for (Header header : (List<Header>) headers) {
	    			request.addHeader(header);
	    		}
	    	}
	    	
	    	HttpResponse httpResponse = null;
	    	Exception e = null;
	    	
	    	try {
	    		// Protocol, I/O and illegal-state errors are caught and passed on in e instead of
	    		// being thrown, so execute itself returns normally.
	    		httpResponse = client.execute(request);
	    	} catch (ClientProtocolException exception) {
	    		e = exception;
	    	} catch (IOException exception) {
	    		e = exception;
	    	} catch (IllegalStateException exception) {
	    		e = exception;
			}
	    	
	    	int statusCode = 0;
	    	InputStream inputStream = null;
	    	
	    	if (httpResponse != null) {
	    		StatusLine status = httpResponse.getStatusLine();
	    		statusCode = status.getStatusCode();
	    		
	    		HttpEntity entity = httpResponse.getEntity();
	    		if (entity != null) {
	    			try {
	    				// A failure opening the body is reported through e alongside the real
	    				// status code.
	    				inputStream = entity.getContent();
	    			} catch (IOException exception) {
	    				e = exception;
					} catch (IllegalStateException exception) {
						e = exception;
					}
	    		}
	    	} 
	    	
	    	Object result = null;
	    	
	    	if (responseHandler != null) {
	    		// Without a handler the response is discarded and null is returned.
	    		result = responseHandler.handle(url, statusCode, inputStream, e);
	    	}
	    	
	    	if (inputStream != null) {
	    		try { inputStream.close(); } catch (IOException exception) {}
	    	}
	    	
	    	return result;
	    }
	    
	    private static DefaultHttpClient createClient(int connections, int socketTimeout) 
	    {
	    	// 创建将接收连接的最大数目的参数
	        HttpParams params = new BasicHttpParams();
	        // This parameter set goes only to the connection manager, capping the total number of
	        // pooled connections at the given count.
	        params.setParameter("http.conn-manager.max-total", connections);
	        // 该注册表控制哪个协议将生成一个连接
	        SchemeRegistry registry = new SchemeRegistry();
	        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	        // 创建连接管理器
	        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
	        // 设置连接和套接字超时参数
	        params = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(params, 10000);
	        HttpConnectionParams.setSoTimeout(params, socketTimeout);
	        // 创建默认HTTP客户端
	        DefaultHttpClient client = new DefaultHttpClient(manager, params);
	        
	        return client;
	    }

}
