/*
 * Process-wide mutable statics shared by every caller with no synchronization. province starts as
 * an empty string, the other Strings start as null and lat and lng start at 0.0.
 */
package com.seldevo.electrombile.bean;

public class Constant {
    public static String province = "";


    public static String city;
    public static  double lat;
    public static   double lng;
    public static String maxV;
    public static String time;
    public static String myimgurl;
    public static String myname;
    /**
     * A boxed Boolean; it starts false, but if it is ever set to null, unboxing it in a condition
     * throws a NullPointerException.
     */
    public static Boolean change = false;

}
