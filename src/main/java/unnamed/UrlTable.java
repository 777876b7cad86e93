/*
 * Maps action numbers to server URLs. Key 50 serves init, sync, delete and shooting, 51 serves
 * picture uploads and 53 serves picture downloads, and HttpTask and ApiClient both look the URL up
 * with urls.get.
 */
package unnamed;

import android.util.SparseArray;

/**
 * Server URLs keyed by request type: the card server, here its stand-in on this machine
 * (stubs/server/cardstub/CardServer.java).
 */
public final class UrlTable extends SparseArray<String> 
{

	public UrlTable() 
	{
		super();
		this.append(50, "http://127.0.0.1:18700/api/index.php");
        this.append(51, "http://127.0.0.1:18700/files/index.php");
        this.append(53, "http://127.0.0.1:18700/cards/index.php");
	}
}
