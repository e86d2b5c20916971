/*
 * Renders a day's recorded battery samples as a line chart on a copy of the record background
 * image, with one method each for charge percentage, voltage and temperature. Each method draws in
 * a 900 by 600 logical space. It labels the hours along the bottom, from the first sample's hour
 * through one past the last sample's hour, and labels the value axis with horizontal grid lines.
 * It then plots each sample as a dot joined to the previously drawn dot. The finished bitmap is
 * stored in RecordActivity.drawable, and message 1 is sent to the given Handler so the receiver
 * can show it.
 */
package com.melmevo.battery.lib.record;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Handler;
import android.widget.ImageView;

import com.melmevo.battery.lib.R;

import java.util.ArrayList;

public class RecordOutlook {
/**
 * Plot bounds in the 900 by 600 logical space: X_jiange is X_stop minus X_start (787.5 - 52.5 =
 * 735) and Y_jiange is Y_stop minus Y_start (547.5 - 90 = 457.5). Y grows downward, so Y_stop is
 * the bottom of the plot and the top of each value range lands on Y_start.
 */
static final float X_start=52.5f;
static final float X_stop=787.5f;
static final float X_jiange=735;
static final float Y_jiange=457.5f;
static final float Y_start=90f;
static final float Y_stop=547.5f; 
 
/**
 * Percentage axis from 0 to 100, labelled every 10, giving 11 labels and 10 grid lines.
 */
static final int PRECENT_START=0;
static final int PRECENT_STOP=100;
static final int PRECENT_JIANGE=10;

/**
 * Voltage labels are in tenths of a volt, 30 to 45 in steps of 5, printed as 3.0 to 4.5.
 * DIANYA_START is the millivolt value, 3000, that sits on the bottom label 30.
 */
static final int DIANYA_START=3000;
static final int DIANYA_START_TEXT=30;
static final int DIANYA_STOP_TEXT=45;
static final int DIANYA_TEXT_JIANGE=5;

static final int WENDU_START=10;
static final int WENDU_STOP=50;
static final int WENDU_JIANGE=10;

/**
 * color_biankuang and color_blue have the same RGB; text and grid use the first, discharging
 * samples the second.
 */
static final int color_biankuang=Color.rgb(0x33, 0xb5, 0xeb);
static final int color_red=Color.rgb(0xeb, 0xa0, 0xb4);
static final int color_blue=Color.rgb(0x33, 0xb5, 0xeb);

/**
 * Alphas are set after setColor because Color.rgb is opaque and setColor would reset them. At 123,
 * text, grid and segments are about half transparent, while dots at 255 stay opaque.
 */
static final int alpha_text=123;
static final int alpha_line=123;
static final int alpha_point=255;
static final float size_point=2;
static final int size_text=23;
	/**
	 * Plots charge percentage from each sample's precent field. The x range comes from the first
	 * and last list entries, and samples are joined in list order, so the list is expected to be
	 * time-ordered within one day. An empty list leaves only the background, which is still stored
	 * and the message still sent.
	 */
	public static void battery_outlook(Handler myHandler,Resources res,ImageView im,ArrayList<Mytable> mytable){
		Bitmap bitmap =BitmapFactory.decodeResource(res, R.drawable.battery_ic_record);
        // A new mutable bitmap of the same size receives all drawing; the decoded resource itself
        // is not drawn on.
        Bitmap bitmap2=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap2);
        Paint paint = new Paint();
        // The filter adds bitmap filtering and anti-aliasing to every paint used on this canvas,
        // including those created below.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG |Paint.ANTI_ALIAS_FLAG)); 
        // The background is drawn before the scale below, so it is copied at its own pixel size.
        // Every later coordinate is in 900 by 600 units; for a 450 by 300 image, the scale is 0.5
        // on both axes.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        //将大小缩放成我们设定的大小
        canvas.scale(bitmap.getWidth()/900f, bitmap.getHeight()/600f);

        Paint paint_text = new Paint();
        paint_text.setColor(color_biankuang);
        paint_text.setAlpha(alpha_text);
        paint_text.setTextSize(size_text);
        paint_text.setTextAlign(Paint.Align.CENTER);
        
        Paint paint_red = new Paint();
        paint_red.setColor(color_red);
        paint_red.setAlpha(alpha_line);
        Paint paint_red_point = new Paint();
        paint_red_point.setColor(color_red);
        paint_red_point.setAlpha(alpha_point);
        // drawPoint uses the stroke width as the dot size, here 2 logical units before scaling.
        paint_red_point.setStrokeWidth(size_point);
        
        Paint paint_blue = new Paint();
        paint_blue.setColor(color_blue);
        paint_blue.setAlpha(alpha_line);
        Paint paint_blue_point = new Paint();
        paint_blue_point.setColor(color_blue);
        paint_blue_point.setAlpha(alpha_point);
        paint_blue_point.setStrokeWidth(size_point);

        float x=X_start,y=Y_start,y_last=Y_start,x_last=X_start;
        int size=mytable.size();
        if(size>0){
        	int hour_start=mytable.get(0).time_hour;
        	// One hour is added so the axis ends at the close of the last sample's hour. Samples
        	// from 8:05 to 13:40 give hour_start 8 and hour_stop 14, so hour_one = 735 / 6 = 122.5
        	// units per hour.
        	int hour_stop=mytable.get(size-1).time_hour+1;
        	float hour_one=X_jiange/(hour_stop-hour_start);
        	float hour=0;
        	int i;
        	
        	// The date label comes from RecordActivity's static month and day and sits right of
        	// the plot, near the top.
        	canvas.drawText(RecordActivity.month+"/"+RecordActivity.day, 827.5f, 70, paint_text);
        	
        	// With inclusive bounds, 8 to 14 draws seven labels, the last at 52.5 + 6 * 122.5 =
        	// 787.5, which is X_stop.
        	for(i=hour_start;i<=hour_stop;i++){
        		x=X_start+(i-hour_start)*hour_one;y=Y_stop+40;
        		canvas.drawText(i+"", x, y, paint_text); 
        	}
        	// Labels run from 0 at Y_stop to 100 at Y_start; 50 lands at 547.5 - 50 * 457.5 / 100
        	// = 318.75.
        	for(i=PRECENT_START;i<=PRECENT_STOP;i+=PRECENT_JIANGE){
        		x=X_start-30;y=Y_stop-(i-PRECENT_START)*Y_jiange/(PRECENT_STOP-PRECENT_START);
        		canvas.drawText(i+"", x, y, paint_text); 
        	}
        	// Grid lines start one step above the bottom value, so none is drawn along Y_stop; the
        	// top one lies on Y_start.
        	for(i=PRECENT_START+PRECENT_JIANGE;i<=PRECENT_STOP;i+=PRECENT_JIANGE){
        	y=Y_stop-(i-PRECENT_START)*Y_jiange/(PRECENT_STOP-PRECENT_START);	
        	canvas.drawLine(X_start, y, X_stop, y, paint_text);
        	}
        	// Minutes become a fraction of an hour, so 9:30 is 9.5 and, with the example above, x
        	// = 52.5 + 1.5 * 122.5 = 236.25.
        	hour=mytable.get(0).time_hour;
        	hour+=mytable.get(0).time_minutes/60f;
        	x=X_start+(hour-hour_start)*hour_one;
        	x_last=x;
        	// The first sample gets a dot but no segment and seeds x_last and y_last for the loop.
        	y=Y_stop-( mytable.get(0).precent-PRECENT_START)*Y_jiange/(PRECENT_STOP-PRECENT_START);
        	y_last=y;
        	// Dots are blue only for BATTERY_STATUS_DISCHARGING; any other status is drawn red.
        	if(mytable.get(0).status==BatteryManager.BATTERY_STATUS_DISCHARGING){
        		canvas.drawPoint(x, y, paint_blue_point);
        		}else{
        		canvas.drawPoint(x, y, paint_red_point);
        		}
        	for(i=1;i<size;i++){
        		hour=mytable.get(i).time_hour;
        		hour+=mytable.get(i).time_minutes/60f;
        		x=X_start+(hour-hour_start)*hour_one;
        		y=Y_stop-( mytable.get(i).precent-PRECENT_START)*Y_jiange/(PRECENT_STOP-PRECENT_START);
        		// A sample at the last drawn point is skipped, and the next segment starts from
        		// there.
        		if(x_last!=x||y_last!=y){
        		if(mytable.get(i).status==BatteryManager.BATTERY_STATUS_DISCHARGING){
            		canvas.drawPoint(x, y, paint_blue_point);
            		}else{
            		canvas.drawPoint(x, y, paint_red_point);
            		}
        		// A segment is blue when this sample or the one before it in the list is
        		// discharging, and red only when neither is. The earlier sample is read by index,
        		// so after skipped samples it may differ from the one the segment starts at.
        		if((mytable.get(i).status==BatteryManager.BATTERY_STATUS_DISCHARGING)||(mytable.get(i-1).status==BatteryManager.BATTERY_STATUS_DISCHARGING)){
            		canvas.drawLine(x_last, y_last, x, y, paint_blue);
            		}else{
            		canvas.drawLine(x_last, y_last, x, y, paint_red);
            		}
        		x_last=x;
        		y_last=y;}
        	}
        }
        //保存绘制的东西
        RecordActivity. drawable= new BitmapDrawable(bitmap2);
        //更新UI
        myHandler.sendEmptyMessage(1);
        }
	/**
	 * Draws the same chart as battery_outlook from the voltage field on a 3.0 to 4.5 axis. Steps,
	 * colours and the empty-list case are unchanged.
	 */
	public static void battery_outlook_dianya(Handler myHandler,Resources res,ImageView im,ArrayList<Mytable> mytable){
    	Bitmap bitmap =BitmapFactory.decodeResource(res, R.drawable.battery_ic_record);
        Bitmap bitmap2=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap2);
        Paint paint = new Paint();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG |Paint.ANTI_ALIAS_FLAG)); 
        canvas.drawBitmap(bitmap, 0, 0, paint);
    	//将大小缩放成我们设定的大小
    	canvas.scale(bitmap.getWidth()/900f, bitmap.getHeight()/600f);

    	Paint paint_text = new Paint();
    	paint_text.setColor(color_biankuang);
    	paint_text.setAlpha(alpha_text);
    	paint_text.setTextSize(size_text);
    	paint_text.setTextAlign(Paint.Align.CENTER);
    	
    	Paint paint_red = new Paint();
    	paint_red.setColor(color_red);
    	paint_red.setAlpha(alpha_line);
    	Paint paint_red_point = new Paint();
    	paint_red_point.setColor(color_red);
    	paint_red_point.setAlpha(alpha_point);
    	paint_red_point.setStrokeWidth(size_point);
    	
    	Paint paint_blue = new Paint();
    	paint_blue.setColor(color_blue);
    	paint_blue.setAlpha(alpha_line);
    	Paint paint_blue_point = new Paint();
    	paint_blue_point.setColor(color_blue);
    	paint_blue_point.setAlpha(alpha_point);
    	paint_blue_point.setStrokeWidth(size_point);
    
    	float x=X_start,y=Y_start,y_last=Y_start,x_last=X_start;
    	int size=mytable.size();
    	if(size>0){
    		int hour_start=mytable.get(0).time_hour;
    		int hour_stop=mytable.get(size-1).time_hour+1;
    		float hour_one=X_jiange/(hour_stop-hour_start);
    		float hour=0;
    		int i;
    		
    		canvas.drawText(RecordActivity.month+"/"+RecordActivity.day, 827.5f, 70, paint_text);
    		
    		for(i=hour_start;i<=hour_stop;i++){
    			x=X_start+(i-hour_start)*hour_one;y=Y_stop+40;
    			canvas.drawText(i+"", x, y, paint_text); 
    		}
    		for(i=DIANYA_START_TEXT;i<=DIANYA_STOP_TEXT;i+=DIANYA_TEXT_JIANGE){
    			x=X_start-30;y=Y_stop-(i-DIANYA_START_TEXT)*Y_jiange/(DIANYA_STOP_TEXT-DIANYA_START_TEXT);
    			// Dividing by 10 prints 30, 35, 40, 45 as 3.0, 3.5, 4.0, 4.5; the 15-unit range
    			// gives 457.5 / 15 = 30.5 units per tenth of a volt.
    			canvas.drawText(i/10f+"", x, y, paint_text); 
    		}
    		for(i=DIANYA_START_TEXT+DIANYA_TEXT_JIANGE;i<=DIANYA_STOP_TEXT;i+=DIANYA_TEXT_JIANGE){
    		y=Y_stop-(i-DIANYA_START_TEXT)*Y_jiange/(DIANYA_STOP_TEXT-DIANYA_START_TEXT);	
    		canvas.drawLine(X_start, y, X_stop, y, paint_text);
    		}
    		hour=mytable.get(0).time_hour;
    		hour+=mytable.get(0).time_minutes/60f;
    		x=X_start+(hour-hour_start)*hour_one;
    		x_last=x;
    		// voltage is in millivolts, the axis in tenths of a volt
    		y=Y_stop-( mytable.get(0).voltage-DIANYA_START)/100f*Y_jiange/(DIANYA_STOP_TEXT-DIANYA_START_TEXT);
    		y_last=y;
    		if(mytable.get(0).status==BatteryManager.BATTERY_STATUS_DISCHARGING){
    			canvas.drawPoint(x, y, paint_blue_point);
    		}else{
    			canvas.drawPoint(x, y, paint_red_point);
    		}
    		for(i=1;i<size;i++){
    			hour=mytable.get(i).time_hour;
    			hour+=mytable.get(i).time_minutes/60f;
    			x=X_start+(hour-hour_start)*hour_one;
    			y=Y_stop-( mytable.get(i).voltage-DIANYA_START)/100f*Y_jiange/(DIANYA_STOP_TEXT-DIANYA_START_TEXT);
    			if(x_last!=x||y_last!=y){
    				if(mytable.get(i).status==BatteryManager.BATTERY_STATUS_DISCHARGING){
    					canvas.drawPoint(x, y, paint_blue_point);
    				}else{
    					canvas.drawPoint(x, y, paint_red_point);
    				}
    				if((mytable.get(i).status==BatteryManager.BATTERY_STATUS_DISCHARGING)||(mytable.get(i-1).status==BatteryManager.BATTERY_STATUS_DISCHARGING)){
    					canvas.drawLine(x_last, y_last, x, y, paint_blue);
    				}else{
    					canvas.drawLine(x_last, y_last, x, y, paint_red);
    				}
    				x_last=x;
    				y_last=y;}
    		}
    	}
    	//保存绘制的东西
    	RecordActivity. drawable= new BitmapDrawable(bitmap2);
    	//更新UI
    	myHandler.sendEmptyMessage(1);
    }
	/**
	 * Draws the same chart from the temperature field on a 10 to 50 axis, mapped like percentage
	 * with WENDU_START at the bottom.
	 */
	public static void battery_outlook_wendu(Handler myHandler,Resources res,ImageView im,ArrayList<Mytable> mytable){
    	Bitmap bitmap =BitmapFactory.decodeResource(res, R.drawable.battery_ic_record);
        Bitmap bitmap2=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap2);
        Paint paint = new Paint();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG |Paint.ANTI_ALIAS_FLAG)); 
        canvas.drawBitmap(bitmap, 0, 0, paint);
    	//将大小缩放成我们设定的大小
    	canvas.scale(bitmap.getWidth()/900f, bitmap.getHeight()/600f);

    	Paint paint_text = new Paint();
    	paint_text.setColor(color_biankuang);
    	paint_text.setAlpha(alpha_text);
    	paint_text.setTextSize(size_text);
    	paint_text.setTextAlign(Paint.Align.CENTER);
    	
    	Paint paint_red = new Paint();
    	paint_red.setColor(color_red);
    	paint_red.setAlpha(alpha_line);
    	Paint paint_red_point = new Paint();
    	paint_red_point.setColor(color_red);
    	paint_red_point.setAlpha(alpha_point);
    	paint_red_point.setStrokeWidth(size_point);
    	
    	Paint paint_blue = new Paint();
    	paint_blue.setColor(color_blue);
    	paint_blue.setAlpha(alpha_line);
    	Paint paint_blue_point = new Paint();
    	paint_blue_point.setColor(color_blue);
    	paint_blue_point.setAlpha(alpha_point);
    	paint_blue_point.setStrokeWidth(size_point);
    
    	float x=X_start,y=Y_start,y_last=Y_start,x_last=X_start;
    	int size=mytable.size();
    	if(size>0){
    		int hour_start=mytable.get(0).time_hour;
    		int hour_stop=mytable.get(size-1).time_hour+1;
    		float hour_one=X_jiange/(hour_stop-hour_start);
    		float hour=0;
    		int i;
    		
    		canvas.drawText(RecordActivity.month+"/"+RecordActivity.day, 827.5f, 70, paint_text);
    		
    		for(i=hour_start;i<=hour_stop;i++){
    			x=X_start+(i-hour_start)*hour_one;y=Y_stop+40;
    			canvas.drawText(i+"", x, y, paint_text); 
    		}
    		for(i=WENDU_START;i<=WENDU_STOP;i+=WENDU_JIANGE){
    			x=X_start-30;y=Y_stop-(i-WENDU_START)*Y_jiange/(WENDU_STOP-WENDU_START);
    			canvas.drawText(i+"", x, y, paint_text); 
    		}
    		for(i=WENDU_START+WENDU_JIANGE;i<=WENDU_STOP;i+=WENDU_JIANGE){
    		y=Y_stop-(i-WENDU_START)*Y_jiange/(WENDU_STOP-WENDU_START);	
    		canvas.drawLine(X_start, y, X_stop, y, paint_text);
    		}
    		hour=mytable.get(0).time_hour;
    		hour+=mytable.get(0).time_minutes/60f;
    		x=X_start+(hour-hour_start)*hour_one;
    		x_last=x;
    		// Example: 30 gives y = 547.5 - 20 * 457.5 / 40 = 318.75; values under 10 or over 50
    		// fall outside the plot.
    		y=Y_stop-( mytable.get(0).temperature-WENDU_START)*Y_jiange/(WENDU_STOP-WENDU_START);
    		y_last=y;
    		if(mytable.get(0).status==BatteryManager.BATTERY_STATUS_DISCHARGING){
    			canvas.drawPoint(x, y, paint_blue_point);
    		}else{
    			canvas.drawPoint(x, y, paint_red_point);
    		}
    		for(i=1;i<size;i++){
    			hour=mytable.get(i).time_hour;
    			hour+=mytable.get(i).time_minutes/60f;
    			x=X_start+(hour-hour_start)*hour_one;
    			y=Y_stop-( mytable.get(i).temperature-WENDU_START)*Y_jiange/(WENDU_STOP-WENDU_START);
    			if(x_last!=x||y_last!=y){
    				if(mytable.get(i).status==BatteryManager.BATTERY_STATUS_DISCHARGING){
    					canvas.drawPoint(x, y, paint_blue_point);
    				}else{
    					canvas.drawPoint(x, y, paint_red_point);
    				}
    				if((mytable.get(i).status==BatteryManager.BATTERY_STATUS_DISCHARGING)||(mytable.get(i-1).status==BatteryManager.BATTERY_STATUS_DISCHARGING)){
    					canvas.drawLine(x_last, y_last, x, y, paint_blue);
    				}else{
    					canvas.drawLine(x_last, y_last, x, y, paint_red);
    				}
    				x_last=x;
    				y_last=y;}
    		}
    	}
    	//保存绘制的东西
    	RecordActivity. drawable= new BitmapDrawable(bitmap2);
    	//更新UI
    	myHandler.sendEmptyMessage(1);
    }
}
