/*
 * Acts for MainActivity in two ways, both driven by static fields on that class. Accessibility
 * events are used to remember the node last long-clicked or focused, and a pending copy or paste
 * request runs on that node once one is known. A background thread started on connect polls
 * request flags for taps and system actions, performs each one and clears its flag. Taps are built
 * as one-point gestures whose callback clears the tap flag.
 */
package com.brivovio.mouse;

import android.accessibilityservice.GestureDescription;
import android.annotation.TargetApi;
import android.graphics.Path;
import android.os.Build;
import android.os.SystemClock;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class AccessibilityService extends android.accessibilityservice.AccessibilityService {

	/**
	 * Holds the source of the latest event while copy or paste mode is on. It may be null, because
	 * an event need not have a source.
	 */
	private AccessibilityNodeInfo sourceNode = null;
	/**
	 * Holds the last source of a long-click or selection-change event. It is kept across events so
	 * that a copy requested later still has a target.
	 */
	private AccessibilityNodeInfo longClickNode = null;
	/**
	 * Holds the last source of a focus or selection-change event, which is the target of a later
	 * paste.
	 */
	private AccessibilityNodeInfo focusNode = null;
	
    /**
     * Static fields assigned in onServiceConnected. tapAt rebuilds the builder on every tap but
     * reuses and resets the path.
     */
    private static GestureDescription.Builder gestureBuilder ;
    private static Path gesturePath ;
	
    @Override
    public void onAccessibilityEvent(AccessibilityEvent e)  {
        // remember the nodes to copy from and paste into, then run pending copy/paste requests
        if( MainActivity.chkPadCopyBit == 1 || MainActivity.chkPasteBit == 1  ) {
			sourceNode = e.getSource();
			if( sourceNode != null ) {
				// A long click is recognised by searching the event's string form for that text,
				// so any event whose description contains it counts.
				if( e.toString().contains("LONG_CLICKED") || e.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED ) {
					longClickNode = sourceNode;
				}
			}
			
			// A copy request stays pending until some event arrives while a long-click node is
			// known. The flag is cleared before the action, so each request copies once.
			if( MainActivity.copyRequested ) {
				if( longClickNode != null ) {
					MainActivity.copyRequested = false;
					longClickNode.performAction(AccessibilityNodeInfo.ACTION_COPY);
				}
			}
			
			if( sourceNode != null ) {
				// A selection change matches both checks, so it updates both the copy target and
				// the paste target.
				if( e.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED || e.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
					focusNode = sourceNode;
				}		
			}
			
			// Paste follows the same rule as copy: the request waits for a focus node and is
			// cleared before the action runs.
			if( MainActivity.pasteRequested ) {
				if( focusNode != null ) {
					MainActivity.pasteRequested = false;
					focusNode.performAction(AccessibilityNodeInfo.ACTION_PASTE);
				}
		 	}
        }
    }

    @Override
    public void onInterrupt() {
    }
    
    @Override
    public void onServiceConnected ()   {
    	super.onServiceConnected();
        gestureBuilder = new GestureDescription.Builder();
        gesturePath = new Path();

        // The thread loops without end, checking every flag once per pass and then sleeping. Each
        // handler below clears its flag only after it has started the action.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (MainActivity.tapRequested) {
                    	// Coordinates below 1 on either axis, for example 0 or 0.5, drop the tap
                    	// without sending a gesture. The continue also skips the remaining checks
                    	// and the sleep for this pass.
                    	if( MainActivity.lastCursorX < 1 || MainActivity.lastCursorY < 1) {
                    		MainActivity.tapRequested = false;
                    		continue;
                    	}
                        // The tap flag is not cleared here. It stays set until the gesture
                        // callback in tapAt clears it.
                        tapAt(MainActivity.lastCursorX, MainActivity.lastCursorY);
                    }
    
                    if (MainActivity.recentsRequested) {
                    	// Each global-action helper starts its own thread and returns at once, so
                    	// the flag is cleared before the action finishes.
                    	showRecents();
                    	MainActivity.recentsRequested = false;
                    }                   
                    
                    if (MainActivity.backRequested) {
                    	goBack();
                    	MainActivity.backRequested = false;
                    }
                    
                    if (MainActivity.notificationsRequested) {
                    	openNotifications();
						MainActivity.notificationsRequested = false;
                    }                    
                    
                    if (MainActivity.homeRequested) {
                        goHome();
                        MainActivity.homeRequested = false;
                    } 
                    
                    if (MainActivity.splitScreenRequested) {
                    	toggleSplitScreen();
                    	MainActivity.splitScreenRequested = false;
                    }                
                    
                    if (MainActivity.screenshotRequested) {
                    	takeScreenshot();
                    	MainActivity.screenshotRequested = false;
                    }                 
                    
                    if (MainActivity.lockScreenRequested) {
                    	lockScreen();
                    	MainActivity.lockScreenRequested = false;
                    }
                    
                    // Sets how long each polling pass waits. This is also the delay between a flag
                    // being set and being seen.
                    SystemClock.sleep(MainActivity.pollIntervalMs); 
                }
            }
        }).start();
    }
    
    @TargetApi(Build.VERSION_CODES.N)
    private void tapAt(float x, float y) {
        gestureBuilder = new GestureDescription.Builder();
        // The path is reset so that an earlier tap point does not remain in the new stroke.
        gesturePath.reset();
        gesturePath.moveTo(x, y);
        gesturePath.close();
        // A single-point stroke that starts at 0 ms and lasts 1 ms is dispatched as a tap at (x,
        // y).
        gestureBuilder.addStroke(new GestureDescription.StrokeDescription(gesturePath, 0, 1));
        // With a null handler, the callbacks run on the service's main thread. Either outcome,
        // completed or cancelled, releases the tap flag.
        dispatchGesture(gestureBuilder.build(), new GestureResultCallback() {
            @Override
            public void onCompleted(GestureDescription gestureDescription) {
                super.onCompleted(gestureDescription);
                MainActivity.tapRequested = false;
            }

            @Override
            public void onCancelled(GestureDescription gestureDescription) {
                super.onCancelled(gestureDescription);
                MainActivity.tapRequested = false;
            }
        }, null);
    }   
    
    @TargetApi(Build.VERSION_CODES.N)
	private void goBack() {
		// Here and in the helpers below, @TargetApi only silences lint. It adds no runtime version
		// check.
		new Thread(new Runnable() {
			@Override
			public void run() {
				performGlobalAction(GLOBAL_ACTION_BACK);
			}
		}).start();
	}
    
    @TargetApi(Build.VERSION_CODES.N)
	private void goHome() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				performGlobalAction(GLOBAL_ACTION_HOME);
			}
		}).start();
	}   
    
	@TargetApi(Build.VERSION_CODES.N)
	private void showRecents() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				performGlobalAction(GLOBAL_ACTION_RECENTS);
			}
		}).start();
	}    

	@TargetApi(Build.VERSION_CODES.N)
	private void openNotifications() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
			}
		}).start();
	}	
	
	@TargetApi(Build.VERSION_CODES.N)
	private void lockScreen() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
			}
		}).start();
	}	

	@TargetApi(Build.VERSION_CODES.N)
	private void takeScreenshot() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				performGlobalAction(GLOBAL_ACTION_TAKE_SCREENSHOT);
			}
		}).start();
	}	

	@TargetApi(Build.VERSION_CODES.N)
	private void toggleSplitScreen() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
			}
		}).start();
	}
}
