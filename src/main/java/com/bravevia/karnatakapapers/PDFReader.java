package com.bravevia.karnatakapapers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.radaee.pdf.Document;

/**
 * The view that shows the opened page document of PDFReaderAct. Drawing the page itself is the
 * PDF renderer's work; this view shows a white page while a document is open.
 */
public class PDFReader extends View {
	private Document doc;
	private PDFReader listener;

	public PDFReader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void open(Document doc) {
		this.doc = doc;
		invalidate();
	}

	public void close() {
		doc = null;
		invalidate();
	}

	public void setViewListener(PDFReader listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (doc != null)
			canvas.drawColor(Color.WHITE);
	}
}
