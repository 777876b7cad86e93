/*
 * Adds a two-thread pool for running tasks off the caller's thread, over a client built with two
 * connections.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadedHttpRequester extends HttpRequester
{

	 private ExecutorService executor;

	    public ThreadedHttpRequester(int connections) 
	    {
	        super(2);
	        executor = Executors.newFixedThreadPool(2);
	    }

	    public ThreadedHttpRequester(int connections, int socketTimeout) 
	    {
	        // This form also fixes the socket timeout at 240000 ms.
	        super(2, 240000);
	    	executor = Executors.newFixedThreadPool(2);
	    }

	    public final void execute(Runnable runnable) 
	    {
	        executor.execute(runnable);
	    }
	    
}
