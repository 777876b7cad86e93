/*
 * Worker loop that takes download tasks from the dispatcher's queue until take returns null, runs
 * each one over HTTP and reports the outcome.
 */
package unnamed;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.ByteArrayEntity;

// 自建线程类
final class RequestWorker implements Runnable
{
	// 主发起器引用
	private RequestDispatcher owner = null;
	
	// 构造器
	private RequestWorker(RequestDispatcher dispatcher) 
	{
		owner = dispatcher;
    }

	RequestWorker(RequestDispatcher dispatcher, byte unused) 
	{
		this(dispatcher);
	}

	// 线程方法
	public final void run() 
	{
        // The count covers the whole loop: it goes up before the first take and down after the
        // queue yields null.
        owner.activeCount++;
        while (true) { // 线程运行循环体
        	// 取出下一个任务，队列为空时结束
            DownloadTask task = owner.queue.take();
            if (task == null) break;
            Boolean downloadSuccess = true; 
            // A task carrying a request body is sent as a POST with that body; a task without one
            // is fetched with a GET.
            if (task.data != null) {
            	// HttpEntity类型的下载，使用“post”请求方式
            	ByteArrayEntity requestBody = new ByteArrayEntity(task.data);
            	downloadSuccess = (Boolean) owner.requester.post(task.url, null, requestBody, new DownloadHandler(owner, task));
            } else {
            	// 一般输入流型的下载，使用“get”请求方式
            	downloadSuccess = (Boolean) owner.requester.execute(task.url, 
            			new HttpGet(HttpRequester.encodeUrl(task.url)),
            			null,
            			new DownloadHandler(owner, task));                
            }
            
            // 下载完毕回调
            if (task.callback != null) {
            	// A null handler result counts as failure.
            	boolean downloaded = downloadSuccess != null ? downloadSuccess : false;
            	task.callback.onResult(downloaded);
            }
            
            // Set after the callback, so a task seen as done has already reported.
            task.done = true;
        }
        owner.activeCount--;
	}

}
