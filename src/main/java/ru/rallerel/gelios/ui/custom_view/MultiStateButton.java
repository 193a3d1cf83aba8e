/*
 * A button that holds one of three states and shows it by setting each compound drawable's level
 * to the state's ordinal. A click toggles between FULL and NONE, so SEMI can only come from code.
 * setState tells the listener about every change, and a guard stops a listener's own setState call
 * from notifying again. setStateSilent changes the state and drawables without notifying anyone,
 * and the state survives view-state saving through its ordinal.
 */
package ru.rallerel.gelios.ui.custom_view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

public class MultiStateButton extends AppCompatButton {

    /**
     * The ordinals 0, 1 and 2 serve both as drawable levels and as saved values, so changing the
     * order changes both.
     */
    public enum States {NONE, SEMI, FULL}

    public interface OnStateChangeListener {
        void onCheckedChanged(MultiStateButton button, States state);
    }

    private States mState = States.NONE;
    /**
     * True while the listener runs. A setState call made inside the listener still updates the
     * drawables but returns before notifying, which prevents recursion.
     */
    private boolean mBroadcasting;
    private OnStateChangeListener mOnStateChangeListener;

    public MultiStateButton(Context context) {
        super(context);
    }

    public MultiStateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStateButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Used on restore, so bringing back saved state does not fire the listener.
     */
    public void setStateSilent(States state) {
        mState = state;
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                // Null entries are sides of the button that have no drawable.
                drawable.setLevel(mState.ordinal());
            }
        }
    }

    /**
     * Notifies even when the new state equals the current one, because there is no equality check.
     */
    public void setState(States state) {
        mState = state;
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setLevel(mState.ordinal());
            }
        }
        if (mBroadcasting) {
            return;
        }

        mBroadcasting = true;
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onCheckedChanged(this, mState);
        }

        mBroadcasting = false;
    }

    public States getState() {
        return mState;
    }

    @Override
    public boolean performClick() {
        // The state changes before super.performClick, so a click listener already sees the new
        // state.
        toggle();
        final boolean handled = super.performClick();
        if (!handled) {
            // View only makes a sound effect if the onClickListener was
            // called, so we'll need to make one here instead.
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return handled;
    }

    /**
     * FULL goes to NONE; NONE and SEMI both go to FULL.
     */
    public void toggle() {
        if (mState == States.FULL) {
            setState(States.NONE);
        } else {
            setState(States.FULL);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        mOnStateChangeListener = onStateChangeListener;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.stateToSave = mState.ordinal();
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // The saved ordinal indexes States.values(), which relies on the enum order staying the
        // same. The drawables take the restored state's level.
        setStateSilent(States.values()[ss.stateToSave]);
    }

    /**
     * Carries the state ordinal alongside the base view state. The int is written after the super
     * state and must be read back in the same order.
     */
    static class SavedState extends View.BaseSavedState {
        int stateToSave;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads the int after super(in) has consumed the base state, matching writeToParcel.
            stateToSave = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(stateToSave);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
