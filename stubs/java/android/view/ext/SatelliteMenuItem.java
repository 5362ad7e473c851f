// Stand-in for the satellite menu's item (android.view.ext.SatelliteMenuItem of android-satellite-menu,
// in the customised copy the project was built with, which adds the item's text): id, icon and text
// of one item of a SatelliteMenu.
package android.view.ext;

public class SatelliteMenuItem {
	private final int id;
	final int imgResourceId;
	final int textResourceId;

	public SatelliteMenuItem(int id, int imgResourceId, int textResourceId) {
		this.id = id;
		this.imgResourceId = imgResourceId;
		this.textResourceId = textResourceId;
	}

	public int getId() {
		return id;
	}
}
