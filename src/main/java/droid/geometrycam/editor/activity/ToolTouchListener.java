/*
 * Touch listener that reports a colour preset to the fragment's listener when the finger lifts.
 * The touched view's id minus 136 indexes colorPresets, so id 136 picks the first preset.
 */
package droid.geometrycam.editor.activity;

import android.view.MotionEvent;
import android.view.View;

class ToolTouchListener implements View.OnTouchListener 
{
	final SeekbarOverlayFragment toolFragment;
	ToolTouchListener(SeekbarOverlayFragment toolFragment)
	{
		this.toolFragment = toolFragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent ev) 
	{
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Do nothing
		}
		else if(ev.getAction() == MotionEvent.ACTION_UP)
		{
			toolFragment.listener.onOptionSelected(toolFragment.colorPresets[v.getId() - 136]);
		}

		// Returning true consumes every event, so the view's own click handling does not run.
		return true;
	}
}
