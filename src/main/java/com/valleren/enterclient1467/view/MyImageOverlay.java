/*
 * Draws one bitmap on the map at a fixed geographic point. The point is converted to screen pixels
 * on every draw, so the image follows panning and zooming.
 */
package com.valleren.enterclient1467.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

public class MyImageOverlay extends Overlay{

	private GeoPoint geoPoint;
	private Bitmap bitMap;
	public MyImageOverlay(GeoPoint geoPoint,Bitmap bitMap){
		this.geoPoint = geoPoint;
		this.bitMap = bitMap;
	}
	    @Override  
	      
	    public void draw(Canvas canvas, MapView mapView, boolean shadow) {  
	    	Point point= mapView.getProjection().toPixels(geoPoint, null);
	    	  Paint paint = new Paint();  
        // The bitmap's top-left corner sits on the projected pixel, so the image hangs below and
        // right of the point.
        canvas.drawBitmap(bitMap, (float)point.x,(float) point.y, paint); 
    }  


	
}
