package com.briberex.es.helpers;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/** Dibuja el texto marcado con la tipografía dada (la de la aplicación, leída de assets). */
public class CustomTypefaceSpan2 extends TypefaceSpan {
	private final Typeface tipografia;

	public CustomTypefaceSpan2(String family, Typeface tipografia) {
		super(family);
		this.tipografia = tipografia;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(tipografia);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		paint.setTypeface(tipografia);
	}
}
