/*
 * Round-trips a URL through EncodingHandler.createQRCode and ZXing's QRCodeReader. The bitmap must
 * be the 600 pixels wide that was asked for, and its pixels, binarized by HybridBinarizer, must
 * decode back to the same text.
 */
package com.zxing.encoding;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.graphics.Bitmap;

import com.elmetec.ServerTest;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class EncodingHandlerTest extends ServerTest {

	@Test
	public void qrBitmapDecodesBackToTheText() throws Exception {
		String text = "http://qrcode.example/bcard.html?no=42";
		Bitmap qr = EncodingHandler.createQRCode(text, 600);
		assertEquals(600, qr.getWidth());
		// getPixels fills one int per pixel, row after row, which is the layout RGBLuminanceSource
		// reads.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals(text, new QRCodeReader().decode(image).getText());
	}
}
