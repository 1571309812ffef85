/*
 * Static helpers for an Android app: fixed-width padding for printed lines where each Chinese
 * character takes two columns, thread sleeps sized to a text's length, date and money formatting,
 * a guard against repeated clicks, keyboard hiding, version lookup and screen-size checks. The
 * padding path runs GetPrinterSpaceNum → GetHanZiNumber → GetSpaceNum. isFastDoubleClick and
 * mSleepThread share the static sleepSign: the first sets it and starts the thread, and the thread
 * clears it once its delay ends.
 */
package com.jalrevex.nc.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ParseException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class BasicFunction {
    /**
     * True while a click window opened by isFastDoubleClick is still running; mSleepThread resets
     * it to false.
     */
    protected static boolean sleepSign = false;
    /**
     * Blocks the calling thread for mm_time milliseconds; an interrupt ends the wait early and is
     * ignored.
     */
    public static void mySleep(int mm_time)
    {
        try
        {
            Thread.sleep(mm_time);
        }
        catch (InterruptedException  e)
        {}
    }
    /**
     * Returns spaceNmb spaces, or an empty string for zero or negative counts: 3 gives "   " and
     * -2 gives "".
     */
    public  static  String GetSpaceNum(int spaceNmb)
    {
        String tmpByte = "";
        if(spaceNmb>0) {
            for (int i = 0; i < spaceNmb; i++) {
                tmpByte += " ";
            }
            return tmpByte;
        }else {
            return tmpByte;
        }
    }
    /**
     * Counts the characters in the range U+4E00..U+9FA5 by testing one character at a time: "ab中文"
     * gives 2.
     */
    public static int GetHanZiNumber(String text){
        int  amount=0;
        for (int  i=0;i<text.length();i++)
        {
            boolean matches = Pattern.matches("^[\u4e00-\u9fa5]{0,}$", text.charAt(i)+"");
            if (matches){
                amount++;
            }
        }
        return amount;
    }
    /**
     * Returns the spaces needed for targetStr to fill fixedNmb columns, counting a Chinese
     * character as two and any other as one: for 10 and "ab中文", 10 - 2*2 - 2 = 4 spaces. Text
     * wider than fixedNmb gets no spaces.
     */
    public  static  String GetPrinterSpaceNum(int fixedNmb, String targetStr)
    {
        int  HanZiNum = BasicFunction.GetHanZiNumber(targetStr);
        String  space = BasicFunction.GetSpaceNum(fixedNmb - HanZiNum *2 - (targetStr.length()-HanZiNum));
        return space;
    }

    /**
     * Converts targetStr with StrToBinstr, then slides one character at a time and counts each
     * position where signStr starts, so overlapping matches count: "A" becomes "1000001 " and
     * signStr "1" gives 2.
     */
    public static int GetStringOneNumber(String targetStr, String signStr)
    {
        String tmpStr = BasicFunction.StrToBinstr(targetStr);
        int amount=0;
        for (String tmp = tmpStr; tmp != null && tmp.length()>=signStr.length(); tmp = tmp.substring(1))
        {
            if (tmp.indexOf(signStr)==0){
                amount++;
            }
        }
        return  amount;
    }

    /**
     * Joins each char's binary form, without leading zeros and followed by one space: "AB" gives
     * "1000001 1000010 ".
     */
    public static String StrToBinstr(String str) {
        char[] strChar=str.toCharArray();
        String result="";
        for(int i=0;i<strChar.length;i++){
            result +=Integer.toBinaryString(strChar[i])+" ";
        }
        return result;
    }
    /**
     * Waits about as long as the text takes to output: 1 s per full 22 Chinese characters plus 0.5
     * s, 1 s per full 80 other characters plus 0.5 s, and 60 ms per "\r\n". For example, 30 Chinese
     * and 100 other characters give 1500 + 1500 = 3000 ms before the 60 ms terms.
     */
    public static  void mySleep(String Data)
     {
        int lenth=Data.length();
         // The -1 limit keeps trailing empty pieces, so the piece count minus one equals the
         // number of "\r\n" separators even when the text ends with one.
         int enterNumber = Data.split("\r\n", -1).length - 1;
         int HanZiNumber = BasicFunction.GetHanZiNumber(Data);
         int HanZiTime = (HanZiNumber/22)*1000 + 500;
         int XiWenTime = ((lenth-HanZiNumber)/80)*1000 + 500;
         int mtime = HanZiTime + XiWenTime + enterNumber*60;
         try
         {
             Thread.sleep(mtime);
         }
         catch (InterruptedException  e)
         {
             e.printStackTrace();
         }
    }
    /**
     * Calendar months start at 0, hence the +1. Each part is zero-padded to two digits by pad.
     */
    public static StringBuilder getSysTime()
    {
        Calendar c = Calendar.getInstance();
        int year     = (c.get(Calendar.YEAR));
        int month    = c.get(Calendar.MONTH) + 1;
        int today    = c.get(Calendar.DATE);
        int hour     = c.get(Calendar.HOUR_OF_DAY);
        int minute   = c.get(Calendar.MINUTE);
        int second   = c.get(Calendar.SECOND);

        StringBuilder Str_time = new StringBuilder(pad(year)+"年").
                append(pad(month)+"月").
                append(pad(today)+"日  ").
                append(pad(hour) + ":").
                append(pad(minute )+ ":").
                append(pad(second));

        return Str_time;
    }

    /**
     * Prefixes a zero only below 10: 5 gives "05" and 12 gives "12".
     */
    private static String pad(int c)
    {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }


    /**
     * Parses both strings as doubles, with empty or unparsable input counting as 0, subtracts xiao
     * from da, clamps negatives to 0 and formats two decimals in the default locale: "10.5" and
     * "3" give "7.50", while "3" and "10" give "0.00".
     */
    public static  String GetPriceSpread(String da,String xiao)
    {
        double  tmpShouKuan = 0;
        if (da.length()>0)
            try {
                tmpShouKuan = Double.parseDouble(da);
            }catch (Exception ex)
            {
                Log.e(" ", ex.getMessage());
            }

        double  tmpShouKuan2 = 0;
        if (xiao.length()>0)
            try {
                tmpShouKuan2 = Double.parseDouble(xiao);
            }catch (Exception ex)
            {
                Log.e(" ", ex.getMessage());
            }

        double  tmpCharge = tmpShouKuan- tmpShouKuan2;
        if (tmpCharge<0)  tmpCharge = 0;
        String  chajia = String.format("%.2f",tmpCharge);
        return  chajia ;
    }

    /**
     * Integer counterpart of GetPriceSpread: "5" and "8" give "0", and a decimal string such as
     * "2.5" fails Integer.parseInt and counts as 0.
     */
    public static String getStrSubtraction(String da,String xiao)
    {
        int  tmpShouKuan = 0;
        if (da.length()>0)
            try {
                tmpShouKuan = Integer.parseInt(da);
            }catch (Exception ex)
            {
                Log.e(" ", ex.getMessage());
            }

        int  tmpShouKuan2 = 0;
        if (xiao.length()>0)
            try {
                tmpShouKuan2 = Integer.parseInt(xiao);
            }catch (Exception ex)
            {
                Log.e(" ", ex.getMessage());
            }

        int  tmpCharge = tmpShouKuan- tmpShouKuan2;
        if (tmpCharge<0)  tmpCharge = 0;
        String  chajia = String.valueOf(tmpCharge);
        return  chajia ;
    }
    /**
     * Waits mtime milliseconds on its own thread, then clears sleepSign. It clears the flag even
     * when interrupted.
     */
    static class  mSleepThread extends Thread
    {
        private int mtime = 0;
        public mSleepThread(int time)
        {
            this.mtime = time;
        }
        @Override
        public void run() {
            try
            {
                sleep(this.mtime);
            }
            catch (InterruptedException  e)
            { e.printStackTrace(); }
            sleepSign = false;
        }
    };
    /**
     * Starts the reset thread and returns at once without waiting.
     */
    protected static void mSleep(int time)
    {
        mSleepThread  sleepThread = new mSleepThread(time);
        sleepThread.start();
    }

    /**
     * The first call returns false and starts an mm_time timer. Until that timer clears sleepSign,
     * every further call returns true. With 500, a second tap 200 ms later returns true and one
     * 600 ms later returns false.
     */
    public static boolean isFastDoubleClick(int mm_time) {
        boolean ret = false;
        if (!sleepSign) {
            sleepSign = true;
            BasicFunction.mSleep(mm_time);
        }else{
            ret = true;
        }
        return ret;
    }

    /**
     * Does nothing when the view is null or the input method manager reports it is not active.
     */
    public static  void closeBoard(Context mcontext , View myEditText)
    {
        InputMethodManager imm = (InputMethodManager)mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()&&myEditText!=null){
            imm.hideSoftInputFromWindow(
                    myEditText.getWindowToken(), 0);
        }
    }

    /**
     * Parses the date as midnight in the default time zone and returns the whole days elapsed
     * until now, truncated toward zero. For yesterday's date at noon today, 36 hours gives 1. A
     * future date gives zero or a negative count.
     */
    public static int dayDist(String dateStr) throws ParseException{
        SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd");   //设置日期格式
        Date date = null;  //设置日期
        try {
            date = df.parse(dateStr);
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        long diff=new Date().getTime()-date.getTime();    //计算出天数
        long day=diff/(1000 * 60 * 60 * 24);
        return (int)day;
    }

    /**
     * Returns null if the package lookup throws.
     */
    public static String getVersion(Context outContext) {
        String versionName;
        try {
            PackageManager manager = outContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(outContext.getPackageName(),0);
            versionName = info.versionName;
        }catch (Exception e){
            versionName = null;
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Estimates the diagonal in inches as the pixel diagonal over 160·density, where density
     * scales from a 160 dpi baseline: 1080×1920 at density 3.0 gives about 2203 / 480 ≈ 4.6.
     */
    public static double getScreenPhysicalSize(Activity ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager() .getDefaultDisplay() .getMetrics(dm);
        double diagonalPixels = Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2));
        return diagonalPixels / (160 * dm.density);
    }

    /**
     * Masks out the size bits of screenLayout, so large and xlarge size buckets count as tablets.
     */
    public static boolean isTablet(Context context) {

        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)

                >= Configuration.SCREENLAYOUT_SIZE_LARGE;

    }
}
