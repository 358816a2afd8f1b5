/*
 * Builds a read-only chart screen from the launching intent's numBase, changeNguas and date
 * extras, then runs a Bluetooth audio hookup in the same activity. onCreate constructs one KuaYi
 * from a Lunar for the given date and fills six rows of views from its arrays; numBase and the
 * value from getPianNum are read bit by bit, one bit per row. The second column is filled only
 * when changeNguas is nonzero. Afterwards it asks for an A2DP proxy, registers two receivers and
 * starts discovery; a device whose name contains BLUETOOTH_AUDIO is connected through that proxy
 * once the listener has stored it. The options menu creates shareTo, which the screenshot and
 * share items then use.
 */
package com.lorverex.lakgau;

import android.annotation.SuppressLint;
import androidx.appcompat.app.ActionBar;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverex.cls.KuaYi;
import com.lorverex.cls.Lunar;
import com.lorverex.cls.ShareTo;
import com.lorverex.str.RealSunTime;

import java.io.File;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.lorverex.str.StringKua.laksin;
import static com.lorverex.str.StringKua.teitsiString;
import static com.lorverex.str.StringKua.tianKongString;
import static com.lorverex.str.StringKua.tshin;

 public class LightKuaTailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Six-bit row pattern from the intent: bit k (mask 1<<k) decides whether the image for row k
     * is shown checked.
     */
    private int numBase=0;
    /**
     * Filled from kuaYi.getPianNum() only when changeNguas is nonzero, and read bit by bit like
     * numBase.
     */
    private int numPian=0;
    /**
     * Nonzero turns on the second column (name, change marks, images and tsi texts); zero leaves
     * those views untouched.
     */
    private int changeNguas=0;

    EditText editText2;
    private TextView tv_date;
    private TextView tv_baseName;
    private TextView tv_pianName;

    /**
     * Filled by findView in index order, so entry i is the view for row i used by the hok loop in
     * onCreate.
     */
    private ArrayList<TextView> tv_hok=new ArrayList<>();
    private TextView tv_tshin0;
    private TextView tv_tshin1;
    private TextView tv_tshin2;
    private TextView tv_tshin3;
    private TextView tv_tshin4;
    private TextView tv_tshin5;

    private TextView tv_tsi0;
    private TextView tv_tsi1;
    private TextView tv_tsi2;
    private TextView tv_tsi3;
    private TextView tv_tsi4;
    private TextView tv_tsi5;

    private ImageView iv_bgau0;
    private ImageView iv_bgau1;
    private ImageView iv_bgau2;
    private ImageView iv_bgau3;
    private ImageView iv_bgau4;
    private ImageView iv_bgau5;

    private ImageView iv_pgau0;
    private ImageView iv_pgau1;
    private ImageView iv_pgau2;
    private ImageView iv_pgau3;
    private ImageView iv_pgau4;
    private ImageView iv_pgau5;

    private TextView tv_change0;
    private TextView tv_change1;
    private TextView tv_change2;
    private TextView tv_change3;
    private TextView tv_change4;
    private TextView tv_change5;

    private TextView tv_ptsi0;
    private TextView tv_ptsi1;
    private TextView tv_ptsi2;
    private TextView tv_ptsi3;
    private TextView tv_ptsi4;
    private TextView tv_ptsi5;

    private TextView tv_sin0;
    private TextView tv_sin1;
    private TextView tv_sin2;
    private TextView tv_sin3;
    private TextView tv_sin4;
    private TextView tv_sin5;

    private TextView tv_kai_kua0;
    /**
     * Built once in onCreate; every chart view is filled from its getters.
     */
    KuaYi  kuaYi;

    Context context;
    Context mContext;
    ShareTo shareTo;
    boolean shotFlag=false;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Created with the activity, so it posts to the main thread; onDestroy clears its pending
     * delayed scan.
     */
    private Handler handler = new Handler();
    /**
     * Matched as a substring against discovered device names, but compared with equals against
     * already connected ones.
     */
    private final String BLUETOOTH_AUDIO = "JDY-66-Audio";

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; connectA2dp does nothing
     * while it is null.
     */
    private BluetoothA2dp bluetoothA2dp;
    private final String TAG = "ConnectA2dpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lightkuatail);
        mContext=this;

        Intent intent=getIntent();
        // Missing extras default to 0, which gives an all-unchecked base column and no second
        // column.
        numBase=intent.getIntExtra("numBase",0);
        changeNguas=intent.getIntExtra("changeNguas",0);
        context=this;

        int year=intent.getIntExtra("year",0);
        int month=intent.getIntExtra("month",0);
        int day=intent.getIntExtra("day",0);

        // Must run before any setText below, since it looks up every view field used here.
        findView();
        // The month extra is zero-based: month 0 is shown as 1月 and also parsed as month 1 in the
        // date below.
        tv_date.setText(""+year+"年"+(month+1)+"月"+day+"日     ");
        try {
            // Uses a fixed time of 12:10:59 on the given day; for year 2020, month 0, day 5 the
            // string is 2020-1-5 12:10:59.
            Date date=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(year+"-"+(month+1)+"-"+day+" 12:10:59");
            // The offset RealSunTime returns for the one-based month and day is truncated to int
            // before being handed to Lunar.
            int sunOffset=(int) RealSunTime.getRealSunTime(month+1,day);
            kuaYi=new KuaYi(numBase,changeNguas,new Lunar(date,sunOffset));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        TextView tv_month=(TextView)findViewById(R.id.tv_month);
        tv_month.setText(teitsiString[kuaYi.getMonthInt()]);
        TextView tv_day=(TextView)findViewById(R.id.tv_day);
        tv_day.setText(tianKongString[kuaYi.getDayKongInt()]+teitsiString[kuaYi.getDayTsiInt()]);
        int sunkong=kuaYi.getSunkhongInt();
        TextView tv_sunkong=(TextView)findViewById(R.id.tv_sunkong);
        // Shows two consecutive entries, so getSunkhongInt() plus one must still be a valid index
        // into teitsiString.
        tv_sunkong.setText(teitsiString[sunkong]+teitsiString[sunkong+1]);

        tv_baseName.setText(kuaYi.getBaseName());
        int tshinArray[]=kuaYi.getTshinArray();

        String hokArray[]=kuaYi.getHokArray();
        int hokDisplay[]=kuaYi.getHokDisplay();
        // Row i takes two characters from hokArray[2] and one from hokArray[1]; for i = 5 that is
        // characters 10 and 11 and character 5, so those strings need at least 12 and 6
        // characters.
        for(int i=0;i<6;i++){
            // Rows whose hokDisplay entry is not 1 keep the layout's text.
            if(hokDisplay[i]==1){
                tv_hok.get(i).setText(""+hokArray[2].substring(i*2,i*2+2)+" "+hokArray[1].substring(i,i+1));
            }
        }

        editText2=(EditText)findViewById(R.id.edittext2);
        editText2.clearFocus();
        tv_tshin0.setText(tshin[tshinArray[0]]);
        tv_tshin1.setText(tshin[tshinArray[1]]);
        tv_tshin2.setText(tshin[tshinArray[2]]);
        tv_tshin3.setText(tshin[tshinArray[3]]);
        tv_tshin4.setText(tshin[tshinArray[4]]);
        tv_tshin5.setText(tshin[tshinArray[5]]);
        
        int tsiArray[]=kuaYi.getBaseTsiArray();
        tv_tsi0.setText(teitsiString[tsiArray[0]]);
        tv_tsi1.setText(teitsiString[tsiArray[1]]);
        tv_tsi2.setText(teitsiString[tsiArray[2]]);
        tv_tsi3.setText(teitsiString[tsiArray[3]]);
        tv_tsi4.setText(teitsiString[tsiArray[4]]);
        tv_tsi5.setText(teitsiString[tsiArray[5]]);

        // Runs after the tsi texts are set, because setSiei appends its marks to them.
        setSiei(kuaYi.getSiei());

        // Each call passes the masked bit rather than 0 or 1; setGauIv treats any nonzero value as
        // checked. For numBase 5 (binary 101) rows 0 and 2 are checked and row 1 is not.
        setGauIv(iv_bgau0, numBase&1);
        setGauIv(iv_bgau1, numBase&2);
        setGauIv(iv_bgau2, numBase&4);
        setGauIv(iv_bgau3, numBase&8);
        setGauIv(iv_bgau4, numBase&0x10);
        setGauIv(iv_bgau5, numBase&0x20);

        // With changeNguas 0 the second column keeps whatever the layout shows.
        if(changeNguas!=0) {
            tv_pianName.setText(kuaYi.getPianName());
            int[] changeFlag = kuaYi.getBitChangeArray();
            setChangeFlag(tv_change0, changeFlag[0]);
            setChangeFlag(tv_change1, changeFlag[1]);
            setChangeFlag(tv_change2, changeFlag[2]);
            setChangeFlag(tv_change3, changeFlag[3]);
            setChangeFlag(tv_change4, changeFlag[4]);
            setChangeFlag(tv_change5, changeFlag[5]);

            numPian = kuaYi.getPianNum();
            setGauIv(iv_pgau0, numPian & 1);
            setGauIv(iv_pgau1, numPian & 2);
            setGauIv(iv_pgau2, numPian & 4);
            setGauIv(iv_pgau3, numPian & 8);
            setGauIv(iv_pgau4, numPian & 0x10);
            setGauIv(iv_pgau5, numPian & 0x20);

            int ptsiArray[] = kuaYi.getPianTsiArray();
            tv_ptsi0.setText(teitsiString[ptsiArray[0]]);
            tv_ptsi1.setText(teitsiString[ptsiArray[1]]);
            tv_ptsi2.setText(teitsiString[ptsiArray[2]]);
            tv_ptsi3.setText(teitsiString[ptsiArray[3]]);
            tv_ptsi4.setText(teitsiString[ptsiArray[4]]);
            tv_ptsi5.setText(teitsiString[ptsiArray[5]]);
        }

        int sinArray[]=kuaYi.getSinArray();
        tv_sin0.setText(laksin[sinArray[0]]);
        tv_sin1.setText(laksin[sinArray[1]]);
        tv_sin2.setText(laksin[sinArray[2]]);
        tv_sin3.setText(laksin[sinArray[3]]);
        tv_sin4.setText(laksin[sinArray[4]]);
        tv_sin5.setText(laksin[sinArray[5]]);

        // Runs after all row views are filled and before any Bluetooth work.
        kaiKua();

        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // Shows the toast and finishes either when there is no adapter or when the device lacks
        // the BLUETOOTH_LE feature; in the second case the code below still runs.
        if (bluetoothAdapter == null || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(context, "当前设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            finish();
            // without an adapter nothing below can run
            if (bluetoothAdapter == null) {
                return;
            }
        }

        // The proxy arrives asynchronously in profileServiceListener, so bluetoothA2dp may still
        // be null when discovery results come in.
        bluetoothAdapter.getProfileProxy(this, profileServiceListener, BluetoothProfile.A2DP);

        // Both receivers are registered before startScan so the broadcasts from the scan it starts
        // are caught.
        registerDiscoveryReceiver(); //注册蓝牙搜索状态广播
        registerA2dpReceiver(); //注册蓝牙状态改变广播
        startScan();
    }

     @Override
     protected void onDestroy() {
         super.onDestroy();
         // Drops the delayed scanDevice that startScan may have posted, so it cannot run after
         // destroy.
         handler.removeCallbacksAndMessages(null);
         // receivers are only registered when an adapter was found
         if (bluetoothAdapter == null) {
             return;
         }
         // Unregistering here pairs with the two register calls in onCreate, which are only
         // reached with a non-null adapter.
         unregisterReceiver(a2dpReceiver);
         unregisterReceiver(discoveryReceiver);
         // releases the A2DP proxy that getProfileProxy in onCreate handed to onServiceConnected
         if (bluetoothA2dp != null) {
             bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, bluetoothA2dp);
         }
         // Stops any discovery that startScan or a later restart left running.
         if (bluetoothAdapter.isDiscovering()) {
             bluetoothAdapter.cancelDiscovery();
         }
     }


     private void ttsPlay() {

     }
     /**
      * Listens for discovery start and end, found devices and bond state changes;
      * discoveryReceiver handles all four.
      */
     private void registerDiscoveryReceiver() {
         IntentFilter intentFilter = new IntentFilter();
         intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
         intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
         intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
         intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
         registerReceiver(discoveryReceiver, intentFilter);
     }

     /**
      * Connection and playing state changes of the A2DP profile go to a2dpReceiver.
      */
     private void registerA2dpReceiver() {
         IntentFilter intentFilter = new IntentFilter();
         intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
         intentFilter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
         registerReceiver(a2dpReceiver, intentFilter);
     }

     /**
      * Reacts only to the two A2DP actions registered for it; other actions fall through the
      * switch unhandled.
      */
     private BroadcastReceiver a2dpReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
             final String action = intent.getAction();

             switch (action) {
                 case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED: //A2dp连接状态改变
                     // A missing state extra is read as disconnected.
                     int connectionState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                     if (connectionState == BluetoothAdapter.STATE_DISCONNECTED) {
                         Toast.makeText(context, "已断开连接", Toast.LENGTH_SHORT).show();
                         Log.d(TAG, "device: "+((BluetoothDevice)intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getName()+" disconnected");
                     } else if (connectionState == BluetoothAdapter.STATE_CONNECTED) {
                         Toast.makeText(context, "已连接", Toast.LENGTH_SHORT).show();
                         // The connected branch leaves early when the device or its name is null,
                         // before logging and ttsPlay.
                         BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                         if (device == null || device.getName() == null) {
                             return;
                         }
                         Log.d(TAG, "device: "+device.getName()+" disconnected");
                         ttsPlay();
                     }
                     break;
                 case BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED: //A2dp播放状态改变
                     // A missing state extra is read as not playing, so that toast is shown.
                     int playState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothA2dp.STATE_NOT_PLAYING);
                     if (playState == BluetoothA2dp.STATE_PLAYING) {
                         Toast.makeText(context, "处于播放状态", Toast.LENGTH_SHORT).show();
                     } else if (playState == BluetoothA2dp.STATE_NOT_PLAYING) {
                         Toast.makeText(context, "未在播放", Toast.LENGTH_SHORT).show();
                     }
                     break;
             }
         }
     };

     /**
      * On a found device whose name contains BLUETOOTH_AUDIO, discovery is stopped and connectA2dp
      * is asked to connect it.
      */
     private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
             final String action = intent.getAction();

             switch (action) {
                 case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                     /** 搜索蓝牙设备 */
                     Log.d(TAG, "正在搜索蓝牙设备，搜索时间大约一分钟");
                     break;
                 case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                     /** 搜索蓝牙设备结束 */
                     Toast.makeText(context, "搜索蓝牙设备结束", Toast.LENGTH_SHORT).show();
                     break;
                 case BluetoothDevice.ACTION_FOUND:
                     /** 发现蓝牙设备 */
                     BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                     // Found broadcasts without a device or without a name are ignored.
                     if (device == null) {
                         return;
                     }
                     final String deviceName = device.getName();
                     if (deviceName == null) {
                         return;
                     }
                     Log.d(TAG, "onReceive: " + deviceName);
                     // A substring match, so any name containing BLUETOOTH_AUDIO is connected;
                     // discovery is cancelled first, then connectA2dp is called.
                     if (deviceName.contains(BLUETOOTH_AUDIO)) {
                         if (bluetoothAdapter.isDiscovering()) {
                             bluetoothAdapter.cancelDiscovery();
                         }
                         connectA2dp(device);
                     }
                     break;
                 case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                     /** 蓝牙设备的配对状态改变 */
                     int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                     // Once a device is bonded, discovery is cancelled as well.
                     if (bondState == BluetoothDevice.BOND_BONDED) {
                         Toast.makeText(context, "已连接", Toast.LENGTH_SHORT).show();
                         bluetoothAdapter.cancelDiscovery();

                     } else if (bondState == BluetoothDevice.BOND_BONDING) {
                         Toast.makeText(context, "连接ing", Toast.LENGTH_SHORT).show();
                     } else if (bondState == BluetoothDevice.BOND_NONE) {
                         Toast.makeText(context, "未连接", Toast.LENGTH_SHORT).show();
                     }
                     break;
             }
         }
     };

     /**
      * When Bluetooth is off, enable() is asked to turn it on and the scan is delayed by 1500 ms
      * to give the adapter time; when enable() returns false only a toast is shown and no scan
      * starts.
      */
     private void startScan() {
         if (!bluetoothAdapter.isEnabled()) {
             if (bluetoothAdapter.enable()) {
                 handler.postDelayed(new Runnable() {
                     @Override
                     public void run() {
                         scanDevice();
                     }
                 }, 1500);
             } else {
                 Toast.makeText(context, "请求蓝牙权限被拒绝", Toast.LENGTH_SHORT).show();
             }
         } else {
             scanDevice();
         }
     }

     /**
      * Cancels a running discovery first, so every call restarts it from the beginning.
      */
     private void scanDevice() {
         if (bluetoothAdapter.isDiscovering()) {
             bluetoothAdapter.cancelDiscovery();
         }
         bluetoothAdapter.startDiscovery();
     }

     /**
      * Finds setPriority(BluetoothDevice, int) on BluetoothA2dp by reflection and calls it on the
      * stored proxy; any failure, such as the method not existing, is printed and otherwise
      * ignored.
      */
     public void setPriority(BluetoothDevice device, int priority) {
         try {
             Method setPriorityMethod = BluetoothA2dp.class.getMethod("setPriority", BluetoothDevice.class, int.class);
             setPriorityMethod.invoke(bluetoothA2dp, device, priority);
         } catch (Exception e) {
             e.printStackTrace();
         }
     }


     /**
      * Returns without doing anything while the A2DP proxy has not arrived, so a device found
      * before onServiceConnected is not connected.
      */
     private void connectA2dp(BluetoothDevice device) {
         if (bluetoothA2dp == null) {
             return;
         }
         if (device == null) {
             return;
         }
         // The priority is set before connect is invoked; 100 is passed as given.
         setPriority(device, 100);
         try { //反射connect()方法, 进行连接device
             // connect(BluetoothDevice) is also looked up by reflection, and an exception only
             // prints its stack trace.
             Method connectMethod = BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class);
             connectMethod.invoke(bluetoothA2dp, device);
         } catch (Exception e) {
             e.printStackTrace();
         }
     }

     /**
      * Receives the proxy asked for in onCreate and keeps bluetoothA2dp in step with the service
      * connection.
      */
     private BluetoothProfile.ServiceListener profileServiceListener = new BluetoothProfile.ServiceListener() {
         @Override
         public void onServiceDisconnected(int profileType) {
             if (profileType == BluetoothProfile.A2DP) {
                 Toast.makeText(context, "onServiceDisconnected", Toast.LENGTH_SHORT).show();
                 bluetoothA2dp = null;
             }
         }

         @SuppressLint("MissingPermission")
         @Override
         public void onServiceConnected(int profileType, BluetoothProfile proxy) {
             /** 获取A2DP对象 */
             if (profileType == BluetoothProfile.A2DP) {
                 Toast.makeText(context, "onServiceConnected", Toast.LENGTH_SHORT).show();
                 bluetoothA2dp = (BluetoothA2dp) proxy;
             }
             // Runs for whatever profile type is passed in, reading connected devices from the
             // given proxy.
             final List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
             if (mDevices != null && mDevices.size() > 0) {
                 for (BluetoothDevice device : mDevices) {
                     // Exact name match here; each match cancels discovery, shows a toast and
                     // calls ttsPlay.
                     if (BLUETOOTH_AUDIO.equals(device.getName())) {
                         if (bluetoothAdapter.isDiscovering()) {
                             bluetoothAdapter.cancelDiscovery();
                         }
                         Toast.makeText(context, "已经连接的蓝牙:" + device.getName(), Toast.LENGTH_SHORT).show();
                         ttsPlay();
                     }
                 }

             } else {
                 Toast.makeText(context, "mDevices is null", Toast.LENGTH_SHORT).show();
             }
         }
     };

    private void kaiKua() {

        // The empty-string prefix turns whatever getSieiHunsik returns into text.
        tv_kai_kua0.setText( ""+kuaYi.getSieiHunsik());

    }

    /**
     * Binds every view field; the order of the tv_hok adds fixes the row index each view has.
     */
    private void findView() {

        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_baseName = (TextView) findViewById(R.id.tv_basename);
        tv_pianName = (TextView) findViewById(R.id.tv_pianname);
        tv_hok.add((TextView) findViewById(R.id.tv_hok0));
        tv_hok.add((TextView) findViewById(R.id.tv_hok1));
        tv_hok.add((TextView) findViewById(R.id.tv_hok2));
        tv_hok.add((TextView) findViewById(R.id.tv_hok3));
        tv_hok.add((TextView) findViewById(R.id.tv_hok4));
        tv_hok.add((TextView) findViewById(R.id.tv_hok5));

        tv_tshin0 = (TextView) findViewById(R.id.tv_tshin0);
        tv_tshin1 = (TextView) findViewById(R.id.tv_tshin1);
        tv_tshin2 = (TextView) findViewById(R.id.tv_tshin2);
        tv_tshin3 = (TextView) findViewById(R.id.tv_tshin3);
        tv_tshin4 = (TextView) findViewById(R.id.tv_tshin4);
        tv_tshin5 = (TextView) findViewById(R.id.tv_tshin5);

        tv_tsi0 = (TextView) findViewById(R.id.tv_tsi0);
        tv_tsi1 = (TextView) findViewById(R.id.tv_tsi1);
        tv_tsi2 = (TextView) findViewById(R.id.tv_tsi2);
        tv_tsi3 = (TextView) findViewById(R.id.tv_tsi3);
        tv_tsi4 = (TextView) findViewById(R.id.tv_tsi4);
        tv_tsi5 = (TextView) findViewById(R.id.tv_tsi5);

        iv_bgau0 = (ImageView) findViewById(R.id.iv_bgau0);
        iv_bgau1 = (ImageView) findViewById(R.id.iv_bgau1);
        iv_bgau2 = (ImageView) findViewById(R.id.iv_bgau2);
        iv_bgau3 = (ImageView) findViewById(R.id.iv_bgau3);
        iv_bgau4 = (ImageView) findViewById(R.id.iv_bgau4);
        iv_bgau5 = (ImageView) findViewById(R.id.iv_bgau5);

        iv_pgau0 = (ImageView) findViewById(R.id.iv_pgau0);
        iv_pgau1 = (ImageView) findViewById(R.id.iv_pgau1);
        iv_pgau2 = (ImageView) findViewById(R.id.iv_pgau2);
        iv_pgau3 = (ImageView) findViewById(R.id.iv_pgau3);
        iv_pgau4 = (ImageView) findViewById(R.id.iv_pgau4);
        iv_pgau5 = (ImageView) findViewById(R.id.iv_pgau5);

        tv_change0 = (TextView) findViewById(R.id.tv_change0);
        tv_change1 = (TextView) findViewById(R.id.tv_change1);
        tv_change2 = (TextView) findViewById(R.id.tv_change2);
        tv_change3 = (TextView) findViewById(R.id.tv_change3);
        tv_change4 = (TextView) findViewById(R.id.tv_change4);
        tv_change5 = (TextView) findViewById(R.id.tv_change5);

        tv_ptsi0 = (TextView) findViewById(R.id.tv_ptsi0);
        tv_ptsi1 = (TextView) findViewById(R.id.tv_ptsi1);
        tv_ptsi2 = (TextView) findViewById(R.id.tv_ptsi2);
        tv_ptsi3 = (TextView) findViewById(R.id.tv_ptsi3);
        tv_ptsi4 = (TextView) findViewById(R.id.tv_ptsi4);
        tv_ptsi5 = (TextView) findViewById(R.id.tv_ptsi5);

        tv_sin0 = (TextView) findViewById(R.id.tv_sin0);
        tv_sin1 = (TextView) findViewById(R.id.tv_sin1);
        tv_sin2 = (TextView) findViewById(R.id.tv_sin2);
        tv_sin3 = (TextView) findViewById(R.id.tv_sin3);
        tv_sin4 = (TextView) findViewById(R.id.tv_sin4);
        tv_sin5 = (TextView) findViewById(R.id.tv_sin5);

        tv_kai_kua0 = (TextView) findViewById(R.id.tv_kai_kua0);
    }

    /**
     * Marks row siei with 世 and row (siei + 3) % 6 with 应; for siei 4 that is row 4 and row 1.
     * Values outside 0 to 5 append nothing.
     */
    private void setSiei(int siei) {
        switch (siei){
            case 0:
                tv_tsi0.append(" 世");
                tv_tsi3.append(" 应");

                break;
            case 1:
                tv_tsi1.append(" 世");
                tv_tsi4.append(" 应");

                break;
            case 2:
                tv_tsi2.append(" 世");
                tv_tsi5.append(" 应");

                break;
            case 3:
                tv_tsi3.append(" 世");
                tv_tsi0.append( " 应");

                break;
            case 4:
                tv_tsi4.append(" 世");
                tv_tsi1.append( " 应");

                break;
            case 5:
                tv_tsi5.append(" 世");
                tv_tsi2.append( " 应");

                break;
            default:

                break;
        }

    }

    /**
     * Any nonzero value selects the checked image, so callers can pass a masked bit such as 0x20
     * directly.
     */
    private void setGauIv(ImageView iv, int gua) {
        if(gua==0)
            iv.setImageResource(R.drawable.chip_uncheck);
        else
            iv.setImageResource(R.drawable.chip_checked);
    }

    /**
     * 1 shows O and 2 shows X; any other value leaves the view's text as it was.
     */
    private void setChangeFlag(TextView tv, int flag) {
        if(flag==1)
            tv.setText("O");
        else if(flag==2)
            tv.setText("X");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // shareTo is first set here, so the screenshot and share items depend on the menu having
        // been created.
        shareTo=new ShareTo(mContext,"六爻玄空");

        ActionBar actionBar = getSupportActionBar();
        // Shows only the custom view, so the inflated actionbar layout replaces the default title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
        View customNav = inflater.inflate(R.layout.actionbar, null);
        actionBar.setCustomView(customNav);

        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_bg));
        // The custom back button closes the activity.
        customNav.findViewById(R.id.bntback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The kuaedit menu supplies the share, save and edit item ids handled in
        // onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.kuaedit, menu);
        return true;
    }

    File fileScreenShot=null;
    /**
     * Takes a screenshot of the chart as now shown, so every share sends the current image.
     */
    private boolean takeScreenShot() {

        // Uses the shareTo built in onCreateOptionsMenu, with the same path string on every call.
        Uri uri=shareTo.takeScreenShot(this,"/玄空");//获取截图uri
        // On a null uri the last file stays as it was, possibly null.
        if(uri==null)   return  false;

        //将截图转到本地文件
        fileScreenShot=shareTo.uri2File(this,uri);

        // true means a uri was returned and fileScreenShot was replaced with the file converted
        // from it.
        return  true;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if(id==R.id.share_time_line){
            // Every share branch takes the screenshot first and passes fileScreenShot whatever
            // takeScreenShot returns.
            takeScreenShot();
            shareTo.shareToWechatTimeLine(fileScreenShot);
        }
        else if(id==R.id.share_friend){
            takeScreenShot();
            shareTo.shareToWechatFriend(fileScreenShot);
        }
        else if(id==R.id.share_qq){
            takeScreenShot();
            shareTo.shareToQQFriend(fileScreenShot);
        }
        else if(id==R.id.shareToWeibo){
            takeScreenShot();
            shareTo.shareToWeibo(fileScreenShot);
        }
        else if(id==R.id.shareToAll){
            takeScreenShot();
            shareTo.shareToAll(fileScreenShot);
        }
        else if(id==R.id.saveLocal){
            // No saved toast when takeScreenShot got no uri.
            if(takeScreenShot()) {
                Toast.makeText(mContext, "截图巳保存到相册", Toast.LENGTH_LONG).show();
            }
        }
        else if(id==R.id.editText){

            // Shows the hidden text row, then focuses the field and shows the soft keyboard for it.
            LinearLayout ll_text2=(LinearLayout)findViewById(R.id.ll_text2);
            ll_text2.setVisibility(View.VISIBLE);
            editText2.requestFocus();

            InputMethodManager imm = (InputMethodManager)editText2.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText2,0);

        }

        // Every branch still passes the item on to the superclass, and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }
}
