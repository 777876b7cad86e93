/*
 * Reads one token per loop pass, choosing the token class from its first character, and links each
 * token to the innermost open object or array as a child. Opening brackets push a container and
 * closing brackets pop it. A call returns only when a closing bracket ends a container, and it
 * returns that container.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Incremental parser. Text is added with append. The stack of open objects and arrays persists
 * between parse calls, so a later call resumes inside them.
 */
public final class JsonParser 
{
	
    private CharCursor cursor = null;
    private List stack = new ArrayList();

    public JsonParser() 
    {
        cursor = new CharCursor("");
    }
    
    public final JsonValue parse(List edges) throws JsonParseException, JsonMatchException 
    {
        JsonValue rootValue = null;
        // 若堆栈非空，则取出栈顶作为父节点！
        JsonValue parent = null;
        if (stack.size() > 0) {
            parent = (JsonValue) stack.get(stack.size() - 1);
        }
        // 直到某个闭合括号结束一个父节点前重复循环
        while (rootValue == null) {
        	// 本地化游标！
        	CharCursor cursor = this.cursor;
        	// 若已无剩余字符，则抛出异常
        	if (cursor.remaining() <= 0) {
        		// Running out of text mid-structure throws; tokens already read stay consumed, and
        		// open containers stay on the stack.
        		throw new JsonParseException("findKind 字符串太短！");
        	}
        	int kind = 0;
        	JsonValue currentValue = null;
        	char c = cursor.charAt(0);
        	switch (c) {
	            case '"': {
	            	kind = 1;
	            	break;
	            }
	            case ']': {
	            	kind = 8;
	            	break;
	            }
	            case '}': {
	            	kind = 7;
	            	break;
	            }
	            case ':': {
	            	kind = 9;
	            	break;
	            }
	            case ',': {
	            	kind = 10;
	            	break;
	            }
	            case 't':
	            case 'f': {
	            	kind = 3;
	            	break;
	            }
	            case 'n': {
	            	kind = 4;
	            	break;
	            }
	            case '{': {
	            	kind = 5;
	            	break;
	            }
	            case '[': {
	            	kind = 6;
	            	break;
	            }
        	}
        	// 若未识别类型，则视为数字类型
        	if (kind == 0) {
        		// Anything unrecognised, such as a digit or a minus sign, is handed to the number
        		// token.
        		kind = 2;
        	}
        	// 创建类型数据节点
        	switch (kind) {
	            case 1: {
	            	currentValue = new JsonStringValue();
	            	break;
	            }
	            case 5: {
	            	currentValue = new JsonObjectStart();
	            	break;
	            }
	            case 7: {
	            	currentValue = new JsonObjectEnd();
	            	break;
	            }
	            case 2: {
	            	currentValue = new JsonNumber();
	            	break;
	            }
	            case 3: {
	            	currentValue = new JsonBoolean();
	            	break;
	            }
	            case 4: {
	            	currentValue = new JsonNull();
	            	break;
	            }
	            case 10: {
	            	currentValue = new JsonComma();
	            	break;
	            }
	            case 9: {
	            	currentValue = new JsonColon();
	            	break;
	            }
	            case 6: {
	            	currentValue = new JsonArrayStart();
	            	break;
	            }
	            case 8: {
	            	currentValue = new JsonArrayEnd();
	            	break;
	            }
        	}
        	// 执行解析和添加子节点
        	currentValue.parse(cursor);
        	if (parent != null) {
        		parent.addChild(currentValue);
        	}
        	// 处理栈和父节点！
        	switch (kind) {
	            case 5:
	            case 6: {
	                stack.add(currentValue);
	                rootValue = null;
	                break;
	            }
	            case 7: 
	            case 8: {
	                // The parent popped here is the value returned; for example, "[1]" with an
	                // empty stack pushes the array, adds the number, then the ] pops it and
	                // returns the array with the stack empty.
	                stack.remove(parent);
	                if (stack.size() > 0) {
	                    currentValue = (JsonValue) stack.get(stack.size() - 1);
	                } else {
	                	currentValue = null;
	                }
	                rootValue = parent;
	                break;
	            }
	            default: {
	                // For other tokens the parent does not change, so the following tokens join
	                // the same container.
	                rootValue = currentValue;
	                currentValue = parent;
	                break;
	            }
        	}
        	// 只有闭合括号才可能结束循环
        	if (kind != 7 && kind != 8) {
        		rootValue = null;
        	}
        	// 将current赋给parent
        	parent = currentValue;
        }
        // 生成结构的独立结构描述信息
        if (edges != null) {
        	edges.clear();
        	for (Object object : stack) {
        		JsonToken token = new JsonToken();
        		edges.add(token);
        	}
        	JsonToken rootToken = new JsonToken();
        	edges.add(rootToken);
        }    	
        
        return rootValue;
    }
    
    // 添加json字符串
    public final void append(String value) 
    {
        CharCursor cursor = this.cursor;
        // Keeps only the unread text plus the new text, so position resets to 0; for example,
        // "[1," fully read, plus "2]", becomes "2]".
        cursor.text = cursor.text.substring(cursor.position) + value;
        cursor.position = 0;
    }
    
}
