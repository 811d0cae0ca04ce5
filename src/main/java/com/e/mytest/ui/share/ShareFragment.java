/*
 * Configures the receipt printers in two ways. In the first, a spinner lists the paired Bluetooth
 * devices as "name#MAC"; the MAC at the end of the selected entry is used to open a blueprint
 * connection for a connection test and a test print, and is then saved with Config.saveprint. In
 * the second, shown only for one softversion value, the user picks a network, Bluetooth or USB
 * port, fills in an address by hand or from a picker dialog, connects through
 * MainActivity.myBinder, and saves or clears one of three stored printer slots. The listeners
 * share portType, the address text views and the static MainActivity.ISCONNECT flag. onCreateView
 * must bind every view before onActivityCreated attaches the listeners. The test-print button is
 * enabled only after a connection test succeeds, and the save button only after a test print.
 */
package com.e.mytest.ui.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.e.mytest.DeviceReceiver;
import com.e.mytest.MainActivity;
import com.e.mytest.R;
import com.e.mytest.tools.Config;
import com.e.mytest.tools.Pp;
import com.e.mytest.tools.blueprint;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.posprinter.posprinterface.TaskCallback;
import net.posprinter.utils.DataForSendToPrinterPos58;
import net.posprinter.utils.PosPrinterDev;
import net.posprinter.utils.StringUtils;

/**
 * 连接设置
 */
public class ShareFragment extends Fragment {
    /**
     * Status line for both flows; PrintfLogs writes here and mTipTextView points to the same view.
     */
    private TextView tv2;
    /**
     * Container of the port controls; getsaved hides it unless softversion matches.
     */
    LinearLayout ll2;
    private Button btsaveblue;

    //usb
    private TextView tv_usb;
    /**
     * Filled by setUSB from PosPrinterDev; the USB item click reads paths from it by position.
     */
    private ListView lv_usb;
    private List<String> usbList;
    private List<String> usblist;
    private ArrayAdapter<String> adapter3;
    View dialogView3;

    //blue
    private Button btScan;
    /**
     * Backs btList in the picker dialog; findAvalibleDevice notifies it after each change.
     */
    private ArrayAdapter<String> BtBoudAdapter;
    /**
     * Backs btFoundList and is handed to DeviceReceiver, which updates it as devices are found.
     */
    private ArrayAdapter<String> BtfoundAdapter;
    private ListView BtBoundLv;
    private ListView BtFoundLv;
    /**
     * Receiver for the picker dialog currently shown; it is replaced each time showblueboothlist
     * runs.
     */
    private DeviceReceiver BtReciever;
    private BluetoothAdapter bluetoothAdapter;
    private AlertDialog btdialog;
    private View BtDialogView;
    private LinearLayout ll_BtFound;
    /**
     * Position 0, 1 and 2 map to network, Bluetooth and USB; the listener copies the position into
     * portType.
     */
    private Spinner port;
    private Spinner posSpinner;
    /**
     * Holds the Bluetooth MAC or USB path that the picker dialogs set; a click on it opens the
     * picker for the current portType.
     */
    private TextView adrress;
    /**
     * Editable address used only when the port spinner shows the network option.
     */
    private EditText ip_adrress;
    private EditText printwid;

    private ShareViewModel shareViewModel;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // ViewModelProviders.of(this) scopes the model to this fragment, so it lives as long as
        // the fragment does.
        shareViewModel =
                ViewModelProviders.of(this).get(ShareViewModel.class);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_share, container, false);
        tv2 = root.findViewById(R.id.fragment2_tv);
///选择连接
        port=root.findViewById(R.id.sp_port);
        ll2=root.findViewById(R.id.ll_Port);
///选择默认打印机
        posSpinner=root.findViewById(R.id.posSpinner);

        adrress=root.findViewById(R.id.tv_address);
        ip_adrress=root.findViewById(R.id.et_address);

        printwid=root.findViewById(R.id.printwid);

        // These fields are declared further down but must be assigned here, because
        // onActivityCreated attaches listeners to every one of them.
        buttonPf=root.findViewById(R.id.buttonPrintTest);
        connect=root.findViewById(R.id.connect);
        disconnect=root.findViewById(R.id.disconnect);
        saveconfig=root.findViewById(R.id.saveconfig);
        printtest=root.findViewById(R.id.printtest);
        delprinter=root.findViewById(R.id.delprinter);
        btsaveblue=root.findViewById(R.id.btsaveblue);

        mSpinner = root.findViewById(R.id.deviceSpinner);
        mprintfData = root.findViewById(R.id.InputText);
        buttonConnect = root.findViewById(R.id.buttonConnect);
        already=root.findViewById(R.id.already);
        printwid2=root.findViewById(R.id.printwid2);
        industry=root.findViewById(R.id.industry);

        // Both start disabled; the connection test enables buttonPf and a successful test print
        // enables btsaveblue.
        buttonPf.setEnabled(false);
        btsaveblue.setEnabled(false);
        return root;
    }

    /**
     * Shows one message at a time; each call replaces the previous text.
     */
    private void PrintfLogs(String logs)//Display TIPS
    {
        tv2.setText(logs);
    }
    /**
     * 蓝牙连接打印
     */
    private Button buttonPf = null;
    private Button connect = null;
    private Button disconnect = null;
    private Button saveconfig = null;
    private Button printtest = null;
    private Button delprinter = null;
    private Button buttonCash = null;
    private TextView already = null;
    private TextView printwid2 = null;
    private TextView industry = null;
    private TextView mTipTextView = null;
    private Button buttonConnect = null;
    /**
     * Connection from the most recent getpos call; closesoc closes whatever this field holds, so
     * it must come after a getpos.
     */
    blueprint pos=null;
    private Spinner mSpinner = null;
    /**
     * Index 0 is a fixed prompt; paired devices follow as "name#MAC". The connection test relies
     * on item id 0 meaning "no device chosen".
     */
    private List<String> mpairedDeviceList = new ArrayList<>();	// device list
    private ArrayAdapter<String> mArrayAdapter = null;
    /**
     * A separate handle from bluetoothAdapter; this one serves the spinner flow and the other
     * serves the picker dialog.
     */
    private BluetoothAdapter mBluetoothAdapter = null;								// BluetoothAdapter

    /**
     * Kept as a builder so each create().show() opens a fresh copy of the same "turn on Bluetooth
     * or pair" prompt.
     */
    private AlertDialog.Builder dialog = null;
    Set<BluetoothDevice> pairedDevices = null;
    private EditText mprintfData = null;	// print data input


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDefaultAdapter returns null on hardware without Bluetooth, which the touch handler
        // checks before any other call.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Because this is an alias of tv2, the two setText calls in the no-adapter branch write
        // the same view.
        mTipTextView = tv2;
        dialog = new AlertDialog.Builder(getActivity())
                .setMessage("请打开蓝牙或配对打印机")
                .setPositiveButton("确定", null);
        ButtonListener buttonListener = new ButtonListener();
        buttonPf.setOnClickListener(buttonListener);
        btsaveblue.setOnClickListener(buttonListener);
        buttonConnect.setOnClickListener(buttonListener);

        // Added once here; the touch handler removes only the entries after it, so the prompt
        // stays at index 0.
        mpairedDeviceList.add("请选择已配对的设备...");
        mArrayAdapter = new ArrayAdapter<>(
                getActivity(), android.R.layout.simple_spinner_dropdown_item, mpairedDeviceList);
        mSpinner.setAdapter(mArrayAdapter);
        // The list is rebuilt on every finger-up, so newly paired devices appear without reopening
        // the screen. Any touch also resets the connection-test and test-print state.
        mSpinner.setOnTouchListener((v, event) -> {
            buttonConnect.setText("请测试连接");
            buttonPf.setEnabled(false);
            btsaveblue.setEnabled(false);
            // The list is rebuilt only on finger-up. Returning false at the end lets the spinner
            // still handle the touch and open its dropdown.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                try {
                    if (mBluetoothAdapter == null) {
                        mTipTextView.setText("设备没有蓝牙适配器！");
                        PrintfLogs("设备没有蓝牙适配器！");
                    }
                    else {
                        if (mBluetoothAdapter.isEnabled()) {
                            String btName = mBluetoothAdapter.getName();
                            pairedDevices = mBluetoothAdapter.getBondedDevices();
                            // Trims the list back to the prompt. For example, prompt plus three
                            // devices gives size 4, and index 1 is removed three times until the
                            // size is 1.
                            while(mpairedDeviceList.size() > 1) {
                                mpairedDeviceList.remove(1);
                            }
                            // With no bonded devices the prompt dialog opens, and the loop below
                            // adds nothing, so only the prompt remains.
                            if (pairedDevices.size() == 0) {
                                dialog.create().show();
                            }
                            for (BluetoothDevice device : pairedDevices) {
                                // getAddress returns the 17-character colon form such as six hex
                                // pairs, so the later substring(length - 17) yields exactly the
                                // MAC.
                                String strName = device.getName() +"#"+ device.getAddress();
                                mpairedDeviceList.add(strName);
                            }
                        }
                        else {
                            PrintfLogs("蓝牙适配器 not open...");
                            dialog.create().show();
                        }
                    }
                } catch (Exception e) {
                    PrintfLogs(e.toString());
                }
            }
            return false;
        });
        ///加载本地保存的打印机信息
        getsaved();
///选择连接
        port.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                portType = position;

                // The network option shows the editable IP field; Bluetooth and USB show the
                // address view filled by a picker.
                switch (position) {
                    case 0:
                        ip_adrress.setVisibility(View.VISIBLE);
                        adrress.setVisibility(View.GONE);

                        break;
                    case 1:
                        ip_adrress.setVisibility(View.GONE);
                        adrress.setVisibility(View.VISIBLE);

                        break;
                    case 2:
                        ip_adrress.setVisibility(View.GONE);
                        adrress.setVisibility(View.VISIBLE);

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
///选择默认打印机
        posSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String pos=posSpinner.getSelectedItem().toString();
                if(pos.equals("账单打印机")){
                    getprinter1();

                }else if(pos.equals("厨房打印机")){
                    getprinter2();

                }else{
                    getprinter3();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


///连接
        connect.setOnClickListener(buttonListener);
///断开
        disconnect.setOnClickListener(buttonListener);
///保存设置
        saveconfig.setOnClickListener(buttonListener);
///选择设备
        adrress.setOnClickListener(buttonListener);
///测试打印
        printtest.setOnClickListener(buttonListener);
///删除打印机设置
        delprinter.setOnClickListener(buttonListener);
    }

    /**
     * Reads the four slot-1 keys with empty-string defaults. The form is filled only when statep1
     * is "ok". "网口" selects position 0 and fills the IP field, "蓝牙" selects position 1, and any
     * other value selects position 2. When setSelection changes the position, the port listener
     * also runs and sets portType.
     */
    public void getprinter1(){
        String sosp1 = MainActivity.sp.getString("statep1", "");
        String wp1 = MainActivity.sp.getString("widp1", "");
        String conp1 = MainActivity.sp.getString("conportp1", "");
        String cop1 = MainActivity.sp.getString("contxtp1", "");
        if(sosp1.equals("ok")){
            if(conp1.equals("网口")){
                port.setSelection(0);
                ip_adrress.setText(cop1);
                ip_adrress.setVisibility(View.VISIBLE);
                adrress.setVisibility(View.GONE);
            }else if(conp1.equals("蓝牙")){
                port.setSelection(1);
                adrress.setText(cop1);
                ip_adrress.setVisibility(View.GONE);
                adrress.setVisibility(View.VISIBLE);
            }else{
                ip_adrress.setVisibility(View.GONE);
                adrress.setVisibility(View.VISIBLE);
                port.setSelection(2);
                adrress.setText(cop1);
            }
            printwid.setText(wp1);
            Toast.makeText(getActivity(),"当前账单打印机",Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getActivity(),"没有账单打印机",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same restore as getprinter1, for the keys ending in p2 and with the kitchen-printer
     * messages.
     */
    public void getprinter2(){
        String sosp2 = MainActivity.sp.getString("statep2", "");
        String wp2 = MainActivity.sp.getString("widp2", "");
        String conp2 = MainActivity.sp.getString("conportp2", "");
        String cop2 = MainActivity.sp.getString("contxtp2", "");
        if(sosp2.equals("ok")){
            if(conp2.equals("网口")){
                port.setSelection(0);
                ip_adrress.setText(cop2);
                ip_adrress.setVisibility(View.VISIBLE);
                adrress.setVisibility(View.GONE);
            }else if(conp2.equals("蓝牙")){
                port.setSelection(1);
                adrress.setText(cop2);
                ip_adrress.setVisibility(View.GONE);
                adrress.setVisibility(View.VISIBLE);
            }else{
                ip_adrress.setVisibility(View.GONE);
                adrress.setVisibility(View.VISIBLE);
                port.setSelection(2);
                adrress.setText(cop2);
            }
            printwid.setText(wp2);
            Toast.makeText(getActivity(),"当前厨房打印机",Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getActivity(),"没有厨房打印机",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same restore as getprinter1, for the keys ending in p3. This is the slot used for any
     * posSpinner label other than the first two.
     */
    public void getprinter3(){
        String sosp3 = MainActivity.sp.getString("statep3", "");
        String wp3 = MainActivity.sp.getString("widp3", "");
        String conp3 = MainActivity.sp.getString("conportp3", "");
        String cop3 = MainActivity.sp.getString("contxtp3", "");
        if(sosp3.equals("ok")){
            if(conp3.equals("网口")){
                port.setSelection(0);
                ip_adrress.setText(cop3);
                ip_adrress.setVisibility(View.VISIBLE);
                adrress.setVisibility(View.GONE);
            }else if(conp3.equals("蓝牙")){
                port.setSelection(1);
                adrress.setText(cop3);
                ip_adrress.setVisibility(View.GONE);
                adrress.setVisibility(View.VISIBLE);
            }else{
                ip_adrress.setVisibility(View.GONE);
                adrress.setVisibility(View.VISIBLE);
                port.setSelection(2);
                adrress.setText(cop3);
            }
            printwid.setText(wp3);
            Toast.makeText(getActivity(),"当前价签打印机",Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getActivity(),"没有价签打印机",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the stored "print" and "pvalue" values joined by two spaces. version only reaches the
     * log, with "综合终端" as its default.
     */
    public void getsaved() {
        String xf = MainActivity.sp.getString("pvalue", "");
        String print = MainActivity.sp.getString("print", "");
        already.setText(print + "  " + xf);
        String version = MainActivity.sp.getString("nowversion", "综合终端");

        String softversion = MainActivity.sp.getString("softversion", "");
        Log.d("FFFFF", "onClick: 到了这里了 "+version+" softversion= "+softversion);
        // For any other softversion, including an empty one, the port-based controls are hidden,
        // while the Bluetooth spinner, test and save buttons stay visible.
        if (!softversion.equals("餐饮平板后台")) {
            connect.setVisibility(View.INVISIBLE);
            disconnect.setVisibility(View.INVISIBLE);
            printtest.setVisibility(View.INVISIBLE);
            delprinter.setVisibility(View.INVISIBLE);
            saveconfig.setVisibility(View.INVISIBLE);
            posSpinner.setVisibility(View.INVISIBLE);
            port.setVisibility(View.GONE);
            printwid.setVisibility(View.INVISIBLE);
            ip_adrress.setVisibility(View.GONE);
            industry.setVisibility(View.INVISIBLE);
            printwid2.setVisibility(View.INVISIBLE);
            ll2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * One instance handles every button and the address view, branching on the clicked view's id.
     */
    class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonConnect: {
                    Log.d("FFFFF", "onClick: 到了这里了 " + mSpinner.getSelectedItemId());
                    // ArrayAdapter uses the position as the item id, so id 0 is the prompt entry
                    // and means no device was chosen.
                    if (mSpinner.getSelectedItemId() != 0) {
                        PrintfLogs("连接测试中请耐心等待...");
                        buttonConnect.setText("测试中");
                        // A non-null stream from getpos counts as success; the socket is closed
                        // straight away, so this only checks that the printer can be reached.
                        if (getpos() != null) {

                            buttonConnect.setText(getString(R.string.Connected));
                            buttonPf.setEnabled(true);

                            closesoc();
                            PrintfLogs("连接测试成功");

                        } else {
                            buttonPf.setEnabled(false);
                            PrintfLogs("连接失败");
                        }
                    }
                    else {
                        PrintfLogs("Pls select a bluetooth device...");
                    }
                    break;
                }
                case R.id.buttonPrintTest:
                    // An empty input stops here, before any connection is opened.
                    if(mprintfData.getText().length() == 0) {
                        PrintfLogs("Pls input print data...");
                        return ;
                    }

                    // Each test print opens its own connection, sends the init and the text
                    // through Pp, then closes it with closesoc.
                    OutputStream os = getpos();
                    if(os != null) {

                            Pp.initp(os);
                        try {
                            // The text is encoded as GBK with a trailing newline. An encoding
                            // error is only printed, and the socket is still closed below.
                            Pp.pbyte(os,(mprintfData.getText().toString() + "\n").getBytes("GBK"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                            closesoc();

                            // Saving is enabled only when a stream was obtained; when getpos
                            // returns null, nothing is printed and no message is shown.
                            btsaveblue.setEnabled(true);
                        }

                    break;
                case R.id.btsaveblue:
                    // The last 17 characters of the "name#MAC" entry are the MAC. It is stored
                    // under the "蓝牙打印" label, and getsaved then refreshes the summary text.
                    String printType = mSpinner.getSelectedItem().toString();
                    String mac = printType.substring(printType.length()-17);
                    Config.saveprint(getActivity(),"蓝牙打印",mac);
                    Toast.makeText(getActivity(),"保存设置成功",Toast.LENGTH_SHORT).show();
////刷新已保存的打印机信息
                    getsaved();


                    break;


                case R.id.connect:
                    // Values outside 0 to 2 match no case, so the click does nothing.
                    switch (portType) {
                        case 0:
                            connectNet();

                            break;
                        case 1:
                            connectBT();
                            break;
                        case 2:
                            connectUSB();
                            break;
                    }
                    break;
                case R.id.disconnect:
                    disConnect();

                    break;

                case R.id.printtest:
////测试打印
                    printText();
                    break;


                case R.id.saveconfig:

                    // The slot follows the same label rules as the posSpinner listener. The port
                    // label itself is stored, so getprinterN can compare it with "网口" and "蓝牙"
                    // later.
                    String ns =posSpinner.getSelectedItem().toString();
                    String npp=port.getSelectedItem().toString();//用哪个端口

                    String wid = printwid.getText().toString().trim();
                    String newprint="";
                    // The network option takes the trimmed IP field; the other options take the
                    // address chosen in a picker dialog.
                    if(npp.equals("网口")){
                        newprint =ip_adrress.getText().toString().trim();
                    }else{
                        newprint =adrress.getText().toString();
                    }
                    if(ns.equals("账单打印机")){

                        // The state "ok" is what getprinter1 checks before restoring this slot.
                        Config.saveprinter1(getActivity(),"ok",wid,npp,newprint);

                    }else if(ns.equals("厨房打印机")){
                        Config.saveprinter2(getActivity(),"ok",wid,npp,newprint);
                    }else{
                        Config.saveprinter3(getActivity(),"ok",wid,npp,newprint);

                    }
                    Toast.makeText(getActivity(),"保存设置成功",Toast.LENGTH_SHORT).show();
                    break;

                case R.id.tv_address:
                    // Only Bluetooth and USB have a picker; for the network option the address
                    // view is hidden and the click is ignored.
                    switch (portType) {
                        case 1:
                            setBluetooth();
                            break;

                        case 2:
                            setUSB();
                            break;
                    }
                    break;
                // Writing empty strings clears the slot, so its state no longer equals "ok" and
                // getprinterN reports that no printer is set.
                case R.id.delprinter:
                    String cc =posSpinner.getSelectedItem().toString();
                    if(cc.equals("账单打印机")){

                        Config.saveprinter1(getActivity(),"","","","");
                    }else if(cc.equals("厨房打印机")){
                        Config.saveprinter2(getActivity(),"","","","");
                    }else{
                        Config.saveprinter3(getActivity(),"","","","");
                    }
                    Toast.makeText(getActivity(),"删除设置成功",Toast.LENGTH_SHORT).show();

                    break;

            }
        }
    }
/////保存页面选择的位置信息
    private int portType = 0;

    /**
     * 初始化打印机
     */
    public OutputStream getpos()  {
        // Builds a new blueprint for the MAC in the last 17 characters of the selected entry and
        // returns the stream from initblue; callers treat null as failure.
        pos=null;

        String printType = mSpinner.getSelectedItem().toString();
        String mac = printType.substring(printType.length() - 17);
        Log.d("FFFFF", "onClick: 到了这里了 " + mac);
        pos = new blueprint();
        return pos.initblue(mac);
    }
    /**
     * Closes the connection opened by the latest getpos; pos is null until getpos has run once.
     */
    public void  closesoc(){
        pos.closeblue();
    }

    private String postxt ="";


    /**
     ******************************************************
     * 网口连接
     ******************************************************
     */
    private void connectNet() {
        // An empty IP shows the failure toast without calling the binder. Port 9100 is fixed.
        String mip = ip_adrress.getText().toString();
        if (mip.equals("")) {
            Toast.makeText(getContext(), getString(R.string.con_failed),
                    Toast.LENGTH_SHORT).show();
            return;
        }
            // The callbacks set the shared MainActivity.ISCONNECT, which disConnect and printText
            // check before doing anything.
            MainActivity.myBinder.ConnectNetPort(mip, 9100, new TaskCallback() {
                @Override
                public void OnSucceed() {
                    MainActivity.ISCONNECT = true;
                    Toast.makeText(getContext(),
                            getString(R.string.con_success),
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void OnFailed() {
                    MainActivity.ISCONNECT = false;

                    Toast.makeText(getContext(), getString(R.string.con_failed),
                            Toast.LENGTH_SHORT).show();
                }
            });
    }

    /**
     ******************************************************
     * 蓝牙连接
     ******************************************************
     */
    private void connectBT() {
        // The MAC comes from the Bluetooth picker. A blank value shows the failure toast and
        // stops.
        String addr = adrress.getText().toString().trim();
        if (addr.equals(null) || addr.equals("")) {
            Toast.makeText(getContext(), getString(R.string.con_failed),
                    Toast.LENGTH_SHORT).show();
            return;
        }else{


                // On success ISCONNECT becomes true; on failure it is reset to false.
                MainActivity.myBinder.ConnectBtPort(addr, new TaskCallback() {
                    @Override
                    public void OnSucceed() {
                        MainActivity.ISCONNECT = true;
                        Toast.makeText(getContext(),
                                getString(R.string.con_success),
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void OnFailed() {
                        MainActivity.ISCONNECT = false;

                        Toast.makeText(getContext(), getString(R.string.con_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                });

        }
    }

    /**
     ******************************************************
     * USB连接
     ******************************************************
     */
    private void connectUSB() {
        // The USB path comes from the USB picker; a blank value shows the discon message instead
        // of connecting.
        String address = adrress.getText().toString().trim();
        if (address.equals(null) || address.equals("")) {
            Toast.makeText(getContext(), getString(R.string.discon),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Needs the context in addition to the path; the result is reported through the shared
        // ISCONNECT flag.
        MainActivity.myBinder.ConnectUsbPort(getContext(), address, new TaskCallback() {
            @Override
            public void OnSucceed() {
                MainActivity.ISCONNECT = true;
                Toast.makeText(getContext(), "连接成功USB", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnFailed() {
                MainActivity.ISCONNECT = false;
                Toast.makeText(getContext(), getString(R.string.discon),
                        Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void disConnect() {
        // When nothing is connected, the click does nothing and shows no message.
        if (MainActivity.ISCONNECT) {
            MainActivity.myBinder.DisconnectCurrentPort(new TaskCallback() {
                @Override
                public void OnSucceed() {
                    MainActivity.ISCONNECT = false;
                    Toast.makeText(getContext(), "disconnect ok",
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void OnFailed() {
                    // A failed disconnect leaves the flag true, so another attempt is still
                    // possible.
                    MainActivity.ISCONNECT = true;

                    Toast.makeText(getContext(), "disconnect failed",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /******************************************************
     * 蓝牙连接2
     *********************************************************/

    // 已绑定蓝牙设备列表
    private List<String> btList = new ArrayList<String>();
    /**
     * Shared with DeviceReceiver. The click handler expects each entry to end with a 17-character
     * address preceded by one separator character.
     */
    private ArrayList<String> btFoundList = new ArrayList<String>();

/**
 * When Bluetooth is off, this only asks the system to enable it, using request code 1, and shows
 * no list; a later tap with Bluetooth on opens the picker.
 */
public void setBluetooth(){
    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (bluetoothAdapter == null) {
        Toast.makeText(getActivity(),"设备没有蓝牙适配器！",Toast.LENGTH_SHORT).show();
        return;
    }

    if (!bluetoothAdapter.isEnabled()) {

        Intent enableBtIntent = new Intent(
                BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, 1);
    }else{
        showblueboothlist();

    }
}

    /**
     * Starts discovery unless it is already running, builds the dialog with the bound and found
     * lists, and registers a receiver that fills the found list. It then wires the item clicks and
     * loads the bound devices. Both adapters must exist before findAvalibleDevice notifies them.
     */
    private void showblueboothlist() {
        if (!bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.startDiscovery();
        }
        BtDialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.printer_list, null);

        BtBoudAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, btList);

        BtBoundLv = BtDialogView.findViewById(R.id.listView1);
        btScan = BtDialogView.findViewById(R.id.btn_scan);

        ll_BtFound = BtDialogView.findViewById(R.id.ll1);

        // 附近新发现的蓝牙设备列表
        BtFoundLv = BtDialogView.findViewById(R.id.listView2);
        BtfoundAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                btFoundList);

        BtBoundLv.setAdapter(BtBoudAdapter);
        BtFoundLv.setAdapter(BtfoundAdapter);

        btdialog = new AlertDialog.Builder(getActivity())
                .setTitle("BLE")
                .setView(BtDialogView)
                .create();

        // 显示对话框
        btdialog.show();

        // The receiver adds the devices that ACTION_FOUND reports to the found list.
        BtReciever = new DeviceReceiver(btFoundList, BtfoundAdapter,
                BtFoundLv);
        // 注册BroadcastReceiver
        IntentFilter intent = new IntentFilter(
                BluetoothDevice.ACTION_FOUND); // 用BroadcastReceiver来取得搜索结果
        IntentFilter intent2 = new IntentFilter(
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        // One receiver is registered for two filters; a single unregisterReceiver call removes
        // both registrations.
        getActivity().registerReceiver(BtReciever, intent);
        getActivity().registerReceiver(BtReciever, intent2);
        // The receiver only fills this dialog's list, so it goes when the dialog closes.
        final Activity activity = getActivity();
        // Local copies let the dismiss listener unregister this receiver even after a later dialog
        // replaces BtReciever.
        final DeviceReceiver receiver = BtReciever;
        btdialog.setOnDismissListener(d -> activity.unregisterReceiver(receiver));
        // 设置点监听
        setDlistener();
        findAvalibleDevice();
    }

    /**
     * Wires the scan button and the clicks on both lists; it must run after showblueboothlist has
     * bound those views.
     */
    private void setDlistener() {
        // 蓝牙扫描按钮，显示新发现设备列表
        btScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reveals the found-devices section; discovery was already started when the
                // dialog opened.
                ll_BtFound.setVisibility(View.VISIBLE);
            }
        });

        // 选择已配对的蓝牙设备，并获取此设备的MAC地址。

        BtBoundLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                try {
                    // Once a device is chosen, the running scan is stopped.
                    if (bluetoothAdapter != null
                            && bluetoothAdapter.isDiscovering()) {
                        bluetoothAdapter.cancelDiscovery();
                    }
                    /*
                     * 获取设备列表中设备MAC地址
                     */
                    String info = btList.get(arg2);
                    final String address = info.substring(info.length() - 17);
                    // cancel dismisses the dialog, which fires the dismiss listener that
                    // unregisters the receiver.
                    btdialog.cancel();

                    adrress.setText(address);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        BtFoundLv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        try {
                            if (bluetoothAdapter != null
                                    && bluetoothAdapter.isDiscovering()) {
                                bluetoothAdapter.cancelDiscovery();
                            }
                            /*
                             * 从新发现设备列表中获取MAC地址
                             */
                            String info = btFoundList.get(arg2);
                            final String address = info
                                    .substring(info.length() - 17);
                            // Drops the 17-character address and the one separator before it. For
                            // a 30-character entry, the address is characters 13 to 29 and the
                            // name is characters 0 to 11.
                            final String name = info.substring(0,
                                    info.length() - 18);

                            btdialog.cancel();
                            adrress.setText(address);
                            Log.i("TAG", "mac=" + address);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 查找已配对设备
     */
    private void findAvalibleDevice() {
        // Refills btList with "name\nMAC" for each bonded device. When there are none, a single
        // message entry is shown instead.
        Set<BluetoothDevice> device = bluetoothAdapter.getBondedDevices();
        btList.clear();
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {

            BtBoudAdapter.notifyDataSetChanged();
        }
        if (device.size() > 0) {
            for (Iterator<BluetoothDevice> it = device.iterator(); it.hasNext();) {
                BluetoothDevice btd = it.next();
                btList.add(btd.getName() + '\n' + btd.getAddress());
                BtBoudAdapter.notifyDataSetChanged();
            }
        } else {
            btList.add("No can be matched to use bluetooth");
            BtBoudAdapter.notifyDataSetChanged();
        }

    }

    /*********************************
     * Usb Link
     */

    private void setUSB() {

        // Lists the USB paths reported by PosPrinterDev; a null result becomes an empty list, so
        // the header shows a count of 0.
        dialogView3 = LayoutInflater.from(getActivity()).inflate(
                R.layout.usb_link, null);

        tv_usb=dialogView3.findViewById(R.id.textView1);
        lv_usb=dialogView3.findViewById(R.id.listView1);

        usbList = PosPrinterDev.GetUsbPathNames(getActivity());
        if (usbList==null) {
            usbList = new ArrayList<String>();
        }
        // Both fields refer to the same list object.
        usblist = usbList;
        tv_usb.setText(getString(R.string.usb_pre_con)+ usbList.size());

        adapter3 = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, usbList);

        lv_usb.setAdapter(adapter3);
        AlertDialog adialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView3).create();
        adialog.show();

        setUsbLisener(adialog);
    }

    /**
     * Last USB path picked; it is also written into the address view.
     */
    String usbDev="";
    /**
     * A click copies the path into the address view, which connectUSB and saveconfig read, and
     * then closes the dialog.
     */
    public void setUsbLisener(final AlertDialog adialog) {
        lv_usb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position indexes usbList, which is the list adapter3 displays, so the row
                // and the path match.
                usbDev = usbList.get(position);
                adrress.setText(usbDev);

                adialog.cancel();
                Log.e("usbDev: ", usbDev);
            }

        });

    }


    ///测试打印
    private void printText() {
        // Sends only while ISCONNECT is true. The lambda builds the bytes on request: an init
        // command first, then the fixed test text, then a print-and-feed-line command, in that
        // order.
        if (MainActivity.ISCONNECT) {
            MainActivity.myBinder.WriteSendData(new TaskCallback() {
                @Override
                public void OnSucceed() {
                    Toast.makeText(getContext(),getString(R.string.con_success), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void OnFailed() {
                    Toast.makeText(getContext(),getString(R.string.con_failed), Toast.LENGTH_SHORT).show();

                }
            }, () -> {
                    List<byte[]> task = new ArrayList<>();
                    byte[] text = DataForSendToPrinterPos58.initializePrinter();//初始化
                    //复位打印机
                    task.add(text);
                    task.add(StringUtils
                            .strTobytes("1234567890qwertyuiopakjbdscm nkjdv mcdskjb"));
                    //打印并且走纸一行
                    task.add(DataForSendToPrinterPos58.printAndFeedLine());
                    return task;
            });

        } else {
            // Without a connection nothing is sent, and this string resource is shown as a toast
            // instead.
            Toast.makeText(getContext(), getString(R.string.hello_second_fragment),
                    Toast.LENGTH_SHORT).show();
        }

    }


    }
