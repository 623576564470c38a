/*
 * Shows a dialog from the custom_pop layout that cannot be dismissed by back or outside touch. The
 * mode decides which parts are visible. Instead of using a callback, each button writes the user's
 * choice into the static popupConfirmed and popupCancelled fields on MainActivity. showPopup
 * returns right after show, so callers must read those flags later, once a button has been
 * pressed.
 */
package com.brivovio.mouse;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PopupDialog  {
		/**
		 * The context is used to build each new dialog.
		 */
		private Context context;

		public PopupDialog(Context context) {
			this.context = context;
		}

		public void showPopup(final String message, final String record, final int mode) {
			final Dialog dialog = new Dialog(context);
			// With the dialog not cancelable, only the three buttons can close it. Each button
			// always sets the result flags.
			dialog.setCancelable(false);
			if (dialog != null) {
				
				// 타이틀 바 제거
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

					// A transparent window background lets only the layout's own colors show.
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(Color.TRANSPARENT));

				// 다이얼로그 레이아웃 설정
				dialog.setContentView(R.layout.custom_pop);
				
				// Every ID must exist in custom_pop. Otherwise findViewById returns null and the
				// setBackgroundResource calls below throw.
				final TextView title = (TextView) dialog.findViewById(R.id.title);
				final TextView recordText = (TextView) dialog.findViewById(R.id.record);
				final LinearLayout linearLayoutPop = (LinearLayout) dialog.findViewById(R.id.layoutPopup);
				final TextView messageTextView = (TextView) dialog.findViewById(R.id.message);
				Button okButton = (Button) dialog.findViewById(R.id.okButton);
				Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
				Button okButton2 = (Button) dialog.findViewById(R.id.okButton2);
				LinearLayout layout1 = (LinearLayout) dialog.findViewById(R.id.Layout1);
				LinearLayout layout2 = (LinearLayout) dialog.findViewById(R.id.Layout2);
		
				linearLayoutPop.setBackgroundResource (R.color.pop_button_bg);
				okButton.setBackgroundResource(R.color.bg_gray_ff);
				cancelButton.setBackgroundResource(R.color.bg_gray_ff);
				okButton2.setBackgroundResource(R.color.bg_gray_ff);
				title.setBackgroundResource(R.color.bg_blue_ff);

				// The title text is fixed. The record text is shown only in mode 1.
				title.setText("CHECK");
				recordText.setText(record);
				messageTextView.setText(message);

				// Mode 0 shows the title and Layout2. Mode 1 adds the record line. Mode 2 shows
				// only Layout1. Mode 3 shows only Layout2. Any other value leaves visibility as
				// the layout XML defines it.
				switch ( mode ) {
				case 0:
					title.setVisibility(View.VISIBLE);
					recordText.setVisibility(View.GONE);
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.VISIBLE);
					break;
				case 1:
					title.setVisibility(View.VISIBLE);
					recordText.setVisibility(View.VISIBLE);
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.VISIBLE);
					break;
				case 2:
					title.setVisibility(View.GONE);
					recordText.setVisibility(View.GONE);
					layout1.setVisibility(View.VISIBLE);
					layout2.setVisibility(View.GONE);
					break;
				case 3:
					title.setVisibility(View.GONE);
					recordText.setVisibility(View.GONE);
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.VISIBLE);
					break;
				}
				dialog.show();
				
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both OK buttons set the same result, so a caller cannot tell which one
						// was pressed.
						MainActivity.popupConfirmed = true;
						MainActivity.popupCancelled = false;
						dialog.dismiss();
					}
				});
				
				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel sets the flags the other way round, so after any press exactly
						// one of the two is true.
						MainActivity.popupConfirmed = false;
						MainActivity.popupCancelled = true;
						dialog.dismiss();
					}
				});
				
				okButton2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.popupConfirmed = true;
						MainActivity.popupCancelled = false;
						dialog.dismiss();
					}
				});
			}
		}

	}
