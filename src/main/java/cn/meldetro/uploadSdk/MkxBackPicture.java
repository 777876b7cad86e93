/*
 * Callback interface that hands back a card's large-image file or null.
 */
package cn.meldetro.uploadSdk;

import java.io.File;

/**
 * Told the file that holds a card's large image, or null when it could not be had.
 */
public interface MkxBackPicture {
	void onBack(File f);
}
