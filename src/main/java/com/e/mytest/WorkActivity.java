/*
 * Hosts a DWebView that loads a bundled web app from the app's assets and connects that page to
 * native features: NFC tag IDs, camera scanning, text-to-speech and printing. The page calls the
 * "andapp" JSInterface object, and results go back through callJs, which runs a named JavaScript
 * function in the loaded page. Printing takes JSON from the page and follows one of two paths. One
 * builds lists of printer command blocks for PosPrinterDev on three configured printers; the other
 * streams through Pp helpers to a Bluetooth or socket OutputStream. Settings come from
 * MainActivity.sp, read both when the activity object is built and again on each print call. A
 * Handler schedules the fullscreen hide and show steps.
 */
package com.e.mytest;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.e.mytest.tools.CommonUtil;
import com.e.mytest.tools.Commontool;
import com.e.mytest.tools.Pos;
import com.e.mytest.tools.Pp;
import com.e.mytest.tools.ZXingUtils;
import com.e.mytest.tools.blueprint;
import com.e.mytest.zxing.activity.CaptureActivity;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.posprinter.utils.DataForSendToPrinterPos58;
import net.posprinter.utils.DataForSendToPrinterPos80;
import net.posprinter.utils.DataForSendToPrinterTSC;
import net.posprinter.utils.PosPrinterDev;
import net.posprinter.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class WorkActivity extends AppCompatActivity {
    /**
     * These preference values are read while the activity object is constructed, so
     * MainActivity.sp must already be initialized before this activity starts. They are snapshots,
     * and later preference edits are not seen until the activity is recreated. print selects the
     * connection type in printxiyi and toprintjsd, and the QR and paper-feed style in toPp2 and
     * toPp3.
     */
    String print = MainActivity.sp.getString("print", "");
    /**
     * Gates and sizes the stream-printing path. printxiyi and toprintjsd return at once when it is
     * empty or parses to 0, and the value "80" selects the wide layout in toPp2 and toPp3. Any
     * other non-empty value must be an integer string, because Integer.parseInt throws
     * NumberFormatException on text such as "abc".
     */
    String ifxsddy = MainActivity.sp.getString("","");
    String ifczdy = MainActivity.sp.getString("","");
    /**
     * Chooses the asset folder loaded in onCreate. onCreate may replace it with softversion before
     * the switch reads it.
     */
    String nowversion = MainActivity.sp.getString("nowversion","");
    String softversion = MainActivity.sp.getString("softversion","");
    /**
     * Request code passed to startActivityForResult when the scanner is opened.
     */
    private  int REQUEST_CODE = 1;
    /**
     * This field hides the inherited Activity.RESULT_OK (-1) inside this class, so
     * onActivityResult accepts only result code 0xA1 (161) from the scanner activity.
     */
    private  int RESULT_OK = 0xA1;

    private  static final boolean AUTO_HIDE = true;
    /**
     * Each touch on the dummy button restarts a countdown of this many milliseconds before the
     * controls hide.
     */
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    /**
     * Gap between the first and second step of hide() and show(), giving the action bar time to
     * animate.
     */
    private static final int UI_ANIMATION_DELAY = 300;
    /**
     * Created with the no-argument constructor on the thread that builds the activity, so its
     * posted runnables run on the main thread. A single handler lets hide() and show() cancel each
     * other's pending step.
     */
    private final Handler mHideHandler = new Handler();
    private final Runnable mHidePart2Runnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    private View mControlsView;
    /**
     * Second step of show(). After UI_ANIMATION_DELAY it shows the action bar and the controls
     * view. hide() removes it from the handler, so a hide that follows a show closely is not
     * undone by this delayed step.
     */
    private final Runnable mShowPart2Runnable = new Runnable() {
        @Override
        public void run() {
            // Delayed display of UI elements
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }
            mControlsView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * True while the controls are meant to be shown. show() sets it, hide() clears it, and
     * toggle() reads it to choose the direction.
     */
    private boolean mVisible;
    /**
     * Kept as one instance so that delayedHide can cancel an earlier schedule with removeCallbacks
     * before posting a new one.
     */
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    private DWebView dwebView;

    /**
     * The web view that runs the page. callJs sends every native-to-page callback into it, and
     * onCreate loads the asset page and registers all bridge objects on it.
     */
    private DWebView mContentView;
    /**
     * Touch listener to use for in-layout UI controls to delay hiding the
     * system UI. This is to prevent the jarring behavior of controls going away
     * while interacting with activity UI.
     */
    private final View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false leaves the touch unconsumed, so the button still handles it
            // normally. The only side effect is restarting the hide countdown.
            delayedHide(AUTO_HIDE_DELAY_MILLIS);
            return false;
        }
    };
    /**
     * Created in onInit and shut down in onDestroy. play() speaks through it.
     */
    TextToSpeech tts;
    /**
     * nfc
     */

    private NfcAdapter mAdapter;
    /**
     * Reopens this same activity class with FLAG_ACTIVITY_SINGLE_TOP. With foreground dispatch, a
     * tag scanned while the activity is on top arrives in onNewIntent instead of starting a second
     * instance.
     */
    private PendingIntent mPendingIntent;
    private NdefMessage mNdefPushMessage;
    /**
     * Log tag for the NFC messages in resolveIntent.
     */
    public static final String TAG = "nfc===";
    static ExecutorService executorService = Executors.newSingleThreadExecutor();//打印机


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);

        // Starts in the visible state, so the first toggle() hides the controls.
        mVisible = true;
        mControlsView = findViewById(R.id.fullscreen_content_controls);
        mContentView = findViewById(R.id.fullscreen_content);

        // A softversion with no "-" splits into a single element, so it replaces nowversion. For
        // example, "abc" becomes the route key, while "abc-1" splits into two parts and the stored
        // nowversion is kept.
        if (softversion.split("-").length == 1){
            nowversion = softversion;
        }

        // Returns null when the device has no NFC hardware, and the toast is shown instead. Tag
        // dispatch is turned on later, in onResume.
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mAdapter == null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
        } else {
            mAdapter.isEnabled();
        }
        // Builds the TextToSpeech engine. Its setup finishes asynchronously in the listener, which
        // is where the language is set.
        onInit(1);


        // Request code 0 and a fixed explicit intent mean the same PendingIntent is reused for
        // every tag delivered while the activity is in the foreground.
        mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // Only this button delays the hide. Touches on the web content do not restart the
        // countdown.
        findViewById(R.id.dummy_button).setOnTouchListener(mDelayHideTouchListener);
        // This is a static switch and applies to every WebView in the process, so the page can be
        // inspected with remote debugging tools.
        DWebView.setWebContentsDebuggingEnabled(true);
        // dsbridge registration. Methods of the first object are called from the page by bare
        // name, and those of the second under the "echo" namespace.
        mContentView.addJavascriptObject(new JsApi(), null);//不使用命名空间
        mContentView.addJavascriptObject(new JsEchoApi(), "echo");//添加命名空间echo
        System.out.println("workactivity bjid=="+MainActivity.bjid+" version=="+nowversion);
        mContentView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // A tag that launched the activity is handled only after the page has finished loading,
        // because callJs needs the page's nfcback function to exist. The intent is then replaced
        // with an empty Intent whose action is null, so later page loads find no tag action and do
        // not report the same tag again.
        mContentView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //启动的nfc标签在网页加载后回调
                resolveIntent(getIntent());
                setIntent(new Intent());
            }
        });
        // Maps the version name to a folder under the app's assets. Names not listed fall to the
        // default case.
        String route = "";
        switch (nowversion){
            case "服装版手机端":route = "clofront";break;
            case "餐饮平板n":route = "panel";break;
            case "餐饮手机n":route = "";break;
            case "餐饮查询n":route = "";break;
            case "新进销存手机":route = "";break;
            case "餐饮平板后台":route = "restand";break;
            case "服务版查询":route = "viewservice";break;
            case "汽车版手机终端":route = "carassistant";break;
            case "会员查询":System.out.println("");route = "cardbossview";break;
            case "会员管理":System.out.println("");route = "cardmanage";break;
            case "客户服务":route = "";break;
            case "进销存手机":route = "";break;
            case "进销存查询":route = "";break;
            case "综合终端":System.out.println("");route = "cardplus";break;
            case "洗衣店行业":route = "";break;
            case "酒店查询":route = "viewhotel";break;
            case "餐饮手机":route = "vcater";break;
            case "餐饮查询":route = "bossviewvcater";break;
            case "茶楼KTV":route = "newtea";break;
            default: System.out.println(""); route = ""; break;
        }
        mContentView.loadUrl("file:///android_asset/"+route+"/index.html?uid="+MainActivity.bjid);

        // Exposes JSInterface to the page as window.andapp. Methods marked @JavascriptInterface
        // are called on a WebView background thread, not on the main thread.
        mContentView.addJavascriptInterface(new JSInterface(),"andapp");
    }

    /**
     * javaScript参数
     */
    private final class JSInterface{
        /**
         * Entry point for the page's scan request. The scan result comes back later through
         * onActivityResult and the page function formToApp.
         */
        @JavascriptInterface
        public void toscan2(String par){
            obj = par;
            Log.d("from webpage toscan2", par+"");
            getscan();
        }

        /**
         * 查询打印打印消息
         * @param par
         */
        @JavascriptInterface
        public void printcheck(String par){
            Log.d("from printcheck", par+"");
            analysisArray(par);
        }

        /**
         * Sends the string stored in MainActivity.logres back to the page's jsasksellerbak
         * function.
         */
        @JavascriptInterface
        public void jsaskseller(){
            callJs("jsasksellerbak",MainActivity.logres);
        }

        /**
         * 播放消息
         * @param par
         */
        @JavascriptInterface
        public void playmusic(String par){
            Log.d("from playmusic", par+"");
            play(par);
        }

        /**
         * 设置打印信息
         * @param par
         */
        @JavascriptInterface
        public void toprint(String par){
            testprint(par);
        }

        @JavascriptInterface
        public void tolog(String par){
            Log.d("from tolog", par+"");

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Passing null filters and null tech lists sends every discovered tag to this activity
            // while it is in the foreground. Android requires this to be turned off again before
            // the activity pauses, which onPause does.
            mAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            mAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Receives tags that arrive while the activity is running. These come through mPendingIntent
     * because of the SINGLE_TOP flag.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        resolveIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Releases the speech engine before the activity is torn down.
        tts.shutdown();
        super.onDestroy();
    }

    /**
     * Reads the bytes as a little-endian unsigned number, so the first byte is the lowest. For
     * example, {0x01, 0x02} gives 1 + 2×256 = 513, and & 0xff turns byte 0xFF into 255 rather than
     * -1. After eight bytes r has shifted to 0, so any further bytes add nothing, and an eighth
     * byte of 0x80 or above makes the result negative. An empty array gives 0.
     */
    private long toDec(byte[] bs) {
        long result = 0;
        long r = 1;
        for (int i = 0; i < bs.length; ++i) {
            result += (bs[i] & 0xff) * r;
            r <<= 8;
        }
        return result;
    }
    /**
     * Acts only on the three NFC discovery actions. Other intents, including the empty one set
     * after the page loads, pass through with no effect.
     */
    private void resolveIntent(Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "NFC: 一个entent "+action );
        Log.d(TAG, "NFC: 一个 android.nfc.action.TAG_DISCOVERED" );

        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            // When the tag carries NDEF messages they are collected into msgs and nothing is sent
            // to the page. Only tags without NDEF messages report their ID.
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
                    NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] msgs;
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            } else {
                // Unknown tag type
                intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
                // The Tag extra supplies the raw ID bytes, which toDec turns into a decimal string
                // for the page.
                Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                byte[] did = tagFromIntent.getId();

                /**
                 * 转10进制
                 * */
                Log.d(TAG, ""+toDec(did));
                // The decimal ID is passed to nfcback as a quoted JavaScript string, for example
                // nfcback("513").
                callJs("nfcback",""+toDec(did));//回调给网页
            }
        }
    }

    /**
     * 语音语种选择
     * */
    public void onInit(int status) {
        //实例化并设置监听器
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                // setLanguage is called twice, so the second call leaves the engine set to
                // Chinese. Either missing or unsupported result is only logged, and speech is
                // still attempted later.
                if (i == TextToSpeech.SUCCESS) {
                    Log.e("button", "");
                    //判断数据丢失或者数据不支持
                    int languageusastatus = tts.setLanguage(Locale.US);
                    int languagechinesestatus = tts.setLanguage(Locale.CHINESE);
                    if (languageusastatus == TextToSpeech.LANG_MISSING_DATA || languageusastatus == TextToSpeech.LANG_NOT_SUPPORTED || languagechinesestatus == TextToSpeech.LANG_MISSING_DATA || languagechinesestatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("button", "" + "tts wrong 数据丢失或不支持");
                    }
                } else {
                    Log.e("button", "tts wrong");
                }
            }
        });
    }

    //打印机
    public void testprint(String bill){
        // Each sort test is a separate if, not else-if, so a value that meets several tests runs
        // several print routines in sequence. A missing key throws JSONException, which is logged,
        // and nothing prints. Each branch reads its own extra keys: "bill" and the detail list for
        // the first two, and "food" for the label.
        Log.d("from toprint-test", bill);
        try {
            JSONObject billobj = new JSONObject(bill);
            String sort = billobj.getString("sort");
            if (sort.equals("") || sort.equals("")){
                Log.d("from toprint-test", "");
                String bmp = billobj.getString("");
                printcfdy(billobj.getString("bill"),bmp,sort);
            }
            if (sort.equals("")){
                String billmp = billobj.getString("");
                printjzd(billobj.getString("bill"),billmp,billobj.getString("type"),billobj.getString(""));
            }
            if (sort.equals("")){
                priceprint(billobj.getString("food"));
            }
        } catch (JSONException e) {
            Log.d("from toprint", "test error");
            e.printStackTrace();

        }
    }

    /**
     * 根据连接方式打印
     * @param conport
     * @param contxt
     * @param blist
     */
    public void condyjbystring(String conport,String contxt,List<byte[]> blist){
        // The connection type is chosen from conport. Ethernet treats contxt as a host at port
        // 9100, Bluetooth treats it as a device address, and any other value uses USB with contxt
        // and the application context. The blocks are written in list order and the device is then
        // closed. condyjbycf and condyjtoprice repeat this logic for printers 2 and 3.
        Thread printthread = new Thread() {
            @Override
            public void run()
            {
                PosPrinterDev printerDev;
                //判断链接方式
                if (conport.equals("") ){
                    printerDev = new PosPrinterDev(PosPrinterDev.PortType.Ethernet, contxt, 9100);
                }
                else if (conport.equals("")){
                    printerDev = new PosPrinterDev(PosPrinterDev.PortType.Bluetooth, contxt);
                }
                else {
                    printerDev = new PosPrinterDev(PosPrinterDev.PortType.USB,WorkActivity.this.getApplicationContext(),contxt);
                }

                //打开连接
                String msg2 = printerDev.Open().GetErrorStrings();
                Log.d("from toprint billres==", msg2);

                //打印
                for (int i=0;i<blist.size();i++){
                    printerDev.Write(blist.get(i));
                }

                printerDev.Close();
            }
        };
        // The join makes the call synchronous. The caller waits until every block is written and
        // the device is closed, and the port I/O runs on the new thread rather than the caller's.
        // If the wait is interrupted, the interrupt is only logged and the printing thread keeps
        // running.
        printthread.start();
        try {
            printthread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param bill
     */
    public void printjzd(String bill,String billmx,String type,String dxmsn){
        // Printer 1 settings are read fresh on each call. statep1 decides whether it prints at
        // all, widp1 "80" selects the wide layout (anything else uses 58 mm), and conportp1 and
        // contxtp1 are passed to condyjbystring.
        String statep1 = MainActivity.sp.getString("statep1","");
        String widp1 = MainActivity.sp.getString("widp1","");
        String conportp1 = MainActivity.sp.getString("conportp1","");
        String contxtp1 = MainActivity.sp.getString("contxtp1","");
        Log.d("from toprint", statep1+"/"+widp1+"/"+conportp1+"/"+contxtp1);

        if (statep1.equals("")){
            //传递参数
            condyjbystring(conportp1,contxtp1,getbillist(bill,billmx,widp1,type,dxmsn));
        }
    }

    /**
     * 返回打印结账单
     * @param bill
     * @param billmx
     * @param wid
     * @return
     */
    public List<byte[]> getbillist(String bill,String billmx,String wid,String type,String dxmsn){
        // Builds the bill as an ordered list of command blocks: initialize, title, bill number,
        // time, item table, amounts, then optionally payments, member data, remark, QR code and
        // footer, and finally paper feed and a cash-drawer pulse. Any JSONException clears the
        // list and returns it empty, so condyjbystring then opens and closes the printer without
        // writing. Values from Double.parseDouble that are not numbers throw
        // NumberFormatException, which is not caught here.
        String billtime ="";
        String ptitle = "";
        Date nowtime = new Date();
        String fmt = "yyyy-MM-dd HH:mm:ss";
        //时间格式化
        billtime = Commontool.timefor(nowtime,fmt);
        ptitle = MainActivity.sp.getString("ptitle","");
        // type can replace the stored title. It also decides later whether the payment, member and
        // footer section is printed.
        if (type.equals("")){
            ptitle = "";
        }
        String remark = MainActivity.sp.getString("","");
        String prttabp1 = MainActivity.sp.getString("","");
        String prttabp2 = MainActivity.sp.getString("","");
        String qrcoderes = MainActivity.sp.getString("","");
        List<byte[]> list = new ArrayList<>();
        try {
            // billmx must be a JSON array of item rows and bill a JSON object for the header.
            // Either one failing to parse ends the build with an empty list.
            JSONArray jsmx = new JSONArray(billmx);
            JSONObject jsbill = new JSONObject(bill);//head
            if (wid.equals("80")){
                list.add(DataForSendToPrinterPos80.initializePrinter());
            }else {
                list.add(DataForSendToPrinterPos58.initializePrinter());
            }
            //区别80与58 宽80
            list.add(new byte[]{});
            list.add(new byte[]{});
            list.add(StringUtils.strTobytes(ptitle+" \n"));

            list.add(new byte[]{});
            list.add(new byte[]{});
            list.add(StringUtils.strTobytes(""+jsbill.getString("billbh")+" \n"));
            if (type.equals("")){
                list.add(StringUtils.strTobytes(""+billtime+" \n"));
            }else {
                list.add(StringUtils.strTobytes(""+billtime+" \n"));
            }
            // The 80 mm layout groups rows by "goods". A group line is printed whenever goods
            // differs from the previous row, so rows should arrive sorted. For example, goods A,
            // A, B, A prints group lines A, B, A.
            if (wid.equals("80")){
                list.add(StringUtils.strTobytes("    品名              数量    单价    小计   \n"));
                list.add(StringUtils.strTobytes(""));
                String amountlist = "";
                int t = 0;
                for (int i=0;i<jsmx.length();i++){
                        JSONObject temres = jsmx.getJSONObject(i);

                        String tempnum = temres.getString("num");
                        String tempamount = temres.getString("");
                        String temprice = temres.getString("jsprice");//单价
                        String tempgoods = temres.getString("goods");
                        DecimalFormat df = new DecimalFormat("0.00");
                        Log.d("from webpage printweb", temres+"");

                        if (i==0){
                            list.add(StringUtils.strTobytes(""+tempgoods+"\n"));
                            amountlist =tempgoods;
                        }else {
                            //记录当前值
                            if (!tempgoods.equals(amountlist)){
                                list.add(StringUtils.strTobytes(""+tempgoods+"\n"));
                                amountlist = tempgoods;
                            }
                        }
                    // Item numbers start at 1, for example "1.name" for the first row.
                    t=i+1;
                        list.add(StringUtils.strTobytes(""+t+"."+temres.getString("name")));//品名
                        // Each column value is preceded by an absolute-position block, so
                        // quantity, unit price and subtotal land at fixed positions no matter how
                        // long the name is.
                        list.add(DataForSendToPrinterPos80.setAbsolutePrintPosition(84,1));
                        list.add(StringUtils.strTobytes(tempnum));//数量
                        list.add(DataForSendToPrinterPos80.setAbsolutePrintPosition(144,1));
                        list.add(StringUtils.strTobytes(temprice));//单价
                        list.add(DataForSendToPrinterPos80.setAbsolutePrintPosition(214,1));
                        // DecimalFormat "0.00" gives two decimals, for example "12.5" prints as
                        // "12.50".
                        list.add(StringUtils.strTobytes(df.format(Double.parseDouble(tempamount))+"\n"));
                }
                list.add(StringUtils.strTobytes(""));
            }else {
                // The 58 mm layout has no grouping. It strips ".00" from quantity and subtotal, so
                // "2.00" prints as "2" while "2.50" stays unchanged.
                list.add(StringUtils.strTobytes("商品名称              数量 小计 \n"));
                list.add(StringUtils.strTobytes(""));
                for (int i=0;i<jsmx.length();i++) {
                    JSONObject temres = jsmx.getJSONObject(i);
                    Log.d("from webpage printweb", temres+"");
                    list.add(StringUtils.strTobytes(temres.getString("name")));
                    list.add(new byte[]{});
                    list.add(StringUtils.strTobytes(temres.getString("num").replace(".00","")));
                    list.add(new byte[]{});
                    list.add(StringUtils.strTobytes(temres.getString("").replace(".00","")+"\n"));
                }
                list.add(StringUtils.strTobytes(""));
            }
            // Two header amounts are compared with ==. Equal values give a single line ending with
            // position. Different values print both amounts on one line, then the line with
            // position.
            if (jsbill.getDouble("") == jsbill.getDouble("")){
                list.add(StringUtils.strTobytes(""+jsbill.getDouble("")+""+jsbill.getString("position")+"\n"));
            }
            else {
                list.add(StringUtils.strTobytes(""+jsbill.getDouble("")+""+jsbill.getDouble("")+" \n"));
                list.add(StringUtils.strTobytes(""+jsbill.getDouble("")+""+jsbill.getString("position")+"\n"));

            }
            if (!type.equals("")){
                // Each payment line appears only when its amount is above zero. For example, pay1
                // 0 and pay2 30 print one line, payst2 followed by "30.0", since double
                // concatenation keeps the ".0". A missing pay or payst key throws and empties the
                // whole list.
                if (jsbill.getDouble("pay1") > 0){
                    list.add(StringUtils.strTobytes(""+jsbill.getString("payst1") + jsbill.getDouble("pay1") + "\n"));
                }
                if (jsbill.getDouble("pay2") > 0){
                    list.add(StringUtils.strTobytes(""+jsbill.getString("payst2") + jsbill.getDouble("pay2") + "\n"));
                }
                if (jsbill.getDouble("pay3") > 0){
                    list.add(StringUtils.strTobytes(""+jsbill.getString("payst3") + jsbill.getDouble("pay3") + "\n"));
                }
                if (wid.equals("80")){
                    list.add(StringUtils.strTobytes(""));
                }else {
                    list.add(StringUtils.strTobytes(""));
                }

                // dxmsn must parse as a JSON object even when no member is involved. Without
                // "cardnumber" the member block is skipped.
                JSONObject tmod = new JSONObject(dxmsn);//会员信息

                if (tmod.has("cardnumber")){
                    String cid = tmod.getString("cardnumber");
                    String balance = "";
                    // Balance and points each combine before and after values, for example nowye
                    // 100 and afterye 80 give "100/80". They stay empty when their first key is
                    // absent.
                    if (tmod.has("nowye")){
                        balance =balance+tmod.getString("nowye")+"/"+tmod.getString("afterye");
                    }
                    String point = "";
                    if (tmod.has("billpoint")){
                        point =point+tmod.getString("billpoint")+"/"+tmod.getString("afterpoint");
                    }
                    Log.d("from toprint-test", dxmsn);
                    // 80 mm paper puts card, balance and points on one line. 58 mm prints balance
                    // and points on separate lines and skips any that are empty.
                    if (wid.equals("80")){
                        list.add(StringUtils.strTobytes(""+cid+" "+balance+" "+point+" \n"));
                        list.add(StringUtils.strTobytes(""));
                    }
                    else {
                        //判断余额不为空， 判断积分不为空
                        if (!balance.equals(""))
                            list.add(StringUtils.strTobytes(""+cid+" "+balance+" \n"));
                        if (!point.equals(""))
                            list.add(StringUtils.strTobytes(""+cid+" "+point+" \n"));
                        list.add(StringUtils.strTobytes(""));
                    }
                }
                //备注
                if (!remark.equals("")){
                    list.add(StringUtils.strTobytes(remark+"\n"));
                }
                // The QR content comes from preferences, is trimmed, and is rendered as a 240×240
                // image that draw2PxPoint turns into printable bytes.
                if (!qrcoderes.equals("")){
                    list.add(new byte[]{});
                    list.add(ZXingUtils.draw2PxPoint(ZXingUtils.createQRImage(qrcoderes.trim(),240,240)));
                    list.add(new byte[]{});
                }
                if (!prttabp1.equals("")){
                    list.add(StringUtils.strTobytes(prttabp1+"\n"));
                }
                if (!prttabp2.equals("")){
                    list.add(StringUtils.strTobytes(prttabp2+"\n"));
                }
            }
            //是否走纸
            if (wid.equals("80")){
                list.add(DataForSendToPrinterPos80.initializePrinter());
                list.add(DataForSendToPrinterPos80.printAndFeedLine());
                list.add(DataForSendToPrinterPos80.printAndFeedForward(5));//竖向向下移动
                list.add(new byte[]{});
                list.add(DataForSendToPrinterPos80.creatCashboxContorlPulse(0x30, 5, 250));//开钱柜

            }else {
                list.add(DataForSendToPrinterPos58.initializePrinter());
                list.add(DataForSendToPrinterPos58.printAndFeedForward(3));//竖向向下移动
                list.add(DataForSendToPrinterPos58.creatCashboxContorlPulse(0x30, 5, 250));
            }


            Log.d("from toprint", "bill list ok");
        } catch (JSONException e) {
            e.printStackTrace();
            list.clear();
        }
        return list;
    }


    //判断链接方式
    public void condyjbycf(String conport,String contxt,List<byte[]> blistcf){
        // Same connection, write and close sequence as condyjbystring, used for printer 2's slip
        // list.
        Thread printthread = new Thread() {
            @Override
            public void run()
            {
                PosPrinterDev printerDev;
                //判断链接方式
                if (conport.equals("") ){
                    printerDev = new PosPrinterDev(PosPrinterDev.PortType.Ethernet, contxt, 9100);
                }
                else if (conport.equals("")){
                    printerDev = new PosPrinterDev(PosPrinterDev.PortType.Bluetooth, contxt);
                }
                else {
                    printerDev = new PosPrinterDev(PosPrinterDev.PortType.USB,WorkActivity.this.getApplicationContext(),contxt);
                }

                //打开连接
                String msg2 = printerDev.Open().GetErrorStrings();
                Log.d("from toprint2 cfdyres==", msg2);

                //打印
                for (int i=0;i<blistcf.size();i++){
                    printerDev.Write(blistcf.get(i));
                }

                printerDev.Close();
            }
        };
        printthread.start();
        try {
            printthread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接打印机打印销售外卖单
     * @param bill
     * @param billmx
     */
    public void printcfdy(String bill,String billmx,String sort){
        // Printer 2 settings are read on each call. statep2 gates printing, and widp2 selects the
        // 80 mm or 58 mm layout used by getcfdylist.
        String statep2 = MainActivity.sp.getString("statep2","");
        String widp2 = MainActivity.sp.getString("widp2","");
        String conportp2 = MainActivity.sp.getString("conportp2","");
        String contxtp2 = MainActivity.sp.getString("contxtp2","");
        Log.d("from toprint2", statep2+"/"+widp2+"/"+conportp2+"/"+contxtp2);

        if (statep2.equals("")){
            //传递参数
            condyjbycf(conportp2,contxtp2,getcfdylist(bill,billmx,widp2,sort));
        }
    }

    /**
     * 打印销售外卖单list
     * @param bill
     * @param billmx
     * @param wid
     * @return
     */
    public List<byte[]> getcfdylist(String bill,String billmx,String wid,String sort){
        // Builds one self-contained slip per qualifying item row. Each has its own initialize
        // block, title, bill number, item line, cooking method, order time, print time and feed.
        // For example, a list of three rows where two qualify produces two slips in one list. Rows
        // whose tested field is empty add nothing, and any JSONException returns an empty list.
        Date nowtime = new Date();
        String fmt = "yyyy-MM-dd HH:mm:ss";
        String billtime = Commontool.timefor(nowtime,fmt);
        List<byte[]> list = new ArrayList<>();
        String title = " / ";
        String pname = "";//菜品名称
        try {
            JSONArray jsmx = new JSONArray(billmx);
            JSONObject jsbill = new JSONObject(bill);//head
            for (int i=0;i<jsmx.length();i++) {
                JSONObject temres = jsmx.getJSONObject(i);
                String tempxl = temres.getString("num");//数量
                String tempbz = temres.getString("");
                String tempys = temres.getString("makemethods");//制作方法
                pname = temres.getString("name");

                // The title combines sort and the header's position, for example sort "A" and
                // position "5" give "A / 5". The starting value " / " is used only when no rows
                // exist, and then the list stays empty anyway.
                title = sort+" / "+jsbill.getString("position");
                if (!temres.getString("").equals("")){
                    //区别80与58 宽80
                    if (wid.equals("80")){
                        list.add(DataForSendToPrinterPos80.initializePrinter());

                    }else {
                        list.add(DataForSendToPrinterPos58.initializePrinter());
                    }
                    list.add(new byte[]{});
                    list.add(new byte[]{});
                    list.add(StringUtils.strTobytes(title+" \n"));
                    list.add(new byte[]{});
                    list.add(new byte[]{});
                    list.add(StringUtils.strTobytes(""+jsbill.getString("billbh")+" \n"));

                    //判断出餐单格式 80大格式 58小格式
                    if (wid.equals("80")){
                        list.add(StringUtils.strTobytes(""));
                        Log.d("from webpage printweb", temres+"");
                        list.add(new byte[]{});
                        list.add(StringUtils.strTobytes(pname));
                        list.add(DataForSendToPrinterPos80.setAbsolutePrintPosition(194,1));
                        list.add(StringUtils.strTobytes(tempxl+" "+tempbz+"\n"));
                        // The cooking-method line is printed only when makemethods is not empty.
                        if (!tempys.equals("")){
                            list.add(StringUtils.strTobytes(""+tempys+"\n"));
                        }
                        list.add(new byte[]{});

                        list.add(StringUtils.strTobytes(""));

                    }
                    else {
                        list.add(StringUtils.strTobytes(""));
                        list.add(new byte[]{});
                        Log.d("from webpage printweb", temres+"");
                        list.add(StringUtils.strTobytes(temres.getString("name")));
                        list.add(new byte[]{});
                        // The 58 mm slip strips ".00" from the quantity, so "1.00" prints as "1".
                        list.add(StringUtils.strTobytes(tempxl.replace(".00","")+" "+tempbz+"\n"));
                        if (!tempys.equals("")){
                            list.add(StringUtils.strTobytes(""+tempys+"\n"));
                        }
                        list.add(new byte[]{});
                        list.add(StringUtils.strTobytes(""));
                    }
                    list.add(StringUtils.strTobytes(""+temres.getString("ordertime")+" \n"));
                    list.add(StringUtils.strTobytes(""+billtime+" \n"));



                    // The feed differs by width: five lines forward on 80 mm paper and three on 58
                    // mm.
                    if (wid.equals("80")){
                        list.add(DataForSendToPrinterPos80.printAndFeedForward(5));//竖向向下移动
                        list.add(new byte[]{});

                    }else {
                        list.add(DataForSendToPrinterPos58.printAndFeedForward(3));//竖向向下移动
                    }
                }
            }
            Log.d("from toprint", "");
        } catch (JSONException e) {
            e.printStackTrace();
            list.clear();
        }
        return list;
    }


    /*
    价格小票实现方法
     */
    public List<byte[]> getpricelist(String food,String wh){
        //*
        //* 对纸张的大小进行控制
        //*
        String[] sarray = wh.split("\\*");
        Log.d("from webpage printweb", food);

        int h=0;int w =0;
        if (sarray.length==2){
            h = Integer.parseInt(sarray[0]);
            w = Integer.parseInt(sarray[1]);
        }else {
            h=40;
            w=30;
        }
        List<byte[]> list = new ArrayList<>();
        try {
            JSONObject temres = new JSONObject(food);

            // The label commands keep this order. Size and gap are set first, the buffer is
            // cleared, and the barcode and text are drawn. print(1) comes last and prints one copy
            // of the buffered label.
            list.add(DataForSendToPrinterTSC.sizeBymm(h,w));
            list.add(DataForSendToPrinterTSC.gapBymm(2,0));
            list.add(DataForSendToPrinterTSC.cls());
            //设置正向打印0度
            list.add(DataForSendToPrinterTSC.direction(0));
            // The "barcode" field is drawn as a Code 128 barcode. A missing key throws
            // JSONException and returns an empty list.
            list.add(DataForSendToPrinterTSC.barCode(50,55,"128",100,1,0,2,2,temres.getString("barcode")));
            list.add(DataForSendToPrinterTSC.text(80,20,"",0,1,1,temres.getString("name")));

            list.add(DataForSendToPrinterTSC.text(30,200,"",0,1,1,temres.getString("num")+" "+temres.getString("")+" / "+temres.getString("makemethods")+" / "+temres.getString("")+""));
            list.add(DataForSendToPrinterTSC.print(1));

        } catch (JSONException e) {
            e.printStackTrace();
            list.clear();
        }
        return list;

    }

    /**
     *打印价格标签的判断
     * @param food
     */
    public void priceprint(String food){
        // Printer 3 settings. Here widp3 holds the "h*w" label size for getpricelist, not a paper
        // width.
        String statep3 = MainActivity.sp.getString("statep3","");
        String widp3 = MainActivity.sp.getString("widp3","");
        String conportp3 = MainActivity.sp.getString("conportp3","");
        String contxtp3 = MainActivity.sp.getString("contxtp3","");

        if (statep3.equals("")){
            //传递参数
            condyjtoprice(conportp3,contxtp3,getpricelist(food,widp3));
        }
    }

    /**
     * 判断制定打印机链接打印
     * @param conport
     * @param contxt
     * @param blistprice
     */
    public void condyjtoprice(String conport,String contxt,List<byte[]> blistprice){
        // Same connection, write and close sequence as condyjbystring, used for printer 3's label
        // list.
        Thread printthread = new Thread() {
            @Override
            public void run()
            {
                PosPrinterDev printerDev;
                //判断链接方式
                if (conport.equals("") ){
                    printerDev = new PosPrinterDev(PosPrinterDev.PortType.Ethernet, contxt, 9100);
                }
                else if (conport.equals("")){
                    printerDev = new PosPrinterDev(PosPrinterDev.PortType.Bluetooth, contxt);
                }
                else {
                    printerDev = new PosPrinterDev(PosPrinterDev.PortType.USB,WorkActivity.this.getApplicationContext(),contxt);
                }

                //打开连接
                String msg2 = printerDev.Open().GetErrorStrings();
                Log.d("from toprint3 pres==", msg2);

                //打印
                for (int i=0;i<blistprice.size();i++){
                    printerDev.Write(blistprice.get(i));
                }

                printerDev.Close();
            }
        };
        printthread.start();
        try {
            printthread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放给定的字符串
     * @param par
     */
    public void play(String par){

        // Pitch 0.8 is slightly below normal and rate 1 is normal speed. QUEUE_FLUSH drops any
        // speech that is queued or playing.
        tts.setPitch((float) 0.8);//语调
        tts.setSpeechRate(1);//语速

        tts.speak(par,TextToSpeech.QUEUE_FLUSH,null);
    }

    public void getscan(){//扫码事件
        // Opens the scanner only when CommonUtil.isCameraCanUse reports a usable camera. Otherwise
        // a toast asks for camera permission, and the page gets no callback.
        if (CommonUtil.isCameraCanUse()) {
            Intent intent = new Intent(WorkActivity.this, CaptureActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            Toast.makeText(WorkActivity.this, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
        }
    }

    Object obj;
    /**
     * 解析json数组
     */
    public void analysisArray(String par){
        try {
            JSONArray jarray = new JSONArray(par);
            JSONObject first = jarray.getJSONObject(0);
            if (first.has("prtype") == false){
                toprintjsd(par,"");
            }else {
                String prtype = first.getString("prtype");
                Log.d("from webpage printweb", first+"");
                if (prtype.equals("")){
                    toprintjsd(par,"");
                }
                if (prtype.equals("")){
                    printxiyi(par,"");
                }
                if (prtype.equals("")){
                    printxiyi(par,"");
                }
                if (prtype.equals("")){
                    printxiyi(par,"");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Writes a bill straight to outputStream through Pp calls instead of building a list. Element
     * 0 of the array is the header and the rest are item rows. ytype can replace the stored title
     * and chooses which row fields are read. Bytes already written stay printed if a later step
     * throws.
     */
    public void toPp3(OutputStream outputStream,String data,String ytype) {
        String billtime ="";
        String ptitle = "";
        Date nowtime = new Date();
        String fmt = "yyyy-MM-dd HH:mm:ss";
        //时间格式化
        billtime = Commontool.timefor(nowtime,fmt);
        ptitle = MainActivity.sp.getString("ptitle","");
        if (!ytype.equals("")){
            ptitle = ytype;
        }

        String remark = MainActivity.sp.getString("","");
        String prttabp1 = MainActivity.sp.getString("","");
        String prttabp2 = MainActivity.sp.getString("","");
        String qrcoderes = MainActivity.sp.getString("","");

        Pp.initp(outputStream);
        try {
            JSONArray jsmx = new JSONArray(data);
            JSONObject jsbill = jsmx.getJSONObject(0);//head

            //标题长字体
            Pp.psize(outputStream,"long");
            //标题居中
            Pp.pposition(outputStream,1);
            //打印品牌标题
            Pp.pbyte(outputStream,(ptitle+" \n").getBytes(""));
            //换行
            Pp.pline(outputStream,1);
            //字体常规
            Pp.psize(outputStream,"normal");
            Pp.pposition(outputStream,0);
            Pp.pbyte(outputStream,(""+jsbill.getString(""+"")+" \n").getBytes(""));
            if (ytype.equals("")){
                Pp.pbyte(outputStream,(""+billtime+" \n").getBytes(""));
            }else {
                Pp.pbyte(outputStream,(""+billtime+" \n").getBytes(""));//系统时间

            }
            //判断宽80
            if (ifxsddy.equals("80")){
                Pp.pbyte(outputStream,"  备注         数量         单价         小计   \n".getBytes(""));
                Pp.pbyte(outputStream,("").getBytes(""));

                // Starts at 1 because row 0 is the header object.
                for (int i=1;i<jsmx.length();i++){//需要删除标题行
                        JSONObject temres = jsmx.getJSONObject(i);

                        String tempnum="";
                        String tempamount = "";
                        String temprice="";
                        String tempgoods="";
                    DecimalFormat df = new DecimalFormat("0.00");
                    if (ytype.equals("")){
                        tempnum = temres.getString("dxcolor");
                        temprice = temres.getString("dxprice");
                        tempamount = temres.getString("");
                        tempgoods = temres.getString("");
                        Log.d("from webpage printweb", temres+"");

                        Pp.pbyte(outputStream,(""+temres.getString("dxname")+" \n").getBytes(""));

                    }
                    else {
                            // The price is computed as num times another row field. For example,
                            // num "2" and 3.5 give 7.0, which df then prints as "7.00".
                            Double godprice = Double.parseDouble(temres.getString("num"))*Double.parseDouble(temres.getString(""));
                            tempnum = temres.getString("num");
                            temprice = godprice+"";
                            tempamount = temres.getString("");
                            tempgoods = temres.getString("");
                            Log.d("from webpage printweb", temres+"");

                        Pp.pbyte(outputStream,(""+temres.getString("")+" \n").getBytes(""));

                    }
                        Pp.pabposition(outputStream,60,0);
                        Pp.pbyte(outputStream,(""+tempgoods).getBytes(""));
                        Pp.pabposition(outputStream,190,0);
                        Pp.pbyte(outputStream,(""+tempnum).getBytes(""));
                        Pp.pabposition(outputStream,64,1);
                        Pp.pbyte(outputStream,(""+tempamount).getBytes(""));
                        Pp.pabposition(outputStream,194,1);
                        Pp.pbyte(outputStream,(""+df.format(Double.parseDouble(temprice))).getBytes(""));

                        Pp.pline(outputStream,2);
                }
                Pp.pbyte(outputStream,("").getBytes(""));

            }else {
                Pp.pbyte(outputStream,("商品名称              数量 小计 \n").getBytes(""));
                Pp.pbyte(outputStream,("").getBytes(""));
                for (int i=1;i<jsmx.length();i++) {
                    JSONObject temres = jsmx.getJSONObject(i);
                    Log.d("from webpage printweb", temres+"");
                    if (ytype.equals("")){
                        Pp.pbyte(outputStream,(temres.getString("dxname")).getBytes(""));
                        Pp.pbyte(outputStream,new byte[]{});
                        Pp.pbyte(outputStream,(temres.getString("dxcolor").replace(".00","")).getBytes(""));
                        Pp.pbyte(outputStream,new byte[]{});
                        Pp.pbyte(outputStream,(temres.getString("dxprice").replace(".00","")+"\n").getBytes(""));
                    }
                    else {
                        Double godprice = Double.parseDouble(temres.getString("num"))*Double.parseDouble(temres.getString(""));
                        Pp.pbyte(outputStream,(temres.getString("")).getBytes(""));
                        Pp.pbyte(outputStream,new byte[]{});
                        Pp.pbyte(outputStream,(temres.getString("num").replace(".00","")).getBytes(""));
                        Pp.pbyte(outputStream,new byte[]{});
                        Pp.pbyte(outputStream,((godprice+"").replace(".00","")+"\n").getBytes(""));
                    }
                }
                Pp.pbyte(outputStream,("").getBytes(""));

            }
            //是否优惠
            if (jsbill.has("") && Double.parseDouble(jsbill.getString("")) > 0){
                Pp.pbyte(outputStream,(""+jsbill.getDouble("")+""+jsbill.getDouble("")+" \n").getBytes(""));
                Pp.pline(outputStream,1);
                Double mid = Double.parseDouble(jsbill.getString(""))-Double.parseDouble(jsbill.getString(""));
                Pp.pbyte(outputStream,(""+mid+"\n").getBytes(""));

                Pp.pline(outputStream,1);

            }else {
                Pp.pbyte(outputStream,(""+jsbill.getDouble("")+"\n").getBytes(""));
                Pp.pline(outputStream,1);
            }

            if (ytype.equals("")){
                Pp.pbyte(outputStream,(""+jsbill.getString("")+" \n").getBytes(""));

            }
            else {
                // Each payment line needs its key present and its value above zero. Lines that
                // fail this are skipped rather than throwing.
                if (jsbill.has("")&&Double.parseDouble(jsbill.getString("")) > 0){
                    Pp.pbyte(outputStream,(""+jsbill.getString("") + jsbill.getString("") + "\n").getBytes(""));

                }
                if (jsbill.has("")&&Double.parseDouble(jsbill.getString("")) > 0){
                    Pp.pbyte(outputStream,(""+jsbill.getString("") + jsbill.getString("") + "\n").getBytes(""));

                }
                if (jsbill.has("")&&Double.parseDouble(jsbill.getString("")) > 0){
                    Pp.pbyte(outputStream,(""+jsbill.getString("") + jsbill.getString("") + "\n").getBytes(""));

                }
                if (ifxsddy.equals("80")){
                    Pp.pbyte(outputStream,("").getBytes(""));

                }else {
                    Pp.pbyte(outputStream,("").getBytes(""));

                }
                //备注
                if (!remark.equals("")){
                    Pp.pbyte(outputStream,(remark+"\n").getBytes(""));

                }
                if (!qrcoderes.equals("")){
                    // The QR code is centered. One print mode uses blueprint.printQRcode and the
                    // other sends a 240×240 raster image. Alignment is reset to left afterwards so
                    // later text is not centered.
                    Pp.pposition(outputStream,1);
                    if (print.equals("")){
                        Pp.pbyte(outputStream,("\n").getBytes(""));
                        Pp.pbyte(outputStream, blueprint.printQRcode(9,48,qrcoderes));
                        Pp.pbyte(outputStream,("\n").getBytes(""));

                    }else {
                        Pp.pbyte(outputStream,ZXingUtils.draw2PxPoint(ZXingUtils.createQRImage(qrcoderes.trim(),240,240)));

                    }
                    Pp.pposition(outputStream,0);

                }
                if (!prttabp1.equals("")){
                    Pp.pbyte(outputStream,(prttabp1+"\n").getBytes(""));
                    Pp.pline(outputStream,1);

                }
                if (!prttabp2.equals("")){
                    Pp.pbyte(outputStream,(prttabp2+"\n").getBytes(""));

                }
            }

            //走纸类型
            if (print.equals("")){
                Pp.pline(outputStream,10);
                Pp.cutfeet(outputStream);

            }else {
                Pp.pline(outputStream,1);
                Pp.pline(outputStream,2);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 普通插座打印
     * @param datas
     * @param ytype
     */
    public void printxiyi(final String  datas,String ytype){
        // Returns without printing when ifxsddy is empty or 0.
        if (ifxsddy.isEmpty() || Integer.parseInt(ifxsddy) == 0){
            return;
        }
        Thread printthread = new Thread() {
            @Override
            public void run() {
                OutputStream outputStream;
                // pvalue holds the printer address. Depending on print it is a Bluetooth address
                // for blueprint or a host reached through Pos on port 9100. If print matches
                // neither mode, the thread ends without printing.
                String address = MainActivity.sp.getString("pvalue","");
                if (print.equals("")){
                    blueprint blue = new blueprint();
                    //* 对打印机进行连接
                    //*
                    outputStream = blue.initblue(address);
                    Log.d("from webpage xsddy", "blueprint =======begin");
                    // A null stream means the connection failed. Then nothing is printed and no
                    // close is called.
                    if (outputStream!=null){
                        toPp3(outputStream,datas,ytype);
                        blue.closeblue();
                    }
                }
                else if (print.equals("")){
                    // * ip地址
                    // * 端口号
                    int port = 9100;
                    // * 编码格式（不同的地区所支持的格式不同）
                    String encoding = "";
                    Pos pos = new Pos(address,port,encoding);
                    outputStream = pos.getSocketOut();
                    if (outputStream!=null){
                        toPp3(outputStream,datas,ytype);
                        pos.closeIOAndSocket();
                    }
                }
            }
        };
        // Joining makes the call block its caller until the print thread finishes. The JavaScript
        // bridge thread that called in waits for the printer.
        printthread.start();
        try {
            printthread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }


    /**
     * 普通插座打印
     * @param datas
     * @param ytype
     */
    public void toprintjsd(final String  datas,String ytype){
        // Same gate and connection handling as printxiyi, but the bill is written by toPp2.
        if (ifxsddy.isEmpty() || Integer.parseInt(ifxsddy) == 0){
            return;
        }
        Thread printthread = new Thread() {
            @Override
            public void run() {
                OutputStream outputStream;
                String address = MainActivity.sp.getString("pvalue","");
                if (print.equals("")){
                    blueprint blue = new blueprint();
                    //* 对打印机进行连接
                    //*
                    outputStream = blue.initblue(address);
                    Log.d("from webpage xsddy", "blueprint =======begin");
                    if (outputStream!=null){
                        toPp2(outputStream,datas,ytype);
                        blue.closeblue();
                    }
                }
                else if (print.equals("")){
                    // * ip地址
                    // * 端口号
                    int port = 9100;
                    // * 编码格式（不同的地区所支持的格式不同）
                    String encoding = "";
                    Pos pos = new Pos(address,port,encoding);
                    outputStream = pos.getSocketOut();
                    if (outputStream!=null){
                        toPp2(outputStream,datas,ytype);
                        pos.closeIOAndSocket();
                    }
                }
            }
        };
        printthread.start();
        try {
            printthread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }


    /**
     * 普通插座打印
     * @param datas
     * @param prtype
     */
    public void toPp2(OutputStream outputStream,String datas,String prtype) {
        String billtime ="";
        String ptitle = "";

        Date nowtime = new Date();
        String fmt = "yyyy-MM-dd HH:mm:ss";
        //时间格式化
        billtime = Commontool.timefor(nowtime,fmt);
        ptitle = MainActivity.sp.getString("ptitle","");
        if (!prtype.equals("")){
            ptitle = prtype;
        }

        String remark = MainActivity.sp.getString("","");
        String prttabp1 = MainActivity.sp.getString("","");
        String prttabp2 = MainActivity.sp.getString("","");
        String qrcoderes = MainActivity.sp.getString("","");

        Pp.initp(outputStream);
        try {
            JSONArray jsmx = new JSONArray(datas);
            JSONObject jsbill = jsmx.getJSONObject(0);//head

            //标题长字体
            Pp.psize(outputStream,"long");
            //标题居中
            Pp.pposition(outputStream,1);
            //打印品牌标题
            Pp.pbyte(outputStream,(ptitle+" \n").getBytes(""));
            //换行
            Pp.pline(outputStream,1);
            //字体常规
            Pp.psize(outputStream,"normal");
            Pp.pposition(outputStream,0);
            Pp.pbyte(outputStream,(""+jsbill.getString("billbh")+" \n").getBytes(""));//输出订单号
            if (!prtype.equals("")){
                Pp.pbyte(outputStream,(""+billtime+" \n").getBytes(""));
            }else {
                Pp.pbyte(outputStream,(""+billtime+" \n").getBytes(""));//系统时间

            }
            //判断宽80
            if (ifxsddy.equals("80")){
                // This column header has four columns, matching the four positioned values printed
                // for each row.
                Pp.pbyte(outputStream,"  数量         原价         单价         小计   \n".getBytes(""));
                Pp.pbyte(outputStream,("").getBytes(""));

                for (int i=1;i<jsmx.length();i++){//需要删除标题行
                    JSONObject temres = jsmx.getJSONObject(i);

                    String tempnum = temres.getString("num");
                    String tempamount = temres.getString("");
                    String temprice = temres.getString("jsprice");
                    String tempgoods = temres.getString("price");


                    DecimalFormat df = new DecimalFormat("0.00");
                    Log.d("from webpage printweb", temres+"");
                    Pp.pbyte(outputStream,(""+temres.getString("name")+" \n").getBytes(""));


                    Pp.pabposition(outputStream,60,0);
                    Pp.pbyte(outputStream,(""+tempnum).getBytes(""));
                    Pp.pabposition(outputStream,190,0);
                    Pp.pbyte(outputStream,(""+tempgoods).getBytes(""));
                    Pp.pabposition(outputStream,64,1);
                    Pp.pbyte(outputStream,(""+temprice).getBytes(""));
                    Pp.pabposition(outputStream,194,1);
                    // The subtotal is printed with two decimals, for example "9" becomes "9.00".
                    Pp.pbyte(outputStream,(""+df.format(Double.parseDouble(tempamount))).getBytes(""));

                    Pp.pline(outputStream,2);
                }
                Pp.pbyte(outputStream,("").getBytes(""));

            }else {
                Pp.pbyte(outputStream,("商品名称              数量 小计 \n").getBytes(""));
                Pp.pbyte(outputStream,("").getBytes(""));
                for (int i=1;i<jsmx.length();i++) {
                    JSONObject temres = jsmx.getJSONObject(i);
                    Log.d("from webpage printweb", temres+"");
                    Pp.pbyte(outputStream,(temres.getString("name")).getBytes(""));
                    Pp.pbyte(outputStream,new byte[]{});
                    Pp.pbyte(outputStream,(temres.getString("num").replace(".00","")).getBytes(""));
                    Pp.pbyte(outputStream,new byte[]{});
                    Pp.pbyte(outputStream,((temres.getString("").replace(".00","")+"\n")).getBytes(""));
                }
                Pp.pbyte(outputStream,("").getBytes(""));

            }
            //是否优惠

            if (jsbill.getDouble("") == jsbill.getDouble("")){
                Pp.pbyte(outputStream,(""+jsbill.getDouble("")+"\n").getBytes(""));
                Pp.pline(outputStream,1);
            }
            else {//标识优惠

                Pp.pbyte(outputStream,(""+jsbill.getDouble("")+""+jsbill.getDouble("")+" \n").getBytes(""));
                Pp.pline(outputStream,1);

                Pp.pbyte(outputStream,(""+jsbill.getDouble("")+"\n").getBytes(""));
                Pp.pline(outputStream,1);

            }

            // prtype chooses between printing only the position line and printing the full
            // payment, remark, QR and footer section.
            if (!prtype.equals("")){
                Pp.pbyte(outputStream,(""+jsbill.getString("position")+" \n").getBytes(""));

            }
            else {
                //标识支付
                if (jsbill.getDouble("pay1") > 0){
                    Pp.pbyte(outputStream,(""+jsbill.getString("payst1") + jsbill.getDouble("pay1") + "\n").getBytes(""));
                }
                if (jsbill.getDouble("pay2") > 0){
                    Pp.pbyte(outputStream,(""+jsbill.getString("payst2") + jsbill.getDouble("pay2") + "\n").getBytes(""));

                }
                if (jsbill.getDouble("pay3") > 0){
                    Pp.pbyte(outputStream,(""+jsbill.getString("payst3") + jsbill.getDouble("pay3") + "\n").getBytes(""));

                }
                if (ifxsddy.equals("80")){
                    Pp.pbyte(outputStream,("").getBytes(""));

                }else {
                    Pp.pbyte(outputStream,("").getBytes(""));

                }
                //备注
                if (!remark.equals("")){
                    Pp.pbyte(outputStream,(remark+"\n").getBytes(""));

                }
                if (!qrcoderes.equals("")){
                    Pp.pposition(outputStream,1);
                    if (print.equals("")){
                        Pp.pbyte(outputStream,("\n").getBytes(""));
                        Pp.pbyte(outputStream, blueprint.printQRcode(9,48,qrcoderes));
                        Pp.pbyte(outputStream,("\n").getBytes(""));

                    }else {
                        Pp.pbyte(outputStream,ZXingUtils.draw2PxPoint(ZXingUtils.createQRImage(qrcoderes.trim(),240,240)));

                    }
                    Pp.pposition(outputStream,0);

                }
                if (!prttabp1.equals("")){
                    Pp.pbyte(outputStream,(prttabp1+"\n").getBytes(""));
                    Pp.pline(outputStream,1);

                }
                if (!prttabp2.equals("")){
                    Pp.pbyte(outputStream,(prttabp2+"\n").getBytes(""));

                }
            }

            // The paper-feed choice follows the same print mode as the QR rendering above.
            if (print.equals("")){
                Pp.pline(outputStream,10);
                Pp.cutfeet(outputStream);
            }else {
                Pp.pline(outputStream,1);
                Pp.pline(outputStream,2);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String scanres = "";
        // Only resultCode is checked, against the 0xA1 field. Any returning activity that reports
        // 161 is treated as a scan. The "qr_scan_result" extra is forwarded to the page's
        // formToApp.
        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            scanres = extras.getString("qr_scan_result");
            Log.d("this is workactivity",scanres);
            callJs("formToApp",scanres);//回调给网页
        }

    }
    /**
     * Builds a javascript: URL that calls method with one string argument, and loading it runs the
     * call in the current page. For example, method nfcback with par a"b produces
     * javascript:nfcback("a\"b").
     */
    public void callJs(String method,String par){
        // the argument is passed as an escaped JS string literal
        String js = "javascript:"+method+"(" + JSONObject.quote(par) + ")";
        mContentView.loadUrl(js);
    }




    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The 100 ms delayed hide runs right after creation, so the controls appear briefly and
        // then hide.
        super.onPostCreate(savedInstanceState);
        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        delayedHide(100);
    }

    /**
     * Flips the UI state according to mVisible.
     */
    private void toggle() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Hides the action bar and controls at once and clears mVisible. The pending show step is
     * removed before the second hide step is posted, so a recent show() cannot bring the controls
     * back.
     */
    private void hide() {
        // Hide UI first
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mControlsView.setVisibility(View.GONE);
        mVisible = false;

        // Schedule a runnable to remove the status and navigation bar after a delay
        mHideHandler.removeCallbacks(mShowPart2Runnable);
        mHideHandler.postDelayed(mHidePart2Runnable, UI_ANIMATION_DELAY);
    }

    /**
     * Lays the content out as if the status and navigation bars were hidden, sets mVisible,
     * cancels the pending hide step, and shows the controls after UI_ANIMATION_DELAY.
     */
    private void show() {
        // Show the system bar
        mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        mVisible = true;

        // Schedule a runnable to display UI elements after a delay
        mHideHandler.removeCallbacks(mHidePart2Runnable);
        mHideHandler.postDelayed(mShowPart2Runnable, UI_ANIMATION_DELAY);
    }


    /**
     * Schedules a call to hide() in delay milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide(int delayMillis) {
        // Removing the pending runnable first means repeated calls restart the countdown. For
        // example, calls at 0 ms and 2000 ms with 3000 ms delays hide the controls at 5000 ms, not
        // at 3000 ms.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }

}
