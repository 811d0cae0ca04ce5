/*
 * Converts between image files, Base64 text and Bitmaps using Android's Base64 codec. One method
 * reads a whole file and encodes it, one decodes text into a file, and one decodes text straight
 * into a Bitmap. The file methods print any failure and report it as null or false.
 */
package com.e.mytest.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片与Base64互相转换
 */
public class ImageUtils {

    /**
     * 将图片转换为Base64编码
     * @param imgFile 待处理图片路径
     * @return Base64字符串，路径为空时返回null
     */
    public static String imageToBase64(String imgFile) {
        if (TextUtils.isEmpty(imgFile)) {
            return null;
        }
        String imgBase64 = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(imgFile);
            //创建存放bytes的数组
            byte[] buffer = new byte[fis.available()];
            //将文件内容写入数组
            fis.read(buffer);
            //通过方法将字节码转换为字符串
            imgBase64 = Base64.encodeToString(buffer, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭字节码文件输入流，释放资源
            if (fis != null){
                try {
                    fis.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return imgBase64;
    }
    /**
     * base64字符串转化成图片
     * @param imgStr    base64 String
     * @param imgPath   生成文件路径
     * @return 写入成功返回true
     */
    public static boolean base64ToFile(String imgStr, String imgPath) {
        // Malformed Base64 makes decode throw IllegalArgumentException. It is not caught here and
        // reaches the caller.
        byte[] b = Base64.decode(imgStr, Base64.NO_WRAP);
        //调整异常数据
        for(int i=0; i<b.length;++i){
            if (b[i]<0){
                b[i] +=256;
            }
        }
        try {
            OutputStream out = new FileOutputStream(imgPath);
            out.write(b);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }catch (IOException e){
            e.printStackTrace();
            return false;
        }
    }

    public static  Bitmap base64ToBitmap(String imgStr){
        byte[] b =   Base64.decode(imgStr, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not a supported image format, so callers
        // must check for null.
        Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
        return bmp;
    }

}
