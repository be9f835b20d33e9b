package com.elmetec.videomanager;

/**
 * One video of the video list.
 */
public class VideoInfo {
}
