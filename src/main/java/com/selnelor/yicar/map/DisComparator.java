/*
 * Orders POIs by their distance from context.locPoint, nearest first. As a side effect it records
 * in maxDis the largest distance seen while sorting. context must be set before compare runs.
 */
package com.selnelor.yicar.map;

import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selnelor.yicar.ymap.MainActivity;

import java.util.Comparator;

/**
 * 距离计算类，已废弃
 *
 */
@Deprecated
public class DisComparator implements Comparator<MKPoiInfo> {

    public MainActivity context;

    double maxDis = 0;

    @Override
    public int compare(MKPoiInfo lhs, MKPoiInfo rhs) {

        double aDistance = DistanceUtil.getDistance(context.locPoint, lhs.pt);
        double bDistance = DistanceUtil.getDistance(context.locPoint, rhs.pt);

        double dis = (aDistance - bDistance);
        // maxDis only grows when one POI is strictly farther than the other, so ties never update
        // it.
        if (dis > 0 && maxDis < aDistance) {
            maxDis = aDistance;
        } else if (dis < 0 && bDistance > maxDis) {
            maxDis = bDistance;
        }

        return dis > 0 ? 1 : (dis < 0 ? -1 : 0);
    }

    public double getMaxDis() {
        return maxDis;
    }
}
