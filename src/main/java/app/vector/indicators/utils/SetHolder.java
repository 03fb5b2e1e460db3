/*
 * Exposes a single public static Set constant that is initialised to null.
 */
package app.vector.indicators.utils;

import java.util.Set;

public class SetHolder {
	public static final Set defaultSet = null;
}
