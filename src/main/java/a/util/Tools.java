/*
 * Static helpers shared across the app. They cover string slicing and splitting, date and duration
 * text, stream and byte conversion, MD5 hashing, input checks, colored text spans, toasts and
 * dialogs, in-app web navigation, sharing, device identification and view intents for local files.
 * The class keeps no state of its own; it reads and writes static values on Configs, MyHttp and
 * App, such as the token, user data, web base address and screen size. Page navigation runs from
 * the toH5 variants into toWebView, which stores the target in Configs.webUrl before starting
 * WebV. File opening runs from openFile, which picks one intent builder by extension and hands the
 * unstarted Intent back to the caller.
 */
package a.util;

import a.fragment.activity.Login_A;
import a.fragment.adapter.grideAdapter;
import a.fragment.data.Item;
import a.law12348.App;
import a.law12348.PopShare;
import a.law12348.R;
import a.law12348.WebV;
import a.law12348.wxapi.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {

    /**
     * Line-break tag that htmlshow puts in place of each CRLF and each lone LF.
     */
    private static final String _BR = "<br/>";

    //以Tools为标签输出错误级别的日志
    private static void log(String msg) {
        // Appending an empty string turns a null msg into the text "null", so Log.e always
        // receives a non-null message under the tag "Tools".
        Log.e("Tools", msg + "");
    }

    //--------------------做小数点的减法运算
    public static double sub(String v1, String v2) {
        // A null or empty argument on either side gives 0, which is also the result for equal
        // values.
        if (isNull(v1)) return 0;
        if (isNull(v2)) return 0;

        // Only when both strings are exactly five chars are they split at the first dot. The
        // integer heads are compared with stringToInt and give 1 or -1 when they differ; if they
        // are equal, the tails after the first dot are subtracted. Example: "3.2.1" and "3.1.9"
        // share head "3", then 2.1 minus 1.9 gives 0.2.
        if (v1.length() == 5 && v2.length() == 5) {
            final String a1 = findKeyBegin(v1, ".");
            final String a2 = findKeyBegin(v2, ".");
            if (stringToInt(a1) > stringToInt(a2)) return 1;
            if (stringToInt(a1) < stringToInt(a2)) return -1;

            final String b1 = findBeginKeyLast(v1, ".");
            final String b2 = findBeginKeyLast(v2, ".");
            final BigDecimal b_1 = new BigDecimal(b1);
            final BigDecimal b_2 = new BigDecimal(b2);
            return b_1.subtract(b_2).doubleValue();
        } else {
            // Other lengths are subtracted as whole decimals, so "1.5" and "0.25" give 1.25; text
            // that is not a plain number makes BigDecimal throw NumberFormatException.
            final BigDecimal b_1 = new BigDecimal(v1);
            final BigDecimal b_2 = new BigDecimal(v2);
            return b_1.subtract(b_2).doubleValue();
        }
    }

    //  根据关键字，得到后面的字符
    public static String findKeyLast(String from, String key) {
        if (from == null || key == null) return null;
        // Cuts after the last occurrence, so ("a.b.c", ".") gives "c". A key that is not found
        // returns the input unchanged rather than null or empty.
        int index = from.lastIndexOf(key);
        if (index >= 0) {
            return from.substring(index + key.length());
        }
        return from;
    }

    //  根据关键字，得到后面的字符
    public static String findBeginKeyLast(String from, String key) {
        if (from == null || key == null) return null;
        // Cuts after the first occurrence instead, so ("a.b.c", ".") gives "b.c". A key that is
        // not found returns the input unchanged.
        int index = from.indexOf(key);
        if (index >= 0) {
            return from.substring(index + key.length());
        }
        return from;
    }

    //   截取字符串的长度
    public static String find(String from, int key) {
        if (from == null) return null;
        String after = from;
        // Keeps the first key chars when the text is at least that long, and otherwise returns it
        // whole. A negative key passes this test and makes substring throw.
        if (key <= after.length()) {
            after = from.substring(0, key);
            return after;
        }
        return from;
    }

    //  根据关键字，得到前面的字符
    public static String findKeyBegin(String from, String key) {
        if (from == null || key == null) return null;
        int index = from.indexOf(key);
        // The test is index > 0, so a key at position 0 and a key that is missing both return the
        // whole input: ("12.5", ".") gives "12", while (".5", ".") gives ".5".
        if (index > 0) {
            return from.substring(0, index);
        }
        return from;
    }

    //把毫秒时间戳格式化为 yyyy-MM-dd HH:mm
    public static String LongToDate(long longDate) {
        // Formats in the default locale and time zone. java.sql.Date extends java.util.Date and
        // keeps the full millisecond value, so hours and minutes still print.
        return MessageFormat.format("{0,date,yyyy-MM-dd HH:mm}", new Date(longDate));
    }

    /**
     * 在当前日期上加或减day天后的日期，按geShi格式返回
     */
    @SuppressLint("SimpleDateFormat")
    public static String getDayData(int day, String geShi) {
        java.util.Date nowDate = new java.util.Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(nowDate);
        // A negative day moves backwards, and Calendar rolls months and years as needed, so -1 on
        // the first of a month gives the last day of the month before. The device's default time
        // zone is used.
        calendar.add(Calendar.DATE, day);//加或者减多少天
        java.util.Date nowDate2 = calendar.getTime();
        // geShi is a SimpleDateFormat pattern; an invalid pattern throws IllegalArgumentException
        // here.
        SimpleDateFormat sdf = new SimpleDateFormat(geShi);
        return sdf.format(nowDate2);
    }

    /**
     * 在当前时间上加或减hour小时后的时间，按geShi格式返回
     */
    @SuppressLint("SimpleDateFormat")
    public static String getHourData(int hour, String geShi) {
        java.util.Date nowDate = new java.util.Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(nowDate);
        // Adding to HOUR shifts by whole hours across day boundaries, so 23:30 plus 2 gives 01:30
        // on the next day.
        calendar.add(Calendar.HOUR, hour);//加或者减多少小时
        java.util.Date nowDate2 = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(geShi);
        return sdf.format(nowDate2);
    }

    /**
     * 在data日期上加一天后的日期，按geShi格式返回
     */
    @SuppressLint("SimpleDateFormat")
    public static String getMoreOneDay(String data, String geShi) {
        // The deprecated Date(String) constructor parses with Date.parse and throws
        // IllegalArgumentException on text it cannot read. geShi shapes only the output, not the
        // parsing.
        java.util.Date nowDate = new java.util.Date(data);
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(nowDate);
        calendar.add(Calendar.DATE, 1);//加一天
        java.util.Date nowDate2 = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(geShi);
        return sdf.format(nowDate2);
    }

    /**
     * 把字符串转换成日期格式
     */
    @SuppressLint("SimpleDateFormat")
    public static java.util.Date StringToData(String data, String geShi) {
        java.util.Date date = null;
        try {
            // On a parse failure the trace is printed and null is returned, so callers must check
            // for null. Parsing is lenient by default and reads only a matching prefix, so
            // trailing text after the pattern is ignored.
            date = new SimpleDateFormat(geShi).parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 两个时间的距离：
     * 返回的格式：1560秒前、23分钟前、4小时前、3周前、2016-12-22 09:45:33
     * <p>
     * 如果time表示的时间大于当前时间，则结果会是整数负数：类似“-200秒前”这样的，需要额外处理一下
     */
    @SuppressLint("SimpleDateFormat")
    public static String twoDateDistance(java.util.Date startDate, java.util.Date endDate) {
        if (startDate == null || endDate == null) {
            return null;
        }
        // The ranges are checked from small to large, so each branch sees only durations below its
        // limit, and integer division truncates: 119 minutes gives "1小时前". At four weeks or more
        // the start date itself is printed instead of a distance.
        long timeLong = endDate.getTime() - startDate.getTime();
        if (timeLong < 60 * 1000) {
            return timeLong / 1000 + "秒前";
        } else if (timeLong < 60 * 60 * 1000) {
            timeLong = timeLong / 1000 / 60;
            return timeLong + "分钟前";
        } else if (timeLong < 60 * 60 * 24 * 1000) {
            timeLong = timeLong / 60 / 60 / 1000;
            return timeLong + "小时前";
        } else if (timeLong < 60 * 60 * 24 * 1000 * 7) {
            timeLong = timeLong / 1000 / 60 / 60 / 24;
            return timeLong + "天前";
        } else if (timeLong < 60L * 60 * 24 * 1000 * 7 * 4) {
            timeLong = timeLong / 1000 / 60 / 60 / 24 / 7;
            return timeLong + "周前";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // This is pinned to GMT+08:00 whatever the device zone is, unlike the other formatters
            // in this class, which use the default zone.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            return sdf.format(startDate);
        }
    }

    //返回两个时间相差的小时数
    public static long hour_TimeDifference(java.util.Date startT, java.util.Date endT) {
        if (startT == null || endT == null) {
            return 0;
        }
        long timeLong = endT.getTime() - startT.getTime();
        // Truncates toward zero, so 90 minutes gives 1 and -90 minutes gives -1. A null argument
        // gives 0.
        timeLong = timeLong / 60 / 60 / 1000;
        return timeLong;
    }

    /**
     * 得到两个时间(yyyy-MM-dd HH:mm:ss)相差多少，返回类似“1天2小时”的字符串
     */
    public static String getTimeDifference(String startT, String endT) {
        if (startT == null || endT == null) {
            return "";
        }
        log("startT=" + startT + "   endT=" + endT);
        java.util.Date startT2 = StringToData(startT, "yyyy-MM-dd HH:mm:ss");
        java.util.Date endT2 = StringToData(endT, "yyyy-MM-dd HH:mm:ss");
        if (startT2 == null || endT2 == null) return ""; // not in that format
        // Both strings must parse with the full seconds pattern. The ms difference is then
        // rendered by longTimeToDay, so 09:00:00 on one day to 11:30:00 on the next gives
        // "1天2小时30分". An end before the start gives an empty string.
        long timeLong = endT2.getTime() - startT2.getTime();
        log("timeLong=" + timeLong);
        return longTimeToDay(timeLong);
    }

    //把毫秒时长，解析为天、小时、分、秒、毫秒
    public static String longTimeToDay(Long mistiming) {
        // mistiming is boxed, so a null argument throws NullPointerException on the first
        // division. The unit sizes all fit in int; one day is 86,400,000.
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        // Each unit is whatever remains after the larger units are removed, so 90,061,001 ms gives
        // 1 day, 1 hour, 1 minute, 1 second and 1 ms.
        Long day = mistiming / dd;
        Long hour = (mistiming - day * dd) / hh;
        Long minute = (mistiming - day * dd - hour * hh) / mi;
        Long second = (mistiming - day * dd - hour * hh - minute * mi) / ss;
        Long milliSecond = mistiming - day * dd - hour * hh - minute * mi - second * ss;

        StringBuffer sb = new StringBuffer();
        // Parts equal to zero are left out. Zero or any negative input leaves every part at zero
        // or below, so the result is an empty string.
        if (day > 0) {
            sb.append(day + "天");
        }
        if (hour > 0) {
            sb.append(hour + "小时");
        }
        if (minute > 0) {
            sb.append(minute + "分");
        }
        if (second > 0) {
            sb.append(second + "秒");
        }
        if (milliSecond > 0) {
            sb.append(milliSecond + "毫秒");
        }
        return sb.toString();
    }

    /**
     * Chunk size for each read in the stream helpers below. It limits only a single read; the
     * total size is limited by memory.
     */
    static final int BUFFER_SIZE = 4096;

    //将输入流转换成字符串
    public static String InputStreamTOString(InputStream in) throws Exception {
        // Reads until end of stream and does not close in, which stays with the caller. ISO-8859-1
        // maps each byte to exactly one char, so StringTOInputStream can turn the result back into
        // the same bytes.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int count = -1;
        while ((count = in.read(data, 0, BUFFER_SIZE)) != -1)
            outStream.write(data, 0, count);
        return new String(outStream.toByteArray(), "ISO-8859-1");
    }

    //将输入流转换成字符串
    public static String InputStreamTOString(InputStream in, String encoding) throws Exception {
        // Same read loop, decoded with the caller's charset name. An unknown name throws
        // UnsupportedEncodingException, and malformed bytes are replaced rather than rejected.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int count = -1;
        while ((count = in.read(data, 0, BUFFER_SIZE)) != -1)
            outStream.write(data, 0, count);
        return new String(outStream.toByteArray(), encoding);
    }

    //-------将一个字符串转换成输入流
    public static InputStream StringTOInputStream(String in) throws Exception {
        // Chars above U+00FF cannot be encoded in ISO-8859-1 and come out as '?' bytes; a null
        // string throws NullPointerException.
        return new ByteArrayInputStream(in.getBytes("ISO-8859-1"));
    }

    //-------将一个InputStream输入流转换成Byte数组
    public static byte[] InputStreamTOByte(InputStream in) throws IOException {
        // Same loop as InputStreamTOString without decoding. It reads to the end and leaves in
        // open.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int count = -1;
        while ((count = in.read(data, 0, BUFFER_SIZE)) != -1)
            outStream.write(data, 0, count);
        return outStream.toByteArray();
    }

    //-------将一个byte数组转换成输入流
    public static InputStream byteTOInputStream(byte[] in) throws Exception {
        return new ByteArrayInputStream(in);
    }

    //-------将一个byte数组转换成字符串
    public static String byteTOString(byte[] in) {
        String data = null;
        try {
            // The bytes go through an in-memory stream and the ISO-8859-1 reader, so each byte
            // becomes one char. A null array throws inside the try and the method returns null.
            data = Tools.InputStreamTOString(Tools.byteTOInputStream(in));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


    //-------将一个字符串按UTF-8进行URL编码
    public static String UTFCode(String source) {
        String utfCode = null;
        try {
            // URLEncoder uses form encoding, so a space becomes '+' rather than %20. UTF-8 is
            // always supported, so the catch is not reached for a valid call.
            utfCode = URLEncoder.encode(source, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return utfCode;
    }

    //------吐丝
    public static void DisplayToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 得到给定字符串内是否和正规表达式相同：成功则true，不成功则false
     * regex  正规表达式
     * str 要匹配的字符串：内容
     */
    public static boolean matchingText(String regex, String str) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        // matches() requires the whole string to fit the pattern, not just a part of it. The
        // pattern is compiled again on every call.
        return matcher.matches();

    }

    /**
     * 设置view背景图
     */
    public static void setViewBGImag(View view, int imgID, Context cxt) {
        // Throws Resources.NotFoundException when imgID is not a drawable resource. The
        // single-argument getDrawable and setBackgroundDrawable are the older API forms.
        Drawable drawable = cxt.getResources().getDrawable(imgID);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * 更改按钮背景和文字颜色
     */
    public static void changeBallColor(View v1, int drawableResId, int colorResId, Context context) {
        // v1 must be a Button, or the cast throws ClassCastException. colorResId is a color
        // resource id, not an ARGB value.
        Button oBtn = (Button) v1;
        Drawable drawable = context.getResources().getDrawable(drawableResId);
        oBtn.setBackgroundDrawable(drawable);
        oBtn.setTextColor(context.getResources().getColor(colorResId));
    }


    /**
     * 求两个时间之间相差多少分钟
     * //dateFormat格式"yyyy-MM-dd HH:mm:ss" 或者  "yyyy-MM-dd"
     */
    @SuppressLint("SimpleDateFormat")
    public static long diff_Minute(String start, String end, String dateFormat) {
        // A null pattern falls back to minute precision. Any parse failure is swallowed and gives
        // 0, the same value as two equal times. With "yyyy-MM-dd", two consecutive days give 1440.
        if (dateFormat == null) {
            dateFormat = "yyyy-MM-dd HH:mm";
        }
        DateFormat df = new SimpleDateFormat(dateFormat);
        long minute = 0;
        try {
            java.util.Date fromDate = df.parse(start);
            java.util.Date toDate = df.parse(end);
            minute = (toDate.getTime() - fromDate.getTime()) / 1000 / 60;
        } catch (Exception e) {
        }
        return minute;
    }

    /**
     * 求两个时间之间相差多少小时
     * //dateFormat格式"yyyy-MM-dd HH:mm:ss" 或者  "yyyy-MM-dd"
     */
    @SuppressLint("SimpleDateFormat")
    public static int diff_Hour(String start, String end, String dateFormat) {
        // Unlike diff_Minute there is no default pattern: a null dateFormat throws before the try.
        // A parse failure gives -1. The long hour count is truncated and cast to int, so 90
        // minutes gives 1.
        DateFormat df = new SimpleDateFormat(dateFormat);
        int hour = -1;
        try {
            java.util.Date fromDate = df.parse(start);
            java.util.Date toDate = df.parse(end);
            hour = (int) ((toDate.getTime() - fromDate.getTime()) / 1000 / 60 / 60);
        } catch (Exception e) {
        }
        return hour;
    }

    /**
     * 得到当前日期的字符串:
     * dateFormat格式"yyyy-MM-dd HH:mm:ss" 或者"yyyy-MM-dd"
     */
    @SuppressLint("SimpleDateFormat")
    public static String getCurrentTime(String dateFormat) {
        // A null pattern falls back to "yyyy-MM-dd HH:mm"; the time is formatted in the device
        // default zone.
        if (dateFormat == null) {
            dateFormat = "yyyy-MM-dd HH:mm";
        }
        java.util.Date currentDate = new java.util.Date();
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(currentDate);
    }

    /**
     * Current epoch milliseconds as decimal text.
     */
    public static String getCurrentTimeMillis() {
        return (System.currentTimeMillis()) + "";
    }

    /**
     * The same value widened to double. Epoch millis stay far below 2^53, so no precision is lost.
     */
    public static double getCurrentTimeMillis_double() {
        return (System.currentTimeMillis());
    }


    /**
     * 得到当前时间加上minutes分钟以后的时间，格式 "yyyy-MM-dd HH:mm"
     */
    public static String getLaterTime(int minutes) {
        // minutes * 60 * 1000 is int math, so values beyond about ±35,791 minutes wrap before
        // being added to the long.
        long time = System.currentTimeMillis() + minutes * 60 * 1000;//minute分钟
        // java.sql.Date is used here only as a java.util.Date; SimpleDateFormat still prints hours
        // and minutes from its full millisecond value.
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * 返回一个随机的颜色值
     */
    public static int getRandomColor() {
        // nextInt(0xffffff) gives 0 to 0xfffffe for the RGB bits, and the OR sets alpha to 0xff,
        // so the color is always opaque and never exactly 0xffffffff.
        return (new Random()).nextInt(0xffffff) | 0xff000000;
    }

    /**
     * 得到两个标记之间间的数据：
     * 判断标记是否找到数据，如果找到返回标记之间的内容，没找到则不返回.
     */
    public static String getMiddleData(String result, String sign_F, String sign_E) {
        if (result == null || result == "") {
            return null;
        }
        String data2 = null;
        // Both markers are searched from the start of result independently. Example: ("a<b>c</b>",
        // "<b>", "</b>") gives "c". The end marker must lie at index 1 or later, and after the
        // start marker, for the cut to succeed.
        int index_1 = result.indexOf(sign_F);// 标记开始
        int index_2 = result.indexOf(sign_E);// 标记结束
        if (index_1 > -1 && index_2 > 0) {
            data2 = result.substring(index_1 + sign_F.length(), index_2);
            return data2;
        }
        return data2;
    }

    /**
     * 把服务器传过来的2018-05-16T09:00:00 这样的时间，转换为05-16 09:00
     */
    public static String getM_d_H_m(String time) {
        if (time == null || time == "") {
            return "";
        }
        String data2 = "";
        // Expects the form yyyy-MM-ddTHH:mm..., with the T past index 5. Chars 5 to 9 give MM-dd
        // and the five chars after the T give HH:mm. With no T past index 5 the result is empty.
        int index_1 = time.indexOf("T");// 标记开始
        if (index_1 > 5) {
            data2 = time.substring(5, index_1);
            data2 += (" " + time.substring(index_1 + 1, index_1 + 5 + 1));
        }
        return data2;
    }

    /**
     * 根据指定路径来得到一个等比例的bitmap图片
     */
    public static Bitmap getNativeImage(String file_name) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // The first pass only fills opt.outHeight and opt.outWidth; bmp is null here and is
        // replaced by the second decode.
        Bitmap bmp = BitmapFactory.decodeFile(file_name, opt);
        int sampleSize = (int) (opt.outHeight / 200f);
        // inSampleSize is about height / 200, rounded half up. The decoder uses the power of two at
        // or below the requested value, and width is not considered. A file that cannot be decoded
        // gives null.
        if (opt.outHeight % 200 / 200f >= 0.5) {
            sampleSize += 1;
        }

        // An image under 100 pixels high rounds to 0 and is raised to 1, which means full size. A
        // 1000-pixel-high image requests 5.
        opt.inSampleSize = sampleSize > 0 ? sampleSize : 1;
        opt.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(file_name, opt);
        return bmp;
    }

    /**
     * 方法一：以最省内存的方式读取本地资源的图片：
     * 得到一张图片
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and drops alpha, so transparent areas lose their
        // transparency. inPurgeable and inInputShareable are deprecated and ignored on current
        // Android releases.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    /**
     * 从SDCard上读取图片
     */
    public static Bitmap getSDCardImg(String filePath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // Uses the same reduced-memory options as readBitMap but no downsampling, so a large image
        // decodes at full size. A missing or undecodable file gives null.
        return BitmapFactory.decodeFile(filePath, opt);
    }

    /**
     * 把ASCII转换成十进制数字
     */
    public static int bytesToInt(byte[] b) {
        try {
            // new String(b) uses the platform charset. Non-numeric text, surrounding spaces, int
            // overflow and a null array all give -1.
            return Integer.parseInt(new String(b));
        } catch (Exception e) {
            return -1;
        }
    }

    public static int stringToInt(String source) {
        try {
            // Null, empty, non-numeric or out-of-range text gives -10. setTJ rejects any negative
            // code, and bszn's range check drops it, so -10 is skipped the same way as a parsed
            // negative.
            return Integer.parseInt(source);
        } catch (Exception e) {
            return -10;
        }
    }

    public static float stringToFloat(String source) {
        try {
            // Float.parseFloat trims surrounding whitespace and also accepts forms such as "1e3"
            // and "NaN"; any failure gives -1.
            return Float.parseFloat(source);
        } catch (Exception e) {
            return -1;
        }
    }

    public static Double stringToDouble(String source) {
        try {
            // Returns a boxed Double and uses -1.0 as its failure value, like stringToFloat.
            return Double.parseDouble(source);
        } catch (Exception e) {
            return -1d;
        }
    }

    /**
     * 页面弹出提示
     */
    public static void notice(Activity ac, String txt) {
        // Null or empty text and a null activity are ignored. Otherwise the text goes to BamToast
        // with the long duration.
        if (txt == null || txt.length() < 1 || ac == null) return;
        BamToast.show(ac, txt, Toast.LENGTH_LONG);
    }

    /**
     * 页面弹出提示
     */
    public static void notice(Context ac, String txt) {
        // Same guards as the Activity overload; Java picks that overload for an Activity argument
        // and this one for any other Context.
        if (txt == null || txt.length() < 1 || ac == null) return;
        BamToast.show(ac, txt, Toast.LENGTH_LONG);
    }

    /**
     * 页面弹出提示   系统提示
     */
    public static void noticeSys(Activity ac, String txt) {
        // Same guards, but shows the platform Toast instead of BamToast.
        if (txt == null || txt.length() < 1 || ac == null) return;
        Toast.makeText(ac, txt, Toast.LENGTH_LONG).show();
    }

    public static void noticeClickOK(Context context, String hintTxt) {
        if (hintTxt == null || hintTxt.length() < 1 || context == null) return;
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // With cancel and outside-touch dismissal both off, the right button is the only way to
        // close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // show() comes before the custom content is set, because AlertDialog installs its own
        // layout on first show, which would replace notice_l_r if it were set earlier.
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);//去框
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setContentView(R.layout.notice_l_r);

        TextView tit = (TextView) dialogWindow.findViewById(R.id.tv_title);
        TextView txt = (TextView) dialogWindow.findViewById(R.id.tv_content);
        View leftButton = dialogWindow.findViewById(R.id.tv_left);
        leftButton.setVisibility(View.GONE);
        TextView rightButton = (TextView) dialogWindow.findViewById(R.id.tv_right);

        tit.setText("提示");

        if (!Tools.isNull(hintTxt)) {
            txt.setText(hintTxt);
        }
        rightButton.setText("确定");
        // The button simply cancels the dialog. dialog is effectively final, which the anonymous
        // listener needs in order to capture it.
        rightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


    /**
     * 以一个分隔字符串来分割数据： 成功则返回数组，
     * 失败则返回为空
     */
    public static String[] split(String data, String regex) {
        if (data == null || regex == null) {
            return null;
        }
        ArrayList<String> arrayList = new ArrayList<String>();
        int i;

        // The separator is matched as plain text, not as a regex, and trailing empty pieces are
        // kept: ("a,,b,", ",") gives "a", "", "b", "". regex must be non-empty, because
        // indexOf("") is always 0 and the loop would never advance.
        while ((i = data.indexOf(regex)) != -1) {
            //get the source segment without regex
            arrayList.add(data.substring(0, i));
            //interception is not starting at the end of regex
            data = data.substring(i + regex.length());
        }
        arrayList.add(data);
        return arrayList.toArray(new String[0]);
    }

    /**
     * 把data里所有的s1替换为s2
     */
    public static String replace(String s1, String s2, String data) {
        if (data == null || s1 == null || s2 == null) {
            return null;
        }
        int i;
        StringBuffer sb = new StringBuffer("");
        // Each search runs on the remaining tail, so inserted text is never searched again:
        // replace("a", "aa", "aa") gives "aaaa". s1 must be non-empty for the loop to end.
        while ((i = data.indexOf(s1)) != -1) {
            sb.append(data.substring(0, i) + s2);
            data = data.substring(i + s1.length());
            i = data.indexOf(s1);
        }
        sb.append(data);
        return sb.toString();
    }

    /**
     * 把data里所有的s1替换为s2: 每段前面加上序号
     */
    public static String replace_AddNum(String s1, String s2, String data) {
        if (data == null || s1 == null || s2 == null) {
            return null;
        }
        int i;
        int j = 0;
        StringBuffer sb = new StringBuffer("");
        // j counts the matches. Each piece before a match gets "j、" in front and s2 after it, and
        // the tail after the last match is not numbered: ("|", "\n", "a|b|c") gives "1、a\n2、b\nc".
        while ((i = data.indexOf(s1)) != -1) {
            j++;
            sb.append(j + "、" + data.substring(0, i) + s2);
            data = data.substring(i + s1.length());
            i = data.indexOf(s1);
        }
        sb.append(data);
        return sb.toString();
    }

    /**
     * 根据关键字,得到中间的字符
     * <p>
     * 传入参数： from:在哪个里面找中间的数据，keyBegin：关键字开始，keyEnd关键字结束
     * <p/>
     * 返回参数：String 中间的数据，如果没找到，return ""
     */
    public static String findgetMiddle(String from, String keyBegin, String keyEnd) {
        if (from == null || keyBegin == null || keyEnd == null) return null;

        String ss = "";
        // Only the first keyBegin counts, and keyEnd is searched after it: ("id=7;x", "id=", ";")
        // gives "7". A missing keyBegin gives "". keyEnd must follow, or index becomes -1 and
        // substring throws.
        int index = from.indexOf(keyBegin);
        if (index >= 0) {
            ss = from.substring(index + keyBegin.length());
            index = ss.indexOf(keyEnd);
            ss = ss.substring(0, index);
        }
        return ss;
    }


    /**
     * 根据逗号 类似“1,3,0” 这样找出   份数
     */
    public static String bszn_ApplyInfo_qzqd(String from, int yuanjian_shuliang, int fuyinjian_shuliang) {
        if (from == null || from.trim().length() == 0) return "";
        from = from.trim();

        String ss = "";
        // Each comma-separated code is turned into a label by setTJ and the labels are joined.
        // With counts 2 and 0, "1,3" gives " [ 原件2份 ] [ 电子件 ]". Inner pieces are not trimmed, so "
        // 3" fails to parse and adds nothing.
        int index = from.indexOf(",");
        if (index != -1) {//有多个逗号的情况
            while ((index = from.indexOf(",")) != -1) {
                ss += setTJ(from.substring(0, index), yuanjian_shuliang, fuyinjian_shuliang);
                from = from.substring(index + ",".length());
            }
            ss += setTJ(from, yuanjian_shuliang, fuyinjian_shuliang);
        } else {//没有逗号的情况
            ss += setTJ(from, yuanjian_shuliang, fuyinjian_shuliang);
        }
        return ss;
    }

    //按key分割字符串，得到字符串列表
    public static ArrayList<String> findFGF(String from, String key) {
        ArrayList<String> ss = new ArrayList<String>();
        if (from == null || from.trim().length() == 0) return ss;
        from = from.trim();

        // Same cut as split, but the whole input is trimmed first and blank input gives an empty
        // list. key must be non-null and non-empty.
        int index = from.indexOf(key);
        if (index != -1) {//有多个分割标记的情况
            while (true) {
                index = from.indexOf(key);
                if (index == -1) {
                    break;
                }
                ss.add(from.substring(0, index));
                from = from.substring(index + key.length());
            }
            ss.add(from);
        } else {//没有分割标记的情况
            ss.add(from);
        }
        return ss;
    }

    //按key分割字符串，得到Item列表
    public static ArrayList<Item> findKey(String from, String key) {
        ArrayList<Item> ss = new ArrayList<Item>();
        if (from == null || from.trim().length() == 0) return ss;
        from = from.trim();

        // Same cut as findFGF, with each piece wrapped in a new Item that has only its title set.
        int index = from.indexOf(key);
        if (index != -1) {//有多个分割标记的情况
            while (true) {
                index = from.indexOf(key);
                if (index == -1) {
                    break;
                }
                Item aa = new Item();
                aa.setTitle(from.substring(0, index));
                ss.add(aa);
                from = from.substring(index + key.length());
            }
            Item aa = new Item();
            aa.setTitle(from);
            ss.add(aa);
        } else {//没有分割标记的情况
            Item aa = new Item();
            aa.setTitle(from);
            ss.add(aa);
        }
        return ss;
    }

    //   得到 是几份
    private static String setTJ(String s_shu, int yuanjian_shuliang, int fuyinjian_shuliang) {
        // Any negative value, including unparsable text mapped to -10, gives "". Exactly 1 means
        // paper: it shows whichever of the original and copy counts are above zero, or " [ 纸质 ]"
        // when neither is. Every other value, including 0, is labelled electronic.
        int shu = Tools.stringToInt(s_shu);
        if (shu < 0) {
            return "";
        } else {
            if (shu == 1) {
                if (yuanjian_shuliang > 0 && fuyinjian_shuliang > 0) {
                    return " [ 原件" + yuanjian_shuliang + "份, 复印件" + fuyinjian_shuliang + "份 ]";
                } else {
                    if (yuanjian_shuliang > 0) return " [ 原件" + yuanjian_shuliang + "份 ]";
                    if (fuyinjian_shuliang > 0) return " [ 复印件" + fuyinjian_shuliang + "份 ]";
                    return " [ 纸质 ]";
                }
            } else//电子件
                return " [ 电子件 ]";
        }
    }

    //把一个"  类似“1,4” 这样的 1代表 原件（收）  转换成    原件（收）
    public static String bszn(String from, String fgf) {
        if (from == null || from.trim().length() == 0) return "";
        from = from.trim();
        String ss = "";
        // Codes 1 to 4 select leibie entries after subtracting one; any other code adds nothing.
        String[] leibie = new String[]{"原件(收)", "原件(验)", "复印件", "电子件"};
        // The first code is everything before the first separator. Each later code is the single
        // char right after a separator, so the separator is taken as one char and only the first
        // digit of a multi-digit code is read. "1,4" gives "   [ 原件(收)，电子件 ]", and "2" alone gives
        // "   [ 原件(验) ]".
        int index = from.indexOf(fgf);
        if (index != -1) {//有多个逗号的情况
            //------原始提交材料：第一个
            int aTh = Tools.stringToInt(from.substring(0, index));
            if (aTh != -1) {
                aTh--;
                if (aTh < leibie.length && aTh >= 0) ss = "   [ " + leibie[aTh];
            }

            //------原始提交材料：第n个开始，加"，"
            while (true) {
                // Each round reads the code after the current separator, then drops everything up
                // to and including that separator, so the loop runs once per separator.
                index = from.indexOf(fgf);
                if (index == -1) {
                    break;
                }
                aTh = Tools.stringToInt(from.substring(index + 1, index + 2));
                log("find j=" + index + " Num=" + aTh);
                if (aTh != -1) {
                    aTh--;
                    if (aTh < leibie.length && aTh >= 0)
                        ss += ("，" + leibie[aTh]);//第1个开始，加"，"
                }

                from = from.substring(index + 1);
            }

            //------原始提交材料：加上“ ]”
            ss += " ]";
        } else {//没有逗号，直接是一份
            int aTh = Tools.stringToInt(from);
            if (aTh != -1) {
                aTh--;
                if (aTh < leibie.length && aTh >= 0) ss = "   [ " + leibie[aTh] + " ]";
            }

        }
        return ss;
    }

    /**
     * 以一个标记来替换数据： 分中间的标记
     */
    public static String replace_my(String s1, String s2, String data) {
        // The input is logged before the null check, so a null data logs as "source=null".
        log("source=" + data);

        String ss = "";
        if (data == null || s1 == null || s2 == null) {
            return "";
        }
        int i, j;
        String normalStr = "";
        i = data.indexOf("<#>");
        i = data.indexOf("<;>");

        //没有处理过任何一段时，保留原数据
        String merged = data;
        // First pass, with fixed markers whatever s1 is: each "<#>codes<;>" is replaced by bszn's
        // labels and the "<;>" is kept. "A<#>1<;>B<#>3<;>" becomes "A   [ 原件(收) ]<;>B   [ 电子件
        // ]<;>". The pass stops once either marker is missing from what is left.
        while ((i = data.indexOf("<#>")) != -1) {
            if ((j = data.indexOf("<;>")) != -1) {
                // Converts a segment only when the "<#>" is past index 0 and comes before the next
                // "<;>". The text between the markers is trimmed before bszn splits it on commas.
                if (i > 0 && i < j) {
                    String s_shuzu = data.substring(i + "<#>".length(), j).trim();
                    String _data = bszn(s_shuzu, ",");//,为分割标记
                    normalStr += (data.substring(0, i) + _data);
                    normalStr += "<;>";
                    data = data.substring(j + "<;>".length());
                } else {
                    // Otherwise the text up to that "<;>" is kept as it is, including any "<#>" at
                    // index 0, and the "<;>" itself is dropped.
                    normalStr += data.substring(0, j);
                    data = data.substring(j + "<;>".length());
                }
            } else {
                break;
            }
            merged = normalStr + data; // the text after the last segment stays
        }
        normalStr = merged;
        // "(1) " is added only when s1 occurs past index 0 and no "1、" appears anywhere in the
        // text.
        if (normalStr.indexOf(s1) > 0) {//有数据
            if (normalStr.indexOf(1 + "、") < 0) {//没有第一个
                normalStr = "(1) " + normalStr;
            }
        }

        int index = 1;//第几个

        // Second pass: each s1 becomes s2, and each following piece gets "(n) " unless "n、"
        // already appears later in the text. With s1 "<;>" and s2 "\n", the example above ends as
        // "(1) A   [ 原件(收) ]\n(2) B   [ 电子件 ]".
        while ((i = normalStr.indexOf(s1)) != -1) {
            String laterData = normalStr.substring(i + s1.length());
            log("laterData=" + laterData);
            // A trailing s1 with nothing after it is dropped without adding s2, so the result has
            // no line break at its end.
            if (laterData.length() < 1) {
                ss += normalStr.substring(0, i);
            } else {
                ss += normalStr.substring(0, i) + s2;//当前行添加,
                // The next number is used only when at least as many chars as s1 follow; a shorter
                // tail is kept without a "(n) " prefix.
                if (laterData.length() >= s1.length()) {//至少有几个字
                    index++;
                    if (laterData.indexOf(index + "、") < 0) {//没有第index个
                        laterData = "(" + index + ") " + laterData;
                    }
                }
            }
            normalStr = laterData;
        }
        ss += normalStr;

        return ss;
    }

    /**
     * MD5加密
     */
    public static String encryptionMD5(byte[] byteStr) {
        MessageDigest messageDigest = null;
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(byteStr);
            byte[] byteArray = messageDigest.digest();
            // Each digest byte becomes two lowercase hex digits; a byte below 16 gives one digit
            // from toHexString, so a "0" goes in front (0x0a gives "0a"). MD5 is required on every
            // Java platform, so the result is 32 chars.
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5StrBuff.toString();
    }

    /**
     * MD5加密：字符串加密
     */
    public static String encMD5(String str) {
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            // str.getBytes() uses the platform default charset, which is UTF-8 on Android. The hex
            // conversion is the same as in encryptionMD5.
            messageDigest.update(str.getBytes());
            byte[] byteArray = messageDigest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(
                            Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5StrBuff.toString();
    }

    /**
     * 获取Android的应用签名
     */
    @SuppressLint("DefaultLocale")
    public static String getAppSign(Activity ac) {
        try {
            PackageInfo packageInfo = ac.getPackageManager().
                    getPackageInfo(ac.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signing certificate's encoded bytes are hashed, and the 32-char MD5
            // hex is upper-cased. A NameNotFoundException for the package gives "".
            byte[] signature = signatures[0].toByteArray();
            String sign = Tools.encryptionMD5(signature);
            return sign.toUpperCase();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * javascript关键字转换，值替换
     */
    public static String htmlencode(String s) {
        if (s == null) {
            return null;
        }
        // Only '<' and '"' are escaped, and htmldecode reverses exactly these two. Text that
        // already contains "&lt;" or "&quot;" does not come back unchanged after a decode.
        s = replace("<", "&lt;", s);
        s = replace("\"", "&quot;", s);
        return s;
    }

    /**
     * javascript关键字反转换，值替换
     */
    public static String htmldecode(String s) {
        if (s == null) {
            return null;
        }
        // Undoes exactly the two replacements made by htmlencode. Other entities such as &amp; or
        // &gt; are left as they are.
        s = replace("&lt;", "<", s);
        s = replace("&quot;", "\"", s);

        return s;
    }

    /**
     * html显示转换，值替换
     */
    public static String htmlshow(String s) {
        if (s == null) {
            return null;
        }
        // '<' is escaped first. Doing it after the <br/> replacements would turn the inserted tags
        // into "&lt;br/>".
        s = replace("<", "&lt;", s);
        s = replace(" ", "&nbsp;", s);
        // CRLF is replaced before a lone LF so that a Windows line end yields one <br/> and no
        // stray CR.
        s = replace("\r\n", _BR, s);
        s = replace("\n", _BR, s);
        // A tab becomes four non-breaking spaces.
        s = replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;", s);
        return s;
    }

    /**
     * 根据长度显示，中文算2字节
     */
    public static String toLength(String text, int num) {
        if (text == null) {
            return null;
        }
        if (num <= 0) {
            return "";
        }

        try {
            // GBK takes one byte for ASCII and two for Chinese, which matches the unit count in
            // the loop below. If the text fits, it is returned untouched. If GBK is unavailable
            // the check is skipped and the text is cut.
            if (text.getBytes("GBK").length <= num) {
                return text;
            }
        } catch (Exception e) {
        }
        int t = 0;

        int position = 0;
        StringBuffer buffer = new StringBuffer();
        // Three units are kept for "...", so with num 3 or less longer text becomes just "...". A
        // two-unit char can carry the kept width one past num - 3.
        while (t < num - 3) {
            char temp = text.charAt(position);

            if (temp < 128) {
                t++;
            } else {
                t += 2;
            }
            buffer.append(temp);
            position++;
        }
        // Example: ("abcdefgh", 6) is 8 units, so the loop keeps three units, "abc", and the
        // result is "abc...".
        buffer.append("...");
        return buffer.toString();
    }

    /**
     * 判断数字
     */
    public static boolean isInteger(String text) {
        // An optional sign and then zero or more digits, so "", "-" and "0012" all match. There is
        // no length limit, so a match can still overflow int.
        Pattern p1 = Pattern.compile("^[-\\+]?[\\d]*$");
        Matcher m1 = p1.matcher(text);

        return m1.matches();
    }

    /**
     * 判断浮点
     */
    public static boolean isDouble(String text) {
        // Dots and digits in any order and count after an optional sign, so "-3.5" matches, and so
        // do "1.2.3" and ".".
        Pattern p1 = Pattern.compile("^[-\\+]?[.\\d]*$");
        Matcher m1 = p1.matcher(text);

        return m1.matches();
    }

    /**
     * 邮箱验证
     */
    public static boolean isEmail(String text) {
        Pattern p1 = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
        Matcher m1 = p1.matcher(text);

        return m1.matches();
    }

    /**
     * 中文
     */
    public static boolean isChinese(String text) {
        // U+0391 to U+FFE5 spans Greek, Cyrillic, CJK and fullwidth forms, so text in those ranges
        // matches as well as Chinese. Empty text does not match because of the +.
        Pattern p1 = Pattern.compile("[\u0391-\uFFE5]+$");
        Matcher m1 = p1.matcher(text);

        return m1.matches();
    }

    /**
     * 空字符串
     */
    public static boolean isBlank(String text) {
        // Whitespace-only text counts as blank here, unlike isNull.
        if (text == null || text.trim().length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 手机号验证
     */
    public static boolean isHandset(String handset) {
        try {
            // The first-char test runs before the null and length checks. A null or empty handset
            // throws at substring and the catch returns false.
            String _key = handset.substring(0, 1);
            if (!_key.equals("1")) return false;//第一个字符必须是1

            if (handset == null || handset.length() != 11) return false;//手机号必须是11位

            // Together with the checks above, this accepts any 11 ASCII digits that start with 1.
            Pattern p1 = Pattern.compile("^[0123456789]+$");
            Matcher m1 = p1.matcher(handset);
            if (m1.matches()) return true;
            return false;
        } catch (RuntimeException e) {
            log("isHandset e=" + e.toString());
            return false;
        }
    }


    public static boolean checkMobile(String handset) {
        //手机号格式：可带+国家码，1开头共11位
        String regex = "(\\+\\d+)?1[345678]\\d{9}$";
        // Pattern.matches needs the whole input to fit: an optional "+" and digits, then 1, a
        // digit from 3 to 8, and nine more digits. "13800000000" and "+8613800000000" both match.
        return Pattern.matches(regex, handset);
    }

    /**
     * 得到给定电话是否符合电话规则
     */
    public static boolean checkPhone(String phoneNumber) {
        //固话格式：可带+国家码和区号，号码7~8位
        String regex = "(\\+\\d+)?(\\d{3,4}\\-?)?\\d{7,8}$";
        // An optional "+code", an optional 3- or 4-digit area code with an optional hyphen, then 7
        // or 8 digits: "020-12345678" matches.
        return Pattern.matches(regex, phoneNumber);
    }

    /**
     * 邮箱验证
     */
    public static boolean checkEmail(String email) {
        String regex = "\\w+@\\w+\\.[a-z]+(\\.[a-z]+)?";
        return Pattern.matches(regex, email);
    }

    /**
     * 身份证验证
     */
    public static boolean checkIdCard(String id) {
        // The ^ applies only to the first alternative, but Pattern.matches anchors the whole input
        // anyway. Accepted forms are 15 digits, or 18 chars made of a digit 1 to 9, then 16
        // digits, then one letter or digit. A null id throws inside the try and gives false.
        String regex = "^\\d{15}|[1-9]\\d{16}[a-zA-Z0-9]{1}";
        try {
            return Pattern.matches(regex, id);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * 数字
     */
    public static boolean checkDigit(String digit) {
        // At least two digits with a nonzero first digit and an optional minus, so single digits
        // such as "5" or "0" do not match.
        String regex = "\\-?[1-9]\\d+";
        return Pattern.matches(regex, digit);
    }

    /**
     * 浮点数（含负数）
     */
    public static boolean checkDecimals(String decimals) {
        // Same integer rule as checkDigit plus an optional fraction: "12.5" matches, while "0.5"
        // and "5.5" do not.
        String regex = "\\-?[1-9]\\d+(\\.\\d+)?";
        return Pattern.matches(regex, decimals);
    }

    /**
     * 空字符串
     */
    public static boolean checkBlankSpace(String blankSpace) {
        // True only for one or more whitespace chars; "" gives false.
        String regex = "\\s+";
        return Pattern.matches(regex, blankSpace);
    }

    /**
     * 中文验证
     */
    public static boolean checkChinese(String chinese) {
        // Limited to the CJK block U+4E00 to U+9FA5, so Chinese punctuation and fullwidth digits
        // fail.
        String regex = "^[\u4E00-\u9FA5]+$";
        return Pattern.matches(regex, chinese);
    }

    /**
     * 生日验证
     */
    public static boolean checkBirthday(String birthday) {
        // The year is four digits from 1 to 9, so any year containing 0 fails. The back reference
        // \1 forces the same separator (-, . or /) both times, followed by one or two digits
        // twice.
        String regex = "[1-9]{4}([-./])\\d{1,2}\\1\\d{1,2}";
        return Pattern.matches(regex, birthday);
    }

    /**
     * URL验证
     */
    public static boolean checkURL(String url) {
        // "http" must be the first four chars and "://" must appear somewhere, so both http and
        // https pass. Input of four chars or fewer gets "" as its prefix and fails.
        String http = url.length() > 4 ? url.substring(0, 4) : "";
        return url.contains("http") && url.contains("://") && http.equals("http");
    }

    /**
     * 用户名验证：字母开头，共6-20字节，允许字母数字下划线
     */
    public static boolean checkAccount(String account) {
        // One letter and then 5 to 19 letters, digits or underscores, giving 6 to 20 chars in all.
        String regex = "^[a-zA-Z][a-zA-Z0-9_]{5,19}$";
        return Pattern.matches(regex, account);
    }

    /**
     * 密码验证：字母开头，共8~15位，字母数字下划线
     */
    public static boolean checkPwd(String pwd) {
        // One letter and then 7 to 14 word chars (letters, digits or underscore), giving 8 to 15
        // chars in all.
        String regex = "^[a-zA-Z]\\w{7,14}$";
        return Pattern.matches(regex, pwd);
    }

    /**
     * 得到一个多位数字随机数：最小从0开始，如果随机小数定义为3，则取3位数的随机数：123，999：最大9的倍数，
     */
    public static int getRandom(int num) {
        Random random = new Random();
        int m = 999999;//最大6位的随机数
        // nextInt(m) yields 0 to m - 1, so num 3 gives 0 to 998 and results can have fewer digits
        // than num. Any num other than 3, 4, 5, 7 or 8 uses the six-digit bound.
        if (num == 3) {
            m = 999;
        } else if (num == 4) {
            m = 9999;
        } else if (num == 5) {
            m = 99999;
        } else if (num == 7) {
            m = 9999999;
        } else if (num == 8) {
            m = 99999999;
        }
        return random.nextInt(m);
    }

    /**
     * 得到一个 一位数的随机数：最大为num以下的随机数 0~num,如果num=10，max=9
     */
    public static int getRandomOfNums(int num) {
        Random random = new Random();
        // num must be positive; nextInt throws IllegalArgumentException otherwise.
        int inum = random.nextInt(num);//最大为num以下的随机数
        return inum;
    }

    /**
     * 把字符串中的 某个区间字符串 变色
     */
    public static SpannableStringBuilder changeTxtColor(Activity ac, String str, int begin, int end, int colorID, int dpSize) {
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // begin and end are char offsets into str, with end exclusive; offsets outside str make
        // setSpan throw.
        style.setSpan(new ForegroundColorSpan(ac.getResources().getColor(colorID)), begin, end, 0);
        // A dpSize of 0 or less leaves the text size unchanged and applies only the color.
        if (dpSize > 0) {
            //true 表示这个文字将拥有同样的大小  ,不管布局中设置的是多少sp，统一大小
            style.setSpan(new AbsoluteSizeSpan(dpSize, true), begin, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return style;
    }


    /**
     * 变色关键字：txt里面有key的都变色：
     */
    public static SpannableStringBuilder changeKey_Color(Activity ac, String txt, String key, int cl) {
        SpannableStringBuilder style = new SpannableStringBuilder(txt);
        int index = 0;
        int colorNum = 0;
        while ((index = txt.indexOf(key)) != -1) {
            int len = key.length();
            // txt is cut after each match, so indexOf gives an offset inside the remaining text,
            // and colorNum adds the length already consumed. Key "ab" in "xabyab" colors offsets 1
            // to 3 and 4 to 6. key must be non-empty.
            colorNum += txt.indexOf(key);
            style.setSpan(new ForegroundColorSpan(ac.getResources().getColor(cl)), colorNum, colorNum + len, 0);
            colorNum += len;
            txt = txt.substring(index + len);
        }
        return style;
    }

    /**
     * 全角转半角：全角空格转为半角空格，其它全角字符转为对应的半角字符
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space U+3000.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // 65281 to 65374 (U+FF01 to U+FF5E) are the fullwidth ASCII forms; subtracting 65248
            // (0xFEE0) maps them to '!' through '~'.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 把"[]"和"【】"括起来的内容高亮
     */
    public static SpannableStringBuilder change_Material_Color(Activity ctx, String source) {
        String txt = source;
        SpannableStringBuilder style = new SpannableStringBuilder(txt);
        int index = 0;
        int colorNum = 0;

        //------中括号: [
        while ((index = txt.indexOf("[")) != -1) {
            String key = "]";
            // Each round takes the first "[" and the first "]" of the remaining text, and the span
            // includes both brackets. If "]" is missing or comes first, the loop stops and later
            // pairs stay uncolored. "a[b]c[d]" colors 1 to 4 and 5 to 8.
            int j = txt.indexOf(key);//末尾的index
            int len = key.length();
            int end = j + len;

            if (j <= index) {
                break;
            } else {
                int start = colorNum + index;
                colorNum += end;
                style.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.colorAccent)), start, colorNum, 0);

                txt = txt.substring(end);
            }
        }

        //------括号:【
        txt = source;
        // The second pass restarts on the original text with a fresh offset and adds its spans to
        // the same builder, so both bracket styles end up colored.
        colorNum = 0;
        while ((index = txt.indexOf("【")) != -1) {
            String key = "】";
            int j = txt.indexOf(key);//末尾的index
            int len = key.length();
            int end = j + len;
            if (j <= index) {
                break;
            } else {
                int start = colorNum + index;
                colorNum += end;
                style.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.colorAccent)), start, colorNum, 0);
                txt = txt.substring(end);

            }
        }

        return style;
    }

    /**
     * 把keyBegin开始、keyEnd结束的内容高亮
     */
    public static SpannableStringBuilder change_Color(Activity ac, String txt, String keyBegin, String keyEnd, int color) {
        SpannableStringBuilder style = new SpannableStringBuilder(txt);
        int index = 0;
        int colorNum = 0;
        // General form of the passes above with caller-given markers. The span covers both
        // markers, and the loop stops when keyEnd is missing or comes before keyBegin in the
        // remaining text.
        while ((index = txt.indexOf(keyBegin)) != -1) {
            int j = txt.indexOf(keyEnd);//末尾的index
            int len = keyEnd.length();
            int end = j + len;
            if (j <= index) {
                break;
            } else {
                int start = colorNum + index;
                colorNum += end;
                style.setSpan(new ForegroundColorSpan(ac.getResources().getColor(color)), start, colorNum, 0);
                txt = txt.substring(end);

            }
        }
        return style;
    }

    /**
     * 以系统编码，进行一次base64加密
     */
    public static String base64_encode(String data) {
        // DEFAULT wraps lines at 76 chars and ends the output with a newline. getBytes uses the
        // platform charset.
        return Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
    }

    /**
     * 以系统编码，进行一次base64解密
     */
    public static String base64_decode(String data) {
        // Throws IllegalArgumentException on bad base64 input. The bytes are decoded with the
        // platform charset, matching base64_encode.
        return new String(Base64.decode(data, Base64.DEFAULT));
    }

    /**
     * 复制内容作用粘贴板
     */
    public static void copy(Context ctx, String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // The older plain-text setText replaces whatever is on the clipboard.
        cmb.setText(content);
    }

    /**
     * 打开自己的webView页面:内部链接直接传入“ drivingForm？id=AJHH32523”这样的字符串，外部则加http链接
     */
    public static void toWebView(Activity ctx, String webUrl, int isLogin) {
        // Text containing both "http" and "://" is used unchanged. Anything else is treated as a
        // relative page under Configs.inputWebUrl, with tracking parameters appended.
        if (webUrl.contains("http") && webUrl.contains("://")) {
            Configs.webUrl = webUrl;
        } else {
            String query = "souce=schedule&device=android&isLogin=" + isLogin;
            // Example: "orgData?id=7" with isLogin 1 gives inputWebUrl +
            // "orgData?id=7&souce=schedule&device=android&isLogin=1".
            String suffix = (webUrl.contains("?") ? "&" + query : "?" + query);//如果有？，则带&，否则带？
            Configs.webUrl = Configs.inputWebUrl + webUrl + suffix;
        }


        // The URL is not placed in the Intent; it is passed only through the static Configs.webUrl
        // set above.
        Intent intent = new Intent(ctx, WebV.class);
        intent.putExtra("cancelHead", true);//是否隐藏头部
        ctx.startActivity(intent);
    }

    /**
     * 如果条件true，先登录，再跳到H5页面，否则直接跳入H5页面
     */
    public static void toH5(Activity ctx, String url, Boolean condition) {
        int isLogin = 0;//不用登录
        if (condition) {//如果条件true，先登录，再跳到H5页面
            // A login counts only when Configs.token is non-empty and MyHttp.userData is set.
            // Otherwise the login screen opens and neither Configs.h5_who nor Configs.webUrl is
            // changed. condition must not be null, since unboxing a null Boolean throws.
            if (!(Configs.token.isEmpty() || MyHttp.userData == null)) {
                isLogin = 1;
            } else {
                toLogin(ctx);
                return;
            }
        }
        Configs.h5_who = url;
        toWebView(ctx, url, isLogin);

    }

    /**
     * 跳到机构主页
     */
    public static void toH5_OrgHome(Activity ac, String orgId, String orgCategoryId, String szOrst) {
        // Unlisted categories, including unparsable text mapped to -10, fall to default and open
        // "szmh".
        int id = stringToInt(orgCategoryId);
        log("id=" + orgId + "  number=" + id + "  orgCategoryId=" + orgCategoryId);
        String h5_who = "szmh";
        switch (id) {
            case 100://律所
                h5_who = "organData";//律所主页 新版：
                break;

            case 105://律协
                h5_who = "lawyersAssociation";
                break;

            case 120://司法鉴定
                h5_who = "forensicIdentificationAgency";
                break;

            case 107://法律援助中心
                h5_who = "legalAidAgency";
                break;

            case 115://公证协
                h5_who = "notaryAssociation";
                break;

            case 110://公证中心
                h5_who = "notarization";
                break;

            case 109://基层法律服务所
                h5_who = "grassrootsLegalServices";
                break;


            case 170://公共法律服务中心
                h5_who = "publicLegalServiceCenter";
                break;

            case 130://人民调解
                h5_who = "peopleConciliation";
                break;

            case 140://仲裁委
                h5_who = "arbitrationCommission";
                break;

            default:

                break;
        }

        if (h5_who.length() > 1)
            toH5(ac, h5_who + "?id=" + orgId + "&number=" + orgCategoryId + "&szOrst=" + szOrst, false);
        else
            notice(ac, "暂时无法查看");
    }

    /**
     * 跳到律师主页
     */
    public static void toH5_lawyerHome(Activity ac, String lawyerid, int orgCategoryId, String workid, String workname) {
        String h5_who = "";
        // An unlisted category leaves h5_who empty, so a notice with the id is shown and no page
        // opens.
        switch (orgCategoryId) {
            case 100://律所主页
                h5_who = "orgPersonData";//律所主页
                break;

            case 107://法律援助中心主页
                h5_who = "orgPersonDataSX";
                break;

            case 120://司法鉴定主页
                h5_who = "orgPersonDataSFJD";
                break;

            case 109://基层法律服务所主页
                h5_who = "orgPersonDataJCFLFW";
                break;

            case 110://公证中心主页
                h5_who = "orgPersonDataGZY";
                break;

            case 180://驻公安局所的 律师：
                h5_who = "orgPersonDataCJFLGW";
                break;

            case 130://人民调解员主页
                h5_who = "orgPersonDataRMTJ";
                break;

            default:
                break;
        }

        log("orgCategoryId机构所属分类ID=" + orgCategoryId);
        if (h5_who.length() > 1)

            toH5(ac, h5_who + "?lawyerid=" + lawyerid + "&number=" + orgCategoryId +
                    "&workid=" + workid + "&workname=" + workname, false);
        else
            notice(ac, "此律师的机构所属分类ID不匹配，orgCategoryId=" + orgCategoryId);
    }

    /**
     * 公共法律跳“律师主页”
     */
    public static void toH5_gzt_lawyerHome(Activity ac, String lawyerid, int orgCategoryId, String workid, String workname) {
        // Always requires login, so a signed-out user gets the login screen instead of the page.
        toH5(ac, "checkInLaw" + "?lawyerid=" + lawyerid + "&number=" + orgCategoryId, true);
    }


    public static void toLogin(Activity ctx) {
        ctx.startActivity(new Intent(ctx, Login_A.class));
    }


    public static void toActivity(Activity activity, Class<?> _class) {
        activity.startActivity(new Intent(activity, _class));
    }

    /**
     * 打开一个指定页面：缺省页面是openH5Page：用于打开本地的H5页面
     */
    public static void h5ToActivity(Activity ctx, Class<?> cls, String p1, String p2) {
        log("h5ToActivity  cls=" + cls);
        // The target activity receives isH5 set to true, plus p1 and p2 as string extras under
        // those keys.
        Intent intent = new Intent(ctx, cls);
        intent.putExtra("isH5", true);
        intent.putExtra("p1", p1);
        intent.putExtra("p2", p2);
        ctx.startActivity(intent);
    }

    /**
     * 根据后台传过来的 二维码标识uid，提示用户是否登录，确认后通知后台并关闭页面
     */
    public static void popQrCodeLogin(Activity activity, final String uid) {
        MyHttp http = new MyHttp();
        // Two requests share the uid. The one with code 10 runs immediately and, only on success,
        // shows the confirm dialog. The one with code 20 runs when the login button is pressed. An
        // error in the first, or either result of the second, finishes the activity.
        http.login_qrCode(activity, 10, uid, new MyHttp.Listener_Ok_Err() {
            @Override
            public void onOk(String result) {
                final AlertDialog dialog = new AlertDialog.Builder(activity).create();
                dialog.show();
                dialog.setCanceledOnTouchOutside(false);
                Window dialogWindow = dialog.getWindow();
                dialogWindow.setBackgroundDrawableResource(R.drawable.corners_edit_white);
                dialogWindow.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.alpha = 1.0f; // 透明度
                lp.dimAmount = 0.5f; // 黑暗度
                // Height leaves 80 dp free, App.h minus 80 times App.density, so 1920 pixels at
                // density 3 gives 1680. Width is App.w minus 100 pixels.
                lp.height = App.h - ((int) (80f * App.density));
                lp.width = App.w - 100;
                dialogWindow.setAttributes(lp);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                // Content is set after show() for the same reason as in noticeClickOK.
                dialogWindow.setContentView(R.layout.qrcode_login);

                //  ------------登录
                final View oBtn2 = dialogWindow.findViewById(R.id.btn_qrLogin);
                oBtn2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MyHttp http = new MyHttp();
                        http.login_qrCode(activity, 20, uid, new MyHttp.Listener_Ok_Err() {
                            @Override
                            public void onOk(String result) {
                                dialog.cancel();
                                activity.finish();

                            }

                            @Override
                            public void onErr(String error) {
                                dialog.cancel();
                                activity.finish();
                            }
                        });
                    }
                });
            }

            @Override
            public void onErr(String error) {
                activity.finish();
            }
        });

    }

    /**
     * 更新apk应用：
     */
    public static void updateAPK(Activity activity, String apk_address) {
        try {
            boolean withToken = false;
            // When signed in, apk_address is replaced by a download URL on Configs.url that
            // carries the token, user id and device id. The passed address is used only when no
            // user is signed in.
            if (!Configs.token.isEmpty() && MyHttp.userData != null) {
                apk_address = Configs.url + "/app/v1/api/version/downloadApp?userToken=" + Configs.token + "&userId=" + MyHttp.userData.getAccountId() + "&deviceId=" + Configs.deviceId;
                withToken = true;
            }
            //带token的地址不写入日志
            log("下载apk url=" + (withToken ? Configs.url + "/app/v1/api/version/downloadApp" : apk_address));

            // Any exception from building the address or from UpdateManager is logged and
            // swallowed.
            UpdateManager manager = new UpdateManager(activity);
            manager.checkUpdateInfo(apk_address);
        } catch (Exception e) {
            log("updateAPK e=" + e.toString());
        }

    }


    public static String setUrl(String source) {
        if (source == null) return "";
        // Text containing both "http" and "://" anywhere counts as absolute. Anything else is
        // taken as a path under a fixed base address.
        if (source.contains("http") && source.contains("://"))
            return source;
        else
            return "https://app.example/" + source;
    }

    public static String setUrlST(String source) {
        if (source == null) return "";
        // Same rule as setUrl with a different fixed base address.
        if (source.contains("http") && source.contains("://"))
            return source;
        else
            return "https://gd.12348.gov.cn/fileweb/" + source;
    }




    /*参数：要找的包名*/
    public static boolean isHaveApk(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // getInstalledPackages(0) lists only the packages visible to this app. On newer Android
        // releases, package visibility rules can hide apps that the manifest does not declare.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    //地图用：返回已安装的地图应用名称
    public static String[] haveMapList(Context ctx) {
        List<String> ss = new ArrayList<String>();
        String[] baseWay = new String[0];
        String mName1 = "com.baidu.BaiduMap";
        String mName2 = "com.autonavi.minimap";
        String mName3 = "com.google.android.apps.maps";


        // Three map apps are checked by package name in a fixed order, and only the labels of the
        // installed ones are kept, so the array holds 0 to 3 entries in that order. Each check
        // queries the full package list again.
        if (isHaveApk(ctx, mName1)) {
            ss.add("百度地图");
        }
        if (isHaveApk(ctx, mName2)) {
            ss.add("高德地图");
        }
        if (isHaveApk(ctx, mName3)) {
            ss.add("谷歌地图");
        }
        baseWay = new String[ss.size()];
        for (int i = 0; i < baseWay.length; i++) baseWay[i] = ss.get(i);

        return baseWay;
    }


    /**
     * 调用打电话的界面
     */
    public static void callPhone(Activity ctx, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and needs no call permission; the
        // user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        ctx.startActivity(intent);
    }

    /**
     * 
     * 判断一并字符串是否为null或者空值
     * @param obj 指定的字符串。
     * @return  true or false
     */
    public static Boolean isNull(String obj) {
        // Returns a boxed Boolean. Whitespace-only text counts as non-empty here, unlike isBlank.
        if (obj == null || obj.equals("")) return true;
        else return false;

    }

    /**
     * 得到一个6位的随机数
     */
    public static int random6() {
        // Math.random() lies in [0, 1), so the factor lies in [1, 10) and the product in [100000,
        // 1000000); the cast truncates it to 100000 to 999999.
        return (int) ((Math.random() * 9 + 1) * 100000);
    }

    /**
     * 
     * 得到一个随机数，在min~max之间
     * @param min,max
     * @return int
     * 
     */
    public static int random_minMax(int min, int max) {
        Random random = new Random();
        // max must be positive. The remainder lies between 0 and max - min, so the result lies
        // between min and max.
        return random.nextInt(max) % (max - min + 1) + min;
    }

    /**
     * 
     * 得到手机设备唯一标识符
     * @param ac
     * @return String
     */
    public static String getDeviceId(Context ac) {
        StringBuilder deviceId = new StringBuilder();
        // 渠道标志
        deviceId.append("gdsf");
        // The first non-empty source wins, in this order: IMEI, SIM serial, Wi-Fi MAC. Each is
        // tagged with its kind after the "gdsf" prefix. If none is available, or a call throws,
        // only the bare prefix is returned.
        try {
            //IMEI（imei）
            TelephonyManager tm = (TelephonyManager) ac.getSystemService(Context.TELEPHONY_SERVICE);
            // On newer Android releases ordinary apps get a SecurityException here, which is
            // caught below, so the later sources are not tried.
            String imei = tm.getDeviceId();
            if (!Tools.isNull(imei)) {
                deviceId.append("imei");
                deviceId.append(imei);
                log("getDeviceId : " + deviceId.toString());
                return deviceId.toString();
            }
            //序列号（sn）
            String sn = tm.getSimSerialNumber();
            if (!Tools.isNull(sn)) {
                deviceId.append("sn");
                deviceId.append(sn);
                log("getDeviceId : " + deviceId.toString());
                return deviceId.toString();
            }
            //如果上面都没有，则用wifi的mac地址
            WifiManager wifiManager = (WifiManager) ac.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // On newer Android releases getMacAddress returns the same fixed value on every
            // device, so this source no longer tells devices apart.
            String mac = wifiInfo.getMacAddress();
            if (!isNull(mac)) {
                deviceId.append("wifi");
                deviceId.append(mac);
                log("getDeviceId : " + deviceId.toString());
                return deviceId.toString();
            }
        } catch (SecurityException e) {
            log("SecurityException=" + e.toString());
        } catch (Exception e) {
            log("Exception=" + e.toString());
        }
        log("back getDeviceId : " + deviceId.toString());
        return deviceId.toString();
    }

    //分享
    public static void pop_share(final Activity activity, final String shareUrl, final String shareText) {
        log("分享 shareUrl=" + shareUrl);
        try {
            //--------------对话框
            final AlertDialog dialog = new AlertDialog.Builder(activity).create();
            dialog.show();
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setBackgroundDrawableResource(R.drawable.search_focused);
            //从底部弹出的动画
            dialogWindow.setWindowAnimations(R.style.AnimBottom);

            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Integer math: App.w / 4 * 2 is half the width rounded down to an even value.
            lp.height = (App.w / 4 * 2);
            lp.width = App.w;
            lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            dialogWindow.setAttributes(lp);
            // Content is set after show() for the same reason as in noticeClickOK.
            dialogWindow.setContentView(R.layout.popshare);
            //设置data
            int[] iconData = new int[]{
                    R.mipmap.share_wechat,
                    R.mipmap.share_wechatmoments,
                    R.mipmap.share_wechatfavorite,
                    R.mipmap.share_qq,
                    R.mipmap.share_qzone
            };
            String[] textData = new String[]{"微信好友", "微信朋友圈", "微信收藏", "QQ", "QQ空间"};

            //自定义适配器
            grideAdapter nd = new grideAdapter(activity, iconData, textData);
            MyGridView_Line_2 gv = (MyGridView_Line_2) dialogWindow.findViewById(R.id.GridView_line);
            gv.setAdapter(nd);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The sheet closes before the installed-app check, so a missing app shows its
                    // notice with the sheet already gone.
                    dialog.dismiss();
                    // Positions 0 to 2 are the three WeChat entries and map straight to req.scene;
                    // positions 3 and 4 are the QQ entries.
                    if (position <= 2) {//微信
                        if (!isWeixinAvilible(activity)) {
                            notice(activity, "您的手机未安装微信");
                            return;
                        } else {
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = shareUrl;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = "广东法律服务网";
                            msg.description = shareText;
                            Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.desk_12348);
                            // The thumbnail is scaled to 80 by 80, and the full-size source is
                            // recycled right after scaling.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, 80, 80, true);
                            thumb.recycle();
                            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = buildTransaction("webpage");
                            req.message = msg;
                            req.scene = position;//0：微信好友；1：微信朋友圈；2：微信收藏
                            // A new IWXAPI is created and registered with the app id on every
                            // share.
                            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WEIXIN_APP_ID", true);
                            api.registerApp("YOUR_WEIXIN_APP_ID");
                            api.sendReq(req);
                        }
                    } else {//QQ
                        if (!isQQClientAvailable(activity)) {
                            notice(activity, "您的手机未安装QQ");
                            return;
                        } else {
                            Bundle params = new Bundle();
                            params.putInt("req_type", 1);
                            params.putString("title", "广东法律服务网");
                            params.putString("summary", shareText);
                            params.putString("targetUrl", shareUrl);
                            params.putString("appName", "广东法律服务网");

                            //QQ空间为1，QQ好友为2
                            int cflag;
                            // Position 4 gives qqIndex 1 and cflag 1 (QQ space); position 3 gives
                            // cflag 2 (QQ friend), as the note above says.
                            int qqIndex = position - 3;
                            if (qqIndex == 1) cflag = 1;
                            else cflag = 2;

                            params.putInt("cflag", cflag);
                            Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
                            IUiListener listener = new IUiListener() {
                                @Override
                                public void onError(UiError e) {
                                    notice(activity, "发送错误");
                                }

                                @Override
                                public void onComplete(Object response) {
                                    notice(activity, "已完成");
                                }

                                @Override
                                public void onCancel() {
                                    notice(activity, "已取消");
                                }
                            };
                            mTencent.shareToQQ(activity, params, listener);
                        }
                    }
                }
            });

        } catch (Exception e) {
            log("share e=" + e.toString());
        }
    }

    public static boolean isWeixinAvilible(Context context) {// 判断是否安装微信
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                // Scans the installed list for the WeChat package name; the same visibility limits
                // as in isHaveApk apply.
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                // Either the QQ package or the TIM package counts as a QQ client.
                if (pn.equals("com.tencent.mobileqq") || pn.equals("com.tencent.tim")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String buildTransaction(final String type) {
        // The type followed by the current epoch millis, used as the request's transaction tag; a
        // null type gives the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //分享
    public static void share(Activity ctx, View vv, String baseTxt, String webUrl) {
        // A webUrl without "http" anywhere is treated as relative and prefixed with
        // Configs.inputWebUrl; a null webUrl throws before the try.
        if (!webUrl.contains("http")) webUrl = Configs.inputWebUrl + webUrl;
        try {
            final Activity activity = (Activity) Class.forName(getTopActivity(ctx)).newInstance();
            log("分享：txt=" + baseTxt + "  url=" + webUrl);
            // The share popup is shown at the bottom center of the screen, with no offset, using
            // vv as its parent view.
            final PopShare m_sharePop = new PopShare(ctx, baseTxt, webUrl);
            m_sharePop.showAtLocation(vv, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception r) {

        }
    }

    public static String getTopActivity(Context ctx) {
        String className = null;
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks is deprecated, and since Android 5.0 it returns only the caller's own
        // tasks. An empty list would make get(0) throw.
        List<ActivityManager.RunningTaskInfo> runningTask = am.getRunningTasks(1);
        if (runningTask != null) {
            ComponentName cn = runningTask.get(0).topActivity;
            className = cn.getPackageName();
            String className2 = cn.getClassName();
            className = cn.toString();
            // Returns the fully qualified class name of the top activity; when the task list is
            // null, className is still null and that is returned.
            return className2;
        }
        return className;
    }

    //-----判断app应用是否在最顶部运行，在运行则不作处理（activity也可以用）
    public static boolean isTopActivity(Context context) {
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        // True when the top task's top activity belongs to this app's package, based on the same
        // restricted getRunningTasks list as getTopActivity.
        if (runningTaskInfos.size() > 0) {
            log("app包名=" + packageName + "  手机顶部运行包名=" + runningTaskInfos.get(0).topActivity.getPackageName());
            if (packageName.equals(runningTaskInfos.get(0).topActivity.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    //判断是否相等,转小写
    public static boolean equals_lower(Object x, Object y) {
        // Concatenating with "" turns null into "null", so a null equals the text "NULL". Both
        // sides are trimmed and lowercased in the default locale before comparing.
        String x_ = ("" + x).trim().toLowerCase();
        String y_ = ("" + y).trim().toLowerCase();
        return (x_.equals(y_));
    }


    /**
     * android 调用系统应用打开各种格式文件
     * 文件类型：图片，视频，文档。
     */
    public static Intent openFile(Context context, String filePath) {

        File file = new File(filePath);
        // A missing file returns null, so callers must check before startActivity. The extension
        // is everything after the last dot, lowercased; a name with no dot uses the whole name and
        // ends in getAllIntent.
        if (!file.exists()) return null;
         /* 取得扩展名 */
        String end = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();

        Log.e("Tools", "openFile filePath=" + filePath + "  end=" + end);
         /* 依扩展名的类型决定MimeType */
        if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") ||
                end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
            return getAudioFileIntent(filePath);
        } else if (end.equals("3gp") || end.equals("mp4")) {
            return getVideoFileIntent(filePath);
        } else if (end.equals("jpg") || end.equals("gif") || end.equals("png") ||
                end.equals("jpeg") || end.equals("bmp")) {
            return getImageFileIntent(context, filePath);
        } else if (end.equals("apk")) {
            return getApkFileIntent(context, filePath);
        } else if (end.equals("ppt")) {
            return getPptFileIntent(context, filePath);
        } else if (end.equals("xls")) {
            return getExcelFileIntent(context, filePath);
        } else if (end.equals("doc")) {
            return getWordFileIntent(context, filePath);
        } else if (end.equals("pdf")) {
            return getPdfFileIntent(context, filePath);
        } else if (end.equals("chm")) {
            return getChmFileIntent(filePath);
        } else if (end.equals("txt") || end.equals("log")) {
            return getTextFileIntent(filePath, false);
        } else {
            return getAllIntent(context, filePath);
        }
    }

    //设置全部文件的intent(选择全部的打开方式)
    public static Intent getAllIntent(Context context, String param) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The authority is the package name plus ".provider", which must match a FileProvider in
        // the manifest, and the file must lie under its configured paths, or getUriForFile throws
        // IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(param)), "*/*");
        return intent;
    }

    //android获取一个用于打开Apk文件的intent
    public static Intent getApkFileIntent(Context context, String param) {
        Intent intent = new Intent();
        // The read grant lets the installer open the content URI for as long as the started
        // activity runs.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(param));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    //android获取一个用于打开VIDEO文件的intent
    public static Intent getVideoFileIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = Uri.fromFile(new File(param));
        intent.setDataAndType(uri, "video/*");
        return intent;
    }

    //android获取一个用于打开AUDIO文件的intent
    public static Intent getAudioFileIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = Uri.fromFile(new File(param));
        intent.setDataAndType(uri, "audio/*");
        return intent;
    }

    //android获取一个用于打开.htm,.html文件的intent
    public static Intent getHtmlFileIntent(String param) {
        // Builds a content URI on the fixed authority com.android.htmlfileprovider, with param as
        // its encoded path, so param should be an absolute file path.
        Uri uri = Uri.parse(param).buildUpon().encodedAuthority("com.android.htmlfileprovider").scheme("content").encodedPath(param).build();
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, "text/html");
        return intent;
    }

    //android获取一个用于打开图片文件的intent
    public static Intent getImageFileIntent(Context context, String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory("android.intent.category.DEFAULT");
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(param));
        intent.setDataAndType(uri, "image/*");
        return intent;
    }

    //android获取一个用于打开PPT文件的intent
    public static Intent getPptFileIntent(Context context, String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The ppt, Excel and Word builders differ only in MIME type. All three are the legacy
        // binary Office types, so openFile sends .pptx, .xlsx and .docx to getAllIntent.
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(param));
        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        return intent;
    }

    //android获取一个用于打开Excel文件的intent
    public static Intent getExcelFileIntent(Context context, String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(param));
        intent.setDataAndType(uri, "application/vnd.ms-excel");
        return intent;
    }

    //android获取一个用于打开Word文件的intent
    public static Intent getWordFileIntent(Context context, String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(param));
        intent.setDataAndType(uri, "application/msword");
        return intent;
    }

    //android获取一个用于打开CHM文件的intent
    public static Intent getChmFileIntent(String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(param));
        intent.setDataAndType(uri, "application/x-chm");
        return intent;
    }

    //android获取一个用于打开文本文件的intent
    public static Intent getTextFileIntent(String param, boolean isUri) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When isUri is true, param is parsed as a URI string as given; when false, it is wrapped
        // as a file path. openFile always passes false.
        if (isUri) {
            Uri uri = Uri.parse(param);
            intent.setDataAndType(uri, "text/plain");
        } else {
            Uri uri = Uri.fromFile(new File(param));
            intent.setDataAndType(uri, "text/plain");
        }
        return intent;
    }

    //android获取一个用于打开PDF文件的intent
    public static Intent getPdfFileIntent(Context context, String param) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // Same FileProvider URI as the other builders, plus a read grant so the PDF viewer can
        // open it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(param));
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }


}
