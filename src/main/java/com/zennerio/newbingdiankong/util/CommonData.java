package com.zennerio.newbingdiankong.util;

import com.zennerio.newbingdiankong.model.CityModel;
import com.zennerio.newbingdiankong.model.SelectHistoryBaseModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 全局共享的查询条件、登录会员和城市表。screens read these from their first frame, so none is
 * null; the city lists, cursorCount and cityModel are filled from R.raw.citydb at start.
 */
public class CommonData {
	/** 登录会员id */
	public static String memberId = "";
	/** 是否月结会员 "1"/"0" */
	public static String isMonthPay = "0";
	/** 入住、离店日期（当天零点） */
	public static Calendar date_in = midnight(0);
	public static Calendar date_out = midnight(1);
	/** 查询的中心点 */
	public static double lat;
	public static double lon;
	/** 价格区间，-1为不限 */
	public static double lowPrice = 150;
	public static double highPrice = -1;
	/** 星级 ""/"3"/"4"/"5" */
	public static String star = "";
	/** 排序 ""/"distance"/"priceAsc" */
	public static String sort = "";
	/** 当前城市 */
	public static CityModel cityModel = new CityModel();
	/** 所选品牌 */
	public static SelectHistoryBaseModel hotelBrand = new SelectHistoryBaseModel();
	/** 所选区域、商圈或交通 */
	public static SelectHistoryBaseModel selectedModel = new SelectHistoryBaseModel();

	/** 热门城市和按首字母分组的城市 */
	public static List<CityModel> cityListHot = new ArrayList<CityModel>(), cityListA = new ArrayList<CityModel>(),
			cityListB = new ArrayList<CityModel>(), cityListC = new ArrayList<CityModel>(),
			cityListD = new ArrayList<CityModel>(), cityListE = new ArrayList<CityModel>(),
			cityListF = new ArrayList<CityModel>(), cityListG = new ArrayList<CityModel>(),
			cityListH = new ArrayList<CityModel>(), cityListI = new ArrayList<CityModel>(),
			cityListJ = new ArrayList<CityModel>(), cityListK = new ArrayList<CityModel>(),
			cityListL = new ArrayList<CityModel>(), cityListM = new ArrayList<CityModel>(),
			cityListN = new ArrayList<CityModel>(), cityListO = new ArrayList<CityModel>(),
			cityListP = new ArrayList<CityModel>(), cityListQ = new ArrayList<CityModel>(),
			cityListR = new ArrayList<CityModel>(), cityListS = new ArrayList<CityModel>(),
			cityListT = new ArrayList<CityModel>(), cityListU = new ArrayList<CityModel>(),
			cityListV = new ArrayList<CityModel>(), cityListW = new ArrayList<CityModel>(),
			cityListX = new ArrayList<CityModel>(), cityListY = new ArrayList<CityModel>(),
			cityListZ = new ArrayList<CityModel>();
	/** 按字母分组的城市总数（cityListA到cityListZ之和） */
	public static int cursorCount;

	private static Calendar midnight(int daysFromToday) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.DATE, daysFromToday);
		return day;
	}
}
