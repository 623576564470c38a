/*
 * Runs five floating overlay windows (a touch pad, a fixed key pad, its small open key, a pointer
 * icon and a calculator) and turns touches and key taps into MainActivity flags, cursor
 * coordinates and calculator results. onCreate inflates the views into MainActivity static fields,
 * binds every key, adds each window and places it; onStartCommand then queues message 90, which
 * measures the laid-out panels, slides the fixed pad in and, while countAds is 0, arms the 5 s
 * auto-collapse. The Handler is the shared timeline: taps post numbered messages that swap in a
 * pressed image and restore it 100 ms later, fade the pointer, poll MainActivity flags, or
 * collapse the pad through 95, 96 and 97. onTouch drags the fixed pad, moves the pointer or the
 * pad, and records the cursor position on release. The calculator keys edit two parallel
 * expression builders, regroup the number at the cursor and evaluate through normalizeInput,
 * isValidExpression and evaluateExpression.
 */
package com.brivovio.mouse;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import java.util.Calendar;

/**
 * Runs as an Android Service, so these fields live as long as the service instance rather than as
 * long as any one view. Because the class is itself the View.OnTouchListener, every view given
 * this listener reports touches to the same instance and shares the touch-tracking fields below.
 *
 * Floating overlay service. Most visual changes are driven by numbered messages on the handler
 * below, which pair a pressed image with a delayed restore or poll a MainActivity flag until it
 * changes.
 *
 * A service that adds five overlay windows through WindowManager: the touch pad, the fixed key
 * pad, its open key, the pointer icon and the calculator. Most of its state lives in static
 * fields of MainActivity, so any change here is visible across the app.
 *
 * Service that owns the floating overlay windows and handles their touches. The views live in
 * static fields of MainActivity, so onDestroy removes them from the window and clears those
 * fields.
 *
 * Floating calculator overlay whose state lives in MainActivity static fields. logBuilder holds
 * the internal form and textBuilder the display form, at matching positions.
 *
 * Floating overlay service. It recomputes on-screen limits for its views when orientation changes.
 */
public class FloatingViewService extends Service implements View.OnTouchListener {

    /**
     * Lower clamp for touchPadParams.y while the pad is dragged outside mouse mode. Message 90 and
     * onConfigurationChanged compute it as screenHeight minus the touch layout height.
     */
    private int touchMaxY;
    private int menuState;
    /**
     * Change in raw x since the previous touch event, taken as previous minus current, so a finger
     * moving right or down gives a negative deltaX or deltaY. Every position update in ACTION_MOVE
     * is built from these two values.
     */
    private float deltaX;
    private float deltaY;
    /**
     * Raw screen position of the latest touch event. ACTION_DOWN seeds it from the down point, and
     * each ACTION_MOVE overwrites it only after the deltas have been taken, so each step measures
     * only its own movement.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Where the finger first landed. The 20 px slop tests in ACTION_MOVE and ACTION_UP measure
     * from here to decide whether the gesture counts as moved or as a tap.
     */
    private float downRawX;
    private float downRawY;
    /**
     * screenCornerX and screenCornerY hold the bottom-right screen corner including the status bar. The
     * pointer position is converted into screen coordinates against this corner.
     */
    private float screenCornerX;
    private float screenCornerY;
    private int initialX;
    private int initialY;
    private int moveCount;
    /**
     * Time of ACTION_DOWN in ms. pressDuration is measured from it, so a still hold reaching 500
     * ms counts as a long press and a release within 200 ms counts as a tap.
     */
    private long downTime;
    private long upTime;
    /**
     * Release time taken at ACTION_UP, used there to compute pressDuration.
     */
    private long lastClickTime;
    /**
     * Elapsed ms since downTime, recomputed on every move event and again on release. It is
     * compared with 500 for the long-press toggles and with 200 for taps.
     */
    private long pressDuration;
    /**
     * Inner layout of the pad window. Its size sets touchMaxX and touchMaxY, and its visibility
     * decides which way the mouse key toggles.
     */
    private LinearLayout touchLayout;
    /**
     * Inner layout of the fixed key pad window. It plays the slide-in and the fab_close2 and
     * fab_open2 animations, and its size gives fixedMaxX and fixedMaxY.
     */
    private LinearLayout fixedLayout;
    /**
     * Wrapper layouts around the fixed pad keys. onCreate hides a wrapper with GONE when its
     * MainActivity check flag is 0, and the home, back and lock wrappers also get backgrounds that
     * mirror with the hand setting.
     */
    private LinearLayout topKeyLayout;
    /**
     * Inner layout of the pointer window. Message 1 lowers its alpha step by step, its size bounds
     * pointerParams, and several paths reset it to full alpha.
     */
    private LinearLayout pointerLayout;
    /**
     * Inner layout of the small open key window, which plays fabCloseAnimation whenever the fixed
     * pad collapses.
     */
    private LinearLayout fixedOpenLayout;
    private LinearLayout mouseKeyLayout;
    private LinearLayout homeKeyLayout;
    /**
     * Fixed pad keys. Each listener gives click feedback, queues its pressed-image message pair
     * and either raises a request flag in MainActivity or toggles a window.
     */
    private Button lockButton;
    private Button upButton;
    private Button downButton;
    private Button leftButton;
    private Button rightButton;
    private Button centerButton;
    private Button downScrollButton;
    private Button upScrollButton;
    private Button gpsRefreshButton;
    private Button centerTopButton;
    private Button rotateServerButton;
    private Button clipboardSendButton;
    private Button decimal4Button;
    private Button homeButton;
    private Button backButton;
    private Button recentButton;
    private Button notificationsButton;
    private TextView refNumText;
    private TextView rotateServerLabel;
    private TextView fixedPadTextView;
    private boolean calcVisible;
    private int pendingOperator;
    private NoMenuEditText pasteBox;
    /**
     * Result line of the calculator. handleCalculation writes calcResult or calcMessage into it,
     * and refreshDecimalDisplay rewrites it with the current decimal pattern.
     */
    private TextView displayView;
    private Button pasteSrcButton;
    private Button pasteTrgButton;
    private LinearLayout backKeyLayout;
    private LinearLayout recentKeyLayout;
    private LinearLayout notificationsKeyLayout;
    private LinearLayout mousePadLayout;
    private LinearLayout displayLayout;
    private LinearLayout scrollLayout;
    private LinearLayout rowLayout;
    private LinearLayout lockKeyLayout;
    private LinearLayout fixedTvPadLayout;
    private LinearLayout calcKeyLayout;
    private LinearLayout screenShotKeyLayout;
    private LinearLayout clipboardLayout;
    private Button leftClickButton;
    private Button doubleClickButton;
    private Button middleClickButton;
    private Button rightClickButton;
    private Button fastPadButton;
    private Button padClickZoneButton;
    private Button verticalScrollButton;
    private Button customPadButton;
    private Button arrowButton;
    private Button mouseButton;
    private Button closeButton;
    private Button menuButton;
    private Button settingsButton;
    private Button hideButton;
    private LayoutInflater layoutInflater;
    private Button formulaButton;
    private Button sumOperatorButton;
    private Button subOperatorButton;
    private Button mulOperatorButton;
    private Button divOperatorButton;
    private Button calcHideButton;
    private Button equalsButton;
    private Button dotButton;
    private Button backspaceButton;
    private Button percentButton;
    private LinearLayout pasteLayout;
    private LinearLayout menuLayout;
    private LinearLayout calcLayout;
    /**
     * A second fab_open instance, separate from fabOpenAnimation, that message 95 plays on
     * mousePadLayout during a collapse.
     */
    private Animation animation;
    private Animation slideInLeftAnimation;
    private Animation fabOpenAnimation;
    private Animation fabCloseAnimation;
    /**
     * Loaded from the same fab_open and fab_close resources as fabOpenAnimation and
     * fabCloseAnimation, but as separate instances, so the pointer layout and the pad layout each
     * start their own copy.
     */
    private Animation pointerOpenAnimation;
    private Animation slideInRight0Animation;
    private Animation slideInLeft0Animation;
    private Animation fixedPadOpenAnimation;
    private Animation slideInRightAnimation;
    private Animation pointerCloseAnimation;
    private Animation fixedPadCloseAnimation;
    /**
     * Fade progress for the pointer layout. Used by message 1 as 1 minus the layout alpha.
     */
    private float fadeProgress;
    private Button tvUpButton;
    private Button tvDownButton;
    private Button tvLeftButton;
    private Button tvRightButton;
    private Button tvOkButton;
    private Button tvBackButton;
    private Button tvHomeButton;
    private Button tvMenuButton;
    private Button tvVolumeUpButton;
    private Button tvVolumeDownButton;
    private Button tvPlayPauseButton;
    private Button tvRewindButton;
    private Button tvForwardButton;
    private Button tvPowerButton;
    /**
     * Calculator digit keys. Each one inserts into both expression builders at cursorIndex through
     * the shared calcKeyReady latch, and message 21 restores its look afterwards.
     */
    private Button digit0Button;
    private Button digit1Button;
    private Button digit2Button;
    private Button digit3Button;
    private Button digit4Button;
    private Button digit5Button;
    private Button digit6Button;
    private Button digit7Button;
    private Button digit8Button;
    private Button digit9Button;
    private Button calcOpenButton;
    private Button calcCloseButton;
    /**
     * Cleared by message 41, which restores the overlay and pointer only when this is true.
     */
    private boolean isLocked;
    /**
     * When true, every cursor x recorded for MainActivity gets statusBarHeight added, and the
     * left-hand test for the fixed pad column widens by the same amount.
     */
    private boolean isDragging;
    /**
     * Obtained once in onCreate. Every addView, updateViewLayout and removeView in this class goes
     * through this one instance.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams calcInitParams;
    private WindowManager.LayoutParams fixedOpenInitParams;
    private WindowManager.LayoutParams fixedPadInitParams;
    private WindowManager.LayoutParams touchPadInitParams;
    /**
     * Live params of the pad window, read back after addView. Move mode in onTouch changes x and
     * y, clamps them and passes the object back to updateViewLayout.
     */
    private WindowManager.LayoutParams touchPadParams;
    private WindowManager.LayoutParams bottomViewParams;
    private WindowManager.LayoutParams calcParams;
    private WindowManager.LayoutParams mousePadParams;
    private WindowManager.LayoutParams arrowPanelParams;
    private WindowManager.LayoutParams bottomPanelParams;
    /**
     * Display size from getSize, captured in onCreate and refreshed only by
     * onConfigurationChanged. Every Max bound and both corner values derive from these two fields.
     */
    private float screenWidth;
    private float screenHeight;
    private float rotation;
    private Display standardDisplay;
    private Point displaySize;
    /**
     * Upper clamp for touchPadParams.x in move mode, computed as screenWidth minus the touch
     * layout width. For example, 1080 minus a 400 px layout gives 680.
     */
    private int touchMaxX;
    private int layoutHeight;
    /**
     * Clamp for pointerParams.y during mouse-mode drags, computed as screenHeight minus the
     * pointer layout height, so the whole icon stays on screen.
     */
    private int pointerMaxY;
    private int pointerMaxX;
    /**
     * Starts at zero, so no close confirmations are counted before the first one arrives.
     * Set back to 0 by message 14.
     */
    private int clickState = 0;
    private String logTag = "FloatingViewService";
    private boolean isActive = false;
    /**
     * Set once the finger strays more than 20 px from the down point, in either axis on the mouse
     * pad and vertically only on the fixed pad. It blocks the long-press toggles for the rest of
     * the gesture and is reset on every ACTION_DOWN.
     */
    private boolean hasMoved = false;
    /**
     * Boundary of the fixed pad column. For the right hand, a down at or beyond this x makes the
     * gesture drag or tap the fixed pad instead of the mouse pad; the left-hand test mirrors it
     * from the other edge.
     */
    private int fixedMaxX;
    /**
     * Lower clamp for fixedPadParams.y while the fixed pad is dragged. After a rotation it is
     * halved to centre the pad vertically.
     */
    private int fixedMaxY;
    /**
     * Fixed pad keys for copy, paste, calculator, top, split screen, off and screenshot. Each
     * follows the same pattern of feedback, a pressed-image message and a request flag or window
     * toggle.
     */
    private Button padCopyButton, pasteButton, calcButton,
            topButton, splitScreenButton, offButton, screenShotButton, extraButton, optionButton;
    /**
     * Calculator function keys. Percent, power and pi show a press only by text colour, so message
     * 21 resets only their colour; the delete-all and copy keys use the accent colour instead of
     * white.
     */
    private Button powerButton,
            piButton, doubleZeroButton, addButton,
            deleteAllButton, leftParenthesisButton, rightParenthesisButton, forwardDeleteButton, copyButton;
    /**
     * The image inside the pointer window. Its background follows mouseStyle, the hand and
     * isTopSide; a tap swaps in the ah_mouce_point77 image until message 0 restores the style
     * image.
     */
    private TextView pointerIcon;
    /**
     * Editable expression display. handleCalculation writes the wrapped displayText into it and
     * places the selection from wrappedCursorIndex; soft input is switched off in onCreate.
     */
    private NoMenuEditText displayEdit;
    private LinearLayout offKeyLayout;
    private boolean isShowing = false;
    private int savedTouchX, savedTouchY;
    private int statusBarResId;
    private long lastReleaseTime;
    /**
     * Extras on the open key and the fixed pad. The two open-key dummies share the arrow's click
     * and long-press handlers, and the line buttons are only coloured separators.
     */
    private Button onDummyButton1, onDummyButton2, onLine1Button, onLine2Button;
    private Button line1DummyButton1, line1DummyButton2, line2DummyButton1, line2DummyButton2, line3DummyButton1, line3DummyButton2, line4DummyButton1, line4DummyButton2;
    /**
     * Icon on the pad showing the current mode: ah_mouce5 in mouse mode and ah_move5 in move mode.
     */
    private TextView modeView;
    /**
     * True for a gesture that began over the fixed pad column. ACTION_DOWN decides it once, and
     * every later move and release of that gesture reads it.
     */
    private boolean isExpanded;
    /**
     * D.P labels showing the current decimal place count. decimalButton1 opens the place picker
     * and decimalButton2 returns to the result row.
     */
    private Button decimalButton1, decimalButton2;
    private LinearLayout splitScreenKeyLayout, pasteKeyLayout, padCopyKeyLayout;
    private Button choiceButton, line1Button, line2Button, line3Button, line4Button;
    /**
     * The result row and the decimal picker row, which swap visibility between VISIBLE and
     * INVISIBLE when the picker opens or closes.
     */
    private LinearLayout resultLayout, decimalLayout;
    private Button decimal0Button, decimal1Button, decimal2Button, decimal3Button, decimal5Button, decimal6Button, decimal7Button;
    /**
     * touchPadInitParams and the other *InitParams and fixedOpenInitParams only build the windows. The
     * params read back after addView are the ones changed later.
     */
    private WindowManager.LayoutParams pointerInitParams, pointerParams, fixedPadParams, fixedOpenParams;
    private int touchOriginX, touchOriginY, touchCount;
    private boolean isTouchPending = false;
    /**
     * Cursor acceleration for one move step: 1 plus the larger of |deltaX| and |deltaY| divided by
     * 9. A 9 px step gives 2, so the pointer moves 18 px, while a 1 px step gives about 1.11
     * before the int cast truncates the new position.
     */
    private float speedFactor;
    /**
     * Raw getAction value. The switch compares it with DOWN, MOVE and UP directly, so events that
     * carry a pointer index in their upper bits fall to the default branch.
     */
    private int action;
    private int pointerCount;
    /**
     * Latched when a long press toggles a mode during ACTION_MOVE. Later moves of the same gesture
     * return early, and ACTION_UP clears it and restarts the fade, so the release is not also
     * treated as a tap.
     */
    private boolean longPressFired = false;
    private Button panelButton;
    private boolean isLandscape;

    /**
     * Returns null, so clients cannot bind to this service; it runs only through startService and
     * onStartCommand.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Created while the service is constructed, on the main thread, so every case may touch views.
     * Most codes come in pairs: the first swaps in a pressed image and queues its partner 100 ms
     * later to restore it. Whatever the code, the tail of handleMessage reopens calcKeyReady.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Restores the normal pointer image after a tap swapped in the 77 image; ACTION_UP
                // queues this 70 ms after the tap. A mouseStyle outside 1 to 5 matches no branch
                // and leaves the tap image in place.
                case 0: {

                    if(MainActivity.mouseStyle == 1) {

                        // Right hand maps to the _lt and _lb images and left hand to _rt and _rb;
                        // isTopSide picks top or bottom. The same four-way choice repeats for each
                        // style.
                        if (MainActivity.isRightHand == true && MainActivity.isTopSide == true) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point11_lt);
                        } else if (MainActivity.isRightHand == true && MainActivity.isTopSide == false) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point11_lb);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == true) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point11_rt);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == false) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point11_rb);
                        }

                    } else if(MainActivity.mouseStyle == 2) {

                        if (MainActivity.isRightHand == true && MainActivity.isTopSide == true) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point22_lt);
                        } else if (MainActivity.isRightHand == true && MainActivity.isTopSide == false) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point22_lb);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == true) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point22_rt);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == false) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point22_rb);
                        }

                    } else if(MainActivity.mouseStyle == 3) {

                        if (MainActivity.isRightHand == true && MainActivity.isTopSide == true) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point33_lt);
                        } else if (MainActivity.isRightHand == true && MainActivity.isTopSide == false) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point33_lb);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == true) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point33_rt);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == false) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point33_rb);
                        }

                    } else if(MainActivity.mouseStyle == 4) {

                        if (MainActivity.isRightHand == true && MainActivity.isTopSide == true) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point44_lt);
                        } else if (MainActivity.isRightHand == true && MainActivity.isTopSide == false) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point44_lb);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == true) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point44_rt);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == false) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point44_rb);
                        }
                    } else if(MainActivity.mouseStyle == 5) {

                        if (MainActivity.isRightHand == true && MainActivity.isTopSide == true) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point55_lt);
                        } else if (MainActivity.isRightHand == true && MainActivity.isTopSide == false) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point55_lb);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == true) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point55_rt);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == false) {
                            pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point55_rb);
                        }
                    }

                    break;
                }
                case 1: {
                    // Fade step. alpha = 1 - fadeProgress, then fadeProgress grows by 0.1 and the step
                    // repeats every 100 ms while fadeProgress stays at or below 0.9. Starting from
                    // 0, alpha goes 1.0, 0.9, 0.8 and so on, about one second in all. Nothing in
                    // this handler lowers fadeProgress again, so after the loop stops another 1 does
                    // nothing until fadeProgress is reset.
                    if(fadeProgress <= 0.9f) {
                        pointerLayout.setAlpha(1.0f - fadeProgress);
                        fadeProgress += 0.1f;
                        handler.sendEmptyMessageDelayed(1, 100);
                    }

                    break;
                }
                // Sets the plain ah_mouce_point00 image whatever the style, hand or side.
                case 2: {
                    pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point00);
                    break;
                }

                // Top key press feedback: shows the pressed arrow and queues 4 to restore it 100
                // ms later. Removing any queued 4 first means rapid presses restart the 100 ms
                // instead of restoring early.
                case 3: {
                    topButton.setBackgroundResource(R.drawable.arrow_topbottom2);
                    handler.removeMessages(4);
                    handler.sendEmptyMessageDelayed(4, 100);
                    break;
                }
                // Restores the top key image; removeMessages drops any duplicate 4 still queued.
                case 4: {
                    topButton.setBackgroundResource(R.drawable.arrow_topbottom1);
                    handler.removeMessages(4);
                    break;
                }


                case 7: {
                    // Shows the pointer unconditionally, unlike 77, which waits for
                    // tapRequested to clear.
                    if(MainActivity.pointerView != null) MainActivity.pointerView.setVisibility(View.VISIBLE);
                    break;
                }


                // Back key feedback, paired with 11 in the same way as 3 and 4.
                case 10: {
                    backButton.setBackgroundResource(R.drawable.arrow_back2);
                    handler.removeMessages(11);
                    handler.sendEmptyMessageDelayed(11, 100);
                    break;
                }
                case 11: {
                    backButton.setBackgroundResource(R.drawable.arrow_back1);
                    handler.removeMessages(11);
                    break;
                }


                // Home key feedback, paired with 13 in the same way as 3 and 4.
                case 12: {
                    homeButton.setBackgroundResource(R.drawable.arrow_home2);
                    handler.removeMessages(13);
                    handler.sendEmptyMessageDelayed(13, 100);
                    break;
                }
                case 13: {
                    homeButton.setBackgroundResource(R.drawable.arrow_home1);
                    handler.removeMessages(13);
                    break;
                }

                // Posted 3 s after the first off key press, so a second press must come within
                // that window to close the service.
                case 14: {
                    clickState = 0;
                    break;
                }


                // Recent key feedback, paired with 16 in the same way as 3 and 4.
                case 15: {
                    recentButton.setBackgroundResource(R.drawable.arrow_recent2);
                    handler.removeMessages(16);
                    handler.sendEmptyMessageDelayed(16, 100);
                    break;
                }
                case 16: {
                    recentButton.setBackgroundResource(R.drawable.arrow_recent1);
                    handler.removeMessages(16);
                    break;
                }

                // Notifications key feedback, paired with 18 in the same way as 3 and 4.
                case 17: {
                    notificationsButton.setBackgroundResource(R.drawable.arrow_alarm2);
                    handler.removeMessages(18);
                    handler.sendEmptyMessageDelayed(18, 100);
                    break;
                }
                case 18: {
                    notificationsButton.setBackgroundResource(R.drawable.arrow_alarm1);
                    handler.removeMessages(18);
                    break;
                }



                // Queued by handleCalculation 10 ms after each calculator key, then waits a
                // further 100 ms before restoring the look, so a pressed key stays highlighted for
                // about 110 ms.
                case 21: {
                    // A fresh Handler posts this Runnable, so it is not a message on this handler;
                    // once 21 has run, removeMessages(21) can no longer cancel the restore.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Every key goes back to its idle background and colour whichever one
                            // was pressed. The equals key returns to n_bg0_eq with white text, the
                            // operators to the dark background and the digits and dot to the light
                            // one.
                            digit0Button.setBackgroundResource(R.drawable.n_bg0_light);
                            digit2Button.setBackgroundResource(R.drawable.n_bg0_light);
                            digit3Button.setBackgroundResource(R.drawable.n_bg0_light);
                            digit4Button.setBackgroundResource(R.drawable.n_bg0_light);
                            digit5Button.setBackgroundResource(R.drawable.n_bg0_light);
                            digit6Button.setBackgroundResource(R.drawable.n_bg0_light);
                            digit7Button.setBackgroundResource(R.drawable.n_bg0_light);
                            digit8Button.setBackgroundResource(R.drawable.n_bg0_light);
                            digit9Button.setBackgroundResource(R.drawable.n_bg0_light);
                            doubleZeroButton.setBackgroundResource(R.drawable.n_bg0_light);
                            digit1Button.setBackgroundResource(R.drawable.n_bg0_light);
                            addButton.setBackgroundResource(R.drawable.n_bg0_dark);
                            subOperatorButton.setBackgroundResource(R.drawable.n_bg0_dark);
                            mulOperatorButton.setBackgroundResource(R.drawable.n_bg0_dark);
                            divOperatorButton.setBackgroundResource(R.drawable.n_bg0_dark);
                            dotButton.setBackgroundResource(R.drawable.n_bg0_light);
                            leftParenthesisButton.setBackgroundResource(R.drawable.n_bg0_dark);
                            rightParenthesisButton.setBackgroundResource(R.drawable.n_bg0_dark);
                            equalsButton.setBackgroundResource(R.drawable.n_bg0_eq);

                            digit0Button.setTextColor(getResources().getColor(R.color.TextColor));
                            digit2Button.setTextColor(getResources().getColor(R.color.TextColor));
                            digit8Button.setTextColor(getResources().getColor(R.color.TextColor));
                            digit7Button.setTextColor(getResources().getColor(R.color.TextColor));
                            digit6Button.setTextColor(getResources().getColor(R.color.TextColor));
                            digit5Button.setTextColor(getResources().getColor(R.color.TextColor));
                            digit4Button.setTextColor(getResources().getColor(R.color.TextColor));
                            digit3Button.setTextColor(getResources().getColor(R.color.TextColor));
                            digit9Button.setTextColor(getResources().getColor(R.color.TextColor));
                            doubleZeroButton.setTextColor(getResources().getColor(R.color.TextColor));
                            digit1Button.setTextColor(getResources().getColor(R.color.TextColor));
                            subOperatorButton.setTextColor(getResources().getColor(R.color.TextColor));
                            mulOperatorButton.setTextColor(getResources().getColor(R.color.TextColor));
                            divOperatorButton.setTextColor(getResources().getColor(R.color.TextColor));
                            dotButton.setTextColor(getResources().getColor(R.color.TextColor));
                            percentButton.setTextColor(getResources().getColor(R.color.TextColor));
                            powerButton.setTextColor(getResources().getColor(R.color.TextColor));

                            addButton.setTextColor(getResources().getColor(R.color.TextColor));
                            piButton.setTextColor(getResources().getColor(R.color.TextColor));

                            backspaceButton.setTextColor(getResources().getColor(R.color.TextColor));
                            forwardDeleteButton.setTextColor(getResources().getColor(R.color.TextColor));
                            rightParenthesisButton.setTextColor(getResources().getColor(R.color.TextColor));
                            leftParenthesisButton.setTextColor(getResources().getColor(R.color.TextColor));
                            equalsButton.setTextColor(getResources().getColor(R.color.colorWhite));

                            deleteAllButton.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            copyButton.setTextColor(getResources().getColor(R.color.textColorPrimary));

                            // -1 marks no calculator key as held. The key listeners set their own
                            // codes: 0 to 9 for digits, 10 for 00, 21 to 24 for the operators, 31
                            // to 36 for dot, %, ^, π and the parentheses, 41 and 42 for the
                            // deletes, and 51 to 53 for delete all, copy and equals.
                            MainActivity.pressedKey = -1;
                        }
                    }, 100);


                    break;
                }
                case 22: {
                    // Both branches force the display and every key fully opaque and visible. Once
                    // isEditMode is seen, the pass runs one last time, cancels any queued
                    // 22 and clears both flags so polling ends.
                    if (MainActivity.isEditMode == true) {

                        // Cancels any poll queued by the else branch, so this final pass is the
                        // last one.
                        handler.removeMessages(22);

                        displayEdit.setAlpha(1.0f);
                        displayEdit.setVisibility(View.VISIBLE);

                        digit1Button.setAlpha(1.0f);
                        digit1Button.setVisibility(View.VISIBLE);

                        digit0Button.setAlpha(1.0f);
                        digit0Button.setVisibility(View.VISIBLE);
                        digit2Button.setAlpha(1.0f);
                        digit2Button.setVisibility(View.VISIBLE);
                        digit3Button.setAlpha(1.0f);
                        digit3Button.setVisibility(View.VISIBLE);
                        digit4Button.setAlpha(1.0f);
                        digit4Button.setVisibility(View.VISIBLE);
                        digit5Button.setAlpha(1.0f);
                        digit5Button.setVisibility(View.VISIBLE);
                        digit6Button.setAlpha(1.0f);
                        digit6Button.setVisibility(View.VISIBLE);
                        digit7Button.setAlpha(1.0f);
                        digit7Button.setVisibility(View.VISIBLE);
                        digit8Button.setAlpha(1.0f);
                        digit8Button.setVisibility(View.VISIBLE);
                        digit9Button.setAlpha(1.0f);
                        digit9Button.setVisibility(View.VISIBLE);
                        doubleZeroButton.setAlpha(1.0f);
                        doubleZeroButton.setVisibility(View.VISIBLE);
                        dotButton.setAlpha(1.0f);
                        dotButton.setVisibility(View.VISIBLE);
                        addButton.setAlpha(1.0f);
                        addButton.setVisibility(View.VISIBLE);
                        subOperatorButton.setAlpha(1.0f);
                        subOperatorButton.setVisibility(View.VISIBLE);
                        mulOperatorButton.setAlpha(1.0f);
                        mulOperatorButton.setVisibility(View.VISIBLE);
                        divOperatorButton.setAlpha(1.0f);
                        divOperatorButton.setVisibility(View.VISIBLE);

                        powerButton.setAlpha(1.0f);
                        powerButton.setVisibility(View.VISIBLE);
                        percentButton.setAlpha(1.0f);
                        percentButton.setVisibility(View.VISIBLE);
                        piButton.setAlpha(1.0f);
                        piButton.setVisibility(View.VISIBLE);
                        deleteAllButton.setAlpha(1.0f);
                        deleteAllButton.setVisibility(View.VISIBLE);

                        leftParenthesisButton.setAlpha(1.0f);
                        leftParenthesisButton.setVisibility(View.VISIBLE);
                        rightParenthesisButton.setAlpha(1.0f);
                        rightParenthesisButton.setVisibility(View.VISIBLE);
                        backspaceButton.setAlpha(1.0f);
                        backspaceButton.setVisibility(View.VISIBLE);
                        forwardDeleteButton.setAlpha(1.0f);
                        forwardDeleteButton.setVisibility(View.VISIBLE);
                        equalsButton.setAlpha(1.0f);
                        equalsButton.setVisibility(View.VISIBLE);
                        copyButton.setAlpha(1.0f);
                        copyButton.setVisibility(View.VISIBLE);

                        // Both flags are cleared together, so the next 22 starts polling again
                        // until isEditMode is set.
                        MainActivity.isEditMode = false;
                        MainActivity.isInputBlocked = false;

                    } else {
                        // Same forced visibility as the branch above, but no flag is cleared, so
                        // the pass repeats until isEditMode is seen.
                        displayEdit.setAlpha(1.0f);
                        displayEdit.setVisibility(View.VISIBLE);

                        digit1Button.setAlpha(1.0f);
                        digit1Button.setVisibility(View.VISIBLE);

                        digit0Button.setAlpha(1.0f);
                        digit0Button.setVisibility(View.VISIBLE);
                        digit2Button.setAlpha(1.0f);
                        digit2Button.setVisibility(View.VISIBLE);
                        digit3Button.setAlpha(1.0f);
                        digit3Button.setVisibility(View.VISIBLE);
                        digit4Button.setAlpha(1.0f);
                        digit4Button.setVisibility(View.VISIBLE);
                        digit5Button.setAlpha(1.0f);
                        digit5Button.setVisibility(View.VISIBLE);
                        digit6Button.setAlpha(1.0f);
                        digit6Button.setVisibility(View.VISIBLE);
                        digit7Button.setAlpha(1.0f);
                        digit7Button.setVisibility(View.VISIBLE);
                        digit8Button.setAlpha(1.0f);
                        digit8Button.setVisibility(View.VISIBLE);
                        digit9Button.setAlpha(1.0f);
                        digit9Button.setVisibility(View.VISIBLE);
                        doubleZeroButton.setAlpha(1.0f);
                        doubleZeroButton.setVisibility(View.VISIBLE);
                        dotButton.setAlpha(1.0f);
                        dotButton.setVisibility(View.VISIBLE);
                        addButton.setAlpha(1.0f);
                        addButton.setVisibility(View.VISIBLE);
                        subOperatorButton.setAlpha(1.0f);
                        subOperatorButton.setVisibility(View.VISIBLE);
                        mulOperatorButton.setAlpha(1.0f);
                        mulOperatorButton.setVisibility(View.VISIBLE);
                        divOperatorButton.setAlpha(1.0f);
                        divOperatorButton.setVisibility(View.VISIBLE);

                        powerButton.setAlpha(1.0f);
                        powerButton.setVisibility(View.VISIBLE);
                        percentButton.setAlpha(1.0f);
                        percentButton.setVisibility(View.VISIBLE);
                        piButton.setAlpha(1.0f);
                        piButton.setVisibility(View.VISIBLE);
                        deleteAllButton.setAlpha(1.0f);
                        deleteAllButton.setVisibility(View.VISIBLE);

                        leftParenthesisButton.setAlpha(1.0f);
                        leftParenthesisButton.setVisibility(View.VISIBLE);
                        rightParenthesisButton.setAlpha(1.0f);
                        rightParenthesisButton.setVisibility(View.VISIBLE);
                        backspaceButton.setAlpha(1.0f);
                        backspaceButton.setVisibility(View.VISIBLE);
                        forwardDeleteButton.setAlpha(1.0f);
                        forwardDeleteButton.setVisibility(View.VISIBLE);
                        equalsButton.setAlpha(1.0f);
                        equalsButton.setVisibility(View.VISIBLE);
                        copyButton.setAlpha(1.0f);
                        copyButton.setVisibility(View.VISIBLE);

                        // keep refreshing until the stop flag is set
                        handler.removeMessages(22);
                        handler.sendEmptyMessageDelayed(22, 100);
                    }
                    break;
                }


                // Split screen key feedback, paired with 32 in the same way as 3 and 4.
                case 31: {
                    splitScreenButton.setBackgroundResource(R.drawable.arrow_splitscreen2);
                    handler.removeMessages(32);
                    handler.sendEmptyMessageDelayed(32, 100);
                    break;
                }
                case 32: {
                    splitScreenButton.setBackgroundResource(R.drawable.arrow_splitscreen1);
                    handler.removeMessages(32);
                    break;
                }


                // Screenshot key feedback, paired with 34 in the same way as 3 and 4.
                case 33: {
                    screenShotButton.setBackgroundResource(R.drawable.arrow_screenshot2);
                    handler.removeMessages(34);
                    handler.sendEmptyMessageDelayed(34, 100);
                    break;
                }
                case 34: {
                    screenShotButton.setBackgroundResource(R.drawable.arrow_screenshot1);
                    handler.removeMessages(34);
                    break;
                }


                // Lock key feedback, paired with 36 in the same way as 3 and 4.
                case 35: {
                    lockButton.setBackgroundResource(R.drawable.arrow_lock2);
                    handler.removeMessages(36);
                    handler.sendEmptyMessageDelayed(36, 100);
                    break;
                }
                case 36: {
                    lockButton.setBackgroundResource(R.drawable.arrow_lock1);
                    handler.removeMessages(36);
                    break;
                }


                // Off key pressed image by mouseStyle. Styles 1 and 2 share the x11 image, 3 and 4
                // have their own, and any other value uses the x51 image. Message 38 restores the
                // unpressed image with the same grouping.
                case 37: {

                    if (MainActivity.mouseStyle == 1) {
                        offButton.setBackgroundResource(R.drawable.arrow_x11);
                    } else if (MainActivity.mouseStyle == 2) {
                        offButton.setBackgroundResource(R.drawable.arrow_x11);
                    } else if (MainActivity.mouseStyle == 3) {
                        offButton.setBackgroundResource(R.drawable.arrow_x31);
                    } else if (MainActivity.mouseStyle == 4) {
                        offButton.setBackgroundResource(R.drawable.arrow_x41);
                    } else {
                        offButton.setBackgroundResource(R.drawable.arrow_x51);
                    }

                    handler.removeMessages(38);
                    handler.sendEmptyMessageDelayed(38, 100);
                    break;
                }
                // Puts back the unpressed off key image, matching the idle image set in onCreate.
                case 38: {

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

                    handler.removeMessages(38);
                    break;
                }


                // Posted 100 ms after the screenshot key has set every window GONE, so the request
                // flag is raised only after they were hidden.
                case 40: {
                    MainActivity.screenshotRequested = true;
                    break;
                }

                case 41: {
                    // Overlay and pointer come back only if the lock was on. The fixed
                    // pad is shown in either case, and isLocked is always cleared.
                    if(isLocked == true) {
                        if(MainActivity.overlayView != null) MainActivity.overlayView.setVisibility(View.VISIBLE);
                        if(MainActivity.pointerView != null) MainActivity.pointerView.setVisibility(View.VISIBLE);
                    }
                    if(MainActivity.fixedPadView != null) MainActivity.fixedPadView.setVisibility(View.VISIBLE);
                    isLocked = false;
                    break;
                }

                // Copy key feedback, paired with 51 in the same way as 3 and 4.
                case 50: {
                    padCopyButton.setBackgroundResource(R.drawable.arrow_copy2);
                    handler.removeMessages(51);
                    handler.sendEmptyMessageDelayed(51, 100);
                    break;
                }
                case 51: {
                    padCopyButton.setBackgroundResource(R.drawable.arrow_copy1);
                    handler.removeMessages(51);
                    break;
                }
                // Paste key feedback, paired with 53 in the same way as 3 and 4.
                case 52: {
                    pasteButton.setBackgroundResource(R.drawable.arrow_paste2);
                    handler.removeMessages(53);
                    handler.sendEmptyMessageDelayed(53, 100);
                    break;
                }
                case 53: {
                    pasteButton.setBackgroundResource(R.drawable.arrow_paste1);
                    handler.removeMessages(53);
                    break;
                }


                case 55: {
                    // Hides the open key. Message 95 is what shows it again.
                    if(MainActivity.fixedOpenView != null) MainActivity.fixedOpenView.setVisibility(View.GONE);
                    break;
                }

                // Calculator key feedback, paired with 59 in the same way as 3 and 4.
                case 58: {
                    calcButton.setBackgroundResource(R.drawable.arrow_c2);
                    handler.removeMessages(59);
                    handler.sendEmptyMessageDelayed(59, 100);
                    break;
                }
                case 59: {
                    calcButton.setBackgroundResource(R.drawable.arrow_c1);
                    handler.removeMessages(59);
                    break;
                }

                // Mouse key feedback, paired with 61 in the same way as 3 and 4.
                case 60: {
                    mouseButton.setBackgroundResource(R.drawable.arrow_mouse2);
                    handler.removeMessages(61);
                    handler.sendEmptyMessageDelayed(61, 100);
                    break;
                }
                case 61: {
                    mouseButton.setBackgroundResource(R.drawable.arrow_mouse1);
                    handler.removeMessages(61);
                    break;
                }


                case 77: {

                    // Polls every 10 ms while tapRequested stays true, and shows the recent
                    // button only after it is released. The remove-then-send keeps a single
                    // pending poll.
                    if (MainActivity.tapRequested == true) {
                        handler.removeMessages(77);
                        handler.sendEmptyMessageDelayed(77, 10);
                    } else {
                        // Once tapRequested clears, the pointer that was hidden at the tap becomes
                        // visible again.
                        if(MainActivity.pointerView != null) MainActivity.pointerView.setVisibility(View.VISIBLE);
                    }

                    break;
                }

                case 90: {
                    // These bounds need the panels laid out. Before layout, getWidth and getHeight
                    // return 0 and each bound equals the full screen size. For example,
                    // screenWidth 1080 minus a touch layout width of 200 gives 880. The cast truncates
                    // the fraction, and a panel larger than the screen gives a negative bound.
                    touchMaxX = (int) (screenWidth - touchLayout.getWidth());
                    touchMaxY = (int) (screenHeight - touchLayout.getHeight());

                    // fixedMaxX and fixedMaxY hold the fixed layout's horizontal and
                    // vertical limits, computed the same way as the touch layout pair above.
                    fixedMaxX = (int) (screenWidth - fixedLayout.getWidth());
                    fixedMaxY = (int) (screenHeight - fixedLayout.getHeight());

                    // pointerMaxX and pointerMaxY hold the pointer layout's horizontal and vertical
                    // limits.
                    pointerMaxX = (int) (screenWidth - pointerLayout.getWidth());
                    pointerMaxY = (int) (screenHeight - pointerLayout.getHeight());

                    // The fixed pad is made fully opaque before the slide-in starts, so it is
                    // visible for the whole animation.
                    if(MainActivity.fixedPadView != null) MainActivity.fixedPadView.setAlpha(1.0f);

                    // The slide-in direction follows the hand setting: the right-hand layout
                    // slides in with slideInRight0Animation and the left-hand layout with
                    // slideInLeft0Animation.
                    if (MainActivity.isRightHand == true) {
                        fixedLayout.startAnimation(slideInRight0Animation);
                    } else {
                        fixedLayout.startAnimation(slideInLeft0Animation);
                    }

                    // The auto-collapse (95) is scheduled 5 s later only when countAds is 0.
                    // Removing any pending 95 first means repeated 90 messages restart the 5 s
                    // wait instead of stacking collapses.
                    if ( MainActivity.countAds == 0 ) {
                        handler.removeMessages(95);
                        handler.sendEmptyMessageDelayed(95, 5000);
                    }

                    break;
                }
                case 95: {

                    // Picks the open key's arrow by style: 1 and 2 share an image and any other
                    // value uses the 5 image. The arrow points left for right hand and right for
                    // left hand.
                    if (MainActivity.isRightHand == true) {
                        if(MainActivity.mouseStyle == 1) {
                            arrowButton.setBackgroundResource(R.drawable.arrow_left1);
                        } else if(MainActivity.mouseStyle == 2) {
                            arrowButton.setBackgroundResource(R.drawable.arrow_left1);
                        } else if(MainActivity.mouseStyle == 3) {
                            arrowButton.setBackgroundResource(R.drawable.arrow_left3);
                        } else if(MainActivity.mouseStyle == 4) {
                            arrowButton.setBackgroundResource(R.drawable.arrow_left4);
                        } else {
                            arrowButton.setBackgroundResource(R.drawable.arrow_left5);
                        }
                    } else {
                        if(MainActivity.mouseStyle == 1) {
                            arrowButton.setBackgroundResource(R.drawable.arrow_right1);
                        } else if(MainActivity.mouseStyle == 2) {
                            arrowButton.setBackgroundResource(R.drawable.arrow_right1);
                        } else if(MainActivity.mouseStyle == 3) {
                            arrowButton.setBackgroundResource(R.drawable.arrow_right3);
                        } else if(MainActivity.mouseStyle == 4) {
                            arrowButton.setBackgroundResource(R.drawable.arrow_right4);
                        } else {
                            arrowButton.setBackgroundResource(R.drawable.arrow_right5);
                        }
                    }

                    fixedLayout.startAnimation(fixedPadCloseAnimation);

                    // Both the fixed pad hide (97) and the overlay and pointer hide (96)
                    // are posted 350 ms ahead so the close animations started below can play while
                    // the views are still visible.
                    handler.sendEmptyMessageDelayed(97, 350);
                    // The open key is shown at once, so it is already on screen when the fixed pad
                    // disappears 350 ms later.
                    if(MainActivity.fixedOpenView != null) MainActivity.fixedOpenView.setVisibility(View.VISIBLE);

                    // Snapshot the overlay and pointer visibility now, before message 96
                    // sets them to GONE. If this ran after 96, both flags would always be recorded
                    // as false.
                    if(MainActivity.overlayView != null && MainActivity.overlayView.getVisibility()==View.VISIBLE) {
                        MainActivity.isPadVisible = true;
                    } else {
                        MainActivity.isPadVisible = false;
                    }
                    if(MainActivity.pointerView != null && MainActivity.pointerView.getVisibility()==View.VISIBLE) {
                        MainActivity.isPointerVisible = true;
                    } else {
                        MainActivity.isPointerVisible = false;
                    }

                    fixedOpenLayout.startAnimation(fabCloseAnimation);
                    pointerLayout.startAnimation(pointerCloseAnimation);

                    handler.sendEmptyMessageDelayed(96, 350);

                    // mousePadLayout plays the separate fab_open instance held in animation.
                    mousePadLayout.startAnimation(animation);

                    break;
                }
                // Leaves isPadVisible and isPointerVisible alone, so the values recorded by 95, by
                // the tap in onTouch or by the mouse key survive for the open key to restore.
                case 96: {
                    if(MainActivity.overlayView != null) MainActivity.overlayView.setVisibility(View.GONE);
                    if(MainActivity.pointerView != null) MainActivity.pointerView.setVisibility(View.GONE);
                    break;
                }
                case 97: {
                    // Runs 350 ms after 95 and hides the fixed pad that message 90 made opaque.
                    if(MainActivity.fixedPadView != null) MainActivity.fixedPadView.setVisibility(View.GONE);
                    break;

                }


            }

            // This runs after every message, including codes that match no case, so any message
            // sent to this handler marks MainActivity.calcKeyReady as true.
            MainActivity.calcKeyReady = true;
        }
    };


    /**
     * Builds everything in one pass: reads the screen and status bar sizes, inflates the five
     * windows into MainActivity fields, binds the keys, loads animations and number formats, adds
     * and places the windows, and sets every listener. All windows start hidden except the fixed
     * pad, which is VISIBLE at alpha 0 so it is laid out and measurable when message 90 computes
     * its bounds.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Touch, lock and expansion state start cleared. countAds 0 means the key listeners and
        // message 90 will arm the 5 s auto-collapse.
        isDragging = false;
        isLocked = false;
        isExpanded = false;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        clickState = 0;
        MainActivity.countAds = 0;

        //사이즈체크
        standardDisplay = windowManager.getDefaultDisplay();
        displaySize = new Point();
        standardDisplay.getSize(displaySize);
        // Width and height here come from the default display; onConfigurationChanged repeats this
        // read after each rotation.
        screenWidth = displaySize.x;
        screenHeight = displaySize.y;

        // 상태바 높이 계산
        statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The status bar height in pixels is kept in statusBarHeight. It is used as the vertical
        // offset in screenCornerY and as the x correction while dragging. If the platform has no such
        // dimen, getIdentifier returns 0 and this lookup throws.
        MainActivity.statusBarHeight = getResources().getDimensionPixelSize(statusBarResId);

        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // The windows are inflated without a parent because each becomes its own top-level window.
        // Only the pad, the fixed pad and its open key report touches to this service.
        MainActivity.overlayView = (LinearLayout) layoutInflater.inflate(R.layout.touch_pad, null);
        MainActivity.overlayView.setOnTouchListener(this);
        MainActivity.fixedPadView = (LinearLayout) layoutInflater.inflate(R.layout.fixed_pad, null);
        MainActivity.fixedPadView.setOnTouchListener(this);
        MainActivity.fixedOpenView = (LinearLayout) layoutInflater.inflate(R.layout.fixed_onoff, null);
        MainActivity.fixedOpenView.setOnTouchListener(this);
        MainActivity.calcView = (LinearLayout) layoutInflater.inflate(R.layout.touch_calc, null);
        // The calculator and pointer windows get no touch listener, so neither feeds onTouch; the
        // calculator is driven entirely by its key listeners.
        MainActivity.pointerView = (LinearLayout) layoutInflater.inflate(R.layout.touch_point, null);

        // touchLayout and mousePadLayout both come from the pad window: the mouse key tests
        // touchLayout's visibility but animates mousePadLayout.
        touchLayout = (LinearLayout) MainActivity.overlayView.findViewById(R.id.TouchLayout);
        fixedLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.FixedLayout);
        fixedOpenLayout = (LinearLayout) MainActivity.fixedOpenView.findViewById(R.id.FixedOpenLayout);
        pointerLayout = (LinearLayout) MainActivity.pointerView.findViewById(R.id.PointLayout);
        mousePadLayout = (LinearLayout) MainActivity.overlayView.findViewById(R.id.LLMousePad);

        slideInRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_right);
        slideInLeftAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_left);
        // The 0-suffixed slides are the ones message 90 plays when the fixed pad appears, picked
        // by the hand setting.
        slideInRight0Animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_right0);
        slideInLeft0Animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_slide_in_left0);
        fabCloseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        fabOpenAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        pointerCloseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        pointerOpenAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        // fab_close2 and fab_open2 are the fixed pad's own close and open pair: collapses play the
        // first and the open key plays the second when it reopens the pad.
        fixedPadCloseAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close2);
        fixedPadOpenAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open2);
        animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);

        fixedTvPadLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_fixed_tvPad);
        topKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnTop);
        mouseKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnMouseKey);
        homeKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnHomeKey);
        backKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnBackKey);
        recentKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnRecentKey);
        notificationsKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnNotificationsKey);
        splitScreenKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnSplitScreen);
        screenShotKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnScreenShot);
        lockKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnLock);
        calcKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnCalc);
        pasteKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnPaste);
        padCopyKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnPadCopy);
        offKeyLayout = (LinearLayout) MainActivity.fixedPadView.findViewById(R.id.L_btnOff);

        // The mode button on the pad and its icon view; the button's long press toggles
        // isMouseMode and swaps the icon.
        choiceButton = (Button) MainActivity.overlayView.findViewById(R.id.btnChoiced);
        modeView = (TextView) MainActivity.overlayView.findViewById(R.id.tvPad);
        fixedPadTextView = (TextView) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad);
        topButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnTop);
        mouseButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnMouseKey);
        homeButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnHomeKey);
        recentButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnRecentKey);
        backButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnBackKey);
        notificationsButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnNotificationsKey);
        splitScreenButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnSplitScreen);
        screenShotButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnScreenShot);
        lockButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnLock);
        offButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnOff);
        calcButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnCalc);

        pasteButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnPaste);
        padCopyButton = (Button) MainActivity.fixedPadView.findViewById(R.id.btnPadCopy);
        // The open key's arrow and its two dummy buttons share the same reopen and long-press
        // behaviour; which dummy is shown depends on the hand.
        arrowButton = (Button) MainActivity.fixedOpenView.findViewById(R.id.btnOn);
        onDummyButton1 = (Button) MainActivity.fixedOpenView.findViewById(R.id.btnOn_dummy1);
        onDummyButton2 = (Button) MainActivity.fixedOpenView.findViewById(R.id.btnOn_dummy2);
        line1DummyButton1 = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line1_dummy1);
        line1DummyButton2 = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line1_dummy2);
        line2DummyButton1 = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line2_dummy1);
        line2DummyButton2 = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line2_dummy2);
        line3DummyButton1 = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line3_dummy1);
        line3DummyButton2 = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line3_dummy2);
        line4DummyButton1 = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line4_dummy1);
        line4DummyButton2 = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line4_dummy2);
        // Separator buttons, all coloured R.color.line1 further down; the dummy ones are shown or
        // hidden by hand.
        line1Button = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line1);
        line2Button = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line2);
        line3Button = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line3);
        line4Button = (Button) MainActivity.fixedPadView.findViewById(R.id.fixed_tvPad_line4);
        onLine1Button = (Button) MainActivity.fixedOpenView.findViewById(R.id.btnOn_line1);
        onLine2Button = (Button) MainActivity.fixedOpenView.findViewById(R.id.btnOn_line2);

        // Each MainActivity check flag equal to 0 removes the matching key from the fixed pad with
        // GONE, so hidden keys take no space. With chkMouseBit at 0, the top row goes as well.
        if(MainActivity.chkMouseBit == 0) {
            topKeyLayout.setVisibility(View.GONE);
            mouseKeyLayout.setVisibility(View.GONE);
        }
        if(MainActivity.chkHomeBit == 0) { homeKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.chkBackBit == 0) { backKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.chkRecentBit == 0) { recentKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.chkAlarmBit == 0) { notificationsKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.chkPadCopyBit == 0) { padCopyKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.chkPasteBit == 0) { pasteKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.chkSplitBit == 0) { splitScreenKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.chkScreenBit == 0) { screenShotKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.chkLockBit == 0) { lockKeyLayout.setVisibility(View.GONE); }
        if(MainActivity.chkCalculatorBit == 0) { calcKeyLayout.setVisibility(View.GONE); }

        pointerIcon = (TextView) MainActivity.pointerView.findViewById(R.id.btnPointer);

        //Calc 버튼
        displayEdit = (NoMenuEditText) MainActivity.calcView.findViewById(R.id.textDisplay);
        // The result line starts with whatever calcResult MainActivity still holds from an earlier
        // run of the service.
        displayView = (TextView) MainActivity.calcView.findViewById(R.id.textResult);
        displayView.setText(MainActivity.calcResult);
        // Keeps the system keyboard from opening when the expression display takes focus; input
        // comes only from the overlay keys.
        displayEdit.setShowSoftInputOnFocus(false);
        resultLayout = (LinearLayout) MainActivity.calcView.findViewById(R.id.lLResult);
        decimalLayout = (LinearLayout) MainActivity.calcView.findViewById(R.id.lLDecimal);
        displayLayout = (LinearLayout) MainActivity.calcView.findViewById(R.id.LLDisplay);
        decimalButton1 = (Button) MainActivity.calcView.findViewById(R.id.btnDecimal1);
        decimalButton2 = (Button) MainActivity.calcView.findViewById(R.id.btnDecimal2);
        decimal0Button = (Button) MainActivity.calcView.findViewById(R.id.btnD0);
        decimal1Button = (Button) MainActivity.calcView.findViewById(R.id.btnD1);
        decimal2Button = (Button) MainActivity.calcView.findViewById(R.id.btnD2);
        decimal3Button = (Button) MainActivity.calcView.findViewById(R.id.btnD3);
        decimal4Button = (Button) MainActivity.calcView.findViewById(R.id.btnD4);
        decimal5Button = (Button) MainActivity.calcView.findViewById(R.id.btnD5);
        decimal6Button = (Button) MainActivity.calcView.findViewById(R.id.btnD6);
        decimal7Button = (Button) MainActivity.calcView.findViewById(R.id.btnD7);
        closeButton = (Button) MainActivity.calcView.findViewById(R.id.btnClose);
        digit0Button = (Button) MainActivity.calcView.findViewById(R.id.btn0);
        doubleZeroButton = (Button) MainActivity.calcView.findViewById(R.id.btn00);
        digit1Button = (Button) MainActivity.calcView.findViewById(R.id.btn1);
        digit2Button = (Button) MainActivity.calcView.findViewById(R.id.btn2);
        digit3Button = (Button) MainActivity.calcView.findViewById(R.id.btn3);
        digit4Button = (Button) MainActivity.calcView.findViewById(R.id.btn4);
        digit5Button = (Button) MainActivity.calcView.findViewById(R.id.btn5);
        digit6Button = (Button) MainActivity.calcView.findViewById(R.id.btn6);
        digit7Button = (Button) MainActivity.calcView.findViewById(R.id.btn7);
        digit8Button = (Button) MainActivity.calcView.findViewById(R.id.btn8);
        digit9Button = (Button) MainActivity.calcView.findViewById(R.id.btn9);
        dotButton = (Button) MainActivity.calcView.findViewById(R.id.btnDot);
        addButton = (Button) MainActivity.calcView.findViewById(R.id.btnAdd);
        subOperatorButton = (Button) MainActivity.calcView.findViewById(R.id.btnSub);
        mulOperatorButton = (Button) MainActivity.calcView.findViewById(R.id.btnMul);
        divOperatorButton = (Button) MainActivity.calcView.findViewById(R.id.btnDiv);
        percentButton = (Button) MainActivity.calcView.findViewById(R.id.btnPer);
        powerButton = (Button) MainActivity.calcView.findViewById(R.id.btnPow);
        piButton = (Button) MainActivity.calcView.findViewById(R.id.btnPi);
        deleteAllButton = (Button) MainActivity.calcView.findViewById(R.id.btnDelete);
        leftParenthesisButton = (Button) MainActivity.calcView.findViewById(R.id.btnParenthesisL);
        rightParenthesisButton = (Button) MainActivity.calcView.findViewById(R.id.btnParenthesisR);
        backspaceButton = (Button) MainActivity.calcView.findViewById(R.id.btnDel);
        forwardDeleteButton = (Button) MainActivity.calcView.findViewById(R.id.btnDelF);
        equalsButton = (Button) MainActivity.calcView.findViewById(R.id.btnEql);
        copyButton = (Button) MainActivity.calcView.findViewById(R.id.btnCopy);
        calcHideButton = (Button) MainActivity.calcView.findViewById(R.id.btnClear);

        // Any failure reading the preference, including prefs itself being null, falls back to 2
        // places, so both D.P labels always get a value.
        try {
            MainActivity.decimalPlaces = MainActivity.prefs.getInt("DecimalNo", 2);
            decimalButton1.setText("D.P" + MainActivity.decimalPlaces);
            decimalButton2.setText("D.P" + MainActivity.decimalPlaces);
        } catch (Exception e1) {
            MainActivity.decimalPlaces = 2;
            decimalButton1.setText("D.P" + MainActivity.decimalPlaces);
            decimalButton2.setText("D.P" + MainActivity.decimalPlaces);
            e1.printStackTrace();
        }

        // The calculator opens on the result row. INVISIBLE keeps the picker's layout space
        // reserved while it is hidden.
        decimalLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        // inputFormat shows up to seven optional fraction digits: 1234.5 becomes "1,234.5".
        // fixedFormat always shows seven: 1234.5 becomes "1,234.5000000".
        MainActivity.inputFormat = new DecimalFormat("#,##0.#######");
        MainActivity.fixedFormat = new DecimalFormat("#,##0.0000000");
        // resultFormat is built from decimalPattern after updateDecimalPattern() has run. Keep
        // this call ahead of the constructor below.
        updateDecimalPattern();
        MainActivity.resultFormat = new DecimalFormat(MainActivity.decimalPattern);
        // A fresh empty list is assigned each time the service is created.
        MainActivity.itemList = new ArrayList<>();

        // The pad starts in mouse mode, matching isMouseMode = true set below. The pointer and pad
        // backgrounds follow mouseStyle, and a style outside 1 to 5 keeps the layout's own
        // backgrounds.
        modeView.setBackgroundResource(R.drawable.ah_mouce5); //마우스
        if (MainActivity.mouseStyle == 1) {
            // The pointer starts with its bottom image: _lb for the right hand and _rb for the
            // left.
            if (MainActivity.isRightHand) pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point11_lb);
            else pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point11_rb);
            mousePadLayout.setBackgroundResource(R.drawable.ah_mouse_bg1);
        } else if (MainActivity.mouseStyle == 2) {
            if (MainActivity.isRightHand) pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point22_lb);
            else pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point22_rb);
            mousePadLayout.setBackgroundResource(R.drawable.ah_mouse_bg2);
        } else if (MainActivity.mouseStyle == 3) {
            if (MainActivity.isRightHand) pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point33_lb);
            else pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point33_rb);
            mousePadLayout.setBackgroundResource(R.drawable.ah_mouse_bg3);
        } else if (MainActivity.mouseStyle == 4) {
            if (MainActivity.isRightHand) pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point44_lb);
            else pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point44_rb);
            mousePadLayout.setBackgroundResource(R.drawable.ah_mouse_bg4);
        } else if (MainActivity.mouseStyle == 5) {
            if (MainActivity.isRightHand) pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point55_lb);
            else pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point55_rb);
            mousePadLayout.setBackgroundResource(R.drawable.ah_mouse_bg5);
        }
        try {
            // TYPE_APPLICATION_OVERLAY is the overlay window type from API 26 on; earlier versions
            // use TYPE_PHONE.
            int type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

            // 포커스를 받지 않고, 뷰 바깥 터치는 아래 창으로 전달
            int flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

            // All five windows share the same type, flags, wrap-content size and translucent
            // format; only gravity and the later x and y differ.
            touchPadInitParams = new WindowManager.LayoutParams(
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

            fixedOpenInitParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    type,
                    flags,
                    PixelFormat.TRANSLUCENT
            );

            pointerInitParams = new WindowManager.LayoutParams(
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

            // Gravity sets the corner that x and y are measured from: with RIGHT, a larger x moves
            // the window left, and with BOTTOM a larger y moves it up. The right hand anchors the
            // pad and calculator bottom-right and the fixed pad and open key top-right; the left
            // hand mirrors this.
            if (MainActivity.isRightHand) {
                touchPadInitParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                fixedPadInitParams.gravity = Gravity.TOP | Gravity.RIGHT;
                fixedOpenInitParams.gravity = Gravity.TOP | Gravity.RIGHT;
                calcInitParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            } else {
                touchPadInitParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                fixedPadInitParams.gravity = Gravity.TOP | Gravity.LEFT;
                fixedOpenInitParams.gravity = Gravity.TOP | Gravity.LEFT;
                calcInitParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            }

            // Touch tracking starts at the origin; ACTION_DOWN overwrites these before any move
            // reads them.
            lastRawX = 0.0f;
            lastRawY = 0.0f;
            downRawX = 0.0f;
            downRawY = 0.0f;

            // Initial MainActivity state for the session: pressedKey 3, the pad not touched, and
            // mouse mode on to match the mouse icon set above.
            MainActivity.pressedKey = 3;
            MainActivity.isPadTouched = false;
            MainActivity.isMouseMode = true;

            // The pointer is anchored to the bottom corner opposite the pad's side. That is why
            // the cursor x for the left hand is taken as screenCornerX minus pointerParams.x.
            if (MainActivity.isRightHand) {
                pointerInitParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
            } else {
                pointerInitParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            }

        } catch(Exception e1) {
            // Shows a centred retry toast with 16 dip text. Like every toast in this class, it
            // takes the toast view's first child to be the TextView.
            MainActivity.toastMessage =
                getResources().getString(R.string.retry_required);
            MainActivity.toast = Toast.makeText(getApplicationContext(),
                MainActivity.toastMessage, Toast.LENGTH_SHORT);
            MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
            MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
            MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
            MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            MainActivity.toast.show();
            e1.printStackTrace();
            stopSelf();
            onDestroy();
        }
        //오버레이뷰
        try {
            // After addView, getLayoutParams() returns the params the window uses. Later position
            // changes edit that object and pass it back to updateViewLayout. touchPadParams
            // belongs to overlayView, fixedPadParams to fixedPadView, fixedOpenParams to
            // fixedOpenView, pointerParams to pointerView and calcParams to calcView.
            windowManager.addView(MainActivity.overlayView, touchPadInitParams);
            touchPadParams = (WindowManager.LayoutParams) MainActivity.overlayView.getLayoutParams();
        } catch(Exception e1) {
            // Each window is added in its own try block. Any failure gets the same retry toast and
            // stop request, and onCreate ends there, since onDestroy has let go of every view.
            MainActivity.toastMessage =
                getResources().getString(R.string.retry_required);
            MainActivity.toast =
                Toast.makeText(getApplicationContext(), MainActivity.toastMessage, Toast.LENGTH_SHORT);
            MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
            MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
            MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
            MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            MainActivity.toast.show();
            e1.printStackTrace();
            stopSelf();
            onDestroy();
            return;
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
            MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            MainActivity.toast.show();
            e1.printStackTrace();
            stopSelf();
            onDestroy();
            return;
        }
        try {
            windowManager.addView(MainActivity.fixedOpenView, fixedOpenInitParams);
            fixedOpenParams = (WindowManager.LayoutParams) MainActivity.fixedOpenView.getLayoutParams();
        } catch(Exception e1) {
            MainActivity.toastMessage =
                getResources().getString(R.string.retry_required);
            MainActivity.toast =
                Toast.makeText(getApplicationContext(), MainActivity.toastMessage, Toast.LENGTH_SHORT);
            MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
            MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
            MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
            MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            MainActivity.toast.show();
            e1.printStackTrace();
            stopSelf();
            onDestroy();
            return;
        }
        //아이콘
        try {
            windowManager.addView(MainActivity.pointerView, pointerInitParams);
            pointerParams = (WindowManager.LayoutParams) MainActivity.pointerView.getLayoutParams();
        } catch(Exception e1) {
            MainActivity.toastMessage =
                getResources().getString(R.string.retry_required);
            MainActivity.toast =
                Toast.makeText(getApplicationContext(), MainActivity.toastMessage, Toast.LENGTH_SHORT);
            MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
            MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
            MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
            MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            MainActivity.toast.show();
            e1.printStackTrace();
            stopSelf();
            onDestroy();
            return;
        }
        //Calc 초기 포지션
        try {
            windowManager.addView(MainActivity.calcView, calcInitParams);
            calcParams = (WindowManager.LayoutParams) MainActivity.calcView.getLayoutParams();
        } catch(Exception e1) {
            MainActivity.toastMessage =
                getResources().getString(R.string.retry_required);
            MainActivity.toast =
                Toast.makeText(getApplicationContext(), MainActivity.toastMessage, Toast.LENGTH_SHORT);
            MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
            MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
            MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
            MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            MainActivity.toast.show();
            e1.printStackTrace();
            stopSelf();
            onDestroy();
            return;
        }
        // 상태바를 포함한 화면 우측 하단 좌표
        screenCornerX = screenWidth;
        // This is the bottom-right corner in screen coordinates, with the status bar height added
        // back to the height from getSize(). Example: a 1080 x 2220 area and a 63 px status bar
        // give screenCornerX = 1080 and screenCornerY = 2283.
        screenCornerY = screenHeight + MainActivity.statusBarHeight;

        // Every window except the fixed pad starts GONE. The fixed pad is VISIBLE at alpha 0 so it
        // is laid out and measurable when message 90 computes fixedMaxX and fixedMaxY and then
        // makes it opaque.
        if(MainActivity.calcView != null) MainActivity.calcView.setVisibility(View.GONE);
        if(MainActivity.fixedOpenView != null) MainActivity.fixedOpenView.setVisibility(View.GONE);
        if(MainActivity.pointerView != null) MainActivity.pointerView.setVisibility(View.GONE);
        if(MainActivity.overlayView != null) MainActivity.overlayView.setVisibility(View.GONE);
        if(MainActivity.fixedPadView != null) {
            MainActivity.fixedPadView.setAlpha(0);
            MainActivity.fixedPadView.setVisibility(View.VISIBLE);
        }

        // The pointer starts at its anchor corner, so the first recorded cursor is x 0 and y equal
        // to screenCornerY; with a 2283 corner that is (0, 2283).
        pointerParams.x = 0;
        pointerParams.y = 0;
        MainActivity.lastCursorX = pointerParams.x;
        MainActivity.lastCursorY = (int) (screenCornerY - pointerParams.y);
        // The pad starts a fifth of the width and a quarter of the height in from its anchor
        // corner: on a 1080 x 2220 area that is x 216 and y 555.
        touchPadParams.x = (int) (screenWidth / 5.0f);
        touchPadParams.y = (int) (screenHeight / 4.0f);
        // The fixed pad starts flush with its side, a quarter of the way down. Its open key
        // window copies the same position.
        fixedPadParams.x = 0;
        fixedPadParams.y = (int) (screenHeight / 4.0f);
        fixedOpenParams.x = fixedPadParams.x;
        fixedOpenParams.y = fixedPadParams.y;
        // Only the pad, the fixed pad and the open key are pushed to the window manager below; the
        // pointer and calculator keep the position they were added with.
        calcParams.x = 0;
        calcParams.y = 0;
        windowManager.updateViewLayout(MainActivity.overlayView, touchPadParams);
        windowManager.updateViewLayout(MainActivity.fixedPadView, fixedPadParams);
        windowManager.updateViewLayout(MainActivity.fixedOpenView, fixedOpenParams);

        // Hand-dependent styling: the drag handle image, which dummy buttons show and the key
        // backgrounds all mirror for the left hand, with styles 1 and 2 sharing one handle image.
        if (MainActivity.isRightHand) {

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

            // On the open key, onDummyButton1 shows for the right hand and onDummyButton2 for the
            // left.
            if(onDummyButton1 != null) onDummyButton1.setVisibility(View.VISIBLE);
            if(onDummyButton2 != null) onDummyButton2.setVisibility(View.GONE);
            // The line dummies follow the opposite pattern: the dummy2 column shows for the right
            // hand and the dummy1 column for the left.
            if(line1DummyButton1 != null) line1DummyButton1.setVisibility(View.GONE);
            if(line2DummyButton1 != null) line2DummyButton1.setVisibility(View.GONE);
            if(line3DummyButton1 != null) line3DummyButton1.setVisibility(View.GONE);
            if(line4DummyButton1 != null) line4DummyButton1.setVisibility(View.GONE);
            if(line1DummyButton2 != null) line1DummyButton2.setVisibility(View.VISIBLE);
            if(line2DummyButton2 != null) line2DummyButton2.setVisibility(View.VISIBLE);
            if(line3DummyButton2 != null) line3DummyButton2.setVisibility(View.VISIBLE);
            if(line4DummyButton2 != null) line4DummyButton2.setVisibility(View.VISIBLE);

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

        // Idle off key image, the same one message 38 restores after a press.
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
            // Opens the decimal place picker: highlights the current count, blocks the other
            // calculator keys through isInputBlocked and starts the message 22 polling.
            @Override
            public void onClick(View v) {
                // calcKeyReady is a latch shared by every calculator key. It is cleared on entry,
                // so a tap arriving while it is false is ignored. Each listener reopens it only
                // when isInputBlocked is true. Otherwise the latch stays closed here and
                // handleCalculation() runs after the edit.
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    // prepareInput() runs before any state is read or changed.
                    prepareInput();

                    // Takes focus off the expression display and stops it taking focus by touch
                    // while the picker is open; decimalButton2 and the close key give it back.
                    displayEdit.clearFocus();
                    displayEdit.setFocusableInTouchMode(false);

                    // Focus and the accent colour go to the button matching the current setting.
                    // decimal4Button is the 4-place button. A value outside 0 to 7 matches no case,
                    // so no button is highlighted.
                    switch (MainActivity.decimalPlaces) {
                        case 0:
                            decimal0Button.requestFocus();
                            decimal0Button.setTextColor(getResources().getColor(R.color.colorAccent));
                            decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal4Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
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
                            decimal4Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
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
                            decimal4Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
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
                            decimal4Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            break;
                        case 4:
                            decimal4Button.requestFocus();
                            decimal0Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal4Button.setTextColor(getResources().getColor(R.color.colorAccent));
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
                            decimal4Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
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
                            decimal4Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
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
                            decimal4Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            decimal7Button.setTextColor(getResources().getColor(R.color.colorAccent));
                            break;
                    }
                    // isInputBlocked is set to true right before the check below, so this listener
                    // always takes the branch that reopens calcKeyReady. handleCalculation() is
                    // never reached from here.
                    MainActivity.isEditMode = false;
                    MainActivity.isInputBlocked = true;

                    // Starts the message 22 pass 10 ms later. isEditMode was just cleared, so 22
                    // keeps polling every 100 ms until decimalButton2 or the close key sets it.
                    handler.removeMessages(22);
                    handler.sendEmptyMessageDelayed(22, 10);
                    decimalLayout.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.INVISIBLE);
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //결과 화면으로 복귀
        decimalButton2.setOnClickListener(new View.OnClickListener() {
            // Returns from the picker: isEditMode true lets message 22 make its last pass and
            // clear isInputBlocked, the result row comes back and the display regains focus.
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    // Seen by message 22 on its next pass, which then clears both isEditMode and
                    // isInputBlocked and stops polling.
                    MainActivity.isEditMode = true;

                    decimalLayout.setVisibility(View.INVISIBLE);
                    resultLayout.setVisibility(View.VISIBLE);

                    displayEdit.setFocusableInTouchMode(true);
                    displayEdit.requestFocus();
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 0자리 지정
        decimal0Button.setOnClickListener(new View.OnClickListener() {
            // Picks 0 places: refreshDecimalDisplay saves the choice and rebuilds resultFormat,
            // both D.P labels update, and the accent colour and focus move to this key.
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    // Set before refreshDecimalDisplay, which saves this value and builds the
                    // pattern from it.
                    MainActivity.decimalPlaces = 0;
                    refreshDecimalDisplay();
                    decimalButton1.setText("D.P" + MainActivity.decimalPlaces);
                    decimalButton2.setText("D.P" + MainActivity.decimalPlaces);

                    decimal0Button.requestFocus();
                    decimal0Button.setTextColor(getResources().getColor(R.color.colorAccent));
                    decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal4Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 1자리 지정
        decimal1Button.setOnClickListener(new View.OnClickListener() {
            // Same as the 0-place key with 1 place; the result line is redrawn at once with one
            // fraction digit at most.
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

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
                    decimal4Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 2자리 지정
        decimal2Button.setOnClickListener(new View.OnClickListener() {
            // Same as the 0-place key with 2 places, the default used when no preference exists.
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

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
                    decimal4Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 3자리 지정
        decimal3Button.setOnClickListener(new View.OnClickListener() {
            // Same as the 0-place key with 3 places.
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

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
                    decimal4Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 4자리 지정
        decimal4Button.setOnClickListener(new View.OnClickListener() {
            // Same as the 0-place key with 4 places.
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    MainActivity.decimalPlaces = 4;
                    refreshDecimalDisplay();
                    decimalButton1.setText("D.P" + MainActivity.decimalPlaces);
                    decimalButton2.setText("D.P" + MainActivity.decimalPlaces);

                    decimal4Button.requestFocus();
                    decimal0Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal1Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal2Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal3Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal4Button.setTextColor(getResources().getColor(R.color.colorAccent));
                    decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 5자리 지정
        decimal5Button.setOnClickListener(new View.OnClickListener() {
            // Same as the 0-place key with 5 places.
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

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
                    decimal4Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal5Button.setTextColor(getResources().getColor(R.color.colorAccent));
                    decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 6자리 지정
        decimal6Button.setOnClickListener(new View.OnClickListener() {
            // Same as the 0-place key with 6 places.
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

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
                    decimal4Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal6Button.setTextColor(getResources().getColor(R.color.colorAccent));
                    decimal7Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 7자리 지정
        decimal7Button.setOnClickListener(new View.OnClickListener() {
            // Same as the 0-place key with 7 places, the largest count updateDecimalPattern
            // handles.
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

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
                    decimal4Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal5Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal6Button.setTextColor(getResources().getColor(R.color.textColorPrimary));
                    decimal7Button.setTextColor(getResources().getColor(R.color.colorAccent));
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        handleCalculation();
                    }
                }
            }
        });

        //소수점 선택 화면 닫기
        closeButton.setOnClickListener(new View.OnClickListener() {
            // Same steps as decimalButton2: leaves the picker, sets isEditMode so message 22 ends
            // its polling, and gives focus back to the display.
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    MainActivity.isEditMode = true;

                    decimalLayout.setVisibility(View.INVISIBLE);
                    resultLayout.setVisibility(View.VISIBLE);

                    displayEdit.setFocusableInTouchMode(true);
                    displayEdit.requestFocus();
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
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
            // strings of equal length into both builders at the same cursorIndex, and every deletion
            // removes the same index from both. That is what lets one cursor serve both strings.
            // ×, ÷ and π are each a single UTF-16 char, which keeps the lengths equal. A display
            // symbol needing two chars would put the two builders out of step.
            @Override
            public void onClick(View v) {
                // The latch admits one key at a time: it is cleared here and reopened either
                // directly when input is blocked or, after handleCalculation, by the tail of the
                // handler when message 21 runs.
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    // isInputBlocked is raised when the decimal picker opens and cleared by
                    // message 22 once a close key sets isEditMode; in between, digit keys only
                    // reopen the latch and change nothing.
                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        // Press feedback: the key turns to n_bg1 with white text until message 21,
                        // queued by handleCalculation, restores it.
                        MainActivity.pressedKey = 0;
                        digit0Button.setBackgroundResource(R.drawable.n_bg1);
                        digit0Button.setTextColor(Color.WHITE);
                        // calcMode 1 marks an edit, which handleCalculation evaluates live without
                        // saving history; equals uses 2 and copy uses 3.
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;

                        // After a result is shown, a digit starts a new expression instead of
                        // extending the result. Operators and the dot instead keep the result text
                        // and only clear isResultShown.
                        if(MainActivity.isResultShown == true) {
                            MainActivity.expressionText = "";
                            MainActivity.displayText = "";
                            MainActivity.logBuilder = new StringBuilder(MainActivity.expressionText);
                            MainActivity.textBuilder = new StringBuilder(MainActivity.displayText);
                            MainActivity.cursorIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        // A digit typed right after π, a closing parenthesis or % gets an implied
                        // multiplication. Example: the display is π, the internal text is P and
                        // the cursor is 1. Pressing 2 gives π×2 and Pc2, and the cursor moves by 2
                        // to 3. The guard cursorIndex > 0 keeps prevChar from being consulted on an
                        // empty expression.
                        if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "c0");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "×0");
                            MainActivity.cursorIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "0");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "0");
                            MainActivity.cursorIndex += 1;
                        }
                        // applyFormattedInput regroups the number around the cursor and may move
                        // cursorIndex past an added comma. A false return sets lastCalcMode, so
                        // handleCalculation skips evaluation and only redraws.
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        // With input not blocked, handleCalculation evaluates and redraws and
                        // queues message 21; the handler's tail then reopens calcKeyReady about 10
                        // ms later.
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Inserts 00 with key code 10, following the same latch, reset and formatting steps as the
        // single digits.
        doubleZeroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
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
                            MainActivity.cursorIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        // Double zero is refused at the start of the expression and after any
                        // operator, parenthesis, π or %, so 00 never begins a number. Example:
                        // with 5+ on screen, pressing 00 leaves 5+ unchanged and only clears
                        // calcResult.
                        if(MainActivity.cursorIndex == 0 || (MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")) || (MainActivity.prevChar.equals("R")) || (MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("S")) || (MainActivity.prevChar.equals("L"))) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "00");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "00");
                            MainActivity.cursorIndex += 2;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Same flow as the 0 key with key code 1, inserting 1, or c1 and ×1 after π, ) or %.
        digit1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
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
                            MainActivity.cursorIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        // Example: display 5) with internal 5L and cursor 2; pressing 1 gives 5)×1
                        // and 5Lc1, and the cursor moves to 4.
                        if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "c1");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "×1");
                            MainActivity.cursorIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "1");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "1");
                            MainActivity.cursorIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Same flow as the 0 key with key code 2, inserting 2, or c2 and ×2 after π, ) or %.
        digit2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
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
                            MainActivity.cursorIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "c2");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "×2");
                            MainActivity.cursorIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "2");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "2");
                            MainActivity.cursorIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Same flow as the 0 key with key code 3, inserting 3, or c3 and ×3 after π, ) or %.
        digit3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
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
                            MainActivity.cursorIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "c3");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "×3");
                            MainActivity.cursorIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "3");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "3");
                            MainActivity.cursorIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Same flow as the 0 key with key code 4, inserting 4, or c4 and ×4 after π, ) or %.
        digit4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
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
                            MainActivity.cursorIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "c4");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "×4");
                            MainActivity.cursorIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "4");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "4");
                            MainActivity.cursorIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Same flow as the 0 key with key code 5, inserting 5, or c5 and ×5 after π, ) or %.
        digit5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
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
                            MainActivity.cursorIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "c5");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "×5");
                            MainActivity.cursorIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "5");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "5");
                            MainActivity.cursorIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Same flow as the 0 key with key code 6, inserting 6, or c6 and ×6 after π, ) or %.
        digit6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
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
                            MainActivity.cursorIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "c6");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "×6");
                            MainActivity.cursorIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "6");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "6");
                            MainActivity.cursorIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Same flow as the 0 key with key code 7, inserting 7, or c7 and ×7 after π, ) or %.
        digit7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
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
                            MainActivity.cursorIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "c7");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "×7");
                            MainActivity.cursorIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "7");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "7");
                            MainActivity.cursorIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Same flow as the 0 key with key code 8, inserting 8, or c8 and ×8 after π, ) or %.
        digit8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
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
                            MainActivity.cursorIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "c8");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "×8");
                            MainActivity.cursorIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "8");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "8");
                            MainActivity.cursorIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Same flow as the 0 key with key code 9, inserting 9, or c9 and ×9 after π, ) or %.
        digit9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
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
                            MainActivity.cursorIndex = 0;
                            MainActivity.prevChar = "";
                            MainActivity.isResultShown = false;
                        }

                        if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "c9");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "×9");
                            MainActivity.cursorIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "9");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "9");
                            MainActivity.cursorIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Dot key, code 31. Unlike the digits, it never starts a new expression after a result.
        dotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        MainActivity.pressedKey = 31;
                        dotButton.setBackgroundResource(R.drawable.n_bg1);
                        dotButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        // Clearing isResultShown here means a result followed by a dot keeps the
                        // result text and extends it.
                        MainActivity.isResultShown = false;

                        // At the start, after an operator or after ( a bare dot becomes 0.; after
                        // π, ) or % it becomes c0. and ×0.; a dot right after a dot is ignored.
                        // Example: 5+ with cursor 2 gives 5+0. and cursor 4. These two inserting
                        // branches do not call applyFormattedInput.
                        if(MainActivity.cursorIndex == 0 || (MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")) || (MainActivity.prevChar.equals("S"))))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "0.");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "0.");
                            MainActivity.cursorIndex += 2;
                        } else if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "c0.");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "×0.");
                            MainActivity.cursorIndex += 3;
                        } else if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("."))) ) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, ".");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, ".");
                            MainActivity.cursorIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Plus key, code 21, stored as a in the internal text.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        MainActivity.pressedKey = 21;
                        addButton.setBackgroundResource(R.drawable.n_bg1);
                        addButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // Plus is refused at the start and right after another operator or (.
                        // After a trailing dot it inserts 0a, so 5. becomes 5.0+. Example: 12 with
                        // cursor 2 becomes 12+ with cursor 3.
                        if(MainActivity.cursorIndex == 0 || (MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")) || (MainActivity.prevChar.equals("S"))))) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals(".")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "0a");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "0+");
                            MainActivity.cursorIndex += 2;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "a");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "+");
                            MainActivity.cursorIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Minus key, code 22, stored as b; it is the only operator allowed at the start.
        subOperatorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        MainActivity.pressedKey = 22;
                        subOperatorButton.setBackgroundResource(R.drawable.n_bg1);
                        subOperatorButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // After an operator, minus opens a negative group: 5× then minus gives
                        // 5×(- and internal 5cSb, and normalizeInput appends the missing closer if
                        // none is typed. At the start it is inserted as a plain b. The group
                        // branch does not call applyFormattedInput.
                        if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "Sb");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "(-");
                            MainActivity.cursorIndex += 2;
                        } else if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals(".")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "0b");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "0-");
                            MainActivity.cursorIndex += 2;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "b");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "-");
                            MainActivity.cursorIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Multiply key, code 23, stored as c and shown as ×.
        mulOperatorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        MainActivity.pressedKey = 23;
                        mulOperatorButton.setBackgroundResource(R.drawable.n_bg1);
                        mulOperatorButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // Same rules as plus: refused at the start, after an operator or after (,
                        // and 0c is inserted after a trailing dot.
                        if(MainActivity.cursorIndex == 0 || (MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")) || (MainActivity.prevChar.equals("S"))))) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals(".")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "0c");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "0×");
                            MainActivity.cursorIndex += 2;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "c");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "×");
                            MainActivity.cursorIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Divide key, code 24, stored as d and shown as ÷.
        divOperatorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        MainActivity.pressedKey = 24;
                        divOperatorButton.setBackgroundResource(R.drawable.n_bg1);
                        divOperatorButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // Same rules as plus: refused at the start, after an operator or after (,
                        // and 0d is inserted after a trailing dot.
                        if(MainActivity.cursorIndex == 0 || (MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")) || (MainActivity.prevChar.equals("S"))))) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals(".")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "0d");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "0÷");
                            MainActivity.cursorIndex += 2;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "d");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "÷");
                            MainActivity.cursorIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Percent key, code 32, stored as R.
        percentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        MainActivity.pressedKey = 32;
                        // Percent, power and pi show a press only through white text; message 21
                        // resets only their colour.
                        percentButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // % needs a number right before it: it is refused at the start and after
                        // any operator, parenthesis, π, % or dot. Example: 50 becomes 50%,
                        // internal 50R.
                        if(MainActivity.cursorIndex == 0 || (MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")) || (MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("R")) || (MainActivity.prevChar.equals("S")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("."))) )) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "R");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "%");
                            MainActivity.cursorIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Power key, code 33, stored as e and shown as ^.
        powerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        MainActivity.pressedKey = 33;
                        powerButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // ^ is refused at the start, after an operator, after ( or after a dot;
                        // after π, ) or % it is allowed, so π then ^ gives internal Pe.
                        if(MainActivity.cursorIndex == 0 || (MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")) || (MainActivity.prevChar.equals("S")) || (MainActivity.prevChar.equals("."))) )) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "e");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "^");
                            MainActivity.cursorIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Pi key, code 34, stored as P and shown as π.
        piButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        MainActivity.pressedKey = 34;
                        piButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // π is refused right after π, ), % or a dot; elsewhere it is inserted
                        // bare, and normalizeInput adds the implied multiplication later. Example:
                        // 2 then π gives internal 2P, which normalizeInput turns into 2cP.
                        if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("L")) || (MainActivity.prevChar.equals("R")) || (MainActivity.prevChar.equals(".")))) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "P");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "π");
                            MainActivity.cursorIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Delete-all key, code 51, with the accent colour as press feedback.
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        MainActivity.pressedKey = 51;
                        deleteAllButton.setTextColor(getResources().getColor(R.color.colorAccent));
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // Clears both builders in place and resets the cursor. lastCalcMode
                        // becomes 1, so handleCalculation skips evaluation and only redraws the
                        // empty display with no result.
                        MainActivity.logBuilder.delete(0, MainActivity.logBuilder.length());
                        MainActivity.textBuilder.delete(0, MainActivity.textBuilder.length());
                        MainActivity.lastCalcMode = MainActivity.calcMode;
                        MainActivity.cursorIndex = 0;

                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Opening parenthesis key, code 35, stored as S.
        leftParenthesisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        MainActivity.pressedKey = 35;
                        leftParenthesisButton.setBackgroundResource(R.drawable.n_bg1);
                        leftParenthesisButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // After π, ) or % the parenthesis gets an implied multiplication (cS and
                        // ×(); anywhere else a bare S and (. Example: 2 then ( gives 2( and
                        // internal 2S, and normalizeInput later inserts c before the S.
                        if(MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("P")) || (MainActivity.prevChar.equals("R")) || (MainActivity.prevChar.equals("L")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "cS");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "×(");
                            MainActivity.cursorIndex += 2;
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "S");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "(");
                            MainActivity.cursorIndex += 1;
                        }
                        boolean displayUpdated = applyFormattedInput();
                        if (!displayUpdated) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Closing parenthesis key, code 36, stored as L.
        rightParenthesisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        MainActivity.pressedKey = 36;
                        rightParenthesisButton.setBackgroundResource(R.drawable.n_bg1);
                        rightParenthesisButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // A closer is refused at the start, after an operator or right after (,
                        // and after a dot it becomes 0L. It is not matched against open ones here;
                        // normalizeInput fails the expression when closers outnumber openers.
                        if(MainActivity.cursorIndex == 0 || (MainActivity.cursorIndex > 0 && ((MainActivity.prevChar.equals("a")) || (MainActivity.prevChar.equals("b")) || (MainActivity.prevChar.equals("c")) || (MainActivity.prevChar.equals("d")) || (MainActivity.prevChar.equals("e")) || (MainActivity.prevChar.equals("S"))))) {
                            MainActivity.lastCalcMode = MainActivity.calcMode;
                            MainActivity.calcResult = null;
                        } else if(MainActivity.cursorIndex > 0  && ((MainActivity.prevChar.equals(".")))) {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "0L");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, "0)");
                            MainActivity.cursorIndex += 2;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        } else {
                            MainActivity.logBuilder.insert(MainActivity.cursorIndex, "L");
                            MainActivity.textBuilder.insert(MainActivity.cursorIndex, ")");
                            MainActivity.cursorIndex += 1;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Backspace key, code 41.
        backspaceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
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
                        // code, and backspaced marks the direction for later processing.
                        if (MainActivity.cursorIndex > 0) {
                            MainActivity.deletedChar = MainActivity.logBuilder.substring(MainActivity.cursorIndex-1, MainActivity.cursorIndex);
                            MainActivity.logBuilder.deleteCharAt(MainActivity.cursorIndex-1);
                            MainActivity.textBuilder.deleteCharAt(MainActivity.cursorIndex-1);
                            MainActivity.cursorIndex -= 1;
                            MainActivity.backspaced = true;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Forward delete key, code 42.
        forwardDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        MainActivity.pressedKey = 42;
                        forwardDeleteButton.setTextColor(Color.WHITE);
                        MainActivity.calcMode = 1;
                        MainActivity.calcResult = null;
                        MainActivity.isResultShown = false;

                        // Forward delete removes the char under the cursor from both builders and
                        // leaves cursorIndex unchanged. At the end of the text it does nothing.
                        // forwardDeleted marks the direction, separately from the backspace flag.
                        if ((MainActivity.cursorIndex != MainActivity.logBuilder.length())) {
                            MainActivity.deletedChar = MainActivity.logBuilder.substring(MainActivity.cursorIndex, MainActivity.cursorIndex + 1);
                            MainActivity.logBuilder.deleteCharAt(MainActivity.cursorIndex);
                            MainActivity.textBuilder.deleteCharAt(MainActivity.cursorIndex);
                            MainActivity.forwardDeleted = true;
                            boolean displayUpdated = applyFormattedInput();
                            if (!displayUpdated) {
                                MainActivity.lastCalcMode = MainActivity.calcMode;
                                MainActivity.calcResult = null;
                            }
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Equals key, code 53, shown pressed with n_bg1_eq.
        equalsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        MainActivity.pressedKey = 53;
                        equalsButton.setBackgroundResource(R.drawable.n_bg1_eq);
                        equalsButton.setTextColor(Color.WHITE);
                        // calcMode 2 makes handleCalculation evaluate and then save the expression
                        // to history and replace it with the result; isResultShown makes the next
                        // digit start fresh.
                        MainActivity.calcMode = 2;
                        MainActivity.isResultShown = true;
                        MainActivity.calcResult = null;

                        // The generic error is preset so that, if evaluation fails and
                        // lastCalcMode becomes 2, handleCalculation has text to show on the result
                        // line.
                        MainActivity.calcMessage = getResources().getString(R.string.mm_something_error);
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        // Copy key, code 52.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(MainActivity.calcKeyReady == true) {
                    MainActivity.calcKeyReady = false;

                    prepareInput();

                    if(MainActivity.isInputBlocked == true) {
                        MainActivity.calcKeyReady = true;
                    } else {
                        MainActivity.pressedKey = 52;
                        // calcMode 3 makes handleCalculation skip evaluation and history; it then
                        // shows calcMessage on the result line when there is no result, or as a
                        // toast when there is one.
                        MainActivity.calcMode = 3;
                        copyButton.setTextColor(getResources().getColor(R.color.colorAccent));

                        // With no result there is nothing to copy, so only the error text is
                        // prepared.
                        if(MainActivity.calcResult == null) {
                            MainActivity.calcMessage = getResources().getString(R.string.mm_something_error);
                        } else {
                            ClipboardManager clipboard =
                                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip =
                                    ClipData.newPlainText("calc", MainActivity.textBuilder.toString() + " = " + displayView.getText());
                            clipboard.setPrimaryClip(clip);

                            MainActivity.calcMessage = getResources().getString(R.string.mm_copy);
                        }
                        if(MainActivity.isInputBlocked == true) {
                            MainActivity.calcKeyReady = true;
                        } else {
                            handleCalculation();
                        }
                    }
                }
            }
        });
        calcHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This key only toggles the calculator window between GONE and
                // VISIBLE. It does not go through the calcKeyReady latch and does not touch the
                // expression.
                if(MainActivity.calcView != null && MainActivity.calcView.getVisibility() != View.GONE) {
                    MainActivity.calcView.setVisibility(View.GONE);
                } else if(MainActivity.calcView != null){
                    MainActivity.calcView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Long press toggles isMouseMode, which picks the mode icon. true shows the mouse icon,
        // matching the state set in onCreate; false shows the move icon.
        choiceButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Feedback is vibration when isVibration is set, otherwise the click sound; any
                // exception is printed and ignored. Every fixed pad key starts with this same
                // block.
                try {
                    if(MainActivity.isVibration) {
                        MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
                    } else {
                        MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1);
                    }
                } catch (Exception e1) { e1.printStackTrace(); }

                if(MainActivity.isMouseMode == true) {
                    MainActivity.isMouseMode = false;
                    modeView.setBackgroundResource(R.drawable.ah_move5); //무브
                } else {
                    MainActivity.isMouseMode = true;
                    modeView.setBackgroundResource(R.drawable.ah_mouce5); //마우스
                }

                return true;
            }
        });
        // Jumps the pointer to the opposite edge, centred horizontally, and records the new cursor
        // position.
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

                // Press feedback runs 10 ms later through message 3.
                handler.removeMessages(3);
                handler.sendEmptyMessageDelayed(3, 10);

                // 포인터 아이콘을 화면 위/아래 반대편 가운데로 이동
                if (pointerParams.y < screenHeight / 2.0f) {
                    // The pointer is anchored at the bottom, so y below half the height means it
                    // is in the lower half and jumps to the top. On a 1080 x 2220 area with a 60
                    // px pointer layout it moves to x 540 and y 2160.
                    pointerParams.x = (int) (screenWidth / 2.0f);
                    pointerParams.y = (int) (screenHeight - pointerLayout.getHeight());

                    // The cursor recorded for MainActivity is computed as on ACTION_UP. With a
                    // 2283 corner, y 2160 gives lastCursorY 123; for the left hand, x 540 gives
                    // 1080 minus 540, which is 540.
                    if (MainActivity.isRightHand) {
                        if(isDragging) MainActivity.lastCursorX = pointerParams.x + MainActivity.statusBarHeight;
                        else MainActivity.lastCursorX = pointerParams.x;
                        MainActivity.lastCursorY = (int) (screenCornerY - pointerParams.y);
                    } else {
                        if(isDragging) MainActivity.lastCursorX = (int) (screenCornerX - pointerParams.x) + MainActivity.statusBarHeight;
                        else MainActivity.lastCursorX = (int) (screenCornerX - pointerParams.x);
                        MainActivity.lastCursorY = (int) (screenCornerY - pointerParams.y);
                    }
                } else {
                    pointerParams.x = (int) (screenWidth / 2.0f);
                    pointerParams.y = 0;

                    if (MainActivity.isRightHand) {
                        if(isDragging) MainActivity.lastCursorX = pointerParams.x + MainActivity.statusBarHeight;
                        else MainActivity.lastCursorX = pointerParams.x;
                        MainActivity.lastCursorY = (int) (screenCornerY - pointerParams.y);
                    } else {
                        if(isDragging) MainActivity.lastCursorX = (int) (screenCornerX - pointerParams.x) + MainActivity.statusBarHeight;
                        else MainActivity.lastCursorX = (int) (screenCornerX - pointerParams.x);
                        MainActivity.lastCursorY = (int) (screenCornerY - pointerParams.y);
                    }
                }

                if(MainActivity.pointerView != null) windowManager.updateViewLayout(MainActivity.pointerView, pointerParams);
                pointerLayout.setAlpha(1.0f);
                fadeProgress = 0.0f;
                // Message 1 is removed and queued again one second ahead, so rapid presses leave
                // only the timer from the last one. The pointer is shown at full alpha, and
                // fadeProgress restarts from 0.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1000);

                // Every fixed pad key restarts the 5 s auto-collapse while countAds is 0, so the
                // pad stays open as long as it is being used.
                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        // Toggles the pad and the pointer together, with animations.
        mouseButton.setOnClickListener(new View.OnClickListener() {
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

                // The pad's current visibility decides the direction of the toggle. touchLayout
                // lives inside overlayView.
                if (touchLayout.getVisibility() != View.GONE) {
                    // Closing hides the views only after 350 ms through message 96 and marks both
                    // as hidden, so the open key will not bring them back.
                    mousePadLayout.startAnimation(fabCloseAnimation);
                    pointerLayout.startAnimation(pointerCloseAnimation);
                    MainActivity.isPadVisible = false;
                    MainActivity.isPointerVisible = false;
                    handler.sendEmptyMessageDelayed(96, 350);
                } else {
                    // Opening shows both views at once and marks them visible.
                    mousePadLayout.startAnimation(fabOpenAnimation);
                    pointerLayout.startAnimation(pointerOpenAnimation);
                    if(MainActivity.overlayView != null) {
                        MainActivity.overlayView.setVisibility(View.VISIBLE);
                        MainActivity.isPadVisible = true;
                    }
                    if(MainActivity.pointerView != null) {
                        MainActivity.pointerView.setVisibility(View.VISIBLE);
                        MainActivity.isPointerVisible = true;
                    }
                }
                // Whichever way it toggled, the pointer returns to full alpha and its one-second
                // fade timer restarts.
                pointerLayout.setAlpha(1.0f);
                fadeProgress = 0.0f;
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1000);

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        // Recent apps key.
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
                // Only raises recentsRequested in MainActivity; this class performs no system
                // action itself.
                MainActivity.recentsRequested = true;

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        // Home key.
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
                // Only raises homeRequested in MainActivity.
                MainActivity.homeRequested = true;

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        // Back key.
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
                // Only raises backRequested in MainActivity.
                MainActivity.backRequested = true;

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        // Notifications key.
        notificationsButton.setOnClickListener(new View.OnClickListener() {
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
                // Only raises notificationsRequested in MainActivity.
                MainActivity.notificationsRequested = true;

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        // Split screen key.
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
                // Only raises splitScreenRequested in MainActivity.
                MainActivity.splitScreenRequested = true;

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        // Screenshot key: hides every window, requests the screenshot and restores some windows a
        // second later.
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

                // isLocked remembers whether the pointer was showing, so message 41 knows whether
                // to bring the overlay and pointer back.
                if(MainActivity.pointerView != null && MainActivity.pointerView.getVisibility() == View.VISIBLE) {
                    isLocked = true;
                }
                // Every window is hidden first. Message 40 raises screenshotRequested 100 ms
                // later, and 41 restores the fixed pad after 1 s, with the overlay and pointer
                // only if isLocked; the calculator and open key stay hidden.
                if(MainActivity.calcView != null) {
                    MainActivity.calcView.setVisibility(View.GONE);
                }
                if(MainActivity.overlayView != null) {
                    MainActivity.overlayView.setVisibility(View.GONE);
                }
                if(MainActivity.pointerView != null) {
                    MainActivity.pointerView.setVisibility(View.GONE);
                }
                if(MainActivity.fixedPadView != null) {
                    MainActivity.fixedPadView.setVisibility(View.GONE);
                }
                if(MainActivity.fixedOpenView != null) {
                    MainActivity.fixedOpenView.setVisibility(View.GONE);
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
        // Lock screen key.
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
                // Only raises lockScreenRequested in MainActivity.
                MainActivity.lockScreenRequested = true;

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        // Off key, which closes the service only on a second press.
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
                    // The first press shows the press-again toast and arms clickState; message 14
                    // disarms it after 3 s. Presses at 0 s and 2 s close the service, while
                    // presses at 0 s and 4 s only show this toast twice.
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
                    MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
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
                    MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    MainActivity.toast.show();

                    // A second press within the window resets clickState and calls onDestroy,
                    // which removes every window, stops the service intent and schedules the
                    // RestartReceiver alarm.
                    clickState = 0;
                    onDestroy();
                }
            }
        });
        // Reopens the fixed pad from the open key.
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

                // Acts only when the fixed pad is GONE: hides the calculator and the open key,
                // shows the fixed pad, and shows the overlay and pointer only if they were visible
                // when the pad collapsed.
                if (MainActivity.fixedPadView != null && MainActivity.fixedPadView.getVisibility() == View.GONE) {
                    if (MainActivity.calcView != null) {
                        MainActivity.calcView.setVisibility(View.GONE);
                    }
                    if (MainActivity.fixedOpenView != null) {
                        MainActivity.fixedOpenView.setVisibility(View.GONE);
                    }
                    if (MainActivity.fixedPadView != null) {
                        MainActivity.fixedPadView.setVisibility(View.VISIBLE);
                    }

                    mousePadLayout.startAnimation(fabOpenAnimation);
                    pointerLayout.startAnimation(pointerOpenAnimation);
                    if (MainActivity.isPadVisible) {
                        MainActivity.overlayView.setVisibility(View.VISIBLE);
                    }
                    if (MainActivity.isPointerVisible) {
                        MainActivity.pointerView.setVisibility(View.VISIBLE);
                    }
                    fixedLayout.startAnimation(fixedPadOpenAnimation);
                }

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        // Long press toggles countAds between 0 and 1 with a toast. Switching to 0 re-arms the 5 s
        // collapse; switching to 1 leaves any pending 95 queued.
        arrowButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // Vibrates 50 ms whatever isVibration says.
                    MainActivity.vibrator.vibrate(50);
                } catch (Exception e1) { e1.printStackTrace(); }

                if(MainActivity.countAds == 0) {
                    MainActivity.countAds = 1;
                    MainActivity.calcMessage = getResources().getString(R.string.fixedmode_1);
                    MainActivity.toast = Toast.makeText(getApplicationContext(), MainActivity.calcMessage, Toast.LENGTH_SHORT);
                    MainActivity.toast.setGravity(Gravity.CENTER, 0, 0);
                    MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
                    MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
                    MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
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
                    MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    MainActivity.toast.show();
                }
                return true;
            }
        });
        // Same reopen steps as the arrow key, so this dummy acts as part of the open key.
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
                    if (MainActivity.calcView != null) {
                        MainActivity.calcView.setVisibility(View.GONE);
                    }
                    if (MainActivity.fixedOpenView != null) {
                        MainActivity.fixedOpenView.setVisibility(View.GONE);
                    }
                    if (MainActivity.fixedPadView != null) {
                        MainActivity.fixedPadView.setVisibility(View.VISIBLE);
                    }

                    mousePadLayout.startAnimation(fabOpenAnimation);
                    pointerLayout.startAnimation(pointerOpenAnimation);
                    if (MainActivity.isPadVisible) {
                        MainActivity.overlayView.setVisibility(View.VISIBLE);
                    }
                    if (MainActivity.isPointerVisible) {
                        MainActivity.pointerView.setVisibility(View.VISIBLE);
                    }
                    fixedLayout.startAnimation(fixedPadOpenAnimation);
                }

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        // Same countAds toggle as the arrow's long press.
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
                    MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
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
                    MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    MainActivity.toast.show();
                }
                return true;
            }
        });
        // Same reopen steps as the arrow key, for the left-hand dummy.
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
                    if (MainActivity.calcView != null) {
                        MainActivity.calcView.setVisibility(View.GONE);
                    }
                    if (MainActivity.fixedOpenView != null) {
                        MainActivity.fixedOpenView.setVisibility(View.GONE);
                    }
                    if (MainActivity.fixedPadView != null) {
                        MainActivity.fixedPadView.setVisibility(View.VISIBLE);
                    }

                    mousePadLayout.startAnimation(fabOpenAnimation);
                    pointerLayout.startAnimation(pointerOpenAnimation);
                    if (MainActivity.isPadVisible) {
                        MainActivity.overlayView.setVisibility(View.VISIBLE);
                    }
                    if (MainActivity.isPointerVisible) {
                        MainActivity.pointerView.setVisibility(View.VISIBLE);
                    }
                    fixedLayout.startAnimation(fixedPadOpenAnimation);
                }

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        // Same countAds toggle as the arrow's long press.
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
                    MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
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
                    MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    MainActivity.toast.show();
                }
                return true;
            }
        });
        // Copy key on the fixed pad.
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
                // Only raises copyRequested in MainActivity.
                MainActivity.copyRequested = true;

                // Copy and paste also show the small open key window, and queue message 55
                // after their own message.
                if(MainActivity.fixedOpenView != null) {
                    MainActivity.fixedOpenView.setVisibility(View.VISIBLE);
                }

                handler.removeMessages(55);
                handler.sendEmptyMessageDelayed(55, 10);

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });
        // Paste key on the fixed pad.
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
                // Only raises pasteRequested in MainActivity.
                MainActivity.pasteRequested = true;

                if(MainActivity.fixedOpenView != null) {
                    MainActivity.fixedOpenView.setVisibility(View.VISIBLE);
                }

                handler.removeMessages(55);
                handler.sendEmptyMessageDelayed(55, 10);

                if (MainActivity.countAds == 0) {
                    handler.removeMessages(95);
                    handler.sendEmptyMessageDelayed(95, 5000);
                }
            }
        });

        // Calculator key on the fixed pad.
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
                // Toggles the calculator window between GONE and VISIBLE; if that throws, the
                // calculator is forced GONE.
                try {
                    if (MainActivity.calcView != null && MainActivity.calcView.getVisibility() != View.GONE) {
                        MainActivity.calcView.setVisibility(View.GONE);
                    } else if(MainActivity.calcView != null){
                        MainActivity.calcView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e1) {
                    if (MainActivity.calcView != null) {
                        MainActivity.calcView.setVisibility(View.GONE);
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

    /**
     * Each start stores the intent in MainActivity, queues message 90 so the panel measurement
     * runs after this call returns, and promotes the service to the foreground.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
    	MainActivity.launchIntent = intent;
    	
    	handler.removeMessages(90);
    	handler.sendEmptyMessageDelayed(90, 10);

    	showForegroundNotification();
    	
        return super.onStartCommand(intent, flags, startId);
    }    
    
    /**
     * Tears down so that a partial onCreate is tolerated: each window is removed only if it is
     * non-null and still attached, and its static field is cleared. It is called by the system, by
     * the off key and by onCreate's failure paths, and every step checks for null, so a repeated
     * call finds nothing left to remove.
     */
    @Override
    public void onDestroy() {

        // Destroy the service
        super.onDestroy();
        
		// Only the auto-collapse message is cancelled here; other queued messages may still run
		// afterwards and rely on their own null checks.
		handler.removeMessages(95);
		
        // Remove all the views attached to window
        if (MainActivity.overlayView != null) {
            // removeView is only called for a view that the window manager holds, shown or
            // hidden; the static field is cleared either way.
            if (MainActivity.overlayView.getParent() != null) {
                windowManager.removeView(MainActivity.overlayView);
            }
            MainActivity.overlayView = null;
        }

        if (MainActivity.pointerView != null) {
            if (MainActivity.pointerView.getParent() != null) {
                windowManager.removeView(MainActivity.pointerView);
            }
            MainActivity.pointerView = null;
        }

        if (MainActivity.fixedPadView != null) {
            if (MainActivity.fixedPadView.getParent() != null) {
                windowManager.removeView(MainActivity.fixedPadView);
            }
            MainActivity.fixedPadView = null;
        }

        if (MainActivity.fixedOpenView != null) {
            if (MainActivity.fixedOpenView.getParent() != null) {
                windowManager.removeView(MainActivity.fixedOpenView);
            }
            MainActivity.fixedOpenView = null;
        }

        if (MainActivity.calcView != null) {
            if (MainActivity.calcView.getParent() != null) {
                windowManager.removeView(MainActivity.calcView);
            }
            MainActivity.calcView = null;
        }
        
        // The remembered visibility and the launch intent are cleared along with the views.
        MainActivity.isPadVisible = false;
		MainActivity.isPointerVisible = false;		
		MainActivity.launchIntent = null;
		
        // The field is cleared after stopService, so a second onDestroy does not call it again.
        if (MainActivity.floatingServiceIntent != null) {
        	stopService(MainActivity.floatingServiceIntent);
        	MainActivity.floatingServiceIntent = null;
        }
        
        // The alarm is scheduled on every destroy, including a close from the off key.
        scheduleRestartAlarm();
    }
    
    
    /**
     * Posts an ongoing notification on channel "1" and calls startForeground with id 1. From API
     * 26 the channel is created first with IMPORTANCE_NONE. Tapping the notification opens
     * MainActivity.
     */
    public void showForegroundNotification(){
        NotificationCompat.Builder mNotifyBuilder;
        NotificationManager mNotificationManager;

		mNotifyBuilder = new NotificationCompat.Builder(this,"1");

        mNotifyBuilder.setSmallIcon(R.mipmap.ic_launcher);
        NotificationCompat.BigTextStyle mBigView = new NotificationCompat.BigTextStyle();
        mBigView.setBigContentTitle(getResources().getString(R.string.confirm));
        // The summary and the plain title and text are null, so only the big-text title and body
        // are set.
        mBigView.setSummaryText((CharSequence)null);
        mBigView.bigText(getResources().getString(R.string.working));
		
        mNotifyBuilder.setContentTitle(null);
        mNotifyBuilder.setContentText((CharSequence)null);
        mNotifyBuilder.setOngoing(true);
        mNotifyBuilder.setStyle(mBigView);
        // setWhen(0) together with setShowWhen(false) keeps a timestamp off the notification.
        mNotifyBuilder.setWhen(0L);
        mNotifyBuilder.setShowWhen(false);
        
        Intent notifIntent = new Intent(this, MainActivity.class);  
        PendingIntent pendingIntentGo = PendingIntent.getActivity(this, 0,notifIntent, 0);  
        mNotifyBuilder.setContentIntent(pendingIntentGo);  
  
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel("1",
                    "undead_service",
                    NotificationManager.IMPORTANCE_NONE));
        }
        // Each later start calls this again with the same id 1, replacing the same notification.
        startForeground(1, mNotifyBuilder.build());	
    }
    
    /**
     * Set and initiate Alarm
     */
    protected void scheduleRestartAlarm(){
    	
        // The trigger is now plus one second in wall-clock ms, as AlarmManager.RTC expects; RTC
        // alarms do not wake a sleeping device.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 1);
        long startMills = calendar.getTimeInMillis();
        Intent intentAlarm = new Intent(this, RestartReceiver.class);
        // Request code 0 with no flags means this method and onTaskRemoved build matching
        // PendingIntents, so a later set replaces the earlier alarm.
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, intentAlarm, 0);
        ((AlarmManager)getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, startMills, pending);
    }

    /**
     * When the app's task is removed, schedules the same one-second RestartReceiver alarm as
     * scheduleRestartAlarm, built inline.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent){
    	
        super.onTaskRemoved(rootIntent);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 1);
        long startMills = calendar.getTimeInMillis();
        Intent intentAlarm = new Intent(this, RestartReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, intentAlarm, 0);
        ((AlarmManager)getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, startMills, pending);
        
    }
	
    /**
     * One listener serves three windows: the pad, the fixed pad and its open key all feed these
     * fields. ACTION_DOWN picks the fixed pad column or the mouse pad by x; ACTION_MOVE then drags
     * the fixed pad vertically, or moves the pointer or the pad; ACTION_UP turns a short tap into
     * a collapse or a click. Returning false for unconsumed events lets the views' own handling
     * still see them.
     */
    @Override
    public boolean onTouch(View mView, MotionEvent mEvent) {
    	
        action = mEvent.getAction();
        pointerCount = mEvent.getPointerCount();
        
        switch (action) {
	        case MotionEvent.ACTION_DOWN:
	        	
		        // downTime and hasMoved reset on every down, before the single-finger check.
		        downTime = System.currentTimeMillis();
		        hasMoved = false;
		        
	            // Only a one-finger down records a start point and picks the region; any other
	            // count is consumed and nothing else runs.
	            if (pointerCount == 1) {	// touch 1 finger
            		    	
	                downRawX = mEvent.getRawX();
	                downRawY = mEvent.getRawY();
	                lastRawX = downRawX;
	                lastRawY = downRawY;
	                
	                // isExpanded is decided from where the finger lands. For the right hand it is
	                // any x at or right of fixedMaxX. For the left hand the test is mirrored:
	                // with screenWidth 1080 and fixedMaxX 900, x <= 180 qualifies, or x <= 180 +
	                // statusBarHeight while dragging.
	                if (isDragging) {
	     
			            // Example for the right hand with fixedMaxX 900: a down at x 950 makes the
			            // gesture work the fixed pad, while a down at x 500 works the mouse pad.
			            if (MainActivity.isRightHand) {
			            	
			            	if (lastRawX >= fixedMaxX) {
			            		isExpanded = true;
			            	} else {
			            		isExpanded = false;

			            		// A touch outside the expanded area cancels the pending message 1
			            		// and makes the pointer layout fully opaque. ACTION_UP reposts
			            		// message 1 after 1000 ms.
			            		handler.removeMessages(1);
				                pointerLayout.setAlpha(1f);
			            	}
			            	
			            }	else {
							// Mirrored test for the left hand, widened by statusBarHeight while
							// dragging: with screenWidth 1080, fixedMaxX 900 and a 63 px bar, x up
							// to 243 qualifies.
							if (lastRawX <= (screenWidth-fixedMaxX)+MainActivity.statusBarHeight) {
								isExpanded = true;
							} else	{
								isExpanded = false;

								handler.removeMessages(1);
				                pointerLayout.setAlpha(1f);
							}
			            }
	                    	                	
	                } else {

	    	            if (MainActivity.isRightHand) {	    	            	
	    	            	if (lastRawX >= fixedMaxX) {
	    	            		isExpanded = true;
	    	            	} else {
	    	            		isExpanded = false;

	    	            		handler.removeMessages(1);
	    						pointerLayout.setAlpha(1f);
	    	            	}
	    	            	
	    	            }	else {
							if (lastRawX <= (screenWidth-fixedMaxX)) {	            		
								isExpanded = true;
							} else	{
								isExpanded = false;

			            		handler.removeMessages(1);
					            pointerLayout.setAlpha(1f);
							}
	    	            }
	                    	                
	                } // if (isDragging)

	            } else {
	            	
	            	return true;	// multi sensing
	            }
	            
	            break;
	        case MotionEvent.ACTION_MOVE:
				
		        // Deltas are previous minus current, so moving the finger right or down makes them
		        // negative.
		        deltaX = lastRawX - mEvent.getRawX();
		        deltaY = lastRawY - mEvent.getRawY();
		        lastRawX = mEvent.getRawX();
		        lastRawY = mEvent.getRawY();
	        
	            // Fixed pad gesture: only vertical travel counts toward hasMoved, since the pad is
	            // dragged only up and down.
	            if (isExpanded) {
	            	
			        upTime = System.currentTimeMillis();
			        pressDuration = upTime - downTime;
			        
			        if (Math.abs(downRawY-lastRawY) > 20.0F) {
						hasMoved = true;
					}
		            
			        // After a long press has fired, the rest of the gesture is consumed without
			        // moving anything.
			        if (longPressFired) {
			        	return true;
			        }
					
					// A hold of 500 ms without 20 px of vertical travel toggles countAds. The test
					// runs only when a move event arrives, not on a timer.
					if ((!hasMoved) && (pressDuration >= 500)) {	// long press toggles fixed mode
						
						try {						
				  	        MainActivity.vibrator.vibrate(50);
						} catch(Exception e) {
						    e.printStackTrace();
						} 
						
						// countAds flips between 0 and 1. Only switching to 0 starts the 5-second
						// message 95.
						if (MainActivity.countAds == 0) {
							MainActivity.countAds = 1;

							MainActivity.toastMessage = getResources().getString(R.string.fixedmode_1);

							MainActivity.toast = Toast.makeText(getApplicationContext(), MainActivity.toastMessage, Toast.LENGTH_SHORT);

					        MainActivity.toast.setGravity(Gravity.CENTER, 0 , 0);
					        MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
					        MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
		
					        MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					        
					        MainActivity.toast.show();
							
						} else {

							MainActivity.countAds = 0;
							if (MainActivity.countAds == 0) {
								handler.removeMessages(95);
								handler.sendEmptyMessageDelayed(95, 5000);
							}

							MainActivity.toastMessage = getResources().getString(R.string.fixedmode_0);
							
							MainActivity.toast = Toast.makeText(getApplicationContext(), MainActivity.toastMessage, Toast.LENGTH_SHORT);

					        MainActivity.toast.setGravity(Gravity.CENTER, 0 , 0);
					        MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
					        MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
		
					        MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					        
					        MainActivity.toast.show();
					        
						}
						
						longPressFired = true;
						
						return true;

					}					
					
					// Dragging cancels any pending auto-collapse; a long release in this column
					// re-arms it.
					handler.removeMessages(95);
	                
                	// Subtracting deltaY makes the pad follow the finger. Moving down 15 px gives
                	// deltaY = -15, so y grows by 15. The result is then clamped to [0,
                	// fixedMaxY].
                	fixedPadParams.y = (int) (fixedPadParams.y - deltaY );
                	
	                if (fixedPadParams.y < 0) {
						fixedPadParams.y = 0;
					}
	                if (fixedPadParams.y > fixedMaxY) {
                		fixedPadParams.y = fixedMaxY;
                	}
	                
	                if (MainActivity.fixedPadView != null ) {
	                	windowManager.updateViewLayout(MainActivity.fixedPadView, fixedPadParams);
	                }
	                
	                // The open key copies the pad's y after clamping, so both stay on the same
	                // row.
	                fixedOpenParams.y = fixedPadParams.y; 
	                
	                if (MainActivity.fixedOpenView != null ) {
	                	windowManager.updateViewLayout(MainActivity.fixedOpenView, fixedOpenParams);
	                }
	                
	             } else {
	            	 
				    // Mouse pad gesture: travel beyond 20 px on either axis marks the gesture as
				    // moved.
				    upTime = System.currentTimeMillis();
				    pressDuration = upTime - downTime;
				    
				    if ((Math.abs(downRawX-lastRawX) > 20.0F) || (Math.abs(downRawY-lastRawY) > 20.0F)) {
						hasMoved = true;
					}
	                
					if (longPressFired) {
			        	return true;
			        }

					// A still hold of 500 ms switches between mouse and move mode with a toast,
					// the same switch as the mode button's long press.
					if ((!hasMoved) && (pressDuration >= 500)) {	// long press toggles mouse mode
						
						try {						
				  	        MainActivity.vibrator.vibrate(50);
						} catch(Exception e) {
						    e.printStackTrace();
						} 
						
						if (MainActivity.isMouseMode) {

							MainActivity.isMouseMode = false;
							modeView.setBackgroundResource(R.drawable.ah_move5);

							MainActivity.toastMessage = getResources().getString(R.string.mousemode_1);

							MainActivity.toast = Toast.makeText(getApplicationContext(), MainActivity.toastMessage, Toast.LENGTH_SHORT);

					        MainActivity.toast.setGravity(Gravity.CENTER, 0 , 0);
					        MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
					        MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
		
					        MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					        
					        MainActivity.toast.show();
					    						
						} else {
							
							MainActivity.isMouseMode = true;
							modeView.setBackgroundResource(R.drawable.ah_mouce5);

							MainActivity.toastMessage = getResources().getString(R.string.mousemode_0);
							
							MainActivity.toast = Toast.makeText(getApplicationContext(), MainActivity.toastMessage, Toast.LENGTH_SHORT);

					        MainActivity.toast.setGravity(Gravity.CENTER, 0 , 0);
					        MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
					        MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
		
					        MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					        
					        MainActivity.toast.show();
						}

						longPressFired = true;
						
						return true;

					}

					// Any move on the pad cancels the auto-collapse until release.
					handler.removeMessages(95);					
					
		            if (MainActivity.isMouseMode) {

		            	// faster finger movement moves the cursor further
		            	if (Math.abs(deltaX) >= Math.abs(deltaY)) {
		            		// Example: a 9 px horizontal step gives speedFactor 2, a 27 px step
		            		// gives 4, so fast strokes cover more distance per pixel.
		            		speedFactor = Math.abs(deltaX/9)+1 ;
		            	} else {
		            		speedFactor = Math.abs(deltaY/9)+1 ;
		            	}

		            	// Only defaultMode 1 and 3 move pointerParams. Any other value still reaches
		            	// the clamp and the layout update with an unchanged position.
		            	if (MainActivity.defaultMode == 1) {
		            		
			                // With the pointer anchored bottom-left, x minus deltaX×speed moves it
			                // right when the finger moves right, and y plus deltaY×speed moves it
			                // up when the finger moves up. A 9 px move right gives deltaX -9,
			                // speed 2 and x grows by 18.
			                if (MainActivity.isRightHand) {
			            		pointerParams.x = (int) (pointerParams.x - deltaX*speedFactor);
			            		pointerParams.y = (int) (pointerParams.y + deltaY*speedFactor );
			                } else {
			                	// Anchored bottom-right for the left hand, so x plus deltaX×speed
			                	// shrinks the distance from the right edge and the pointer still
			                	// follows the finger.
			                	pointerParams.x = (int) (pointerParams.x + deltaX*speedFactor);
			            		pointerParams.y = (int) (pointerParams.y + deltaY*speedFactor );
			                }
		            		
		            	} else if (MainActivity.defaultMode == 3) {
		            		
			                if (MainActivity.isRightHand) {
			            		pointerParams.x = (int) (pointerParams.x - deltaX*speedFactor);
			            		pointerParams.y = (int) (pointerParams.y + deltaY*speedFactor );
			                } else {
			                	pointerParams.x = (int) (pointerParams.x + deltaX*speedFactor);
			            		pointerParams.y = (int) (pointerParams.y + deltaY*speedFactor );
			                }
		            		
		            	}
		            	
						// The cursor view is kept within [0, pointerMaxX] by [0, pointerMaxY].
						if (pointerParams.x < 0) {
							pointerParams.x = 0;
						}
						if (pointerParams.x > pointerMaxX) {
							pointerParams.x = pointerMaxX;
						}
						
						if (pointerParams.y < 0) {
							pointerParams.y = 0;
						}							
						if (pointerParams.y > pointerMaxY) {
							pointerParams.y = pointerMaxY;
						}
						
						if (MainActivity.pointerView != null ) {
							windowManager.updateViewLayout(MainActivity.pointerView, pointerParams);
						}
		            	
		            } else {
		            	
		            	// Outside mouse mode the overlay moves 1:1 with no speed factor. It is
		            	// clamped to [0, touchMaxX] by [0, touchMaxY].
		            	if (MainActivity.isRightHand) {
			            	// The pad is anchored at the right for this hand, so adding deltaX
			            	// moves it left when the finger moves left; y plus deltaY moves it up
			            	// when the finger moves up.
			            	touchPadParams.x = (int)(touchPadParams.x + deltaX);
			        	    touchPadParams.y = (int)(touchPadParams.y + deltaY);
		                } else {
		                	// Anchored at the left for the left hand, so deltaX is subtracted to
		                	// keep the pad following the finger.
		                	touchPadParams.x = (int)(touchPadParams.x - deltaX);
			        	    touchPadParams.y = (int)(touchPadParams.y + deltaY);
		                }
		                        		            		
						if (touchPadParams.x < 0) {
							touchPadParams.x = 0;
						}
						if (touchPadParams.x > touchMaxX) {
							touchPadParams.x = touchMaxX;
						}
						
						if (touchPadParams.y < 0) {
							touchPadParams.y = 0;
						}							
						if (touchPadParams.y > touchMaxY) {
							touchPadParams.y = touchMaxY;
						}
						
						if (MainActivity.overlayView != null ) {
							windowManager.updateViewLayout(MainActivity.overlayView, touchPadParams);
						}

		            }
					
				} // if (isExpanded)
	            
	            break;

	        case MotionEvent.ACTION_UP:
	        	
	        	// The release that ends a long press only restarts the pointer fade and clears
	        	// longPressFired; it is consumed so it does not count as a tap.
	        	if (longPressFired) {
	        		
	        		pointerLayout.setAlpha(1f);
					fadeProgress = 0f;
	        		
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 1000);	
					
					longPressFired = false;
					
					return true;
	        	}
	        	
			    lastClickTime = System.currentTimeMillis();
			    pressDuration = lastClickTime - downTime;
	        	
	            if (isExpanded) {
			        
			        // A release within 200 ms in the fixed pad column collapses the pad at once,
			        // with the same steps as message 95 except the mouse pad animation.
			        if (pressDuration <= 200){
			        	// 클릭사운드
			        	try {
			        		
							if (MainActivity.isVibration) {
			              		MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
							} else {
								MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1f);				
							}
				            
			        	} catch(Exception e) {
			        	    e.printStackTrace();
			        	} 

			            // The arrow image on the open key follows the hand and mouseStyle, with
			            // styles 1 and 2 sharing an image.
			            if (MainActivity.isRightHand) {
            
			            	if (MainActivity.mouseStyle == 1) {
			            		arrowButton.setBackgroundResource(R.drawable.arrow_left1);
			            	} else if (MainActivity.mouseStyle == 2) {
			            		arrowButton.setBackgroundResource(R.drawable.arrow_left1);
			            	} else if (MainActivity.mouseStyle == 3) {
			            		arrowButton.setBackgroundResource(R.drawable.arrow_left3);
			            	} else if (MainActivity.mouseStyle == 4) {
			            		arrowButton.setBackgroundResource(R.drawable.arrow_left4);
			            	} else {
			            		arrowButton.setBackgroundResource(R.drawable.arrow_left5);
			            	}
				            	            	
				        } else {

			            	if (MainActivity.mouseStyle == 1) {
					            arrowButton.setBackgroundResource(R.drawable.arrow_right1);
			            	} else if (MainActivity.mouseStyle == 2) {
					            arrowButton.setBackgroundResource(R.drawable.arrow_right1);
			            	} else if (MainActivity.mouseStyle == 3) {
					            arrowButton.setBackgroundResource(R.drawable.arrow_right3);
			            	} else if (MainActivity.mouseStyle == 4) {
			            		arrowButton.setBackgroundResource(R.drawable.arrow_right4);
			            	} else {
			            		arrowButton.setBackgroundResource(R.drawable.arrow_right5);
			            	}
				            
			            }
			              
			            fixedLayout.startAnimation(fixedPadCloseAnimation);
			            
						handler.sendEmptyMessageDelayed(97, 350);

						if (MainActivity.fixedOpenView != null ) {
							MainActivity.fixedOpenView.setVisibility(View.VISIBLE);
						}						
						
						// Records whether the overlay and the pointer were visible at the
						// moment of this tap.
						if ((MainActivity.overlayView != null) && (MainActivity.overlayView.getVisibility() == View.VISIBLE)) {
							MainActivity.isPadVisible = true;
						} else {
							MainActivity.isPadVisible = false;
						}

						if ((MainActivity.pointerView != null) && (MainActivity.pointerView.getVisibility() == View.VISIBLE)) {
							MainActivity.isPointerVisible = true;
						} else {
							MainActivity.isPointerVisible = false;
						}
			            
			            fixedOpenLayout.startAnimation(fabCloseAnimation);
        
			            pointerLayout.startAnimation(pointerCloseAnimation);

						handler.sendEmptyMessageDelayed(96, 350);

						// The collapse has just happened, so the pending auto-collapse is dropped.
						handler.removeMessages(95);
						
			      } else {

			    	  // A longer release in the expanded area restarts the 5-second message 95,
			    	  // but only when countAds is 0.
			    	  if (MainActivity.countAds == 0) {
			    		  handler.removeMessages(95);
			    		  handler.sendEmptyMessageDelayed(95, 5000);
	    	          }
			          
	          	  }	// end click or drag
			 
	            } else {
					
					// Any release on the mouse pad makes the pointer fully opaque and restarts its
					// one-second fade.
					pointerLayout.setAlpha(1f);
					fadeProgress = 0f;

					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 1000);	

					// A click needs all three: release within 200 ms, mouse mode, and no more than
					// 20 px of travel on either axis. A 150 ms touch that drifts 12 px still
					// clicks; a 250 ms one does not.
					if ((pressDuration <= 200) && (MainActivity.isMouseMode)) {
						
						if ((Math.abs(downRawX-lastRawX) <= 20.0F) && (Math.abs(downRawY-lastRawY) <= 20.0F)) {
				        
							// 클릭사운드
				        	try {
				        		
				              	if (MainActivity.isVibration) {
				              		MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
								} else {
					            	MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.vibrationVolume, MainActivity.vibrationVolume, 0, 0, 1f);
				        		}
					            
				        	} catch(Exception e) {
				        	    e.printStackTrace();
				        	} 
				        		        	
				        	// Message 0 runs at 70 ms and message 77 at 100 ms. The pointer
				        	// is hidden and tapRequested is set before either message can run.
				        	handler.removeMessages(0);
				        	handler.sendEmptyMessageDelayed(0, 70);
				        	
				        	if (MainActivity.pointerView != null) {
								MainActivity.pointerView.setVisibility(View.GONE);
							}

			           	  	// This class never clears tapRequested; message 77 polls every 10 ms
			           	  	// until it is false and only then shows the pointer again.
			           	  	MainActivity.tapRequested = true;
			        
			        	    handler.removeMessages(77);
			        	    handler.sendEmptyMessageDelayed(77, 100);
							
				            // The tap image replaces the pointer image for 70 ms, until message 0
				            // restores the style's image.
				            if (MainActivity.isRightHand && MainActivity.isTopSide) {
			            		pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point77_lt);
					        } else if (MainActivity.isRightHand && (MainActivity.isTopSide == false)) {
					        	pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point77_lb);	            	            	
					        } else if ((MainActivity.isRightHand == false) && MainActivity.isTopSide) {
				            	pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point77_rt);
					        } else if ((MainActivity.isRightHand == false) && (MainActivity.isTopSide == false)) {
				            	pointerIcon.setBackgroundResource(R.drawable.ah_mouce_point77_rb);
					        }
				            	                
				            if (MainActivity.countAds == 0) {
					            handler.removeMessages(95);
				        		handler.sendEmptyMessageDelayed(95, 5000);
					        }
					        
					        // The click is consumed here, so this release does not update
					        // lastCursorX and lastCursorY; they keep the values from the last
					        // release that did.
					        return true;

						} 
					}
			        
	        		// A drag or longer release re-arms the auto-collapse while countAds is 0.
	        		if (MainActivity.countAds == 0) {
		        		handler.removeMessages(95);
		        		handler.sendEmptyMessageDelayed(95, 5000);
					}

	                if (MainActivity.isMouseMode) {
						
	                	// Modes 1 and 3 compute the cursor the same way, and dragging adds
	                	// statusBarHeight to x. Right hand: x = pointerParams.x. Left hand: x = screenCornerX
	                	// - pointerParams.x, so 1080 - 300 = 780. In both cases y = screenCornerY -
	                	// pointerParams.y.
	                	switch (MainActivity.defaultMode) {
			
							case 1:
								
					            if (MainActivity.isRightHand) {
					            	
									if (isDragging) {
										MainActivity.lastCursorX = pointerParams.x + MainActivity.statusBarHeight;
									} else {
										MainActivity.lastCursorX = pointerParams.x;
									}
									
									MainActivity.lastCursorY =(int)(screenCornerY - pointerParams.y);
								} else {
									
									if (isDragging) {
										MainActivity.lastCursorX = (int) (screenCornerX-pointerParams.x)+ MainActivity.statusBarHeight;
									} else {
										MainActivity.lastCursorX = (int)(screenCornerX-pointerParams.x);
									}

									MainActivity.lastCursorY =(int)(screenCornerY - pointerParams.y);
									
					            }
								break;
							
							case 3:

					            if (MainActivity.isRightHand) {
					            	
									if (isDragging) {
										MainActivity.lastCursorX = pointerParams.x + MainActivity.statusBarHeight;
									} else {
										MainActivity.lastCursorX = pointerParams.x;
									}

									MainActivity.lastCursorY =(int)(screenCornerY - pointerParams.y);
								} else {

									if (isDragging) {
										MainActivity.lastCursorX = (int) (screenCornerX-pointerParams.x)+ MainActivity.statusBarHeight;
									} else {
										MainActivity.lastCursorX = (int)(screenCornerX-pointerParams.x);
									}
									
									MainActivity.lastCursorY =(int)(screenCornerY - pointerParams.y);

					            }
								break;

							default:
								break;
						}
	                	
	                } // if isMouseMode
                
	            } // if (isExpanded)
	            
	            break;
	        default:
	            break;
        } // end touch switch
       
        return false;

    } 
    

    // refresh textboxC
    private void refreshDecimalDisplay() {
        // Saves the chosen place count with commit, which writes synchronously before the key
        // listener continues; onCreate reads the same DecimalNo key.
        MainActivity.prefsEditor.putInt("DecimalNo", MainActivity.decimalPlaces);
        MainActivity.prefsEditor.commit();

        // The pattern must be set before resultFormat is built from decimalPattern.
        updateDecimalPattern();
        // Example: with 3 places, a resultValue of 1234.56789 shows as 1,234.568, while 2.5 shows
        // as 2.5 because # digits drop trailing zeros.
        MainActivity.resultFormat = new DecimalFormat(MainActivity.decimalPattern);
        // Shows resultValue, not calcResult; the display is cleared when calcResult is null or
        // empty.
        if (MainActivity.calcResult != null && !MainActivity.calcResult.equals(""))
            displayView.setText(MainActivity.resultFormat.format(MainActivity.resultValue));
        else displayView.setText("");

    }

    /**
     * Maps decimalPlaces to a pattern string only; the callers build the DecimalFormat from it.
     */
    private void updateDecimalPattern() {
        // decimalPlaces 0 to 7 gives that many optional fraction digits with grouping, e.g. decimalPlaces 2
        // shows 1234.567 as "1,234.57". Any other value keeps the previous pattern.
        switch (MainActivity.decimalPlaces) {
            case 0:
                MainActivity.decimalPattern = "#,###";
                break;
            case 1:
                MainActivity.decimalPattern = "#,###.#";
                break;
            case 2:
                MainActivity.decimalPattern = "#,###.##";
                break;
            case 3:
                MainActivity.decimalPattern = "#,###.###";
                break;
            case 4:
                MainActivity.decimalPattern = "#,###.####";
                break;
            case 5:
                MainActivity.decimalPattern = "#,###.#####";
                break;
            case 6:
                MainActivity.decimalPattern = "#,###.######";
                break;
            case 7:
                MainActivity.decimalPattern = "#,###.#######";
                break;
        }
    }

    /**
     * Runs first in every calculator key: snapshots both builders, clears the per-key flags and
     * modes, and sets prevChar to the internal char just before the cursor, which the key
     * listeners test. Internal 12a with cursor 3 gives prevChar a; cursor 0 gives an empty
     * prevChar.
     */
    private void prepareInput() {
        MainActivity.expression = MainActivity.logBuilder.toString();
        MainActivity.displayExpression = MainActivity.textBuilder.toString();
        MainActivity.lastCalcMode = 0;
        MainActivity.backspaced = false;
        MainActivity.forwardDeleted = false;
        MainActivity.deletedChar = "";
        MainActivity.calcMode = 0;

        // prevChar 현재 커서의 문자값을 찾지 못했을 땐 prevChar 변수를 빈값으로 초기화해 줌

        if (MainActivity.cursorIndex > 0 && MainActivity.cursorIndex <= MainActivity.expression.length() ) {
            // A cursor past the end of the text falls to the else branch and gives an empty
            // prevChar instead of an exception.
            MainActivity.prevChar = MainActivity.expression.substring(MainActivity.cursorIndex - 1, MainActivity.cursorIndex);
        } else {
            MainActivity.prevChar = "";
        }
    }

    /**
     * Shared last step of every calculator key. It evaluates after a successful edit, saves
     * history and replaces the expression with the result after equals, then shows an error, a
     * copy message or the wrapped expression with its result. lastCalcMode 0 means no step has
     * failed yet; a failure copies calcMode into it, so 1 marks a failed edit and 2 a failed
     * equals.
     */
    private void handleCalculation() {
        boolean formatted;

        // Evaluation runs for edits and equals but not for copy, and only if the key's own edit
        // did not fail.
        if (MainActivity.lastCalcMode == 0 && MainActivity.calcMode <= 2) {
            MainActivity.expression = MainActivity.logBuilder.toString();
            MainActivity.displayExpression = MainActivity.textBuilder.toString();
            // Each check runs only if the previous one returned true. The first failure copies
            // calcMode into lastCalcMode and clears calcResult, which also skips the history block
            // below.
            formatted = normalizeInput();
            if (!formatted) {
                MainActivity.lastCalcMode = MainActivity.calcMode;
                MainActivity.calcResult = null;
            } else {

                formatted = isValidExpression();
                if (!formatted) {
                    MainActivity.lastCalcMode = MainActivity.calcMode;
                    MainActivity.calcResult = null;
                } else {
                    formatted = evaluateExpression();
                    if (!formatted) {
                        MainActivity.lastCalcMode = MainActivity.calcMode;
                        MainActivity.calcResult = null;
                    }
                }
            }
        }

        // = 계산버튼 후에 메모리저장
        if (MainActivity.lastCalcMode == 0 && MainActivity.calcMode == 2) {
            // Before saving, missing closers are appended to both builders: 2×(3+4 becomes
            // 2×(3+4).
            MainActivity.expression = MainActivity.logBuilder.toString();
            MainActivity.openMarkCount = 0;
            MainActivity.closeMarkCount = 0;
            MainActivity.scanStart = MainActivity.expression.indexOf("S");
            while (MainActivity.scanStart > -1 && MainActivity.scanStart < MainActivity.expression.length()) {
                MainActivity.openMarkCount += 1;
                MainActivity.scanStart = MainActivity.expression.indexOf("S", MainActivity.scanStart + 1);
            }

            MainActivity.scanEnd = MainActivity.expression.indexOf("L");
            while (MainActivity.scanEnd > -1 && MainActivity.scanEnd < MainActivity.expression.length()) {
                MainActivity.closeMarkCount += 1;
                MainActivity.scanEnd = MainActivity.expression.indexOf("L", MainActivity.scanEnd + 1);
            }

            if (MainActivity.openMarkCount != MainActivity.closeMarkCount) {
                if (MainActivity.openMarkCount > MainActivity.closeMarkCount) {
                    for (int i = MainActivity.closeMarkCount; i < MainActivity.openMarkCount; i++) {
                        MainActivity.logBuilder.append("L");
                        MainActivity.textBuilder.append(")");
                    }
                }
            }

            // History entries use calcSeq as the key suffix, and CalcListSeq is a comma-joined
            // index, reading "1,2," after entries 1 and 2. Each entry stores the internal form
            // under CC, the display form under C and the bare result under R.
            MainActivity.calcSeq = MainActivity.calcSeq + 1;
            MainActivity.calcListSeq = MainActivity.prefs.getString("CalcListSeq", "");
            MainActivity.calcListSeq = MainActivity.calcListSeq + String.valueOf(MainActivity.calcSeq) + ",";
            MainActivity.prefsEditor.putString("CalcListSeq", MainActivity.calcListSeq);

            MainActivity.prefsEditor.putString("CC" + String.valueOf(MainActivity.calcSeq), MainActivity.logBuilder.toString() + " = " + MainActivity.calcResult);
            MainActivity.prefsEditor.putString("C" + String.valueOf(MainActivity.calcSeq), MainActivity.textBuilder.toString() + " = " + MainActivity.calcResult);
            MainActivity.prefsEditor.putString("R" + String.valueOf(MainActivity.calcSeq), MainActivity.calcResult);

            MainActivity.prefsEditor.putInt("MaxCalcSeq", MainActivity.calcSeq);
            MainActivity.prefsEditor.commit();

            // The expression is replaced by the result text and the cursor moves to its end, so
            // the next operator continues from the result.
            MainActivity.logBuilder.delete(0, MainActivity.logBuilder.length());
            MainActivity.textBuilder.delete(0, MainActivity.textBuilder.length());
            MainActivity.logBuilder.append(MainActivity.calcResult);
            MainActivity.textBuilder.append(MainActivity.calcResult);

            MainActivity.cursorIndex = MainActivity.logBuilder.length();

        }

        // A failed equals shows the preset error text on the result line instead of a result.
        if (MainActivity.lastCalcMode == 2)// print the error message
        {
            displayView.setText(MainActivity.calcMessage);
            // calcMessage is cleared after use so a later call does not show it again.
            MainActivity.calcMessage = null;
        } else if (MainActivity.calcMode == 3) {
            // print the error message
            if (MainActivity.calcResult == null) {
                displayView.setText(MainActivity.calcMessage);
            } else {
                MainActivity.toast = Toast.makeText(getApplicationContext(), MainActivity.calcMessage, Toast.LENGTH_SHORT);
                MainActivity.toast.setGravity(android.view.Gravity.CENTER, 0, 0);
                MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
                MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
                MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                MainActivity.toast.show();
            }
            MainActivity.calcMessage = null;
        } else {
            // Normal path: the expression is wrapped into lines and the cursor index is raised by
            // one for each line break before it, so the selection lands on the same character.
            splitDisplayLines();
            MainActivity.selectionIndex = MainActivity.wrappedCursorIndex;
            displayEdit.setText(MainActivity.displayText);
            displayView.setText(MainActivity.calcResult);
            // pendingText and displayText are wrapped at the same indexes, so bounding by one
            // bounds the other.
            if (MainActivity.selectionIndex <= MainActivity.pendingText.length()) {
                displayEdit.setSelection(MainActivity.selectionIndex);
            } else {
                // 현재 커서 인덱스값이 문자열보다 클 때, => 문자열 마지막으로 보냄
                displayEdit.setSelection(MainActivity.pendingText.length());
            }
        }

        // Message 21 restores the pressed key's look 100 ms after it runs, and the handler's tail
        // sets calcKeyReady back to true; this is how a key that reached handleCalculation reopens
        // the latch.
        handler.removeMessages(21);
        handler.sendEmptyMessageDelayed(21, 10);

    }

    /**
     * Regroups the number the cursor sits in after an edit, keeping both builders and the cursor
     * in step. It finds the number with extractNumberToken, strips and reapplies commas through
     * inputFormat, moves newCursorIndex for commas gained or lost, and regroups the following
     * number too when the cursor lies past this one. When the number has a dot and the cursor is
     * past it, it trims an eighth fraction digit or leaves the text as typed. It returns false
     * when nothing was rebuilt, such as for a lone minus.
     */
    boolean applyFormattedInput() {
        // Work happens on snapshots; the builders are replaced only when a rebuild happens, so a
        // false return leaves the key's insert in place.
        MainActivity.logSnapshot = MainActivity.logBuilder.toString();
        MainActivity.displaySnapshot = MainActivity.textBuilder.toString();
        MainActivity.newCursorIndex = MainActivity.cursorIndex;

        MainActivity.numberToken = extractNumberToken();
        // dotFollowsToken is true only when the character right after the number token is a dot.
        if (MainActivity.logSeparator.equals("") || MainActivity.logSeparator == null) {
            MainActivity.dotFollowsToken = false;
        } else {
            if (MainActivity.logSeparator.equals(".")) MainActivity.dotFollowsToken = true;
            else MainActivity.dotFollowsToken = false;
        }

        // extractNextToken overwrites scanStart and scanEnd, so the current token's start and end
        // are kept here in tokenStart and tokenEnd for the rebuilds below.
        MainActivity.tokenStart = MainActivity.scanStart;
        MainActivity.tokenEnd = MainActivity.scanEnd;
        // If the number itself also holds a dot while a dot follows it, that inner dot is dropped
        // and the cursor steps back one, so the number keeps a single decimal point.
        if (MainActivity.dotFollowsToken) {
            if (MainActivity.numberToken.indexOf(".") >= 0) {
                MainActivity.numberToken = MainActivity.numberToken.replaceAll("[.]", ""); // 소숫점 삭제처리
                MainActivity.newCursorIndex--;
            }
        }

        // The text after the token, taken at the same index in both snapshots because the builders
        // stay aligned.
        MainActivity.logTail = MainActivity.logSnapshot.substring(MainActivity.tokenEnd);
        MainActivity.displayTail = MainActivity.displaySnapshot.substring(MainActivity.tokenEnd);
        if (MainActivity.numberToken.indexOf(".") > 0) {
            int decimalIndex = MainActivity.numberToken.lastIndexOf(".");
            int decimalLength = MainActivity.numberToken.substring(decimalIndex).length(); // 마지막 소수점부터의 길이
            int twoDecimalLength = (MainActivity.newCursorIndex - MainActivity.tokenStart) - decimalIndex; // 커서 기준 소수점 이하 자릿수
            // decimalLength counts the dot too, so more than 8 means more than 7 fraction digits.
            // Typing an eighth digit into 1.2345678 gives length 9 from the dot, and the rightmost
            // digit is dropped, back to 7 digits.
            if (decimalLength > 8) { // 소수점 이하 자릿수 초과 입력
                MainActivity.numberToken = MainActivity.numberToken.substring(0, MainActivity.numberToken.length() - 1); // 오른쪽 소수점 이하 1자리 삭제처리
                MainActivity.newCursorIndex--;
                // Minus is stored as b internally: it is turned into - for the rebuild, and every
                // - in the result goes back to b, so the internal text keeps no - while the
                // display does.
                MainActivity.logResult = MainActivity.logSnapshot.substring(0, MainActivity.tokenStart) + MainActivity.numberToken.replaceAll("b", "-") + MainActivity.logTail;
                MainActivity.logBuilder = new StringBuilder(MainActivity.logResult.replaceAll("[-]", "b"));
                MainActivity.cursorIndex = MainActivity.newCursorIndex;
                MainActivity.newDisplayText = MainActivity.displaySnapshot.substring(0, MainActivity.tokenStart) + MainActivity.numberToken.replaceAll("b", "-") + MainActivity.displayTail;
                MainActivity.textBuilder = new StringBuilder(MainActivity.newDisplayText);
                return true; // 소숫점 자릿수 초과 입력 처리 완료.
            } else if (twoDecimalLength > 0) {
                return true;
            }
        }

        MainActivity.tokenLength = MainActivity.numberToken.length();
        // At or past the token end, the whole token counts as text before the cursor. Otherwise
        // only the part up to cursorIndex counts, and cursorInsideToken marks the cursor as inside the number.
        if (MainActivity.newCursorIndex >= MainActivity.tokenEnd) {
            MainActivity.cursorInsideToken = false;
            MainActivity.tokenBeforeCursor = MainActivity.numberToken.substring(0, MainActivity.tokenLength);
        } else {
            MainActivity.cursorInsideToken = true;
            MainActivity.tokenBeforeCursor = MainActivity.numberToken.substring(0, MainActivity.cursorIndex - MainActivity.tokenStart);
        }

        // Commas are stripped before parsing, so 1,2345 reparses as 12345 and formats as 12,345. A
        // token that is only b cannot be parsed, so the method returns false.
        if (MainActivity.tokenLength > 0) {
            MainActivity.numberToken = MainActivity.numberToken.replaceAll(",", "");
            if (MainActivity.numberToken.equals("b")) return false;
            MainActivity.formattedToken = MainActivity.inputFormat.format(Double.parseDouble(MainActivity.numberToken.replaceAll("b", "-")));
            MainActivity.formattedLength = MainActivity.formattedToken.length();
        }

        MainActivity.cursorMatched = false;
        if (MainActivity.tokenBeforeCursor.length() > 0) {
            String formattedChar;
            String typedChar;
            // 커서가 숫자 중간에 있을 때, 쉼표를 고려해 커서 위치를 다시 계산
            if (MainActivity.cursorInsideToken && (MainActivity.backspaced || MainActivity.forwardDeleted)) {
                // After a deletion inside the number, the cursor is rebuilt by walking the
                // formatted text: commas and minus signs advance it, and so does each digit
                // matching the next typed digit before the cursor. Example: backspace after the 3
                // in 1,234 leaves 1,24 with before-cursor text 1,2; it formats to 124 and the
                // cursor lands at index 2, after the 2.
                MainActivity.newCursorIndex = MainActivity.tokenStart;
                MainActivity.beforeCursorLength = MainActivity.tokenBeforeCursor.length();

                int matchFrom = 0;
                for (int i = 0; i < MainActivity.formattedLength; i++) {
                    formattedChar = String.valueOf(MainActivity.formattedToken.charAt(i));
                    if (!formattedChar.equals("-") && !formattedChar.equals(",")) {
                        for (int j = matchFrom; j < MainActivity.beforeCursorLength; j++) {
                            typedChar = String.valueOf(MainActivity.tokenBeforeCursor.charAt(j));
                            if (formattedChar.equals(typedChar)) {
                                MainActivity.newCursorIndex++;
                                if (j == MainActivity.beforeCursorLength - 1) {
                                    MainActivity.cursorMatched = true;
                                }
                                matchFrom = j + 1;
                                break;
                            } else if (j == MainActivity.beforeCursorLength - 1) {
                                MainActivity.cursorMatched = true;
                                break;
                            }
                        }
                        if (MainActivity.cursorMatched) {
                            if (MainActivity.formattedToken.length() > i + 1) { //숫자값 문자열 다음번에 콤마 있는지 여부
                                // When forwardDeleted is set and a comma follows the last matched digit,
                                // the cursor also steps over that comma if deletedChar is one of
                                // the listed symbols.
                                if (MainActivity.forwardDeleted && String.valueOf(MainActivity.formattedToken.charAt(i + 1)).equals(",")) {
                                    if (MainActivity.deletedChar.equals(",") || MainActivity.deletedChar.equals(".") || MainActivity.deletedChar.equals("P") || MainActivity.deletedChar.equals("a") || MainActivity.deletedChar.equals("b") || MainActivity.deletedChar.equals("c") || MainActivity.deletedChar.equals("d") || MainActivity.deletedChar.equals("e") || MainActivity.deletedChar.equals("R") || MainActivity.deletedChar.equals("S") || MainActivity.deletedChar.equals("L")) {
                                        MainActivity.newCursorIndex++;
                                    }
                                }
                            }
                            break;
                        }
                    } else {
                        MainActivity.newCursorIndex++;
                    }
                }
            } else if (MainActivity.formattedLength == MainActivity.tokenLength + 1) { // 쉼표 1개 추가
                // Typing that adds a comma shifts the cursor right one: 999 plus a 9 at the end is
                // 9999 with cursor 4, which formats as 9,999 with cursor 5.
                MainActivity.newCursorIndex++;
            } else if (MainActivity.formattedLength == MainActivity.tokenLength - 1) // 쉼표 1개 삭제
            {
                // A deletion that drops a comma shifts it left one: backspace at the end of 1,000
                // leaves 1,00 with cursor 4, which formats as 100 with cursor 3.
                if (MainActivity.newCursorIndex != 0) MainActivity.newCursorIndex--;
            }

        }
        // A following number is regrouped only when the cursor sits beyond the separator that ends
        // this token, as right after typing an operator; otherwise the tail after the token is
        // kept as it is.
        MainActivity.nextToken = extractNextToken();
        if (MainActivity.nextToken.equals("")) {
            // Rebuild: the text before the token, the formatted token and the unchanged tail. An
            // empty token adds nothing in its place.
            MainActivity.logResult = MainActivity.logSnapshot.substring(0, MainActivity.tokenStart)
                    + (MainActivity.numberToken.equals("") ? "" : MainActivity.inputFormat.format(Double.parseDouble(MainActivity.numberToken.replaceAll("b", "-"))))
                    + MainActivity.logTail;
            MainActivity.logBuilder = new StringBuilder(MainActivity.logResult.replaceAll("[-]", "b"));
            MainActivity.cursorIndex = MainActivity.newCursorIndex;
            MainActivity.newDisplayText = MainActivity.displaySnapshot.substring(0, MainActivity.tokenStart)
                    + (MainActivity.numberToken.equals("") ? "" : MainActivity.inputFormat.format(Double.parseDouble(MainActivity.numberToken.replaceAll("b", "-"))))
                    + MainActivity.displayTail;
            MainActivity.textBuilder = new StringBuilder(MainActivity.newDisplayText);
            return true;
        } else {
            // scanEnd now ends the next token, so the tail is taken from there instead of from
            // tokenEnd.
            MainActivity.nextTokenEnd = MainActivity.scanEnd;
            // Commas are always stripped from the next number; when the separator is a dot the
            // next part is a fraction, so its dots go too and it is not regrouped.
            MainActivity.nextToken = MainActivity.nextToken.replaceAll(",", "");
            if (MainActivity.logSeparator.equals(".")) MainActivity.nextToken = MainActivity.nextToken.replaceAll("[.]", "");
            // If nothing is left of the next part after stripping, no rebuild happens and the
            // method ends with false.
            if (MainActivity.nextToken.length() != 0) {
                if (!MainActivity.dotFollowsToken) {
                    MainActivity.nextToken = MainActivity.inputFormat.format(Double.parseDouble(MainActivity.nextToken.replaceAll("b", "-")));
                }
                MainActivity.logTail = MainActivity.logSnapshot.substring(MainActivity.nextTokenEnd);
                MainActivity.displayTail = MainActivity.displaySnapshot.substring(MainActivity.nextTokenEnd);
                // The separator between the two numbers is reinserted from logSeparator and
                // displaySeparator, which were read at the same index of each snapshot.
                MainActivity.logResult = MainActivity.logSnapshot.substring(0, MainActivity.tokenStart) +
                        (MainActivity.numberToken.equals("") ? "" : MainActivity.inputFormat.format(Double.parseDouble(MainActivity.numberToken.replaceAll("b", "-")))) +
                        MainActivity.logSeparator + MainActivity.nextToken + MainActivity.logTail;
                MainActivity.logBuilder = new StringBuilder(MainActivity.logResult.replaceAll("[-]", "b"));
                MainActivity.cursorIndex = MainActivity.newCursorIndex;
                MainActivity.newDisplayText = MainActivity.displaySnapshot.substring(0, MainActivity.tokenStart) +
                        (MainActivity.numberToken.equals("") ? "" : MainActivity.inputFormat.format(Double.parseDouble(MainActivity.numberToken.replaceAll("b", "-")))) +
                        MainActivity.displaySeparator + MainActivity.nextToken + MainActivity.displayTail;
                MainActivity.textBuilder = new StringBuilder(MainActivity.newDisplayText);
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the number around the cursor in logSnapshot and returns it, leaving its start in
     * scanStart, its end in scanEnd and the char at that end in logSeparator and displaySeparator.
     * If the char before the cursor is an operator, marker or dot, the search starts one char
     * earlier, so right after typing an operator the number before it is found.
     */
    String extractNumberToken() {
        MainActivity.searchIndex = 0;

        // 현재 커서 앞 문자가 기호 문자이면 한 칸 앞 위치를 기준으로 숫자 범위를 찾는다.
        if (MainActivity.cursorIndex > 0) {
            MainActivity.logCharBeforeCursor = MainActivity.logSnapshot.substring(MainActivity.cursorIndex - 1, MainActivity.cursorIndex);
            MainActivity.displayCharBeforeCursor = MainActivity.displaySnapshot.substring(MainActivity.cursorIndex - 1, MainActivity.cursorIndex);
        } else {
            MainActivity.logCharBeforeCursor = "";
            MainActivity.displayCharBeforeCursor = "";
        }
        if (MainActivity.logCharBeforeCursor.equals("a") || MainActivity.logCharBeforeCursor.equals("b") || MainActivity.logCharBeforeCursor.equals("c") || MainActivity.logCharBeforeCursor.equals("d") || MainActivity.logCharBeforeCursor.equals("e") || MainActivity.logCharBeforeCursor.equals("R") || MainActivity.logCharBeforeCursor.equals("P") || MainActivity.logCharBeforeCursor.equals("S") || MainActivity.logCharBeforeCursor.equals("L") || MainActivity.logCharBeforeCursor.equals(".")) {
            MainActivity.searchIndex = MainActivity.cursorIndex - 1;
        } else {
            MainActivity.searchIndex = MainActivity.cursorIndex;
        }
        MainActivity.scanStart = -1;
        for (int i = 0; i < MainActivity.leftDelimiters.length; i++) {
            MainActivity.separatorChar = MainActivity.leftDelimiters[i];
            // lastIndexOf with a negative fromIndex returns -1, so searchIndex 0 leaves the start at 0.
            MainActivity.foundIndex = MainActivity.logSnapshot.lastIndexOf(MainActivity.separatorChar,MainActivity.searchIndex -1);
            if (MainActivity.scanStart < MainActivity.foundIndex) {
                MainActivity.scanStart = MainActivity.foundIndex;
            }
        }
        // No left delimiter before searchIndex means the number starts at 0; otherwise it starts
        // just after the nearest one.
        if (MainActivity.scanStart == -1) MainActivity.scanStart = 0;
        else MainActivity.scanStart++;

        // If a b lies after that start and before searchIndex, the token starts at the b, so the
        // minus is carried with the number.
        if (MainActivity.scanStart < MainActivity.logSnapshot.lastIndexOf("b", MainActivity.searchIndex - 1))
            MainActivity.scanStart = MainActivity.logSnapshot.lastIndexOf("b", MainActivity.searchIndex - 1);

        MainActivity.scanEnd = -1;
        for (int i = 0; i < MainActivity.rightDelimiters.length; i++) {
            MainActivity.separatorChar = MainActivity.rightDelimiters[i];
            // The right end is the nearest right delimiter at or after searchIndex. If none is found,
            // the token runs to the end and logSeparator and displaySeparator are empty.
            MainActivity.foundIndex = MainActivity.logSnapshot.indexOf(MainActivity.separatorChar,MainActivity.searchIndex );
            if (MainActivity.foundIndex != -1) {
                if (MainActivity.scanEnd == -1) {
                    MainActivity.scanEnd = MainActivity.foundIndex;
                } else if (MainActivity.scanEnd > MainActivity.foundIndex) {
                    MainActivity.scanEnd = MainActivity.foundIndex;
                }
            }
        }

        if (MainActivity.scanEnd == -1) {
            MainActivity.scanEnd = MainActivity.logSnapshot.length();
            MainActivity.logSeparator = "";
            MainActivity.displaySeparator = "";
        } else {
            MainActivity.logSeparator = MainActivity.logSnapshot.substring(MainActivity.scanEnd, MainActivity.scanEnd + 1);
            MainActivity.displaySeparator = MainActivity.displaySnapshot.substring(MainActivity.scanEnd, MainActivity.scanEnd + 1);
        }
        // 커서가 속한 숫자 문자열 반환
        return MainActivity.logSnapshot.substring(MainActivity.scanStart, MainActivity.scanEnd);
    }

    /**
     * Starts at the current token's end and skips the separator there by searching and slicing
     * from scanStart+1. Returns "" unless the cursor lies past that end.
     */
    String extractNextToken() {
        // Must run after applyFormattedInput has set tokenEnd, since the search is seeded from it.
        MainActivity.scanStart = MainActivity.tokenEnd; //* 현재 입력 숫자 다음 숫자값 시작 포지션으로 설정

        MainActivity.scanEnd = -1;
        if (MainActivity.cursorIndex > MainActivity.scanStart) {
            for (int i = 0; i < MainActivity.nextDelimiters.length; i++) {
                MainActivity.separatorChar = MainActivity.nextDelimiters[i];
                // The nearest delimiter from nextDelimiters after the separator ends the next
                // token; with none, it runs to the end. This overwrites scanEnd, which
                // applyFormattedInput then reads as nextTokenEnd.
                MainActivity.foundIndex = MainActivity.logSnapshot.indexOf(MainActivity.separatorChar, MainActivity.scanStart + 1);
                if (MainActivity.foundIndex != -1) {
                    if (MainActivity.scanEnd == -1) {
                        MainActivity.scanEnd = MainActivity.foundIndex;
                    } else if (MainActivity.scanEnd > MainActivity.foundIndex) {
                        MainActivity.scanEnd = MainActivity.foundIndex;
                    }
                }
            }
            if (MainActivity.scanEnd == -1) MainActivity.scanEnd = MainActivity.logSnapshot.length();
            return MainActivity.logSnapshot.substring(MainActivity.scanStart+1, MainActivity.scanEnd);
        } else return "";
    }

    /**
     * Turns the internal expression into the form given to evaluation: inserts c for implied
     * multiplication around P, S, L and R, closes unclosed groups, puts a 0 after a ( that opens
     * with a sign, and substitutes PI_TEXT for P and TOKEN_D100 for R. It returns false for an
     * empty expression, more closers than openers, or a ( followed by c, d, e, ), a dot or %.
     */
    public boolean normalizeInput() {
        if (MainActivity.expression.length() != 0) {

            // Insert 'c' before P when a digit, '.' or 'E' precedes it
            MainActivity.piIndex = MainActivity.expression.indexOf("P");
            while (MainActivity.piIndex != -1) {
                if (MainActivity.piIndex != 0) {
                    MainActivity.separatorChar = MainActivity.expression.charAt(MainActivity.piIndex - 1);
                    if (MainActivity.separatorChar >= '0' && MainActivity.separatorChar <= '9' || MainActivity.separatorChar == '.' || MainActivity.separatorChar == 'E') {
                        MainActivity.expression = MainActivity.expression.substring(0, MainActivity.piIndex) + "c" + MainActivity.expression.substring(MainActivity.piIndex);
                        MainActivity.piIndex++;
                    }
                }
                MainActivity.piIndex = MainActivity.expression.indexOf("P", MainActivity.piIndex + 1);
            }
            MainActivity.piIndex = MainActivity.expression.indexOf("P");
            // The second pass adds c after P when a digit, dot or E follows, so P2 becomes Pc2; it
            // stops once P is the last char.
            while (MainActivity.piIndex != -1 && MainActivity.piIndex + 1 != MainActivity.expression.length()) {
                if (MainActivity.piIndex != -1) {
                    MainActivity.separatorChar = MainActivity.expression.charAt(MainActivity.piIndex + 1);
                    if (MainActivity.separatorChar >= '0' && MainActivity.separatorChar <= '9' || MainActivity.separatorChar == '.' || MainActivity.separatorChar == 'E') {
                        MainActivity.expression = MainActivity.expression.substring(0, MainActivity.piIndex + 1) + "c" + MainActivity.expression.substring(MainActivity.piIndex + 1);
                        MainActivity.piIndex++;
                    }
                }
                MainActivity.piIndex = MainActivity.expression.indexOf("P", MainActivity.piIndex + 1);
            }
            // replaceAll treats PI_TEXT as a regex replacement, so a '$' or '\' in it would be
            // interpreted, not copied.
            MainActivity.expression = MainActivity.expression.replaceAll("P", MainActivity.PI_TEXT);

            // Count opening 'S' and closing 'L' markers and close any left open
            MainActivity.openCount = 0;
            MainActivity.closeCount = 0;
            MainActivity.openIndex = MainActivity.expression.indexOf("S");

            while (MainActivity.openIndex > -1 && MainActivity.openIndex < MainActivity.expression.length()) {
                MainActivity.openCount++;
                MainActivity.openIndex = MainActivity.expression.indexOf("S", MainActivity.openIndex + 1);
            }

            MainActivity.closeIndex = MainActivity.expression.indexOf("L");

            while (MainActivity.closeIndex > -1 && MainActivity.closeIndex < MainActivity.expression.length()) {
                MainActivity.closeCount++;
                MainActivity.closeIndex = MainActivity.expression.indexOf("L", MainActivity.closeIndex + 1);
            }

            // Missing closers are appended at the end: S2a3 becomes S2a3L.
            if (MainActivity.openCount != MainActivity.closeCount) {
                if (MainActivity.openCount > MainActivity.closeCount) {
                    for (int j = MainActivity.closeCount; j < MainActivity.openCount; j++)
                        MainActivity.expression = MainActivity.expression + "L";
                } else {
                    return false;
                }
            }

            // Before each S a digit, dot or E gets an implied c, so 2S3L becomes 2cS3L; a sign
            // right after S gets a 0, so Sb5L becomes S0b5L; c, d, e, L, a dot or R right after it
            // fails the expression. An S at index 0 skips these checks.
            MainActivity.openIndex = MainActivity.expression.indexOf("S");
            while (MainActivity.openIndex != -1) {
                if (MainActivity.openIndex != 0) {
                    MainActivity.separatorChar = MainActivity.expression.charAt(MainActivity.openIndex - 1);
                    if (MainActivity.openIndex < MainActivity.expression.length()) {
                        MainActivity.decimalChar = MainActivity.expression.charAt(MainActivity.openIndex + 1);
                    } else {
                        MainActivity.decimalChar = '0';
                    }
                    if (MainActivity.separatorChar >= '0' && MainActivity.separatorChar <= '9' || MainActivity.separatorChar == '.' || MainActivity.separatorChar == 'E') {
                        MainActivity.expression = MainActivity.expression.substring(0, MainActivity.openIndex) + "c" + MainActivity.expression.substring(MainActivity.openIndex);
                        MainActivity.openIndex++;
                    } else if (MainActivity.decimalChar == 'c' || MainActivity.decimalChar == 'd' || MainActivity.decimalChar == 'e' || MainActivity.decimalChar == 'L' || MainActivity.decimalChar == '.' || MainActivity.decimalChar == 'R') {
                        return false;
                    } else if (MainActivity.decimalChar == 'a' || MainActivity.decimalChar == 'b') {
                        MainActivity.expression = MainActivity.expression.substring(0, MainActivity.openIndex + 1) + "0" + MainActivity.expression.substring(MainActivity.openIndex + 1, MainActivity.expression.length());
                    }
                }
                MainActivity.openIndex = MainActivity.expression.indexOf("S", MainActivity.openIndex + 1);
            }
            // After each L a following digit, dot or E gets an implied c: S2L3 becomes S2Lc3.
            MainActivity.closeIndex = MainActivity.expression.indexOf("L");
            while (MainActivity.closeIndex != -1 && MainActivity.closeIndex + 1 != MainActivity.expression.length()) {
                if (MainActivity.closeIndex != -1) {
                    MainActivity.separatorChar = MainActivity.expression.charAt(MainActivity.closeIndex + 1);
                    if (MainActivity.separatorChar >= '0' && MainActivity.separatorChar <= '9' || MainActivity.separatorChar == '.' || MainActivity.separatorChar == 'E') {
                        MainActivity.expression = MainActivity.expression.substring(0, MainActivity.closeIndex + 1) + "c" + MainActivity.expression.substring(MainActivity.closeIndex + 1);
                        MainActivity.closeIndex++;
                    }
                }
                MainActivity.closeIndex = MainActivity.expression.indexOf("L", MainActivity.closeIndex + 1);
            }
            // The same rule after R: 50R2 becomes 50Rc2 before R is replaced by TOKEN_D100.
            MainActivity.markerIndex = MainActivity.expression.indexOf("R");
            while (MainActivity.markerIndex != -1 && MainActivity.markerIndex + 1 != MainActivity.expression.length()) {
                if (MainActivity.markerIndex != -1) {
                    MainActivity.separatorChar = MainActivity.expression.charAt(MainActivity.markerIndex + 1);
                    if (MainActivity.separatorChar >= '0' && MainActivity.separatorChar <= '9' || MainActivity.separatorChar == '.' || MainActivity.separatorChar == 'E') {
                        MainActivity.expression = MainActivity.expression.substring(0, MainActivity.markerIndex + 1) + "c" + MainActivity.expression.substring(MainActivity.markerIndex + 1);
                        MainActivity.markerIndex++;
                    }
                }
                MainActivity.markerIndex = MainActivity.expression.indexOf("R", MainActivity.markerIndex + 1);
            }
            MainActivity.expression = MainActivity.expression.replaceAll("R", MainActivity.TOKEN_D100);
            return true;
        } else
            return false;
    }

    /**
     * Scans the expression once, tracking the previous char, and returns false at the first
     * forbidden placement: a leading c, d, e, R, L or dot, a trailing operator, S or dot, two
     * operators in a row other than a minus after (, a dot after L or R, or a closer right after
     * an operator. A leading a or b gets a 0 prefix, so b5 becomes 0b5.
     */
    public boolean isValidExpression() {
        MainActivity.separatorChar = ' ';
        for (int j = 0; j < MainActivity.expression.length(); j++) {
            char previousChar = MainActivity.separatorChar;
            MainActivity.separatorChar = MainActivity.expression.charAt(j);

            if (j == 0)
                if (MainActivity.separatorChar == 'c' || MainActivity.separatorChar == 'd' || MainActivity.separatorChar == 'e' || MainActivity.separatorChar == 'R' || MainActivity.separatorChar == 'L' || MainActivity.separatorChar == '.')
                    return false;
                else if (MainActivity.separatorChar == 'a' || MainActivity.separatorChar == 'b') {
                    // Prefixing shifts every char right by one; j is advanced so the scan
                    // continues from the same char, now at index 1, and the end test uses the new
                    // length.
                    MainActivity.expression = "0" + MainActivity.expression;
                    j++;
                }

            if (j == MainActivity.expression.length() - 1)
                if (MainActivity.separatorChar == 'a' || MainActivity.separatorChar == 'b' || MainActivity.separatorChar == 'c' || MainActivity.separatorChar == 'd' || MainActivity.separatorChar == 'e' || MainActivity.separatorChar == 'S' || MainActivity.separatorChar == '.')
                    return false;

            // Reject characters that may not follow the previous one
            if (MainActivity.separatorChar == 'e' && (previousChar == 'a' || previousChar == 'b' || previousChar == 'c' || previousChar == 'd' || previousChar == 'e' || previousChar == 'S' || previousChar == '.' || previousChar == 'R') || (MainActivity.separatorChar == 'a' || MainActivity.separatorChar == 'c' || MainActivity.separatorChar == 'd') && (previousChar == 'a' || previousChar == 'b' || previousChar == 'c' || previousChar == 'd' || previousChar == 'e' || previousChar == 'S' || previousChar == '.') || MainActivity.separatorChar == 'R' && (previousChar == 'a' || previousChar == 'b' || previousChar == 'c' || previousChar == 'd' || previousChar == 'e' || previousChar == 'S' || previousChar == 'L' || previousChar == 'R' || previousChar == '.') || MainActivity.separatorChar == '.' && (previousChar == 'a' || previousChar == 'b' || previousChar == 'c' || previousChar == 'd' || previousChar == 'e' || previousChar == 'S' || previousChar == 'L' || previousChar == 'R' || previousChar == '.') || MainActivity.separatorChar == 'S' && (previousChar == 'L' || previousChar == 'R' || previousChar == '.') || MainActivity.separatorChar == 'L' && (previousChar == 'a' || previousChar == 'b' || previousChar == 'c' || previousChar == 'd' || previousChar == 'e' || previousChar == 'S' || previousChar == '.') || MainActivity.separatorChar == 'b' && (previousChar == 'a' || previousChar == 'b' || previousChar == 'c' || previousChar == 'd' || previousChar == 'e' || previousChar == '.'))
                return false;
        }

        return true;
    }

    /**
     * Wraps the internal and display expressions at the same indexes into lines of at most 18
     * chars, stored in pendingText and displayText, and computes wrappedCursorIndex. Expressions
     * of 18 chars or fewer are copied unwrapped.
     */
    void splitDisplayLines() {
        MainActivity.expression = MainActivity.logBuilder.toString();
        MainActivity.displayExpression = MainActivity.textBuilder.toString();
        MainActivity.wrappedCursorIndex = MainActivity.cursorIndex;

        MainActivity.expressionLength = MainActivity.expression.length();

        MainActivity.lineStart = 0;
        MainActivity.expressionLines = "";
        MainActivity.displayLines = "";
        MainActivity.pendingText = "";
        MainActivity.displayText = "";

        // Wrap lines of at most 18 characters, breaking at an operator where possible
        if (MainActivity.expressionLength > 18) {

            try {
                do {
                    // Scans back from lineStart+17 and breaks before a, b, c, d or S, so that
                    // character starts the next line. With no break point from lineStart+17 down
                    // to lineStart+2, the j += 17 branch cuts a hard line. From lineStart 0, that
                    // line holds chars 0..17.
                    int j = MainActivity.lineStart + 17;
                    while (j > MainActivity.lineStart) {
                        MainActivity.separatorChar = MainActivity.expression.charAt(j);
                        if (MainActivity.separatorChar == 'a' || MainActivity.separatorChar == 'b' || MainActivity.separatorChar == 'c' || MainActivity.separatorChar == 'd' || MainActivity.separatorChar == 'S') {
                            MainActivity.expressionLines = MainActivity.expressionLines + MainActivity.expression.substring(MainActivity.lineStart, j) + "\n";
                            MainActivity.displayLines = MainActivity.displayLines + MainActivity.displayExpression.substring(MainActivity.lineStart, j) + "\n";
                            // A break at j counts when cursorIndex >= j, so a cursor right at a
                            // break lands after the newline, at the start of the next line.
                            if (MainActivity.cursorIndex >= j)
                                MainActivity.wrappedCursorIndex++;
                            MainActivity.lineStart = j;
                            break;
                        } else if (j == MainActivity.lineStart + 1) {
                            j += 17;
                            MainActivity.expressionLines = MainActivity.expressionLines + MainActivity.expression.substring(MainActivity.lineStart, j) + "\n";
                            MainActivity.displayLines = MainActivity.displayLines + MainActivity.displayExpression.substring(MainActivity.lineStart, j) + "\n";
                            if (MainActivity.cursorIndex >= j)
                                MainActivity.wrappedCursorIndex++;
                            MainActivity.lineStart = j;
                            break;
                        } else {
                            j--;
                        }
                    }
                } while (MainActivity.expressionLength > MainActivity.lineStart + 18);

                // Once 18 or fewer chars remain after lineStart, the rest is appended unbroken to
                // both texts.
                MainActivity.pendingText = MainActivity.expressionLines + MainActivity.expression.substring(MainActivity.lineStart);
                MainActivity.displayText = MainActivity.displayLines + MainActivity.displayExpression.substring(MainActivity.lineStart);

            } catch (Exception e) {
                // If an index runs past the text, the display falls back to the unwrapped
                // expression, while pendingText keeps whatever it held before.
                MainActivity.displayText = MainActivity.displayExpression;
            }
        } else {
            MainActivity.pendingText = MainActivity.expression;
            MainActivity.displayText = MainActivity.displayExpression;
        }
    }

    /**
     * On success, calcResult holds the displayed result. On any failure, the method returns false.
     */
    boolean evaluateExpression() {
        // Evaluate the innermost S...L group first until none is left, then the whole expression
        while (true) {
            // lastIndexOf finds the last S, and its closer is the first L after it, so the
            // innermost group is evaluated first. Example: S2aS3c4LL evaluates 3c4 first, replaces
            // S3c4L with the result, then evaluates the outer group.
            MainActivity.openIndex = MainActivity.expression.lastIndexOf("S");
            if (MainActivity.openIndex != -1) {
                if (MainActivity.openIndex < MainActivity.expression.length()) {
                    MainActivity.closeIndex = MainActivity.expression.indexOf("L", MainActivity.openIndex + 1);
                    if (!MainActivity.expression.substring(MainActivity.openIndex + 1, MainActivity.closeIndex).equals(""))
                        try {
                            // A group starting with a or b gets a 0 prefix before evaluation, so
                            // Sb5L is evaluated as 0b5.
                            if (MainActivity.expression.substring(MainActivity.openIndex + 1, MainActivity.openIndex + 2).equals("a") || MainActivity.expression.substring(MainActivity.openIndex + 1, MainActivity.openIndex + 2).equals("b"))
                                MainActivity.innerResult = ExpressionEvaluator.evaluate("0" + MainActivity.expression.substring(MainActivity.openIndex + 1, MainActivity.closeIndex));
                            else
                                MainActivity.innerResult = ExpressionEvaluator.evaluate(MainActivity.expression.substring(MainActivity.openIndex + 1, MainActivity.closeIndex));
                        } catch (Exception e) {
                            // A throw from ExpressionEvaluator counts as a null result, which
                            // breaks out of the loop so the method returns false.
                            MainActivity.innerResult = null;
                            e.printStackTrace();
                        }
                    else {
                        return false;
                    }
                    if (MainActivity.innerResult != null) {
                        // The group's text is replaced literally, every identical group in the
                        // same pass, not only the group at openIndex. The "ab"→"b" and "bb"→"a"
                        // folds then collapse the marker pairs left where a result starting with
                        // b follows another marker.
                        MainActivity.expression = MainActivity.expression.replace("S" + MainActivity.expression.substring(MainActivity.openIndex + 1, MainActivity.closeIndex) + "L", MainActivity.innerResult);
                        MainActivity.expression = MainActivity.expression.replaceAll("ab", "b");
                        MainActivity.expression = MainActivity.expression.replaceAll("bb", "a");
                    } else {
                        break;
                    }
                } else {
                    return false;
                }
            } else {
                try {
                    if (MainActivity.expression.substring(0, 1).equals("a") || MainActivity.expression.substring(0, 1).equals("b"))
                        MainActivity.result = ExpressionEvaluator.evaluate("0" + MainActivity.expression);
                    else
                        MainActivity.result = ExpressionEvaluator.evaluate(MainActivity.expression);
                } catch (Exception e) {
                    MainActivity.result = null;
                    e.printStackTrace();
                }
                if (MainActivity.result != null) {
                    // With no groups left, the whole expression is evaluated the same way, and
                    // every b in the result text becomes - for display.
                    MainActivity.calcResult = MainActivity.result.replaceAll("b", "-");
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Re-reads the display size after a rotation, recomputes every clamp bound and centres the
     * fixed pad and its open key vertically. The pad and the pointer are not moved here; only
     * their bounds change, and they are pulled back inside on their next drag.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;

            standardDisplay = windowManager.getDefaultDisplay();
            displaySize = new Point();
            standardDisplay.getSize(displaySize);
            screenWidth = displaySize.x;
            screenHeight = displaySize.y;
            screenCornerX = screenWidth;
            // Only portrait adds MainActivity.statusBarHeight to the vertical boundary. Landscape
            // uses the bare screen height.
            screenCornerY = screenHeight + MainActivity.statusBarHeight;
            touchMaxX = (int) (screenWidth - touchLayout.getWidth());
            touchMaxY = (int) (screenHeight - touchLayout.getHeight());
            fixedMaxX = (int) (screenWidth - fixedLayout.getWidth());
            fixedMaxY = (int) (screenHeight - fixedLayout.getHeight());

            pointerMaxX = (int) (screenWidth - pointerLayout.getWidth());
            pointerMaxY = (int) (screenHeight - pointerLayout.getHeight());

            // Centers the pad vertically in its allowed range. The open key shares the same y.
            fixedPadParams.y = fixedMaxY / 2;
            fixedOpenParams.y = fixedPadParams.y;

            windowManager.updateViewLayout(MainActivity.fixedPadView, fixedPadParams);
            windowManager.updateViewLayout(MainActivity.fixedOpenView, fixedOpenParams);
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;

            standardDisplay = windowManager.getDefaultDisplay();
            displaySize = new Point();
            standardDisplay.getSize(displaySize);
            screenWidth = displaySize.x;
            screenHeight = displaySize.y;
            screenCornerX = screenWidth;
            screenCornerY = screenHeight;
            touchMaxX = (int) (screenWidth - touchLayout.getWidth());
            touchMaxY = (int) (screenHeight - touchLayout.getHeight());
            fixedMaxX = (int) (screenWidth - fixedLayout.getWidth());
            fixedMaxY = (int) (screenHeight - fixedLayout.getHeight());

            pointerMaxX = (int) (screenWidth - pointerLayout.getWidth());
            pointerMaxY = (int) (screenHeight - pointerLayout.getHeight());

            // Example for landscape: a 1080 px high area and a 600 px fixed layout give fixedMaxY
            // 480 and y 240.
            fixedPadParams.y = fixedMaxY / 2;
            fixedOpenParams.y = fixedPadParams.y;

            windowManager.updateViewLayout(MainActivity.fixedPadView, fixedPadParams);
            windowManager.updateViewLayout(MainActivity.fixedOpenView, fixedOpenParams);
        }
    }

}
