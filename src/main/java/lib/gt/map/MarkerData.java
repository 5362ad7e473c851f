/*
 * Marker data with a value comparison and its own marker drawable resource.
 */
package lib.gt.map;

public interface MarkerData extends GeoLocatable{
    public boolean equals(MarkerData data);
    public int getOverlayDrawableRes();
}
