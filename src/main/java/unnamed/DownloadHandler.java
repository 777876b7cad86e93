/*
 * Response handler for downloads. A 200 response is streamed into a temporary file beside the
 * target and then moved into place. Any other status builds an error description from the URL, the
 * code, the server body and the exception. The Boolean result tells the worker whether the file
 * was written.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class DownloadHandler implements ResponseHandler
{
   
	private DownloadTask task;

	public DownloadHandler(RequestDispatcher dispatcher, DownloadTask task) 
	{
    	this.task = task;
    }
  	
    @Override
    public final Object handle(String url, int statusCode, InputStream stream, Exception e) 
    {
		 return saveResponse(url, statusCode, stream, e);
    }
    
    private Boolean saveResponse(String url, int statusCode, InputStream stream, Exception e) 
    {
        // Only exactly 200 counts as success; other 2xx codes such as 206 fall to the error branch
        // and return false.
        boolean success = statusCode == 200;
        
        // 若请求成功
        if (success) {
        	// 打开文件流等待写入
        	OutputStream outputStream = null;
        	File tempFile = RequestDispatcher.getTempFile(task.file);
        	
        	try {
        		// 建立网络缓冲输入流和本地文件输出流
        		stream = new BufferedInputStream(stream);
        		outputStream = new FileOutputStream(tempFile);
        		outputStream = new BufferedOutputStream(outputStream);

        		// 读取响应数据写入临时文件
        		byte[] buffer = new byte[8192]; // 缓冲实际数据写入
        		// read returns -1 at end of stream, which ends the copy; a short read writes only
        		// byteRead bytes.
        		do {
        			int byteRead = stream.read(buffer);
        			if (byteRead < 0) break;        			
        			outputStream.write(buffer, 0, byteRead);
        		} while (true);
        		
        		// An existing target is kept and the fresh copy is discarded, so a finished
        		// download is not overwritten.
        		if (task.file.exists()) {
        			tempFile.delete();
        		} else {
        			tempFile.renameTo(task.file);
        		}
        		
        		String info = "成功下载:" + url;
        	} catch (FileNotFoundException exception) {
				// Any I/O failure during the copy returns false; the finally block still closes
				// both streams.
				return false;
        	} catch (IOException exception) {
        		return false;
        	} finally {
            	if (stream != null) {
            		try { stream.close(); } catch (IOException exception) {}
            	}
            	if (outputStream != null) {
            		try { outputStream.close(); } catch (IOException exception) {}
            	}
            }
        } else {
        	
        	// 若请求未成功
            StringBuilder builder = new StringBuilder();
            builder.append("出错网址:");
            builder.append(url);
            builder.append("; 错误码:");
            builder.append(statusCode);
            
            // 获取服务器返回的错误消息
            if (stream != null) {
            	// A status of 0 from a request that got no response also reaches this branch, with
            	// a null stream and the exception in e.
            	byte[] errorBuffer = DisplayUtil.readFully(stream);
            	if (errorBuffer != null) {
            		String info = new String(errorBuffer);
            		builder.append("; 错误信息:");
                    builder.append(info);
            	}
            }
            
            // 若参数e捕获到异常，添加异常信息进行参考
            if (e != null) {
            	builder.append("; 异常:");
                builder.append(e.getMessage());
            }
            
            String info = builder.toString();
        }
        
        return success;
    }

}
