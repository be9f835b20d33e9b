/*
 * Draws a heart-rate bar: Set stores the rate and a mode, and each onDraw maps the rate to a bar
 * height, paints the bar up from the bottom and writes the rate above it, or shows a mode-specific
 * image when the rate is 0. Set itself does not request a redraw.
 */
package com.elmetec.bracelet.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.elmetec.R;

public class Mymainpage2 extends View {

	private Paint mpaint;

	private int width,height;
	private float scr_x,scr_y;
	private Context context;
	private int progress;
	private Typeface typeFace;
	
	/**心率*/
	private int num = 0;
	private int model;
	
	private static final int hr_color = 0xffe51c66;
	private static final int text_color = 0xff333333;
	private static final int text_color2 = 0xff999999;
	

	public Mymainpage2(Context context) {
		super(context);
		mpaint = new Paint();
	}

	public Mymainpage2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mpaint = new Paint();
	}


	public void Set(int num,int model){
		this.num = num;
		this.model = model;
	}
	

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		context = this.getContext();
		super.onDraw(canvas);
		width = canvas.getWidth(); 
		height = canvas.getHeight();
		// Heights and image offsets are laid out on a 120 by 560 reference grid and scaled by
		// these factors.
		scr_y = (float)height/560f;
		scr_x = (float)width/120f;
		typeFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/HELVETICACONBQ-MEDIUM.OTF");
		
		progress = changeToProgress(num);
		
		mpaint.setAntiAlias(true); //设置画笔的抗锯齿效果
		mpaint.setTextSize(18);
		mpaint.setColor(hr_color);
		mpaint.setStyle(Paint.Style.FILL);
		
		draw_img(canvas);
	}
	
	/**
	 * Maps the rate to a height on the 560-unit grid, then scales it: 0 or less gives 100, up to
	 * 100 adds 2 per beat (60 gives 220), up to 190 adds 1 per beat above 100 (150 gives 350), and
	 * anything higher is capped at 390.
	 */
	private int changeToProgress(int num2) {
		int pro = 0;
		if(num2 <= 0){
			pro = (int) ((float)100*scr_y);
		}else if(num2 <= 100){
			pro = (int) ((float)(100+num2*2)*scr_y);
		}else if(num2 <= 190){
			pro = (int) ((float)(300+(num-100)*1)*scr_y);
		}else{
			pro = (int) ((float)390*scr_y);
		}
		
		return pro;
	}
	
	/**
	 * 画占位图（比例），高度由progress决定
	 */
	private void draw_img(Canvas canvas) {
		
		int left_x = 0;
		// Both top corners share this y, so the bar is a flat-topped rectangle that is progress
		// pixels tall.
		int left_y = (int)(height - progress);
		int right_x = width;
		int right_y = (int)(height - progress);
		
		Path mpath = new Path();
        mpath.moveTo(left_x,left_y);//左上角
        mpath.lineTo(left_x,height);//左下角
        mpath.lineTo(right_x,height);//右下角
        mpath.lineTo(right_x,right_y);//右上角
        mpath.close();
		canvas.drawPath(mpath, mpaint);
		
		
        if(num != 0){
	        Paint up_paint = new Paint();
	        up_paint.setAntiAlias(true); //设置画笔的抗锯齿效果
	        if(num == 0){
	        	up_paint.setColor(text_color2);
	        }else{
	        	up_paint.setColor(text_color);
	        }
	        up_paint.setTypeface(typeFace);
	        up_paint.setTextSize(80);
	        up_paint.setTextAlign(Paint.Align.CENTER);
	        String str = "";
	        str = num + "";
	        // The rate is drawn 20 grid units above the bar's top edge.
	        canvas.drawText(str,width/2,left_y - 20*scr_y,up_paint);
        }else{
        	Paint hr_paint = new Paint();
        	// Mode 0 draws nothing here; modes 1 to 3 each place their own image at the same
        	// scaled spot.
        	switch(model){
			case 0:
				break;
			case 1:
				Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.jingxi_hr_img);
				canvas.drawBitmap(bitmap, 30*scr_x, height-82*scr_y, hr_paint);
				break;
			case 2:
				Bitmap bt2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.max_hr_img);
				canvas.drawBitmap(bt2, 30*scr_x, height-82*scr_y, hr_paint);
				break;
			case 3:
				Bitmap bt3 = BitmapFactory.decodeResource(this.getResources(), R.drawable.min_hr_img);
				canvas.drawBitmap(bt3, 30*scr_x, height-82*scr_y, hr_paint);
				break;
			}
        }
	}

	public int getNum() {
		return num;
	}
	
}
