/*
 * Adapts the library input field to this app's layout, fonts, gender labels and spinner adapter.
 * Every constructor inflates dsr_input_view into this view and binds the inherited fields, so the
 * base class works on these child views. Enabling or disabling also changes the hint's colour and
 * letter case.
 */
package com.solterix.rds.dimensionesuonoroma.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solterix.rds.dimensionesuonoroma.DimensioneSuonoRomaApplication;
import com.solterix.rds.dimensionesuonoroma.R;
import com.solterix.rds.library.adapter.SpinnerAdapter;
import com.solterix.rds.library.view.RDSInputView;

public class DSRInputView extends RDSInputView {

    public DSRInputView(Context context)
    {
        super(context);
        initView(context);
    }

    public DSRInputView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public DSRInputView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view. The layout
        // must contain all five ids, because findViewById returns null for any that are missing.
        View view = inflater.inflate(R.layout.dsr_input_view, this, true);

        inputContainer      = (RelativeLayout) view.findViewById(R.id.inputContainer);
        inputEditText       = (EditText) view.findViewById(R.id.inputEditText);
        inputMandatoryTextView    = (TextView) view.findViewById(R.id.inputMandatoryTextView);
        inputHintTextView   = (TextView) view.findViewById(R.id.inputHintTextView);
        genderSpinner       = (Spinner) view.findViewById(R.id.genderSpinner);

        genderNoneText = getResources().getString(R.string.register_gender_hint);
        genderFemaleText = getResources().getString(R.string.register_gender_female);
        genderMaleText = getResources().getString(R.string.register_gender_male);

        // The base class is given the adapter class for the gender choices; createGenderAdapter
        // builds the actual instance.
        genderAdapterClass = DSRSpinnerAdapter.class;
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 17.f, inputEditText);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_LIGHT, 14.f, inputHintTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_BOLD, 14.f, inputMandatoryTextView);
    }

    @Override
    public void initUI(String imeOption, int defaultRestStringId, boolean setRequired)  {
        super.initUI(imeOption, defaultRestStringId, setRequired);

        // The sizes match those set in initView: 14 for the hint and 17 for the input text.
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_LIGHT, 14, inputHintTextView);
        DimensioneSuonoRomaApplication.setTextFont(DimensioneSuonoRomaApplication.FontStyle.FONT_MEDIUM, 17, inputEditText);
    }

    @Override
    public void setAsEnabled(boolean enabled) {
        super.setAsEnabled(enabled);

        // Enabled shows the hint in black and upper case; disabled shows it in grey as written. A
        // null hint shows as empty text in both cases.
        if (enabled) {

            inputHintTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.Nero));

            inputHintTextView.setText(hint != null ? hint.toUpperCase() : "");

        } else {

            inputHintTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.grigio_text));

            inputHintTextView.setText(hint != null ? hint : "");
        }
    }

    @Override
    protected SpinnerAdapter createGenderAdapter() {
        // Wraps the inherited genderPairList with the platform's simple spinner item layout, then
        // sets black, left-aligned text with a left padding of 10.
        DSRSpinnerAdapter result = new DSRSpinnerAdapter(getContext(), android.R.layout.simple_spinner_item, genderPairList);
        result.setViewTextColor(R.color.Nero);
        result.setViewTextGravity(Gravity.LEFT);
        result.setViewTextPaddingLeft(10);

        return result;
    }
}
