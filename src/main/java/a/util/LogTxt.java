/*
 * Static helpers for text and image files in a fixed sdcard folder, plus a per-day text log, SMS
 * sending and file moving. Most methods build their path as the SDcatalogName folder plus a file
 * name, first creating that folder with mkdir, which makes only one level. writeFile uses
 * App.fileDir instead, and appendMethodA, write, moveFile and moveDirectory take their paths as
 * given. Log appends through appendMethodB, and sendMessage reports its own failures through Log.
 * I/O exceptions are caught and printed or swallowed rather than thrown, so callers see failures
 * only as a return value or not at all.
 */
package a.util;

import a.law12348.App;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.telephony.SmsManager;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogTxt {
    @SuppressLint("SdCardPath")
    public static String SDcatalogName ="/mnt/sdcard/12348law";


    /**
     * Pops the first line off a file like a queue: it reads line one, joins the remaining lines
     * with CRLF, and rewrites the file with only those. Example: a file holding "a\nb\nc" returns
     * "a" and becomes "b\r\nc\r\n". A new or empty file returns null, because readLine gives null,
     * and is rewritten empty. An exception before the read returns "".
     */
    public static String ReadFirstLine_WriteLater(String filename) {

       String first = "";

        try {

            File catalog = new File(SDcatalogName); // 指定文件夹
            if (!catalog.exists())// 判断文件夹是否存在
                catalog.mkdir();// 若不存在，就创建
            File myfile = new File(catalog.getAbsolutePath() + File.separator + filename);// 创建文件
            String result = myfile.toString().trim();

            if (!myfile.exists())// 判断文件是否存在
                myfile.createNewFile();// 若不存在，就创建

            String sTotalString = "";

            File file = new File(catalog.getAbsolutePath() + File.separator + filename);

            BufferedReader reader = null;
            reader = new BufferedReader(new FileReader(file));
            first = reader.readLine();
            String tempString = "";
            while ((tempString = reader.readLine()) != null) {
                sTotalString += tempString + "\r\n";
            }
            reader.close();

            // writeFileSdcard opens without append, so the remaining lines replace the whole
            // content.
            writeFileSdcard(filename, sTotalString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return first;
    }


    /**
     * Reports whether the file exists in the base folder. As a side effect it creates the base
     * folder when missing, but never the file itself.
     */
    public static Boolean IsHaveFile(String filename){
        File catalog = new File(SDcatalogName); // 指定文件夹
        if (!catalog.exists())// 判断文件夹是否存在
            catalog.mkdir();// 若不存在，就创建
        File myfile = new File(catalog.getAbsolutePath() + File.separator + filename);// 创建文件
        String result = myfile.toString().trim();

        if (!myfile.exists())// 判断文件是否存在
        {
            return false;

        }
        else
        {
            return true;
        }
    }
    /**
     * Reads the whole file with its line breaks dropped, since readLine strips them and nothing is
     * appended between lines: "a\nb" comes back as "ab". Returns null when the file is missing or
     * reading fails, because filecontent is assigned only after the loop finishes.
     */
    public static String ReadSDdata(String filename) {

        String filecontent = null;

        try {

            StringBuffer sb = new StringBuffer();

            File catalog = new File(SDcatalogName); // 指定文件夹
            if (!catalog.exists())// 判断文件夹是否存在
                catalog.mkdir();// 若不存在，就创建

            String tempString = "";
            File myfile = new File(catalog.getAbsolutePath() + File.separator + filename);// 创建文件

            BufferedReader reader = new BufferedReader(new FileReader(myfile));

            while ((tempString = reader.readLine()) != null) {
                sb.append(tempString);
            }

            filecontent = sb.toString();

            reader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return filecontent;

    }
    /**
     * Replaces the file's content with filecontent encoded in the default charset, creating the
     * folder and file as needed. Returns false on any exception, including a null filecontent.
     */
    @SuppressLint("SdCardPath")
    public static boolean writeFileSdcard(String filename, String filecontent) {
        boolean result;
        try {
            File catalog = new File(SDcatalogName); // 指定文件夹
            if (!catalog.exists())// 判断文件夹是否存在
                catalog.mkdir();// 若不存在，就创建
            File myfile = new File(catalog.getAbsolutePath() + File.separator + filename);// 创建文件
            String result1 = myfile.toString().trim();

            if (!myfile.exists())// 判断文件是否存在
                myfile.createNewFile();// 若不存在，就创建

            FileOutputStream  fos=new  FileOutputStream(myfile);
            fos.write(filecontent.getBytes());
            fos.close();
            result = true;
        } catch (Exception e) {

            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Appends to a path used exactly as given, not under the base folder.
     * RandomAccessFile.writeBytes writes only the low eight bits of each char, so it suits ASCII
     * content.
     */
    public static void appendMethodA(String fileName, String content) {
        try {
//打开一个随机访问文件流，按读写方式

            RandomAccessFile randomFile = new RandomAccessFile(fileName, "rw");

//文件长度，字节数

            long fileLength = randomFile.length();
            //将写文件指针移到文件尾。
            randomFile.seek(fileLength);

            randomFile.writeBytes(content);

            randomFile.close();

        } catch (IOException e) {

            e.printStackTrace();

        }

    }

    /**
     * Appends text to a file in the base folder. FileWriter in append mode creates the file if
     * missing and encodes with the default charset, so text beyond ASCII is kept.
     */
    @SuppressLint("SdCardPath")

    public static void appendMethodB(String fileName, String content) {

        try {

            File catalog = new File(SDcatalogName); // 指定文件夹
            if (!catalog.exists())// 判断文件夹是否存在
                catalog.mkdir();// 若不存在，就创建
            FileWriter writer = new FileWriter(catalog.getAbsolutePath() + File.separator + fileName, true);

            writer.write(content);

            writer.close();

        } catch (IOException e) {

            e.printStackTrace();

        }
    }

    /**
     * Appends one line, "HH:mm:ss.SSS", two spaces, the text and CRLF, to a file named after the
     * current date as yyyy-MM-dd.txt. Each day therefore gets its own log file in the base folder.
     */
    @SuppressLint("SimpleDateFormat")
    public static void Log(String txt) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
        Date curDate = new Date();
        String strTime = formatter.format(curDate);
        curDate = new Date();
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        String strDate = formatter.format(curDate);
        appendMethodB(strDate+".txt",strTime+"  "+txt+"\r\n");
    }

    /**
     * Sends one SMS through the default SmsManager. An empty one-shot broadcast PendingIntent is
     * passed as the sent intent, and no delivery intent is used. Exceptions from sendTextMessage,
     * such as a missing SMS permission, go to the dated log and are not rethrown.
     */
    public static final void sendMessage(Context context, String targetNum, String message) {
        SmsManager smsManager = SmsManager.getDefault();
        try {
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_ONE_SHOT);
            smsManager.sendTextMessage(targetNum, null, message, pi, null);
        } catch (Exception e) {
            Log("sendMessage exception===="+e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Writes the bitmap as JPEG at quality 80 into the base folder, replacing any file of that
     * name. Every exception is swallowed without output, so callers cannot tell whether the file
     * was written.
     */
    public static void saveBitmap(Bitmap bitmap, String filename) {
        try {
            File catalog = new File(SDcatalogName); // 指定文件夹
            if (!catalog.exists())// 判断文件夹是否存在
                catalog.mkdir();// 若不存在，就创建
            File myfile = new File(catalog.getAbsolutePath() + File.separator + filename);// 创建文件
            String result = myfile.toString().trim();

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myfile));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {

        }
    }

    /**
     * Returns the path a file of that name has in the base folder, e.g.
     * "/mnt/sdcard/12348law/x.jpg" for "x.jpg", without checking that the file exists. Only the
     * folder is created. This matches where saveBitmap writes.
     */
    public static String getBitmapPath(String filename) {
        String fileName = "";
        try {
            File catalog = new File(SDcatalogName); // 指定文件夹
            if (!catalog.exists())// 判断文件夹是否存在
                catalog.mkdir();// 若不存在，就创建
            File myfile = new File(catalog.getAbsolutePath() + File.separator + filename);// 创建文件
            fileName = myfile.toString().trim();
        } catch (Exception e) {

        }

        return fileName;
    }

    /**
     * Same replace-the-content behavior as writeFileSdcard, but in the folder named by
     * App.fileDir, whose parent must already exist for mkdir to succeed.
     */
    public static boolean writeFile(String filename, String filecontent) {
        boolean result = false;
        try {
            File catalog = new File(App.fileDir); // 指定文件夹
            if (!catalog.exists())// 判断文件夹是否存在
                catalog.mkdir();// 若不存在，就创建
            File myfile = new File(catalog.getAbsolutePath() + File.separator + filename);// 创建文件
            String result1 = myfile.toString().trim();

            if (!myfile.exists())// 判断文件是否存在
                myfile.createNewFile();// 若不存在，就创建

            FileOutputStream fos = new FileOutputStream(myfile);
            fos.write(filecontent.getBytes());
            fos.close();
            result = true;
        } catch (Exception e) {

            e.printStackTrace();
            result = false;
        }
        return result;
    }


    /**
     * Copies the stream to outPath in 1024-byte chunks until read returns -1, overwriting any
     * existing file. Both streams are closed here only after a complete copy.
     */
    public static void write(InputStream is, String outPath) {
        OutputStream os = null;
        try {
            os = new FileOutputStream(outPath);
            int bytesRead = 0;
            byte[] buffer = new byte[1024];
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            is.close();
            os.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves a regular file into destDirName under its own name using renameTo, after creating any
     * missing destination folders with mkdirs. Returns false when the source is missing or is a
     * directory, or when the rename fails, for example across file systems.
     */
    public boolean moveFile(String srcFileName, String destDirName) {


        boolean isMove = false;


        /*

         * 源文件

         */

        File file = new File(srcFileName);


        /*

         * 判断文件是否存在

         */

        if (file.exists() && file.isFile()) {

            /*

             * 目标文件夹

             */

            File desDir = new File(destDirName);


            /*

             * 如果目标文件夹不存在，就要先创建一个目标文件夹

             */

            if (!desDir.exists()) {

                // 创建多级父类文件夹

                desDir.mkdirs();

            }


            /*

             * 移动文件

             */

            // 获取文件名

            String fileName = file.getName();

            // 创建一个目标文件实例

            File desFile = new File(destDirName + File.separator + fileName);

            // 调用重命名方法，改变文件所在路径

            isMove = file.renameTo(desFile);


        } else {

            isMove = false;

        }


        return isMove;

    }


    /*

     * 移动文件夹

     */

    public boolean moveDirectory(String srcFileName, String destDirName) {


        // Moves a directory tree: each file goes through moveFile, each subfolder recurses, and
        // the source folder is then deleted. The result reflects only that final delete, which
        // fails if anything was left behind. The results of the individual moves are ignored.
        boolean isMove = false;


        /*

        * 源文件夹

        */

        File src = new File(srcFileName);


        /*

        * 判断源文件夹是否存在

        */

        if (src.exists() && src.isDirectory()) {

            /*

            * 目标文件夹

            */

            File desDir = new File(destDirName);


            /*

            * 目标文件夹不存在就需要先创建

            */

            if (!desDir.exists()) {

                // 创建多级父类文件夹

                desDir.mkdirs();

            }


            /*

            * 循环移动文件夹内容

            */

            // 列出源文件夹的内容，并把它存入一个数组

            File[] files = src.listFiles();


            // 遍历数组

            for (File file : files) {

                // 文件是文件，文件夹就回调该方法

                if (file.isFile()) {

                    moveFile(file.getAbsolutePath(), desDir.getAbsolutePath());

                } else if (file.isDirectory()) {

                    // The destination gains the subfolder's name, so structure is kept:
                    // src/a/b.txt ends up as dest/a/b.txt.
                    moveDirectory(file.getAbsolutePath(), desDir.getAbsolutePath() + File.separator + file.getName());

                }

            }

            // 删除空文件夹

            isMove = src.delete();

        } else {

            isMove = false;

        }

        return isMove;

    }


}
