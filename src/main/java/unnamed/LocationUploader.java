/*
 * Attaches coordinates to queued uploads and sends them. Positions arrive through onLocation from
 * a LocationRequestor, are stored in locationHolder.currentLocation, and set flag 1 on
 * uploadFlags. The FlagHolder calls onOnOff, and when that call is on, every queued
 * RqUploadLocation is stamped with the stored position and sent through session.http.shooting.
 * Callers add to locationHolder.pendingLocations and must call uploadFlags.setEnabled before
 * anything is sent, since it starts disabled.
 */
package unnamed;

import cn.telvirix.ctrl.modulehttp.RqUploadLocation;

public final class LocationUploader implements LocationListener, OnOffListener
{
	private Session session;
	public LocationRequestor requestor = null;
	public LocationHolder locationHolder;
	public FlagHolder uploadFlags;
	
	public LocationUploader(Session session) {
		this.session = session;
		this.locationHolder = new LocationHolder();
		// Two flags. onLocation sets flag 1, and an off signal leaves the queue untouched.
		this.uploadFlags = new FlagHolder(this, 2);
		this.uploadFlags.setEnabled(false);
		this.requestor = new LocationRequestor(session.context, this);
	}

	@Override
	public final void onOnOff(boolean on) {
		if (!on) {
            return;
        }

        // Get the current location and the pending locations
        RqUploadLocation currentLocation = this.locationHolder.currentLocation;
        RqUploadLocation[] pendingLocations = this.locationHolder.pendingLocations;

        // Transfer the current location to the pending locations
        if ((pendingLocations != null) && (pendingLocations.length > 0))
        {
            // Validate the location: a longitude of zero means no fix yet
            if (currentLocation.longitude != 0.0)
            {
                // Copy the current location value to each of the pending locations
                for (RqUploadLocation pendingLocation : pendingLocations)
                {
                    pendingLocation.longitude = currentLocation.longitude;
                    pendingLocation.latitude = currentLocation.latitude;
                }

                // Upload
                session.http.shooting(pendingLocations, new UploadCallback(this, pendingLocations));

                // Clear the existing queue; without a fix it waits for the next one
                this.locationHolder.pendingLocations = new RqUploadLocation[0];
            }
        }
	}

	@Override
	public final void onLocation(double lon, double lat) {
		RqUploadLocation curL = this.locationHolder.currentLocation;
		curL.longitude = lon;
		curL.latitude = lat;
		this.uploadFlags.setFlag(1, true);
	}
}
