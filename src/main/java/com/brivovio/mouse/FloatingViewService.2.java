package com.brivovio.mouse;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Floating overlay service. Most visual changes are driven by numbered messages on the handler
 * below, which pair a pressed image with a delayed restore or poll a MainActivity flag until it
 * changes.
 */
public class FloatingViewService extends Service implements View.OnTouchListener {

    private int offsetYV;
    private int dragStartX;
    private int closeConfirmCount;
    private float screenWidth;
    private float screenHeight;
    private int bottomMaxX;
    private int menuMaxY;
    private int iconSize;
    /**
     * Set back to 0 by message 14.
     */
    private int clickState;
    private long releaseTime;
    private Button backButton, alarmButton, arrowButton, copyButton, pasteButton, mouseButton, recentButton, homeButton, clearButton,
            topBottomButton, lockButton, splitScreenButton, closeButton, screenshotButton, extraButton, optionButton;
    private Button lightKeyButton1, lightKeyButton2, lightKeyButton3, lightKeyButton4, lightKeyButton5, lightKeyButton6, lightKeyButton7,
            lightKeyButton8, lightKeyButton9, darkKeyButton3, plainKeyButton2,
            plainKeyButton3, lightKeyButton10, lightKeyButton11, lightKeyButton12, addButton, darkKeyButton1, darkKeyButton2, plainKeyButton1,
            primaryKeyButton1, darkKeyButton4, darkKeyButton5, plainKeyButton4, plainKeyButton5, equalsButton, primaryKeyButton2;
    private TextView counterText;
    private NoMenuEditText displayEditText;
    private LinearLayout bottomBar, headerPanel, arrowPanel, mousePadLayout, bottomLayout, fixedOpenLayout, offKeyLayout;
    private Animation slideInAnimation, slideInLeft0Animation, fabCloseAnimation, animation, bounceAnimation, arrowAnimation;
    private long downTime2;
    /**
     * Fade progress for the bottom layout. Used by message 1 as 1 minus the layout alpha.
     */
    private float alphaValue;
    /**
     * Cleared by message 41, which restores the overlay and recent button only when this is true.
     */
    private boolean isLocked, isShowing = false, hasMoved = false;

    /**
     * Returns null, so the service cannot be bound and is used only as a started service.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Runs on the looper of the thread that constructs the service, which for a Service is the
     * main thread, so every case here may touch views directly. Each msg.what code is a separate
     * UI step, and cases often post further codes to themselves to build timed sequences.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 0: {

                    // Picks the pointer image from mouseStyle 1 to 5 and the hand and side flags.
                    // isRightHand true selects the _l drawables and false the _r drawables.
                    // isTopSide true selects the t variants and false the b variants. Any other
                    // mouseStyle leaves the background unchanged.
                    if(MainActivity.mouseStyle == 1) {

                        if (MainActivity.isRightHand == true && MainActivity.isTopSide == true) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point11_lt);
                        } else if (MainActivity.isRightHand == true && MainActivity.isTopSide == false) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point11_lb);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == true) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point11_rt);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == false) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point11_rb);
                        }

                    } else if(MainActivity.mouseStyle == 2) {

                        if (MainActivity.isRightHand == true && MainActivity.isTopSide == true) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point22_lt);
                        } else if (MainActivity.isRightHand == true && MainActivity.isTopSide == false) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point22_lb);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == true) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point22_rt);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == false) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point22_rb);
                        }

                    } else if(MainActivity.mouseStyle == 3) {

                        if (MainActivity.isRightHand == true && MainActivity.isTopSide == true) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point33_lt);
                        } else if (MainActivity.isRightHand == true && MainActivity.isTopSide == false) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point33_lb);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == true) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point33_rt);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == false) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point33_rb);
                        }

                    } else if(MainActivity.mouseStyle == 4) {

                        if (MainActivity.isRightHand == true && MainActivity.isTopSide == true) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point44_lt);
                        } else if (MainActivity.isRightHand == true && MainActivity.isTopSide == false) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point44_lb);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == true) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point44_rt);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == false) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point44_rb);
                        }
                    } else if(MainActivity.mouseStyle == 5) {

                        if (MainActivity.isRightHand == true && MainActivity.isTopSide == true) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point55_lt);
                        } else if (MainActivity.isRightHand == true && MainActivity.isTopSide == false) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point55_lb);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == true) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point55_rt);
                        } else if (MainActivity.isRightHand == false && MainActivity.isTopSide == false) {
                            counterText.setBackgroundResource(R.drawable.ah_mouce_point55_rb);
                        }
                    }

                    break;
                }
                case 1: {
                    // Fade step. alpha = 1 - alphaValue, then alphaValue grows by 0.1 and the step
                    // repeats every 100 ms while alphaValue stays at or below 0.9. Starting from
                    // 0, alpha goes 1.0, 0.9, 0.8 and so on, about one second in all. Nothing in
                    // this handler lowers alphaValue again, so after the loop stops another 1 does
                    // nothing until alphaValue is reset.
                    if(alphaValue <= 0.9f) {
                        bottomLayout.setAlpha(1.0f - alphaValue);
                        alphaValue += 0.1f;
                        handler.sendEmptyMessageDelayed(1, 100);
                    }

                    break;
                }
                case 2: {
                    // Resets the pointer to the plain image regardless of style or hand.
                    counterText.setBackgroundResource(R.drawable.ah_mouce_point00);
                    break;
                }

                // Press feedback pattern used by most pairs below: show the pressed image, drop
                // any pending restore, then restore 100 ms later. Repeated taps within 100 ms
                // therefore restore 100 ms after the last tap, not the first.
                case 3: {
                    topBottomButton.setBackgroundResource(R.drawable.arrow_topbottom2);
                    handler.removeMessages(4);
                    handler.sendEmptyMessageDelayed(4, 100);
                    break;
                }
                case 4: {
                    topBottomButton.setBackgroundResource(R.drawable.arrow_topbottom1);
                    // Removing its own code drops any duplicate restore still queued, so only one
                    // restore runs.
                    handler.removeMessages(4);
                    break;
                }


                case 7: {
                    // Shows the recent button unconditionally, unlike 77, which waits for
                    // holdRecentButton to clear.
                    if(MainActivity.recentButtonView != null) MainActivity.recentButtonView.setVisibility(View.VISIBLE);
                    break;
                }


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

                case 14: {
                    // Only this message resets clickState, so any pending click state lasts until
                    // 14 is delivered.
                    clickState = 0;
                    break;
                }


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

                case 17: {
                    alarmButton.setBackgroundResource(R.drawable.arrow_alarm2);
                    handler.removeMessages(18);
                    handler.sendEmptyMessageDelayed(18, 100);
                    break;
                }
                case 18: {
                    alarmButton.setBackgroundResource(R.drawable.arrow_alarm1);
                    handler.removeMessages(18);
                    break;
                }



                // This uses a new Handler rather than this one, so handler.removeMessages cannot
                // cancel the 100 ms reset once it is posted. Sending 21 twice within 100 ms runs
                // the reset twice.
                case 21: {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only the light and dark keys, add and equals get their background
                            // reset. The plain and primary keys get only their text colour reset
                            // below.
                            lightKeyButton1.setBackgroundResource(R.drawable.n_bg0_light);
                            lightKeyButton3.setBackgroundResource(R.drawable.n_bg0_light);
                            lightKeyButton4.setBackgroundResource(R.drawable.n_bg0_light);
                            lightKeyButton5.setBackgroundResource(R.drawable.n_bg0_light);
                            lightKeyButton6.setBackgroundResource(R.drawable.n_bg0_light);
                            lightKeyButton7.setBackgroundResource(R.drawable.n_bg0_light);
                            lightKeyButton8.setBackgroundResource(R.drawable.n_bg0_light);
                            lightKeyButton9.setBackgroundResource(R.drawable.n_bg0_light);
                            lightKeyButton10.setBackgroundResource(R.drawable.n_bg0_light);
                            lightKeyButton11.setBackgroundResource(R.drawable.n_bg0_light);
                            lightKeyButton2.setBackgroundResource(R.drawable.n_bg0_light);
                            addButton.setBackgroundResource(R.drawable.n_bg0_dark);
                            darkKeyButton1.setBackgroundResource(R.drawable.n_bg0_dark);
                            darkKeyButton2.setBackgroundResource(R.drawable.n_bg0_dark);
                            darkKeyButton3.setBackgroundResource(R.drawable.n_bg0_dark);
                            lightKeyButton12.setBackgroundResource(R.drawable.n_bg0_light);
                            darkKeyButton4.setBackgroundResource(R.drawable.n_bg0_dark);
                            darkKeyButton5.setBackgroundResource(R.drawable.n_bg0_dark);
                            equalsButton.setBackgroundResource(R.drawable.n_bg0_eq);

                            lightKeyButton1.setTextColor(getResources().getColor(R.color.TextColor));
                            lightKeyButton3.setTextColor(getResources().getColor(R.color.TextColor));
                            lightKeyButton9.setTextColor(getResources().getColor(R.color.TextColor));
                            lightKeyButton8.setTextColor(getResources().getColor(R.color.TextColor));
                            lightKeyButton7.setTextColor(getResources().getColor(R.color.TextColor));
                            lightKeyButton6.setTextColor(getResources().getColor(R.color.TextColor));
                            lightKeyButton5.setTextColor(getResources().getColor(R.color.TextColor));
                            lightKeyButton4.setTextColor(getResources().getColor(R.color.TextColor));
                            lightKeyButton10.setTextColor(getResources().getColor(R.color.TextColor));
                            lightKeyButton11.setTextColor(getResources().getColor(R.color.TextColor));
                            lightKeyButton2.setTextColor(getResources().getColor(R.color.TextColor));
                            darkKeyButton1.setTextColor(getResources().getColor(R.color.TextColor));
                            darkKeyButton2.setTextColor(getResources().getColor(R.color.TextColor));
                            darkKeyButton3.setTextColor(getResources().getColor(R.color.TextColor));
                            lightKeyButton12.setTextColor(getResources().getColor(R.color.TextColor));
                            plainKeyButton1.setTextColor(getResources().getColor(R.color.TextColor));
                            plainKeyButton2.setTextColor(getResources().getColor(R.color.TextColor));

                            addButton.setTextColor(getResources().getColor(R.color.TextColor));
                            plainKeyButton3.setTextColor(getResources().getColor(R.color.TextColor));

                            plainKeyButton4.setTextColor(getResources().getColor(R.color.TextColor));
                            plainKeyButton5.setTextColor(getResources().getColor(R.color.TextColor));
                            darkKeyButton5.setTextColor(getResources().getColor(R.color.TextColor));
                            darkKeyButton4.setTextColor(getResources().getColor(R.color.TextColor));
                            // The equals key alone gets white text, to match its own n_bg0_eq
                            // background.
                            equalsButton.setTextColor(getResources().getColor(R.color.colorWhite));

                            // The primary keys use the primary text colour rather than TextColor.
                            primaryKeyButton1.setTextColor(getResources().getColor(R.color.textColorPrimary));
                            primaryKeyButton2.setTextColor(getResources().getColor(R.color.textColorPrimary));

                            // Clear the selected key index only after every key has been restored,
                            // so -1 means nothing is highlighted.
                            MainActivity.selectedIndex = -1;
                        }
                    }, 100);


                    break;
                }
                case 22: {
                    // Both branches force the display and every key fully opaque and visible. Once
                    // stopKeypadRefresh is seen, the pass runs one last time, cancels any queued
                    // 22 and clears both flags so polling ends.
                    if (MainActivity.stopKeypadRefresh == true) {

                        handler.removeMessages(22);

                        displayEditText.setAlpha(1.0f);
                        displayEditText.setVisibility(View.VISIBLE);

                        lightKeyButton2.setAlpha(1.0f);
                        lightKeyButton2.setVisibility(View.VISIBLE);

                        lightKeyButton1.setAlpha(1.0f);
                        lightKeyButton1.setVisibility(View.VISIBLE);
                        lightKeyButton3.setAlpha(1.0f);
                        lightKeyButton3.setVisibility(View.VISIBLE);
                        lightKeyButton4.setAlpha(1.0f);
                        lightKeyButton4.setVisibility(View.VISIBLE);
                        lightKeyButton5.setAlpha(1.0f);
                        lightKeyButton5.setVisibility(View.VISIBLE);
                        lightKeyButton6.setAlpha(1.0f);
                        lightKeyButton6.setVisibility(View.VISIBLE);
                        lightKeyButton7.setAlpha(1.0f);
                        lightKeyButton7.setVisibility(View.VISIBLE);
                        lightKeyButton8.setAlpha(1.0f);
                        lightKeyButton8.setVisibility(View.VISIBLE);
                        lightKeyButton9.setAlpha(1.0f);
                        lightKeyButton9.setVisibility(View.VISIBLE);
                        lightKeyButton10.setAlpha(1.0f);
                        lightKeyButton10.setVisibility(View.VISIBLE);
                        lightKeyButton11.setAlpha(1.0f);
                        lightKeyButton11.setVisibility(View.VISIBLE);
                        lightKeyButton12.setAlpha(1.0f);
                        lightKeyButton12.setVisibility(View.VISIBLE);
                        addButton.setAlpha(1.0f);
                        addButton.setVisibility(View.VISIBLE);
                        darkKeyButton1.setAlpha(1.0f);
                        darkKeyButton1.setVisibility(View.VISIBLE);
                        darkKeyButton2.setAlpha(1.0f);
                        darkKeyButton2.setVisibility(View.VISIBLE);
                        darkKeyButton3.setAlpha(1.0f);
                        darkKeyButton3.setVisibility(View.VISIBLE);

                        plainKeyButton2.setAlpha(1.0f);
                        plainKeyButton2.setVisibility(View.VISIBLE);
                        plainKeyButton1.setAlpha(1.0f);
                        plainKeyButton1.setVisibility(View.VISIBLE);
                        plainKeyButton3.setAlpha(1.0f);
                        plainKeyButton3.setVisibility(View.VISIBLE);
                        primaryKeyButton1.setAlpha(1.0f);
                        primaryKeyButton1.setVisibility(View.VISIBLE);

                        darkKeyButton4.setAlpha(1.0f);
                        darkKeyButton4.setVisibility(View.VISIBLE);
                        darkKeyButton5.setAlpha(1.0f);
                        darkKeyButton5.setVisibility(View.VISIBLE);
                        plainKeyButton4.setAlpha(1.0f);
                        plainKeyButton4.setVisibility(View.VISIBLE);
                        plainKeyButton5.setAlpha(1.0f);
                        plainKeyButton5.setVisibility(View.VISIBLE);
                        equalsButton.setAlpha(1.0f);
                        equalsButton.setVisibility(View.VISIBLE);
                        primaryKeyButton2.setAlpha(1.0f);
                        primaryKeyButton2.setVisibility(View.VISIBLE);

                        // Both flags are cleared together, so the next 22 starts polling again
                        // until stopKeypadRefresh is set.
                        MainActivity.stopKeypadRefresh = false;
                        MainActivity.keypadRefreshFlag = false;

                    } else {
                        displayEditText.setAlpha(1.0f);
                        displayEditText.setVisibility(View.VISIBLE);

                        lightKeyButton2.setAlpha(1.0f);
                        lightKeyButton2.setVisibility(View.VISIBLE);

                        lightKeyButton1.setAlpha(1.0f);
                        lightKeyButton1.setVisibility(View.VISIBLE);
                        lightKeyButton3.setAlpha(1.0f);
                        lightKeyButton3.setVisibility(View.VISIBLE);
                        lightKeyButton4.setAlpha(1.0f);
                        lightKeyButton4.setVisibility(View.VISIBLE);
                        lightKeyButton5.setAlpha(1.0f);
                        lightKeyButton5.setVisibility(View.VISIBLE);
                        lightKeyButton6.setAlpha(1.0f);
                        lightKeyButton6.setVisibility(View.VISIBLE);
                        lightKeyButton7.setAlpha(1.0f);
                        lightKeyButton7.setVisibility(View.VISIBLE);
                        lightKeyButton8.setAlpha(1.0f);
                        lightKeyButton8.setVisibility(View.VISIBLE);
                        lightKeyButton9.setAlpha(1.0f);
                        lightKeyButton9.setVisibility(View.VISIBLE);
                        lightKeyButton10.setAlpha(1.0f);
                        lightKeyButton10.setVisibility(View.VISIBLE);
                        lightKeyButton11.setAlpha(1.0f);
                        lightKeyButton11.setVisibility(View.VISIBLE);
                        lightKeyButton12.setAlpha(1.0f);
                        lightKeyButton12.setVisibility(View.VISIBLE);
                        addButton.setAlpha(1.0f);
                        addButton.setVisibility(View.VISIBLE);
                        darkKeyButton1.setAlpha(1.0f);
                        darkKeyButton1.setVisibility(View.VISIBLE);
                        darkKeyButton2.setAlpha(1.0f);
                        darkKeyButton2.setVisibility(View.VISIBLE);
                        darkKeyButton3.setAlpha(1.0f);
                        darkKeyButton3.setVisibility(View.VISIBLE);

                        plainKeyButton2.setAlpha(1.0f);
                        plainKeyButton2.setVisibility(View.VISIBLE);
                        plainKeyButton1.setAlpha(1.0f);
                        plainKeyButton1.setVisibility(View.VISIBLE);
                        plainKeyButton3.setAlpha(1.0f);
                        plainKeyButton3.setVisibility(View.VISIBLE);
                        primaryKeyButton1.setAlpha(1.0f);
                        primaryKeyButton1.setVisibility(View.VISIBLE);

                        darkKeyButton4.setAlpha(1.0f);
                        darkKeyButton4.setVisibility(View.VISIBLE);
                        darkKeyButton5.setAlpha(1.0f);
                        darkKeyButton5.setVisibility(View.VISIBLE);
                        plainKeyButton4.setAlpha(1.0f);
                        plainKeyButton4.setVisibility(View.VISIBLE);
                        plainKeyButton5.setAlpha(1.0f);
                        plainKeyButton5.setVisibility(View.VISIBLE);
                        equalsButton.setAlpha(1.0f);
                        equalsButton.setVisibility(View.VISIBLE);
                        primaryKeyButton2.setAlpha(1.0f);
                        primaryKeyButton2.setVisibility(View.VISIBLE);

                        // keep refreshing until the stop flag is set
                        handler.removeMessages(22);
                        handler.sendEmptyMessageDelayed(22, 100);
                    }
                    break;
                }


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


                case 33: {
                    screenshotButton.setBackgroundResource(R.drawable.arrow_screenshot2);
                    handler.removeMessages(34);
                    handler.sendEmptyMessageDelayed(34, 100);
                    break;
                }
                case 34: {
                    screenshotButton.setBackgroundResource(R.drawable.arrow_screenshot1);
                    handler.removeMessages(34);
                    break;
                }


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


                case 37: {

                    // Styles 1 and 2 share the same close image, and every other value, including
                    // 5 and anything out of range, falls to the 5 set. Message 38 restores the
                    // matching image 100 ms later.
                    if (MainActivity.mouseStyle == 1) {
                        closeButton.setBackgroundResource(R.drawable.arrow_x11);
                    } else if (MainActivity.mouseStyle == 2) {
                        closeButton.setBackgroundResource(R.drawable.arrow_x11);
                    } else if (MainActivity.mouseStyle == 3) {
                        closeButton.setBackgroundResource(R.drawable.arrow_x31);
                    } else if (MainActivity.mouseStyle == 4) {
                        closeButton.setBackgroundResource(R.drawable.arrow_x41);
                    } else {
                        closeButton.setBackgroundResource(R.drawable.arrow_x51);
                    }

                    handler.removeMessages(38);
                    handler.sendEmptyMessageDelayed(38, 100);
                    break;
                }
                case 38: {

                    if (MainActivity.mouseStyle == 1) {
                        closeButton.setBackgroundResource(R.drawable.arrow_x10);
                    } else if (MainActivity.mouseStyle == 2) {
                        closeButton.setBackgroundResource(R.drawable.arrow_x10);
                    } else if (MainActivity.mouseStyle == 3) {
                        closeButton.setBackgroundResource(R.drawable.arrow_x30);
                    } else if (MainActivity.mouseStyle == 4) {
                        closeButton.setBackgroundResource(R.drawable.arrow_x40);
                    } else {
                        closeButton.setBackgroundResource(R.drawable.arrow_x50);
                    }

                    handler.removeMessages(38);
                    break;
                }


                case 40: {
                    // Only sets the flag. Whoever sent 40 with a delay decides how long the wait
                    // is.
                    MainActivity.delayElapsed = true;
                    break;
                }

                case 41: {
                    // Overlay and recent button come back only if the lock was on. The arrow
                    // layout is shown in either case, and isLocked is always cleared.
                    if(isLocked == true) {
                        // Each MainActivity view is null-checked, so this step does nothing for
                        // views that are not created.
                        if(MainActivity.overlayView != null) MainActivity.overlayView.setVisibility(View.VISIBLE);
                        if(MainActivity.recentButtonView != null) MainActivity.recentButtonView.setVisibility(View.VISIBLE);
                    }
                    if(MainActivity.arrowLayoutView != null) MainActivity.arrowLayoutView.setVisibility(View.VISIBLE);
                    isLocked = false;
                    break;
                }

                case 50: {
                    copyButton.setBackgroundResource(R.drawable.arrow_copy2);
                    handler.removeMessages(51);
                    handler.sendEmptyMessageDelayed(51, 100);
                    break;
                }
                case 51: {
                    copyButton.setBackgroundResource(R.drawable.arrow_copy1);
                    handler.removeMessages(51);
                    break;
                }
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
                    // Hides the back button. Message 95 is what shows it again.
                    if(MainActivity.backButtonView != null) MainActivity.backButtonView.setVisibility(View.GONE);
                    break;
                }

                case 58: {
                    clearButton.setBackgroundResource(R.drawable.arrow_c2);
                    handler.removeMessages(59);
                    handler.sendEmptyMessageDelayed(59, 100);
                    break;
                }
                case 59: {
                    clearButton.setBackgroundResource(R.drawable.arrow_c1);
                    handler.removeMessages(59);
                    break;
                }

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

                    // Polls every 10 ms while holdRecentButton stays true, and shows the recent
                    // button only after it is released. The remove-then-send keeps a single
                    // pending poll.
                    if (MainActivity.holdRecentButton == true) {
                        handler.removeMessages(77);
                        handler.sendEmptyMessageDelayed(77, 10);
                    } else {
                        if(MainActivity.recentButtonView != null) MainActivity.recentButtonView.setVisibility(View.VISIBLE);
                    }

                    break;
                }

                case 90: {
                    // These bounds need the panels laid out. Before layout, getWidth and getHeight
                    // return 0 and each bound equals the full screen size. For example,
                    // screenWidth 1080 minus a header width of 200 gives 880. The cast truncates
                    // the fraction, and a panel larger than the screen gives a negative bound.
                    iconSize = (int) (screenWidth - headerPanel.getWidth());
                    menuMaxY = (int) (screenHeight - headerPanel.getHeight());

                    // dragStartX and closeConfirmCount hold the arrow panel's horizontal and
                    // vertical limits, computed the same way as the header pair above.
                    dragStartX = (int) (screenWidth - arrowPanel.getWidth());
                    closeConfirmCount = (int) (screenHeight - arrowPanel.getHeight());

                    // bottomMaxX and offsetYV hold the bottom layout's horizontal and vertical
                    // limits.
                    bottomMaxX = (int) (screenWidth - bottomLayout.getWidth());
                    offsetYV = (int) (screenHeight - bottomLayout.getHeight());

                    // The arrow layout is made fully opaque before the slide-in starts, so it is
                    // visible for the whole animation.
                    if(MainActivity.arrowLayoutView != null) MainActivity.arrowLayoutView.setAlpha(1.0f);

                    // The slide-in direction follows the hand setting: the right-hand layout
                    // slides in with slideInAnimation and the left-hand layout with
                    // slideInLeft0Animation.
                    if (MainActivity.isRightHand == true) {
                        arrowPanel.startAnimation(slideInAnimation);
                    } else {
                        arrowPanel.startAnimation(slideInLeft0Animation);
                    }

                    // The auto-collapse (95) is scheduled 5 s later only when adShowCount is 0.
                    // Removing any pending 95 first means repeated 90 messages restart the 5 s
                    // wait instead of stacking collapses.
                    if ( MainActivity.adShowCount == 0 ) {
                        handler.removeMessages(95);
                        handler.sendEmptyMessageDelayed(95, 5000);
                    }

                    break;
                }
                case 95: {

                    // Same style mapping as the close button: 1 and 2 share an image and any other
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

                    arrowPanel.startAnimation(arrowAnimation);

                    // Both the arrow layout hide (97) and the overlay and recent button hide (96)
                    // are posted 350 ms ahead so the close animations started below can play while
                    // the views are still visible.
                    handler.sendEmptyMessageDelayed(97, 350);
                    if(MainActivity.backButtonView != null) MainActivity.backButtonView.setVisibility(View.VISIBLE);

                    // Snapshot the overlay and recent button visibility now, before message 96
                    // sets them to GONE. If this ran after 96, both flags would always be recorded
                    // as false.
                    if(MainActivity.overlayView != null && MainActivity.overlayView.getVisibility()==View.VISIBLE) {
                        MainActivity.wasOverlayVisible = true;
                    } else {
                        MainActivity.wasOverlayVisible = false;
                    }
                    if(MainActivity.recentButtonView != null && MainActivity.recentButtonView.getVisibility()==View.VISIBLE) {
                        MainActivity.wasRecentButtonVisible = true;
                    } else {
                        MainActivity.wasRecentButtonVisible = false;
                    }

                    // These three animations start together with the panel's arrow animation
                    // above, within the same message, so they begin on the same frame.
                    fixedOpenLayout.startAnimation(fabCloseAnimation);
                    bottomLayout.startAnimation(bounceAnimation);

                    handler.sendEmptyMessageDelayed(96, 350);

                    mousePadLayout.startAnimation(animation);

                    break;
                }
                case 96: {
                    // Runs 350 ms after 95. Duplicates from repeated 95 messages only set GONE
                    // again.
                    if(MainActivity.overlayView != null) MainActivity.overlayView.setVisibility(View.GONE);
                    if(MainActivity.recentButtonView != null) MainActivity.recentButtonView.setVisibility(View.GONE);
                    break;
                }
                case 97: {
                    // Runs 350 ms after 95 and hides the arrow layout that message 90 made opaque.
                    if(MainActivity.arrowLayoutView != null) MainActivity.arrowLayoutView.setVisibility(View.GONE);
                    break;

                }


            }

            // This runs after every message, including codes that match no case, so any message
            // sent to this handler marks MainActivity.activityReady as true.
            MainActivity.activityReady = true;
        }
    };

}
