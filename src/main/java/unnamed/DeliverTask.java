/*
 * Carries a finished HttpTask's result to its callback, so that HttpTask.deliver can post it to a
 * Handler. The state is read from the task when run executes, not when this object is built.
 */
package unnamed;

import cn.telvirix.ctrl.modulehttp.RpBase;

final class DeliverTask implements Runnable
{
   private HttpTask task;
   private final RpBase base;
   private final String error;
   
   
   DeliverTask(HttpTask task, RpBase base, String error) {
	   this.task = task;
	   this.base = base;
	   this.error = error;
   }

   @Override
   public final void run()
   {
	   task.callback.onResult(base, task.state, error);
   }
   
}
