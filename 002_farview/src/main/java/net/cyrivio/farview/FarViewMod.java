package net.cyrivio.farview;

import org.slf4j.LoggerFactory;

/**
 * Entry points of the far view mod.
 * */
public final class FarViewMod {
	/**
	 * Only true when this far view registered its keys.
	 */
	private static boolean keys;
	
	private FarViewMod() {}
	
	/**
	 * Both sides.
	 * */
	public static void init() {
		EditedChunks.register();
		StreamServer.register();
	}
	
	/**
	 * The client side. With another far view installed, this one stays off.
	 * */
	public static void initClient() {
		OtherFarViews.Other other = OtherFarViews.installed();
		
		// Only one far view runs; the other is left to draw.
		if (other == null) {
			FarView.register();
			FarKeys.register();
			keys = true;
		}
		else {
			LoggerFactory.getLogger("sprezfarview").info("Far view: off, as {} is installed", other.name());
			OtherFarViews.register(other);
		}
		
		FarDev.register();
		
		// Runs on every leave, whichever far view is active.
		FarEvents.CLIENT_LEAVE.add(mc -> FarParts.clear());
	}
	
	public static boolean keys() {
		return keys;
	}
}
