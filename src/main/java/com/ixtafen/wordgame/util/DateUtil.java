/*
 * Builds a new formatter on each call, using the default locale and time zone.
 */
package com.ixtafen.wordgame.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**返回格式如：20180202134517
     */
    public static String formatNow(){
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHHmmss");
        return formatter.format(new Date());
    }

}
