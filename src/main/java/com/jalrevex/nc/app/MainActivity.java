/*
 * Drives the app's home screen: on creation it opens a local database, seeds default rows on first
 * run, asks the server for service dates and grid buttons, then builds the views from the stored
 * tables. Network callbacks write their results into the tables and into static DebugConfig
 * fields, then redraw the matching view, so the tables are the shared state between fetching and
 * display. A location listener feeds the city to the weather request and the coordinates to the
 * nearby-shop request. A beacon ranging listener looks up the shop tied to a nearby beacon, and a
 * push handler reacts to custom messages by checking the move-car reminder; pages open in
 * WebActivity with a title and URL extra.
 */
package com.jalrevex.nc.app;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brtbeacon.sdk.BRTBeacon;
import com.brtbeacon.sdk.BRTBeaconManager;
import com.brtbeacon.sdk.BRTRegion;
import com.brtbeacon.sdk.RangingListener;
import com.brtbeacon.sdk.ServiceReadyCallback;
import com.brtbeacon.sdk.Utils;
import com.brtbeacon.sdk.service.RangingResult;
import com.jalrevex.nc.app.adapter.ServiceListAdapter;
import com.jalrevex.nc.citylist.GetAddressInfoActivity;
import com.jalrevex.nc.database.BtnImage;
import com.jalrevex.nc.database.CarServiceInfo;
import com.jalrevex.nc.database.DBAdapter;
import com.jalrevex.nc.database.ShopInfo;
import com.jalrevex.nc.database.SysInfo;
import com.jalrevex.nc.jsonobj.BtnImageList;
import com.jalrevex.nc.jsonobj.BtnImageObj;
import com.jalrevex.nc.jsonobj.CarServiceList;
import com.jalrevex.nc.jsonobj.CarServiceObj;
import com.jalrevex.nc.jsonobj.RemindObj;
import com.jalrevex.nc.jsonobj.ShopBtList;
import com.jalrevex.nc.jsonobj.ShopBtObj;
import com.jalrevex.nc.jsonobj.ShopGpsList;
import com.jalrevex.nc.jsonobj.ShopGpsObj;
import com.jalrevex.nc.jsonobj.WeatherList;
import com.jalrevex.nc.jsonobj.WeatherObj;
import com.jalrevex.nc.table.BtnImage_Table;
import com.jalrevex.nc.table.CarServiceInfo_Table;
import com.jalrevex.nc.table.ShopInfo_Table;
import com.jalrevex.nc.table.SysInfo_Table;
import com.jalrevex.nc.util.BasicFunction;
import com.jalrevex.nc.util.DebugConfig;
import com.jalrevex.nc.util.DialogUtil;
import com.jalrevex.nc.util.Funct_File;
import com.jalrevex.nc.util.HttpJalreVex;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.umeng.common.message.UmengMessageDeviceConfig;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

/**
 * Implements the location listener itself, so StartLocation and StopLocation register and remove
 * this activity as the receiver of position updates.
 */
public class MainActivity extends Activity implements TencentLocationListener {
    private MyApplication myapplication = null;
    private ServiceListAdapter serviceListAdapter = null;
    private ImageView iv_weather_bg;
    private ImageView iv_location;
    private ImageView iv_login;

    private TextView tv_location_name;
    private TextView tv_lastservice_date;
    private TextView tv_distance;
    private TextView tv_shopname;
    private GridView gv_user_service;

    private TextView tv_temperature;
    private TextView tv_temperature_tip;
    private TextView tv_check_date;

    private ImageView iv_near_shop;
    /**
     * Display height in pixels, read once in onCreate; every layout height on this screen is a
     * fraction of it, such as 19/56, 16/56 or 21/56.
     */
    private int ScreenHeight;

    /**
     * Holds the most recent grid-loading task; a new one is made per refresh because an AsyncTask
     * instance can execute only once.
     */
    private LoadDataTask loadDataTask = null;

    /**
     * The one list instance the grid adapter was built with; LoadDataTask replaces its contents in
     * place rather than the reference, so the adapter keeps seeing the current rows.
     */
    private ArrayList<BtnImage> imageInfos;

    /**
     * Download counters shared with the image handlers: the _btnimg pair tracks grid icons and the
     * _shopimg pair tracks shop logos; each pair is reset before a batch starts and its view is
     * redrawn once the count reaches the max.
     */
    private int GFileNum_btnimg = 0;
    private int GFileMax_btnimg = 0;
    private int GFileNum_shopimg = 0;
    private int GFileMax_shopimg = 0;

    private String TAG = getClass().getName();
    Context mContext;

    /**
     * Time in milliseconds of the last accepted repeat report from the same beacon; starting at 0
     * lets the first repeat through the five-hour gate.
     */
    private long mTime = 0L;

    public static final String EXTRAS_BEACON = "extrasBeacon";
    public static final String EXTRAS_TARGET_ACTIVITY = "extrasTargetActivity";
    /**
     * Request code for the system enable-Bluetooth prompt, matched in onActivityResult to start
     * ranging once the user agrees.
     */
    private static final int REQUEST_ENABLE_BT = 1234;
    /**
     * Region handed to startRanging; only its identifier is set and every other field is null.
     */
    private static final BRTRegion ALL_BRIGHT_BEACONS_REGION = new BRTRegion("rid", null, null, null, null);
    private BRTBeaconManager beaconManager;

    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the main thread.
     */
    public Handler handler = new Handler();
    /**
     * Push-registration callback; it posts to handler so the status log and the alias task start
     * from the main thread, where AsyncTask expects execute to be called.
     */
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateStatus();

                    // The alias is added only when a user ID is present; any non-empty ID passes
                    // here, the seeded default included.
                    if (DebugConfig.UserID != null && DebugConfig.UserID.length() > 0) {
                        new AddAliasTask(DebugConfig.UserID, "jalrevex").execute();
                    }

                }
            });

        }
    };
    /**
     * Unregister callback; it only logs the push status, on the main thread.
     */
    public IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {
        @Override
        public void onUnregistered(String registrationId) {
            handler.post(new Runnable() {

                @Override
                public void run() {

                    updateStatus();
                }
            });
        }
    };

    /**
     * Custom push messages arrive here; the work is posted to the main looper because it shows a
     * dialog and changes views.
     */
    UmengMessageHandler messageHandler = new UmengMessageHandler() {
        @Override
        public void dealWithCustomMessage(final Context context, final UMessage msg) {
            new Handler(getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    boolean isClickOrDismissed = false;

                    if (isClickOrDismissed) {
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);

                    } else {
                        UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                    }
                    // Asks the server whether a move-car reminder is pending so the banner and
                    // vibration follow the push, then alerts the user with a dialog.
                    initMoveCarTip();

                    DialogUtil.showAlertDialog(mContext, "你有一条挪车消息");
                }
            });
        }
    };

    /**
     * Back presses counted within a two-second window; see onBackPressed.
     */
    int pressBackNum = 0;

    /**
     * Launch extras are handled first, then screen size, data, views, location, beacons and push
     * are set up in that order; initData must precede initView because the views read the rows it
     * seeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        myapplication = (MyApplication) this.getApplication();
        myapplication.addActivity(this);

        mContext = this;
        // Without extras only the normal setup below runs.
        Bundle bun = getIntent().getExtras();
        if (bun != null) {
            String HtmlTitle = bun.getString("htmltitle");
            String HtmlUrl = bun.getString("htmlurl");
            // Both a title and a URL are needed to open the page; either one alone is ignored.
            if (HtmlTitle != null & HtmlUrl != null) {
                Intent intentv = new Intent(Intent.ACTION_VIEW);
                intentv.setClassName(mContext, "com.jalrevex.nc.app.WebActivity");
                intentv.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intentv.putExtra("strTitle", HtmlTitle);
                intentv.putExtra("strUrl", HtmlUrl);
                startActivity(intentv);

                // A page on the move-car path also triggers a reminder check so the banner state
                // matches what the user is about to read.
                if (HtmlUrl.contains("nuoche.php")) {
                    initMoveCarTip();
                }

            }

            // A notice extra, whatever its value, opens the fixed move-car page and rechecks the
            // reminder.
            String notice = bun.getString("notice");
            if (notice != null) {
                String urlstr = "https://api.carservice.example/nuoche.php";
                Intent intentv = new Intent(Intent.ACTION_VIEW);
                intentv.setClassName(mContext, "com.jalrevex.nc.app.WebActivity");
                intentv.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intentv.putExtra("strTitle", "挪车消息");
                intentv.putExtra("strUrl", urlstr);
                startActivity(intentv);

                initMoveCarTip();
            }
        }

        // Height in pixels, read before initView, which sizes the layouts from it.
        WindowManager wm = this.getWindowManager();
        ScreenHeight = wm.getDefaultDisplay().getHeight();
        initData();
        initView();

        // Location starts after the views exist because its replies end in weather and shop
        // redraws.
        StartLocation();

        initBeacon();

        initUmengMsg();
    }

    /**
     * Opens the database before any table access, seeds defaults, then starts the network fetches;
     * seeding has to come first since the fetch callbacks update the first CarServiceInfo row and
     * skip work when it is absent.
     */
    private void initData() {
        DBAdapter.getNewInstance(mContext).open();

        initDefaultData();
        initDataFromNet();
        BasicFunction.getVersion(mContext);
    }

    /**
     * Sets up beacon ranging: the listener is attached first, then ranging starts only if the
     * device has BLE and Bluetooth is on; otherwise the user is asked to enable it and
     * onActivityResult continues with connectToService.
     */
    public void initBeacon() {
        beaconManager = new BRTBeaconManager(this);

        // Passes 10000 ms and 0 as the foreground scan settings.
        beaconManager.setForegroundScanPeriod(10000, 0);
        beaconManager.setRangingListener(new RangingListener() {
            @Override
            public void onBeaconsDiscovered(final RangingResult rangingResult) {
                // Handling is posted to the main thread, so every read and write of mTime and the
                // DebugConfig beacon fields happens on one thread.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the first beacon in each result is used; an empty result changes
                        // nothing.
                        if (rangingResult.beacons.size() > 0) {
                            BRTBeacon beacon = rangingResult.beacons.get(0);
                            // A beacon whose major or minor is 0 is ignored.
                            if (beacon != null && beacon.major != 0 && beacon.minor != 0) {
                                double distance = Utils.computeAccuracy(beacon);
                                // Same beacon again: report only if it moved far enough and five hours have passed
                                if (beacon.major == DebugConfig.btMajor && beacon.minor == DebugConfig.btMinor) {
                                    // Worked case: a stored distance of 10.0 and a new reading of
                                    // 30.0 differ by 20, under 50, so the reading is dropped; a
                                    // stored 0 means no reading yet and falls through to the time
                                    // gate.
                                    if (DebugConfig.btIntDistance != 0 && Math.abs(distance - DebugConfig.btIntDistance) < 50) {
                                        return;
                                    } else {
                                        // Five hours is 18,000,000 ms; once that has passed, mTime
                                        // is reset and the reading goes on to be reported.
                                        if (System.currentTimeMillis() - mTime > 1000 * 60 * 60 * 5) {
                                            mTime = System.currentTimeMillis();
                                        } else {
                                            return;
                                        }
                                    }
                                }
                                if (DebugConfig.DEBUG) {
                                    String beaconInfoFormat = "Name: %s \nMac: %s \nDistance:%.2f米 \nUUID: %s";
                                    String.format(beaconInfoFormat, TextUtils.isEmpty(beacon.getName()) ?
                                                    "" : beacon.getName(), beacon.getMacAddress(), Utils.computeAccuracy
                                            (beacon), beacon.getUuid().toUpperCase());
                                }
                                // Stored before the request is sent, so the next ranging result
                                // compares against this reading even while the lookup is pending.
                                DebugConfig.btIntDistance = distance;
                                DebugConfig.btMajor = beacon.major;
                                DebugConfig.btMinor = beacon.minor;
                                String major = beacon.major + "";
                                String minor = beacon.minor + "";
                                // Asks the server for the shop tied to this major and minor; the
                                // reply only fills DebugConfig fields and no view is redrawn here.
                                HttpJalreVex.get_bt_nearby(DebugConfig.UserID, major, minor, "android", new HttpJalreVex.OnResultListener() {
                                    @Override
                                    public void onResult(int ResultCode, String ResultStr) {
                                        ShopBtList shopList = new ShopBtList();
                                        shopList.ParseJson(ResultStr);
                                        // Only the first shop is kept; when GetItem returns null
                                        // the previous bt values remain.
                                        ShopBtObj shop = shopList.GetItem(0);
                                        if (shop != null) {
                                            DebugConfig.btShopName = shop.shop_name;
                                            DebugConfig.btShopImgUrl = shop.img;
                                            DebugConfig.btShopUrl = shop.shop_url;
                                            // The distance is truncated to whole metres, e.g. 12.7
                                            // becomes 12, and is read when the reply arrives, so a
                                            // later reading may already have replaced it.
                                            DebugConfig.btdistance = "距离：" + (int) DebugConfig.btIntDistance + "米";
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });

        // Without BLE the activity only shows a toast and never connects, so no ranging happens;
        // onDestroy still calls disconnect on the created manager.
        if (!beaconManager.hasBluetoothle()) {
            Toast.makeText(MainActivity.this, "该设备没有BLE,不支持本软件.", Toast.LENGTH_LONG).show();
        } else {
            if (!beaconManager.isBluetoothEnabled()) {

                final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            } else {
                connectToService();
            }
        }
    }

    /**
     * Ranging can start only once the manager's service is ready, so startRanging is called inside
     * the ready callback; a RemoteException there is printed and ranging stays off.
     */
    private void connectToService() {
        beaconManager.connect(new ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                try {
                    beaconManager.startRanging(ALL_BRIGHT_BEACONS_REGION);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Lets update checks run on any network, triggers a silent update check, then enables push
     * with mRegisterCallback and installs messageHandler; the agent is kept in DebugConfig so
     * AddAliasTask and updateStatus can reach it.
     */
    public void initUmengMsg() {
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.silentUpdate(this);
        DebugConfig.mPushAgent = PushAgent.getInstance(this);
        DebugConfig.mPushAgent.onAppStart();
        DebugConfig.mPushAgent.enable(mRegisterCallback);
        DebugConfig.mPushAgent.setMessageHandler(messageHandler);
    }

    /**
     * Logs whether push is enabled and registered; it reads DebugConfig.mPushAgent, so it relies
     * on initUmengMsg having set it.
     */
    private void updateStatus() {
        String pkgName = getApplicationContext().getPackageName();

        String info = String.format("enabled:%s  isRegistered:%s  DeviceToken:%s " +
                        "SdkVersion:%s AppVersionCode:%s AppVersionName:%s",
                DebugConfig.mPushAgent.isEnabled(), DebugConfig.mPushAgent.isRegistered(),
                DebugConfig.mPushAgent.getRegistrationId(),
                "2.5.0",
                UmengMessageDeviceConfig.getAppVersionCode(this),
                UmengMessageDeviceConfig.getAppVersionName(this)
        );

        Log.i(TAG, "updateStatus:" + String.format("enabled:%s  isRegistered:%s",
                DebugConfig.mPushAgent.isEnabled(), DebugConfig.mPushAgent.isRegistered()));
        Log.i(TAG, "=============================");
    }

    /**
     * Builds the grid adapter on the empty shared list; LoadDataTask later fills that list from
     * the table.
     */
    public void initBtnImageView() {
        imageInfos = new ArrayList<BtnImage>();
        // The third argument is 2/7 of the screen height in integer pixels, e.g. 3840 / 7 = 548 on
        // a 1920 px screen.
        serviceListAdapter = new ServiceListAdapter(this.getApplicationContext(), imageInfos, ScreenHeight * 2 / 7);
        gv_user_service.setAdapter(serviceListAdapter);
        gv_user_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Bounds check against the shared list, whose contents LoadDataTask may have
                // replaced; each button opens its stored Url in the web view.
                if (position >= 0 && position < imageInfos.size()) {
                    BtnImage imageinfo = imageInfos.get(position);

                    Intent intentv = new Intent(Intent.ACTION_VIEW);
                    intentv.setClassName(mContext, "com.jalrevex.nc.app.WebActivity");
                    intentv.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intentv.putExtra("strTitle", imageinfo.Title);
                    intentv.putExtra("strUrl", imageinfo.Url);
                    startActivity(intentv);
                }
            }
        });
    }

    /**
     * Fetches the pending-reminder flag for the current user; when the reply parses and its remind
     * text contains a 1, the phone vibrates and the move-car banner stays visible until tapped.
     */
    public void initMoveCarTip() {
        String user_id = DebugConfig.UserID;
        HttpJalreVex.get_remind(user_id, new HttpJalreVex.OnResultListener() {
            @Override
            public void onResult(int ResultCode, String ResultStr) {
                RemindObj rtnObj = new RemindObj();
                // A reply that does not parse leaves the banner as it is.
                if (rtnObj.ParseJson(ResultStr)) {
                    FrameLayout view_MoveCarTip = (FrameLayout) findViewById(R.id.view_MoveCarTip);
                    if (rtnObj.remind.indexOf("1") >= 0) {
                        Vibrator vibrator = (Vibrator) MainActivity.this.getSystemService(Context.VIBRATOR_SERVICE);

                        // Pattern in ms: wait 1000, vibrate 2000, pause 1000, vibrate 2000; the -1
                        // below plays it once with no repeat.
                        long[] pattern = {1000, 2000, 1000, 2000};

                        vibrator.vibrate(pattern, -1);

                        view_MoveCarTip.setVisibility(View.VISIBLE);

                        // Tapping the banner opens the move-car page with the user ID and salt in
                        // the query, then hides the banner until the next reminder.
                        view_MoveCarTip.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                String urlstr = "https://api.carservice.example/nuoche.php?u=" + DebugConfig.UserID + "&s=" + DebugConfig.Salt;
                                Intent intentv = new Intent(Intent.ACTION_VIEW);
                                intentv.setClassName(mContext, "com.jalrevex.nc.app.WebActivity");
                                intentv.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intentv.putExtra("strTitle", "挪车消息");
                                intentv.putExtra("strUrl", urlstr);
                                startActivity(intentv);

                                FrameLayout view_MoveCarTip = (FrameLayout) findViewById(R.id.view_MoveCarTip);
                                view_MoveCarTip.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Wires the login and register icons shown to users without an ID longer than one character;
     * each opens its page in the web view.
     */
    public void initLoginView() {
        ImageView btnlogin = (ImageView) findViewById(R.id.iv_btn_login);
        btnlogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intentv = new Intent(Intent.ACTION_VIEW);
                intentv.setClassName(mContext, "com.jalrevex.nc.app.WebActivity");
                intentv.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intentv.putExtra("strTitle", "登录");
                intentv.putExtra("strUrl", "https://api.carservice.example/login.php");
                startActivity(intentv);
            }
        });

        ImageView btnregister = (ImageView) findViewById(R.id.iv_btn_register);
        btnregister.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intentv = new Intent(Intent.ACTION_VIEW);
                intentv.setClassName(mContext, "com.jalrevex.nc.app.WebActivity");
                intentv.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intentv.putExtra("strTitle", "注册");
                intentv.putExtra("strUrl", "https://api.carservice.example/register.php");
                startActivity(intentv);
            }
        });
    }

    /**
     * Looks up the views, sizes the top and centre areas from ScreenHeight, wires the click
     * handlers, chooses between the grid and the login panel, then fills every area from the
     * stored tables.
     */
    public void initView() {

        iv_weather_bg = (ImageView) findViewById(R.id.iv_weather_bg);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        iv_login = (ImageView) findViewById(R.id.iv_login);

        tv_location_name = (TextView) findViewById(R.id.tv_location_name);
        tv_temperature = (TextView) findViewById(R.id.tv_temperature);
        tv_temperature_tip = (TextView) findViewById(R.id.tv_temperature_tip);
        tv_lastservice_date = (TextView) findViewById(R.id.tv_lastservice_date);
        tv_check_date = (TextView) findViewById(R.id.tv_check_date);

        gv_user_service = (GridView) findViewById(R.id.gv_user_service);

        LinearLayout loginview = (LinearLayout) findViewById(R.id.layout_loginview);
        RelativeLayout layout_conterview = (RelativeLayout) findViewById(R.id.layout_conterview);

        LinearLayout LayouTitle = (LinearLayout) findViewById(R.id.LayouTitle);
        // Moved to the end of its parent's draw order so it sits on top of overlapping siblings;
        // btnMoreShop below gets the same treatment.
        LayouTitle.bringToFront();

        Button btnMoreShop = (Button) findViewById(R.id.btnMoreShop);
        btnMoreShop.bringToFront();
        btnMoreShop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intentv = new Intent(Intent.ACTION_VIEW);
                intentv.setClassName(mContext, "com.jalrevex.nc.app.WebActivity");
                intentv.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intentv.putExtra("strTitle", "商家");
                intentv.putExtra("strUrl", "https://api.carservice.example/shop.php");
                startActivity(intentv);
            }
        });

        FrameLayout layouttop = (FrameLayout) findViewById(R.id.Layout_topssss);
        // The top frame's params are cast to LinearLayout.LayoutParams, so its parent in the
        // layout has to be a LinearLayout.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layouttop.getLayoutParams();

        // 19/56 of the screen, e.g. 1920 * 19 / 56 = 651 px after integer division; the centre
        // area below gets 16/56, 548 px.
        int tmpHeight = ScreenHeight * 19 / 56;
        linearParams.height = tmpHeight;
        layouttop.setLayoutParams(linearParams);


        LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) layout_conterview.getLayoutParams();

        tmpHeight = ScreenHeight * 16 / 56;
        linearParams2.height = tmpHeight;
        layout_conterview.setLayoutParams(linearParams2);

        iv_login.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String urlstr = "https://api.carservice.example/user.php?u=" + DebugConfig.UserID + "&s=" + DebugConfig.Salt;
                Intent intentv = new Intent(Intent.ACTION_VIEW);
                intentv.setClassName(mContext, "com.jalrevex.nc.app.WebActivity");
                intentv.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intentv.putExtra("strTitle", "用户信息");
                intentv.putExtra("strUrl", urlstr);
                startActivity(intentv);
            }
        });

        // Both the location icon and the city name open the city picker with request code 10000;
        // the chosen city comes back in onActivityResult.
        iv_location.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, GetAddressInfoActivity.class);
                MainActivity.this.startActivityForResult(intent, 10000);
            }
        });

        tv_location_name.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext, GetAddressInfoActivity.class);
                MainActivity.this.startActivityForResult(intent, 10000);
            }
        });

        // An ID longer than one character counts as signed in, so the seeded default "0" shows the
        // login panel; signed-out users also lose the service and inspection date labels.
        if (DebugConfig.UserID != null && DebugConfig.UserID.length() > 1) {
            gv_user_service.setVisibility(View.VISIBLE);
            loginview.setVisibility(View.INVISIBLE);
        } else {
            gv_user_service.setVisibility(View.INVISIBLE);
            loginview.setVisibility(View.VISIBLE);
            tv_lastservice_date.setVisibility(View.GONE);
            tv_check_date.setVisibility(View.GONE);

            initLoginView();
        }

        // Fills the grid, weather and shop areas from the tables, which initData has seeded or
        // earlier runs have filled.
        initBtnImageView();
        refreshWeatherView();
        refreshServerBtnView();
        refreshShopView();
    }

    /**
     * Fetches the service and inspection countdown texts and writes them into the first
     * CarServiceInfo row, leaving its weather fields untouched, then redraws the weather area.
     */
    private void getCarServiceInfoFromNet() {
        String user_id = DebugConfig.UserID;
        HttpJalreVex.get_nianshen(user_id, new HttpJalreVex.OnResultListener() {
            @Override
            public void onResult(int ResultCode, String ResultStr) {
                CarServiceList servicelist = new CarServiceList();
                servicelist.ParseJson(ResultStr);
                int mlengh = servicelist.GetItemCount();
                if (mlengh > 0) {
                    CarServiceObj carServiceObj = servicelist.GetItem(0);
                    // Nothing is stored when the table is empty; initDefaultData inserts one row
                    // whenever the table starts empty.
                    CarServiceInfo serviceinfo = CarServiceInfo_Table.getFirstRecord("");
                    if (serviceinfo != null) {
                        serviceinfo.fuwu = carServiceObj.fuwu;
                        serviceinfo.nianshen = carServiceObj.nianshen;

                        // The row is updated by its _id so only this record changes.
                        CarServiceInfo_Table.Update(serviceinfo, "_id =" + serviceinfo._id);
                        refreshWeatherView();

                        // The date labels are shown again only for a signed-in user.
                        if (DebugConfig.UserID.length() > 1) {
                            tv_lastservice_date.setVisibility(View.VISIBLE);
                            tv_check_date.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the grid button list; on a non-negative result with items it rebuilds
     * BtnImage_Table, starts any missing icon downloads, and the handler redraws the grid once
     * every icon has reported.
     */
    private void getBtnImageFromNet() {
        String user_id = DebugConfig.UserID;
        String salt = DebugConfig.Salt;
        HttpJalreVex.get_btnimage(user_id, salt, new HttpJalreVex.OnResultListener() {
            @Override
            public void onResult(int ResultCode, String ResultStr) {
                Handler MyGetImgHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case R.id.Msg_DownloadFile_Result:
                                // Only a message whose arg1 and arg2 are equal and positive counts
                                // as done, e.g. 100 and 100 for an icon already on disk; any other
                                // message is not counted, so the grid is not refreshed through
                                // this path until all count.
                                if (msg.arg1 > 0 && msg.arg1 == msg.arg2) {
                                    GFileNum_btnimg++;
                                }
                                // When the count reaches GFileMax_btnimg the grid reloads from the
                                // table; later messages in the same batch reload it again.
                                if (GFileNum_btnimg >= GFileMax_btnimg) {
                                    refreshServerBtnView();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };

                // A negative ResultCode, or a reply with no items, keeps the old table and grid.
                if (ResultCode >= 0) {
                    Funct_File myFileFunct = new Funct_File(mContext);
                    String CurDataPath = myFileFunct.getDataPathFileName("");

                    BtnImageList btnimageList = new BtnImageList();
                    btnimageList.ParseJson(ResultStr);
                    int mlengh = btnimageList.GetItemCount();
                    if (mlengh > 0) {

                        // The old rows are cleared only after the reply has at least one item.
                        BtnImage_Table.Clear();

                        // Counters are reset before any download starts so the handler compares
                        // against this batch.
                        GFileMax_btnimg = mlengh;
                        GFileNum_btnimg = 0;
                        for (int i = 0; i <= (mlengh - 1); i++) {
                            BtnImageObj btnimageObj = btnimageList.GetItem(i);
                            if (btnimageObj != null) {
                                BtnImage imageInfo = new BtnImage();
                                imageInfo.Title = btnimageObj.title;
                                imageInfo.Url = btnimageObj.url;
                                // Icons are stored under the app data path by the short file name
                                // taken from their URL.
                                imageInfo.FilePath = CurDataPath + Funct_File.GetShortNameFrmUrl(btnimageObj.img);

                                BtnImage_Table.Insert(imageInfo, "");

                                // An icon already on disk is not downloaded again; a done message
                                // with 100 of 100 is posted instead so the count still reaches the
                                // total.
                                if (!Funct_File.FileIsExists(imageInfo.FilePath))
                                    Funct_File.HttpDownloadFileFrmUrl(btnimageObj.img, imageInfo.FilePath, MyGetImgHandler);
                                else
                                    MyGetImgHandler.obtainMessage(R.id.Msg_DownloadFile_Result, 100, 100, null).sendToTarget();
                            }
                        }
                        // Blank rows pad the table up to six entries, e.g. four items add two;
                        // with six or more none are added.
                        for (int i = 0; i < 6 - mlengh; i++) {
                            BtnImage BtnImage = new BtnImage();
                            BtnImage.FilePath = "";
                            BtnImage.Title = "";
                            BtnImage.Url = "";
                            BtnImage_Table.Insert(BtnImage, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Uses the last coordinates stored by onLocationChanged.
     */
    private void getShopInfoFromNet() {
        GetShopInfoByLocation(DebugConfig.Longitude, DebugConfig.Latitude);
    }

    /**
     * Runs at startup; the shop list is fetched later, once a location fix arrives.
     */
    private void initDataFromNet() {
        getCarServiceInfoFromNet();
        getBtnImageFromNet();
    }

    /**
     * Seeds the tables on first run so the screen has something to show before any network reply,
     * and loads the stored user ID and salt into DebugConfig.
     */
    private void initDefaultData() {
        Funct_File functFile = new Funct_File(mContext);
        String CurDataPath = functFile.getDataPathFileName("");

        // An existing SysInfo row supplies the user; otherwise a default user "0" with salt "0" is
        // stored.
        if (SysInfo_Table.getRecordCount() > 0) {
            SysInfo sysinfo = SysInfo_Table.getFirstRecord("");
            if (sysinfo != null) {
                DebugConfig.UserID = sysinfo.UserID;
                DebugConfig.Salt = sysinfo.random_num;
            }
        } else {
            SysInfo sysinfo = new SysInfo();
            sysinfo.UserID = "0";
            sysinfo.random_num = "0";
            sysinfo.PhoneSN = "13800138000";

            DebugConfig.Salt = sysinfo.random_num;
            DebugConfig.UserID = sysinfo.UserID;

            SysInfo_Table.Insert(sysinfo, "");
        }
        // Each table is seeded only when empty, so later runs keep whatever the network last
        // wrote.
        if (CarServiceInfo_Table.getRecordCount() <= 0) {
            CarServiceInfo carserviceinfo = new CarServiceInfo();

            carserviceinfo.fuwu = "距上次服务0天";
            carserviceinfo.nianshen = "距年审0天";
            carserviceinfo.temperature = "13";
            carserviceinfo.weather = "多云";
            // refreshWeatherView shows this day.png path only if such a file exists in the data
            // path and exceeds 100 bytes.
            carserviceinfo.weatherimg = CurDataPath + "day.png";

            CarServiceInfo_Table.Insert(carserviceinfo, "");
        }
        if (ShopInfo_Table.getRecordCount() <= 0) {
            ShopInfo shopinfo = new ShopInfo();
            shopinfo.distance = "距离：50米";
            // DisplayShopInfoToView shows a bundled drawable for this file name when the file
            // itself is missing.
            shopinfo.imgfile = CurDataPath + "service.png";
            shopinfo.shop_name = "示例汽车服务";
            ShopInfo_Table.Insert(shopinfo, "");
        }

        // Six default buttons are inserted in grid order; each icon is copied from assets into the
        // data path only if it is not already there.
        if (BtnImage_Table.getRecordCount() <= 0) {
            BtnImage BtnImage;
            String tmpFileName;
            BtnImage = new BtnImage();
            BtnImage.FilePath = CurDataPath + "icon_jiuyuan@2x.png";
            BtnImage.Title = "维养记录";
            BtnImage.Url = "https://api.carservice.example/wy.php";
            BtnImage_Table.Insert(BtnImage, null);
            tmpFileName = BtnImage.FilePath;
            if (!Funct_File.FileIsExists(tmpFileName)) {
                functFile.CopyAssetsFileToDest("icon_jiuyuan@2x.png", tmpFileName);
            }

            BtnImage = new BtnImage();
            BtnImage.FilePath = CurDataPath + "icon_nuoche@2x.png";
            BtnImage.Title = "挪车记录";
            BtnImage.Url = "https://api.carservice.example/nc.php";
            BtnImage_Table.Insert(BtnImage, null);
            tmpFileName = BtnImage.FilePath;
            if (!Funct_File.FileIsExists(tmpFileName)) {
                functFile.CopyAssetsFileToDest("icon_nuoche@2x.png", tmpFileName);
            }

            BtnImage = new BtnImage();
            BtnImage.FilePath = CurDataPath + "icon_quan@2x.png";
            BtnImage.Title = "道路救援";
            BtnImage.Url = "m.baidu.com";
            BtnImage_Table.Insert(BtnImage, null);
            tmpFileName = BtnImage.FilePath;
            if (!Funct_File.FileIsExists(tmpFileName)) {
                functFile.CopyAssetsFileToDest("icon_quan@2x.png", tmpFileName);
            }

            BtnImage = new BtnImage();
            BtnImage.FilePath = CurDataPath + "icon_weixiu@2x.png";
            BtnImage.Url = "m.baidu.com";
            BtnImage.Title = "今日油价";
            BtnImage_Table.Insert(BtnImage, null);
            tmpFileName = BtnImage.FilePath;
            if (!Funct_File.FileIsExists(tmpFileName)) {
                functFile.CopyAssetsFileToDest("icon_weixiu@2x.png", tmpFileName);
            }

            BtnImage = new BtnImage();
            BtnImage.FilePath = CurDataPath + "icon_weiyang@2x.png";
            BtnImage.Title = "我的卡卷";
            BtnImage.Url = "m.baidu.com";
            BtnImage_Table.Insert(BtnImage, null);
            tmpFileName = BtnImage.FilePath;
            if (!Funct_File.FileIsExists(tmpFileName)) {
                functFile.CopyAssetsFileToDest("icon_weiyang@2x.png", tmpFileName);
            }

            BtnImage = new BtnImage();
            BtnImage.FilePath = CurDataPath + "icon_youjia@2x.png";
            BtnImage.Title = "服务预约";
            BtnImage.Url = "https://api.carservice.example/binding.php";
            BtnImage_Table.Insert(BtnImage, null);
            tmpFileName = BtnImage.FilePath;
            if (!Funct_File.FileIsExists(tmpFileName)) {
                functFile.CopyAssetsFileToDest("icon_youjia@2x.png", tmpFileName);
            }
        }
    }

    /**
     * Copies the first CarServiceInfo row into the weather area; when there is no row the views
     * stay as they are.
     */
    private void refreshWeatherView() {
        CarServiceInfo carserviceinfo = CarServiceInfo_Table.getFirstRecord("");
        if (carserviceinfo != null) {
            tv_lastservice_date.setText(carserviceinfo.fuwu);
            tv_check_date.setText(carserviceinfo.nianshen);
            tv_temperature.setText(carserviceinfo.temperature + "℃");

            tv_location_name.setText(carserviceinfo.city);
            tv_temperature_tip.setText(carserviceinfo.xiche);
            // The image is loaded only when the file exists and is over 100 bytes, so a missing or
            // near-empty file leaves the previous background.
            if (Funct_File.FileIsExists(carserviceinfo.weatherimg) && Funct_File.GetFileSize(carserviceinfo.weatherimg) > 100) {
                Bitmap tmpbmp = Funct_File.GetBitmap(carserviceinfo.weatherimg);
                if (tmpbmp != null)
                    iv_weather_bg.setImageBitmap(tmpbmp);
            }
        }
    }

    /**
     * Sizes the shop list to hold every row without scrolling, shows the more button only for two
     * or more shops, then rebinds the list to a fresh cursor.
     */
    private void refreshShopView() {
        ListView list_shopinfo = (ListView) findViewById(R.id.list_shopinfo);
        LinearLayout.LayoutParams linearParams3 = (LinearLayout.LayoutParams) list_shopinfo.getLayoutParams();

        int shopNum = ShopInfo_Table.getRecordCount();
        // Each shop row gets 21/56 of the screen; e.g. three shops on a 1920 px screen make 720 *
        // 3 = 2160 px, and zero shops collapse the list to 0.
        int tmpHeight = ScreenHeight * 21 / 56;
        linearParams3.height = tmpHeight * (shopNum);
        list_shopinfo.setLayoutParams(linearParams3);

        Button btnMoreShop = (Button) findViewById(R.id.btnMoreShop);
        if (shopNum <= 1) {
            btnMoreShop.setVisibility(View.INVISIBLE);
        } else {
            btnMoreShop.setVisibility(View.VISIBLE);
        }

        DisplayShopInfoToView(ShopInfo_Table.getQureyCursor(""));
    }

    /**
     * A new task per call, since an AsyncTask runs once; the table is read on a worker thread and
     * the grid updated on the main thread.
     */
    private void refreshServerBtnView() {
        loadDataTask = new LoadDataTask();
        loadDataTask.execute("");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Exit needs two back presses within two seconds: the first shows a toast and schedules a
     * counter reset, the second calls finishAllActivity on the application.
     */
    @Override
    public void onBackPressed() {

        pressBackNum++;

        if (1 == pressBackNum) {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();

            // After two seconds the count returns to 0, so a slower second press starts over.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pressBackNum = 0;
                }
            }, 2 * 1000);
        } else if (2 == pressBackNum) {
            myapplication.finishAllActivity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * When DebugConfig.NeedRefreshView is set, the stored user is reloaded and the screen switches
     * between the signed-in and login views; the flag is cleared afterwards so the reload happens
     * once per request.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (DebugConfig.NeedRefreshView) {
            if (SysInfo_Table.getRecordCount() > 0) {
                SysInfo sysinfo = SysInfo_Table.getFirstRecord("");
                if (sysinfo != null) {
                    DebugConfig.UserID = sysinfo.UserID;
                    DebugConfig.Salt = sysinfo.random_num;

                    // Signed in: refetch buttons, shops and service dates, and redraw weather from
                    // the table right away.
                    if (DebugConfig.UserID != null && DebugConfig.UserID.length() > 1) {
                        GridView gridview = (GridView) findViewById(R.id.gv_user_service);
                        LinearLayout loginview = (LinearLayout) findViewById(R.id.layout_loginview);
                        gridview.setVisibility(View.VISIBLE);
                        loginview.setVisibility(View.INVISIBLE);

                        getBtnImageFromNet();
                        getShopInfoFromNet();
                        getCarServiceInfoFromNet();
                        refreshWeatherView();
                    } else {
                        gv_user_service.setVisibility(View.INVISIBLE);
                        LinearLayout loginview = (LinearLayout) findViewById(R.id.layout_loginview);
                        loginview.setVisibility(View.VISIBLE);
                        initLoginView();
                        tv_lastservice_date.setVisibility(View.GONE);
                        tv_check_date.setVisibility(View.GONE);
                    }
                }
            }
            DebugConfig.NeedRefreshView = false;
        }
    }

    /**
     * Location updates and the beacon service are released before the activity goes away.
     */
    @Override
    protected void onDestroy() {
        StopLocation();
        beaconManager.disconnect();
        super.onDestroy();
    }

    /**
     * Requests shops near the given point, replaces ShopInfo_Table and the DebugConfig shop arrays
     * with the reply, starts missing logo downloads, redraws the list and then stops location
     * updates.
     */
    private void GetShopInfoByLocation(String Longitude, String Latitude) {
        String user_id = DebugConfig.UserID;
        // The request takes latitude before longitude, the reverse of this method's parameter
        // order.
        HttpJalreVex.get_hl_nearby(user_id, "" + Latitude, "" + Longitude, new HttpJalreVex.OnResultListener() {
            @Override
            public void onResult(int ResultCode, String ResultStr) {
                final Handler MyGetImgHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case R.id.Msg_DownloadFile_Result:
                                // Every message counts whatever its args, unlike the button
                                // handler; the list redraws once the count reaches the shop total.
                                GFileNum_shopimg++;
                                if (GFileNum_shopimg >= GFileMax_shopimg) {
                                    refreshShopView();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };

                ShopGpsList shoplist = new ShopGpsList();
                shoplist.ParseJson(ResultStr);
                int mlengh = shoplist.GetItemCount();
                // An empty reply keeps the previous shops and leaves location updates running.
                if (mlengh == 0)
                    return;

                ShopInfo_Table.Clear();
                // Parallel arrays indexed by shop position, all sized to the reply count.
                DebugConfig.strShopName = new String[mlengh];
                DebugConfig.strShopImgUrl = new String[mlengh];
                DebugConfig.strdistance = new String[mlengh];
                DebugConfig.strShopID = new String[mlengh];
                DebugConfig.strShopUrl = new String[mlengh];

                GFileNum_shopimg = 0;
                GFileMax_shopimg = shoplist.GetItemCount();
                for (int i = 0; i < shoplist.GetItemCount(); i++) {
                    ShopGpsObj tmpObj = shoplist.GetItem(i);
                    Funct_File myFileFunct = new Funct_File(mContext);
                    String LocalLogoName = Funct_File.GetShortNameFrmUrl(tmpObj.img);
                    String LocalLogoUrl = myFileFunct.getDataPathFileName(LocalLogoName);
                    if (!Funct_File.FileIsExists(LocalLogoUrl)) {
                        Funct_File.HttpDownloadFileFrmUrl(tmpObj.img, LocalLogoUrl, MyGetImgHandler);
                    } else {
                        // A logo already on disk posts a done message at once so the count still
                        // reaches the total.
                        MyGetImgHandler.obtainMessage(R.id.Msg_DownloadFile_Result, 0, 0, null).sendToTarget();
                    }
                    ShopInfo shopinfo = new ShopInfo();
                    shopinfo.distance = "距离：" + tmpObj.distance + "米";
                    shopinfo.imgfile = LocalLogoUrl;
                    shopinfo.shop_name = tmpObj.shop_name;
                    shopinfo.shop_url = tmpObj.shop_url;

                    ShopInfo_Table.Insert(shopinfo, "");
                    DebugConfig.strShopName[i] = tmpObj.shop_name;
                    DebugConfig.strShopImgUrl[i] = tmpObj.img;
                    DebugConfig.strdistance[i] = shopinfo.distance;
                    DebugConfig.strShopID[i] = tmpObj.shop_id;
                    DebugConfig.strShopUrl[i] = tmpObj.shop_url;
                }
                // Drawn now with whatever logos exist; rows whose file is missing get an empty
                // image until the handler redraws.
                refreshShopView();
                // One successful shop fetch ends location updates, so later fixes do not refresh
                // weather or shops.
                StopLocation();
            }
        });
    }

    /**
     * Stores the city in the first CarServiceInfo row, fetches its weather, writes temperature,
     * weather text, the xiche tip and image path back, and redraws; a null city does nothing.
     */
    private void GetWeatherInfo(String CityName) {
        if (CityName == null)
            return;

        CarServiceInfo serviceinfo = CarServiceInfo_Table.getFirstRecord("");
        if (serviceinfo != null) {
            serviceinfo.city = CityName;
            CarServiceInfo_Table.Update(serviceinfo, "_id =" + serviceinfo._id);
        }

        HttpJalreVex.get_weather(CityName, new HttpJalreVex.OnResultListener() {
            @Override
            public void onResult(int ResultCode, String ResultStr) {
                Handler MyGetImgHandler = new Handler() {
                    public void handleMessage(android.os.Message msg) {
                        switch (msg.what) {
                            case R.id.Msg_DownloadFile_Result:
                                refreshWeatherView();
                                break;
                            default:
                                break;
                        }
                        super.handleMessage(msg);
                    }
                };

                // No reply text means nothing is parsed; the city stored above stays.
                if (ResultStr == null)
                    return;

                WeatherList weatherlist = new WeatherList();
                weatherlist.ParseJson(ResultStr);
                int mlengh = weatherlist.GetItemCount();
                if (mlengh > 0) {
                    WeatherObj weatherobj = weatherlist.GetItem(0);
                    CarServiceInfo serviceinfo = CarServiceInfo_Table.getFirstRecord("");

                    if (weatherobj == null || serviceinfo == null)
                        return;
                    serviceinfo.weather = weatherobj.weather;
                    serviceinfo.temperature = weatherobj.temperature;
                    serviceinfo.xiche = weatherobj.xiche;

                    Funct_File myFileFunct = new Funct_File(mContext);
                    String CurDataPath = myFileFunct.getDataPathFileName("");
                    // The image path is the data path plus the short name from bgimg, so each
                    // distinct image name has its own cached file.
                    serviceinfo.weatherimg = CurDataPath + Funct_File.GetShortNameFrmUrl(weatherobj.bgimg);

                    CarServiceInfo_Table.Update(serviceinfo, "_id =" + serviceinfo._id);

                    // A missing image is downloaded and its handler redraws when it arrives; the
                    // redraw below shows the new text now.
                    if (!Funct_File.FileIsExists(serviceinfo.weatherimg))
                        Funct_File.HttpDownloadFileFrmUrl(weatherobj.bgimg, serviceinfo.weatherimg, MyGetImgHandler);

                    refreshWeatherView();
                }
            }
        });
    }

    /**
     * Asks for updates every 600000 ms, ten minutes, with this activity as the listener.
     */
    protected void StartLocation() {
        TencentLocationRequest request = TencentLocationRequest.create();
        request.setInterval(600000);
        request.setRequestLevel(3);
        TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
        locationManager.requestLocationUpdates(request, this);
    }

    /**
     * Removes this activity from the location manager; called after a shop fetch and on destroy.
     */
    protected void StopLocation() {
        TencentLocationManager locationManager = TencentLocationManager.getInstance(this);
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Only a fix without error is used: its city drives the weather request, and its
        // coordinates are stored in DebugConfig for later refreshes and used for the shop request.
        if (error == TencentLocation.ERROR_OK) {
            GetWeatherInfo(location.getCity());
            DebugConfig.Longitude = "" + location.getLongitude();
            DebugConfig.Latitude = "" + location.getLatitude();
            GetShopInfoByLocation("" + location.getLongitude(), "" + location.getLatitude());
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * Binds the shop cursor to the list with a row view that also sizes and fills the logo; a null
     * cursor leaves the list unchanged.
     */
    private void DisplayShopInfoToView(Cursor tmpCursor) {
        String[] from = new String[]{"shop_name", "distance"};
        int[] to = new int[]{R.id.item_shopname, R.id.item_distance};
        if (tmpCursor != null) {
            tmpCursor.moveToFirst();
            try
            {
                // Local adapter so each row can read the imgfile column, which the from/to mapping
                // does not cover.
                class MySimpleCursorAdapter extends SimpleCursorAdapter {
                    public MySimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
                        super(context, layout, c, from, to);
                    }

                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);

                        Cursor cursor = this.getCursor();
                        if (cursor != null) {
                            // The adapter's cursor is moved to this row so imgfile belongs to the
                            // same shop as the bound text.
                            cursor.moveToPosition(position);
                            String imgfile = cursor.getString(cursor
                                    .getColumnIndexOrThrow("imgfile"));
                            try {
                                RelativeLayout Layout_Title = (RelativeLayout) view.findViewById(R.id.Layout_Title);
                                LinearLayout.LayoutParams linearParams4 = (LinearLayout.LayoutParams) Layout_Title.getLayoutParams();

                                ImageView iv_shop_bg = (ImageView) view.findViewById(R.id.iv_shop_bg);
                                FrameLayout Layout_shop_bg = (FrameLayout) view.findViewById(R.id.Layout_shop_bg);

                                LinearLayout.LayoutParams linearParams3 = (LinearLayout.LayoutParams) Layout_shop_bg.getLayoutParams();
                                int tmpHeight = ScreenHeight * 21 / 56;
                                // The logo area is the row height minus the title height, e.g. 720
                                // - 120 = 600 px on a 1920 px screen with a 120 px title.
                                linearParams3.height = (tmpHeight - linearParams4.height);
                                Layout_shop_bg.setLayoutParams(linearParams3);

                                // Fallback order: a file on disk, then the bundled service
                                // drawable for the seeded row, else no image, which clears a
                                // recycled row's old logo.
                                if (Funct_File.FileIsExists(imgfile)) {
                                    Bitmap tmpbmp = Funct_File.GetBitmap(imgfile);
                                    if (tmpbmp != null)
                                        iv_shop_bg.setImageBitmap(tmpbmp);
                                } else if (imgfile.contains("service.png")) {
                                    iv_shop_bg.setImageResource(R.drawable.service);
                                } else {
                                    iv_shop_bg.setImageDrawable(null);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return view;
                    }
                }

                SimpleCursorAdapter adapter = new MySimpleCursorAdapter(this,
                        R.layout.item_shopinfo, tmpCursor, from, to);

                ListView listView = (ListView) findViewById(R.id.list_shopinfo);
                // The old adapter is swapped out before its cursor is closed so the list does not
                // read a closed cursor; on the first call there is none.
                CursorAdapter oldAdapter = (CursorAdapter) listView.getAdapter();
                listView.setAdapter(adapter);
                if (oldAdapter != null)
                    oldAdapter.getCursor().close();
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Positions map to table records by index, relying on getRecordByIndex
                        // using the same order as the list's cursor.
                        if (position >= 0 && position < ShopInfo_Table.getRecordCount()) {
                            ShopInfo shopinfo = ShopInfo_Table.getRecordByIndex(position, "");
                            if (shopinfo != null) {
                                Intent intentv = new Intent(Intent.ACTION_VIEW);
                                intentv.setClassName(mContext, "com.jalrevex.nc.app.WebActivity");
                                intentv.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intentv.putExtra("strTitle", shopinfo.shop_name);
                                intentv.putExtra("strUrl", shopinfo.shop_url);
                                startActivity(intentv);
                            }
                        }
                    }

                });
            } catch (Exception e) {
                Log.e(e.getMessage(), "SimpleCursorAdapter");
            }
        }
    }

    /**
     * Handles the Bluetooth prompt and the city picker: an accepted Bluetooth request starts
     * ranging, and any other accepted result with data is read as a city, falling back to
     * province.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            connectToService();
        } else if (data != null && resultCode == RESULT_OK) {
            String cityName = data.getStringExtra("city");
            if (cityName == null) {
                cityName = data.getStringExtra("province");
            }

            if (cityName != null) {
                GetWeatherInfo(cityName);
            }
        }
    }

    /**
     * Adds the user ID as a push alias on a worker thread; an exception from the agent is printed
     * and counted as failure, and only success is logged.
     */
    class AddAliasTask extends AsyncTask<Void, Void, Boolean> {

        String alias;
        String aliasType;

        public AddAliasTask(String aliasString, String aliasTypeString) {
            this.alias = aliasString;
            this.aliasType = aliasTypeString;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean b;
            try {
                b = DebugConfig.mPushAgent.addAlias(alias, aliasType);
            } catch (Exception e) {
                e.printStackTrace();
                b = false;
            }

            return b;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (Boolean.TRUE.equals(result))
                Log.i(TAG, "alias was set successfully.");
        }
    }


    /**
     * Reads all BtnImage rows on a worker thread and hands them to the grid on the main thread.
     */
    private class LoadDataTask extends AsyncTask<String, Integer, ArrayList<BtnImage>> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected ArrayList<BtnImage> doInBackground(String... params) {
            // An empty table returns null, which keeps the grid's current list.
            if (BtnImage_Table.getRecordCount() < 1)
                return null;

            // 在后台读出按钮，由 onPostExecute 在主线程换进网格的列表
            ArrayList<BtnImage> infos = new ArrayList<BtnImage>();
            Cursor cursor = BtnImage_Table.getQureyCursor(params[0]);
            if (cursor != null) {
                cursor.moveToFirst();

                // Reads as many rows as the cursor reports, then closes it.
                for (int i = 0; i < cursor.getCount(); i++) {
                    BtnImage imageInfo = new BtnImage();

                    imageInfo.FilePath = cursor.getString(cursor.getColumnIndex("FilePath"));
                    imageInfo.Url = cursor.getString(cursor.getColumnIndex("Url"));
                    imageInfo.Title = cursor.getString(cursor.getColumnIndex("Title"));

                    infos.add(imageInfo);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            return infos;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(ArrayList<BtnImage> result) {
            if (result != null) {
                // Contents are replaced in place because the adapter holds this same list.
                imageInfos.clear();
                imageInfos.addAll(result);
            }
            // Notifies even when result is null; the grid then redraws its unchanged list.
            serviceListAdapter.notifyDataSetChanged();

        }
    }
}
