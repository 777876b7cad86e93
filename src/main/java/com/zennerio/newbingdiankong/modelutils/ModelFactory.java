/*
 * Maps integer model IDs to model classes in the down package, creates them by reflection and
 * caches one instance per ID. build first calls check, which lazily creates both maps and fills
 * the class-path map once. A cached model that extends Singleton is returned as the same shared
 * object on each call. Other cached models are cast to NoSingleton and cloned, so callers get a
 * separate copy. Any failure in lookup, loading, instantiation or cloning is printed and turns
 * into a null result.
 */
package com.zennerio.newbingdiankong.modelutils;

import java.util.HashMap;

public class ModelFactory {
	/**
	 * Used only as the initial capacity of both maps. The class-path map holds 34 entries, and
	 * this value does not cap how many IDs can be registered.
	 */
	public static final int MODEL_COUNT = 40;	
	 public static final int HHE_GetHotelList = 1000;
	public static final int HHE_GetAreasList = 1001;
	public static final int Hc2_UserLogin = 1002;
	public static final int MakeRegisteCode = 1003;
	public static final int ChangePassword = 1004;
    public static final int HHE_GetHotelDetail = 1007;
    public static final int HHE_GetRule = 1005;
    public static final int OrderParamsModel = 1006;
    public static final int MonthPay = 1008;
	public static final int GetAllMemberInvoices = 1009;
	public static final int InsertMemberInvoice = 1010;
	public static final int DeleteMemberInvoice = 1011;
	public static final int UpdateMemberInvoice = 1012;
	public static final int UpdateSelectedInvoice = 1013;
	public static final int GetAreasList = 1014;
	public static final int HHE_GetBrandListByCity = 1015;
	public  static final int HHE_UpdFavHotel = 1016;
    public  static final int GetDailyPriceDetail = 1017;
    public  static final int PayOrderWithBalance = 1018;
    public  static final int GetBalance = 1019;
    public static final int HHE_GetOrderList = 1020;
    public static final int HHE_GetOrderDetail = 1021;
    public static final int HHE_CancelOrder = 1022;
    public static final int HHE_GetRefMoney = 1023;
    public static final int HHE_Refund = 1025;
    public static final int GetOrderPaymentStatus = 1024;
    public static final int HHE_GetFavHotel = 1026;
    public static final int DirectChangePassword = 1027;
    public static final int HHE_FeedBack = 1028;
    public static final int HHE_GetFailedNameCards = 1029;
    public static final int EditPersonalInfo = 1030;
    public static final int SearchCoupon = 1031;
    public static final int SetMonthpayPsw = 1032;
    public static final int UpdMonthpayPsw = 1033;
	private static HashMap<Integer,BizModel> modelContext = null;//模型上下文，存放模型对象。
	private static HashMap<Integer, String> modelClassPathContext = null; //模型路径上下文，存放模型类路径。
	
	/**
	 * Must run before any map access in build. The null test on modelClassPathContext means
	 * initModelClassPathContext runs only once, on the first build call.
	 */
	private static void check(){
		if(modelContext == null){
			modelContext = new HashMap<Integer, BizModel>(MODEL_COUNT);
		}
		if(modelClassPathContext == null){
			modelClassPathContext = new HashMap<Integer, String>(MODEL_COUNT);
			/*load class path to context.*/
			initModelClassPathContext();
		}
	}
	
	/**
	 * Each ID gets the fully qualified name of a class that build loads with Class.forName and
	 * creates with its no-argument constructor. HHE_GetAreasList and GetAreasList name the same
	 * class but stay separate keys, so each gets its own cached instance.
	 */
	private static void initModelClassPathContext(){
		modelClassPathContext.put(HHE_GetHotelList, "com.zennerio.newbingdiankong.down.GetHotelList");
		modelClassPathContext.put(HHE_GetAreasList, "com.zennerio.newbingdiankong.down.GetAreasList");
		modelClassPathContext.put(Hc2_UserLogin, "com.zennerio.newbingdiankong.down.UserLogin");
		modelClassPathContext.put(MakeRegisteCode, "com.zennerio.newbingdiankong.down.MakeRegisteCode");
		modelClassPathContext.put(ChangePassword, "com.zennerio.newbingdiankong.down.ChangePassword");
		modelClassPathContext.put(HHE_GetHotelDetail, "com.zennerio.newbingdiankong.down.GetHotelDetail");
		modelClassPathContext.put(HHE_GetRule, "com.zennerio.newbingdiankong.down.GetRule");
		modelClassPathContext.put(OrderParamsModel, "com.zennerio.newbingdiankong.down.OrderParamsModel");
		modelClassPathContext.put(MonthPay, "com.zennerio.newbingdiankong.down.MonthPay");
		modelClassPathContext.put(GetAllMemberInvoices, "com.zennerio.newbingdiankong.down.GetAllMemberInvoices");
		modelClassPathContext.put(InsertMemberInvoice, "com.zennerio.newbingdiankong.down.InsertMemberInvoice");
		modelClassPathContext.put(DeleteMemberInvoice, "com.zennerio.newbingdiankong.down.DeleteMemberInvoice");
		modelClassPathContext.put(UpdateMemberInvoice, "com.zennerio.newbingdiankong.down.UpdateMemberInvoice");
		modelClassPathContext.put(UpdateSelectedInvoice, "com.zennerio.newbingdiankong.down.UpdateSelectedInvoice");
		modelClassPathContext.put(GetAreasList, "com.zennerio.newbingdiankong.down.GetAreasList");
		modelClassPathContext.put(HHE_GetBrandListByCity, "com.zennerio.newbingdiankong.down.GetBrandListByCity");
		modelClassPathContext.put(HHE_UpdFavHotel, "com.zennerio.newbingdiankong.down.UpdFavHotel");
		modelClassPathContext.put(GetDailyPriceDetail, "com.zennerio.newbingdiankong.down.GetDailyPriceDetail");
		modelClassPathContext.put(PayOrderWithBalance, "com.zennerio.newbingdiankong.down.PayOrderWithBalance");
		modelClassPathContext.put(GetBalance, "com.zennerio.newbingdiankong.down.GetBalance");
		modelClassPathContext.put(HHE_GetOrderList, "com.zennerio.newbingdiankong.down.GetOrderList");
		modelClassPathContext.put(HHE_GetOrderDetail, "com.zennerio.newbingdiankong.down.GetOrderDetail");
		modelClassPathContext.put(HHE_CancelOrder, "com.zennerio.newbingdiankong.down.CancelOrder");
		modelClassPathContext.put(HHE_GetRefMoney, "com.zennerio.newbingdiankong.down.GetRefMoney");
		modelClassPathContext.put(HHE_Refund, "com.zennerio.newbingdiankong.down.Refund");
		modelClassPathContext.put(GetOrderPaymentStatus, "com.zennerio.newbingdiankong.down.GetOrderPaymentStatus");
		modelClassPathContext.put(HHE_GetFavHotel, "com.zennerio.newbingdiankong.down.GetFavHotel");
		modelClassPathContext.put(DirectChangePassword, "com.zennerio.newbingdiankong.down.DirectChangePassword");
		modelClassPathContext.put(HHE_FeedBack, "com.zennerio.newbingdiankong.down.FeedBack");
		modelClassPathContext.put(HHE_GetFailedNameCards, "com.zennerio.newbingdiankong.down.GetFailedNameCards");
		modelClassPathContext.put(EditPersonalInfo, "com.zennerio.newbingdiankong.down.EditPersonalInfo");
		modelClassPathContext.put(SearchCoupon, "com.zennerio.newbingdiankong.down.SearchCoupon");
		modelClassPathContext.put(SetMonthpayPsw, "com.zennerio.newbingdiankong.down.SetMonthPsw");
		modelClassPathContext.put(UpdMonthpayPsw, "com.zennerio.newbingdiankong.down.UpdMonthpayPsw");
 	}
	/**
	 * 静态通用工厂方法。注意，所有私有模型类必须有无参构造函数。
	 * @param modelID：获取模型ID。
	 * @return BizModel. 当前ID对应的模型对象。如果计划实现多线程机制，需要保证创建对象是线程安全的。
	 */
	public static BizModel build(int modelID){
		check();//检查
		BizModel model;		
			//得到modelID对应的BizModel对象
		try{
			// A hit means this ID was built before, and the stored object serves as the prototype
			// for later calls.
			if(modelContext.containsKey(modelID)){ //如果包含，则取出对象。
				model = modelContext.get(modelID);
				if(!(model instanceof Singleton)){
					// Object.clone makes a shallow copy, so fields holding arrays or other objects
					// are shared between the clone and the cached prototype. A cached model that
					// is neither Singleton nor NoSingleton makes this cast throw
					// ClassCastException, which the catch below turns into null.
					model = (BizModel)((NoSingleton)model).clone();
				}
			}else{	
				// An ID with no entry gives null here, and Class.forName(null) throws, so an
				// unregistered ID makes build return null.
				String cp = modelClassPathContext.get(modelID);
				// newInstance needs an accessible no-argument constructor. On the first call for
				// an ID, this new object is returned itself and is also stored as the cached
				// instance.
				model = (BizModel)Class.forName(cp).newInstance();
				modelContext.put(modelID,model);
			}
		} catch(Exception ex) {
			// Errors are only printed, so callers must check the result for null.
			ex.printStackTrace();
			model = null;
		}
		return model;
	}
}
