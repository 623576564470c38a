/*
 * Runs the app's settings screen: it loads saved preferences into public static fields, shows
 * whether the overlay, write-settings and accessibility permissions are granted, and once all
 * three are, starts FloatingViewService and sends the user to the home screen. The handler is the
 * timing hub: message 10 tries the interstitial ad, message 100 starts the service one second
 * later unless an ad is showing, and message 9 ends the double-back-to-exit window. An ad listener
 * repeats the service launch when an ad closes, so the service starts through whichever path runs
 * last. Billing restores or buys the ad-removal product. A background task compares the store
 * page's version with the installed one.
 */
package com.brivovio.mouse;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class MainActivity extends AppCompatActivity
{
    /**
     * Public static fields keep state at class level rather than per activity instance, so their
     * values outlive a recreated activity and can be read without a reference to it.
     */
    static public Intent launchIntent = null;
    static public Toast toast;
    static public ViewGroup toastView;
    static public TextView toastText;
    public static InterstitialAd interstitialAd;
    public static Bundle extras;
    public static AdRequest request;
    static public Date currentDate;
    static public SimpleDateFormat dateFormat;
    static public String todayText;
    static public String appUseDate;
    static public String checkUseValidDate;
    static public boolean isUpdate;
    static public boolean isUse;
    /**
     * Both are opened in onCreate on the private "mouseDB" file; every setting handler below
     * writes through this one editor and commits immediately.
     */
    static public SharedPreferences prefs;
    static public SharedPreferences.Editor prefsEditor;
    /**
     * Counts failed attempts in handler message 10; it goes back to 0 only after exceeding 3.
     */
    static public int adPlayCnt;
    static public View overlayView;
    static public View btn0View;
    static public View btn1View;
    static public View btn2View;
    static public View btn3View;
    static public boolean isRightHand;
    static public boolean isFirstUse;
    /**
     * Selects the feedback mode: true means taps vibrate for vibrationMs, false means they play
     * the click sound at vibrationVolume.
     */
    public static boolean isVibration;
    /**
     * Set to 3000 in onCreate, onStart and onDestroy, and to 100 when the settings button starts
     * the service flow.
     */
    static public int pollIntervalMs;
    /**
     * vibrationMs and vibrationVolume are derived together from vibrationLevel: 0 gives 0 ms and
     * 0.0, 1 gives 5 ms and 0.1, 2 gives 20 ms and 0.4, 3 gives 50 ms and 1.0.
     */
    static public int vibrationMs;
    static public float vibrationVolume;
    static public Vibrator vibrator;                   // 진동처리및 알람용 변수 선언
    static public SoundPool soundPool;
    static public int clickSoundId;
    static public AlertDialog.Builder alert;           // 다이얼로그 생성용
    static public boolean isTimer;
    /**
     * Set back to true at the end of every handler message, whatever its code.
     */
    static public boolean calcKeyReady;
    /**
     * True from the ad listener's b() callback until its c() callback; while it is true, handler
     * message 100 does not start the service, and c() starts it instead.
     */
    static public boolean isAdActive;
    static public int quitCnt1;

    static public StringBuilder logBuilder;
    static public StringBuilder textBuilder;

    static public ArrayList<Item> arrList;

    static public boolean flagOne;
    static public boolean flagTwo;
    static public boolean flagThree;
    static public boolean flagFour;
    static public boolean tapRequested;
    static public boolean backRequested;
    static public boolean homeRequested;
    static public boolean recentsRequested;
    static public boolean notificationsRequested;
    static public boolean splitScreenRequested;
    static public boolean lockScreenRequested;
    static public boolean copyRequested;
    static public boolean pasteRequested;
    static public boolean screenshotRequested;
    static public boolean flagFifteen;
    static public boolean flagSixteen;
    static public boolean flagSeventeen;
    static public boolean flagEighteen;
    static public boolean flagNineteen;
    static public boolean flagTwenty;
    static public boolean flagTwentyOne;
    static public boolean flagTwentyTwo;

    static public int numberOne;
    static public int defaultMode;
    static public int numberThree = -1;
    static public int numberFour;
    static public int numberFive = 0;
    static public int numberSix = 0;
    static public int numberSeven;
    static public int numberEight;
    static public int numberNine;
    static public int numberTen;
    static public int numberEleven;
    static public int numberTwelve;
    static public int numberThirteen;
    static public int numberFourteen;
    static public int numberFifteen;
    static public int numberSixteen;
    static public int numberSeventeen;
    static public int numberEighteen;
    static public int numberNineteen;
    static public int numberTwenty;
    static public int numberTwentyOne;
    static public int numberTwentyTwo;
    static public int numberTwentyThree;
    static public int numberTwentyFour;
    static public int numberTwentyFive;
    static public int numberTwentySix;

    static public float floatOne;
    static public float floatTwo = 0.0f;
    static public float floatThree = 0.0f;
    static public float floatFour = 0.0f;
    static public float floatFive = 0.0f;
    static public float floatSix = 0.0f;
    static public float floatSeven = 0.0f;

    static public String textOne;
    static public String textTwo;
    static public String textThree;
    static public String textFour;
    static public String textFive;
    static public String textSix;
    static public String textSeven;
    static public String textEight;
    static public String textNine;
    static public String textTen;
    static public String textEleven;
    static public String textTwelve;
    static public String textThirteen;
    static public String textFourteen;
    static public String textFifteen;
    static public String textSixteen;
    static public String textSeventeen;
    static public String textEighteen = "";
    static public String textNineteen;
    static public String textTwenty;
    static public String textTwentyOne;
    static public String textTwentyTwo;
    static public String textTwentyThree;
    static public String textTwentyFour;
    static public String textTwentyFive;
    static public String textTwentySix;
    static public String textTwentySeven;
    static public String textTwentyEight;

    static public char charOne;
    static public char charTwo;
    static public double resultValue;
    static public DecimalFormat formatOne;
    static public DecimalFormat formatTwo;
    static public DecimalFormat formatThree;

    /**
     * Fixed tables of 10000 entries allocated when the class loads, so any index used with them
     * must stay below 10000.
     */
    static public int[] numberTable = new int[10000];
    static public String[] textTableOne = new String[10000];
    static public String[] textTableTwo = new String[10000];
    static public String[] textTableThree = new String[10000];
    static public Item[] itemTable = new Item[10000];

    public static final String TOKEN_D100 = "d100";
    public static final String PI_TEXT = "3.141592653589793";
    /**
     * The three delimiter sets differ only slightly: the right set adds 'b' and '.', and the next
     * set adds 'b' but not '.'.
     */
    static public char[] leftDelimiters = {'a', 'c', 'd', 'e', 'S', 'L', 'P', 'R'};
    static public char[] rightDelimiters = {'a', 'b', 'c', 'd', 'e', 'S', 'L', 'P', 'R', '.'};
    static public char[] nextDelimiters = {'a', 'b', 'c', 'd', 'e', 'S', 'L', 'P', 'R'};

    /* 플로팅 서비스와 접근성 서비스가 함께 쓰는 상태 */
    static public String toastMessage;
    static public View fixedPadView;
    static public View fixedOpenView;
    static public View pointerView;
    static public View calcView;
    static public boolean isPadVisible;
    static public boolean isPointerVisible;
    static public boolean isMouseMode;
    static public boolean isPadTouched;
    static public boolean isTopSide;
    static public boolean popupConfirmed;
    static public boolean popupCancelled;
    static public int countAds;
    static public float statusBarHeight;
    static public float lastCursorX;
    static public float lastCursorY;

    /* 계산기 상태 */
    static public int decimalPlaces;
    static public int calcMode;
    static public int lastCalcMode;
    static public int pressedKey;
    static public int cursorIndex;
    static public int calcSeq;
    static public int selectionIndex;
    static public int wrappedCursorIndex;
    static public boolean isResultShown;
    static public boolean isEditMode;
    static public boolean isInputBlocked;
    static public boolean cursorInsideToken;
    static public boolean cursorMatched;
    static public boolean backspaced;
    static public boolean forwardDeleted;
    static public boolean dotFollowsToken;
    static public int tokenLength, formattedLength, openMarkCount, closeMarkCount, searchIndex, beforeCursorLength, newCursorIndex;
    static public int tokenStart, tokenEnd, nextTokenEnd, scanStart, scanEnd;
    static public int piIndex, openIndex, closeIndex, markerIndex, openCount, closeCount, lineStart, expressionLength, foundIndex;
    static public char separatorChar;
    static public char decimalChar;
    static public String calcMessage;
    static public String calcResult;
    static public String deletedChar;
    static public String prevChar;
    static public String expression;
    static public String displayExpression;
    static public String expressionText;
    static public String expressionLines;
    static public String displayLines;
    static public String displayText;
    static public String pendingText;
    static public String innerResult;
    static public String result;
    static public String calcListSeq;
    static public String logResult;
    static public String nextToken, logTail, displayTail, newDisplayText;
    static public String tokenBeforeCursor, formattedToken, logSnapshot, displaySnapshot, logCharBeforeCursor, displayCharBeforeCursor, logSeparator, displaySeparator, numberToken, decimalPattern;
    static public DecimalFormat inputFormat;
    static public DecimalFormat resultFormat;
    static public DecimalFormat fixedFormat;
    static public ArrayList<Item> itemList;

    static private ImageView ivHelp;
    static private ImageView ivSns;
    static private ImageView ivBrivovio;
    static private BitSet permissionBitset;
    static private LinearLayout frameLayout;
    static private LinearLayout mainLayout;
    static private Button btn_setting;
    static private Button btnOk;
    static private Button overlayPermissionButton;
    static private Button editSystemSettingButton;
    static private Button btnAccessibility;
    static private TextView btnLeftHand;
    static private TextView btnRightHand;
    static private ImageButton btnVibration;
    static private ImageButton btnMouse;
    static private TextView btnVibrationLevel;
    static private ImageButton IbtHowToPlay;
    static private CheckBox chkMouse;
    static private CheckBox chkHome;
    static private CheckBox chkBack;
    static private CheckBox chkRecent;
    static private CheckBox chkSplit;
    static private CheckBox chkAlarm;
    static private CheckBox chkPadCopy;
    static private CheckBox chkPaste;
    static private CheckBox chkScreen;
    static private CheckBox chkCalculator;
    static private CheckBox chkLock;
    /**
     * Each bit mirrors its checkbox as 0 or 1. It is loaded from its preference key in onCreate
     * and rewritten on every click, so the choice can be read without the view.
     */
    static public int chkMouseBit;
    static public int chkHomeBit;
    static public int chkBackBit;
    static public int chkRecentBit;
    static public int chkSplitBit;
    static public int chkAlarmBit;
    static public int chkPadCopyBit;
    static public int chkPasteBit;
    static public int chkScreenBit;
    static public int chkCalculatorBit;
    static public int chkLockBit;


    /**
     * isPlayManual and intHand drive the help pager: intHand is the page shown (1 to 3), 0 when
     * the pager is closed.
     */
    static private boolean isPlayManual;
    static private int intHand;
    static private TextView tvSns;
    static private TextView tvBrivovio;
    static private TextView tvHelp;
    /**
     * Cycles 1 to 5 and picks one of five pointer images; it is saved under "cntRollingMouse".
     */
    static public int mouseStyle;
    /**
     * Cycles 0 to 3 and is saved under "flagVibrationSound"; it sets vibrationMs and
     * vibrationVolume.
     */
    static public int vibrationLevel;

    /**
     * Language code of the default locale, read once in onCreate; "ko" selects the Korean help
     * images and anything else the English ones.
     */
    private static String CurrentLangType = null;
    /**
     * Written by VersionCheckTask on its worker thread and read in onPostExecute.
     */
    private String latestVersion;
    private String currentVersion;
    private PopupDialog popupDialog;
    /**
     * 0 or 1: the first back press sets it to 1, a second press while it is still 1 exits, and
     * handler message 9 clears it 3000 ms after the first press.
     */
    private int backKeyClickCount;
    private DrawerLayout drawer;
    private View drawerView;
    private ActionBar actionBar;
    private Intent memoIntent;
    /**
     * Non-null only between a service start and stopFloatingService, which uses it to tell whether
     * there is anything to stop.
     */
    public static Intent floatingServiceIntent;
    /**
     * Message codes: 100 starts FloatingViewService and goes home, 9 ends the back-press window,
     * and 10 makes one ad attempt with retries. Because it is bound to the main looper, all of
     * this runs on the UI thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                // Skipped while an interstitial is on screen; the ad listener's close callback
                // does the same launch, so the service is started once, after the ad is gone.
                case 100:
                    if(!isAdActive)
                    {
                        // The overlay and settings calls this flow relies on are gated to Nougat
                        // and later throughout this class, so on older systems nothing starts.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            floatingServiceIntent = new Intent(MainActivity.this, FloatingViewService.class);
                            startService(floatingServiceIntent);      // 여기에서 서비스가 시작된다.
                            // Sending the user home leaves the floating service as the visible
                            // interface.
                            Intent homeIntent = new Intent(Intent.ACTION_MAIN); // 홈으로 이동 ...
                            homeIntent.addCategory(Intent.CATEGORY_HOME);
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(homeIntent);
                        }
                    }
                    break;
                case 9:    // 3초후 호출..backKeyClickCount 초기화...
                    backKeyClickCount = 0;
                    break;
                // RemoveAD 0 means the ad-removal product is not owned, so ads are still
                // attempted.
                case 10:
                    if(RemoveAD == 0)
                    {
                        if (interstitialAd.a()) interstitialAd.b();
                        else // 실패 하면 다시 호출...
                        {
                            // Example: the first check fails, so the count becomes 1 and a retry
                            // is posted 100 ms later; failures at counts 2 and 3 retry again; the
                            // fourth failure makes it 4, which exceeds 3, so it resets to 0 and
                            // stops. That is at most four checks within about 300 ms.
                            adPlayCnt++;
                            if(adPlayCnt <= 3)
                            {
                                interstitialAd.loadAd(request);
                                // Removing any queued 10 first keeps at most one retry pending, so
                                // overlapping bursts cannot multiply.
                                handler.removeMessages(10);
                                handler.sendEmptyMessageDelayed(10, 100);
                            }
                            else adPlayCnt = 0;
                        }
                    }
                    break;
            }
            // Runs after every case, including unknown codes.
            calcKeyReady = true;
        }
    };

    /* 구글 메니저 스토어 부분 폰 결재 메시지 관련 */
    public static BillingHelper mBillingHelper;
    /**
     * Starts null. It is passed to getBuyIntent and launchPurchaseFlow, and savePurchaseToken
     * replaces it with the payload of a finished purchase.
     */
    public static String mDeveloperPayload = null;
    public static ServiceConnection mServiceConn;
    public static IInAppBillingService mService;
    public static Intent billingServiceIntent;
    /**
     * productId is the one ad-removal SKU; pendingProductId records which SKU a purchase was
     * started for, so the finish listener can match the returned purchase to it.
     */
    public static String productId;
    public static String pendingProductId;
    /**
     * 0 means ads are shown, 1 means the product is owned; it is persisted under "NoAds01" and
     * restored from there.
     */
    public static int RemoveAD;
    /**
     * Shared buffer for the text of the toast about to be shown; each branch overwrites it just
     * before use.
     */
    public static String messageDisplay = "";
    private ArrayList purchaseDataList;

    /**
     * The setup order matters: preferences must be open before any saved setting is read, views
     * must be found before listeners and saved states are applied, billing is bound only when no
     * purchase is recorded, and the version check runs last because its dialog uses the alert
     * builder created just before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setTitle(getResources().getString(R.string.app_names));
        actionBar = getSupportActionBar();
        memoIntent = new Intent(Intent.ACTION_VIEW); // 메모장 링크를 여는 암시적 인텐트
        Uri text = Uri.parse(getResources().getString(R.string.mm_memo_url));
        memoIntent.setData(text);
        accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // All settings live in this private file; the editor created next is reused by every
        // handler and committed after each change.
        prefs = getSharedPreferences("mouseDB", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        quitCnt1 = 0;
        backKeyClickCount = 0;
        defaultMode = 3;
        isFirstUse = true;
        isPlayManual = false;
        intHand = 0;
        pollIntervalMs = 3000;
        isTimer = false;
        isAdActive = false;
        adPlayCnt = 0;
        // A pool of one stream means a new click sound replaces one still playing instead of
        // piling up.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); // 버튼 클릭시 딸깍 소리 제작
        // SoundPool loads asynchronously, so a play() issued before loading finishes can be
        // silent; the returned id is what every later play() uses.
        clickSoundId = soundPool.load(getApplication(), R.raw.clicking, 1);
        calcKeyReady = true;
        textThree = null;
        flagFifteen = false;
        textTwentyEight = null;
        flagThree = false;
        flagFour = false;
        // Both builders reserve 10000 characters up front.
        logBuilder = new StringBuilder(10000);
        textBuilder = new StringBuilder(10000);
        CurrentLangType = Locale.getDefault().getLanguage();
        /*-------------전면광고 생성 및 로딩---------------------*/
        MobileAds.a(getApplicationContext(), getResources().getString(R.string.ad_app_id));
        // The request is built once with the content-rating extra and reused by every reload, both
        // in handler message 10 and in the ad listener.
        extras = new Bundle();
        extras.putString("max_ad_content_rating", "PG");
        request = new AdRequest.Builder().a(AdMobAdapter.class, extras).a(true).a();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_banner_ad_unit_id));
        interstitialAd.loadAd(request);
        // Of the callbacks, b() marks an ad as active and c() requests the next ad, starts the
        // service and goes home, then clears the flag; the others only call through to the base
        // class.
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void a()
            {
                super.a();
            }

            @Override
            public void b()
            {
                super.b();
                isAdActive = true;
            }

            @Override
            public void c()
            {
                super.c();
                // Asking for a new ad right away means a later message 10 may find one ready.
                interstitialAd.loadAd(request);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    floatingServiceIntent = new Intent(MainActivity.this, FloatingViewService.class);
                    startService(floatingServiceIntent);      // 여기에서 서비스가 시작된다.
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN); // 홈으로 이동 ...
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);
                }
                // Cleared only after the launch, so a message 100 that was already waiting still
                // sees the ad as active and does not launch a second time.
                isAdActive = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode)
            {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void d()
            {
                super.d();
            }

        });
        /*-----------------------전면광고 끝---------------------*/
        /* 앱 사용 유효 기간 체크 */
        currentDate = new Date();
        // The fixed US-English locale makes the month abbreviation format and parse the same way
        // on every device language; daysBetween parses with the same pattern, so the two patterns
        // must stay identical.
        dateFormat = new SimpleDateFormat("dd.MMM.yyyy HH:mm:ss", new Locale("en", "US"));
        todayText = dateFormat.format(currentDate);
        isUpdate = false;

        // "AppCommentDate" is stamped on first launch and re-stamped when the user answers the
        // review dialog; it is the base of the 29-day review prompt.
        appUseDate = prefs.getString("AppCommentDate", "");
        if (appUseDate == null || appUseDate.equals(""))
        {
            appUseDate = new String(todayText);
            prefsEditor.putString("AppCommentDate", todayText);
            prefsEditor.commit();
        }
        // "CheckUseValidDate" is written only when it is missing, so it keeps the first-launch
        // time.
        checkUseValidDate = prefs.getString("CheckUseValidDate", "");
        if (checkUseValidDate == null || checkUseValidDate.equals(""))
        {
            checkUseValidDate = new String(todayText);
            prefsEditor.putString("CheckUseValidDate", todayText);
            prefsEditor.commit();
        }
        // daysBetween returns today minus the stored date in whole days. Example: on first launch
        // it is 0, so isUse is true; after 31 full days it is 31 < 32, still true; at 32 days it
        // turns false.
        if (daysBetween(todayText, checkUseValidDate) < 32) isUse = true;
        else isUse = false;

        mainLayout = (LinearLayout) findViewById(R.id.LLMain);
        frameLayout = (LinearLayout) findViewById(R.id.LLFrame);
        btn_setting = (Button) findViewById(R.id.open_button);
        btnOk = (Button) findViewById(R.id.permission_ok_button);
        overlayPermissionButton = (Button) findViewById(R.id.button_overlay_permission);
        editSystemSettingButton = (Button) findViewById(R.id.button_write_setting_permission);
        btnAccessibility = (Button) findViewById(R.id.button_accessibility_permission);

        btnLeftHand = (TextView) findViewById(R.id.btnLeftHand);
        btnRightHand = (TextView) findViewById(R.id.btnRightHand);
        btnVibration = (ImageButton) findViewById(R.id.btnVibration);
        btnVibrationLevel = (TextView) findViewById(R.id.btnVibrationLevel);
        btnMouse = (ImageButton) findViewById(R.id.btnMouse);
        chkMouse = (CheckBox) findViewById(R.id.check_mouse);
        chkHome = (CheckBox) findViewById(R.id.check_home);
        chkBack = (CheckBox) findViewById(R.id.check_back);
        chkRecent = (CheckBox) findViewById(R.id.check_recent);
        chkAlarm = (CheckBox) findViewById(R.id.check_alram);
        chkSplit = (CheckBox) findViewById(R.id.check_splitscreen);
        chkPadCopy = (CheckBox) findViewById(R.id.check_padcopy);
        chkPaste = (CheckBox) findViewById(R.id.check_paste);
        chkScreen = (CheckBox) findViewById(R.id.check_screenshot);
        chkCalculator = (CheckBox) findViewById(R.id.check_calculator);
        chkLock = (CheckBox) findViewById(R.id.check_lock);
        // Each checkbox is restored from an int preference with default 0; any nonzero value shows
        // it checked.
        chkMouseBit = prefs.getInt("checkMouse", 0);
        if (chkMouseBit == 0) chkMouse.setChecked(false);
        else chkMouse.setChecked(true);
        chkHomeBit = prefs.getInt("checkHome", 0);
        if (chkHomeBit == 0) chkHome.setChecked(false);
        else chkHome.setChecked(true);
        chkBackBit = prefs.getInt("checkBack", 0);
        if (chkBackBit == 0) chkBack.setChecked(false);
        else chkBack.setChecked(true);
        chkRecentBit = prefs.getInt("checkRecent", 0);
        if (chkRecentBit == 0) chkRecent.setChecked(false);
        else chkRecent.setChecked(true);
        chkAlarmBit = prefs.getInt("checkAlarm", 0);
        if (chkAlarmBit == 0) chkAlarm.setChecked(false);
        else chkAlarm.setChecked(true);
        chkSplitBit = prefs.getInt("checkSplitscreen", 0);
        if (chkSplitBit == 0) chkSplit.setChecked(false);
        else chkSplit.setChecked(true);
        chkPadCopyBit = prefs.getInt("checkPadCopy", 0);
        if (chkPadCopyBit == 0) chkPadCopy.setChecked(false);
        else chkPadCopy.setChecked(true);
        chkPasteBit = prefs.getInt("checkPaste", 0);
        if (chkPasteBit == 0) chkPaste.setChecked(false);
        else chkPaste.setChecked(true);
        chkScreenBit = prefs.getInt("checkScreenshot", 0);
        if (chkScreenBit == 0) chkScreen.setChecked(false);
        else chkScreen.setChecked(true);
        chkCalculatorBit = prefs.getInt("checkCalculator", 0);
        if (chkCalculatorBit == 0) chkCalculator.setChecked(false);
        else chkCalculator.setChecked(true);
        chkLockBit = prefs.getInt("checkLock", 0);
        if (chkLockBit == 0) chkLock.setChecked(false);
        else chkLock.setChecked(true);

        IbtHowToPlay = (ImageButton) findViewById(R.id.ibHowToPlay);
        tvHelp = (TextView) findViewById(R.id.tv_help);     // 도움말
        tvSns = (TextView) findViewById(R.id.tv_sns);        // 홍보
        tvBrivovio = (TextView) findViewById(R.id.tv_brivovio);   // 메모장

        ivHelp = (ImageView) findViewById(R.id.iv_help);    // 도움말
        ivSns = (ImageView) findViewById(R.id.iv_sns);       // 홍보
        ivBrivovio = (ImageView) findViewById(R.id.iv_brivovio);  // 메모장
        // One shared listener serves all these views and dispatches on the view id.
        btnLeftHand.setOnClickListener(clickListener);
        btnRightHand.setOnClickListener(clickListener);
        btnVibration.setOnClickListener(clickListener);
        btnVibrationLevel.setOnClickListener(clickListener);
        btnMouse.setOnClickListener(clickListener);
        IbtHowToPlay.setOnClickListener(clickListener);
        tvHelp.setOnClickListener(clickListener);
        tvSns.setOnClickListener(clickListener);
        tvBrivovio.setOnClickListener(clickListener);
        ivHelp.setOnClickListener(clickListener);
        ivSns.setOnClickListener(clickListener);
        ivBrivovio.setOnClickListener(clickListener);
        // isPlayManual was set false above, so here the main layout is shown and the help image
        // and settings frame are hidden.
        if (isPlayManual)
        {
            mainLayout.setVisibility(View.GONE);
            IbtHowToPlay.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
        }
        else
        {
            mainLayout.setVisibility(View.VISIBLE);
            IbtHowToPlay.setVisibility(View.GONE);
            frameLayout.setVisibility(View.GONE);
        }
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        isRightHand = true;
        // Clears every pending action request flag at startup.
        tapRequested = false;
        backRequested = false;
        homeRequested = false;
        recentsRequested = false;
        notificationsRequested = false;
        splitScreenRequested = false;
        lockScreenRequested = false;
        copyRequested = false;
        pasteRequested = false;
        screenshotRequested = false;
        // The saved hand choice replaces the default just set; the selected side gets the
        // highlight colour and the other turns gray.
        isRightHand = prefs.getBoolean("isRightHand", true);
        if (isRightHand)
        {
            btnLeftHand.setTextColor(getResources().getColor(R.color.bg_gray_m));
            btnRightHand.setTextColor(getResources().getColor(R.color.textColorPrimary22));
        }
        else
        {
            btnLeftHand.setTextColor(getResources().getColor(R.color.textColorPrimary22));
            btnRightHand.setTextColor(getResources().getColor(R.color.bg_gray_m));
        }
        isVibration = prefs.getBoolean("isVibration", true);
        if (isVibration) btnVibration.setImageResource(R.drawable.ah_vibration);
        else btnVibration.setImageResource(R.drawable.ah_vibration_no);
        // Default level 1 gives 5 ms and volume 0.1; a stored value outside 0 to 3 matches no case
        // and leaves the previous vibrationMs and vibrationVolume.
        vibrationLevel = prefs.getInt("flagVibrationSound", 1);
        btnVibrationLevel.setText(String.valueOf(vibrationLevel));
        switch (vibrationLevel)
        {
            case 0:
                vibrationMs = 0;
                vibrationVolume = 0.0f;
                break;
            case 1:
                vibrationMs = 5;
                vibrationVolume = 0.1f;
                break;
            case 2:
                vibrationMs = 20;
                vibrationVolume = 0.4f;
                break;
            case 3:
                vibrationMs = 50;
                vibrationVolume = 1f;
                break;
        }
        mouseStyle = 1;
        // Default 1; a stored value outside 1 to 5 leaves the button's layout image unchanged.
        mouseStyle = prefs.getInt("cntRollingMouse", 1);
        if (mouseStyle == 1) btnMouse.setImageResource(R.drawable.ah_mouce_point11);
        else if (mouseStyle == 2) btnMouse.setImageResource(R.drawable.ah_mouce_point22);
        else if (mouseStyle == 3) btnMouse.setImageResource(R.drawable.ah_mouce_point33);
        else if (mouseStyle == 4) btnMouse.setImageResource(R.drawable.ah_mouce_point44);
        else if (mouseStyle == 5) btnMouse.setImageResource(R.drawable.ah_mouce_point55);

        popupDialog = new PopupDialog(this);
        // Custom SideMenu
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerView = (View) findViewById(R.id.drawer); // 사이드메뉴 터치 차단용
        drawer.setDrawerListener(dListener);
        // Returning true consumes every touch on the drawer panel, so taps on empty drawer space
        // do not fall through to the screen behind it.
        drawerView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });
        productId = "mouse_product";
        // Billing is set up only when no purchase is recorded, so with RemoveAD 1 the helper and
        // the service connection are not created here.
        RemoveAD = prefs.getInt("NoAds01", 0);
        if (RemoveAD == 0)
        {
            mBillingHelper = new BillingHelper(getApplication(), getResources().getString(R.string.my_public_key));
            mServiceConn = new ServiceConnection()
            {
                @Override
                public void onServiceDisconnected(ComponentName name)
                {
                    mService = null;
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service)
                {
                    mService = IInAppBillingService.Stub.asInterface(service);
                }
            };
            // Naming the package makes this an explicit bind to the store's billing service;
            // Android 5.0 and later reject service binds with an implicit intent.
            billingServiceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            billingServiceIntent.setPackage("com.android.vending");
            bindService(billingServiceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
            if (mBillingHelper != null)
            {
                // Setup finishes asynchronously. restorePurchase uses mService from the separate
                // connection above; if that is not connected yet, its catch falls back to the
                // saved flag.
                mBillingHelper.startSetup(new BillingHelper.SetupFinishedListener()
                {
                    @Override
                    public void onSetupFinished(BillingResult result)
                    {
                        if (result.isSuccess()) restorePurchase();
                    }
                });
            }
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.textColorPrimary2)));
        // hasAllPermissions also relabels the three permission buttons, so calling it here sets
        // both the OK button and their initial state.
        if (hasAllPermissions()) // true
        {
            btnOk.setBackgroundResource(R.drawable.n_bg0_light2);
            btnOk.setText(getResources().getString(R.string.permission_ok));
        }
        else
        {
            btnOk.setBackgroundResource(R.drawable.black_button1);
            btnOk.setText(getResources().getString(R.string.permission_nok));

        }
        // With every permission granted the OK button returns to the main layout; otherwise it
        // only explains with a toast and leaves the current view as is.
        btnOk.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                if (hasAllPermissions())
                {
                    mainLayout.setVisibility(View.VISIBLE);
                    IbtHowToPlay.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.GONE);
                }
                else
                {
                    messageDisplay = getResources().getString(R.string.permission_not_ok);
                    toast = Toast.makeText(getApplicationContext(), messageDisplay, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toastView = (ViewGroup) toast.getView();
                    toastText = (TextView) toastView.getChildAt(0);
                    toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    toast.show();
                }
            }
        });
        /****************** 설정창 ***********************/
        btn_setting.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                stopFloatingService();
                pollIntervalMs = 100;
                refreshPermissionUi();
            }
        });
        overlayPermissionButton.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    // The "package:" URI opens this app's own entry in the overlay settings
                    // instead of the full list.
                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                            Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else
                {
                    messageDisplay = getResources().getString(R.string.not_use_condition);
                    toast = Toast.makeText(getApplicationContext(), messageDisplay, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toastView = (ViewGroup) toast.getView();
                    toastText = (TextView) toastView.getChildAt(0);
                    toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    toast.show();
                }
            }
        });
        editSystemSettingButton.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    // Same pattern for the modify-system-settings page, opened directly on this
                    // app.
                    Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS",
                            Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else
                {
                    messageDisplay = getResources().getString(R.string.not_use_condition);
                    toast = Toast.makeText(getApplicationContext(), messageDisplay, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toastView = (ViewGroup) toast.getView();
                    toastText = (TextView) toastView.getChildAt(0);
                    toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    toast.show();
                }
            }
        });
        btnAccessibility.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    // The accessibility screen takes no package URI, so the general list opens and
                    // the user has to find the service there.
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                else
                {
                    messageDisplay = getResources().getString(R.string.not_use_condition);
                    toast = Toast.makeText(getApplicationContext(), messageDisplay, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toastView = (ViewGroup) toast.getView();
                    toastText = (TextView) toastView.getChildAt(0);
                    toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    toast.show();
                }
            }
        });
        // Every checkbox follows the same pattern: after the click, the new checked state is
        // written as 1 or 0 to its own key and to its static bit, then committed synchronously.
        chkMouse.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked())
                {
                    prefsEditor.putInt("checkMouse", 1);
                    chkMouseBit = 1;
                }
                else
                {
                    prefsEditor.putInt("checkMouse", 0);
                    chkMouseBit = 0;
                }
                prefsEditor.commit();
            }
        });
        chkHome.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked())
                {
                    prefsEditor.putInt("checkHome", 1);
                    chkHomeBit = 1;
                }
                else
                {
                    prefsEditor.putInt("checkHome", 0);
                    chkHomeBit = 0;
                }
                prefsEditor.commit();
            }
        });
        chkBack.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked())
                {
                    prefsEditor.putInt("checkBack", 1);
                    chkBackBit = 1;
                }
                else
                {
                    prefsEditor.putInt("checkBack", 0);
                    chkBackBit = 0;
                }
                prefsEditor.commit();
            }
        });
        chkRecent.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked())
                {
                    prefsEditor.putInt("checkRecent", 1);
                    chkRecentBit = 1;
                }
                else
                {
                    prefsEditor.putInt("checkRecent", 0);
                    chkRecentBit = 0;
                }
                prefsEditor.commit();
            }
        });
        chkAlarm.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked())
                {
                    prefsEditor.putInt("checkAlarm", 1);
                    chkAlarmBit = 1;
                }
                else
                {
                    prefsEditor.putInt("checkAlarm", 0);
                    chkAlarmBit = 0;
                }
                prefsEditor.commit();
            }
        });
        chkPadCopy.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked())
                {
                    prefsEditor.putInt("checkPadCopy", 1);
                    chkPadCopyBit = 1;
                }
                else
                {
                    prefsEditor.putInt("checkPadCopy", 0);
                    chkPadCopyBit = 0;
                }
                prefsEditor.commit();
            }
        });
        chkPaste.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked())
                {
                    prefsEditor.putInt("checkPaste", 1);
                    chkPasteBit = 1;
                }
                else
                {
                    prefsEditor.putInt("checkPaste", 0);
                    chkPasteBit = 0;
                }
                prefsEditor.commit();
            }
        });
        chkSplit.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked())
                {
                    prefsEditor.putInt("checkSplitscreen", 1);
                    chkSplitBit = 1;
                }
                else
                {
                    prefsEditor.putInt("checkSplitscreen", 0);
                    chkSplitBit = 0;
                }
                prefsEditor.commit();
            }
        });
        chkScreen.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked())
                {
                    prefsEditor.putInt("checkScreenshot", 1);
                    chkScreenBit = 1;
                }
                else
                {
                    prefsEditor.putInt("checkScreenshot", 0);
                    chkScreenBit = 0;
                }
                prefsEditor.commit();
            }
        });
        chkCalculator.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked())
                {
                    prefsEditor.putInt("checkCalculator", 1);
                    chkCalculatorBit = 1;
                }
                else
                {
                    prefsEditor.putInt("checkCalculator", 0);
                    chkCalculatorBit = 0;
                }
                prefsEditor.commit();
            }
        });
        chkLock.setOnClickListener(new Button.OnClickListener()
        {
            public void onClick(View v)
            {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked())
                {
                    prefsEditor.putInt("checkLock", 1);
                    chkLockBit = 1;
                }
                else
                {
                    prefsEditor.putInt("checkLock", 0);
                    chkLockBit = 0;
                }
                prefsEditor.commit();
            }
        });
        // This one builder is reused by the update dialog and the review dialog; each sets its
        // message and buttons before calling create().
        alert = new AlertDialog.Builder(this);
        // From Honeycomb on, executeOnExecutor with the thread pool runs the check in parallel
        // instead of on the serial default executor; older systems use execute().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    new VersionCheckTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }.start();
        }
        else
        {
            new Thread()
            {
                @Override
                public void run()
                {
                    new VersionCheckTask().execute();
                }
            }.start();
        }
    }

    /**
     * Dispatches every click on the main screen and the side menu by view id; each preference
     * change is saved and committed immediately.
     */
    View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(final View v)
        {
            switch (v.getId())
            {
                // Opens the help pager on page 1 by setting intHand to 1; later taps on the help
                // image advance it through the ibHowToPlay case.
                case R.id.iv_help:    // 도움말
                case R.id.tv_help:
                    isPlayManual = true;
                    intHand = 1;
                    if (CurrentLangType.equals("ko")) IbtHowToPlay.setImageResource(R.drawable.help1_kr);
                    else IbtHowToPlay.setImageResource(R.drawable.help1_en);
                    mainLayout.setVisibility(View.GONE);
                    IbtHowToPlay.setVisibility(View.VISIBLE);
                    frameLayout.setVisibility(View.GONE);
                    drawer.closeDrawers();    // 사이드메뉴를 닫는다
                    break;
                case R.id.iv_sns:  // 홍보
                case R.id.tv_sns:
                    mainLayout.setVisibility(View.VISIBLE);
                    IbtHowToPlay.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.GONE);
                    drawer.closeDrawers();    // 사이드메뉴를 닫는다
                    // The shared text is the promo message followed by the app's store URL,
                    // offered through a chooser titled with sns_title.
                    String title = MainActivity.this.getResources().getString(R.string.sns_title);
                    String body = MainActivity.this.getResources().getString(R.string.sns_contents) +
                            MainActivity.this.getResources().getString(R.string.app_url);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, body);
                    shareIntent.setType("text/plain");
                    Intent chooserIntent = Intent.createChooser(shareIntent, title);
                    MainActivity.this.startActivity(chooserIntent);
                    break;
                case R.id.iv_brivovio:  // 메모장
                case R.id.tv_brivovio:
                    MainActivity.this.startActivity(memoIntent);
                    MainActivity.this.overridePendingTransition(R.anim.anim_slide_in_top, R.anim.anim_slide_out_bottom);
                    drawer.closeDrawers();    // 사이드메뉴를 닫는다
                    break;
                // The feedback previews the mode being switched to: while vibration is on, turning
                // it off plays the click sound, and while it is off, turning it on vibrates.
                case R.id.btnVibration:
                    if (isVibration) soundPool.play(clickSoundId, vibrationVolume, vibrationVolume, 0, 0, 1f);
                    else vibrator.vibrate(vibrationMs);
                    if (isVibration)
                    {
                        isVibration = false;
                        btnVibration.setImageResource(R.drawable.ah_vibration_no);
                    }
                    else
                    {
                        isVibration = true;
                        btnVibration.setImageResource(R.drawable.ah_vibration);
                    }
                    prefsEditor.putBoolean("isVibration", isVibration);
                    prefsEditor.commit();
                    break;
                case R.id.btnVibrationLevel:

                    // Wraps 3 back to 0. Example: from 3 the level becomes 0, giving 0 ms and
                    // volume 0, so the preview right after is silent.
                    vibrationLevel++;
                    if(vibrationLevel > 3) vibrationLevel = 0;
                    switch (vibrationLevel)
                    {
                        case 0:
                            vibrationMs = 0;           // 진동 OFF
                            vibrationVolume = 0.0f;
                            break;
                        case 1:
                            vibrationMs = 5;
                            vibrationVolume = 0.1f;
                            break;
                        case 2:
                            vibrationMs = 20;
                            vibrationVolume = 0.4f;
                            break;
                        case 3:
                            vibrationMs = 50;
                            vibrationVolume = 1f;
                            break;
                    }
                    // The preview uses the current mode at the new strength.
                    if (isVibration) vibrator.vibrate(vibrationMs);
                    else soundPool.play(clickSoundId, vibrationVolume, vibrationVolume, 0, 0, 1f);
                    btnVibrationLevel.setText(String.valueOf(vibrationLevel));
                    prefsEditor.putInt("flagVibrationSound", vibrationLevel);
                    prefsEditor.commit();
                    break;
                case R.id.btnMouse:
                    if (isVibration) vibrator.vibrate(vibrationMs);     // 진동발생
                    mouseStyle++;
                    // Wraps after 5: 5 becomes 6, which resets to 1.
                    if (mouseStyle >= 6) mouseStyle = 1;
                    if (mouseStyle == 1) btnMouse.setImageResource(R.drawable.ah_mouce_point11);
                    else if (mouseStyle == 2) btnMouse.setImageResource(R.drawable.ah_mouce_point22);
                    else if (mouseStyle == 3) btnMouse.setImageResource(R.drawable.ah_mouce_point33);
                    else if (mouseStyle == 4) btnMouse.setImageResource(R.drawable.ah_mouce_point44);
                    else if (mouseStyle == 5) btnMouse.setImageResource(R.drawable.ah_mouce_point55);
                    prefsEditor.putInt("cntRollingMouse", mouseStyle);
                    prefsEditor.commit();
                    break;
                case R.id.btnLeftHand:
                    isRightHand = false;
                    if (isVibration) vibrator.vibrate(vibrationMs);
                    btnLeftHand.setTextColor(getResources().getColor(R.color.textColorPrimary22));
                    btnRightHand.setTextColor(getResources().getColor(R.color.bg_gray_m));
                    prefsEditor.putBoolean("isRightHand", isRightHand);
                    prefsEditor.commit();
                    break;
                case R.id.btnRightHand:
                    isRightHand = true;
                    if (isVibration) vibrator.vibrate(vibrationMs);
                    btnLeftHand.setTextColor(getResources().getColor(R.color.bg_gray_m));
                    btnRightHand.setTextColor(getResources().getColor(R.color.textColorPrimary22));
                    prefsEditor.putBoolean("isRightHand", isRightHand);
                    prefsEditor.commit();
                    break;
                // Tapping the help image steps through its pages. Example: help opens at intHand
                // 1; a tap makes it 2 (page 2), another makes it 3 (page 3), and the next makes it
                // 4, which closes the pager and resets intHand to 0. Values outside 0 to 3 close
                // it at once.
                case R.id.ibHowToPlay:
                    if ((intHand < 0) || (intHand > 3))
                    {
                        isPlayManual = false;
                        intHand = 0;
                        mainLayout.setVisibility(View.VISIBLE);
                        IbtHowToPlay.setVisibility(View.GONE);
                        frameLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        intHand++;
                        switch (intHand)
                        {
                            case 1:
                                if (CurrentLangType.equals("ko")) IbtHowToPlay.setImageResource(R.drawable.help1_kr);
                                else IbtHowToPlay.setImageResource(R.drawable.help1_en);
                                break;
                            case 2:
                                if (CurrentLangType.equals("ko")) IbtHowToPlay.setImageResource(R.drawable.help2_kr);
                                else IbtHowToPlay.setImageResource(R.drawable.help2_en);
                                break;
                            case 3:
                                if (CurrentLangType.equals("ko")) IbtHowToPlay.setImageResource(R.drawable.help3_kr);
                                else IbtHowToPlay.setImageResource(R.drawable.help3_en);
                                break;
                            case 4:
                                isPlayManual = false;
                                intHand = 0;
                                mainLayout.setVisibility(View.VISIBLE);
                                IbtHowToPlay.setVisibility(View.GONE);
                                frameLayout.setVisibility(View.GONE);
                                break;
                        }
                        // The visibility is re-applied from isPlayManual after the switch, so case
                        // 4's exit and the page cases both end with a consistent layout.
                        if (isPlayManual)
                        {
                            mainLayout.setVisibility(View.GONE);
                            IbtHowToPlay.setVisibility(View.VISIBLE);
                            frameLayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            mainLayout.setVisibility(View.VISIBLE);
                            IbtHowToPlay.setVisibility(View.GONE);
                            frameLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Besides returning the result, it relabels each permission button as granted or not, so it
     * must run on the UI thread. Bit 0 is the overlay permission, bit 1 write-settings and bit 2
     * the accessibility service; the result is true only when all three are set.
     */
    protected boolean hasAllPermissions()
    {
        boolean allReady = true;
        // A fresh BitSet on each call, so no earlier result carries over.
        permissionBitset = new BitSet();
        if(canDrawOverlays(getApplicationContext())) //초기에 오버레이 셋팅 되어 있는지 체크..
        {
            permissionBitset.set(0);
            overlayPermissionButton.setText(getResources().getString(R.string.setting_ok));
            overlayPermissionButton.setTextColor(getResources().getColor(R.color.TextColor));
            overlayPermissionButton.setBackgroundResource(R.drawable.bg_transparency);
        }
        else
        {
            permissionBitset.clear(0);
            overlayPermissionButton.setText(getResources().getString(R.string.setting));
            overlayPermissionButton.setTextColor(getResources().getColor(R.color.orange));
            overlayPermissionButton.setBackgroundResource(R.drawable.bg_transparency);
        }
        if(canWriteSettings(getApplicationContext()))
        {
            permissionBitset.set(1);
            editSystemSettingButton.setText(getResources().getString(R.string.setting_ok));
            editSystemSettingButton.setTextColor(getResources().getColor(R.color.TextColor));
            editSystemSettingButton.setBackgroundResource(R.drawable.bg_transparency);
        }
        else
        {
            permissionBitset.clear(1);
            editSystemSettingButton.setText(getResources().getString(R.string.setting));
            editSystemSettingButton.setTextColor(getResources().getColor(R.color.orange));
            editSystemSettingButton.setBackgroundResource(R.drawable.bg_transparency);
        }
        if(isAccessibilityServiceOn())
        {
            permissionBitset.set(2);
            btnAccessibility.setText(getResources().getString(R.string.setting_ok));
            btnAccessibility.setTextColor(getResources().getColor(R.color.TextColor));
            btnAccessibility.setBackgroundResource(R.drawable.bg_transparency);
        }
        else
        {
            permissionBitset.clear(2);
            btnAccessibility.setText(getResources().getString(R.string.setting));
            btnAccessibility.setTextColor(getResources().getColor(R.color.orange));
            btnAccessibility.setBackgroundResource(R.drawable.bg_transparency);
        }
        if(!(permissionBitset.get(0))) allReady = false;
        if(!(permissionBitset.get(1))) allReady = false;
        if(!(permissionBitset.get(2))) allReady = false;
        return allReady;
    }

    private AccessibilityManager accessibilityManager;

    /**
     * Below Nougat this returns false without asking the system, which makes hasAllPermissions
     * false there.
     */
    public boolean canDrawOverlays(Context context)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return Settings.canDrawOverlays(context);
        else return false;
    }

    public boolean canWriteSettings(Context context)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) return Settings.System.canWrite(context);
        else return false;
    }

    /**
     * A missing ACCESSIBILITY_ENABLED setting is caught and leaves the value at 0, so the result
     * is false. Otherwise the enabled services list, with entries separated by ':', is scanned;
     * any entry whose name contains "brivovio.mouse" counts as found.
     */
    public boolean isAccessibilityServiceOn()
    {
        int accessibilityEnabled = 0;
        boolean accessibilityFound = false;
        try
        {
            accessibilityEnabled = Settings.Secure.getInt(getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();   // 에러 출력
        }
        TextUtils.SimpleStringSplitter stringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) // 접근성 권한이 켜져있는지
        {
            String settingValue = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null)
            {
                stringColonSplitter.setString(settingValue);
                while (stringColonSplitter.hasNext())
                {
                    String accessibilityService = stringColonSplitter.next();
                    if (accessibilityService.contains("brivovio.mouse")) // 이 앱의 접근성 서비스가 켜져 있는지
                    {
                        accessibilityFound = true;
                        break;
                    }
                }
            }
        }
        return accessibilityFound;
    }

    /**
     * When all permissions are granted it replaces any pending ad message with an immediate one
     * and schedules message 100 for 1000 ms later. The ad gets its chance first, and the service
     * starts only if no ad is showing by then.
     */
    public void refreshPermissionUi()
    {
        if (hasAllPermissions()) // true
        {
            btnOk.setBackgroundResource(R.drawable.n_bg0_light2);
            btnOk.setText(getResources().getString(R.string.permission_ok));
            handler.removeMessages(10);
            handler.sendEmptyMessage(10);
            handler.sendEmptyMessageDelayed(100, 1000);
        }
        else // false
        {
            btnOk.setBackgroundResource(R.drawable.black_button1);
            btnOk.setText(getResources().getString(R.string.permission_nok));
            messageDisplay = getResources().getString(R.string.permission_not_ok);
            toast = Toast.makeText(getApplicationContext(), messageDisplay, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toastView = (ViewGroup) toast.getView();
            toastText = (TextView) toastView.getChildAt(0);
            toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            toast.show();
        }
    }

    /**
     * The null check makes repeated calls harmless, and clearing the intent afterwards makes the
     * next start create a new one.
     */
    public void stopFloatingService()
    {
        if (floatingServiceIntent != null)
        {
            stopService(floatingServiceIntent);
            floatingServiceIntent = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Returns true for every item, so the selection is treated as handled even for ids not matched
     * here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.play_setting:
                mainLayout.setVisibility(View.GONE);
                IbtHowToPlay.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.mouse_purchase:
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                {
                    messageDisplay = getResources().getString(R.string.not_use_condition);
                    toast = Toast.makeText(getApplicationContext(), messageDisplay, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toastView = (ViewGroup) toast.getView();
                    toastText = (TextView) toastView.getChildAt(0);
                    toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    toast.show();
                }
                else
                {
                    // RemoveAD 1 or more means the product is already owned, so no purchase flow
                    // starts.
                    if (RemoveAD >= 1)
                    {
                        messageDisplay = getResources().getString(R.string.mm_alreadypurchased);
                        toast = Toast.makeText(getApplicationContext(), messageDisplay, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toastView = (ViewGroup) toast.getView();
                        toastText = (TextView) toastView.getChildAt(0);
                        toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        toast.show();
                    }
                    else
                    {
                        // Recorded before the purchase starts so that mPurchaseFinishedListener
                        // can compare it with the returned purchase's SKU.
                        pendingProductId = productId;
                        startPurchase(productId);
                    }
                }
                break;
            case R.id.menuopen:
                drawer.openDrawer(drawerView);
                break;
        }
        return true;
    }

    /* 이미 구매한 상품이 있으면 광고 제거 상태를 복원한다 */
    public void restorePurchase()
    {
        try
        {
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0)
            {
                purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                String[] productStrings = new String[purchaseDataList.size()];
                for (int ii = 0; ii < purchaseDataList.size(); ++ii)
                {
                    final String purchaseData = (String) purchaseDataList.get(ii);
                    final JSONObject o = new JSONObject(purchaseData);
                    productStrings[ii] = o.getString("productId");
                    if (productStrings[ii].equals(productId))
                    {
                        RemoveAD = 1;
                        prefsEditor.putInt("NoAds01", 1);
                        prefsEditor.commit();
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            RemoveAD = prefs.getInt("NoAds01", 0);
        }
    }

    /**
     * Ignores failed results. savePurchaseToken stores the purchase's developer payload and
     * currently always returns true. Only a purchase whose SKU matches both pendingProductId and
     * productId turns ads off, persists the flag and shows the confirmation popup.
     */
    BillingHelper.PurchaseFinishedListener mPurchaseFinishedListener = new BillingHelper.PurchaseFinishedListener()
    {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase)
        {
            if (mBillingHelper == null) return;
            if (result.isFailure())    // 결재 실패
            {
                return;
            }
            if (purchase != null && !savePurchaseToken(purchase)) return;
            if (purchase.getSku().equals(pendingProductId))
            {
                if (pendingProductId.equals(productId))
                {
                    RemoveAD = 1;
                    prefsEditor.putInt("NoAds01", 1);
                    prefsEditor.commit();
                    popupDialog.showPopup(getResources().getString(R.string.mm_startad), "", 3);
                }
            }
        }
    };

    /**
     * Requests a buy intent from the billing service first. Only if the result carries a
     * BUY_INTENT is the helper's purchase flow launched, with request code 1001, which comes back
     * through onActivityResult to handleActivityResult. A missing intent or any exception shows
     * the failure popup instead.
     */
    private void startPurchase(String mInAppSKU)
    {
        try
        {
            Bundle buyIntentBundle = mService.getBuyIntent(
                    3, getPackageName(),
                    mInAppSKU, "inapp", mDeveloperPayload);
            PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
            if (pendingIntent != null)
            {
                mBillingHelper.launchPurchaseFlow(MainActivity.this, mInAppSKU, 1001, mPurchaseFinishedListener, mDeveloperPayload);
            }
            else // 결재 problem
            {
                popupDialog.showPopup(getResources().getString(R.string.mm_purchasefailed), "", 3);
            }
        }
        catch (Exception e)
        {
            popupDialog.showPopup(getResources().getString(R.string.mm_purchasefailed), "", 3);
        }
    }

    boolean savePurchaseToken(Purchase inAppPurchaseData)
    {
        // Replaces the shared payload with the one on the finished purchase.
        mDeveloperPayload = inAppPurchaseData.getDeveloperPayload();
        return true;
    }

    /**
     * The billing helper sees the result first; only results it does not handle reach the default
     * implementation, and when no helper exists the method returns before either.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mBillingHelper == null) return;
        if (!mBillingHelper.handleActivityResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Every drawer callback is empty; the listener exists only so it can be registered on the
     * drawer.
     */
    DrawerLayout.DrawerListener dListener = new DrawerLayout.DrawerListener()
    {
        @Override
        public void onDrawerStateChanged(int newState)
        {
            switch (newState)
            {
                case DrawerLayout.STATE_IDLE:
                    break;
                case DrawerLayout.STATE_DRAGGING:
                    break;
                case DrawerLayout.STATE_SETTLING:
                    break;
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset)
        {
        }

        @Override
        public void onDrawerOpened(View drawerView)
        {
        }

        @Override
        public void onDrawerClosed(View drawerView)
        {
        }
    };

    /**
     * Runs each time the activity becomes visible, so the floating service runs only while this
     * screen is in the background and is stopped on return.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        stopFloatingService();  // 오버레이서비스를 중단한다.
        pollIntervalMs = 3000;
    }

    /**
     * A back press takes one of four paths in order: with an overlay view present it goes home and
     * leaves the activity in place; with a review due it asks for a review; on a second press
     * within the window it exits; otherwise it opens the 3-second window.
     */
    @Override
    public void onBackPressed()
    {
        if (overlayView != null) // 뒤로 가기 버튼 처리하기
        {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        }
        else if (isUpdate)   //  마지막 대화 상자( back key )
        {
            // Both answers re-stamp AppCommentDate with today and clear isUpdate, so the prompt
            // can come back only after another 29 days, and both then finish the default back
            // action.
            alert.setMessage(getResources().getString(R.string.ma_reviewexit)).
                    setPositiveButton(getResources().getString(R.string.cd_review_yes), new android.content.DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)  // 리뷰 하기 눌렀을때
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri appUri = Uri.parse(getResources().getString(R.string.app_url));
                            intent.setData(appUri);
                            MainActivity.this.startActivity(intent);
                            MainActivity.this.overridePendingTransition(R.anim.anim_slide_in_top, R.anim.anim_slide_out_bottom);
                            isUpdate = false;
                            prefsEditor.putString("AppCommentDate", todayText);
                            prefsEditor.commit();
                            // The qualified super call reaches the activity's default back
                            // behaviour from inside the listener, and the activity closes.
                            MainActivity.super.onBackPressed();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.cd_review_no), new android.content.DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            isUpdate = false;
                            prefsEditor.putString("AppCommentDate", todayText);
                            prefsEditor.commit();
                            MainActivity.super.onBackPressed();
                        }
                    });
            AlertDialog op = alert.create();
            op.setTitle(getResources().getString(R.string.appclose));
            op.show();
        }
        else if(backKeyClickCount > 0)
        {
            backKeyClickCount = 0;
            super.onBackPressed(); // 앱이 종료된다.
        }
        else
        {
            // Example: the first press sets the count to 1, shows the hint and schedules message 9
            // in 3000 ms; a second press before then exits, and if none comes, message 9 resets
            // the count to 0.
            backKeyClickCount = 1;
            messageDisplay = getResources().getString(R.string.ma_backagain);
            toast = Toast.makeText(getApplicationContext(), messageDisplay, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toastView = (ViewGroup) toast.getView();
            toastText = (TextView) toastView.getChildAt(0);
            toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            toast.show();
            // Removing the old message restarts the 3-second window rather than stacking timers.
            handler.removeMessages(9);
            handler.sendEmptyMessageDelayed(9, 3000);
        }
    }

    /**
     * Refreshes the OK button and the permission labels after the user returns from a system
     * settings screen; it does not start the service.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (hasAllPermissions()) // true
        {
            btnOk.setBackgroundResource(R.drawable.n_bg0_light2);
            btnOk.setText(getResources().getString(R.string.permission_ok));
        }
        else // false
        {
            btnOk.setBackgroundResource(R.drawable.black_button1);
            btnOk.setText(getResources().getString(R.string.permission_nok));
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the service and restores the 3000 ms interval, as onStart does, then frees the
        // sound pool.
        stopFloatingService();  // 여기서 오버레이서비스를 중단한다.
        pollIntervalMs = 3000;
        releaseSoundPool();
    }

    /**
     * The pool is nulled after release so a second call does nothing.
     */
    private void releaseSoundPool()
    {
        if (soundPool != null)
        {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Fetches the store page on a worker thread and reads the installed-version label from it;
     * onPostExecute then either asks for an update or decides whether the review prompt is due.
     */
    private class VersionCheckTask extends AsyncTask<String, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            String newVersion = null;
            try
            {
                // "&hl=en" forces the English page so the "Current Version" label used below is
                // present; the request gives up after 30000 ms and any failure lands in the catch.
                Document document = Jsoup.connect(getResources().getString(R.string.app_url) + "&hl=en").timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get();
                if (document != null)
                {
                    for (Element label : document.getElementsContainingOwnText("Current Version"))
                    {
                        if (label.siblingElements() != null)
                        {
                            // Every sibling of every element whose own text contains the label
                            // overwrites latestVersion, so the last one visited wins.
                            for (Element sibling : label.siblingElements()) latestVersion = sibling.text();
                        }
                    }
                }
                // If no label is found, latestVersion keeps its previous value, which starts as
                // null.
                newVersion = latestVersion;
            }
            catch (Exception e)
            {
                // Clearing it makes onPostExecute skip the whole check.
                latestVersion = null;
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // A null latestVersion, from a failed or empty fetch, means no dialog and no review
            // decision.
            if(latestVersion != null)
            {
                latestVersion = result;
                String marketVersion = latestVersion;
                try
                {
                    PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                    currentVersion = pi.versionName;
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    // Falling back to the store's version makes the two strings equal, so no
                    // update dialog is shown.
                    currentVersion = marketVersion;
                }
                // Any difference in the version text, not only a newer store version, shows the
                // update dialog. It cannot be cancelled, and its only button opens the store page
                // and finishes the activity.
                if (currentVersion.equals(marketVersion) == false)
                {
                    alert.setMessage(getResources().getString(R.string.version_update)).setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.go_update), new android.content.DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)  // 확인 버튼을 누르면...
                                {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    Uri appUri = Uri.parse(getResources().getString(R.string.app_url));
                                    intent.setData(appUri);
                                    MainActivity.this.startActivity(intent);
                                    finish();
                                }
                            });
                    AlertDialog dialog = alert.create();
                    dialog.setTitle(getResources().getString(R.string.checkbox));
                    dialog.show();
                }
                else
                {
                    // Example: AppCommentDate 30 days ago gives 30 >= 29, so isUpdate becomes true
                    // and the next back press shows the review dialog instead of the double-press
                    // exit.
                    if (daysBetween(todayText, appUseDate) >= 29) isUpdate = true; // 종료 시 리뷰 다이얼로그를 띄운다.
                }
                super.onPostExecute(result);
            }
        }
    }
    /**
     * An empty class, used only as the element type of arrList, itemList and itemTable.
     */
    public class Item
    {
    }

    /**
     * Parses both strings with the same pattern as dateFormat and returns start minus end in whole
     * days, using integer division by 86,400,000 ms, which drops the remainder. Example: a start 8
     * days 18 hours after the end gives 8, and an end later than the start gives a negative value.
     * If either string fails to parse, 0 is returned.
     */
    public long daysBetween(String startDate, String endDate)
    {
        Date sDate;
        Date eDate;
        long calDate = 0;
        try
        {
            SimpleDateFormat simpleDataForamt = new SimpleDateFormat("dd.MMM.yyyy HH:mm:ss", new Locale("en", "US"));
            sDate = simpleDataForamt.parse(startDate);
            eDate = simpleDataForamt.parse(endDate);
            long calDateDays = sDate.getTime() - eDate.getTime();
            calDate = calDateDays / (24 * 60 * 60 * 1000);
        }
        catch (ParseException e)
        {
        }
        return calDate;
    }
}
