/*
 * Read position over a string used by the JSON parser; every read is relative to position.
 */
package unnamed;

public final class CharCursor 
{
    
    String text;
    int position;
    
    // 构造器
    public CharCursor(String text)
    {
        this.text = text;
        this.position = 0;
    }
    
    // 获取游标位置往后的第index个字符
    public final char charAt(int index)
    {
        // There is no bounds check, so reading past the end throws
        // StringIndexOutOfBoundsException.
        return text.charAt(position + index);
    }
    
    // 获得剩余字符数
    public final int remaining() 
    {
        return text.length() - position;
    }
    
    public final boolean startsWith(String value)
    {
        return text.startsWith(value, position);
    }
    
    public final void advance(int value)
    {
        position += value;
    }
    
}
