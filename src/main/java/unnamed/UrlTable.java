package unnamed;

import android.util.SparseArray;

/**
 * Server URLs keyed by request type.
 */
public final class UrlTable extends SparseArray<String> 
{

	public UrlTable() 
	{
		super();
		this.append(50, "http://api.example/index.php");
        this.append(51, "http://files.example/index.php");
        this.append(53, "http://cards.example/index.php");
	}
}
