/*
 * Receives the URL, status, body stream and caught exception, and returns the request's result.
 */
package unnamed;

import java.io.InputStream;

public interface ResponseHandler 
{
	Object handle(String url, int statusCode, InputStream inputStream, Exception e);
}
