/*
 * Represents one picture for the chooser. Its fields are public, so the accessors are optional and
 * only the two paths have them.
 */
package com.elmetec.bean;

import java.io.Serializable;

/**
 * One picture of an album or of a diary: its media id, its thumbnail and full-size paths (a local
 * path or an http URL) and whether it is selected in the chooser.
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	/**
	 * Every new item starts unselected; with no setter, the flag changes only by writing the field
	 * directly.
	 */
	public boolean isSelected = false;

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
}
