/*
 * An edit field that blocks long press, the selection action bar and spelling suggestions. On
 * every selection change it writes the cursor position into MainActivity.cursorIndex, counting
 * through MainActivity.displayText.
 */
package com.brivovio.mouse;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class NoMenuEditText extends AppCompatEditText {
	private final Context context;

	public NoMenuEditText(Context context) {
		super(context);
		this.context = context;
		disableContextMenu();
	}

	public NoMenuEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		disableContextMenu();
	}

	public NoMenuEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		disableContextMenu();
	}

	private void disableContextMenu() {
		// Disabling long click stops the long press that would start text selection.
		setLongClickable(false);
		// Older platforms use a context menu, which is emptied. Newer ones use a selection action
		// mode, which this callback refuses to create.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) {
					menu.clear();
				}
			});
		} else {
			setCustomSelectionActionModeCallback(new ActionMode.Callback() {
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				public void onDestroyActionMode(ActionMode mode) {
				}

				// Returning false aborts the action mode, so no copy or paste bar appears.
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					return false;
				}

				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					return false;
				}
			});
		}
	}

    @Override
    public boolean isSuggestionsEnabled() {
        // Returning false turns off spelling suggestion popups for this field.
        return false;
    }

    // the cursor position is stored without the line breaks before it
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
		int lineBreaks;
		// Newlines are counted in MainActivity.displayText before selStart and subtracted: displayText
		// "ab\ncd" with selStart 4 counts one, giving 3. Zero or empty text stores selStart
		// unchanged.
		if( ( selStart > 0 ) && ( MainActivity.displayText.equals("") == false ) ) {
			// This needs displayText to be at least selStart characters long, or substring throws.
			lineBreaks = countChar( MainActivity.displayText.substring(0, selStart) , '\n');
		}else {
			// -1 marks the skipped count and falls into the same branch as zero newlines.
			lineBreaks = -1;
		}
		if( lineBreaks  <= 0 ) {
			MainActivity.cursorIndex = selStart;
			
		}else {
			MainActivity.cursorIndex = selStart - lineBreaks;
		}
    }

	/**
	 * A linear scan that returns 0 for an empty string.
	 */
	int countChar(String str, char c)
	{
	    int count = 0;

	    for(int i=0; i < str.length(); i++)
	    {    if(str.charAt(i) == c)
	            count++;
	    }

	    return count;
	}	
}
