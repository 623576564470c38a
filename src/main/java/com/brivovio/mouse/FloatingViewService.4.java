package com.brivovio.mouse;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.w;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import java.util.Calendar;

/**
 * Service that owns the floating overlay windows and handles their touches. The views live in
 * static fields of MainActivity, so onDestroy removes them from the window and clears those
 * fields.
 */
public class FloatingViewService extends Service implements View.OnTouchListener {

	// for Layout
	private LayoutInflater layoutInflater;
	private LinearLayout bottomLayout;
	private LinearLayout arrowPanel;
	private LinearLayout fixedOpenLayout;
	private Button arrowButton;
	private TextView modeView;
	private TextView counterText;
	
	// for Animation
	private Animation arrowAnimation;
	private Animation fabCloseAnimation;
	private Animation bounceAnimation;
	  
	private float speedFactor;
	private float alphaValue;
	
	private WindowManager windowManager;
	private WindowManager.LayoutParams menuParams;
	private WindowManager.LayoutParams menuLayoutParams;
	private WindowManager.LayoutParams fixedPadParams;
    private WindowManager.LayoutParams bottomViewParamsS;
    
    // for Touch
    private float lastRawX;
    private float lastRawY;
    private float deltaX;
    private float deltaY;
    private int offsetYV;
    private float downRawY;
    private float downRawY2;
    private float downRawX;
    private float downRawX2;
    private float screenWidth;
    private int overlayMaxX;
    private int dragStartX;
    private int bottomMaxX;
    private int menuMaxY;
    private int fixedPadMaxY;
    
    private int action;
    private int pointerCount;
    private boolean isDragging;
    private boolean isExpanded;
    
    private long downTime;
    private long downTime2;
    private long lastClickTime;
    private long releaseTime;
    
    private boolean longPressFired = false;
    private boolean hasMoved = false;
    
    @Override
    public int onStartCommand(Intent mIntent, int mFlags, int mStartId) {
    	
    	// The start intent is kept in a static field; onDestroy sets it back to null.
    	MainActivity.launchIntent = mIntent;
    	
    	// Removing message 90 before posting it again leaves one pending message, 10 ms out,
    	// however often the service is started.
    	handler.removeMessages(90);
    	handler.sendEmptyMessageDelayed(90, 10);

    	// The notification is rebuilt and foreground is re-entered on every start command.
    	showForegroundNotification();
    	
        return super.onStartCommand(mIntent, mFlags, mStartId);
    }    
    
    @Override
    public void onDestroy() {

        // Destroy the service
        super.onDestroy();
        
		// Message 95 is dropped so it cannot run after the views are gone.
		handler.removeMessages(95);
		
        // Remove all the views attached to window
        if (MainActivity.overlayView != null) {
            // removeView is only called for a view that is currently shown; the static field is
            // cleared either way.
            if (MainActivity.overlayView.isShown()) {
                windowManager.removeView(MainActivity.overlayView);
            }
            MainActivity.overlayView = null;
        }

        if (MainActivity.recentButtonView != null) {
            if (MainActivity.recentButtonView.isShown()) {
                windowManager.removeView(MainActivity.recentButtonView);
            }
            MainActivity.recentButtonView = null;
        }

        if (MainActivity.fixedPadView != null) {
            if (MainActivity.fixedPadView.isShown()) {
                windowManager.removeView(MainActivity.fixedPadView);
            }
            MainActivity.fixedPadView = null;
        }

        if (MainActivity.backButtonView != null) {
            if (MainActivity.backButtonView.isShown()) {
                windowManager.removeView(MainActivity.backButtonView);
            }
            MainActivity.backButtonView = null;
        }

        if (MainActivity.splitButtonView != null) {
            if (MainActivity.splitButtonView.isShown()) {
                windowManager.removeView(MainActivity.splitButtonView);
            }
            MainActivity.splitButtonView = null;
        }
        
        // Resetting these flags means the next start begins with nothing recorded as visible.
        MainActivity.wasOverlayVisible = false;
		MainActivity.wasRecentButtonVisible = false;		
		MainActivity.launchIntent = null;
		
        // Nulling the field after stopService keeps any later pass from stopping it twice.
        if (MainActivity.serviceIntent != null) {
        	stopService(MainActivity.serviceIntent);
        	MainActivity.serviceIntent = null;
        }
        
        // Destroying the service always ends by setting an alarm that fires RestartReceiver one
        // second later.
        scheduleRestartAlarm();
    }
    
    
    public void showForegroundNotification(){
        w.c mNotifyBuilder;
        NotificationManager mNotificationManager;

		// The channel id "1" must match the channel created below.
		mNotifyBuilder = new w.c(this,"1");

        mNotifyBuilder.a(R.mipmap.ic_launcher);
        w.b mBigView = new w.b();
        mBigView.c(getResources().getString(R.string.confirm));
        mBigView.a((CharSequence)null);
        mBigView.b(getResources().getString(R.string.working));
		
        mNotifyBuilder.b(null);
        mNotifyBuilder.a((CharSequence)null);
        mNotifyBuilder.b(true);
        mNotifyBuilder.a(mBigView);
        mNotifyBuilder.a(0L);
        mNotifyBuilder.a(false);
        
        Intent notifIntent = new Intent(this, MainActivity.class);  
        PendingIntent pendingIntentGo = PendingIntent.getActivity(this, 0,notifIntent, 0);  
        mNotifyBuilder.a(pendingIntentGo);  
  
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Channels exist only from API 26. IMPORTANCE_NONE keeps the notification out of sight,
        // and calling this again for an existing id does not change its importance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel("1",
                    "undead_service",
                    NotificationManager.IMPORTANCE_NONE));
        }
        // startForeground requires a non-zero notification id.
        startForeground(1, mNotifyBuilder.b());	
    }
    
    /**
     * Set and initiate Alarm
     */
    protected void scheduleRestartAlarm(){
    	
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The alarm time is the current time plus one second.
        calendar.add(Calendar.SECOND, 1);
        long startMills = calendar.getTimeInMillis();
        Intent intentAlarm = new Intent(this, RestartReceiver.class);
        // The intent and request code are the same as in onTaskRemoved, so the PendingIntents are
        // equal and a later alarm replaces an earlier one. RTC does not wake a sleeping device.
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, intentAlarm, 0);
        ((AlarmManager)getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, startMills, pending);
    }

    /**
     * Removing the task from recents schedules the same one-second restart as onDestroy.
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
	
    @Override
    public boolean onTouch(View mView, MotionEvent mEvent) {
    	
        // getAction() is not masked. Pointer-down and pointer-up events carry index bits, so they
        // match no case below and fall to default.
        action = mEvent.getAction();
        pointerCount = mEvent.getPointerCount();
        
        switch (action) {
	        case MotionEvent.ACTION_DOWN:
	        	
		        downTime = System.currentTimeMillis();
		        hasMoved = false;
		        
	            if (pointerCount == 1) {	// touch 1 finger
            		    	
	                downRawX = mEvent.getRawX();
	                downRawY = mEvent.getRawY();
	                lastRawX = downRawX;
	                lastRawY = downRawY;
	                
	                // isExpanded is decided from where the finger lands. For the right hand it is
	                // any x at or right of dragStartX. For the left hand the test is mirrored:
	                // with screenWidth 1080 and dragStartX 900, x <= 180 qualifies, or x <= 180 +
	                // edgeOffset while dragging.
	                if (isDragging) {
	     
			            if (MainActivity.isRightHand) {
			            	
			            	if (lastRawX >= dragStartX) {
			            		isExpanded = true;
			            	} else {
			            		isExpanded = false;

			            		// A touch outside the expanded area cancels the pending message 1
			            		// and makes the bottom layout fully opaque. ACTION_UP reposts
			            		// message 1 after 1000 ms.
			            		handler.removeMessages(1);
				                bottomLayout.setAlpha(1f);
			            	}
			            	
			            }	else {
							if (lastRawX <= (screenWidth-dragStartX)+MainActivity.edgeOffset) {
								isExpanded = true;
							} else	{
								isExpanded = false;

								handler.removeMessages(1);
				                bottomLayout.setAlpha(1f);
							}
			            }
	                    	                	
	                } else {

	    	            if (MainActivity.isRightHand) {	    	            	
	    	            	if (lastRawX >= dragStartX) {
	    	            		isExpanded = true;
	    	            	} else {
	    	            		isExpanded = false;

	    	            		handler.removeMessages(1);
	    						bottomLayout.setAlpha(1f);
	    	            	}
	    	            	
	    	            }	else {
							if (lastRawX <= (screenWidth-dragStartX)) {	            		
								isExpanded = true;
							} else	{
								isExpanded = false;

			            		handler.removeMessages(1);
					            bottomLayout.setAlpha(1f);
							}
	    	            }
	                    	                
	                } // if (isDragging)

	            } else {
	            	
	            	// A multi-finger down is consumed and leaves the touch state as it was.
	            	return true;	// multi sensing
	            }
	            
	            break;
	        case MotionEvent.ACTION_MOVE:
				
		        // The delta is previous minus current, so it is positive when the finger moves
		        // left or up.
		        deltaX = lastRawX - mEvent.getRawX();
		        deltaY = lastRawY - mEvent.getRawY();
		        lastRawX = mEvent.getRawX();
		        lastRawY = mEvent.getRawY();
	        
	            if (isExpanded) {
	            	
			        downTime2 = System.currentTimeMillis();
			        releaseTime = downTime2 - downTime;
			        
			        // While expanded, only vertical travel counts as movement; horizontal travel
			        // never cancels the long press.
			        if (Math.abs(downRawY-lastRawY) > 20.0F) {
						hasMoved = true;
					}
		            
			        // Once the long press has fired, every further move is swallowed until
			        // ACTION_UP clears the flag.
			        if (longPressFired) {
			        	return true;
			        }
					
					// A long press means held for at least 500 ms without passing the 20 px limit.
					// It is only checked on a MOVE event, so a hold that sends no MOVE never
					// toggles.
					if ((!hasMoved) && (releaseTime >= 500)) {	// long press toggles fixed mode
						
						try {						
				  	        // Any exception from the vibrator is only logged, so the mode toggle
				  	        // still happens.
				  	        MainActivity.vibrator.vibrate(50);
						} catch(Exception e) {
						    e.printStackTrace();
						} 
						
						// fixedMode flips between 0 and 1. Only switching to 0 starts the 5-second
						// message 95.
						if (MainActivity.fixedMode == 0) {
							MainActivity.fixedMode = 1;

							MainActivity.toastMessage = getResources().getString(R.string.fixedmode_1);

							MainActivity.toast = Toast.makeText(getApplicationContext(), MainActivity.toastMessage, Toast.LENGTH_SHORT);

					        MainActivity.toast.setGravity(Gravity.CENTER, 0 , 0);
					        MainActivity.toastView = (ViewGroup) MainActivity.toast.getView();
					        MainActivity.toastText = (TextView) MainActivity.toastView.getChildAt(0);
		
					        MainActivity.toastText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					        
					        MainActivity.toast.show();
							
						} else {

							MainActivity.fixedMode = 0;
							if (MainActivity.fixedMode == 0) {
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
					
					// Any drag that is not a long press cancels the pending message 95.
					handler.removeMessages(95);
	                
                	// Subtracting deltaY makes the pad follow the finger. Moving down 15 px gives
                	// deltaY = -15, so y grows by 15. The result is then clamped to [0,
                	// fixedPadMaxY].
                	fixedPadParams.y = (int) (fixedPadParams.y - deltaY );
                	
	                if (fixedPadParams.y < 0) {
						fixedPadParams.y = 0;
					}
	                if (fixedPadParams.y > fixedPadMaxY) {
                		fixedPadParams.y = fixedPadMaxY;
                	}
	                
	                if (MainActivity.fixedPadView != null ) {
	                	windowManager.updateViewLayout(MainActivity.fixedPadView, fixedPadParams);
	                }
	                
	                // The back button copies the pad's y after clamping, so both stay on the same
	                // row.
	                bottomViewParamsS.y = fixedPadParams.y; 
	                
	                if (MainActivity.backButtonView != null ) {
	                	windowManager.updateViewLayout(MainActivity.backButtonView, bottomViewParamsS);
	                }
	                
	             } else {
	            	 
				    downTime2 = System.currentTimeMillis();
				    releaseTime = downTime2 - downTime;
				    
				    // When not expanded, 20 px in either axis counts as movement.
				    if ((Math.abs(downRawX-lastRawX) > 20.0F) || (Math.abs(downRawY-lastRawY) > 20.0F)) {
						hasMoved = true;
					}
	                
					if (longPressFired) {
			        	return true;
			        }

					if ((!hasMoved) && (releaseTime >= 500)) {	// long press toggles mouse mode
						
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

					handler.removeMessages(95);					
					
		            if (MainActivity.isMouseMode) {

		            	// faster finger movement moves the cursor further
		            	if (Math.abs(deltaX) >= Math.abs(deltaY)) {
		            		// The dominant axis sets one factor that is applied to both axes. A
		            		// deltaX of 18 gives 18/9 + 1 = 3, so the cursor moves 54 px; a 4 px
		            		// move gives about 1.44.
		            		speedFactor = Math.abs(deltaX/9)+1 ;
		            	} else {
		            		speedFactor = Math.abs(deltaY/9)+1 ;
		            	}

		            	// Only defaultMode 1 and 3 move menuParams. Any other value still reaches
		            	// the clamp and the layout update with an unchanged position.
		            	if (MainActivity.defaultMode == 1) {
		            		
			                if (MainActivity.isRightHand) {
			            		// The x sign flips between hands; y changes the same way for both.
			            		menuParams.x = (int) (menuParams.x - deltaX*speedFactor);
			            		menuParams.y = (int) (menuParams.y + deltaY*speedFactor );
			                } else {
			                	menuParams.x = (int) (menuParams.x + deltaX*speedFactor);
			            		menuParams.y = (int) (menuParams.y + deltaY*speedFactor );
			                }
		            		
		            	} else if (MainActivity.defaultMode == 3) {
		            		
			                if (MainActivity.isRightHand) {
			            		menuParams.x = (int) (menuParams.x - deltaX*speedFactor);
			            		menuParams.y = (int) (menuParams.y + deltaY*speedFactor );
			                } else {
			                	menuParams.x = (int) (menuParams.x + deltaX*speedFactor);
			            		menuParams.y = (int) (menuParams.y + deltaY*speedFactor );
			                }
		            		
		            	}
		            	
						// The cursor view is kept within [0, bottomMaxX] by [0, offsetYV].
						if (menuParams.x < 0) {
							menuParams.x = 0;
						}
						if (menuParams.x > bottomMaxX) {
							menuParams.x = bottomMaxX;
						}
						
						if (menuParams.y < 0) {
							menuParams.y = 0;
						}							
						if (menuParams.y > offsetYV) {
							menuParams.y = offsetYV;
						}
						
						if (MainActivity.recentButtonView != null ) {
							windowManager.updateViewLayout(MainActivity.recentButtonView, menuParams);
						}
		            	
		            } else {
		            	
		            	// Outside mouse mode the overlay moves 1:1 with no speed factor. It is
		            	// clamped to [0, overlayMaxX] by [0, menuMaxY].
		            	if (MainActivity.isRightHand) {
			            	menuLayoutParams.x = (int)(menuLayoutParams.x + deltaX);
			        	    menuLayoutParams.y = (int)(menuLayoutParams.y + deltaY);
		                } else {
		                	menuLayoutParams.x = (int)(menuLayoutParams.x - deltaX);
			        	    menuLayoutParams.y = (int)(menuLayoutParams.y + deltaY);
		                }
		                        		            		
						if (menuLayoutParams.x < 0) {
							menuLayoutParams.x = 0;
						}
						if (menuLayoutParams.x > overlayMaxX) {
							menuLayoutParams.x = overlayMaxX;
						}
						
						if (menuLayoutParams.y < 0) {
							menuLayoutParams.y = 0;
						}							
						if (menuLayoutParams.y > menuMaxY) {
							menuLayoutParams.y = menuMaxY;
						}
						
						if (MainActivity.overlayView != null ) {
							windowManager.updateViewLayout(MainActivity.overlayView, menuLayoutParams);
						}

		            }
					
				} // if (isExpanded)
	            
	            break;

	        case MotionEvent.ACTION_UP:
	        	
	        	// The release after a long press only restores opacity and restarts the 1-second
	        	// message 1. It resets the flag and is consumed, so it never counts as a tap.
	        	if (longPressFired) {
	        		
	        		bottomLayout.setAlpha(1f);
					alphaValue = 0f;
	        		
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 1000);	
					
					longPressFired = false;
					
					return true;
	        	}
	        	
			    lastClickTime = System.currentTimeMillis();
			    releaseTime = lastClickTime - downTime;
	        	
	            if (isExpanded) {
			        
			        // An expanded tap is a release within 200 ms; movement is not checked here.
			        if (releaseTime <= 200){
			        	// 클릭사운드
			        	try {
			        		
							if (MainActivity.isVibration) {
			              		MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
							} else {
								MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.soundVolume, MainActivity.soundVolume, 0, 0, 1f);				
							}
				            
			        	} catch(Exception e) {
			        	    e.printStackTrace();
			        	} 

			            if (MainActivity.isRightHand) {
            
			            	// Styles 1 and 2 share the same drawable; any value outside 1 to 4
			            	// uses style 5.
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
			              
			            arrowPanel.startAnimation(arrowAnimation);
			            
						// Messages 97 and 96 are posted 350 ms out, alongside the animations
						// started in this block.
						handler.sendEmptyMessageDelayed(97, 350);

						if (MainActivity.backButtonView != null ) {
							MainActivity.backButtonView.setVisibility(View.VISIBLE);
						}						
						
						// Records whether the overlay and the recent button were visible at the
						// moment of this tap.
						if ((MainActivity.overlayView != null) && (MainActivity.overlayView.getVisibility() == View.VISIBLE)) {
							MainActivity.wasOverlayVisible = true;
						} else {
							MainActivity.wasOverlayVisible = false;
						}

						if ((MainActivity.recentButtonView != null) && (MainActivity.recentButtonView.getVisibility() == View.VISIBLE)) {
							MainActivity.wasRecentButtonVisible = true;
						} else {
							MainActivity.wasRecentButtonVisible = false;
						}
			            
			            fixedOpenLayout.startAnimation(fabCloseAnimation);
        
			            bottomLayout.startAnimation(bounceAnimation);

						handler.sendEmptyMessageDelayed(96, 350);

						handler.removeMessages(95);
						
			      } else {

			    	  // A longer release in the expanded area restarts the 5-second message 95,
			    	  // but only when fixedMode is 0.
			    	  if (MainActivity.fixedMode == 0) {
			    		  handler.removeMessages(95);
			    		  handler.sendEmptyMessageDelayed(95, 5000);
	    	          }
			          
	          	  }	// end click or drag
			 
	            } else {
					
					// Every release outside the expanded area restores full opacity and restarts
					// message 1 after one second.
					bottomLayout.setAlpha(1f);
					alphaValue = 0f;

					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 1000);	

					// A mouse-mode tap needs both conditions: released within 200 ms and no more
					// than 20 px of travel on either axis.
					if ((releaseTime <= 200) && (MainActivity.isMouseMode)) {
						
						if ((Math.abs(downRawX-lastRawX) <= 20.0F) && (Math.abs(downRawY-lastRawY) <= 20.0F)) {
				        
							// 클릭사운드
				        	try {
				        		
				              	if (MainActivity.isVibration) {
				              		MainActivity.vibrator.vibrate(MainActivity.vibrationMs);
								} else {
					            	MainActivity.soundPool.play(MainActivity.clickSoundId, MainActivity.soundVolume, MainActivity.soundVolume, 0, 0, 1f);
				        		}
					            
				        	} catch(Exception e) {
				        	    e.printStackTrace();
				        	} 
				        		        	
				        	// Message 0 runs at 70 ms and message 77 at 100 ms. The recent button
				        	// is hidden and clickPending is set before either message can run.
				        	handler.removeMessages(0);
				        	handler.sendEmptyMessageDelayed(0, 70);
				        	
				        	if (MainActivity.recentButtonView != null) {
								MainActivity.recentButtonView.setVisibility(View.GONE);
							}

			           	  	MainActivity.clickPending = true;
			        
			        	    handler.removeMessages(77);
			        	    handler.sendEmptyMessageDelayed(77, 100);
							
				            // The four hand and side combinations cover every case, so exactly one
				            // background is set.
				            if (MainActivity.isRightHand && MainActivity.isTopSide) {
			            		counterText.setBackgroundResource(R.drawable.ah_mouce_point77_lt);
					        } else if (MainActivity.isRightHand && (MainActivity.isTopSide == false)) {
					        	counterText.setBackgroundResource(R.drawable.ah_mouce_point77_lb);	            	            	
					        } else if ((MainActivity.isRightHand == false) && MainActivity.isTopSide) {
				            	counterText.setBackgroundResource(R.drawable.ah_mouce_point77_rt);
					        } else if ((MainActivity.isRightHand == false) && (MainActivity.isTopSide == false)) {
				            	counterText.setBackgroundResource(R.drawable.ah_mouce_point77_rb);
					        }
				            	                
				            if (MainActivity.fixedMode == 0) {
					            handler.removeMessages(95);
				        		handler.sendEmptyMessageDelayed(95, 5000);
					        }
					        
					        // The tap is consumed here, so the cursor-position update below is
					        // skipped.
					        return true;

						} 
					}
			        
	        		if (MainActivity.fixedMode == 0) {
		        		handler.removeMessages(95);
		        		handler.sendEmptyMessageDelayed(95, 5000);
					}

	                if (MainActivity.isMouseMode) {
						
	                	// Modes 1 and 3 compute the cursor the same way, and dragging adds
	                	// edgeOffset to x. Right hand: x = menuParams.x. Left hand: x = downRawX2
	                	// - menuParams.x, so 1080 - 300 = 780. In both cases y = downRawY2 -
	                	// menuParams.y.
	                	switch (MainActivity.defaultMode) {
			
							case 1:
								
					            if (MainActivity.isRightHand) {
					            	
									if (isDragging) {
										MainActivity.lastCursorX = menuParams.x + MainActivity.edgeOffset;
									} else {
										MainActivity.lastCursorX = menuParams.x;
									}
									
									MainActivity.lastCursorY =(int)(downRawY2 - menuParams.y);
								} else {
									
									if (isDragging) {
										MainActivity.lastCursorX = (int) (downRawX2-menuParams.x)+ MainActivity.edgeOffset;
									} else {
										MainActivity.lastCursorX = (int)(downRawX2-menuParams.x);
									}

									MainActivity.lastCursorY =(int)(downRawY2 - menuParams.y);
									
					            }
								break;
							
							case 3:

					            if (MainActivity.isRightHand) {
					            	
									if (isDragging) {
										MainActivity.lastCursorX = menuParams.x + MainActivity.edgeOffset;
									} else {
										MainActivity.lastCursorX = menuParams.x;
									}

									MainActivity.lastCursorY =(int)(downRawY2 - menuParams.y);
								} else {

									if (isDragging) {
										MainActivity.lastCursorX = (int) (downRawX2-menuParams.x)+ MainActivity.edgeOffset;
									} else {
										MainActivity.lastCursorX = (int)(downRawX2-menuParams.x);
									}
									
									MainActivity.lastCursorY =(int)(downRawY2 - menuParams.y);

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
       
        // Returning false lets the view's own onTouchEvent handle the event.
        return false;

    } 
    
}
