/*
 * Image-picking constants: a nine-image cap, an app name and a preferences key.
 */
package com.elmetec.util;

public class CustomConstants {

	public static final int MAX_IMAGE_SIZE = 9;

	public static final String APPLICATION_NAME = "myApp";

	public static final String PREF_TEMP_IMAGES = "pref_temp_images";

}
