package unnamed;

import cn.meldetro.ctrl.appencrypt.Appencrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class Codec
{
	public static FieldFilter gson = new FieldFilter();
	
	
    public static byte[] gzipCompress(String content)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        if (content != null)
        {
            OutputStream temp = null;
            try {
                temp = new GZIPOutputStream(output);
                temp.write(content.getBytes());
            }
            catch (IOException e) {
            	; //DO NOTHING
            } finally {
            	DisplayUtil.closeOutput(temp);
            }
        }

        Utils libava = Appencrypt.encryptBytes(output.toByteArray(), null);
        byte[] result = new byte[libava.size];
        System.arraycopy(libava.bytes, 0, result, 0, libava.size);

        return result;
    }
	
    public static String gzipDecompress(byte[] data)
    {
        StringBuilder sb = new StringBuilder();

        if (data != null)
        {
            byte[] temp = new byte[1024 * 8];
            Utils libava = Appencrypt.decryptBytes(data, 0, data.length, null);
            InputStream input = new ByteArrayInputStream(libava.bytes, 0, libava.size);

            try
            {
                input = new GZIPInputStream(input);

                int len;
                while ((len = input.read(temp)) != -1)
                {
                    sb.append(new String(temp, 0, len));
                }
            }
            catch (IOException e)
            {
            	; //DO NOTHING
            }
            finally
            {
            	DisplayUtil.closeInput(input);
            }
        }

        return sb.toString();
    }

    public static Object decode(Class resultClass, String json)
    {
        Object result = null;

        if ((resultClass != null) && (json != null))
        {
            int jsonLength = json.length();

            try
            {
                if (jsonLength > 0) {
                    JsonParser parser = new JsonParser();

                    parser.append2(json);

                    List sb = new ArrayList();
                    JsonValue jv = null;

                    while (sb.size() != 1) {
                        jv = parser.parse(sb);
                    }

                    if (jv != null) {
                        result = DisplayUtil.fromJson(resultClass, jv, null, null);
                    }
                }
            }
            catch (JsonParseException e) {
            }
            catch (JsonMatchException e) {
            }
        }
        return result;
    }
	
}
