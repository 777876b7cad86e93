/*
 * Field-name rule used to decide which reflected fields count as public.
 */
package unnamed;

// 默认字段名过滤器
public class FieldFilter 
{
  public boolean isPublicName(FieldInfo field) 
  {
      // 以下划线“_”开始的字段将被该过滤器排除
	  if (field.field.getName().charAt(0) == '_') {
		  return false;
	  }
      return true;
  }
}
