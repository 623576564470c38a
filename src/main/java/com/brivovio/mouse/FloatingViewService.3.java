package com.brivovio.mouse;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * A service that adds five overlay windows through WindowManager: the touch pad, the fixed key
 * pad, its close button, the pointer icon and the calculator. Most of its state lives in static
 * fields of MainActivity, so any change here is visible across the app.
 */
public class FloatingViewService extends Service implements View.OnTouchListener  {

    private int savedTouchX, savedTouchY;
    /**
     * downRawX2 and downRawY2 hold the bottom-right screen corner including the status bar. The
     * pointer position is converted into screen coordinates against this corner.
     */
    private float lastRawX, lastRawY, downRawX, downRawY, screenWidth, screenHeight, downRawX2, downRawY2;
    private int statusBarResId;
    private long downTime, releaseTime, lastReleaseTime;
    private LinearLayout headerPanel, arrowPanel, bottomLayout, fixedOpenLayout, mousePadLayout, fixedTvPadLayout, bottomPanel;
    private Button arrowButton, onDummyButton1, onDummyButton2, offButton, splitScreenButton, screenShotButton, lockButton, onLine1Button, onLine2Button;
    private Button line1DummyButton1, line1DummyButton2, line2DummyButton1, line2DummyButton2, line3DummyButton1, line3DummyButton2, line4DummyButton1, line4DummyButton2;
    private TextView modeView, fixedPadTextView, counterText;
    private boolean isExpanded;
    private int clickState;
    private NoMenuEditText displayEdit;
    private TextView displayView;
    private Button decimalButton1, decimalButton2;
    private LinearLayout mouseKeyLayout, homeKeyLayout, backKeyLayout, recentKeyLayout, notificationsKeyLayout, splitScreenKeyLayout, bottomBar, lockKeyLayout, calcKeyLayout, offKeyLayout, pasteKeyLayout, padCopyKeyLayout;
    private Button choiceButton, calcButton, pasteButton, padCopyButton, line1Button, line2Button, line3Button, line4Button, topButton, mouseKeyButton, recentButton, homeButton, backButton, alarmButton;
    private LayoutInflater layoutInflater;
    private Button powButton, piButton, deleteAllButton, leftParenButton, rightParenButton, backspaceButton, forwardDeleteButton, equalsButton, copyButton, clearButton;
    private LinearLayout resultLayout, decimalLayout, displayLayout;
    private Animation fadeInAnimation, fadeOutAnimation, slideInAnimation, slideInLeft0Animation, fabCloseAnimation, fabOpenAnimation, animation, bounceAnimation, fabOpenReuseAnimation, fabOpen2Animation, arrowAnimation;
    private float alphaValue;
    private Button decimal0Button, decimal1Button, decimal2Button, decimal3Button, actionButton, decimal5Button, decimal6Button, decimal7Button, closeButton;
    private Button digit0Button, doubleZeroButton, digit1Button, digit2Button, digit3Button, digit4Button, digit5Button, digit6Button, digit7Button, digit8Button, digit9Button;
    private Button dotButton, addButton, subButton, mulButton, divButton, percentButton;
    private boolean isDragging, isLocked;
    private WindowManager windowManager;
    /**
     * mainLayoutParams and the other *InitParams and closeParams only build the windows. The
     * params read back after addView are the ones changed later.
     */
    private WindowManager.LayoutParams mainLayoutParams, iconParams, fixedPadInitParams, closeParams, calcInitParams, menuParams, menuLayoutParams, fixedPadParams, bottomViewParamsS, calcParams;
    private Display display;
    private Point screenSize;
    private int touchOriginX, touchOriginY, touchCount;
    private boolean hasMoved = false, isTouchPending = false;

    @Override
    public void onCreate() {
        super.onCreate();

        isDragging = false;
        isLocked = false;
        isExpanded = false;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        clickState = 0;
        // countAds starts at 0, so from the first key press the five-second message 95 is
        // scheduled.
        MainActivity.countAds = 0;

        //사이즈체크
        display = windowManager.getDefaultDisplay();
        // getSize() reports the area available to apps, which can be smaller than the full panel
        // because of system bars. The status bar height is therefore added separately.
        screenSize = new Point();
        display.getSize(screenSize);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        // 상태바 높이 계산
        statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The status bar height in pixels is kept in scratchFloat. It is used as the vertical
        // offset in downRawY2 and as the x correction while dragging. If the platform has no such
        // dimen, getIdentifier returns 0 and this lookup throws.
        MainActivity.scratchFloat = getResources().getDimensionPixelSize(statusBarResId);

        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // The windows are inflated without a parent because each becomes its own top-level window.
        // Only the pad, the fixed pad and its close button report touches to this service.
        MainActivity.overlayView = (LinearLayout) layoutInflater.inflate(R.layout.touch_pad, null);
        MainActivity.overlayView.setOnTouchListener(this);
        MainActivity.fixedPadView = (LinearLayout) layoutInflater.inflate(R.layout.fixed_pad, null);
        MainActivity.fixedPadView.setOnTouchListener(this);
        MainActivity.backButtonView = (LinearLayout) layoutInflater.inflate(R.layout.fixed_onoff, null);
        MainActivity.backButtonView.setOnTouchListener(this);
        MainActivity.splitButtonView = (LinearLayout) layoutInflater.inflate(R.layout.touch_calc, null);
        MainActivity.recentButtonView = (LinearLayout) layoutInflater.inflate(R.layout.touch_point, null);

        headerPanel = (LinearLayout) MainActivity.overlayView.findViewById(R.id.TouchLayout);
        arrowPanel = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.FixedLayout);
        fixedOpenLayout = (LinearLayout) MainActivity.backButtonView.findViewById(R.id.FixedOpenLayout);
        bottomLayout = (LinearLayout) MainActivity.recentButtonView.findViewById(R.id.PointLayout);
        mousePadLayout = (LinearLayout) MainActivity.overlayView.findViewById(R.id.LLMousePad);

        fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_right);
        fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_left);
        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_right0);
        slideInLeft0Animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_left0);
        fabCloseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        fabOpenAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        // These are separate instances of the same fab_close and fab_open resources, because the
        // pad and the pointer play them at the same moment.
        bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        fabOpenReuseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        arrowAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close2);
        fabOpen2Animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open2);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);

        fixedTvPadLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_fixed_tvPad);
        bottomPanel = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnTop);
        mouseKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnMouseKey);
        homeKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnHomeKey);
        backKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnBackKey);
        recentKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnRecentKey);
        notificationsKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnNotificationsKey);
        splitScreenKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnSplitScreen);
        bottomBar = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnScreenShot);
        lockKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnLock);
        calcKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnCalc);
        pasteKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnPaste);
        padCopyKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnPadCopy);
        offKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnOff);

        choiceButton = (Button) MainActivity.overlayView.findViewById(R.id.btnChoiced);
        modeView = (TextView) MainActivity.overlayView.findViewById(R.id.tvPad);
        fixedPadTextView = (TextView) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad);
        topButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnTop);
        mouseKeyButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnMouseKey);
        homeButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnHomeKey);
        recentButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnRecentKey);
        backButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnBackKey);
        alarmButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnNotificationsKey);
        splitScreenButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnSplitScreen);
        screenShotButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnScreenShot);
        lockButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnLock);
        offButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnOff);
        calcButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnCalc);

        pasteButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnPaste);
        padCopyButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnPadCopy);
        arrowButton = (Button) MainActivity.backButtonView.findViewById(R.id.btnOn);
        onDummyButton1 = (Button) MainActivity.backButtonView.findViewById(R.id.btnOn_dummy1);
        onDummyButton2 = (Button) MainActivity.backButtonView.findViewById(R.id.btnOn_dummy2);
        line1DummyButton1 = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line1_dummy1);
        line1DummyButton2 = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line1_dummy2);
        line2DummyButton1 = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line2_dummy1);
        line2DummyButton2 = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line2_dummy2);
        line3DummyButton1 = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line3_dummy1);
        line3DummyButton2 = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line3_dummy2);
        line4DummyButton1 = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line4_dummy1);
        line4DummyButton2 = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line4_dummy2);
        line1Button = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line1);
        line2Button = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line2);
        line3Button = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line3);
        line4Button = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line4);
        onLine1Button = (Button) MainActivity.backButtonView.findViewById(R.id.btnOn_line1);
        onLine2Button = (Button) MainActivity.backButtonView.findViewById(R.id.btnOn_line2);

        // Each MainActivity check flag equal to 0 removes the matching key from the fixed pad with
        // GONE, so hidden keys take no space. With checkMouse at 0, the top row goes as well.
        if(MainActivity.checkMouse == 0) {
            bottomPanel.setVisibility(View.GONE);
            mouseKeyLayout.setVisibility(View.GONE);
        }
        if(MainActivity.checkHome == 0) { homeKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.checkBack == 0) { backKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.checkRecent == 0) { recentKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.checkAlarm == 0) { notificationsKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.checkPadCopy == 0) { padCopyKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.checkPaste == 0) { pasteKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.checkSplitscreen == 0) { splitScreenKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.checkScreenshot == 0) { bottomBar.setVisibility(View.GONE); }
        if(MainActivity.checkLock == 0) { lockKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.checkCalculator == 0) { calcKeyLayout.setVisibility(View.GONE); }

        counterText = (TextView) MainActivity.recentButtonView.findViewById(R.id.btnPointer);

        //Calc 버튼
        displayEdit = (NoMenuEditText) MainActivity.splitButtonView.findViewById(R.id.textDisplay);
        displayView = (TextView) MainActivity.splitButtonView.findViewById(R.id.textResult);
        // calcResult is kept in MainActivity, so a restarted service shows the last result.
        // setText(null) shows an empty field.
        displayView.setText(MainActivity.calcResult);
        // The keypad is the only input for this field, so focusing it does not bring up the soft
        // keyboard.
        displayEdit.setShowSoftInputOnFocus(false);
        resultLayout = (LinearLayout) MainActivity.splitButtonView.findViewById(R.id.lLResult);
        decimalLayout = (LinearLayout) MainActivity.splitButtonView.findViewById(R.id.lLDecimal);
        displayLayout = (LinearLayout) MainActivity.splitButtonView.findViewById(R.id.LLDisplay);
        decimalButton1 = (Button) MainActivity.splitButtonView.findViewById(R.id.btnDecimal1);
        decimalButton2 = (Button) MainActivity.splitButtonView.findViewById(R.id.btnDecimal2);
        decimal0Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btnD0);
        decimal1Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btnD1);
        decimal2Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btnD2);
        decimal3Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btnD3);
        actionButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnD4);
        decimal5Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btnD5);
        decimal6Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btnD6);
        decimal7Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btnD7);
        closeButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnClose);
        digit0Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btn0);
        doubleZeroButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btn00);
        // The icon's gravity is BOTTOM, so y below half the height means it sits in the lower
        // half. It then jumps to the top; otherwise it jumps to the bottom. x = width / 2 puts its
        // near edge at the centre, counted from its gravity side.
        digit1Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btn1);
        digit2Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btn2);
        // Offsetting from the bottom by the full height minus the icon's own height puts the icon
        // flush with the top. Example: height 2220 and an icon 120 px tall give y = 2100, so the
        // icon's top edge lands at 2220 - 2100 - 120 = 0. getHeight() is 0 before the icon has
        // been laid out, and then y equals the full height.
        digit3Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btn3);
        digit4Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btn4);
        // For right-handed use the icon's gravity is LEFT, so its x already counts from the left
        // edge. Left-handed uses RIGHT gravity, so x is subtracted from the right edge. Example:
        // width 1080 and x = 540 give 540 either way.
        digit5Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btn5);
        // While dragging, the status bar height is added to the cursor x. Example: 540 + 63 = 603.
        digit6Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btn6);
        digit7Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btn7);
        // Converts the bottom-based y to a top-based screen y. Example: 2283 - 2100 = 183.
        digit8Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btn8);
        digit9Button = (Button) MainActivity.splitButtonView.findViewById(R.id.btn9);
        dotButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnDot);
        addButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnAdd);
        subButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnSub);
        mulButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnMul);
        divButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnDiv);
        percentButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnPer);
        powButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnPow);
        piButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnPi);
        deleteAllButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnDelete);
        leftParenButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnParenthesisL);
        rightParenButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnParenthesisR);
        backspaceButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnDel);
        forwardDeleteButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnDelF);
        equalsButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnEql);
        copyButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnCopy);
        clearButton = (Button) MainActivity.splitButtonView.findViewById(R.id.btnClear);

        try {
            // The saved number of decimal places defaults to 2. If reading it throws, for example
            // because the stored value is not an int, 2 is used and both labels still show it.
            MainActivity.decimalPlaces = MainActivity.prefs.getInt("DecimalNo", 2);
            // The new position takes effect only through updateViewLayout. Changing menuParams
            // alone does not move the window.
            decimalButton1.setText("D.P" + MainActivity.decimalPlaces);
            decimalButton2.setText("D.P" + MainActivity.decimalPlaces);
        } catch (Exception e1) {
            MainActivity.decimalPlaces = 2;
            decimalButton1.setText("D.P" + MainActivity.decimalPlaces);
            decimalButton2.setText("D.P" + MainActivity.decimalPlaces);
            e1.printStackTrace();
        }

        decimalLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        // decimalFormat shows up to seven optional fraction digits: 1234.5 becomes "1,234.5".
        // decimalFormat3 always shows seven: 1234.5 becomes "1,234.5000000".
        MainActivity.decimalFormat = new DecimalFormat("#,##0.#######");
        MainActivity.decimalFormat3 = new DecimalFormat("#,##0.0000000");
        // decimalFormat2 is built from decimalPattern after updateDecimalPattern() has run. Keep
        // this call ahead of the constructor below.
        updateDecimalPattern();
        MainActivity.decimalFormat2 = new DecimalFormat(MainActivity.decimalPattern);
        // Starts an empty item list for this service instance. Anything from an earlier run is
        // dropped.
        MainActivity.itemList = new ArrayList<>();

        modeView.setBackgroundResource(R.drawable.ah_mouce5); //마우스
        // mouseStyle values 1 to 5 choose the pointer and pad images. The handedness picks the _lb
        // or _rb pointer variant. Any other value leaves the layout's own backgrounds.
        if (MainActivity.mouseStyle == 1) {
            if (MainActivity.isRightHand) counterText.setBackgroundResource(R.drawable.ah_mouce_point11_lb);
            else counterText.setBackgroundResource(R.drawable.ah_mouce_point11_rb);
            mousePadLayout.setBackgroundResource(R.drawable.ah_mouse_bg1);
        } else if (MainActivity.mouseStyle == 2) {
            if (MainActivity.isRightHand) counterText.setBackgroundResource(R.drawable.ah_mouce_point22_lb);
            else counterText.setBackgroundResource(R.drawable.ah_mouce_point22_rb);
            mousePadLayout.setBackgroundResource(R.drawable.ah_mouse_bg2);
        } else if (MainActivity.mouseStyle == 3) {
            if (MainActivity.isRightHand) counterText.setBackgroundResource(R.drawable.ah_mouce_point33_lb);
            else counterText.setBackgroundResource(R.drawable.ah_mouce_point33_rb);
            mousePadLayout.setBackgroundResource(R.drawable.ah_mouse_bg3);
        } else if (MainActivity.mouseStyle == 4) {
            if (MainActivity.isRightHand) counterText.setBackgroundResource(R.drawable.ah_mouce_point44_lb);
            else counterText.setBackgroundResource(R.drawable.ah_mouce_point44_rb);
            mousePadLayout.setBackgroundResource(R.drawable.ah_mouse_bg4);
        } else if (MainActivity.mouseStyle == 5) {
            if (MainActivity.isRightHand) counterText.setBackgroundResource(R.drawable.ah_mouce_point55_lb);
            else counterText.setBackgroundResource(R.drawable.ah_mouce_point55_rb);
            mousePadLayout.setBackgroundResource(R.drawable.ah_mouse_bg5);
        }
        try {
            // From Android O, overlay windows from ordinary apps must use
            // TYPE_APPLICATION_OVERLAY. Older versions use TYPE_PHONE. The same type and flags are
            // shared by all five windows.
            int type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

            // 포커스를 받지 않고, 뷰 바깥 터치는 아래 창으로 전달
            int flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            mainLayoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    type,
                    flags,
                    PixelFormat.TRANSLUCENT
            );

            fixedPadInitParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    type,
                    flags,
                    PixelFormat.TRANSLUCENT
            );

            closeParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    type,
                    flags,
                    PixelFormat.TRANSLUCENT
            );

            iconParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    type,
                    flags,
                    PixelFormat.TRANSLUCENT
            );

            calcInitParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    type,
                    flags,
                    PixelFormat.TRANSLUCENT
            );

            // Gravity sets the edge that each window's x and y offsets are measured from. With
            // RIGHT, a larger x moves the window left. With BOTTOM, a larger y moves it up. Every
            // later position change must be read that way.
            if (MainActivity.isRightHand) {
                mainLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                fixedPadInitParams.gravity = Gravity.TOP | Gravity.RIGHT;
                closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
                calcInitParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            } else {
                mainLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                fixedPadInitParams.gravity = Gravity.TOP | Gravity.LEFT;
                closeParams.gravity = Gravity.TOP | Gravity.LEFT;
                calcInitParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            }

            lastRawX = 0.0f;
            lastRawY = 0.0f;
            downRawX = 0.0f;
            downRawY = 0.0f;

            MainActivity.selectedIndex = 3;
            MainActivity.isPadTouched = false;
            MainActivity.isFirstRun = true;

            // The pointer icon is anchored on the side opposite the other windows. That is why
            // cursor x is converted differently for each hand when the icon moves.
            if (MainActivity.isRightHand) {
                iconParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            } else {
                iconParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            }

        } catch(Exception e1) {
            // The window setup failed, so the user is told to retry and the service asks to be
            // stopped. stopSelf() is only a request; the statements after this try block still
            // run.
            MainActivity.toastMessage =
                getResources().getString(R.string.retry_required);
            MainActivity.toast = Toast.makeText(getApplicationContext(),
                MainActivity.toastMessage, Toast.LENGTH_SHORT);
            MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
            MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
            MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
            MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16);
            MainActivity.toast.show();
            e1.printStackTrace();
            stopSelf();
            onDestroy();
        }
        //오버레이뷰
        try {
            // After addView, getLayoutParams() returns the params the window uses. Later position
            // changes edit that object and pass it back to updateViewLayout. menuLayoutParams
            // belongs to overlayView, fixedPadParams to fixedPadView, bottomViewParamsS to
            // backButtonView, menuParams to recentButtonView and calcParams to splitButtonView.
            windowManager.addView(MainActivity.overlayView, mainLayoutParams);
            menuLayoutParams = (WindowManager.LayoutParams) MainActivity.overlayView.getLayoutParams();
        } catch(Exception e1) {
            // Each window is added in its own try block, so one failed addView does not skip the
            // others. The same retry toast and stop request follow any failure.
            MainActivity.toastMessage =
                getResources().getString(R.string.retry_required);
            MainActivity.toast =
                Toast.makeText(getApplicationContext(), MainActivity.toastMessage, Toast.LENGTH_SHORT);
            MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
            MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
            MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
            MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16);
            MainActivity.toast.show();
            e1.printStackTrace();
            stopSelf();
            onDestroy();
        }
        try {
            windowManager.addView(MainActivity.fixedPadView, fixedPadInitParams);
            fixedPadParams = (WindowManager.LayoutParams) MainActivity.fixedPadView.getLayoutParams();
        } catch(Exception e1) {
            MainActivity.toastMessage =
                getResources().getString(R.string.retry_required);
            MainActivity.toast =
                Toast.makeText(getApplicationContext(), MainActivity.toastMessage, Toast.LENGTH_SHORT);
            MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
            MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
            MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
            MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16);
            MainActivity.toast.show();
            e1.printStackTrace();
            stopSelf();
            onDestroy();
        }
        try {
            windowManager.addView(MainActivity.backButtonView, closeParams);
            bottomViewParamsS = (WindowManager.LayoutParams) MainActivity.backButtonView.getLayoutParams();
        } catch(Exception e1) {
            MainActivity.toastMessage =
                getResources().getString(R.string.retry_required);
            MainActivity.toast =
                Toast.makeText(getApplicationContext(), MainActivity.toastMessage, Toast.LENGTH_SHORT);
            MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
            MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
            MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
            MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16);
            MainActivity.toast.show();
            e1.printStackTrace();
            stopSelf();
            onDestroy();
        }
        //아이콘
        try {
            windowManager.addView(MainActivity.recentButtonView, iconParams);
            menuParams = (WindowManager.LayoutParams) MainActivity.recentButtonView.getLayoutParams();
        } catch(Exception e1) {
            MainActivity.toastMessage =
                getResources().getString(R.string.retry_required);
            MainActivity.toast =
                Toast.makeText(getApplicationContext(), MainActivity.toastMessage, Toast.LENGTH_SHORT);
            MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
            MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
            MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
            MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16);
            MainActivity.toast.show();
            e1.printStackTrace();
            stopSelf();
            onDestroy();
        }
        //Calc 초기 포지션
        try {
            windowManager.addView(MainActivity.splitButtonView, calcInitParams);
            calcParams = (WindowManager.LayoutParams) MainActivity.splitButtonView.getLayoutParams();
        } catch(Exception e1) {
            MainActivity.toastMessage =
                getResources().getString(R.string.retry_required);
            MainActivity.toast =
                Toast.makeText(getApplicationContext(), MainActivity.toastMessage, Toast.LENGTH_SHORT);
            MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
            MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
            MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
            MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16);
            MainActivity.toast.show();
            e1.printStackTrace();
            stopSelf();
            onDestroy();
        }
        // 상태바를 포함한 화면 우측 하단 좌표
        downRawX2 = screenWidth;
        // This is the bottom-right corner in screen coordinates, with the status bar height added
        // back to the height from getSize(). Example: a 1080 x 2220 area and a 63 px status bar
        // give downRawX2 = 1080 and downRawY2 = 2283.
        downRawY2 = screenHeight + MainActivity.scratchFloat;

        // All windows except the fixed pad start hidden. The fixed pad stays VISIBLE but fully
        // transparent, so it is laid out and still receives touches without being drawn.
        if(MainActivity.splitButtonView != null) MainActivity.splitButtonView.setVisibility(View.GONE);
        if(MainActivity.backButtonView != null) MainActivity.backButtonView.setVisibility(View.GONE);
        if(MainActivity.recentButtonView != null) MainActivity.recentButtonView.setVisibility(View.GONE);
        if(MainActivity.overlayView != null) MainActivity.overlayView.setVisibility(View.GONE);
        if(MainActivity.fixedPadView != null) {
            MainActivity.fixedPadView.setAlpha(0);
            MainActivity.fixedPadView.setVisibility(View.VISIBLE);
        }

        // The pointer icon starts on the bottom edge. Its gravity is BOTTOM, so y = 0 means no
        // offset from the bottom.
        menuParams.x = 0;
        menuParams.y = 0;
        MainActivity.lastCursorX = menuParams.x;
        // y here is measured up from the bottom, so it is turned into a top-based screen y.
        // Example: 2283 - 0 = 2283, the bottom edge including the status bar.
        MainActivity.lastCursorY = (int) (downRawY2 - menuParams.y);
        // The touch pad starts one fifth of the width in from its side and one quarter of the
        // height down from the top. Example: 1080 x 2220 gives x = 216 and y = 555.
        menuLayoutParams.x = (int) (screenWidth / 5.0f);
        menuLayoutParams.y = (int) (screenHeight / 4.0f);
        // The fixed pad starts flush with its side, a quarter of the way down. Its close button
        // window copies the same position.
        fixedPadParams.x = 0;
        fixedPadParams.y = (int) (screenHeight / 4.0f);
        bottomViewParamsS.x = fixedPadParams.x;
        bottomViewParamsS.y = fixedPadParams.y;
        calcParams.x = 0;
        calcParams.y = 0;
        // Only these three windows are repositioned here. The pointer and calculator windows keep
        // the params they were added with.
        windowManager.updateViewLayout(MainActivity.overlayView, menuLayoutParams);
        windowManager.updateViewLayout(MainActivity.fixedPadView, fixedPadParams);
        windowManager.updateViewLayout(MainActivity.backButtonView, bottomViewParamsS);

        if (MainActivity.isRightHand) {

            // Styles 1 and 2 share the same arrow image, and the final else covers style 5 and any
            // value outside 1 to 4.
            if (MainActivity.mouseStyle == 1) {
                fixedPadTextView.setBackgroundResource(R.drawable.arrow_move11);
            } else if (MainActivity.mouseStyle == 2) {
                fixedPadTextView.setBackgroundResource(R.drawable.arrow_move11);
            } else if (MainActivity.mouseStyle == 3) {
                fixedPadTextView.setBackgroundResource(R.drawable.arrow_move13);
            } else if (MainActivity.mouseStyle == 4) {
                fixedPadTextView.setBackgroundResource(R.drawable.arrow_move14);
            } else {
                fixedPadTextView.setBackgroundResource(R.drawable.arrow_move15);
            }

            // Handedness picks which of the mirrored dummy buttons show. Right-handed shows
            // onDummyButton1 and the second line dummies; left-handed shows the opposite set. Each
            // pair always has exactly one member visible.
            if(onDummyButton1 != null) onDummyButton1.setVisibility(View.VISIBLE);
            if(onDummyButton2 != null) onDummyButton2.setVisibility(View.GONE);
            if(line1DummyButton1 != null) line1DummyButton1.setVisibility(View.GONE);
            if(line2DummyButton1 != null) line2DummyButton1.setVisibility(View.GONE);
            if(line3DummyButton1 != null) line3DummyButton1.setVisibility(View.GONE);
            if(line4DummyButton1 != null) line4DummyButton1.setVisibility(View.GONE);
            if(line1DummyButton2 != null) line1DummyButton2.setVisibility(View.VISIBLE);
            if(line2DummyButton2 != null) line2DummyButton2.setVisibility(View.VISIBLE);
            if(line3DummyButton2 != null) line3DummyButton2.setVisibility(View.VISIBLE);
            if(line4DummyButton2 != null) line4DummyButton2.setVisibility(View.VISIBLE);

            // The 0 and 1 background variants follow the same left and right split as the dummy
            // buttons.
            homeKeyLayout.setBackgroundResource(R.drawable.arrow_background_yellow0);
            backKeyLayout.setBackgroundResource(R.drawable.arrow_background_green0);
            lockKeyLayout.setBackgroundResource(R.drawable.arrow_background_orange0);

        } else {

            if (MainActivity.mouseStyle == 1) {
                fixedPadTextView.setBackgroundResource(R.drawable.arrow_move21);
            } else if (MainActivity.mouseStyle == 2) {
                fixedPadTextView.setBackgroundResource(R.drawable.arrow_move21);
            } else if (MainActivity.mouseStyle == 3) {
                fixedPadTextView.setBackgroundResource(R.drawable.arrow_move23);
            } else if (MainActivity.mouseStyle == 4) {
                fixedPadTextView.setBackgroundResource(R.drawable.arrow_move24);
            } else {
                fixedPadTextView.setBackgroundResource(R.drawable.arrow_move25);
            }
            if(onDummyButton1 != null) onDummyButton1.setVisibility(View.GONE);
            if(onDummyButton2 != null) onDummyButton2.setVisibility(View.VISIBLE);
            if(line1DummyButton1 != null) line1DummyButton1.setVisibility(View.VISIBLE);
            if(line2DummyButton1 != null) line2DummyButton1.setVisibility(View.VISIBLE);
            if(line3DummyButton1 != null) line3DummyButton1.setVisibility(View.VISIBLE);
            if(line4DummyButton1 != null) line4DummyButton1.setVisibility(View.VISIBLE);
            if(line1DummyButton2 != null) line1DummyButton2.setVisibility(View.GONE);
            if(line2DummyButton2 != null) line2DummyButton2.setVisibility(View.GONE);
            if(line3DummyButton2 != null) line3DummyButton2.setVisibility(View.GONE);
            if(line4DummyButton2 != null) line4DummyButton2.setVisibility(View.GONE);
            homeKeyLayout.setBackgroundResource(R.drawable.arrow_background_yellow1);
            backKeyLayout.setBackgroundResource(R.drawable.arrow_background_green1);
            lockKeyLayout.setBackgroundResource(R.drawable.arrow_background_orange1);

        }

        //선표시
        line1Button.setBackgroundColor(getResources().getColor(R.color.line1));
        line2Button.setBackgroundColor(getResources().getColor(R.color.line1));
        line3Button.setBackgroundColor(getResources().getColor(R.color.line1));
        line4Button.setBackgroundColor(getResources().getColor(R.color.line1));
        line1DummyButton1.setBackgroundColor(getResources().getColor(R.color.line1));
        line2DummyButton1.setBackgroundColor(getResources().getColor(R.color.line1));
        line3DummyButton1.setBackgroundColor(getResources().getColor(R.color.line1));
        line4DummyButton1.setBackgroundColor(getResources().getColor(R.color.line1));
        line1DummyButton2.setBackgroundColor(getResources().getColor(R.color.line1));
        line2DummyButton2.setBackgroundColor(getResources().getColor(R.color.line1));
        line3DummyButton2.setBackgroundColor(getResources().getColor(R.color.line1));
        line4DummyButton2.setBackgroundColor(getResources().getColor(R.color.line1));
        onLine1Button.setBackgroundColor(getResources().getColor(R.color.line1));
        onLine2Button.setBackgroundColor(getResources().getColor(R.color.line1));

        // Same grouping as the arrow image: styles 1 and 2 share one close image, and every other
        // value falls to the last one.
        if (MainActivity.mouseStyle == 1) {
            offButton.setBackgroundResource(R.drawable.arrow_x10);
        } else if (MainActivity.mouseStyle == 2) {
            offButton.setBackgroundResource(R.drawable.arrow_x10);
        } else if (MainActivity.mouseStyle == 3) {
            offButton.setBackgroundResource(R.drawable.arrow_x30);
        } else if (MainActivity.mouseStyle == 4) {
            offButton.setBackgroundResource(R.drawable.arrow_x40);
        } else {
            offButton.setBackgroundResource(R.drawable.arrow_x50);
        }

        //소수점 자릿수 선택 화면 열기
        decimalButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activityReady is a latch shared by every calculator key. It is cleared on entry,
                // so a tap arriving while it is false is ignored. Each listener reopens it only
                // when isInputBlocked is true. Otherwise the latch stays closed here and
                // handleCalculation() runs after the edit.
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    // prepareInput() runs before any state is read or changed. isInputBlocked is
                    // tested after it, so whatever it sets decides whether the key is handled.
                    prepareInput();

                    // Focus is cleared before touch focus is disabled, so the expression field
                    // does not keep the cursor while the picker is open.
                    displayEdit.clearFocus();
                    displayEdit.setFocusableInTouchMode(false);

                    // Focus and the accent colour go to the button matching the current setting.
                    // actionButton is the 4-place button. A value outside 0 to 7 matches no case,
                    // so no button is highlighted.
                    switch (MainActivity.decimalPlaces) {
                        case 0:
                            decimal0Button.requestFocus();
                            decimal0Button.setTextColor(getResources().getColor(R.color.colorAccent));
                            decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            actionButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            break;
                        case 1:
                            decimal1Button.requestFocus();
                            decimal0Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal1Button.setTextColor(getResources().getColor(R.color.colorAccent));
                            decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            actionButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            break;
                        case 2:
                            decimal2Button.requestFocus();
                            decimal0Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal2Button.setTextColor(getResources().getColor(R.color.colorAccent));
                            decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            actionButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            break;
                        case 3:
                            decimal3Button.requestFocus();
                            decimal0Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal3Button.setTextColor(getResources().getColor(R.color.colorAccent));
                            actionButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            break;
                        case 4:
                            actionButton.requestFocus();
                            decimal0Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            actionButton.setTextColor(getResources().getColor(R.color.colorAccent));
                            decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            break;
                        case 5:
                            decimal5Button.requestFocus();
                            decimal0Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            actionButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal5Button.setTextColor(getResources().getColor(R.color.colorAccent));
                            decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            break;
                        case 6:
                            decimal6Button.requestFocus();
                            decimal0Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            actionButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal6Button.setTextColor(getResources().getColor(R.color.colorAccent));
                            decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            break;
                        case 7:
                            decimal7Button.requestFocus();
                            decimal0Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            actionButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal7Button.setTextColor(getResources().getColor(R.color.colorAccent));
                            break;
                    }
                    // isInputBlocked is set to true right before the check below, so this listener
                    // always takes the branch that reopens activityReady. handleCalculation() is
                    // never reached from here.
                    MainActivity.isEditMode = false;
                    MainActivity.isInputBlocked = true;

                    // Any pending message 22 is dropped before a new one is queued 10 ms later, so
                    // quick repeats leave only one pending.
                    handler.removeMessages(22);
                    handler.sendEmptyMessageDelayed(22, 10);
                    // The picker and the result area swap with INVISIBLE, not GONE, so the hidden
                    // one keeps its space in the layout.
                    decimalLayout.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.INVISIBLE);
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //결과 화면으로 복귀
        decimalButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    // Leaving the picker returns the field to edit mode. The decimal picker
                    // buttons themselves do not change isEditMode.
                    MainActivity.isEditMode = true;

                    decimalLayout.setVisibility(View.INVISIBLE);
                    resultLayout.setVisibility(View.VISIBLE);

                    // In touch mode requestFocus() succeeds only for views focusable in touch
                    // mode. That is why the flag is restored before focus is requested.
                    displayEdit.setFocusableInTouchMode(true);
                    displayEdit.requestFocus();
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 0자리 지정
        decimal0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    // decimalPlaces is set before refreshDecimalDisplay() and before the labels,
                    // because both read it.
                    MainActivity.decimalPlaces = 0;
                    refreshDecimalDisplay();
                    decimalButton1.setText("D.P" + MainActivity.decimalPlaces);
                    decimalButton2.setText("D.P" + MainActivity.decimalPlaces);

                    decimal0Button.requestFocus();
                    decimal0Button.setTextColor(getResources().getColor(R.color.colorAccent));
                    decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    actionButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 1자리 지정
        decimal1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    MainActivity.decimalPlaces = 1;
                    refreshDecimalDisplay();
                    decimalButton1.setText("D.P" + MainActivity.decimalPlaces);
                    decimalButton2.setText("D.P" + MainActivity.decimalPlaces);

                    decimal1Button.requestFocus();
                    decimal0Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal1Button.setTextColor(getResources().getColor(R.color.colorAccent));
                    decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    actionButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 2자리 지정
        decimal2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    MainActivity.decimalPlaces = 2;
                    refreshDecimalDisplay();
                    decimalButton1.setText("D.P" + MainActivity.decimalPlaces);
                    decimalButton2.setText("D.P" + MainActivity.decimalPlaces);

                    decimal2Button.requestFocus();
                    decimal0Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal2Button.setTextColor(getResources().getColor(R.color.colorAccent));
                    decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    actionButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 3자리 지정
        decimal3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    MainActivity.decimalPlaces = 3;
                    refreshDecimalDisplay();
                    decimalButton1.setText("D.P" + MainActivity.decimalPlaces);
                    decimalButton2.setText("D.P" + MainActivity.decimalPlaces);

                    decimal3Button.requestFocus();
                    decimal0Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal3Button.setTextColor(getResources().getColor(R.color.colorAccent));
                    actionButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 4자리 지정
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    MainActivity.decimalPlaces = 4;
                    refreshDecimalDisplay();
                    decimalButton1.setText("D.P" + MainActivity.decimalPlaces);
                    decimalButton2.setText("D.P" + MainActivity.decimalPlaces);

                    actionButton.requestFocus();
                    decimal0Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    actionButton.setTextColor(getResources().getColor(R.color.colorAccent));
                    decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 5자리 지정
        decimal5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    MainActivity.decimalPlaces = 5;
                    refreshDecimalDisplay();
                    decimalButton1.setText("D.P" + MainActivity.decimalPlaces);
                    decimalButton2.setText("D.P" + MainActivity.decimalPlaces);

                    decimal5Button.requestFocus();
                    decimal0Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    actionButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal5Button.setTextColor(getResources().getColor(R.color.colorAccent));
                    decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 6자리 지정
        decimal6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    MainActivity.decimalPlaces = 6;
                    refreshDecimalDisplay();
                    decimalButton1.setText("D.P" + MainActivity.decimalPlaces);
                    decimalButton2.setText("D.P" + MainActivity.decimalPlaces);

                    decimal6Button.requestFocus();
                    decimal0Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    actionButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal6Button.setTextColor(getResources().getColor(R.color.colorAccent));
                    decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 7자리 지정
        decimal7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    MainActivity.decimalPlaces = 7;
                    refreshDecimalDisplay();
                    decimalButton1.setText("D.P" + MainActivity.decimalPlaces);
                    decimalButton2.setText("D.P" + MainActivity.decimalPlaces);

                    decimal7Button.requestFocus();
                    decimal0Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    actionButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal7Button.setTextColor(getResources().getColor(R.color.colorAccent));
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 선택 화면 닫기
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    MainActivity.isEditMode = true;

                    decimalLayout.setVisibility(View.INVISIBLE);
                    resultLayout.setVisibility(View.VISIBLE);

                    displayEdit.setFocusableInTouchMode(true);
                    displayEdit.requestFocus();
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //키패드 버튼 이벤트: 내부 식은 문자 코드(a,b,c,d,e,P,R,S,L), 표시 식은 기호로 함께 편집
        digit0Button.setOnClickListener(new View.OnClickListener() {
            // The calculator keeps two parallel strings. logBuilder holds the internal expression
            // and textBuilder holds the one shown on screen. The codes map one to one: a is +, b
            // is -, c is ×, d is ÷, e is ^, P is π, R is %, S is ( and L is ). Every edit inserts
            // strings of equal length into both builders at the same slotIndex, and every deletion
            // removes the same index from both. That is what lets one cursor serve both strings.
            // ×, ÷ and π are each a single UTF-16 char, which keeps the lengths equal. A display
            // symbol needing two chars would put the two builders out of step.
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    // When input is blocked, the latch is reopened immediately and the key has no
                    // effect on the expression.
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        // pressedKey records which key fired. The codes used in this class are:
                        // digits 0 to 9 as themselves, 10 for 00, 21 to 24 for + - × ÷, 31 for the
                        // dot, 32 for %, 33 for ^, 34 for π, 35 and 36 for the parentheses, 41 for
                        // backspace, 42 for forward delete, 51 for delete all, 52 for copy and 53
                        // for equals.
                        MainActivity.pressedKey = 0;
                        // The pressed highlight is applied here and not undone in this listener.
                        // Restoring the key's normal look must happen elsewhere.
                        digit0Button.setBackgroundResource(R.drawable.n_bg1);
                        digit0Button.setTextColor(Color.WHITE);
                        // calcMode 1 marks an edit. Equals uses 2 and copy uses 3. calcResult is
                        // cleared on every edit, so an old result can never be copied after the
                        // expression changes.
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;

                        // When a result is on screen, a digit starts a new expression. Both
                        // builders, the cursor and prevChar are reset before the digit goes in.
                        // The operator, dot and parenthesis keys only clear isResultShown without
                        // emptying the builders, so they continue from the text already there.
                        if(MainActivity.isResultShown == true) {
                            MainActivity.expressionText = "";
                            MainActivity.displayText = "";
                            MainActivity.logBuilder = new StringBuilder(MainActivity.expressionText);
                            MainActivity.textBuilder = new StringBuilder(MainActivity.displayText);
                            MainActivity.slotIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        // A digit typed right after π, a closing parenthesis or % gets an implied
                        // multiplication. Example: the display is π, the internal text is P and
                        // the cursor is 1. Pressing 2 gives π×2 and Pc2, and the cursor moves by 2
                        // to 3. The guard slotIndex > 0 keeps prevChar from being consulted on an
                        // empty expression.
                        if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "c0");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "×0");
                            MainActivity.slotIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "0");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "0");
                            MainActivity.slotIndex += 1;
                        }
                        // When applyFormattedInput() reports false, the current calcMode is
                        // remembered in lastCalcMode and calcResult is cleared again. Both
                        // branches above inserted text before this call, so it always sees the
                        // updated builders.
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        doubleZeroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 10;
                        doubleZeroButton.setBackgroundResource(R.drawable.n_bg1);
                        doubleZeroButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;

                        if(MainActivity.isResultShown == true) {
                            MainActivity.expressionText = "";
                            MainActivity.displayText = "";
                            MainActivity.logBuilder = new StringBuilder(MainActivity.expressionText);
                            MainActivity.textBuilder = new StringBuilder(MainActivity.displayText);
                            MainActivity.slotIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        // Double zero is refused at the start of the expression and after any
                        // operator, parenthesis, π or %, so 00 never begins a number. Example:
                        // with 5+ on screen, pressing 00 leaves 5+ unchanged and only clears
                        // calcResult. This key reads lastToken, while the single-digit keys read
                        // prevChar, so the two can decide differently if those fields disagree.
                        if(MainActivity.slotIndex == 0 || (MainActivity.lastToken.equals("a")) || (MainActivity.lastToken.equals("b")) || (MainActivity.lastToken.equals("c")) || (MainActivity.lastToken.equals("d")) || (MainActivity.lastToken.equals("e")) || (MainActivity.lastToken.equals("R")) || (MainActivity.lastToken.equals("P")) || (MainActivity.lastToken.equals("S")) || (MainActivity.lastToken.equals("L"))) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "00");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "00");
                            MainActivity.slotIndex += 2;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        digit1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 1;
                        digit1Button.setBackgroundResource(R.drawable.n_bg1);
                        digit1Button.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;

                        if(MainActivity.isResultShown == true) {
                            MainActivity.expressionText = "";
                            MainActivity.displayText = "";
                            MainActivity.logBuilder = new StringBuilder(MainActivity.expressionText);
                            MainActivity.textBuilder = new StringBuilder(MainActivity.displayText);
                            MainActivity.slotIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "c1");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "×1");
                            MainActivity.slotIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "1");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "1");
                            MainActivity.slotIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        digit2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 2;
                        digit2Button.setBackgroundResource(R.drawable.n_bg1);
                        digit2Button.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;

                        if(MainActivity.isResultShown == true) {
                            MainActivity.expressionText = "";
                            MainActivity.displayText = "";
                            MainActivity.logBuilder = new StringBuilder(MainActivity.expressionText);
                            MainActivity.textBuilder = new StringBuilder(MainActivity.displayText);
                            MainActivity.slotIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "c2");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "×2");
                            MainActivity.slotIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "2");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "2");
                            MainActivity.slotIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        digit3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 3;
                        digit3Button.setBackgroundResource(R.drawable.n_bg1);
                        digit3Button.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;

                        if(MainActivity.isResultShown == true) {
                            MainActivity.expressionText = "";
                            MainActivity.displayText = "";
                            MainActivity.logBuilder = new StringBuilder(MainActivity.expressionText);
                            MainActivity.textBuilder = new StringBuilder(MainActivity.displayText);
                            MainActivity.slotIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "c3");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "×3");
                            MainActivity.slotIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "3");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "3");
                            MainActivity.slotIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        digit4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 4;
                        digit4Button.setBackgroundResource(R.drawable.n_bg1);
                        digit4Button.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;

                        if(MainActivity.isResultShown == true) {
                            MainActivity.expressionText = "";
                            MainActivity.displayText = "";
                            MainActivity.logBuilder = new StringBuilder(MainActivity.expressionText);
                            MainActivity.textBuilder = new StringBuilder(MainActivity.displayText);
                            MainActivity.slotIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "c4");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "×4");
                            MainActivity.slotIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "4");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "4");
                            MainActivity.slotIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        digit5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 5;
                        digit5Button.setBackgroundResource(R.drawable.n_bg1);
                        digit5Button.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;

                        if(MainActivity.isResultShown == true) {
                            MainActivity.expressionText = "";
                            MainActivity.displayText = "";
                            MainActivity.logBuilder = new StringBuilder(MainActivity.expressionText);
                            MainActivity.textBuilder = new StringBuilder(MainActivity.displayText);
                            MainActivity.slotIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "c5");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "×5");
                            MainActivity.slotIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "5");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "5");
                            MainActivity.slotIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        digit6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 6;
                        digit6Button.setBackgroundResource(R.drawable.n_bg1);
                        digit6Button.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;

                        if(MainActivity.isResultShown == true) {
                            MainActivity.expressionText = "";
                            MainActivity.displayText = "";
                            MainActivity.logBuilder = new StringBuilder(MainActivity.expressionText);
                            MainActivity.textBuilder = new StringBuilder(MainActivity.displayText);
                            MainActivity.slotIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "c6");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "×6");
                            MainActivity.slotIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "6");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "6");
                            MainActivity.slotIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        digit7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 7;
                        digit7Button.setBackgroundResource(R.drawable.n_bg1);
                        digit7Button.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;

                        if(MainActivity.isResultShown == true) {
                            MainActivity.expressionText = "";
                            MainActivity.displayText = "";
                            MainActivity.logBuilder = new StringBuilder(MainActivity.expressionText);
                            MainActivity.textBuilder = new StringBuilder(MainActivity.displayText);
                            MainActivity.slotIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "c7");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "×7");
                            MainActivity.slotIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "7");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "7");
                            MainActivity.slotIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        digit8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 8;
                        digit8Button.setBackgroundResource(R.drawable.n_bg1);
                        digit8Button.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;

                        if(MainActivity.isResultShown == true) {
                            MainActivity.expressionText = "";
                            MainActivity.displayText = "";
                            MainActivity.logBuilder = new StringBuilder(MainActivity.expressionText);
                            MainActivity.textBuilder = new StringBuilder(MainActivity.displayText);
                            MainActivity.slotIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "c8");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "×8");
                            MainActivity.slotIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "8");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "8");
                            MainActivity.slotIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        digit9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 9;
                        digit9Button.setBackgroundResource(R.drawable.n_bg1);
                        digit9Button.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;

                        if(MainActivity.isResultShown == true) {
                            MainActivity.expressionText = "";
                            MainActivity.displayText = "";
                            MainActivity.logBuilder = new StringBuilder(MainActivity.expressionText);
                            MainActivity.textBuilder = new StringBuilder(MainActivity.displayText);
                            MainActivity.slotIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "c9");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "×9");
                            MainActivity.slotIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "9");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "9");
                            MainActivity.slotIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        dotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 31;
                        dotButton.setBackgroundResource(R.drawable.n_bg1);
                        dotButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        // Unlike the digit keys, the dot does not empty the builders when a result
                        // is shown. A dot pressed after = appends to the existing expression.
                        MainActivity.isResultShown = false;

                        // The dot never starts a bare fraction. At the start, or after an operator
                        // or an opening parenthesis, it inserts "0." instead. Example: 5+ becomes
                        // 5+0. and the cursor moves by 2.
                        if(MainActivity.slotIndex == 0 || (MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")) || (MainActivity.prevChar.equals("S"))))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "0.");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "0.");
                            MainActivity.slotIndex += 2;
                        } else if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "c0.");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "×0.");
                            MainActivity.slotIndex += 3;
                        } else if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("."))) ) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, ".");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, ".");
                            MainActivity.slotIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 21;
                        addButton.setBackgroundResource(R.drawable.n_bg1);
                        addButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // An operator is refused at the start and right after another operator or
                        // an opening parenthesis, so two binary operators are never adjacent.
                        // Example: 5× followed by + leaves 5× as it is.
                        if(MainActivity.slotIndex == 0 || (MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")) || (MainActivity.prevChar.equals("S"))))) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals(".")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "0a");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "0+");
                            MainActivity.slotIndex += 2;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "a");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "+");
                            MainActivity.slotIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 22;
                        subButton.setBackgroundResource(R.drawable.n_bg1);
                        subButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // Minus after another operator opens a negative group instead of being
                        // refused. Example: 5× followed by - gives 5×(- internally 5cSb, and the
                        // cursor moves by 2. At the start or after ( the else branch inserts a
                        // plain minus, which allows a leading negative number.
                        if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "Sb");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "(-");
                            MainActivity.slotIndex += 2;
                        } else if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals(".")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "0b");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "0-");
                            MainActivity.slotIndex += 2;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "b");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "-");
                            MainActivity.slotIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        mulButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 23;
                        mulButton.setBackgroundResource(R.drawable.n_bg1);
                        mulButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // Same placement rules as +: refused at the start or after an operator or
                        // (, and padded with 0 after a trailing dot (3. becomes 3.0×).
                        if(MainActivity.slotIndex == 0 || (MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")) || (MainActivity.prevChar.equals("S"))))) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals(".")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "0c");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "0×");
                            MainActivity.slotIndex += 2;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "c");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "×");
                            MainActivity.slotIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        divButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 24;
                        divButton.setBackgroundResource(R.drawable.n_bg1);
                        divButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // Same placement rules as +: refused at the start or after an operator or
                        // (, and padded with 0 after a trailing dot (3. becomes 3.0÷).
                        if(MainActivity.slotIndex == 0 || (MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")) || (MainActivity.prevChar.equals("S"))))) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals(".")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "0d");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "0÷");
                            MainActivity.slotIndex += 2;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "d");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "÷");
                            MainActivity.slotIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        percentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 32;
                        // %, ^, π and the delete keys change only the text colour on press. The
                        // digit, dot, operator and parenthesis keys also switch background.
                        percentButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // % is accepted only right after a digit. It is refused at the start,
                        // after any operator, after either parenthesis, after π, after another %
                        // and after a dot. Example: 50 followed by % gives 50%, while 50+ followed
                        // by % changes nothing.
                        if(MainActivity.slotIndex == 0 || (MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")) || (MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("R")) || (MainActivity.prevChar.equals("S")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("."))) )) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "R");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "%");
                            MainActivity.slotIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        powButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 33;
                        powButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // ^ is refused at the start, after an operator, after ( and after a dot.
                        // It is accepted after a digit, π, ) or %, so π^2 and (2)^3 can be typed.
                        if(MainActivity.slotIndex == 0 || (MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")) || (MainActivity.prevChar.equals("S")) || (MainActivity.prevChar.equals("."))) )) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "e");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "^");
                            MainActivity.slotIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        piButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 34;
                        piButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // π is refused right after π, ), % or a dot. It is accepted at the start
                        // and after an operator. After a digit it is inserted directly without an
                        // implied ×: 2 followed by π gives 2π internally 2P. The code that reads
                        // the expression must accept that form.
                        if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")) || (MainActivity.prevChar.equals(".")))) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "P");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "π");
                            MainActivity.slotIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 51;
                        deleteAllButton.setTextColor(getResources().getColor(R.color.colorAccent));
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // Delete all empties both builders and puts the cursor at 0. It does not
                        // call applyFormattedInput() and does not reset prevChar.
                        MainActivity.logBuilder.delete(0, MainActivity.logBuilder.length());
                        MainActivity.textBuilder.delete(0, MainActivity.textBuilder.length());
                        MainActivity.lastCalcMode = MainActivity.calcMode;
                        MainActivity.slotIndex = 0;

                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        leftParenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 35;
                        leftParenButton.setBackgroundResource(R.drawable.n_bg1);
                        leftParenButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // An opening parenthesis after π, % or ) gets an implied multiplication: π
                        // becomes π×( internally PcS. Everywhere else, including after a digit, a
                        // bare ( is inserted.
                        if(MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("R")) || (MainActivity.prevChar.equals("L")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "cS");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "×(");
                            MainActivity.slotIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "S");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "(");
                            MainActivity.slotIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        rightParenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 36;
                        rightParenButton.setBackgroundResource(R.drawable.n_bg1);
                        rightParenButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // A closing parenthesis is refused at the start and after an operator or
                        // (. After a trailing dot it is padded: 3. becomes 3.0). Nothing here
                        // counts open parentheses, so the expression may contain a ) with no
                        // matching (.
                        if(MainActivity.slotIndex == 0 || (MainActivity.slotIndex > 0 && ((MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")) || (MainActivity.prevChar.equals("S"))))) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else if(MainActivity.slotIndex > 0  && ((MainActivity.prevChar.equals(".")))) {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "0L");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, "0)");
                            MainActivity.slotIndex += 2;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.slotIndex, "L");
                            MainActivity.textBuilder.insert(MainActivity.slotIndex, ")");
                            MainActivity.slotIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        backspaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 41;
                        backspaceButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // Backspace removes exactly one char before the cursor from both builders,
                        // even when that char came from a two-char insert. Example: internal Pc2
                        // (display π×2) with cursor 3 becomes Pc (π×) with cursor 2. Pressing it
                        // at cursor 0 changes nothing. deletedChar keeps the removed internal
                        // code, and deletedBackward marks the direction for later processing.
                        if (MainActivity.slotIndex > 0) {
                            MainActivity.deletedChar = MainActivity.logBuilder.substring(MainActivity.slotIndex-1, MainActivity.slotIndex);
                            MainActivity.logBuilder.deleteCharAt(MainActivity.slotIndex-1);
                            MainActivity.textBuilder.deleteCharAt(MainActivity.slotIndex-1);
                            MainActivity.slotIndex -= 1;
                            MainActivity.deletedBackward = true;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        forwardDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 42;
                        forwardDeleteButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // Forward delete removes the char under the cursor from both builders and
                        // leaves slotIndex unchanged. At the end of the text it does nothing.
                        // deletedForward marks the direction, separately from the backspace flag.
                        if ((MainActivity.slotIndex != MainActivity.logBuilder.length())) {
                            MainActivity.deletedChar = MainActivity.logBuilder.substring(MainActivity.slotIndex, MainActivity.slotIndex + 1);
                            MainActivity.logBuilder.deleteCharAt(MainActivity.slotIndex);
                            MainActivity.textBuilder.deleteCharAt(MainActivity.slotIndex);
                            MainActivity.deletedForward = true;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        equalsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        MainActivity.pressedKey = 53;
                        equalsButton.setBackgroundResource(R.drawable.n_bg1_eq);
                        equalsButton.setTextColor(Color.WHITE);
                        // Equals switches to calcMode 2 and marks a result as shown, so the next
                        // digit starts a fresh expression. calcMessage is preset to the error text
                        // before evaluation. If nothing replaces it later, that text is what
                        // remains.
                        MainActivity.calcMode = 2;
                        MainActivity.isResultShown = true;
                        MainActivity.calcResult = null;

                        MainActivity.calcMessage = getResources().getString(R.string.mm_something_error);
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.activityReady == true) {
                    MainActivity.activityReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.activityReady = true;
                    } else {
                        // calcMode 3 marks a copy. The copy key still passes through the latch and
                        // handleCalculation() like an edit.
                        MainActivity.pressedKey = 52;
                        MainActivity.calcMode = 3;
                        copyButton.setTextColor(getResources().getColor(R.color.colorAccent));

                        // calcResult is cleared by every edit key, so copying works only after a
                        // result has been stored again. Otherwise only the error message is set
                        // and the clipboard is left alone.
                        if(MainActivity.calcResult == null) {
                            MainActivity.calcMessage = getResources().getString(R.string.mm_something_error);
                        } else {
                            ClipboardManager clipboard =
                                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // The clip is the displayed expression, " = ", and the result text.
                            // Example: 12+3 = 15. It uses textBuilder, not the internal letter
                            // codes.
                            ClipData clip =
                                    ClipData.newPlainText("calc", MainActivity.textBuilder.toString() + " = " + displayView.getText());
                            clipboard.setPrimaryClip(clip);

                            MainActivity.calcMessage = getResources().getString(R.string.mm_copy);
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.activityReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, this key only toggles the calculator window between GONE and
                // VISIBLE. It does not go through the activityReady latch and does not touch the
                // expression.
                if(MainActivity.splitButtonView != null && MainActivity.splitButtonView.getVisibility() != View.GONE) {
                    MainActivity.splitButtonView.setVisibility(View.GONE);
                } else if(MainActivity.splitButtonView != null){
                    MainActivity.splitButtonView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Long press toggles isFirstRun, which picks the mode icon. true shows the mouse icon,
        // matching the state set in onCreate; false shows the move icon.
        choiceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Feedback is either a vibration or the click sound, depending on isVibration. Any
                // failure is printed and ignored, so the key's action still runs.
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                if(MainActivity.isFirstRun == true) {
                    MainActivity.isFirstRun = false;
                    modeView.setBackgroundResource(R.drawable.ah_move5); //무브
                } else {
                    MainActivity.isFirstRun = true;
                    modeView.setBackgroundResource(R.drawable.ah_mouce5); //마우스
                }

                return true;
            }
        });
        topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 10);

                // 포인터 아이콘을 화면 위/아래 반대편 가운데로 이동
                if (menuParams.y < screenHeight / 2.0f) {
                    menuParams.x = (int) (screenWidth / 2.0f);
                    menuParams.y = (int) (screenHeight - bottomLayout.getHeight());

                    if (MainActivity.isRightHand) {
                        if(isDragging) MainActivity.lastCursorX = menuParams.x + MainActivity.scratchFloat;
                        else MainActivity.lastCursorX = menuParams.x;
                        MainActivity.lastCursorY = (int) (downRawY2 - menuParams.y);
                    } else {
                        if(isDragging) MainActivity.lastCursorX = (int) (downRawX2 - menuParams.x) + MainActivity.scratchFloat;
                        else MainActivity.lastCursorX = (int) (downRawX2 - menuParams.x);
                        MainActivity.lastCursorY = (int) (downRawY2 - menuParams.y);
                    }
                } else {
                    menuParams.x = (int) (screenWidth / 2.0f);
                    menuParams.y = 0;

                    if (MainActivity.isRightHand) {
                        if(isDragging) MainActivity.lastCursorX = menuParams.x + MainActivity.scratchFloat;
                        else MainActivity.lastCursorX = menuParams.x;
                        MainActivity.lastCursorY = (int) (downRawY2 - menuParams.y);
                    } else {
                        if(isDragging) MainActivity.lastCursorX = (int) (downRawX2 - menuParams.x) + MainActivity.scratchFloat;
                        else MainActivity.lastCursorX = (int) (downRawX2 - menuParams.x);
                        MainActivity.lastCursorY = (int) (downRawY2 - menuParams.y);
                    }
                }

                if(MainActivity.recentButtonView != null) windowManager.updateViewLayout(MainActivity.recentButtonView, menuParams);
                bottomLayout.setAlpha(1.0f);
                alphaValue = 0.0f;
                // Message 1 is removed and queued again one second ahead, so rapid presses leave
                // only the timer from the last one. The pointer is shown at full alpha, and
                // alphaValue restarts from 0.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1000);

                // While countAds is 0, every key press restarts a five-second countdown for
                // message 95. While it is 1, no new message 95 is queued, and one already queued
                // is not removed here.
                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        mouseKeyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                handler.removeMessages(60);
                handler.sendEmptyMessageDelayed(60, 10);

                // The pad's current visibility decides the direction of the toggle. headerPanel
                // lives inside overlayView.
                if (headerPanel.getVisibility() != View.GONE) {
                    mousePadLayout.startAnimation(fabCloseAnimation);
                    bottomLayout.startAnimation(bounceAnimation);
                    // The visibility flags are recorded before the windows change. The arrow
                    // buttons later use them to restore only the windows that were open.
                    MainActivity.isPadVisible = false;
                    MainActivity.isPointerVisible = false;
                    // The close animations start now and message 96 follows after 350 ms.
                    handler.sendEmptyMessageDelayed(96, 350);
                } else {
                    mousePadLayout.startAnimation(fabOpenAnimation);
                    bottomLayout.startAnimation(fabOpenReuseAnimation);
                    // Showing the pad restores both windows and sets their flags, but each only if
                    // its view exists.
                    if(MainActivity.overlayView != null) {
                        MainActivity.overlayView.setVisibility(View.VISIBLE);
                        MainActivity.isPadVisible = true;
                    }
                    if(MainActivity.recentButtonView != null) {
                        MainActivity.recentButtonView.setVisibility(View.VISIBLE);
                        MainActivity.isPointerVisible = true;
                    }
                }
                bottomLayout.setAlpha(1.0f);
                alphaValue = 0.0f;
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1000);

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        recentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                handler.removeMessages(15);
                handler.sendEmptyMessageDelayed(15, 10);
                // The key flag is set in the same callback that queues message 15. Every system
                // key follows this pattern: drop any pending message, queue it 10 ms later, then
                // set its flag.
                MainActivity.recentPressed = true;

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                handler.removeMessages(12);
                handler.sendEmptyMessageDelayed(12, 10);
                MainActivity.homePressed = true;

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                handler.removeMessages(10);
                handler.sendEmptyMessageDelayed(10, 10);
                MainActivity.backPressed = true;

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                handler.removeMessages(17);
                handler.sendEmptyMessageDelayed(17, 10);
                MainActivity.notificationsPressed = true;

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        splitScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                handler.removeMessages(31);
                handler.sendEmptyMessageDelayed(31, 10);
                MainActivity.splitScreenPressed = true;

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        screenShotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                handler.removeMessages(33);
                handler.sendEmptyMessageDelayed(33, 10);

                // isLocked records that the pointer was showing just before the capture. All five
                // windows are hidden before message 40 is queued at 100 ms and message 41 at one
                // second.
                if(MainActivity.recentButtonView != null && MainActivity.recentButtonView.getVisibility() == View.VISIBLE) {
                    isLocked = true;
                }
                if(MainActivity.splitButtonView != null) {
                    MainActivity.splitButtonView.setVisibility(View.GONE);
                }
                if(MainActivity.overlayView != null) {
                    MainActivity.overlayView.setVisibility(View.GONE);
                }
                if(MainActivity.recentButtonView != null) {
                    MainActivity.recentButtonView.setVisibility(View.GONE);
                }
                if(MainActivity.fixedPadView != null) {
                    MainActivity.fixedPadView.setVisibility(View.GONE);
                }
                if(MainActivity.backButtonView != null) {
                    MainActivity.backButtonView.setVisibility(View.GONE);
                }

                handler.removeMessages(40);
                handler.sendEmptyMessageDelayed(40, 100);

                handler.removeMessages(41);
                handler.sendEmptyMessageDelayed(41, 1000);

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                handler.removeMessages(35);
                handler.sendEmptyMessageDelayed(35, 10);
                MainActivity.lockPressed = true;

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        offButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                handler.removeMessages(37);
                handler.sendEmptyMessageDelayed(37, 10);

                // 두 번 눌러야 종료
                if (clickState == 0) {
                    MainActivity.toastMessage =
                        getResources().getString(R.string.pressagainclosedbutton);
                    MainActivity.toast = Toast.makeText(
                        getApplicationContext(),
                        MainActivity.toastMessage,
                        Toast.LENGTH_SHORT
                    );
                    MainActivity.toast.setGravity(Gravity.BOTTOM, 0, 0);
                    MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
                    MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
                    MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16);
                    MainActivity.toast.show();

                    clickState = 1;

                    handler.removeMessages(14);
                    handler.sendEmptyMessageDelayed(14, 3000);

                    if (MainActivity.countAds == 0) {
                        handler.removeMessages(95);
                        handler.sendEmptyMessageDelayed(95, 5000);
                    }
                } else {
                    MainActivity.toastMessage =
                        getResources().getString(R.string.closedapp);
                    MainActivity.toast = Toast.makeText(
                        getApplicationContext(),
                        MainActivity.toastMessage,
                        Toast.LENGTH_SHORT
                    );
                    MainActivity.toast.setGravity(Gravity.BOTTOM, 0, 0);
                    MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
                    MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
                    MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16);
                    MainActivity.toast.show();

                    // clickState is reset before onDestroy() is called directly, so a service
                    // started later asks twice again.
                    clickState = 0;
                    onDestroy();
                }
            }
        });
        arrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                // Acts only when the fixed pad is GONE. It then hides the calculator and this
                // button, shows the fixed pad, and reopens the pad and pointer only if their flags
                // say they were open.
                if (MainActivity.fixedPadView != null && MainActivity.fixedPadView.getVisibility() == View.GONE) {
                    if (MainActivity.splitButtonView != null) {
                        MainActivity.splitButtonView.setVisibility(View.GONE);
                    }
                    if (MainActivity.backButtonView != null) {
                        MainActivity.backButtonView.setVisibility(View.GONE);
                    }
                    if (MainActivity.fixedPadView != null) {
                        MainActivity.fixedPadView.setVisibility(View.VISIBLE);
                    }

                    mousePadLayout.startAnimation(fabOpenAnimation);
                    bottomLayout.startAnimation(fabOpenReuseAnimation);
                    if (MainActivity.isPadVisible) {
                        MainActivity.overlayView.setVisibility(View.VISIBLE);
                    }
                    if (MainActivity.isPointerVisible) {
                        MainActivity.recentButtonView.setVisibility(View.VISIBLE);
                    }
                    arrowPanel.startAnimation(fabOpen2Animation);
                }

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        arrowButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // Long press always vibrates for 50 ms, regardless of the user's vibration
                    // setting.
                    MainActivity.vibrator.vibrate(50);
                } catch (Exception e1) { e1.printStackTrace(); }

                // countAds toggles between 0 and 1, each with its own toast. Setting it to 1 stops
                // the five-second message 95 from being queued by key presses.
                if(MainActivity.countAds == 0) {
                    MainActivity.countAds = 1;
                    MainActivity.calcMessage = getResources().getString(R.string.fixedmode_1);
                    MainActivity.toast = Toast.makeText(getApplicationContext(), MainActivity.calcMessage, Toast.LENGTH_SHORT);
                    MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
                    MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
                    MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
                    MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16);
                    MainActivity.toast.show();

                } else {
                    MainActivity.countAds = 0;

                    // countAds was just set to 0, so message 95 is always queued on this path.
                    if (MainActivity.countAds == 0) {
                        handler.removeMessages(95);
                        handler.sendEmptyMessageDelayed(95, 5000);
                    }

                    MainActivity.calcMessage = getResources().getString(R.string.fixedmode_0);
                    MainActivity.toast = Toast.makeText(getApplicationContext(), MainActivity.calcMessage, Toast.LENGTH_SHORT);
                    MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
                    MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
                    MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
                    MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16);
                    MainActivity.toast.show();
                }
                return true;
            }
        });
        // The dummy buttons repeat arrowButton's click and long-press behaviour. Only one of them
        // is visible for each handedness, so the same action is reachable from either side.
        onDummyButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                if (MainActivity.fixedPadView != null && MainActivity.fixedPadView.getVisibility() == View.GONE) {
                    if (MainActivity.splitButtonView != null) {
                        MainActivity.splitButtonView.setVisibility(View.GONE);
                    }
                    if (MainActivity.backButtonView != null) {
                        MainActivity.backButtonView.setVisibility(View.GONE);
                    }
                    if (MainActivity.fixedPadView != null) {
                        MainActivity.fixedPadView.setVisibility(View.VISIBLE);
                    }

                    mousePadLayout.startAnimation(fabOpenAnimation);
                    bottomLayout.startAnimation(fabOpenReuseAnimation);
                    if (MainActivity.isPadVisible) {
                        MainActivity.overlayView.setVisibility(View.VISIBLE);
                    }
                    if (MainActivity.isPointerVisible) {
                        MainActivity.recentButtonView.setVisibility(View.VISIBLE);
                    }
                    arrowPanel.startAnimation(fabOpen2Animation);
                }

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        onDummyButton1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    MainActivity.vibrator.vibrate(50);
                } catch (Exception e1) { e1.printStackTrace(); }

                if (MainActivity.countAds == 0) {
                    MainActivity.countAds = 1;

                    MainActivity.calcMessage = getResources().getString(R.string.fixedmode_1);
                    MainActivity.toast = Toast.makeText(getApplicationContext(), MainActivity.calcMessage, Toast.LENGTH_SHORT);
                    MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
                    MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
                    MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
                    MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16);
                    MainActivity.toast.show();

                } else {
                    MainActivity.countAds = 0;

                    if (MainActivity.countAds == 0) {
                        handler.removeMessages(95);
                        handler.sendEmptyMessageDelayed(95, 5000);
                    }

                    MainActivity.calcMessage = getResources().getString(R.string.fixedmode_0);
                    MainActivity.toast = Toast.makeText(getApplicationContext(), MainActivity.calcMessage, Toast.LENGTH_SHORT);
                    MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
                    MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
                    MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
                    MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16);
                    MainActivity.toast.show();
                }
                return true;
            }
        });
        onDummyButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                if (MainActivity.fixedPadView != null && MainActivity.fixedPadView.getVisibility() == View.GONE) {
                    if (MainActivity.splitButtonView != null) {
                        MainActivity.splitButtonView.setVisibility(View.GONE);
                    }
                    if (MainActivity.backButtonView != null) {
                        MainActivity.backButtonView.setVisibility(View.GONE);
                    }
                    if (MainActivity.fixedPadView != null) {
                        MainActivity.fixedPadView.setVisibility(View.VISIBLE);
                    }

                    mousePadLayout.startAnimation(fabOpenAnimation);
                    bottomLayout.startAnimation(fabOpenReuseAnimation);
                    if (MainActivity.isPadVisible) {
                        MainActivity.overlayView.setVisibility(View.VISIBLE);
                    }
                    if (MainActivity.isPointerVisible) {
                        MainActivity.recentButtonView.setVisibility(View.VISIBLE);
                    }
                    arrowPanel.startAnimation(fabOpen2Animation);
                }

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        onDummyButton2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    MainActivity.vibrator.vibrate(50);
                } catch (Exception e1) { e1.printStackTrace(); }

                if (MainActivity.countAds == 0) {
                    MainActivity.countAds = 1;

                    MainActivity.calcMessage = getResources().getString(R.string.fixedmode_1);
                    MainActivity.toast = Toast.makeText(getApplicationContext(), MainActivity.calcMessage, Toast.LENGTH_SHORT);
                    MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
                    MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
                    MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
                    MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16);
                    MainActivity.toast.show();

                } else {
                    MainActivity.countAds = 0;

                    if (MainActivity.countAds == 0) {
                        handler.removeMessages(95);
                        handler.sendEmptyMessageDelayed(95, 5000);
                    }

                    MainActivity.calcMessage = getResources().getString(R.string.fixedmode_0);
                    MainActivity.toast = Toast.makeText(getApplicationContext(), MainActivity.calcMessage, Toast.LENGTH_SHORT);
                    MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
                    MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
                    MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
                    MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) 16);
                    MainActivity.toast.show();
                }
                return true;
            }
        });
        // Each pad key sets its flag after queuing its message, the same as the system keys above.
        padCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                handler.removeMessages(50);
                handler.sendEmptyMessageDelayed(50, 10);
                MainActivity.padCopyPressed = true;

                // Copy and paste also show the small close button window, and queue message 55
                // after their own message.
                if(MainActivity.backButtonView != null) {
                    MainActivity.backButtonView.setVisibility(View.VISIBLE);
                }

                handler.removeMessages(55);
                handler.sendEmptyMessageDelayed(55, 10);

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        pasteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                handler.removeMessages(52);
                handler.sendEmptyMessageDelayed(52, 10);
                MainActivity.pastePressed = true;

                if(MainActivity.backButtonView != null) {
                    MainActivity.backButtonView.setVisibility(View.VISIBLE);
                }

                handler.removeMessages(55);
                handler.sendEmptyMessageDelayed(55, 10);

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });

        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                handler.removeMessages(58);
                handler.sendEmptyMessageDelayed(58, 10);
                try {
                    // Toggles the calculator window. If the toggle throws, the window is forced to
                    // GONE, so it is never left half shown.
                    if (MainActivity.splitButtonView != null && MainActivity.splitButtonView.getVisibility() != View.GONE) {
                        MainActivity.splitButtonView.setVisibility(View.GONE);
                    } else if(MainActivity.splitButtonView != null){
                        MainActivity.splitButtonView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e1) {
                    if (MainActivity.splitButtonView != null) {
                        MainActivity.splitButtonView.setVisibility(View.GONE);
                    }
                    e1.printStackTrace();
                }

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
    }
}
