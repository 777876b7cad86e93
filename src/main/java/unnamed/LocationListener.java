/*
 * Gets longitude first, then latitude, as LocationRequestor passes them.
 */
package unnamed;

/**
 * Told each position a LocationRequestor gets, in degrees.
 */
public interface LocationListener {
	void onLocation(double lon, double lat);
}
