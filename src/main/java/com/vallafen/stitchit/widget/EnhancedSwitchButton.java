/*
 * A horizontal row that pairs a SwitchButton with a text block holding a title and an optional
 * details line. It fills itself by inflating two layouts, then applies XML attributes through its
 * own public setters. No child is cached: each setter finds its child by id on every call and does
 * nothing if that child is missing. setAlignment removes and re-adds the two children to swap
 * their order. An optional attribute names a public method on the hosting Context, which is called
 * by reflection whenever the switch changes.
 */
package com.vallafen.stitchit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.vallafen.stitchit.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class EnhancedSwitchButton extends LinearLayout {

	// Passed to the reflective check-changed callback along with this view
	private String tag;

	public EnhancedSwitchButton(Context context) {
		super(context);

		initView(context, null);
	}

	public EnhancedSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context, attrs);
	}

	public EnhancedSwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initView(context, attrs);
	}

	/**
	 * Defaults to true; it is read only when there are no attributes and is overwritten by every
	 * setAlignment call.
	 */
	boolean alignRight = true;

	private void initView(Context context, AttributeSet attrs) {

		// Force some switch settings
		super.setOrientation(HORIZONTAL);
		super.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Only the left side gets padding, taken from a dimension resource; the other three sides
		// are zero.
		super.setPadding(getResources().getDimensionPixelSize(R.dimen.switch_padding_left), 0, 0, 0);
		super.setBackgroundColor(Color.TRANSPARENT);
		// setAlignment replaces this gravity in both branches below, so it survives only in edit
		// mode.
		super.setGravity(Gravity.LEFT);

		// Add the contents to the view
		inflate(context, R.layout.switch_button, this);
		// Inflation order puts the switch first and the text container second; edit mode keeps
		// this order because setAlignment never runs there.
		inflate(context, R.layout.switch_text, this);

		// Save the adjustable parameters
		int foregroundColor = context.getResources().getColor(R.color.foreground);

		// Returns before any attributes are read, so the editor preview shows only the inflated
		// layouts.
		if(isInEditMode()) {
			return;
		} else if(attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EnhancedSwitchButton);
			try {
				// Alignment runs first because it reorders the two inflated children.
				setAlignment(a.getBoolean(R.styleable.EnhancedSwitchButton_alignRight, true));
				setText(a.getString(R.styleable.EnhancedSwitchButton_text));
				setTextColor(a.getColor(R.styleable.EnhancedSwitchButton_textColor, foregroundColor));
				setDetails(a.getString(R.styleable.EnhancedSwitchButton_details));
				setDetailsColor(a.getColor(R.styleable.EnhancedSwitchButton_detailsColor, foregroundColor));
				// The initial state is set without animation and before the listener below is
				// attached, so it cannot reach the reflective callback.
				setChecked(a.getBoolean(R.styleable.EnhancedSwitchButton_checked, false), false);

				// May be null when the attribute is absent; it is passed through to the callback
				// as it is.
				tag = a.getString(R.styleable.EnhancedSwitchButton_tag);

				// Name of a method on the context to call when the switch changes
				final String methodName = a.getString(R.styleable.EnhancedSwitchButton_checkChangedMethod);
				if(methodName != null) {
					SwitchButton internalSwitch = findViewById(R.id.checkbox_switch_internal);
					internalSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						private Method method;

						@Override
						public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
							try {
								// The lookup runs again on every change. A missing public
								// method(View, String, boolean) therefore fails on the first
								// toggle, not when the view is inflated.
								method = getContext().getClass().getMethod(methodName, View.class, String.class, boolean.class);
							} catch(NoSuchMethodException e) {
								throw new IllegalStateException("No public method " + methodName + "(View, String, boolean) on " + getContext().getClass().getName(), e);
							}

							try {
								if(method != null) {
									method.invoke(getContext(), EnhancedSwitchButton.this, tag, isChecked);
								}
							} catch(IllegalAccessException e) {
								throw new IllegalStateException("Could not call " + methodName, e);
							} catch(InvocationTargetException e) {
								// Unwraps the invocation wrapper so the callback's own exception
								// becomes the cause.
								throw new IllegalStateException("Could not call " + methodName, e.getCause());
							}
						}
					});
				}
			} finally {
				// Runs in finally so the TypedArray is recycled even if a setter throws.
				a.recycle();
			}
		} else {
			// Without attributes the default alignment still orders the children.
			setAlignment(alignRight);
		}
	}

	public void setChecked(boolean isChecked, boolean animate) {
		SwitchButton internalSwitch = findViewById(R.id.checkbox_switch_internal);
		if(internalSwitch != null) {
			if(animate) {
				internalSwitch.setChecked(isChecked);
			} else {
				internalSwitch.setCheckedImmediately(isChecked);
			}
		}
	}

	public boolean isChecked() {
		SwitchButton internalSwitch = findViewById(R.id.checkbox_switch_internal);
		return (internalSwitch != null && internalSwitch.isChecked());
	}

	public void setAlignment(boolean rightAlignment) {
		alignRight = rightAlignment;
		int gravity = alignRight ? Gravity.RIGHT : Gravity.LEFT;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// On Lollipop and later, START or END is OR'd in beside LEFT or RIGHT.
			gravity |= alignRight ? Gravity.END : Gravity.START;
		}
		super.setGravity(gravity | Gravity.CENTER_VERTICAL);

		SwitchButton internalSwitch = findViewById(R.id.checkbox_switch_internal);
		RelativeLayout internalContainer = findViewById(R.id.checkbox_text_container);
		if(internalSwitch != null && internalContainer != null) {
			// Both children must be detached first, because addView throws for a child that
			// already has a parent.
			removeAllViews();
			// Width 0 with weight 1 makes the text container take all the leftover width while the
			// switch keeps its own size. With alignRight true, the text fills the left side and
			// the switch sits at the right edge.
			LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
			if(alignRight) {
				addView(internalContainer, layoutParameters);
				addView(internalSwitch);
			} else {
				addView(internalSwitch);
				addView(internalContainer, layoutParameters);
			}
		}
	}

	// This is the text for the subtitle
	public void setDetails(CharSequence subtitle) {
		TextView internalDetails = findViewById(R.id.checkbox_details);
		if(internalDetails == null) {
			return;
		}
		TextView internalText = findViewById(R.id.checkbox_text_internal);
		// These fresh params replace whatever rules the layout XML set on the title.
		RelativeLayout.LayoutParams textParameters = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams detailsParameters = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Null or empty hides the details and centers the title vertically. Otherwise the title is
		// pinned to the top and the details are laid out below it.
		if(TextUtils.isEmpty(subtitle)) {
			internalDetails.setVisibility(GONE);
			textParameters.addRule(RelativeLayout.CENTER_VERTICAL);
			if(internalText != null) {
				internalText.setLayoutParams(textParameters);
			}
		} else {
			internalDetails.setVisibility(VISIBLE);
			textParameters.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			if(internalText != null) {
				internalText.setLayoutParams(textParameters);
				// BELOW is added only when the title exists, since the rule needs the title's id.
				detailsParameters.addRule(RelativeLayout.BELOW, internalText.getId());
			}
			internalDetails.setLayoutParams(detailsParameters);
		}
		// Runs in both branches, so passing null also clears any old details text.
		internalDetails.setText(subtitle);
	}

	public void setDetailsColor(int detailsColor) {
		TextView internalDetails = findViewById(R.id.checkbox_details);
		if(internalDetails != null) {
			internalDetails.setTextColor(detailsColor);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		SwitchButton internalSwitch = findViewById(R.id.checkbox_switch_internal);
		TextView internalText = findViewById(R.id.checkbox_text_internal);

		// The details line is left out, so only the row, switch and title change their enabled
		// state.
		super.setEnabled(enabled);
		if(internalSwitch != null) {
			internalSwitch.setEnabled(enabled);
		}
		if(internalText != null) {
			internalText.setEnabled(enabled);
		}
	}

	public void setOnCheckChangedListener(CompoundButton.OnCheckedChangeListener eventListener) {
		SwitchButton internalSwitch = findViewById(R.id.checkbox_switch_internal);
		if(internalSwitch != null) {
			// Replaces any listener attached through the checkChangedMethod attribute.
			internalSwitch.setOnCheckedChangeListener(eventListener);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// The same listener is set on the row, the switch and the title, so a tap on any of them
		// reaches it.
		super.setOnClickListener(listener);
		SwitchButton internalSwitch = findViewById(R.id.checkbox_switch_internal);
		TextView internalText = findViewById(R.id.checkbox_text_internal);

		if(internalSwitch != null) {
			internalSwitch.setOnClickListener(listener);
		}
		if(internalText != null) {
			internalText.setOnClickListener(listener);
		}
	}

	public void setText(CharSequence text) {
		TextView internalText = findViewById(R.id.checkbox_text_internal);
		if(internalText != null) {
			internalText.setText(text);
		}
	}

	public void setTextColor(int textColor) {
		TextView internalText = findViewById(R.id.checkbox_text_internal);
		if(internalText != null) {
			internalText.setTextColor(textColor);
		}
	}
}
