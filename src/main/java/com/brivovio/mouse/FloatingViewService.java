package com.brivovio.mouse;
import android.app.Service;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Runs as an Android Service, so these fields live as long as the service instance rather than as
 * long as any one view. Because the class is itself the View.OnTouchListener, every view given
 * this listener reports touches to the same instance and shares the touch-tracking fields below.
 */
public class FloatingViewService extends Service implements View.OnTouchListener {
    private int menuMaxY;
    private int menuState;
    private float deltaX;
    private float deltaY;
    private float lastRawX;
    private float lastRawY;
    private float downRawX;
    private float downRawY;
    private float downRawX2;
    private float downRawY2;
    private int initialX;
    private int initialY;
    private int moveCount;
    private long downTime;
    private long downTime2;
    private long lastClickTime;
    private long releaseTime;
    private LinearLayout headerPanel;
    private LinearLayout arrowPanel;
    private LinearLayout bottomPanel;
    private LinearLayout bottomLayout;
    private LinearLayout fixedOpenLayout;
    private LinearLayout mouseKeyLayout;
    private LinearLayout homeKeyLayout;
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
    private Button actionButton;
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
    private LinearLayout bottomBar;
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
    private Button clearButton;
    private Button equalsButton;
    private Button dotButton;
    private Button backspaceButton;
    private Button percentButton;
    private LinearLayout pasteLayout;
    private LinearLayout menuLayout;
    private LinearLayout calcLayout;
    private Animation animation;
    private Animation fadeOutAnimation;
    private Animation fabOpenAnimation;
    private Animation fabCloseAnimation;
    private Animation fabOpenReuseAnimation;
    private Animation slideInAnimation;
    private Animation slideInLeft0Animation;
    private Animation fabOpen2Animation;
    private Animation fadeInAnimation;
    private Animation bounceAnimation;
    private Animation arrowAnimation;
    private float alphaValue;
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
    private boolean isLocked;
    private boolean isDragging;
    /**
     * Each WindowManager.LayoutParams below holds the position, size and flags of one view placed
     * through the window manager. Changing its x or y does not move the view until the params are
     * passed back to the window manager, for example through updateViewLayout.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams calcInitParams;
    private WindowManager.LayoutParams closeParams;
    private WindowManager.LayoutParams fixedPadInitParams;
    private WindowManager.LayoutParams mainLayoutParams;
    private WindowManager.LayoutParams menuLayoutParams;
    private WindowManager.LayoutParams bottomViewParams;
    private WindowManager.LayoutParams calcParams;
    private WindowManager.LayoutParams mousePadParams;
    private WindowManager.LayoutParams arrowPanelParams;
    private WindowManager.LayoutParams bottomPanelParams;
    private float screenWidth;
    private float screenHeight;
    private float rotation;
    private Display display;
    private Point screenSize;
    private int iconSize;
    private int layoutHeight;
    private int offsetYV;
    private int bottomMaxX;
    /**
     * Starts at zero, so no close confirmations are counted before the first one arrives.
     */
    private int closeConfirmCount = 0;
    /**
     * The tag matches the class name, so this service's log lines can be filtered by it.
     */
    private String logTag = "FloatingViewService";
    /**
     * Both flags start false, so nothing counts as active or moved until the code sets them.
     */
    private boolean isActive = false;
    private boolean hasMoved = false;
}
