/*
 * Checks CommonData's city loading: the default city and latitude, the per-letter lists cityListA
 * to cityListZ read by reflection, and the switch loadCities makes to a city saved in preferences.
 */
package com.zennerio.newbingdiankong.util;

import static org.junit.Assert.assertEquals;

import com.zennerio.newbingdiankong.controller.BravaNorApp;
import com.zennerio.newbingdiankong.model.CityModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonDataTest {

	@Test
	public void startFillsTheLettersAndTakesTheDefaultCityThenTheSavedOne() throws Exception {
		assertEquals("北京", CommonData.cityModel.getName());
		assertEquals(39.9042, CommonData.lat, 1e-6);
		int count = 0;
		for (char letter = 'A'; letter <= 'Z'; letter++) {
			// getField finds only public fields, so all 26 lists must exist as public statics.
			// Each city must sit in the list of its own first letter.
			for (Object city : (List<?>) CommonData.class.getField("cityList" + letter).get(null)) {
				assertEquals(String.valueOf(letter), ((CityModel) city).getFirstletter());
				count++;
			}
		}
		// cityCount must equal the total across all 26 lists.
		assertEquals(CommonData.cityCount, count);

		CityModel xiamen = CommonData.cityListX.get(0);
		// All seven preference keys for a saved city are written, taken from the first city in the
		// X list, before loadCities reads them.
		PreferencesUtil.saveIntData("cityPosition", xiamen.getPosition());
		PreferencesUtil.saveStringData("cityName", xiamen.getName());
		PreferencesUtil.saveStringData("cityEName", xiamen.geteName());
		PreferencesUtil.saveStringData("cityFirstLetter", xiamen.getFirstletter());
		PreferencesUtil.saveStringData("cityId", xiamen.getId());
		PreferencesUtil.saveStringData("cityLat", xiamen.getLat());
		PreferencesUtil.saveStringData("cityLon", xiamen.getLon());
		CommonData.loadCities(BravaNorApp.getInstance());
		assertEquals("厦门", CommonData.cityModel.getName());
		assertEquals(24.4798, CommonData.lat, 1e-6);
		// Reloading must not add the cities a second time.
		assertEquals(count, CommonData.cityCount);
	}
}
