/*
 * Setup hooks that BaseActivity runs after each setContentView, views before data.
 */
package unnamed;

public interface ViewInitializer 
{
	void initViews();
	void initData();
}
