/*
 * Shares one UrlTable, created when the interface is initialised, with every implementer, which
 * reads it as urls.
 */
package unnamed;

public interface ConfigKeys
{
	public static final UrlTable urls = new UrlTable();
	
}
