/*
 * Holds the latest position and the queue of uploads still waiting for coordinates.
 */
package unnamed;

import cn.telvirix.ctrl.modulehttp.RqUploadLocation;

public final class LocationHolder
{
	public RqUploadLocation[] pendingLocations;
	RqUploadLocation currentLocation;
	
	/**
	 * The current location exists from the start, so onLocation can write into it without a null
	 * check, and the queue starts empty rather than null.
	 */
	public LocationHolder() {
		this.pendingLocations = new RqUploadLocation[0];
		this.currentLocation = new RqUploadLocation();
	}
}
