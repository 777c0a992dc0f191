/*
 * Builds a map overlay holding a single marker item. One constructor builds the item from the
 * application's base info and uses fixed coordinates when latitude or longitude is zero. The other
 * takes the point and title directly. Each constructor adds its item to the list and then calls
 * populate(), after which the map reads items back through size() and createItem().
 */
package com.valleren.enterclient1467.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.OverlayItem;
import com.valleren.enterclient1467.config.EnterApplication;
import com.valleren.enterclient1467.model.EnterInfo;
import com.valleren.enterclient1467.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class OverItemT extends ItemizedOverlay<OverlayItem> {
    private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
    private Context mContext;
    private EnterApplication config;
    private double mLat1 = 39.96484; // 纬度
    private double mLon1 = 116.358257; // 经度
    private String address;

    private double latitude, longitude;

    public OverItemT(Drawable marker, Context context) {
        // boundCenterBottom sets the marker's bounds so its bottom centre rests on the item's
        // point.
        super(boundCenterBottom(marker));
        mContext = context;
        config = EnterApplication.getInstance();

        EnterInfo baseInfo = config.getMainData().getBaseinfo();
        longitude = baseInfo.getLongitude();
        // A zero value is treated as unset. Each coordinate is replaced on its own, so a zero
        // longitude with a real latitude gives a mixed point.
        if (longitude == 0.0) {
            // 默认经度
            longitude = 106.641422;
        }
        latitude = baseInfo.getLatitude();
        if (latitude == 0.0) {
            // 默认纬度
            latitude = 30.460114;
        }

        // Degrees become integer microdegrees by multiplying by 1E6 and truncating, so 106.5
        // becomes 106500000.
        GeoPoint p1 = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));// 用给定的经纬度构造一个GeoPoint，单位是微度

        GeoList.add(new OverlayItem(p1, "P1", baseInfo.getAddress()));
        Logger.log("gger", "-------------" + baseInfo.getAddress());
        populate();
    }

    public OverItemT(Drawable marker, Context context, GeoPoint p,
                     String address) {
        super(boundCenterBottom(marker));
        GeoList.add(new OverlayItem(p, address, null));
        populate();
    }

    protected OverlayItem createItem(int i) {
        return GeoList.get(i);
    }

    public int size() {
        return GeoList.size();
    }

    /**
     * Returning true reports every marker tap as handled while doing nothing else.
     */
    protected boolean onTap(int index) {
        return true;
    }
}
