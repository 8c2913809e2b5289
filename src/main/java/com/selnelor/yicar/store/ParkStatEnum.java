/*
 * Maps parking status codes from the data to three display states. Each state has a label, a color
 * resource, and a small and a large drawable. The drawables are read from YiCarApplication lists
 * when the enum is first used, so those lists must already hold at least three entries by then.
 */
package com.selnelor.yicar.store;

import android.graphics.drawable.Drawable;

import com.selnelor.yicar.util.YiCarApplication;
import com.selnelor.yicar.ymap.R;

public enum ParkStatEnum {

    //停车场状态 0：繁忙；1：已满 2：繁忙；3：繁忙；4：空闲；

    FREE("大量车位", R.color.colorFree, YiCarApplication.resParkSmallSources.get(0), YiCarApplication.resParkSources.get(0)),

    FULL("极少车位", R.color.colorFull, YiCarApplication.resParkSmallSources.get(1), YiCarApplication.resParkSources.get(1)),

    BUSY("中等车位", R.color.colorBusy, YiCarApplication.resParkSmallSources.get(2), YiCarApplication.resParkSources.get(2));


    private String statShow;
    private Drawable smallDrawable;
    private Drawable bigDrawable;
    private int statColor;

    ParkStatEnum(String statShow, int statColor, Drawable smallDrawable, Drawable bigDrawable) {
        this.statShow = statShow;
        this.smallDrawable = smallDrawable;
        this.bigDrawable = bigDrawable;
        this.statColor = statColor;
    }

    public int getStatColor() {
        return statColor;
    }

    public String getShortStatShow() {
        // Takes the first two characters of the label, e.g. 大量车位 gives 大量; a label shorter than
        // two characters would throw.
        return this.statShow.substring(0, 2);
    }


    public String getStatShow() {
        return statShow;
    }


    /**
     * Codes 0, 2 and 3 map to BUSY, 1 to FULL and 4 to FREE; null or any other code returns null,
     * so callers must check the result.
     */
    public static ParkStatEnum getStat(String stat) {
        ParkStatEnum pse = null;
        if (stat != null) {
            if (stat.equals("0") || stat.equals("2") || stat.equals("3")) {
                pse = BUSY;
            } else if (stat.equals("1")) {
                pse = FULL;
            } else if (stat.equals("4")) {
                pse = FREE;
            }
        }
        return pse;
    }


    public Drawable getSmallDrawable() {
        return smallDrawable;
    }

    public Drawable getBigDrawable() {
        return bigDrawable;
    }

}
