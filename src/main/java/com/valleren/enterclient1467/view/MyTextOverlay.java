/*
 * Draws a red text label of size 30 at a fixed geographic point. The point is re-projected to
 * pixels each time the map redraws.
 */
package com.valleren.enterclient1467.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

public class MyTextOverlay extends Overlay{

	private String text;
	private GeoPoint geoPoint;
	public MyTextOverlay(String text,GeoPoint geoPoint){
		this.text = text;
		this.geoPoint = geoPoint;
	}
	 @Override  
     public void draw(Canvas canvas, MapView mapView, boolean shadow) {  
         Point point= mapView.getProjection().toPixels(geoPoint, null);  
         Paint paint = new Paint();  
         paint.setTextSize(30);  
         paint.setColor(Color.RED);  

         
         // drawText takes y as the text baseline, so the label sits just above the projected point
         // and starts at it horizontally.
         canvas.drawText(text, point.x, point.y, 
                 paint); // 绘制上文字  
     }  
}
