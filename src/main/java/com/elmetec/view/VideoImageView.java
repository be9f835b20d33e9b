/*
 * Builds a video thumbnail tile from three children: a center-cropped image that fills the tile
 * over a placeholder background, a centered play icon and a small white duration label at the
 * bottom right. init adds them in that order, so the icon and label draw over the image. The
 * public setters each update one child.
 */
package com.elmetec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetec.R;
import com.elmetec.util.DateUtil;

public class VideoImageView extends RelativeLayout{
	private ImageView imageView;
	private ImageView imageViewFlag;
	private TextView tvDuration;
	public VideoImageView(Context context) {
		super(context);
		init(context);
	}
	public VideoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	private void init(Context context) {
		imageView = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.empty_photo);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		this.addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		imageViewFlag = new ImageView(context);
		imageViewFlag.setScaleType(ScaleType.CENTER_CROP);
		imageViewFlag.setImageResource(R.drawable.start_player);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		this.addView(imageViewFlag, lp);
		
		tvDuration = new TextView(context);
		tvDuration.setTextSize(9);
		tvDuration.setTextColor(Color.WHITE);
		LayoutParams durLp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both rules anchor the label to the bottom-right corner over the image.
		durLp.addRule(ALIGN_PARENT_BOTTOM,TRUE);
		durLp.addRule(ALIGN_PARENT_RIGHT,TRUE);
		this.addView(tvDuration,durLp);
	}
	
	public void setFlagIcon(boolean isShow){
		// GONE hides the play icon, for example on tiles that show no playback cue.
		imageViewFlag.setVisibility(isShow?VISIBLE:GONE);
	}
	public void setImageBitmap(Bitmap bmp) {
		imageView.setImageBitmap(bmp);
	}
	
	public void setDuration(long dur){
        // The label shows dur formatted by DateUtil.showDate with the pattern "mm:ss".
        tvDuration.setText(DateUtil.showDate("mm:ss", dur));
	}

}
