/*
 * Maps integer path ids to files, either in an app-private directory or in a directory on external
 * storage. The static block puts every public static final int constant into pathArray, keyed by
 * its value, with the constant's own name used as the subdirectory. getPathFile looks an id up
 * there, picks the root by comparing the id with SDCARD_BASE, and has buildFile join the root, the
 * subdirectory and the file name. getSdcardFile skips the id table and puts a caller-given
 * directory straight under external storage. Both create the parent directories before they
 * return.
 */
package cn.telvirix.ctrl.atom;

import android.content.Context;
import android.os.Environment;
import android.util.SparseArray;

import cn.telvirix.module.keep.KeepClass;

import java.io.File;
import java.lang.reflect.Field;

public class FileAdmin
  implements KeepClass
{
  public static final int PATH_PIC = 6070;
  public static final int PATH_REMEMBER = 3020;
  private static final int PHONE_BASE = 3000;
  private static final String PHONE_PATH = "meldetroData";
  private static final int SDCARD_BASE = 6000;
  private static final String SDCARD_PATH = "meldetro";
  /**
   * Filled once by the static block. An id that is not in it makes getPathFile return null.
   */
  private static final SparseArray pathArray = new SparseArray();
  
  static
  {
    // getDeclaredFields also returns the private constants, so the modifier test below keeps
    // PHONE_BASE, SDCARD_BASE and the root names out. Only PATH_PIC and PATH_REMEMBER get in.
    Field[] fields = FileAdmin.class.getDeclaredFields();

    int i = 0;
    int j = fields.length;

    while (i < j)
    {
      Field field = fields[i];
      int k = field.getModifiers();
      // 25 == public static final: every int constant maps its value to its name
      if (25 == k) {
        if ((Integer.TYPE.equals(field.getType())))
          try
          {
            // The field is static, so getInt(null) needs no instance. On either exception the
            // trace is printed and that constant is left out of the table.
            pathArray.append(field.getInt(null), field.getName());
          }
          catch (IllegalArgumentException e)
          {
            e.printStackTrace();
          }
          catch (IllegalAccessException e)
          {
            e.printStackTrace();
          }
      }
      i++;
    }
  }

  /**
   * Example: (ctx, 3020, "a") gives pathName "PATH_REMEMBER". Since 3020 < 6000, the result is
   * context.getDir("meldetroData")/PATH_REMEMBER/a.
   */
  public static File getPathFile(Context context, int pathId, String name)
  {

    // A null name becomes a file literally named "null" instead of dropping the file part.
    if (name == null)
      name = "null";
    String pathName = (String)pathArray.get(pathId);
    File contextFile;
    File file = null;
    contextFile = null;

    if (pathName != null) {
        // Ids below 6000 always go to the private directory, whatever the state of external
        // storage.
        if (pathId < SDCARD_BASE){
            file = buildFile(context, PHONE_PATH, pathName, name);
        }else {
            // When external storage is not mounted, an sdcard id falls back to a private directory
            // named "meldetro" obtained through context.getDir.
            if(!isSdcardMounted()){
                file = buildFile(context, SDCARD_PATH, pathName, name);
            }else{
                // When storage is mounted, the external path wins. The private file is used only
                // if it exists and the external one does not, so a file that exists only in the
                // private directory is still found.
                contextFile = buildFile(context, SDCARD_PATH, pathName, name);
                file = buildFile(null, SDCARD_PATH, pathName, name);
                if ((!file.exists()) && (contextFile.exists())){
                    file = contextFile;
                }
            }
        }
        // file is non-null here because the root and pathName are both non-null. Only directories
        // are created, never the file itself.
        file.getParentFile().mkdirs();
    }
    return file;
  }

  /**
   * Returns null when external storage is not mounted, so callers must check the result.
   */
  public static File getSdcardFile(String dirName, String fileName)
  {
    File file = null;
    if (isSdcardMounted())
    {
      file = getSdcardDir(dirName);
      file = new File(file, fileName);
      file.getParentFile().mkdirs();
    }
    return file;
  }

  /**
   * A null context selects external storage; otherwise the private directory is used. Each null
   * part is skipped rather than added.
   */
  private static File buildFile(Context context, String rootName, String pathName, String fileName)
  {
      File f = null;
      if (rootName != null) {
          if (context == null){
              f = getSdcardDir(rootName);
          }else{
              f = context.getDir(rootName,Context.MODE_PRIVATE);
          }
      }
      if ((f != null) && (pathName != null)){
          f = new File(f, pathName);
      }
      if((f != null) && (fileName != null)){
          f = new File (f,fileName);
      }
      return f;
  }

  private static boolean isSdcardMounted()
  {
      return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }

  /**
   * Joins the storage root, "/" and dirName as a plain string and does not check that the
   * directory exists.
   */
  private static File getSdcardDir(String dirName)
  {
    CharSequence storagePath = Environment.getExternalStorageDirectory().toString();
    String str = "/" + dirName + "/";

    return new File(storagePath + str);
  }
}
