/*
 * Base of every parsed JSON token: a kind code fixed by the subclass, the token's text in value,
 * and hooks for parsing and adding children.
 */
package unnamed;

public abstract class JsonValue 
{
	
	public int kind = 0;
	
	public JsonValue(int kind)
	{
		this.kind = kind;
	}
	
    String key = null;
    int start = 0;
    
    protected String value;
    
    public final String getValue()
    {
    	return value;
    }
    
    public abstract void parse(CharCursor cursor) throws JsonParseException, JsonMatchException;
    public abstract void addChild(JsonValue value) throws JsonMatchException;
    
}
