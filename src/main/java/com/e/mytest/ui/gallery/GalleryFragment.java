/*
 * Lets the user edit print settings and send a sample receipt to a printer. getsaved fills the
 * fields from the shared preferences in MainActivity.sp. The button handlers write changes back
 * through Config and then call getsaved again, so the screen shows what was actually stored. The
 * activity's test button starts a background thread that picks Bluetooth or a network stream from
 * the stored "print" value and hands it to toPp2, which writes a fixed layout built from the title
 * and the dwet fields. onCreateView must run before onActivityCreated, because the listeners and
 * getsaved use the views it looks up.
 */
package com.e.mytest.ui.gallery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.e.mytest.MainActivity;
import com.e.mytest.R;
import com.e.mytest.tools.Config;
import com.e.mytest.tools.Pos;
import com.e.mytest.tools.Pp;
import com.e.mytest.tools.ZXingUtils;
import com.e.mytest.tools.blueprint;

import java.io.OutputStream;

public class GalleryFragment extends Fragment {

    private static final String CHARSET = "utf-8";
    private static final int QRCODE_SIZE = 200;
    private GalleryViewModel galleryViewModel;
    /**
     * jsdytv and czdytv show a stored "打印" or "不打印" value, and their buttons flip between the two.
     */
    EditText xsddytv,jsdytv,czdytv;
    TextView dqmrdyj;
    Button jsdybt,czdybt,netsavebt,bt3;
    ImageView imv2;
    EditText titletext,nettext,dwet1,dwet2,dwet3,dwet4;
    Button bttitle;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        galleryViewModel =
                ViewModelProviders.of(this).get(GalleryViewModel.class);
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);

        xsddytv = root.findViewById(R.id.xsddytv);
        jsdytv = root.findViewById(R.id.jsdytv);
        czdytv = root.findViewById(R.id.czdytv);
        dqmrdyj = root.findViewById(R.id.dqmrdyj);
        imv2 = root.findViewById(R.id.imageView2);
        titletext = root.findViewById(R.id.titletext);
        nettext = root.findViewById(R.id.nettext);
        dwet1 = root.findViewById(R.id.dwet1);
        dwet2 = root.findViewById(R.id.dwet2);
        dwet3 = root.findViewById(R.id.dwet3);
        dwet4 = root.findViewById(R.id.dwet4);
        bttitle = root.findViewById(R.id.bttitle);
        netsavebt = root.findViewById(R.id.netsavebt);
        jsdybt = root.findViewById(R.id.jsdybt);
        czdybt = root.findViewById(R.id.czdybt);

        // The save-address button stays off until bt3 has launched a test print, which enables it.
        netsavebt.setEnabled(false);
        return root;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Fields are filled from stored values first, so edits start from what was saved.
        getsaved();

        bttitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed title, the four dwet values and xsddytv are saved in one Config
                // call, and the toast is shown without checking any result.
                String t1 = titletext.getText().toString().trim();
                String w1 = dwet1.getText().toString().trim();
                String w2 = dwet2.getText().toString().trim();
                String w3 = dwet3.getText().toString().trim();
                String w4 = dwet4.getText().toString().trim();
                String x1 = xsddytv.getText().toString().trim();
                Config.saveptitle(getActivity(),t1,w1,w2,w3,w4,x1);
                Toast.makeText(getActivity(),"保存设置成功",Toast.LENGTH_SHORT).show();
            }
        });
        jsdybt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exact "不打印" switches to "打印". Any other text, including the empty value
                // shown when nothing was saved yet, stores "不打印". getsaved then reloads the new
                // value into jsdytv.
                if(jsdytv.getText().toString().equals("不打印"))
                {
                    Config.saveifjsdy(getActivity(),"打印");
                }
                else {
                    Config.saveifjsdy(getActivity(),"不打印");
                }
                Toast.makeText(getActivity(),"保存设置成功",Toast.LENGTH_SHORT).show();
                getsaved();
            }
        });
        czdybt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the one above, for czdytv through Config.saveifczdy.
                if(czdytv.getText().toString().equals("不打印"))
                {
                    Config.saveifczdy(getActivity(),"打印");
                }
                else {
                    Config.saveifczdy(getActivity(),"不打印");
                }
                Toast.makeText(getActivity(),"保存设置成功",Toast.LENGTH_SHORT).show();
                getsaved();
            }
        });
        netsavebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The print type is stored as "网址打印" with the untrimmed address text, and getsaved
                // then refreshes the label and address field from storage.
                Config.saveprint(getActivity(),"网址打印",nettext.getText().toString());
                Toast.makeText(getActivity(),"保存设置成功",Toast.LENGTH_SHORT).show();
                getsaved();
            }
        });

        // The test button is in the activity's layout, not in this fragment's view, so it is
        // looked up through getActivity().
        bt3=getActivity().findViewById(R.id.button3);
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mip = nettext.getText().toString();
                // Only an exactly empty address is rejected; text made only of spaces passes.
                if(mip.equals(""))
                {
                    Toast.makeText(getActivity(),"请输入IP地址",Toast.LENGTH_SHORT).show();
                    return;
                }

                Thread t = new Thread(){
                    public void run() {
                        // Type and target are read from storage at print time. The Bluetooth path
                        // uses the stored pvalue, while the network path below uses the typed mip,
                        // so unsaved address edits affect only the network path.
                        String myprint = MainActivity.sp.getString("print","");
                        String mypvalue = MainActivity.sp.getString("pvalue","");
                        if (myprint.equals("蓝牙打印"))
                        {
                            blueprint bp = new blueprint();
                            OutputStream out = bp.initblue(mypvalue);
                            Log.d("from webpage xsddy","blueprint =======begin");
                            // A null stream means nothing is printed and closeblue is not called.
                            if(out!=null)
                            {
                                toPp2(out,myprint);
                                bp.closeblue();
                            }
                        }
                        else
                        {
                            // Any stored type other than "蓝牙打印", including an empty one, takes
                            // this path with the typed address, port 9100 and "GBK".
                            Pos ps = new Pos(mip, 9100, "GBK");
                            OutputStream out = ps.getSocketOut();
                            if (null != out) {
                                toPp2(out,myprint);
                                // toPp2 catches exceptions from its write sequence, so a failure
                                // while writing still reaches this close.
                                ps.closeIOAndSocket();
                            }
                        }
                    }
                };
                t.start();
                // Enabled as soon as the thread is started, whether or not the print later
                // succeeds.
                netsavebt.setEnabled(true);
                Toast.makeText( getActivity(), "Clicked", Toast.LENGTH_LONG).show();
            }
        });

    }
    /**
     * Writes the sample receipt to out: the title, two fixed sample lines each followed by a grid
     * of six single characters, the dwet1 text, an optional QR block built from dwet4, then dwet2,
     * dwet3 and the grid again. printname chooses both how the QR bytes are made and whether
     * Pp.pline gets 10 or 2 before Pp.cutfeet.
     */
    public void toPp2(OutputStream out,String printname)
    {
        // Stays null when dwet4 trims to empty, which skips the QR write further down.
        byte[] bt=null;

        if(dwet4.getText().toString().trim().equals(""))
        {
            Log.i("Jordan","fragment changed=="+dwet4.getText().toString());
        }
        else {
            if(printname.equals("网址打印"))
            {
                // For "网址打印" the QR is drawn as a 240x240 bitmap and turned into bytes by
                // draw2PxPoint; every other type gets its bytes from blueprint.printQRcode with 9
                // and 48.
                Bitmap qrbt = ZXingUtils.createQRImage(dwet4.getText().toString().trim(), 240, 240);
                bt=ZXingUtils.draw2PxPoint(qrbt);
            }
            else
            {
                bt = blueprint.printQRcode(9,48,dwet4.getText().toString().trim());
            }
        }
        // Pp.initp sits outside the try, so an exception from it is not caught here and reaches
        // the print thread.
        Pp.initp(out);
        try{

            Pp.psize(out,"long");
            Pp.pposition(out,1);
            // Text is encoded as GBK, the same charset passed to Pos. The checked encoding
            // exception from getBytes is one reason this block is inside a try.
            Pp.pbyte(out,(titletext.getText().toString()+" \n").getBytes("GBK"));
            Pp.pline(out,1);
            Pp.psize(out,"normal");
            Pp.pposition(out,0);
            Pp.pbyte(out,("这是销售第一行内容"+"---------------- \n").getBytes("GBK"));

            // The six characters are written in two groups of three. The second group's first
            // arguments are each 44 more than the first group's (0→44, 100→144, 200→244), and its
            // second argument is 1 instead of 0.
            Pp.pabposition(out,0,0);
            Pp.pbyte(out,"一".getBytes("GBK"));
            Pp.pabposition(out,100,0);
            Pp.pbyte(out,"二".getBytes("GBK"));
            Pp.pabposition(out,200,0);
            Pp.pbyte(out,"三".getBytes("GBK"));

            Pp.pabposition(out,44,1);
            Pp.pbyte(out,"四".getBytes("GBK"));
            Pp.pabposition(out,144,1);
            Pp.pbyte(out,"五".getBytes("GBK"));
            Pp.pabposition(out,244,1);
            Pp.pbyte(out,"六".getBytes("GBK"));
            Pp.pline(out,1);
            Pp.pbyte(out,"这是销售第二行内容这是第二行内容\n".getBytes("GBK"));
            Pp.pbyte(out,dwet1.getText().toString().getBytes("GBK"));
            Pp.pline(out,3);
            Pp.pposition(out,1);
            //底部输出二维码图片
            if(bt!=null)
            {
                Pp.pbyte(out,bt);
            }
            // Pp.pposition goes back to 0 after the QR, undoing the 1 set before it.
            Pp.pposition(out,0);
            Pp.pbyte(out,dwet2.getText().toString().getBytes("GBK"));
            Pp.pline(out,1);
            Pp.pbyte(out,dwet3.getText().toString().getBytes("GBK"));
            Pp.pline(out,1);
            // The same six-character grid is repeated after the dwet2 and dwet3 text.
            Pp.pabposition(out,0,0);
            Pp.pbyte(out,"一".getBytes("GBK"));
            Pp.pabposition(out,100,0);
            Pp.pbyte(out,"二".getBytes("GBK"));
            Pp.pabposition(out,200,0);
            Pp.pbyte(out,"三".getBytes("GBK"));
            Pp.pabposition(out,44,1);
            Pp.pbyte(out,"四".getBytes("GBK"));
            Pp.pabposition(out,144,1);
            Pp.pbyte(out,"五".getBytes("GBK"));
            Pp.pabposition(out,244,1);
            Pp.pbyte(out,"六".getBytes("GBK"));
            //网址打印多走纸，否则走两行后切纸
            if(printname.equals("网址打印"))
            {
                Pp.pline(out,10);
            }
            else
            {
                Pp.pline(out,2);
            }

            // Any exception in the sequence is only logged, so a partly written receipt is left as
            // it is.
            Pp.cutfeet(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies stored values into the views, using "" for any key never saved. nettext receives
     * "pvalue", so after a Bluetooth setting it shows that stored value rather than an address.
     */
    public void getsaved()
    {
        String mypvalue = MainActivity.sp.getString("pvalue","");
        String myprint = MainActivity.sp.getString("print","");
        // For example, print "网址打印" and pvalue "P" give the label "网址打印  P", with two spaces
        // between them.
        dqmrdyj.setText(myprint+"  "+mypvalue);
        String myptitle = MainActivity.sp.getString("ptitle","");
        titletext.setText(myptitle);
        nettext.setText(mypvalue);
        String xsdy = MainActivity.sp.getString("xsddy","");
        xsddytv.setText(xsdy);
        String jsdy = MainActivity.sp.getString("jsdy","");
        jsdytv.setText(jsdy);
        String czdy = MainActivity.sp.getString("czdy","");
        czdytv.setText(czdy);
        String xsdw1 = MainActivity.sp.getString("xsdw1","");
        dwet1.setText(xsdw1);
        String xsdw2 = MainActivity.sp.getString("xsdw2","");
        dwet2.setText(xsdw2);
        String xsdw3 = MainActivity.sp.getString("xsdw3","");
        dwet3.setText(xsdw3);
        String xsdw4 = MainActivity.sp.getString("xsdw4","");
        dwet4.setText(xsdw4);
    }
}
