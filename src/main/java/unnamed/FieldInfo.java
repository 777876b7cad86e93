/*
 * Wraps reflected fields and maps their declared classes to small integer codes and back to names.
 * collectFields keeps only plain public fields; typeIndex and typeName convert between a class and
 * its code.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class FieldInfo 
{
	
    /**
     * The order fixes the codes: the wrappers and String take 0 to 8 and the primitives 9 to 16,
     * for example Integer is 2 and int is 11.
     */
    private static final String[] TYPE_NAMES = {
            Byte.class.getSimpleName(),
            Short.class.getSimpleName(),
            Integer.class.getSimpleName(),
            Long.class.getSimpleName(),
            Float.class.getSimpleName(),
            Double.class.getSimpleName(),
            Character.class.getSimpleName(),
            Boolean.class.getSimpleName(),
            String.class.getSimpleName(),
            byte.class.getSimpleName(),
            short.class.getSimpleName(),
            int.class.getSimpleName(),
            long.class.getSimpleName(),
            float.class.getSimpleName(),
            double.class.getSimpleName(),
            char.class.getSimpleName(),
            boolean.class.getSimpleName()};
    
    // 字段对象
    public Field field;
    
    // 收集目标类的所有public字段，同时创建并返回字段信息缓存数组
    public static FieldInfo[] collectFields(Class cls)
    {
    	// 先收集所有public字段
    	Field[] fields = cls.getFields();
    	// 定义缓存数组
    	FieldInfo[] cache = new FieldInfo[fields.length];
    	int count = 0;
    	// 开始收集字段信息
    	for (Field field : fields) {
    		// Exact equality means public fields that are also static, final or volatile are
    		// skipped.
    		if (field.getModifiers() == Modifier.PUBLIC) {
    			FieldInfo fieldInfo = new FieldInfo();
    			fieldInfo.field = field;
    			cache[count++] = fieldInfo;
    		}
    	}
    	// 返回缩容的缓存对象
    	FieldInfo[] fieldInfos = new FieldInfo[count];
    	// Trims the array to the number of fields kept; for example, 5 public fields of which 2
    	// are static leave a 3-element array.
    	System.arraycopy(cache, 0, fieldInfos, 0, count);
    	
    	return fieldInfos;
    }
    
    // 获取字段类型索引
    public static int typeIndex(Class cls)
    {
    	int index = -1;
    	
    	if (cls.isArray()) {
    		index = -2;
    	} else {
    		// Matching is by simple name only, so a class named String in any package gets code 8.
    		String name = cls.getSimpleName();
    		final int COUNT = TYPE_NAMES.length;
            for (int i = 0; i < COUNT; ++i) {
                if (TYPE_NAMES[i].equals(name)) {
                    index = i;
                    break;
                }
            }
    	}
    	
    	return index;
    }
    
    // 生成字段类型名字
    public static String typeName(int typeIndex)
    {
    	String name = "未知类型";
    	
    	if (typeIndex >= 0 && typeIndex < TYPE_NAMES.length) {
    		name = TYPE_NAMES[typeIndex];
    	} else if (typeIndex == -1) {
    		name = "非数组";
    	} else if (typeIndex == -2) {
    		name = "数组";
    	}
    	
    	return name;
    }

}
