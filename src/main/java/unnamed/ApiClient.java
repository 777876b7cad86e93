/*
 * Wraps each server call the SDK makes: it fills a request object, adds a signature where needed
 * and hands it to HttpTask with a numeric action that picks the URL from ConfigKeys.urls and the
 * response class. Ordinary calls go through initRequests, while the file upload goes through
 * uploadRequests. Both requesters, the CallRegistry and the Session are shared by every task built
 * from this client. downloadPicture differs from the rest: it tries the local cache first, and
 * otherwise queues the download on the session's RequestDispatcher.
 */
package unnamed;

import cn.meldetro.uploadSdk.MkxBackPicture;
import cn.telvirix.ctrl.modulehttp.RpBase;
import cn.telvirix.ctrl.modulehttp.RpInit;
import cn.telvirix.ctrl.modulehttp.RpSync;
import cn.telvirix.ctrl.modulehttp.RqDelete;
import cn.telvirix.ctrl.modulehttp.RqInit;
import cn.telvirix.ctrl.modulehttp.RqPicture;
import cn.telvirix.ctrl.modulehttp.RqSync;
import cn.telvirix.ctrl.modulehttp.RqUploadLocation;
import cn.telvirix.ctrl.modulehttp.RqUploadPic;

import java.io.File;

public final class ApiClient implements ConfigKeys
{
    /**
     * Requester for non-file actions; HttpTask picks it whenever its isFile flag is false.
     */
    ThreadedHttpRequester initRequests = new ThreadedHttpRequester(2);
    /**
     * Requester for file uploads, chosen by HttpTask when it is built with a File.
     */
    ThreadedHttpRequester uploadRequests = new ThreadedHttpRequester(2, 240000);
    /**
     * Shared per-action record that stops a non-file action from being sent again while one is
     * still in flight.
     */
    CallRegistry callRegistry;
    Session session;
	
    public ApiClient(Session s) {
        this.callRegistry = new CallRegistry();

        this.session = s;
    }

    /**
     * The signature is taken over the time in seconds followed by the secret; ptime 1000 with
     * psecret "s" signs "1000s". The same ptime is sent so the two can be checked together.
     */
    public final void init(String pkey, String psecret, String puid, ResultCallback next)
    {
        long ptime = System.currentTimeMillis() / 1000;
        RqInit data = new RqInit
                ();

        data.pkey = pkey;
        data.psign = DisplayUtil.sign(ptime + psecret);
        data.puid = puid;
        data.ptime = ptime;
        
        new HttpTask(this, "init", data, 50, RpInit.class, next);
    }

    /**
     * deleted is sent as the card uuid list. type is copied only when non-null, so otherwise
     * RqSync keeps its own default.
     */
    public final void sync(long ptime, String[] deleted, String type, ResultCallback next) {
        RqSync data = new RqSync();

        data.ptime = ptime;
        data.carduuid = deleted;

        if (type != null) {
        	data.type = type;
        }
        
        new HttpTask(this, "getdata", data, 50, RpSync.class, next);
    }
    
    public final void delete(String[] uuids, ResultCallback next)
    {
        RqDelete data = new RqDelete
                ();

        data.carduuid = uuids;

        new HttpTask(this, "delete", data, 50, RpBase.class, next);
    }
    
    
    /**
     * Credentials come from session.secret, so they must be set before this is called. The size
     * comes from File.length, which is 0 for a missing file. The File constructor of HttpTask
     * routes action 51 through uploadRequests.
     */
    public final void uploadPicture(String uuid, long ptime, File pictureFile, ResultCallback next)
    {
        String pkey = this.session.secret.pkey;
        String psecret = this.session.secret.psecret;
        RqUploadPic data = new RqUploadPic
                ();

        data.pkey = pkey;
        data.psign = DisplayUtil.sign(ptime + psecret);
        data.ptime = ptime;

        RqUploadPic.SubFiles subFile = new RqUploadPic.SubFiles();
        subFile.uuid = uuid;

        subFile.size = pictureFile.length();

        data.files = new RqUploadPic.SubFiles[] {subFile};
        new HttpTask(this, "upload", data, pictureFile, 51, RpBase.class, next);
    }

    /**
     * Sends a batch of located uploads under action 50. The array is passed as the data object
     * without copying.
     */
    public final void shooting(RqUploadLocation[] yet_to_upload, ResultCallback next) {
        new HttpTask(this, "shooting", yet_to_upload, 50, RpBase.class, next);
    }

    /**
     * A hit on the cached file (third argument true) answers the callback at once on the calling
     * thread. Otherwise the request body is built without the gzip and encrypt step that HttpTask
     * applies, and it is downloaded into the file given by the lookup with false.
     */
    public final void downloadPicture(String uuid, MkxBackPicture callback)
    {
        File file = DisplayUtil.findCachedFile(this.session, uuid, true);
        if ((file != null) && (file.exists())) {
            if (callback != null)
                callback.onBack(file);
        }
        else
        {
            RqPicture data = new RqPicture();

            data.carduuid = uuid;

            String body = HttpTask.buildBody(HttpTask.buildSys(this.session), "getcard", data);

            if (body != null) {
                File volatileFile = DisplayUtil.findCachedFile(this.session, uuid, false);
                String url = urls.get(53);
                RequestDispatcher dispatcher = this.session.dispatcher;
                byte[] bytes = body.getBytes();
                PictureResultHandler handler = new PictureResultHandler(this, callback, volatileFile);
                // The download is queued only when a URL exists for key 53 and a target file was
                // found; otherwise nothing is sent and the callback is never called.
                if ((url != null) && ((volatileFile != null) && (handler != null))) {
                    dispatcher.download(handler, volatileFile, url, bytes);
                    // Starts the dispatcher's task again only while fewer than two are active,
                    // which caps the number of concurrent runners at two.
                    if (dispatcher.activeCount < 2)
                        dispatcher.executor.execute(dispatcher.task);
                }
            }
        }
    }
	
}
