/*
 * Groups one album's images with a count, a name and a selection flag; count starts at zero and
 * the list at null.
 */
package com.elmetec.bean;

import java.util.List;

/**
 * 文件名：ImageBucket
 * 功能：封装一个相册的相片列表
 */


public class ImageBucket {
	  public int count = 0;
	  public String bucketName;
	  public boolean selected = false;
	  public List<ImageItem> imageList;
	}
