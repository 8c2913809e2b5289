/*
 * Hands navigation off to Baidu Maps or plans a driving route inside the app. baiduMapsDaoHang
 * launches the Baidu Maps app through an intent URI. If that URI can't be parsed, it falls back to
 * baiHttp, which opens the same direction query as a web page. Both take origin and destination as
 * latitude/longitude strings and take the region from main.mapReturn's city. The install checks
 * look a package up by name. baiduCargo reads the selected park's Baidu coordinates from
 * MapPointCache, zooms the map by distance and starts a driving search on main.mSearch.
 */
package com.selnelor.yicar.map;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selnelor.yicar.layout.MainActivityHelp;
import com.selnelor.yicar.util.TipUtil;
import com.selnelor.yicar.ymap.MainActivity;

import java.net.URISyntaxException;
import java.util.Map;

/**
 * 通过百度地图导航
 */
public class BaiduDaoHang {

    /**
     * 判断百度地图App是否安装
     */
    public static boolean isBaiduMapsInstalled(MainActivity main) {
        // getApplicationInfo throws NameNotFoundException when the package is absent, so reaching
        // the return means it is installed.
        try {
            main.getPackageManager().getApplicationInfo("com.baidu.BaiduMap", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 调用百度地图客户端，进行导航
     */
    public static boolean baiduMapsDaoHang(MainActivity main, String fromName, String fromDes,
                                           String toDes, String toName) {
        try {
            // 打开百度地图进行路线导航
            TipUtil.tipMsg(main, "即将打开百度地图进行导航");
            // Builds an intent URI aimed at the Baidu Maps package with driving mode and the
            // current city as region; the park's name is encoded, so a '|' or '&' inside it keeps
            // the query whole.
            Intent intent = Intent.getIntent( "intent://map/direction?origin=latlng:"
                    + fromDes + "|name:"
                    + fromName +

                    "&destination=latlng:" +
                    toDes + "|name:"
                    + Uri.encode(toName) + "&mode=driving&region="
                    + main.mapReturn.getCity() + "&src=AxeTime|com.selnelor.yicar.ymap#Intent;" +
                    "scheme=bdapp;package=com.baidu.BaiduMap;end");

            main.startActivity(intent);
        } catch (URISyntaxException e) {
            TipUtil.tipMsg(main, "启动百度地图失败,即将打开网页版百度地图");
            // isTip is false here because the catch already showed its own tip, so the user sees
            // one message, not two.
            baiHttp(main, fromName, fromDes, toDes, toName, false);
        }

        // Returns true on both the app and web paths, so callers can't tell which one opened.
        return true;
    }

    /**
     * 通过网页，使用百度地图进行导航
     */
    public static boolean baiHttp(MainActivity main, String fromName, String fromDes,
                                  String toDes, String toName, boolean isTip) {
        if(isTip) {
            TipUtil.tipMsg(main, "即将打开网页版百度地图导航");
        }
        StringBuffer sb = new StringBuffer();
        // Same query as the app intent, sent over HTTP with output=html, so it opens in whatever
        // handles a web link.
        sb.append("http://api.map.baidu.com/direction?origin=latlng:")
                .append(fromDes).append("|name:").append(fromName).append("&destination=latlng:")
                .append(toDes).append("|name:").append(Uri.encode(toName))
                .append("&mode=driving&region=").append(main.mapReturn.getCity())
                .append("&output=html&src=")
                .append("AxeTime|com.selnelor.yicar.ymap");

        Uri uri = Uri.parse(sb.toString());

        //打开Uri
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        main.startActivity(intent);
        return true;
    }

    /**
     * 判断谷歌地图App是否安装
     */
    public static boolean isGoogleMapsInstalled(MainActivity main) {
        try {
            main.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //百度地图 调取 路线规划
    public static synchronized void baiduCargo(MainActivity main) {

        // Needs both a location fix in locData and a non-empty id in phideParkId; otherwise
        // nothing happens.
        String parkId = main.phideParkId.getText().toString();
        if (main.locData != null && parkId != null && !parkId.equals("")) {
            MKPlanNode start = new MKPlanNode();
            // Coordinates become integer microdegrees, e.g. latitude 39.915 gives 39915000.
            start.pt = new GeoPoint((int) (main.locData.latitude * 1e6), (int) (main.locData.longitude * 1e6));

            MKPlanNode end = new MKPlanNode();
            Map<String, Object> info = MapPointCache.getParkInfoById(parkId);

            // Each coordinate stays 0 when missing, empty or the text "null"; any other
            // non-numeric text makes parseDouble throw NumberFormatException.
            double x = 0;
            double y = 0;
            if (info.get("mapbaidux") != null) {
                String smapx = info.get("mapbaidux").toString();
                if (!smapx.equals("") && !smapx.equals("null")) {
                    x = Double.parseDouble(smapx);
                }
            }
            if (info.get("mapbaiduy") != null) {
                String smapy = info.get("mapbaiduy").toString();
                if (!smapy.equals("") && !smapy.equals("null")) {
                    y = Double.parseDouble(smapy);
                }
            }

            // Zero in either coordinate counts as no position, so no dialog opens and no search
            // starts.
            if (x != 0 && y != 0) {
                main.getLockDialog("正在查找最佳路线...");
                // GeoPoint takes latitude first, so mapbaiduy is used as latitude and mapbaidux as
                // longitude.
                end.pt = new GeoPoint((int) (y * 1e6), (int) (x * 1e6));
                // DistanceUtil gives the straight-line distance in metres, and the zoom is chosen
                // from it before the route search begins.
                double dis = DistanceUtil.getDistance(start.pt, end.pt);
                MainActivityHelp.changeMapZoom(main,dis);

                main.mSearch.setDrivingPolicy(0);
                main.mSearch.drivingSearch(null, start, null, end);
            }
        }
    }

}
