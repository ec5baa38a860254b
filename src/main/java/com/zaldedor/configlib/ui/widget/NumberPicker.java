/*
 * Number entry made of a minus button, a signed-number EditText and a plus button, as children 0,
 * 1 and 2. The text field holds the only state: each button press parses it, adds the button's
 * step and writes the sum back through setCurrent.
 */
package com.zaldedor.configlib.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A number field between a "-" and a "+" button that step it by one.
 */
public class NumberPicker extends LinearLayout {

	private final EditText mText;

	public NumberPicker(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		mText = new EditText(context);
		mText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		addView(createStepButton(context, "-", -1));
		// Width 0 with weight 1 lets the field take whatever space the two buttons leave.
		addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(createStepButton(context, "+", 1));
	}

	public void setCurrent(int current) {
		mText.setText(Integer.toString(current));
	}

	public CharSequence getText() {
		return mText.getText();
	}

	private Button createStepButton(Context context, String label, final int step) {
		Button button = new Button(context);
		button.setText(label);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int current;
				try {
					// Text beyond the int range also fails to parse, so it too steps from 0.
					current = Integer.parseInt(getText().toString());
				} catch (NumberFormatException e) {
					// An empty or partly typed field steps from 0.
					current = 0;
				}
				setCurrent(current + step);
			}
		});
		return button;
	}
}
