/*
 * Reports the OS release and makes a fresh random UUID on each call. It also reads the telephony
 * device ID. When that ID is empty, a placeholder, or the read throws, it builds a seconds
 * timestamp plus random digits instead.
 */
package com.selnelor.yicar.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Random;
import java.util.UUID;

public class DeviceUtil {

	public static String androidVersion(){
		  return Build.VERSION.RELEASE;
	}

	public static String getDeviceUUID(){
		UUID   uuid = UUID.randomUUID();
		return uuid.toString();
	}
	
	/**
	 * This is an instance method, unlike the others here, so a DeviceUtil object is needed to
	 * call it.
	 */
	public String  getDeviceId(Context mContext){
		  TelephonyManager tm =  (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		  String deviceId  = "";
		  try {
			  deviceId = tm.getDeviceId();
			// 无效的设备号时用时间戳加随机数代替
			if(deviceId.equals("")||deviceId.equals("null")||deviceId.equals("000000000000000")){
				long nowTime = System.currentTimeMillis()/1000;
				Random rand =new Random();
				int   five =rand.nextInt(10000);
				
				// Left-to-right string concatenation appends five and then the digits 1000 instead
				// of adding them: nowTime 123456 and five 42 give "123456421000".
				deviceId =String.valueOf(nowTime)+ five +1000;
			}
        } catch (Exception  e) {
        	// Reached when the read throws, including when a null ID makes the equals check above
        	// throw, so the same fallback is built here.
        	long nowTime = System.currentTimeMillis()/1000;
			Random rand =new Random();
			int   five =rand.nextInt(10000);
			deviceId =String.valueOf(nowTime)+ five +1000;
        } 
		  return  deviceId;
	}

}
