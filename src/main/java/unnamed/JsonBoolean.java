/*
 * Token parser for the literals true and false, each stored as its text.
 */
package unnamed;

public final class JsonBoolean extends JsonValue
{

    public JsonBoolean() 
    {
        super(3);
    }
	
	@Override
	public final void parse(CharCursor cursor) throws JsonParseException, JsonMatchException 
	{
        boolean matched = false;
        char c = cursor.charAt(0);
        String name = "";
        // 当第一个字符为小写字母 't' 时
        if (c == 't') {
        	name = "true";
        	// Too few characters left throws a parse exception rather than a match failure, for
        	// example "tru" with 3 remaining.
        	if (cursor.remaining() < 4) {
        		throw new JsonParseException(getClass().getName() + "字符串太短！");
        	} else if (cursor.startsWith(name)) {
        		matched = true;
        	}
        } 
        // 否则为小写字母 'f' 时
        else if (c == 'f')  {
        	name = "false";
        	if (cursor.remaining() < 5) {
        		throw new JsonParseException(getClass().getName() + "字符串太短！");
        	} else if (cursor.startsWith(name)) {
        		matched = true;
        	}
        } 
        // 若符合字符串匹配时
        if (matched) {
        	value = name;
            cursor.advance(name.length());
        }
        // 否则抛出匹配异常
        else {
        	throw new JsonMatchException(getClass().getName() + "匹配失败！");
        }
	}

	@Override
	public final void addChild(JsonValue value) {}

}
