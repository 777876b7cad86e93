/*
 * Base for activities that run view setup right after a layout is set, keep two registries tied to
 * the lifecycle, and offer progress, toast and navigation helpers. Panel animators added through
 * addStackElement are shown again on every onStart, and dialogs added through addAutoDismiss are
 * dismissed in onDestroy. The progress dialog is created once and then reused by later
 * showProgress calls.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class BaseActivity extends Activity implements ViewInitializer
{
	
	/**
	 * Registered animators in insertion order; a duplicate add is shown twice, and a remove drops
	 * only its first copy.
	 */
	private ArrayList stackElements = new ArrayList();
	/**
	 * Holds weak references, so registering a dialog does not keep it alive; a dialog already
	 * collected is skipped on destroy.
	 */
	private ArrayList autoDismissDialogs = new ArrayList();
	private ProgressDialog progressDialog;
	
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
        // Both hooks run only after the layout is set, views first and data second.
        initViews();
        initData();
	}
	
	protected void onStart()
	{
		super.onStart();
		
		for (CameraPanelAnimator element : (ArrayList<CameraPanelAnimator>) stackElements) {
			element.show();
		}
		
	}
	
	protected void onStop()
	{
		super.onStop();
	}
	
	public void onDestroy()
	{
		// Dialogs that are still reachable are dismissed before the activity finishes destroying.
		for (WeakReference weakReference : (ArrayList<WeakReference>) autoDismissDialogs) {
			Dialog dialog = (Dialog) weakReference.get();
			if (dialog != null) {
				dialog.dismiss();
			}
		}
		
		super.onDestroy();
	}
	
	// 登记在界面销毁时自动关闭的对话框
	public void addAutoDismiss(Dialog dialog)
	{
		if (dialog != null) {
			autoDismissDialogs.add(new WeakReference(dialog));
		}
	}
	
	// 显示等待进度对话框
	public void showProgress(Object titleId, Object messageId, DialogInterface.OnCancelListener onCancelListener)
	{
		String title = toText(titleId);
		String message = toText(messageId);
		
		// When both arguments resolve to null, nothing is shown or changed; for example,
		// showProgress(3.5, null, l) does nothing because a Double is neither a String nor an
		// Integer.
		if (title != null || message != null) {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this,
						title,
						message,
						true,	// 是否不确定进度（滚动）
						true,	// 是否允许取消
						onCancelListener
					);
				// Registered once, at creation; later calls reuse this instance and only replace
				// its title, message and cancel listener.
				addAutoDismiss(progressDialog);
			} else {
				progressDialog.setOnCancelListener(onCancelListener);
				progressDialog.setTitle(title);
				progressDialog.setMessage(message);
				progressDialog.show();
			}
		}
		
	}
	
	// 隐藏等待进度对话框
	public void dismissProgress()
	{
		// Dismissing keeps the object, so the next showProgress reuses it.
		if (progressDialog != null) {
			progressDialog.dismiss();			
		}
	}
	
	// 在当前堆栈中增加一个元素
	public void addStackElement(CameraPanelAnimator element)
	{
		if (element != null) {
            stackElements.add(element);
        }
	}
	
	// 在当前堆栈中,移除一个元素
    public void delStackElement(CameraPanelAnimator element)
    {
    	if (element != null) {
            stackElements.remove(element);
        }
    }
    
    // 快速显示目标文字资源的提示信息
    public void showShortToast(int resId)
    {
    	Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
    
    // 快速显示特定文字的提示信息
    public void showShortToast(String text)
    {
    	Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
    
    // 快速显示目标文字资源的提示信息
    public void showLongToast(int resId)
    {
    	Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }
    
    // 快速显示特定文字的提示信息
    public void showLongToast(String text)
    {
    	Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }
    
    // 显示指定类的Activity界面
    public void showActivity(Class cls)
    {
    	Intent intent = new Intent(this, cls);
    	startActivity(intent);
    }
    
    /**
     * A String maps to itself and an Integer to the string resource with that id; null or any
     * other type gives null.
     */
    private String toText(Object object)
    {
    	String text = null;
    	
    	if (object instanceof String) {
    		text = (String) object;
    	} else if (object instanceof Integer) {
    		text = getString((Integer) object);
    	}
    	
    	return text;
    }
    
}
