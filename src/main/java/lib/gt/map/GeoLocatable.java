/*
 * Coordinates as integer degrees scaled by one million, as GeoPoint takes them.
 */
package lib.gt.map;

public interface GeoLocatable {
	int getLatitudeE6();

	int getLongitudeE6();
}
