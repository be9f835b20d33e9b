/*
 * Draws a bar chart of effect values from a list of Sport records across a day-wide time axis. Set
 * stores the list and the start time. onDraw rescales to the view size, maps each record's offset
 * from that start to an x position, and maps its capped value to a bar height.
 */
package com.elmetec.bracelet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elmetec.bean.bracelet.sport.Sport;

import java.util.List;

public class DrawEffect extends View{
	private long begin;
	private List<Sport> steps_data_list;
	private int width ;
	private int height;
	private float scr_x;
	private float scr_y;
	private float data_width ;
	private static final int COLOR_r=Color.parseColor("#ffec7aa4");
	public DrawEffect(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	public DrawEffect(Context context) {
		super(context);
		
	}
	/**
	 * Keeps references to the list and the start time; nothing here requests a redraw.
	 */
	public void Set(List<Sport> steps_data_List,long begined,long end)
	{
		steps_data_list=steps_data_List;
		begin=begined;
	}
	@Override
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);
		height=this.getHeight();
		width=this.getWidth();
		// Scale factors are measured against a 720 by 200 reference layout. A 75-unit margin on
		// each side leaves width-150*scr_x, split into 1440 equal slots.
		scr_x=width/720.0f;
		scr_y=height/200.0f;
		Paint mpaint=new Paint();
		mpaint.setColor(COLOR_r);
		mpaint.setAntiAlias(true);
		mpaint.setStyle(Paint.Style.FILL);	
		int max_effact=30;                         //最大值作为坐标的基数
		float mux=75*scr_x;
		float distnace_x=(width-150*scr_x)/1440f;
		 float x;
		data_width=(width-150*scr_x)*25/1440f;
		if((steps_data_list!=null)&&(begin>0)&&(steps_data_list.size()>0))
		{
			// Values are capped at 30, so the tallest bar rises 160*scr_y from the bottom; at
			// height 200, an effact of 30 gives a top of 40.
			float y_ave=(160f/max_effact)*scr_y;
			for(int i=0;i<steps_data_list.size();i++)
			{
				long time=steps_data_list.get(i).getTime();
				int effact=steps_data_list.get(i).getEffectTime();
				if(effact>30)
					effact=30;
			
				// (time-begin)/60 is long integer division, so offsets snap to whole 60-unit
				// steps. For example, width 720 gives a slot of 570/1440≈0.396, so an offset of
				// 3600 lands at 75+60*0.396≈98.8, and each bar is 25 slots≈9.9 wide.
				x= mux+((time-begin)/60)*distnace_x;
				Float left_topy=height-effact*y_ave;
				Float right_bottomx=x+data_width;
				Float right_bottomy=height+0.0f;
				canvas.drawRect(x, left_topy, right_bottomx, right_bottomy,mpaint);
			}
		}
	
	}
}
