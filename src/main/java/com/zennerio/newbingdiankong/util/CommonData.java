/*
 * Keeps the app-wide search state, logged-in member and city table in static fields that screens
 * read and write directly. loadCities fills the twenty-six letter lists and the hot list from a
 * tab-separated raw resource, picks the current city from saved preferences or the city at
 * position 1, and copies its coordinates into lat and lon. It must run before anything reads
 * cityModel's coordinates or the city lists, and GetLocationInfo's nearest-city search scans the
 * same letter lists.
 */
package com.zennerio.newbingdiankong.util;

import android.content.Context;

import com.bravanor.zennerio.R;
import com.zennerio.newbingdiankong.model.CityModel;
import com.zennerio.newbingdiankong.model.SelectHistoryBaseModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 全局共享的查询条件、登录会员和城市表。screens read these from their first frame, so none is
 * null; the city lists, cityCount and cityModel are filled from R.raw.citydb at start.
 */
public class CommonData {
	/** 登录会员id */
	public static String memberId = "";
	/** 是否月结会员 "1"/"0" */
	public static String isMonthPay = "0";
	/** 入住、离店日期（当天零点） */
	public static Calendar date_in = midnight(0);
	/**
	 * Computed once when the class loads, so if the app stays open past midnight both dates still
	 * point at the day of loading.
	 */
	public static Calendar date_out = midnight(1);
	/** 查询的中心点 */
	public static double lat;
	/**
	 * 0.0 until loadCities sets them from the current city.
	 */
	public static double lon;
	/** 价格区间，-1为不限 */
	public static double lowPrice = 150;
	/**
	 * Start values: lowPrice 150 and highPrice -1, i.e. 150 and up with no upper limit.
	 */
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
	public static int cityCount;

	/**
	 * Reads the city table R.raw.citydb (one city a line, tab-separated, after a header: position,
	 * id, name, eName, firstletter, lat, lon, hot) into the hot list and the letter lists, then
	 * takes the current city from what the city screen saved, or else the city at position 1.
	 */
	public static void loadCities(Context context) {
		// The same list objects as the public fields, so the clears below empty cityListA to
		// cityListZ themselves; clearing first makes a second call replace rather than double the
		// table.
		List<List<CityModel>> letters = letterLists();
		cityListHot.clear();
		for (List<CityModel> letter : letters) {
			letter.clear();
		}
		cityCount = 0;
		CityModel first = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					context.getResources().openRawResource(R.raw.citydb), "UTF-8"));
			in.readLine();
			for (String line; (line = in.readLine()) != null;) {
				// Each line needs at least eight columns; a shorter line throws
				// ArrayIndexOutOfBoundsException and a non-numeric column 0 throws
				// NumberFormatException, neither of which the catch below takes.
				String[] column = line.split("\t");
				CityModel city = city(Integer.parseInt(column[0]), column[1], column[2], column[3], column[4],
						column[5], column[6]);
				// Picks the list by first letter: "C" gives 'C' - 'A' = 2, cityListC; a lower-case
				// or non-letter first character gives an index outside 0–25 and throws.
				letters.get(city.getFirstletter().charAt(0) - 'A').add(city);
				cityCount++;
				// A hot city goes into the hot list as well as its letter list, and cityCount
				// counts it once.
				if (column[7].equals("1")) {
					cityListHot.add(city);
				}
				if (city.getPosition() == 1) {
					first = city;
				}
			}
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("citydb", e);
		}
		// A saved cityId selects the stored city, rebuilt from seven preference values; otherwise
		// the position-1 city from the file is used, and if the file had none, cityModel is null
		// and the next line throws NullPointerException.
		cityModel = PreferencesUtil.getStringData("cityId", null) == null ? first
				: city(PreferencesUtil.getIntData("cityPosition", 1), PreferencesUtil.getStringData("cityId", null),
						PreferencesUtil.getStringData("cityName", null), PreferencesUtil.getStringData("cityEName", null),
						PreferencesUtil.getStringData("cityFirstLetter", null),
						PreferencesUtil.getStringData("cityLat", null), PreferencesUtil.getStringData("cityLon", null));
		lat = Double.valueOf(cityModel.getLat());
		lon = Double.valueOf(cityModel.getLon());
	}

	/** cityListA到cityListZ，按字母顺序；热门城市也在其中 */
	static List<List<CityModel>> letterLists() {
		return Arrays.asList(cityListA, cityListB, cityListC, cityListD, cityListE, cityListF, cityListG,
				cityListH, cityListI, cityListJ, cityListK, cityListL, cityListM, cityListN, cityListO, cityListP,
				cityListQ, cityListR, cityListS, cityListT, cityListU, cityListV, cityListW, cityListX, cityListY,
				cityListZ);
	}

	/**
	 * Copies the seven values into a new CityModel; lat and lon stay strings and are parsed only
	 * where used.
	 */
	private static CityModel city(int position, String id, String name, String eName, String firstletter,
			String lat, String lon) {
		CityModel city = new CityModel();
		city.setPosition(position);
		city.setId(id);
		city.setName(name);
		city.seteName(eName);
		city.setFirstletter(firstletter);
		city.setLat(lat);
		city.setLon(lon);
		return city;
	}

	/**
	 * Clears the time of day before adding days, so 15:30 on 31 January with daysFromToday 1 gives
	 * 1 February 00:00.000; add carries over month and year ends.
	 */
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
