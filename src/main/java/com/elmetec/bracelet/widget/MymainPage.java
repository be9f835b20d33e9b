/*
 * Draws an animated fill gauge: a colored roof-shaped area rises to a percentage, with a large
 * count inside it and a total with its unit at the bottom. Set stores the mode, both values and
 * the target percentage, then starts a Timer whose task steps progress_temp and num1_temp under
 * the view's lock and calls postInvalidate after each step. onDraw reads those animated fields to
 * choose color, text size and fill height, then hands the geometry to draw_image. Each Set cancels
 * the running timer first.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MymainPage extends View {
	
	private int width,height;
	private float scr_x,scr_y;
	private Context context;
	private Typeface typeFace;

	private int model = 0;
	/**百分比*/
	private int progress = 0;
	/**
	 * Fill level actually drawn, stepped toward progress by the timer; num1_temp likewise is the
	 * count drawn while it moves toward num1.
	 */
	private int progress_temp = 0;
	private float num1 = 0;
	private float num2 = 0;
	private int textsize_01 = 30;
	private int textsize_02 = 50;
	private String mytext = "小时";
	
	Paint mpaint = new Paint();
	
	private static final int sleep_color = 0xff42068c;
	private static final int steps_color = 0xffffb235;
	private static final int spt_color = 0xffff4c79;
	private static final int text_color = 0xffffffff;
	private static final int back_color = 0xffe1f6ff;
	private float diff;
	private float num1_diff;
	private float num1_temp;
	
	public MymainPage(Context context) {
		super(context);
	}
	
	public MymainPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private TimerTask timerTask = null;
	   private Timer timer = null;
	   /**
	    * Cancels both the task and its Timer thread and nulls them; it holds the same lock as Set
	    * and the task body, so a tick cannot interleave with a restart.
	    */
	   private synchronized void cleanTimerTask() {
	      if (timerTask != null) {
	    	  timerTask.cancel();
	    	  timerTask = null;
	      }
	      if (timer != null) {
	    	  timer.cancel();
	    	  timer.purge();
	    	  timer = null;
	      }
	   }
	
	public synchronized void Set(int model,float numone,float numtwo,int progress) {
		cleanTimerTask();
		this.model = model;
		this.num1 = numone;
		this.num2 = numtwo;
		this.progress = progress;
		
		timerTask = new TimerTask() {
			 @Override
             public void run() {
				synchronized (MymainPage.this) {
				// A task replaced by a later Set may still fire once; comparing it with the
				// current timerTask turns that run into a no-op.
				if (timerTask != this) return;
				// Ends the run once the level has passed the target or 100, after one last redraw.
				if(progress_temp > 100 || progress_temp > MymainPage.this.progress){
					MymainPage.this.postInvalidate();
					cleanTimerTask();
				}else{
					// The compound assignment truncates back to int, so with diff 3.0 the level
					// goes 50, 53, ... 80, and then 83 ends the run.
					progress_temp += diff;
					num1_temp += num1_diff;
					MymainPage.this.postInvalidate();
				}
				}
             }
         };
         
         timer = new Timer("timer");
         
         // Up to 50 percent there is no stepping: the final values are set and a single tick after
         // 10 ms redraws them. Above 50 the fill starts at 50 and the count at half of num2, and
         // ten ticks 20 ms apart cover the rest; for progress 80, diff is 3.0.
         if(progress <= 50){
        	 num1_temp = num1;
        	 progress_temp = progress;
        	 diff = 0;
        	 timer.schedule(timerTask, 10);
         }else if(progress <= 100){
        	 diff = (float)(progress-50) / 10f;
        	 num1_diff = (float)((num1 - num2*0.5)/10.0);
        	 progress_temp = 50;
        	 num1_temp = (float)(num2*0.5);
        	 timer.schedule(timerTask,10,20);
         }else{
        	 // Above 100 the level is stepped by 5 from 50, reaching 100 after ten ticks and
        	 // stopping at 105.
        	 diff = 5;
        	 num1_diff = (float)((num1 - num2*0.5)/10.0);
        	 progress_temp = 50;
        	 num1_temp = (float)(num2*0.5);
        	 timer.schedule(timerTask,10,20);
         }
		
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		context = this.getContext();
		super.onDraw(canvas);
		width = canvas.getWidth(); 
		height = canvas.getHeight();
		// Bitmap offsets are laid out on a 160 by 330 reference grid and scaled by these factors.
		scr_x = (float)width/160f;
		scr_y = (float)height/330f;
		typeFace = Typeface.createFromAsset(context.getAssets(),
                "fonts/HELVETICACONBQ-MEDIUM.OTF");
		
		
		switch(model){
		case 0:
			mpaint.setColor(sleep_color);
			progress = 30;
			break;
		case 1:
			mpaint.setColor(sleep_color);
			mytext = "小时";
			textsize_02 = 50;
			break;
		case 2:
			mpaint.setColor(steps_color);
			mytext = "步";
			// The big number's text size drops in steps as the animated count grows past 1000 and
			// 10000.
			if(num1_temp > 10000){
				textsize_02 = 40;
			}else if(num1_temp > 1000){
				textsize_02 = 45;
			}else{
				textsize_02 = 50;
			}
			break;
		case 3:
			mpaint.setColor(spt_color);
			mytext = "分钟";
			if(num1_temp > 1000){
				textsize_02 = 35;
			}else if(num1_temp > 100){
				textsize_02 = 40;
			}else if(num1_temp > 10){
				textsize_02 = 45;
			}else{
				textsize_02 = 50;
			}
			break;
		}
		
		mpaint.setAntiAlias(true); 
		mpaint.setTextSize(18);
		mpaint.setStyle(Paint.Style.FILL);
		
		
		// At or below 50 the roof peak sits at half height, between 50 and 100 it rises in
		// proportion, and above 100 it touches the top; the shoulders are always 30 px below the
		// peak.
		if(progress_temp <= 50){
			int left_y = (int)(height - (float)height * 5/10) + 30;
			int top_x = width/2;
			int top_y = (int)(height - (float)height*0.5);
			
			draw_image(left_y,top_x,top_y,canvas);
			
			Paint paint_img = new Paint();
			// With no count to show, a placeholder image for the mode is drawn instead, and only
			// in this at-most-50 case.
			if(num1 != 0){
			}else{
				switch(model){
				case 0:
					break;
				case 1:
					Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.main_sleep_img);
					canvas.drawBitmap(bitmap, 38*scr_x, height-143*scr_y, paint_img);
					break;
				case 2:
					Bitmap bt2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.main_steps_img);
					canvas.drawBitmap(bt2, 38*scr_x, height-143*scr_y, paint_img);
					break;
				case 3:
					Bitmap bt3 = BitmapFactory.decodeResource(this.getResources(), R.drawable.main_sport_img);
					canvas.drawBitmap(bt3, 38*scr_x, height-143*scr_y, paint_img);
					break;
				}
			}
		}else if(progress_temp <= 100){
			// For height 660 and level 80 the peak is at y 132 and the shoulders are at y 162.
			int left_y = (int)(height - (float)height*progress_temp/100) + 30;
			int top_x = width/2;
			int top_y = (int)(height - (float)height*progress_temp/100);
			
			draw_image(left_y,top_x,top_y,canvas);
		}else{
			int left_y = 30;
			int top_x = width/2;
			int top_y = 0;
			draw_image(left_y,top_x,top_y,canvas);
		}
		
	}

	/**
	 * Paints the pale full-height background roof, then the colored fill roof with its peak at
	 * (top_x, top_y) and shoulders at left_y, then the texts.
	 */
	private void draw_image(int left_y,int top_x,int top_y,Canvas canvas) {
		
		
		Paint backpaint = new Paint();
		backpaint.setAntiAlias(true);  
		backpaint.setStyle(Paint.Style.FILL);
		backpaint.setColor(back_color);
		Path backpath = new Path();
		backpath.moveTo(width/2,0);
		backpath.lineTo(0,30);
		backpath.lineTo(0,height);
		backpath.lineTo(width,height);
		backpath.lineTo(width,30);
		backpath.close();
		canvas.drawPath(backpath, backpaint);
		
		Path mypath = new Path();
        mypath.moveTo(top_x,top_y);//顶点
        mypath.lineTo(0,left_y);//左上角
        mypath.lineTo(0,height);//左下角
        mypath.lineTo(width,height);//右下角
        mypath.lineTo(width,left_y);//右上角
        mypath.close();
        canvas.drawPath(mypath, mpaint);
        if(num1 != 0){
	        Paint up_paint = new Paint();
	        up_paint.setAntiAlias(true); //设置画笔的抗锯齿效果
	        up_paint.setColor(text_color);
	        up_paint.setTypeface(typeFace);
	        up_paint.setTextSize(textsize_02);
	        up_paint.setTextAlign(Paint.Align.CENTER);
	        String str = "";
	        switch(model){
	        case 0:
	        	break;
	        case 1:
	        	// Clamping writes back into num1_temp, so an overshooting last step stays at num1
	        	// in later frames too.
	        	if(num1_temp > num1) num1_temp = num1;
	        	str = changeDouble((double)num1_temp)+"";
	        	break;
	        case 2:
	        	if(num1_temp > num1) num1_temp = num1;
	        	str = (int)num1_temp + "";
	        	break;
	        case 3:
	        	if(num1_temp > num1) num1_temp = num1;
	        	str = (int)num1_temp+ "";
	        	break;
	        }
	        canvas.drawText(str,width/2,left_y+40,up_paint);
        }
        Paint down_paint = new Paint();
        down_paint.setAntiAlias(true); //设置画笔的抗锯齿效果
        down_paint.setTextSize(textsize_01);
        down_paint.setColor(text_color);
        down_paint.setTextAlign(Paint.Align.CENTER);
        String ss;
        // Mode 1 keeps num2 as a float, such as 7.5, before the unit text; the other modes
        // truncate it to an integer.
        if(model != 1){
        	ss = (int)num2 + mytext;
        }else{
        	ss = num2+""+mytext;
        }
        
        canvas.drawText(ss,width/2,height - 20,down_paint);
	}
	

	/**
	 * double保留一位小数
	 */
	public double changeDouble(Double dou){
		// Formats with one decimal using US symbols so the separator is '.', which
		// Double.parseDouble accepts while ignoring the pattern's trailing space; 7.46 becomes
		// 7.5.
		NumberFormat nf = new DecimalFormat("0.0 ", DecimalFormatSymbols.getInstance(Locale.US));
		Double douall2 = Double.parseDouble(nf.format(dou));
		return douall2;
	}

}
