/*
 * Shows a Font Awesome glyph as text, picking one of three icon font files by the current type.
 * init is called from every constructor and again on each setIcon, so the typeface always matches
 * the type before the glyph is set. The setIcon overloads fill in a default colour and the current
 * type, then converge on the four-argument version. setCardIcon picks a card-brand glyph from a
 * card number.
 */
package driver.insoftdev.androidpassenger.userInterface.views.fontawesome;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import driver.insoftdev.androidpassenger.R;
import driver.insoftdev.androidpassenger.managers.CardType;
import driver.insoftdev.androidpassenger.managers.ColorManager;

public class FAIcon extends AppCompatTextView {

	/**
	 * Type codes that init maps to font files; any value other than Brand or Solid falls back to
	 * the regular font.
	 */
	public static final int Brand = 1, Solid = 2, Regular = 3;
	int type = FAIcon.Regular;

	public FAIcon(Context context) {
		super(context);
		init();
	}

	public FAIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FAIcon(Context context, AttributeSet attrs) {
		this(context, attrs,0);
		init();
	}

	/**
	 * Re-run whenever type changes, because the same glyph text only renders as the intended icon
	 * in the matching font; during construction type is still Regular.
	 */
	private void init() {
		setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		if (type == FAIcon.Brand)
			setTypeface(FontCache.get(getContext(), "fa-brands-400.ttf"));
		else if (type == FAIcon.Solid)
			setTypeface(FontCache.get(getContext(), "fa-solid-900.ttf"));
		else
			setTypeface(FontCache.get(getContext(), "fa-regular-400.ttf"));
	}

	public void setIcon(int icon, int size) {
		setIcon(icon,size, ColorManager.controlsColor);
	}

	public void setIcon(int icon, int size,int color) {
		setIcon(icon, size, color, type);
	}

	/**
	 * Type is stored and the typeface swapped before the text is set; icon is a string resource id
	 * whose text is the glyph, and size is in sp.
	 */
	public void setIcon(int icon, int size, int color, int type) {
		this.type = type;
		init();
		setText(icon);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		setTextColor(color);
	}

	/**
	 * Recognised card brands use their logo from the brand font; an unrecognised number gets a
	 * generic card glyph from the solid font.
	 */
	public void setCardIcon(String cardNumber, int size,int color) {
		CardType cardType = CardType.detect(cardNumber);
		if (cardType == CardType.AMERICAN_EXPRESS)
			setIcon(R.string.fa_cc_amex, size,color, Brand);
		else if (cardType == CardType.MASTERCARD)
			setIcon(R.string.fa_cc_mastercard, size,color, Brand);
		else if (cardType == CardType.VISA)
			setIcon(R.string.fa_cc_visa, size,color, Brand);
		else if (cardType == CardType.DISCOVER)
			setIcon(R.string.fa_cc_discover, size,color, Brand);
		else if (cardType == CardType.DINERS_CLUB)
			setIcon(R.string.fa_cc_diners_club, size,color, Brand);
		else if (cardType == CardType.JCB)
			setIcon(R.string.fa_cc_jcb, size,color, Brand);
		else
			setIcon(R.string.fa_credit_card_solid, size,color, Solid);

	}
}
