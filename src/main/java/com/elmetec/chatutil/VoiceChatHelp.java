/*
 * Records microphone audio to an MPEG-4/AAC file and reports how loud it is, through one shared
 * instance from getInstance. startVoice builds, configures and starts a MediaRecorder. stopVoice
 * stops it, calls the registered stop listener and frees it. getAmplitude and getAmplitudeEMA poll
 * the live recorder's peak level, the latter smoothed across calls. getDuration reads a saved
 * file's length in whole seconds with a MediaMetadataRetriever that it releases after each use.
 */
package com.elmetec.chatutil;

import android.annotation.SuppressLint;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

/**
 * 聊天语音的录制与音量变化
 */
@SuppressLint("NewApi")
public class VoiceChatHelp {

	private VoiceChatHelp()
	{
		// The field initializer has already set the retriever to null, so a retriever is always
		// created here; getDuration creates a new one after releasing it.
		if (mRetriever == null)
		{
			mRetriever = new MediaMetadataRetriever();
		}
	}
	
	private static VoiceChatHelp mHelp;
	/**
	 * Synchronized lazy creation, so concurrent first calls still get the same single instance.
	 */
	public static synchronized VoiceChatHelp getInstance()
	{
		if (mHelp == null)
		{
			mHelp = new VoiceChatHelp();
		}
		
		return mHelp;
	}
	
    public interface OnVoiceRecorderStopListener
    {
    	void onVoiceRecorderStop();
    }
    
    /**
     * VoiceRecrder终止时触发的事件
     * @param l 监听器
     */
    public void setOnVoiceRecorderStopListener(OnVoiceRecorderStopListener l)
    {
    	mListener = l;
    }
    
    /**
     * 获取音频文件的时间长度（秒）
     */
    private MediaMetadataRetriever mRetriever = null;
    /**
     * Returns whole seconds, truncated from milliseconds: metadata "3500" gives 3. Returns 0 for a
     * null path, an unreadable source or missing duration metadata.
     */
    public long getDuration(String path)
    {
    
    	long dur = 0;
		if (path == null) return dur;
		// 上次调用已释放，需要重新创建
		if (mRetriever == null)
		{
			mRetriever = new MediaMetadataRetriever();
		}
		String d = null;
		try
		{
			mRetriever.setDataSource(path);
			d = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		}
		catch (Exception e)
		{
			Log.e(TAG, "MediaMetadataRetriever.setDataSource() error");
		}
    	if (d != null)
    		dur = Long.parseLong(d) / 1000;

    	try {
    		mRetriever.release();
    	} catch (java.io.IOException e) {
    		Log.e(TAG, "MediaMetadataRetriever.release() error");
    	}
    	// Nulling the field makes the next call build a fresh retriever instead of reusing a
    	// released one.
    	mRetriever = null;
        return dur;
    }
    
    /**
     * 开始录音
     * @param path 录音保存的路径
     */
    public synchronized void startVoice(String path)
    {
    	// A recording still in progress is released without stop() or a listener callback, and a
    	// new recorder replaces it.
    	if (isRunning)
    	{
    		mRecorder.release();
    		mRecorder = null;
    	}
    	
    	if (mRecorder == null)
    	{
    		mRecorder = new MediaRecorder();
    	}
    	
    	mPath = path;
    	try
    	{
	        // MediaRecorder needs this order (source, format, encoder, file, prepare, start);
	        // calling the setters out of order throws IllegalStateException.
	        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置麦克风 
	        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);  
	        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
	        mRecorder.setOutputFile(path);
	        mRecorder.prepare();
	        mRecorder.start();
	        // Resets the smoothing so the new recording's level is not blended with the last
	        // one's.
	        mEMA = 0;
	        isRunning = true;
    	} catch (IllegalStateException e)
    	{
    		e.printStackTrace();
    		// On failure the recorder is freed and isRunning stays false, so getAmplitude then
    		// returns 0.
    		releaseRecorder();
    	} catch (IOException e)
    	{
    		e.printStackTrace();
    		releaseRecorder();
    	}
    }
    
    /**
     * 停止录制
     */
    public synchronized void stopVoice()
    {
    	if (mRecorder != null && mListener != null)
    	{
    		try
    		{
	    		// The listener fires only if stop() succeeds; stop() throws when no audio data has
	    		// been captured yet, for example right after start.
	    		mRecorder.stop();
	    		mListener.onVoiceRecorderStop();
    		} catch (Exception e)
    		{
    			Log.e(TAG, "MediaRecoder stop fail");
    		}
    		// Released whether or not stop() threw.
    		releaseRecorder();
    	}
    }
    
    /** Frees the recorder and the microphone; the next startVoice builds a new one. */
    private void releaseRecorder()
    {
    	mRecorder.release();
    	mRecorder = null;
    	isRunning = false;
    }
    
    /**
     * 获取语音的放大倍数
     */
    public double getAmplitude()
    {
    	// getMaxAmplitude gives the peak since the previous call, 0 to 32767, so the result spans
    	// about 0 to 12.1; a peak of 5400 gives 2.0.
    	return mRecorder != null ? (mRecorder.getMaxAmplitude() / 2700.0) : 0;
    }
    
    /**
     * 平滑后的振幅，E(k)=α*v+(1-α)*E(k-1)
     */
    private static double mEMA = 0.0;
    private static final double EMA_FILTER = 0.6;
    public double getAmplitudeEMA()
    {
        double amp = getAmplitude();
        // With α 0.6, a previous value of 1.0 and a new reading of 2.0 give 0.6*2.0 + 0.4*1.0 =
        // 1.6.
        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }
    
    private MediaRecorder mRecorder;
    /**
     * True only between a successful start() and the next release.
     */
    private boolean isRunning;
    private String mPath;
    private OnVoiceRecorderStopListener mListener;
    private final static String TAG = "VoiceChatHelp";
}
