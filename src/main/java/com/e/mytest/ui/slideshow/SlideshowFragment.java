/*
 * Takes payments for the amount typed into cashet, with a note in zdyet that can be picked from
 * the member-unit names getalldw loads. A menu choice sets paystyle and calls willtopay, which
 * checks the amount and opens CaptureActivity. onActivityResult then builds the order number zdbh,
 * rounds the amount and passes the scanned code to zfbpay, wxpay or hyyepay. Each of these runs
 * its HTTP or database work on a new thread and posts the outcome to the UI thread, where it
 * dismisses the shared dialog pd3. onActivityCreated must run first, since it binds the views and
 * reads seller names and URLs from MainActivity.sp.
 */
package com.e.mytest.ui.slideshow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.e.mytest.FcSoftService;
import com.e.mytest.MainActivity;
import com.e.mytest.R;
import com.e.mytest.tools.Batch;
import com.e.mytest.tools.CommonUtil;
import com.e.mytest.tools.Commontool;
import com.e.mytest.tools.mysql;
import com.e.mytest.zxing.activity.CaptureActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SlideshowFragment extends Fragment {
    /**
     * Note text; tapping a name in getalldw's list fills it, and its text is stored with each
     * payment record.
     */
    EditText zdyet;
    /**
     * Amount to collect; willtopay and onActivityResult parse it with Float.valueOf, and a
     * successful member-balance payment clears it.
     */
    EditText cashet;
    /**
     * Order number, "pos" followed by a yyyyMMddHHmmss timestamp, set in onActivityResult before
     * dispatch; zfbpay sends it as out_trade_no, wxpay as dh, and both store it in column bddh.
     */
    String zdbh;
    /**
     * Result line shown after each payment; tapping it reloads the unit list through getalldw.
     */
    static TextView cxjgtv;
    private SlideshowViewModel slideshowViewModel;
    /**
     * Passed to startActivityForResult; onActivityResult does not compare requestCode against it.
     */
    private int REQUEST_CODE = 1;
    /**
     * onActivityResult goes on only when the scanner's resultCode equals this field's value.
     */
    private int RESULT_OK = 0xA1;
    /**
     * Seller names and endpoint URLs, read once from MainActivity.sp in onActivityCreated, with an
     * empty string when a key is absent.
     */
    String wxseller;
    String zfbseller;
    String wxurl;
    String zfburl;
    /**
     * Shared progress dialog: each request method replaces it, and each callback dismisses
     * whichever dialog the field refers to when the callback runs.
     */
    ProgressDialog pd3;
    static ListView cxjglv;
    /**
     * Set by onOptionsItemSelected to zfbpay, wxpay or hyyesm before the scan; onActivityResult
     * reads it to pick the payment path.
     */
    String paystyle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //声明菜单使用项目Menu
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        slideshowViewModel =
                ViewModelProviders.of(this).get(SlideshowViewModel.class);
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View root = inflater.inflate(R.layout.fragment_slideshow, container, false);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        zdyet=getActivity().findViewById(R.id.zdyet);
        cashet=getActivity().findViewById(R.id.cashet);

        cxjgtv=getActivity().findViewById(R.id.cxjgtv);
        cxjglv=getActivity().findViewById(R.id.cxjglv);

        cxjgtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getalldw();
            }
        });
        // Read only here, so later changes to these preferences take effect only when this
        // callback runs again.
        zfbseller=MainActivity.sp.getString("zfbname","");
        wxseller=MainActivity.sp.getString("wxname","");
        zfburl=MainActivity.sp.getString("zfburl","");
        wxurl=MainActivity.sp.getString("wxurl","");
        Log.d("mysql",wxseller+" "+zfbseller+" "+wxurl);
    }

    /**
     * Clears the result line and list, shows pd3, then on a new thread loads every wldwname from
     * allwldw whose address is 会员单位, sorted by name, and posts them to cxjglv. When no rows come
     * back, the dialog is dismissed and the list stays empty.
     */
    public void getalldw(){
        cxjgtv.setText("");
        cxjglv.setAdapter(null);
        //打开进度条
        pd3= ProgressDialog.show(getContext(), "提示信息", "通讯进行中，请稍候。",false,true);
        // Captured before the thread starts, because getActivity() returns null once the fragment
        // is detached.
        final Activity activity = getActivity();
        //构建同步通用
        new Thread() {

            public void run() {
                List all2 = new ArrayList();
                // Each row is a map keyed by column name, hence the wldwname lookup below.
                List list1 = mysql.querysql("SELECT wldwname from allwldw where address='会员单位' order by wldwname");
                if (list1.size() > 0) {
                    Map vla = new HashMap();

                    for (int i = 0; i < list1.size(); i++) {
                        vla = (Map) list1.get(i);
                        all2.add((String) vla.get("wldwname"));
                    }
                } else {
                    if (pd3 != null) {
                        pd3.dismiss();
                    }
                    return;
                }
                // Adapters and listeners must be set on the UI thread, so the collected names are
                // handed over here.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pd3 != null) {
                            pd3.dismiss();
                        }
                        //结果显示listView
                        ArrayAdapter adt = new ArrayAdapter(activity,
                                android.R.layout.simple_list_item_1, all2);
                        cxjglv.setAdapter(adt);
                        //ListView的元素被点击监听
                        cxjglv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Copies the tapped name, e.g. the third entry for position 2,
                                // into the note field and clears the list, so the choice is final.
                                zdyet.setText((CharSequence) all2.get(position));
                                cxjglv.setAdapter(null);
                            }
                        });
                    }
                });
            }
        }.start();
    }

    //定义好了Menu后需要加载到Action/Bar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes items already in the menu so only the entries from menu_pay are shown.
        menu.clear();
        inflater.inflate(R.menu.menu_pay, menu);
    }

    //定义了菜单项目后需要维护被动响应 menuitem被点击
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        System.out.println("菜单选择id="+item.getItemId());

        // Maps each menu entry to a paystyle before willtopay; returning true marks the click
        // handled, and false for any other id lets other handlers see it.
        switch (item.getItemId()){
            case R.id.zfbpay:{
                paystyle="zfbpay";
                willtopay();
                return true;
            }
            case R.id.wxpay:{
                paystyle="wxpay";
                willtopay();
                return true;
            }
            case R.id.savejz:{
                paystyle="hyyesm";
                willtopay();
                return true;
            }
            default:
                break;
        }

        return false;
    }

    /**
     * Replaces the amount text; the value is parsed only when willtopay and onActivityResult read
     * it.
     */
    public void setjeet(String valtrue){
        cashet.setText(valtrue);
    }

    public void willtopay() {
        //判断付款金额不能为0
        if(cashet.getText().toString().trim().equals("")){
            Toast.makeText(getActivity(), "请输入金额",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Only a positive amount opens the scanner; 0 or -5 shows 收款金额错误, and text that is not a
        // number makes Float.valueOf throw NumberFormatException.
        if(Float.valueOf(cashet.getText().toString())>0) {
            // Without camera access a toast asks for the permission and no scan starts.
            if (CommonUtil.isCameraCanUse()) {
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            } else {
                Toast.makeText(getContext(), "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(getContext(), "收款金额错误", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            // The scanned code arrives in the qr_scan_result extra and is passed unchanged to the
            // chosen payment method.
            String scanResult = bundle.getString("qr_scan_result");
            Log.e("slideshowfragment", "scanresult="+scanResult);
            Float netpay= Float.valueOf(cashet.getText().toString());
            zdbh="pos"+Commontool.timefor(new Date(),"yyyyMMddHHmmss");

            // Rounds half up to two decimals, so 3.456 becomes 3.46 and 3.454 becomes 3.45.
            Float netpayvle= BigDecimal.valueOf(netpay).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

            // Amount and note are locked so they cannot change while the payment runs.
            cashet.setEnabled(false);
            zdyet.setEnabled(false);
            //进入相应的支付执行序列
            if(paystyle.equals("zfbpay")){
                zfbpay(scanResult,netpayvle);
            }else if(paystyle.equals("wxpay")){
                wxpay(scanResult,netpayvle);
            }else if(paystyle.equals("hyyesm")){
                hyyepay(scanResult,netpayvle);
            }
            //收款结束(进度框关闭)后恢复金额和备注的输入
            if (pd3 != null && pd3.isShowing()) {
                pd3.setOnDismissListener(dialog -> {
                    cashet.setEnabled(true);
                    zdyet.setEnabled(true);
                });
            } else {
                cashet.setEnabled(true);
                zdyet.setEnabled(true);
            }
        }
    }

    /**
     * Pays from a member's stored balance. The scanned code must split on <> into exactly two
     * parts, the voucher and the openid, so V1<>abc gives voucher V1 and openid abc. The lookup,
     * balance check, record insert and balance update all run on a background thread.
     */
    public void hyyepay(final String res,final Float netpay){
        final String bzsm=zdyet.getText().toString().trim();
        final String[] aa=res.split("<>");
        if(aa.length==2){
            //打开进度条
            pd3= ProgressDialog.show(getContext(), "提示信息", "通讯进行中，请稍候。",false,true);
            final Activity activity = getActivity();
            //构建同步通用
            new Thread() {

                public void run() {
                    // Exactly one wxusers row must match the openid; zero or several rows give
                    // 没有当前会员信息.
                    String sql3="SELECT currentpoints,currentbalance,cardnumber,voucher from wxusers where openid='"+sqlText(aa[1])+"'";
                    List list3=mysql.querysql(sql3);
                    String resst;
                    if(list3.size()==1) {
                        Map vla3=(Map) list3.get(0);

                        // The casts expect querysql to return currentbalance as a Float and
                        // cardnumber and voucher as strings.
                        Float old=(Float) vla3.get("currentbalance");//旧余额
                        String carid=(String) vla3.get("cardnumber");
                        String voucher=(String) vla3.get("voucher");
                        // The stored voucher must equal the first part of the scanned code,
                        // otherwise the result is 会员支付标识错误.
                        if(voucher.equals(aa[0])){
                            if(old>=netpay){
                                // For example a balance of 50.0 and an amount of 12.5 leave newsum
                                // 37.5; a balance below the amount stops with the 不足 message
                                // instead.
                                Float newsum=old-netpay;
                                //插入充值记录
                                String chongsql="dqye="+old;
                                String res=Commontool.timefor(new Date(),"yyyy-MM-dd HH:mm:ss");
                                String xsdbh="xs"+Commontool.timefor(new Date(),"yyyyMMddHHmmss");

                                // The record stores the amount with a leading minus, e.g. -12.5,
                                // and newsum as the balance after the charge.
                                String sql="insert into rechargerecord(cardnumber,recharge,afterrecharge,receipt,operator,rechargetime,voucher,organ,xsdbh,openid) values('"+sqlText(carid)+"','-"+String.valueOf(netpay)+"','"+newsum+"','0','"+ sqlText(FcSoftService.mUsername)+"','"+res+"','"+xsdbh+"','"+sqlText(MainActivity.bjid)+"','"+sqlText(bzsm)+"','"+sqlText(aa[1])+"')";
                                //更新会员余额
                                String sql2="update wxusers set currentbalance='"+newsum+"',voucher='' where openid='"+sqlText(aa[1])+"'";
                                String[] allstem=new String[]{sql, sql2};
                                // Only a true result from Batch.pcl2 yields the success message;
                                // false reports 会员余额支付，保存失败.
                                boolean ist=Batch.pcl2(allstem);
                                if(ist==true){
                                    resst="会员余额付款成功 "+String.valueOf(netpay);
                                }else{
                                    resst="会员余额支付，保存失败";
                                }
                            }else{
                                resst="当前卡余额["+old+"]不足";
                            }
                        }else{
                            resst="会员支付标识错误";
                        }
                    }else{
                        resst="没有当前会员信息";
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (pd3 != null) {
                                pd3.dismiss();
                            }
                            cxjgtv.setText(resst);
                            Toast.makeText(activity,resst,Toast.LENGTH_SHORT).show();
                            // Success is recognised by the message prefix; only then are amount
                            // and note cleared.
                            if(resst.contains("会员余额付款成功")) {
                                cashet.setText("");
                                zdyet.setText("");
                            }
                        }
                    });
                }
            }.start();
        }else{
            Toast.makeText(getContext(),"会员码错误，不能余额支付",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Sends a form POST to zfburl with the order number, amount, seller name and scanned code,
     * then reads a JSON reply. A msg of Success stores the trade in wxsmjlb and shows the amount;
     * any other msg shows sub_msg. A non-200 status or any exception goes to showFetchFailed.
     */
    public void zfbpay(final String authcode, final Float netpay){
        // An empty seller name ends here without a new dialog, so onActivityResult re-enables the
        // inputs unless an older pd3 is still showing.
        if(zfbseller.equals("")){
            Toast.makeText(getContext(),"没有商家名称，不能继续",Toast.LENGTH_SHORT).show();
            return;
        }
        final String bcbh=zdyet.getText().toString();
        //打开进度条
        pd3= ProgressDialog.show(getContext(), "提示信息", "数据保存中，请耐心等待。",false,true);
        final Activity activity = getActivity();
        //执行通用
        new Thread() {
            public void run() {
                String inpstr="";

                try {
                    Log.d("getbaidu",zfburl);
                    URL url = new URL(zfburl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Content_Type", "application/x-www-form-urlencoded");
                    connection.addRequestProperty("Charset", "utf-8");
                    // Bounds only connection setup, at 6000 ms.
                    connection.setConnectTimeout(6000);
                    System.out.println("Chunna==开始连接");
                    connection.connect();

                    DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());
                    // zdbh and the scanned code go in unencoded; subject and sellerId both carry
                    // the URL-encoded seller name. An amount of 3.46 gives total_amount=3.46.
                    String content ="out_trade_no="+zdbh;
                    content+="&total_amount="+String.valueOf(netpay);
                    content+="&subject="+ URLEncoder.encode(zfbseller, "utf-8");
                    content+="&sellerId="+URLEncoder.encode(zfbseller, "utf-8");
                    content+="&auth_code="+authcode;

                    // writeBytes writes the low byte of each char; the seller name reaches it
                    // percent-encoded, so that part is ASCII.
                    outStream.writeBytes(content);
                    outStream.flush();
                    outStream.close();

                    // Sends the request and waits for the status line.
                    int code = connection.getResponseCode();
                    Log.d("getbaidu",""+connection.getResponseCode());

                    if (code == connection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(
                                connection.getInputStream()));
                        String line = null;// 用来接收每次接收到的一行数据
                        // 循环读取数据
                        while ((line = reader.readLine()) != null) {
                            System.out.println("Chunna==不为空");// 看看取得的数据

                            // Lines are joined with no separator, so the reply is handled as one
                            // string.
                            inpstr += line;
                        }
                        reader.close();
                        connection.disconnect();

                        final String calueres= CommonUtil.toGb2312(inpstr);
                        // getString throws JSONException for a missing key; the catch below turns
                        // that into showFetchFailed.
                        JSONObject jsonObject = new JSONObject(calueres);

                        if(jsonObject.getString("msg").equals("Success")){
                            final String jyje = jsonObject.getString("total_amount");
                            final String wxddh = jsonObject.getString("trade_no");
                            final String buyer=jsonObject.getString("buyer_logon_id");

                            // Stores payment time, amount and trade number from the reply together
                            // with zdbh, MainActivity.bjid, the note and the buyer, labelled 支付宝.
                            String sql="insert into wxsmjlb(jysj,jyje,bddh,wxdh,bdbs,bcbh,fdbs,buyer) values('"+sqlText(jsonObject.getString("gmt_payment"))+"','"+sqlText(jyje)+"','"+sqlText(zdbh)+"','"+sqlText(wxddh)+"','"+sqlText(MainActivity.bjid)+"','"+sqlText(bcbh)+"','支付宝','"+sqlText(buyer)+"')";
                            String[] allstem=new String[]{sql};
                            Batch.pcl2(allstem);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (pd3 != null) {
                                        pd3.dismiss();
                                    }

                                    Toast.makeText(activity, "支付宝收款成功 "+jyje, Toast.LENGTH_LONG).show();
                                    cxjgtv.setText("支付宝收款成功 "+jyje);
                                }
                            });
                        }else{
                            // The reply's sub_msg is the failure text; if it is missing, the
                            // JSONException lands in the catch.
                            final String sub_msg=jsonObject.getString("sub_msg");
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (pd3 != null) {
                                        pd3.dismiss();
                                    }

                                    Toast.makeText(activity, sub_msg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        Log.d("getbaidu",calueres);
                    } else {
                        showFetchFailed(activity);
                    }
                } catch (Exception e) {
                    Log.d("getbaidu",e.toString());
                    e.printStackTrace();
                    showFetchFailed(activity);
                }


            }
        }.start();
    }
    /**
     * Same flow as zfbpay but against wxurl, with fields dh, total_fee, body and auth_code and a
     * plain-text reply of fields separated by /.
     */
    public void wxpay(final String authcode,final Float netpay){
        if(wxseller.equals("")){
            Toast.makeText(getContext(),"没有商家名称，不能继续",Toast.LENGTH_LONG).show();
            return;
        }
        final String bcbh=zdyet.getText().toString();
        //打开进度条
        pd3= ProgressDialog.show(getContext(), "提示信息", "数据保存中，请耐心等待。",false,true);
        final Activity activity = getActivity();
        //执行通用
        new Thread() {
            public void run() {
                String inpstr="";

                try {
                    Log.d("getbaidu",wxurl);
                    URL url = new URL(wxurl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Content_Type", "application/x-www-form-urlencoded");
                    connection.addRequestProperty("Charset", "utf-8");
                    connection.setConnectTimeout(6000);
                    System.out.println("Chunna==开始连接");
                    connection.connect();

                    DataOutputStream outStream = new DataOutputStream(connection.getOutputStream());
                    String content ="dh="+zdbh;
                    content+="&total_fee="+String.valueOf(netpay);
                    content+="&body="+ URLEncoder.encode(wxseller, "utf-8");
                    content+="&auth_code="+authcode;

                    outStream.writeBytes(content);
                    outStream.flush();
                    outStream.close();

                    int code = connection.getResponseCode();
                    Log.d("getbaidu",""+connection.getResponseCode());

                    if (code == connection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(
                                connection.getInputStream()));
                        String line = null;// 用来接收每次接收到的一行数据
                        // 循环读取数据
                        while ((line = reader.readLine()) != null) {
                            System.out.println("Chunna==不为空");// 看看取得的数据

                            inpstr += line;
                        }
                        reader.close();
                        connection.disconnect();
                        //分解数据
                        final String[] fination = inpstr.split("/");
                        Log.d("getbaidu","分割后数组长度为 "+fination.length+" "+fination[0]);
                        // Indexes used: [1] trade number, [2] amount, [3] buyer, [4] payment time;
                        // SUCCESS/a/3.46/b/c passes, and anything else shows 支付失败，请稍后再试。
                        if (fination[0].equals("SUCCESS") && fination.length == 5) {
                            //执行保存
                            String sql="insert into wxsmjlb(jysj,jyje,bddh,wxdh,bdbs,bcbh,fdbs,buyer) values('"+sqlText(fination[4])+"','"+sqlText(fination[2])+"','"+sqlText(zdbh)+"','"+sqlText(fination[1])+"','"+sqlText(MainActivity.bjid)+"','"+sqlText(bcbh)+"','微信','"+sqlText(fination[3])+"')";
                            String[] allstem=new String[]{sql};
                            Batch.pcl2(allstem);

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (pd3 != null) {
                                        pd3.dismiss();
                                    }

                                    Toast.makeText(activity, "微信收款成功 " + fination[2], Toast.LENGTH_LONG).show();
                                    cxjgtv.setText("微信收款成功 " + fination[2]);
                                }
                            });
                        } else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (pd3 != null) {
                                        pd3.dismiss();
                                    }

                                    Toast.makeText(activity, "支付失败，请稍后再试。", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else {
                        // A non-200 status is reported the same way as an exception.
                        showFetchFailed(activity);
                    }
                } catch (Exception e) {
                    Log.d("getbaidu",e.toString());

                    e.printStackTrace();
                    showFetchFailed(activity);
                }


            }
        }.start();
    }

    /**
     * Leaves the menu as inflated each time it is shown.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

    }

    /** Closes the progress dialog and says 获取数据失败, on the UI thread of the activity taken when the request started. */
    private void showFetchFailed(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pd3 != null) {
                    pd3.dismiss();
                }
                Toast.makeText(activity, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Doubles backslashes and single quotes so the value can sit inside a single-quoted SQL
     * literal: a'b\c becomes a''b\\c. null is returned as is, and the callers' string
     * concatenation then writes the text null.
     */
    private static String sqlText(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
