package com.solterix.rds.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solterix.rds.library.adapter.SpinnerAdapter;
import com.solterix.rds.library.model.PairDTO;

import java.util.List;

/**
 * A form field: a hint label, a text input and a mark when the field is required. The subclass
 * inflates its layout and binds the views.
 */
public abstract class RDSInputView extends RelativeLayout {

    protected RelativeLayout inputContainer;
    protected EditText inputEditText;
    protected TextView inputMandatoryTextView;
    protected TextView inputHintTextView;
    protected Spinner genderSpinner;

    protected String genderNoneText;
    protected String genderFemaleText;
    protected String genderMaleText;
    protected Class genderAdapterClass;
    protected List<PairDTO> genderPairList;

    protected String hint;

    public RDSInputView(Context context) {
        super(context);
    }

    public RDSInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RDSInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * imeOption "done" ends the form at this field, any other value moves to the next one.
     */
    public void initUI(String imeOption, int defaultRestStringId, boolean setRequired) {
        // inputEditText and inputMandatoryTextView must already be bound by the subclass, or this
        // throws NullPointerException.
        hint = getResources().getString(defaultRestStringId);
        inputEditText.setImeOptions("done".equals(imeOption) ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        // INVISIBLE rather than GONE, so the mark keeps its space and the layout does not shift.
        inputMandatoryTextView.setVisibility(setRequired ? VISIBLE : INVISIBLE);
        // Every call re-enables the input.
        setAsEnabled(true);
    }

    public void setAsEnabled(boolean enabled) {
        inputEditText.setEnabled(enabled);
    }

    protected abstract SpinnerAdapter createGenderAdapter();
}
