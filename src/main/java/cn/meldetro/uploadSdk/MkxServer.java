package cn.meldetro.uploadSdk;

import android.app.Application;
import android.text.TextUtils;

import cn.telvirix.ctrl.modulexml.XmlSecret;

import unnamed.Utils;
import unnamed.LoginCallback;
import unnamed.CardSyncCallback;
import unnamed.CardListCallback;
import unnamed.DeleteCallback;
import unnamed.Session;

/**
 * Process-wide entry point: one instance wraps a single Session used by every request below.
 */
public class MkxServer {

	private static MkxServer instance = null;

	private Session service;

	public static Session serviceOf(MkxServer controller) {
		return controller.service;
	}
	
	/**
	 * 给应用提供的入口，Application作为参数输入，通过这个接口，获得用户网络请求和上传的处理对象。
	 * @param app 应用的 {@link android.app.Application}
	 * @return a MkxServer instance to handle subsequent requests.
	 */
	public static MkxServer getServer(Application app){
		// The first call with a non-null Application creates the instance; later Applications are
		// ignored. A null app before that returns null.
		if(app!=null){
			if(instance==null)
				instance = new MkxServer(app);
		}
		return instance;
	}
	private MkxServer(Application app) {
		service = new Session(app);
	}

	final Session getService() {
		return service;
	}

	/**
	 * 认证，通过这个接口，用uid、token、channel进行认证。
	 * @param uid 用户uid
	 * @param token 用户token
	 * @param channel 来源渠道
	 * @param callback 认证结果的回调
	 */
	public void auth(String uid, String token,
			String channel, MkxBackAuth callback) {
		service.http.init(uid, token, channel, new LoginCallback(
				this, uid, token, callback));
	}

	/**
	 * 判断是否已经认证
	 * @return true 是已经
	 */
	public boolean isAuth() {
		// Authentication is judged only by a non-empty uid, so clearAuth makes this false.
		return !(TextUtils.isEmpty(service.secret.uid));
	}

	/**
	 * 清除认证信息
	 */
	public void clearAuth() {
		// All four fields are emptied, then persisted at once.
		service.secret.psecret = service.secret.pkey = service.secret.token = service.secret.uid = "";
		Utils.saveSecret(service.context, service.secret);
	}

	/**
	 * 数据更新.同步名片的数据，按卡片的uuid查询。传入卡片的uuid和回调。
	 * @param uuid 要取的名片的uuid
	 * @param callback 数据的回调接口 {@link MkxBackCards}
	 */
	public void getDataWithUUID(String[] uuid, MkxBackCards callback) {
		if (callback != null && uuid != null) {
			// Queries by uuid pass start time 0. A null callback or uuid sends nothing and the
			// callback never fires.
			service.http.sync(0, uuid, null,
					new CardSyncCallback(this, callback));
		}
	}

	/**
	 * 数据更新.同步名片的数据，按时间查询。
	 * @param startTime 名片开始时间
	 * @param callback 数据的回调接口 {@link MkxBackCards}
	 */
	public void getDataWithTime(long startTime, MkxBackCards callback) {
		getDataWithTime(startTime, callback, null);
	}

	/**
	 * 数据更新.同步名片的数据，按时间和其他条件查询。 <br />
	 * 如果只有uuid，使用方法 
	 * @param startTime 名片开始时间
	 * @param callback 数据的回调接口 {@link MkxBackCards}
	 * @param condition 其他的查询条件
	 * @see {@link #getDataWithUUID(String[], MkxBackCards)}
	 */
	public void getDataWithTime(long startTime, MkxBackCards callback, String condition) {
		if (callback != null) {
			// Time queries pass an empty uuid array rather than null.
			service.http.sync(startTime, new String[0], condition,
					new CardListCallback(this, callback));
		}
	}

	/**
	 * 删除名片，参见{@link #getDataWithUUID(String[], MkxBackCards)}和
	 * {@link #getDataWithTime(long, MkxBackCards)}。
	 * @param uuid 要删除的名片的uuid
	 * @param callback 结果的回调接口
	 */
	public void deleteDataWithUUID(String[] uuid, MkxBackDelete callback) {
		// A null callback sends nothing; uuid is passed on unchecked.
		if (callback != null) {
			service.http.delete(uuid, new DeleteCallback(
					this, callback));
		}
	}

	/**
	 * 设置上传的回调接口，设置这个回调以获知每张照片上传结束的时间。
	 * @param listener 详情见{@link MkxBackUpload}
	 */
	public void setUploadListener(MkxBackUpload listener) {
		service.listener = listener;
	}

	/**
	 * 上传照片接口。已经拍好的照片通过这个接口上传到服务器。
	 * @param mPhotoPath 照片的路径
	 */
	public void uploadImage(String mPhotoPath) {
		
		long unixTime = System.currentTimeMillis()/1000L;
		Utils.uploadImage(service, mPhotoPath,
				unixTime);
	}
	
	/**
	 * 设置sdcard路径并保存，开头的'/'或'\'会被去掉。
	 * @param sdcardPath sdcard路径
	 */
	public void setSdcardPath(String sdcardPath) {
		if(!TextUtils.isEmpty(sdcardPath))
		{
			// Only one leading separator is removed, e.g. "//sd" becomes "/sd".
			char c = sdcardPath.charAt(0);
			if((c == '/'||c=='\\'))
			{
				sdcardPath= sdcardPath.substring(1);
			}
		}
		
		
		service.secret.sdcardPath =sdcardPath;
		Utils.saveSecret(service.context, service.secret);
	}

	/**
	 * 取得大图的接口，通过这个接口，获取一张名片的大图。
	 * @param uuid 所要获得图片的uuid
	 * @param callback 拿到图片后以此回调返回
	 */
	public void getCardImage(String uuid, MkxBackPicture callback) {
		service.http.downloadPicture(uuid,
				callback);
	}
	
	/**
	 * 设置secret信息，不写xml文件。
	 * @param uid 用户uid
	 * @param token 用户token
	 * @param pkey 用户秘钥
	 * @param psecret 用户验证
	 * @param channel 用户下卡来源
	 */
	public void setSecret(String uid, String token, String pkey,
			String psecret, String channel) {
		// Held in memory only, until a later call here saves the secret.
		XmlSecret mObj = service.secret;
		mObj.uid = uid;
		mObj.token = token;
		mObj.pkey = pkey;
		mObj.psecret = psecret;
		mObj.channel = channel;
	}
	
	/**
	 * 标记被登出
	 */
	public void toBeProhibit() {
		// Persisted immediately so the flag survives a restart.
		service.secret.isBeProhibit = true;
		Utils.saveSecret(service.context, service.secret);
	}

}
