/*
 * Loads bitmaps by URL through a memory cache, a disk cache and a network download. loadBitmap
 * first asks getBitmap, which checks the map of soft references and then a file named by the MD5
 * of the URL, and returns any hit at once. On a miss it returns null and starts a thread that
 * downloads through loadImageFromUrl. That thread posts the bitmap or a failure to a Handler, so
 * ImageCallback runs on the thread that called loadBitmap, and then addBitmapToCache stores the
 * bitmap in memory and as a JPEG file. The constructor decides once whether downloads go through a
 * WAP proxy.
 */
package com.zennerio.newbingdiankong.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zennerio.newbingdiankong.controller.BravaNorApp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 图片异步加载工具类
 */
public class AsyncImageLoader
{
    private static final int INITIAL_CACHE_CAPACITY = 1;

    /**
     * Maps each URL to a soft reference, so the garbage collector may clear a bitmap under memory
     * pressure. A cleared entry keeps its key while get() returns null, and getBitmap then falls
     * back to the disk file.
     */
    public ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(INITIAL_CACHE_CAPACITY);

    /**
     * Applied as both the connect and the read timeout, in milliseconds, so 12 seconds each.
     */
    private static final int CONNECT_TIMEOUT = 12000;

    /**
     * Set only in the constructor; when true, loadImageFromUrl opens its connection through
     * proxyIp and proxyPort.
     */
    private boolean isWap = false;
    private String proxyIp;

    private int proxyPort;

    /**
     * Set true by loadImageFromUrl on a SocketException and reset to false by loadBitmap before
     * each download it starts.
     */
    private boolean isOverTime = false;

    public boolean getIsOverTime()
    {
        return isOverTime;
    }

    public AsyncImageLoader()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) BravaNorApp.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null)
        {
            // Only a mobile connection whose extra info ends with "wap" uses the proxy; other
            // connection types connect directly.
            if (info.getTypeName().equals("MOBILE") && info.getExtraInfo() != null && info.getExtraInfo().endsWith("wap"))
            {
                isWap = true;
                // These defaults stay in place when the preferred-APN query yields no row.
                proxyIp = "10.0.0.172";
                proxyPort = 80;

                Uri uri = Uri.parse("content://telephony/carriers/preferapn");
                ContentResolver contentResolver = BravaNorApp.getInstance().getContentResolver();
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                // Only the first row is read, and its proxy and port columns replace the defaults;
                // the query may return null, hence both null checks.
                if (cursor != null && cursor.moveToNext())
                {
                    String proxyStr = cursor.getString(cursor.getColumnIndex("proxy"));
                    proxyIp = proxyStr;
                    int port = cursor.getInt(cursor.getColumnIndex("port"));
                    proxyPort = port;
                }
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
    }

    private String lockStr = "";

    /**
     * 下载网络图片
     * 
     * @param imageUrl 图片URL
     * @param imageCallback 回调接口
     * @return 返回内存中缓存的图片,第一次加载返回null
     */
    public Bitmap loadBitmap(final String imageUrl, final ImageCallback imageCallback, final int pos)
    {
        // A null or empty URL fails synchronously: loadFail runs on the caller's thread before
        // null is returned.
        if (imageUrl == null || imageUrl.equals(""))
        {
            Log.i("1111111111111111111111111", imageUrl + "我是空地址");
            imageCallback.loadFail();
            return null;
        }

        // 如果缓存过就从缓存中取出数据
        Bitmap bmp = getBitmap(imageUrl);
        // A cached bitmap that has been recycled can no longer be drawn, so it is treated as a
        // miss and downloaded again.
        if (bmp == null || bmp.isRecycled())
        {
            Log.i("1111111111111111111111111", imageUrl + "我在本地没有找到");

            isOverTime = false;
            // Created on the calling thread, so that thread needs a Looper, and both callbacks run
            // on it. what 0 carries the bitmap in obj; what 1 signals failure.
            final Handler handler = new Handler()
            {
                public void handleMessage(Message message)
                {
                    switch (message.what)
                    {
                    case 0:
                        imageCallback.imageLoaded(((Bitmap) message.obj), pos);// 1.图片获取到了时回调核心
                        break;
                    case 1:
                        imageCallback.loadFail();
                        break;
                    }
                }
            };
            new Thread()
            {
                public void run()
                {
                    Bitmap bitmap = loadImageFromUrl(imageUrl);
                    if (bitmap != null)
                    {
                        // The result is posted before caching, so the disk write in
                        // addBitmapToCache does not delay the callback.
                        Message message = handler.obtainMessage(0, bitmap);
                        handler.sendMessage(message);

                        // 加入图片缓存
                        addBitmapToCache(imageUrl, bitmap);
                    }
                    else
                    {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                }
            }.start();
            // A miss always returns null; the image arrives later through imageLoaded with the
            // same pos.
            bmp = null;
        }
        return bmp;
    }

    long elapsedTime;

    /**
     * 回收内存缓存图片
     */
    public void recycleImageCache()
    {
        // Only drops the references; the bitmaps are not recycled and the disk files stay, so
        // getBitmap can still reload them.
        imageCache.clear();
    }

    /**
     * 从URL中获取图片
     * 
     * @param url 网络URL地址
     */
    private Bitmap loadImageFromUrl(String url)
    {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try
        {
            if (url == null)
            {
                return null;
            }
            URL tempUrl = new URL(url);

            // The proxy path decodes straight from the stream, while the direct path buffers the
            // whole body before decoding.
            if (isWap)
            {
                Proxy p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyIp, proxyPort));
                conn = (HttpURLConnection) tempUrl.openConnection(p);
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(CONNECT_TIMEOUT);
                conn.connect();

                is = conn.getInputStream();
                // RGB_565 takes 2 bytes per pixel instead of 4, so a 400x300 image needs 240,000
                // bytes rather than 480,000. The purgeable options let older Android versions
                // reclaim the pixel memory.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                bitmap = BitmapFactory.decodeStream(is, null, options);
                return bitmap;
            }
            else
            {
                conn = (HttpURLConnection) tempUrl.openConnection();

                if (conn != null)
                {
                    conn.setConnectTimeout(CONNECT_TIMEOUT);
                    conn.setReadTimeout(CONNECT_TIMEOUT);
                    conn.connect();

                    is = conn.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    ByteArrayBuffer baf = new ByteArrayBuffer(1024);
                    int current = 0;
                    // Reads one byte at a time into a growable buffer until end of stream, so the
                    // whole image is in memory before decodeByteArray, which returns null for data
                    // it cannot decode.
                    while ((current = bis.read()) != -1)
                    {
                        baf.append((byte) current);
                    }
                    byte[] result = baf.toByteArray();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    bitmap = BitmapFactory.decodeByteArray(result, 0, result.length, options);

                    return bitmap;
                }
            }
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (SocketException e)
        {
            // Only SocketException and its subclasses set this flag; every other failure leaves it
            // as loadBitmap reset it.
            isOverTime = true;
            Log.e("loadImage:::", "超时ex");
            e.printStackTrace();
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            Log.e("loadImage:::", "unknownHost");
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            Log.i("ex", exception.toString());
        }
        finally
        {
            // Also runs after the successful returns above; the bitmap is fully decoded by then,
            // so closing the stream does not affect it.
            try
            {
                if (is != null)
                    is.close();
                if (conn != null)
                    conn.disconnect();
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
        // Every failure returns null, which loadBitmap reports as loadFail.
        return null;
    }

    /**
     * 加入图片缓存机制
     * 
     * @param url
     * @param bmp
     */
    private void addBitmapToCache(String url, Bitmap bmp)
    {
        FileOutputStream out = null;
        // The memory entry is stored first, so it stays even when storage is not mounted or the
        // file write throws.
        imageCache.put(url, new SoftReference<Bitmap>(bmp));
        try
        {
            // The file is named by the MD5 of the URL bytes, the same name getBitmap looks up; an
            // existing file is left as it is.
            String filenameString = StringUtil.getMD5(url.getBytes());
            File f = new File(FileUtil.CACHE_FOLDER + filenameString);
            if (!f.exists() && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                File cacheDirFile = new File(FileUtil.CACHE_FOLDER);
                if (!cacheDirFile.exists())
                {
                    cacheDirFile.mkdirs();
                }

                f.createNewFile();
                out = new FileOutputStream(FileUtil.CACHE_FOLDER + filenameString);
                // JPEG at quality 50 drops any transparency and loses detail, so a later disk hit
                // can differ from the downloaded image.
                bmp.compress(Bitmap.CompressFormat.JPEG, 50, out);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取缓存的图像
     */
    private Bitmap getBitmap(String url)
    {
        Bitmap bmp = null;

        if (url == null)
        {
            return bmp;
        }

        if (imageCache.containsKey(url))
        {
            // A key whose soft reference has been cleared reloads from disk and stores a fresh
            // reference.
            if (imageCache.get(url).get() != null)
            {
                Log.i("FAJKSFUHUFLSKJG", "YES");
                bmp = imageCache.get(url).get();
            }
            else
            {
                String filenameString = StringUtil.getMD5(url.getBytes());
                File f = new File(FileUtil.CACHE_FOLDER + filenameString);
                if (f.exists())
                {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    bmp = BitmapFactory.decodeFile(f.getPath(), options);
                    // decodeFile returns null for an unreadable file; that null is still wrapped
                    // and stored, and loadBitmap treats it as a miss.
                    imageCache.put(url, new SoftReference<Bitmap>(bmp));
                }

            }
        }
        else
        {
            // Not in memory: a disk file, if present, is decoded and added to the memory map.
            String filenameString = StringUtil.getMD5(url.getBytes());
            File f = new File(FileUtil.CACHE_FOLDER + filenameString);
            if (f.exists())
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                bmp = BitmapFactory.decodeFile(f.getPath(), options);
                imageCache.put(url, new SoftReference<Bitmap>(bmp));
            }

        }
        return bmp;
    }

    /**
     * 回调接口
     */
    public interface ImageCallback
    {
        /**
         * 注意 此方法是用来设置目标对象的图像资源
         */
        public void imageLoaded(Bitmap bitmap, int pos);

        /**
         * Runs on the Handler's thread when a download fails, and directly on the caller's thread
         * for a null or empty URL.
         */
        public void loadFail();
    }
}
