/*
 * Shows a registration form for user name, phone and industry, prefilled from MainActivity.sp and
 * from an asset text. An industry spinner copies its choice into the industry field. The register
 * button validates the input and calls saveureg, which runs an SQL update through mysql.execSQL2
 * on a background thread. On success it stores the values with Config, sets
 * MainActivity.sellername and the toolbar title, and navigates to nav_home. The pay button opens
 * NetActivity.
 */
package com.e.mytest.ui.send;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.e.mytest.MainActivity;
import com.e.mytest.R;
import com.e.mytest.tools.Config;
import com.e.mytest.tools.mysql;

import java.util.ArrayList;
import java.util.List;

public class SendFragment extends Fragment {
    private SendViewModel sendViewModel;
    EditText unameet;
    EditText uphoneet;
    EditText nowindustry;
    Button button1;
    Button topaybt;
    TextView tv6;
    Toolbar toolbar;
    Spinner verspinner = null;
    private ArrayAdapter<String> mArrayAdapter;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_send, container, false);

        unameet = root.findViewById(R.id.edituname);
        nowindustry = root.findViewById(R.id.nowindustry);
        uphoneet = root.findViewById(R.id.et_bjphone);
        button1 = root.findViewById(R.id.userregbutton);
        topaybt = root.findViewById(R.id.topaybutton);

        // The toolbar belongs to the activity, so it is found through getActivity(), and saveureg
        // later sets its title.
        toolbar = getActivity().findViewById(R.id.toolbar);

        System.out.println("toolbar="+toolbar);


        tv6 = root.findViewById(R.id.textView6);
        verspinner = root.findViewById(R.id.industySpinner);

        begin2();
        startspinner();
        showconfig();
        return root;
    }

    public void startspinner()
    {
        // Index 0 is an empty placeholder, and the industry names start at index 1.
        final List<String> zdyList = new ArrayList<String>();
        zdyList.add("");
        zdyList.add("商业零售批发");
        zdyList.add("餐饮服务行业");
        zdyList.add("洗浴休闲服务");
        zdyList.add("运动健身娱乐");
        zdyList.add("酒店客房住宿");
        zdyList.add("会员会所服务");
        zdyList.add("客户服务管理");

        mArrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, zdyList);
        verspinner.setAdapter(mArrayAdapter);
        verspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is ignored, so the initial selection the spinner reports does not
                // overwrite the industry that showconfig loaded. Picking index 2, for example,
                // writes "餐饮服务行业".
                if(position>0)
                {
                    nowindustry.setText(zdyList.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    public void showconfig()
    {
        String myname = MainActivity.sp.getString("regname","");
        unameet.setText(myname);
        String mypc = MainActivity.sp.getString("regphone","");
        uphoneet.setText(mypc);
        String myindustry = MainActivity.sp.getString("industry","");
        nowindustry.setText(myindustry);
        // The note text comes from the asset "usereg" via MainActivity.readAssetsTxt, not from
        // preferences.
        String usereg = MainActivity.readAssetsTxt(getContext(),"usereg");
        tv6.setText(usereg);
    }

    public void begin2()
    {
        button1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String uname = unameet.getText().toString().trim();
            final String uphone = uphoneet.getText().toString().trim();

            if(uname.equals(""))
            {
                Toast.makeText(getActivity(),"用户名称不能为空，请认真输入",Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the length is checked: exactly 11 characters after trimming, digits or not, so
            // a 10-character entry is rejected.
            if(uphone.trim().length()!=11){
                Toast.makeText(getActivity(),"电话号码不正确，请认真输入",Toast.LENGTH_SHORT).show();
                return;
            }
            // The industry is passed as typed and may be empty, since it is not validated.
            saveureg(uname,uphone,nowindustry.getText().toString().trim());
        }
    });
    topaybt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            topay();
        }
    });
}
    public void topay()
    {
        Intent intent = new Intent();
        // NetActivity is targeted by its class-name string, with the extra "fck" set to "finish".
        intent.setClassName(getActivity(),"com.e.mytest.NetActivity");
        intent.putExtra("fck", "finish");
        startActivity(intent);
    }

    // Escapes backslashes and single quotes for use inside a quoted SQL literal
    private static String sqlEscape(String value)
    {
        // Backslashes are doubled before quotes are escaped, so the backslash added before each
        // quote is not doubled again; a'b\ becomes a\'b\\.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    public void saveureg(final String uname, final String uphone, final String industry)
{
    // The activity is captured on the calling thread so the worker can post results back through
    // runOnUiThread.
    final Activity activity = getActivity();
    Thread t2 = new Thread()
    {
        @Override
        public void run() {
            // Only userphone and customer are set, for the row whose androidid equals
            // MainActivity.bjid; the industry is not sent to the database.
            String asql = "update androiduser set userphone='"+sqlEscape(uphone)+"',customer='"+sqlEscape(uname)+"' where androidid='"+ sqlEscape(String.valueOf(MainActivity.bjid))+"'";
            int num2 = mysql.execSQL2(asql);
            // Only a negative result counts as failure, and any value of zero or more takes the
            // success branch.
            if(num2<0)
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity,"保存失败",Toast.LENGTH_SHORT).show();
                    }
                });

            }
            else
            {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The values are stored locally through Config only after the database
                        // step has succeeded.
                        Config.setregxx(activity, uname, uphone,industry);
                        MainActivity.sellername = uname;
                        toolbar.setTitle(uname);
                        Toast.makeText(activity,"用户注册保存成功",Toast.LENGTH_SHORT).show();
                        // isAdded prevents navigating from a fragment that was detached while the
                        // thread ran, although the toolbar title and toast above still run.
                        if (isAdded()) {
                            NavHostFragment.findNavController(SendFragment.this).navigate(R.id.nav_home);
                        }
                    }
                });

            }
        }
    };

    t2.start();
}
}
