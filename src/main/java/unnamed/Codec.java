/*
 * Converts request and response payloads: text is gzip-compressed and then passed through
 * Appencrypt, and incoming bytes are decrypted and then decompressed in the reverse order. decode
 * turns JSON text into an instance of the given class through JsonParser and DisplayUtil.fromJson.
 * fieldFilter is the shared filter that HttpTask passes when it serializes objects.
 */
package unnamed;

import cn.meldetro.ctrl.appencrypt.Appencrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class Codec
{
	public static FieldFilter fieldFilter = new FieldFilter();
	
	
    /**
     * A null content or a write failure still yields an encrypted block, built from whatever the
     * buffer holds, which is empty for null. Only block.size bytes are copied, because the block's
     * backing array may be longer than its valid data.
     */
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

        Utils block = Appencrypt.encryptBytes(output.toByteArray(), null);
        byte[] result = new byte[block.size];
        System.arraycopy(block.bytes, 0, result, 0, block.size);

        return result;
    }
	
    /**
     * Decrypts first and reads only block.size bytes. A null input gives an empty string.
     */
    public static String gzipDecompress(byte[] data)
    {
        StringBuilder sb = new StringBuilder();

        if (data != null)
        {
            char[] temp = new char[1024 * 8];
            Utils block = Appencrypt.decryptBytes(data, 0, data.length, null);
            InputStream input = new ByteArrayInputStream(block.bytes, 0, block.size);

            try
            {
                input = new GZIPInputStream(input);
                // decoded as one stream, so a character split between two reads stays whole
                Reader reader = new InputStreamReader(input);

                int len;
                while ((len = reader.read(temp)) != -1)
                {
                    sb.append(temp, 0, len);
                }
            }
            catch (IOException e)
            {
                sb.setLength(0); // corrupt or cut off: no text, which the caller takes as unparsable
            }
            finally
            {
            	DisplayUtil.closeInput(input);
            }
        }

        return sb.toString();
    }

    /**
     * Returns null for a null class, null or empty JSON, or any parse or match failure, so callers
     * must check before casting.
     */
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

                    parser.append(json);

                    List edges = new ArrayList();
                    JsonValue jv = null;

                    // Parsing repeats until the edges list holds exactly one entry, and the value
                    // from the last call is the one converted.
                    while (edges.size() != 1) {
                        jv = parser.parse(edges);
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
