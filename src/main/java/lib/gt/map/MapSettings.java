package lib.gt.map;

/**
 * Settings of the map classes, made once before a map screen builds its overlays.
 */
public class MapSettings {

	/**
	 * @param debug true to log what the map classes do (MapLogger)
	 */
	public static void configure(final boolean debug) {
		// Only switches logging; a later call overrides an earlier one.
		MapLogger.setLogEnabled(debug);
	}
}
