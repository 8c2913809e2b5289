package com.selnelor.yicar.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Random;
import java.util.UUID;

public class DevicedUtil {

	public static String androidVersion(){
		  return Build.VERSION.RELEASE;
	}

	public static String getDevicedUUID(){
		UUID   uuid = UUID.randomUUID();
		return uuid.toString();
	}
	
	/**
	 * This is an instance method, unlike the others here, so a DevicedUtil object is needed to
	 * call it.
	 */
	public String  getDevicedId(Context mContext){
		  TelephonyManager tm =  (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		  String devicedId  = "";
		  try {
			  devicedId = tm.getDeviceId();
			// 无效的设备号时用时间戳加随机数代替
			if(devicedId.equals("")||devicedId.equals("null")||devicedId.equals("000000000000000")){
				long nowTime = System.currentTimeMillis()/1000;
				Random rand =new Random();
				int   five =rand.nextInt(10000);
				
				// This is string concatenation, not addition: 123 s and random 45 give
				// "123451000".
				devicedId =String.valueOf(nowTime)+ five +1000;
			}
        } catch (Exception  e) {
        	long nowTime = System.currentTimeMillis()/1000;
			Random rand =new Random();
			int   five =rand.nextInt(10000);
			devicedId =String.valueOf(nowTime)+ five +1000;
        } 
		  return  devicedId;
	}

}
