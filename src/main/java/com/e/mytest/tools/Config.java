/*
 * Static helpers that save app settings as strings into the private SharedPreferences file named
 * "config": server address, account and store details, payment settings, database login, version
 * strings, three printer slots and a privacy value. Every method follows the same steps: open the
 * file, take an editor, put one or more strings and commit. The keys written by savedataconfig
 * match those Batch reads through MainActivity.sp to build its JDBC url.
 */
package com.e.mytest.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class Config {

    public static void saveip(Context context, String neturl){
        // Mode 0 is MODE_PRIVATE. The framework caches one SharedPreferences instance per file
        // name, so reopening it on every call does not reload the file each time.
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();  //獲取編輯器
        mEditor.putString("neturl",neturl);
        // commit blocks until the write to disk finishes and returns whether it succeeded. That
        // boolean is not checked here.
        mEditor.commit();  //提交修改
    }

    public static void savebjbs(Context context, String bjbs){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();  //獲取編輯器
        mEditor.putString("",bjbs);
        mEditor.commit();  //提交修改
    }
    public static void setfgshow(Context context, String stname){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();  //獲取編輯器
        // Replaces any earlier value under "fgshow". Passing a null string removes the key, since
        // SharedPreferences treats putString with null as a removal; the same holds for every
        // setter here.
        mEditor.putString("fgshow",stname);
        mEditor.commit();  //提交修改
    }

    //socket连接状态
    public static void setsockcon(Context context, String stname){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();  //獲取編輯器
        // The connection status is kept as text rather than a boolean, so readers must compare
        // strings.
        mEditor.putString("sockcon",stname);
        mEditor.commit();  //提交修改
    }
    //账号信息
    public static void setregxx(Context context, String regname,String regphone,String industry){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();  //獲取編輯器
        // The three values go into one editor and one commit, so they are saved together or not at
        // all.
        mEditor.putString("regname",regname);
        mEditor.putString("regphone",regphone);
        mEditor.putString("industry",industry);
        mEditor.commit();  //提交修改
    }
    //门店信息
    public static void setstname(Context context, String stname,String qxname){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();  //獲取編輯器
        mEditor.putString("stname",stname);
        // The second argument is stored under "authority", not under a key named after the
        // parameter.
        mEditor.putString("authority",qxname);
        mEditor.commit();  //提交修改
    }


    //支付名称
    public static void savepayname(Context context,String zfburl,String wxurl,String zfbname,String wxname){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();  //獲取編輯器
        mEditor.putString("",zfburl);
        mEditor.putString("",wxurl);
        mEditor.putString("",zfbname);
        mEditor.putString("wxname",wxname);
        mEditor.commit();  //提交修改
    }

    //保存数据库配置
    public static void savedataconfig(Context context,String dburl,String user,String pass,String dataname,String dport){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();  //獲取編輯器
        // The parameter order (dburl, user, pass, dataname, dport) differs from the order of the
        // keys written here. Batch combines these five keys into its url, user name and password,
        // and it reads them only when its class is first initialized.
        mEditor.putString("url",dburl);
        mEditor.putString("dataname",dataname);
        mEditor.putString("dport",dport);
        mEditor.putString("user",user);
        mEditor.putString("pass",pass);
        mEditor.commit();  //提交修改
    }
   //软件版本
    public static void savesoftversion(Context context,String version){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();
        // savesoftversion and savenowversion write separate keys, so saving one version string
        // leaves the other untouched.
        mEditor.putString("softversion", version);
        mEditor.commit();
    }
    //软件当前版本
    public static void savenowversion(Context context,String nowversion){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();
        mEditor.putString("nowversion", nowversion);
        mEditor.commit();
    }
   //保存打印机配置
    public static void saveprint(Context context,String print,String n){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();
        // print and pvalue are committed together, so a reader never sees one updated without the
        // other.
        mEditor.putString("print", print);
        mEditor.putString("pvalue",n);
        mEditor.commit();
    }
    public static void saveptitle(Context context,String ptitle,String ftittle,String ltitle,String tltitle,String jltitle,String wid){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();
        mEditor.putString("ptitle", ptitle);
        mEditor.putString("",ftittle);
        mEditor.putString("",ltitle);
        mEditor.putString("",tltitle);
        mEditor.putString("",jltitle);
        mEditor.putString("",wid);
        mEditor.commit();
    }
    /**
     * The three printer slots share one layout and differ only in the key suffix: p1 here, and p2
     * and p3 in the next two methods. Each slot stores the state1, wid, conport and contxt
     * arguments in one commit.
     */
    public static void saveprinter1(Context context,String state1,String wid,String conport,String contxt){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();
        mEditor.putString("statep1", state1);
        mEditor.putString("widp1",wid);
        mEditor.putString("conportp1",conport);
        mEditor.putString("contxtp1",contxt);
        mEditor.commit();
    }
    public static void saveprinter2(Context context,String state1,String wid,String conport,String contxt){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();
        mEditor.putString("statep2", state1);
        mEditor.putString("widp2",wid);
        mEditor.putString("conportp2",conport);
        mEditor.putString("contxtp2",contxt);
        mEditor.commit();
    }
    public static void saveprinter3(Context context,String state1,String wid,String conport,String contxt){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();
        mEditor.putString("statep3", state1);
        mEditor.putString("widp3",wid);
        mEditor.putString("conportp3",conport);
        mEditor.putString("contxtp3",contxt);
        mEditor.commit();
    }
    public static void saveifxsddy(Context context,String titlentxt){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();
        mEditor.putString("", titlentxt);
        mEditor.commit();
    }
    public static void saveifjsdy(Context context,String titlentxt){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();
        mEditor.putString("", titlentxt);
        mEditor.commit();
    }
    public static void saveifczdy(Context context,String titlentxt){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();
        mEditor.putString("", titlentxt);
        mEditor.commit();
    }
    public static void saveprivacy(Context context,String privacy){
        SharedPreferences settings = context.getSharedPreferences("config", 0);
        //0 或 MODE_PRIVATE ：私有数据,只能被应用本身访问,在该模式下,写入的内容会覆盖原文件的内容
        SharedPreferences.Editor mEditor = settings.edit();
        // Follows the same open, put and commit sequence as the other setters, replacing any
        // earlier "privacy" value.
        mEditor.putString("privacy", privacy);
        mEditor.commit();
    }

}
