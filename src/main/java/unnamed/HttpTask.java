/*
 * Runs one server call from start to finish. A constructor serializes the session's sys block, the
 * action name and the data into JSON, compresses and encrypts it (for uploads, followed by the
 * file), then calls dispatch. dispatch stores the settings, rejects a second concurrent non-file
 * call for the same action through ApiClient.callRegistry, and queues the task on a requester. run
 * posts to the URL with this object as the ResponseHandler. handle sets state and errorLog from
 * the HTTP outcome, and deliver passes the result, the state and the log to the callback, through
 * a Handler when the task was created on the main thread.
 */
package unnamed;

import android.os.Handler;

import cn.telvirix.ctrl.modulehttp.RpBase;
import cn.telvirix.ctrl.modulehttp.RqSys;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;

public final class HttpTask implements ConfigKeys, ResponseHandler, Runnable
{
	private ApiClient api;
	private int action;
	private HttpEntity body;
	private Class responseType;
	private ThreadedHttpRequester connection;
    private String url;
    private CallEntry callEntry;
	protected int state;
	private boolean isFile;
	private StringBuilder errorLog = new StringBuilder();
	ResultCallback callback;
	private Handler handler;
	
	
	/**
	 * Sets state: 0 when the server returned code 0; 1 when it returned another code; 2 when the
	 * reply would not decode; 3 for any other HTTP status. With code 0, meaning no HTTP status, it
	 * sets 5 for a refused connection, 4 for a timeout and 9 otherwise. Only a 200 can yield a
	 * non-null result.
	 */
	@Override
	public final Object handle(String responseUrl, int code, InputStream stream, Exception error)
	{
		RpBase result = null;
		switch (code)
		{
		case 200:
			String decryptedResult = Codec.gzipDecompress(DisplayUtil.readFully(stream));
			result = (RpBase) Codec.decode(this.responseType, decryptedResult);
			if ((result != null) && (result.result != null))
			{
				if (result.result.code == 0)
				{
					this.state = 0;
				}
				else
				{
					this.state = 1;
					this.errorLog.append("请求" + this.action + "返回值不为0：" + this.url);
					this.errorLog.append("(errorCode=" + result.result.code + ",errorInfo=" + result.result.message + ")");
				}
			}
			else
			{
				this.state = 2;
				this.errorLog.append("请求" + this.action + "解析异常：" + this.url);
			} break;
		case 0:
			if ((error instanceof HttpHostConnectException))
			{
				this.state = 5;
				this.errorLog.append("请求" + this.action + "无网络：" + this.url);
			} else if ((error instanceof SocketTimeoutException))
			{
				this.state = 4;
				this.errorLog.append("请求" + this.action + "超时：" + this.url);
			} else
			{
				this.state = 9;
				this.errorLog.append("请求" + this.action + "未知错误：" + this.url);
			}
			if (error != null)
			{
				this.errorLog.append("; 异常:");
				this.errorLog.append(error);
			}
			break;
		default: 
			this.state = 3;
			this.errorLog.append("请求" + this.action + "返回异常：" + this.url);
			this.errorLog.append("; code=" + code);
			if (error != null)
			{
				this.errorLog.append("; 异常:");
				this.errorLog.append(error);
			}
			
		}
		return result;
	}
	
	
	
	/**
	 * If buildBody fails, the entity stays null, and dispatch then rejects the call with state 6
	 * without sending it.
	 */
	public HttpTask(ApiClient client, String actionName, Object params, int action, Class responseType, ResultCallback callback)
	{
		RqSys sys = buildSys(client.session);
		// encode the sys object
		String body = buildBody(sys, actionName, params);
		
		HttpEntity bodyEntity = null;
		
		if(body != null)
		{
			byte[] bytes = Codec.gzipCompress(body);
			bodyEntity = new ByteArrayEntity(bytes);
		}
		
		// dispatch the objects to the client
		this.dispatch(client, bodyEntity, action, responseType, false, callback);
	}
	
	
	/**
	 * buildFileEntity returns null when the body or the file stream cannot be prepared, which
	 * dispatch also rejects with state 6.
	 */
	public HttpTask(ApiClient client, String actionName, Object params, File file, int action, Class responseType, ResultCallback callback)
	{
		RqSys sys = buildSys(client.session);
		
		String body = buildBody(sys, actionName, params);
		
		HttpEntity entity = buildFileEntity(body, file);
		
		this.dispatch(client, entity, action, responseType, true, callback);
	}
	
	
	private void dispatch(ApiClient client, HttpEntity entity, int action, Class responseClass, boolean file, ResultCallback callback)
	{
        // A Handler is made only when the constructing thread is named main, so callbacks return
        // to that thread. Tasks built elsewhere get their callback on the requester's thread.
        if ("main".equals(Thread.currentThread().getName()))
        {
            this.handler = new Handler();
        }
        
        // Store this information for use in run
        this.api = client;
        this.body = entity;
        this.action = action;
        this.responseType = responseClass;
        this.callback = callback;
        this.isFile = file;
        
        // Get the correct requester and retrieve the URL of the action
        this.connection = (this.isFile ? this.api.uploadRequests : this.api.initRequests);
        this.url = urls.get(this.action);
        
        // File uploads skip the duplicate check, so several may run at once and share one
        // CallEntry. For other actions, a non-null registry entry means a call is still in flight.
        if ((this.body != null) && (this.api.callRegistry.getCall(this.action) == null || this.isFile))
        {
            CallRegistry registry = this.api.callRegistry;
            CallEntry result = registry.calls.get(this.action);

            if (result == null) {
            	result = new CallEntry();
                registry.calls.put(this.action, result);
            }

            this.callEntry = result;
            // The shared entry's failure count restarts at zero on every accepted call.
            this.callEntry.failureCount = 0;
            
            this.connection.execute(this);
        } else {
        	// Reached both when the body is null and when a non-file action is already in flight.
        	// The callback is told at once, on the calling thread, and no request is made.
        	this.state = 6;
            this.errorLog.append("请求" + this.action + "不能重复调用：" + this.url);
            deliver(null);
        }
	}
	
	
	@Override
	public final void run()
	{
        RpBase result = (RpBase)this.connection.post(this.url, null, this.body, this);
        
        // Only the task whose entry is still registered clears the lock, by storing null rather
        // than removing the key; that null is what dispatch's getCall check accepts as free.
        if ((!this.isFile) && (this.callEntry == this.api.callRegistry.getCall(this.action))) {
        	//unLock
            CallRegistry registry = this.api.callRegistry;
            registry.calls.put(this.action, null);
        }

        deliver(result);
	}
	
	/**
	 * The log is passed even on success, in which case it is empty. Nothing is delivered when
	 * there is no callback.
	 */
	private void deliver(RpBase base)
	{
		String errorInfo = this.errorLog.toString();
        if (this.callback != null)
        {
        	if(this.handler != null)
        	{
                Runnable task = new DeliverTask(this, base, errorInfo);
                // If deliver runs on a thread named main, the task runs inline rather than being
                // queued behind other messages.
                if ("main".equals(Thread.currentThread().getName()))
                {
                    task.run();
                } else if (this.handler != null) {
                		this.handler.post(task);
                }
        	} else {
        		this.callback.onResult(base, this.state, errorInfo);
        	}
        }
	}
	
	/**
	 * Time is in whole seconds. ver and verno are fixed strings, while the other fields come from
	 * session.device, session.secret and the current network type.
	 */
	public static RqSys buildSys(Session session)
	{
		RqSys sys = new RqSys();
		sys.time = (System.currentTimeMillis()/1000);
		sys.zone = session.device.zone;
		sys.os = session.device.os;
		sys.osno = session.device.osno;
		sys.model = session.device.model;
		sys.brand = session.device.brand;
		sys.channel = session.secret.channel;
		sys.ver = "Cooperative";
		sys.verno = "01000000";
		sys.network = DisplayUtil.networkType(session.context);
        sys.mid = session.device.mid;
        sys.uid = session.secret.uid;
        sys.token = session.secret.token;
        
		return sys;
	}
	
	/**
	 * Returns null when either object fails to encode; data is left out when dataObj is null.
	 */
	public static String buildBody(RqSys sys, String sysKey, Object dataObj)
	{
		String res = null;
		
		try
		{
			JsonBuilder sb = new JsonBuilder();
            sb.put("sys", DisplayUtil.toJson(sys, null, Codec.fieldFilter));
            sb.put("action", sysKey);
            
            if(dataObj != null) {
                sb.put("data", DisplayUtil.toJson(dataObj, null, Codec.fieldFilter));
            }
            res = sb.toString();
		} catch(JsonEncodeException e) { /*DO NOTHING*/ }
        
        return res;
	}
	
	/**
	 * The entity length is what the stream reports as available, covering the compressed body plus
	 * the file. A length of zero, or a failure to open the file, yields null.
	 */
	private static InputStreamEntity buildFileEntity(String body, File file)
	{
		InputStreamEntity result = null;
        if ((body != null) && (file != null))
        {
            byte[] encryptedData = Codec.gzipCompress(body);
            CachedFileStream stream = null;
            try
            {
                stream = new CachedFileStream(encryptedData, file);
            }
            catch (FileNotFoundException e)
            {
                ; //DO NOTHING
            }

            int length = 0;
            try
            {
                if (stream != null)
                {
                    length = stream.available();
                }
            }
            catch (IOException e)
            {
                ; //DO NOTHING
            }

            if ((stream != null) && (length > 0))
            {
                result = new InputStreamEntity(stream, length);
            }
        }
		
		return result;
	}
	
}
