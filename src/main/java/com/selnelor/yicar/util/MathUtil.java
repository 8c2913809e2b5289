/*
 * Turns a distance value into a short label. Below 10 it is a fixed "very near" text, and below
 * 100 the value plus "m". From 100 up to 100000 the value is divided by 1000 and gets "km".
 * Anything larger, including infinity, is a fixed "very far" text.
 */
package com.selnelor.yicar.util;

public class MathUtil {
	
	
	public static String  getDistance(double distance){
		String  sdis ="";
		if(distance < 10.0){
			sdis  = "非常近";
		//10~100 m
		}else if(distance >= 10.0 && distance < 100.0){
			sdis = String.valueOf(distance);
			int p = sdis.indexOf(".");
			int length = sdis.length();
			if(p > 0){
				//substring  左闭右开
				if(p + 2  <= length -1){
					sdis = sdis.substring(0, p +2);
				}
			}
			sdis = sdis + "m";
		//100 ~ 1000 (1km)
		}else if(distance >= 100.0 && distance < 1000.0){
			// Values from 100 to 1000 are shown in km too, so 234.4454 becomes 0.2344454 and then
			// "0.2km".
			distance = distance / 1000;
			sdis = String.valueOf(distance);
			int p = sdis.indexOf(".");
			int length = sdis.length();
			if(p > 0){
				if(p + 2  <= length -1){
					sdis = sdis.substring(0, p +2);
				}
			}
			sdis = sdis + "km";
		//1km ~ 10km
		}else if(distance >= 1000.0 && distance < 10000.0){
			distance = distance / 1000;
			sdis = String.valueOf(distance);
			int p = sdis.indexOf(".");
			int length = sdis.length();
			if(p > 0){
				if(p + 2  <= length -1){
					sdis = sdis.substring(0, p +2);
				}
			}
			sdis = sdis + "km";
		//10km ~ 100km
		}else if(distance >= 10000.0 && distance < 100000.0){
			distance = distance / 1000;
			sdis = String.valueOf(distance);
			int p = sdis.indexOf(".");
			int length = sdis.length();
			if(p > 0){
				// Above 10 km the fraction is dropped: 23333 becomes 23.333 and then "23km".
				sdis = sdis.substring(0, p);
			}
			sdis = sdis + "km";
		}else{
			sdis = "非常远";
		}
		return sdis;
	}
	
	
	/**
	 * Prints one sample per range as a manual check of the labels.
	 */
	public static void main(String[] args) {
		System.out.println(MathUtil.getDistance(2.3));
		System.out.println(MathUtil.getDistance(233));
		System.out.println(MathUtil.getDistance(2333));
		System.out.println(MathUtil.getDistance(23333));
		System.out.println(MathUtil.getDistance(23.44));
		System.out.println(MathUtil.getDistance(234.4454));
	}
	
	
}
