/*
 * Applies the results of background work to MainActivity's views on the thread whose Looper this
 * Handler was built on. Background work posts messages whose what value selects a case. Their
 * Bundle carries extras such as zoomType, existPids, isMove, animationPid or a ResultCode under
 * rc. Most cases end by dismissing mainActivity.lockProgress, so a dialog opened by getLockDialog
 * closes once its reply arrives. Park markers are updated through mainActivity.ov from the located
 * and searched maps in MapPointCache.
 */
package com.selnelor.yicar.map;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.SimpleAdapter;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selnelor.yicar.layout.MainActivityHelp;
import com.selnelor.yicar.net.ResultCode;
import com.selnelor.yicar.update.UpdateVersion;
import com.selnelor.yicar.util.DensityUtil;
import com.selnelor.yicar.util.TipUtil;
import com.selnelor.yicar.util.YiCarApplication;
import com.selnelor.yicar.ymap.MainActivity;
import com.selnelor.yicar.ymap.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主线程消息队列
 */
public class MainActivityHandler extends Handler {

    /**
     * 当前引用的变量-MainActivity
     */
    private MainActivity mainActivity;

    /**
     * 构造函数，引用变量传递
     */
    public MainActivityHandler(MainActivity mainActivity) {
        // Holds the activity for the handler's whole life; every case reads and writes its public
        // fields.
        this.mainActivity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {

        Bundle bund = msg.getData();

        switch (msg.what) {
            case YiCarApplication.MAP_DONE:
                mainActivity.mMapView.refresh();
                break;
            case YiCarApplication.LOCATION_DONE:// 定位
                mainActivity.mMapView.refresh();
                // Converts the latest location fix to microdegrees; assumes locData was filled by
                // the location listener before LOCATION_DONE is sent.
                mainActivity.locPoint = new GeoPoint((int) (mainActivity.locData.latitude * 1e6),
                        (int) (mainActivity.locData.longitude * 1e6));

                mainActivity.mMapView.getController().animateTo(mainActivity.locPoint);

                // Closes the dialog shown while waiting for the position.
                mainActivity.lockProgress.dismiss();

                // MapAsyncTask sets isFirst to true before locating starts, so initialisation and
                // the update check run on the first fix only; later fixes go straight to the park
                // reload.
                if (YiMapLocationListener.isFirst) {
                    MainActivityHelp.initMainActivity(mainActivity);
                    YiMapLocationListener.isFirst = false;

                    // The sleep blocks this handler's thread for half a second, so other queued
                    // messages wait too.
                    try {
                        // 休眠半秒 再检测
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // 版本检测
                    new UpdateVersion(mainActivity).autoUpdate();
                }

                mainActivity.lockProgress.dismiss();

                //清除Map缓存
                MainActivityHelp.clearMapOver(mainActivity, true);

                //加载默认经纬度 附近停车信息
                List<String> addresses = new ArrayList<String>();
                // The address text is "longitude,latitude", longitude first, e.g.
                // "116.404,39.915".
                String pointAddress = mainActivity.locData.longitude + "," + mainActivity.locData.latitude;
                addresses.add(pointAddress);

                // ParkAsyncTask is given this handler, so its replies come back as messages
                // handled here.
                ParkAsyncTask parkAsync = new ParkAsyncTask(mainActivity, mainActivity.ov, this, addresses,
                        null, true, false);
                // Zoom type -2 matches none of the 0, 1 or 2 branches in PARK_INFO_SEARCH_END, so
                // the zoom is left as animateTo set it.
                parkAsync.setZoomType(-2);
                parkAsync.start();

                // 隐藏焦点
                mainActivity.hideFocuse.requestFocus();

                break;
            case YiCarApplication.QUERY_PARK_OK: // 显示收藏
                mainActivity.setShoucangImg(true);
                break;
            case YiCarApplication.QUERY_PARK_NO: // 取消收藏显示
                mainActivity.setShoucangImg(false);
                break;
            case YiCarApplication.SUGGEST_OK: // 显示百度提示数据
                showBaiduSuggest(mainActivity);
                break;
            case YiCarApplication.POI_SEARCH_END: // 自动转化成经纬度信息
                // 去掉提示框
                mainActivity.completeTextView.dismissDropDown();
                // Hides the list button and shows the search button, whatever the search found.
                mainActivity.liebiaoButton.setVisibility(View.GONE);
                mainActivity.sousuoButton.setVisibility(View.VISIBLE);

                if (mainActivity.searchListener.newMapAddressMapPoint.size() == 0) {
                    TipUtil.tipMsg(mainActivity, "抱歉，未找到结果");
                } else {
                    MainActivityHelp.gotoLiebiao(mainActivity);
                }

                mainActivity.lockProgress.dismiss();
                break;
            case YiCarApplication.PARK_INFO_SEARCH_END: // 查询停车点更新数据
                // A message without zoomType skips both the zoom change and the icon update, but
                // still closes the dialog and the dropdown.
                if (bund != null && bund.containsKey("zoomType")) {

                    int zoomType = bund.getInt("zoomType");
                    // zoomType 0 fits the zoom to searchListener.maxDis, while 1 and 2 set fixed
                    // levels 17 and 16.
                    if (zoomType == 0) {
                        MainActivityHelp.changeMapZoom(mainActivity, mainActivity.searchListener.maxDis);
                    } else if (zoomType == 1) {
                        mainActivity.mMapView.getController().setZoom(17);
                    } else if (zoomType == 2) {
                        mainActivity.mMapView.getController().setZoom(16);
                    }

                    changeExistPoint(bund);
                }

                mainActivity.lockProgress.dismiss();
                mainActivity.completeTextView.dismissDropDown();
                break;
            case YiCarApplication.PARK_INFO_SEARCH_NONE: // 此处有网络 但是没有查出停车信息
                // The tip shows only when isMove is exactly "false"; a missing key or any other
                // value stays silent.
                if (bund != null) {
                    String isMove = bund.getString("isMove");
                    // 非移动地图触发时弹出提示
                    if (isMove != null
                            && isMove.equals("false")) {
                        TipUtil.tipMsg(mainActivity, "附近" + YiCarApplication.SEARCH_FANWEI + "米沒有找到停车点");
                    }
                }
                mainActivity.lockProgress.dismiss();
                mainActivity.completeTextView.dismissDropDown();

                break;
            // Same isMove rule as above with a "near you" text, but this case leaves the dropdown
            // open.
            case YiCarApplication.PARK_INFO_DINGWEI_SEARCH_NONE:
                //需要刷新的 数据传递方符合条件
                if (bund != null) {
                    String isMove = bund.getString("isMove");
                    // 非移动地图触发时弹出提示
                    if (isMove != null
                            && isMove.equals("false")) {
                        TipUtil.tipMsg(mainActivity, "在您附近" + YiCarApplication.SEARCH_FANWEI + "米沒有找到停车点");
                    }
                }
                mainActivity.lockProgress.dismiss();
                break;
            case YiCarApplication.PARK_DRIVE_OK: // 路线查询结束
                mainActivity.lockProgress.dismiss();
                break;
            case YiCarApplication.PARK_REFRESH_OK: // 更新已显示停车点的信息
                mainActivity.lockProgress.dismiss();
                // A null "rc" means the refresh got no readable reply; the tips show here, on the
                // main thread.
                ResultCode rc = (ResultCode) msg.getData().getSerializable("rc");
                if (rc == null) {
                    TipUtil.tipMsg(mainActivity, "刷新失败，请检查您的网络");
                    // Breaks before the results loop, so a null reply leaves the markers as they
                    // were.
                    break;
                }
                // A reply that is not a success still shows its tip and then goes on to read
                // getResults.
                if (!rc.isSuccess()) {
                    TipUtil.tipMsg(mainActivity, "刷新失败，请联系我们!");
                }
                Collection coll = rc.getResults();
                boolean hasModify = false;
                // Each returned park with a ppid is checked against both the located and the
                // searched cache, so a park held in both can be changed twice.
                for (Object obj : coll) {
                    Map<String, Object> mapObj = (Map<String, Object>) obj;
                    if(mapObj.get("ppid") != null ) {
                        String pid = mapObj.get("ppid").toString();
                        Map<String,Object> dingweiInfos = MapPointCache.dingweiParkinfo.get(pid);
                        if (MapPointCache.mapDingParkPoint.get(pid) != null && dingweiInfos != null &&
                                mainActivity.ov.changeNecessary(mapObj, dingweiInfos)) {
                            // changeNecessary compares the fresh map with the cached info;
                            // changeItem is only called when it says a change is needed.
                            mainActivity.ov.changeItem(dingweiInfos, (MyOverlayItem) MapPointCache.mapDingParkPoint.get(pid), false);
                            hasModify = true;
                        }

                        Map<String,Object> searchInfos = MapPointCache.searchParkinfo.get(pid);

                        if (MapPointCache.mapSearchParkPoint.get(pid) != null && searchInfos != null &&
                                mainActivity.ov.changeNecessary(mapObj, searchInfos)) {
                            mainActivity.ov.changeItem(searchInfos, (MyOverlayItem) MapPointCache.mapSearchParkPoint.get(pid), false);
                            hasModify = true;
                        }
                    }

                }

                // The map is redrawn once after the loop, and only if some marker changed.
                if(hasModify) {
                    mainActivity.mMapView.refresh();
                }
                break;
            case YiCarApplication.FAV_RETURN_TO_MAP_SEARCH_END: // 定位到指定停车点
                if (bund != null) {

                    // Known icons are updated first; then the animationPid marker is looked up in
                    // the located map, then in the searched map.
                    changeExistPoint(bund);
                    String animationPid = bund.getString("animationPid");
                    if (animationPid != null) {
                        MyOverlayItem overItem = (MyOverlayItem) MapPointCache.mapDingParkPoint.get(animationPid);
                        if(overItem == null) {
                            overItem = (MyOverlayItem) MapPointCache.mapSearchParkPoint.get(animationPid);
                        }
                        if (overItem != null) {
                            // 平滑移动到中心点
                            mainActivity.mMapView.getController().animateTo(overItem.getPoint());
                            mainActivity.ov.showClickPark(overItem, true);
                        }
                    }
                }

                mainActivity.lockProgress.dismiss();
                mainActivity.completeTextView.dismissDropDown();
                break;
            case YiCarApplication.NET_WORK_ERROR:
                //网络连接失败
                if (bund != null) {
                    String isMove = bund.getString("isMove");
                    // 非移动地图触发时弹出提示
                    if (isMove != null
                            && isMove.equals("false")) {
                        // Same isMove rule: the network tip appears only when the string is
                        // exactly "false".
                        TipUtil.tipMsg(mainActivity, YiCarApplication.NET_WORK);
                    }
                }
                mainActivity.lockProgress.dismiss();
                mainActivity.completeTextView.dismissDropDown();
                break;

            default:
                break;

        }
    }

    /**
     * 从缓存中获取已存在的数据设置Icon
     */
    private void changeExistPoint(Bundle bund) {

        // A null or empty array does nothing. When either the located info or its marker is
        // missing, both are taken from the search cache, so info and marker always come from the
        // same cache.
        String[] existPids = bund.getStringArray("existPids");
        if(existPids != null && existPids.length > 0) {
            for (String parkId : existPids) {
                Map<String,Object> ypk = MapPointCache.dingweiParkinfo.get(parkId);
                MyOverlayItem overItem = (MyOverlayItem) MapPointCache.mapDingParkPoint.get(parkId);
                if(ypk == null || overItem == null) {
                    ypk = MapPointCache.searchParkinfo.get(parkId);
                    overItem = (MyOverlayItem) MapPointCache.mapSearchParkPoint.get(parkId);
                }
                if(ypk != null && overItem != null) {
                    mainActivity.ov.changeItem(ypk, overItem, false);
                }
            }
        }
    }

    /**
     * 显示百度提示:百度返回的结果不带经纬度信息，还需要根据查询结果来获取经纬度
     */
    public static void showBaiduSuggest(MainActivity mainActivity) {

        // The suggestions hold no coordinates; this only fills and sizes the dropdown.
        List<String> suggestList = mainActivity.searchListener.suggest;

        if (suggestList != null && suggestList.size() > 0) {

            List<Map<String, Object>> listAdapterData = new ArrayList<Map<String, Object>>();
            // j counts only non-null entries, so titles run 1., 2., 3. without gaps when nulls are
            // skipped.
            int j = 1;
            for (String val : mainActivity.searchListener.suggest) {
                Map<String, Object> map = new HashMap<String, Object>();
                if (val != null) {// 详细地址
                    map.put("title", j + "." + val);
                    listAdapterData.add(map);
                    j++;
                }
            }

            mainActivity.adapter2 = new SimpleAdapter(mainActivity, listAdapterData,
                    R.layout.auto_item_history, new String[]{"title"},
                    new int[]{R.id.history_place_list_item_textview});

            mainActivity.completeTextView.setAdapter(mainActivity.adapter2);
            // The height uses suggestList.size(), which counts null entries too. Above 6 items
            // each row gets 42dp, otherwise 48dp, e.g. 8 items give 336dp and 5 give 240dp.
            if (suggestList.size() > 6) {
                int pxx = DensityUtil.dip2px(mainActivity, 42);
                mainActivity.completeTextView.setDropDownHeight(suggestList.size() * pxx);
            } else {
                int pxx = DensityUtil.dip2px(mainActivity, 48);
                mainActivity.completeTextView.setDropDownHeight(suggestList.size() * pxx);
            }

            mainActivity.completeTextView.showDropDown();
        }
    }


    /**
     * 显示加载框
     */
    public void getLockDialog(String msg) {
        // Each call makes a new dialog and stores it in lockProgress, which the message cases
        // above dismiss.
        mainActivity.lockProgress = new ProgressDialog(mainActivity);
        mainActivity.lockProgress.setMessage(msg);
        mainActivity.lockProgress.show();
    }

}
