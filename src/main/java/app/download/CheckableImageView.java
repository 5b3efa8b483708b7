/*
 * An image view that flips a checked flag on each click and exposes it as the checked drawable
 * state, so state-list drawables can show both states.
 */
package app.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

public class CheckableImageView extends AppCompatImageView implements Checkable {
	public boolean checked = false;
	public static final int[] CHECKED_STATE_SET = {
			android.R.attr.state_checked
	}; 
	
	@Override
	public void toggle() {
		setChecked(!checked);
	}
	@Override
	public boolean isChecked() {
		return checked;
	}
	@Override
	public void setChecked(boolean check) {
		if (checked != check) {
			checked = check;
			refreshDrawableState();
		}
	}


	@Override
	public boolean performClick() {
		// Toggling before the superclass click means any click listener already sees the new
		// state.
		toggle();
		final boolean handled = super.performClick();
		// The superclass plays the click sound itself when a listener handled the click, so it is
		// played here only otherwise.
		if (!handled) {
			playSoundEffect(SoundEffectConstants.CLICK);
		}

		return handled;
	}
	
	@Override
	public int[] onCreateDrawableState(final int extraSpace) {
		// Reserves one extra slot for the checked state merged in below.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1); // Make some extra space
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
