/*
 * Stand-in for the PDF renderer library's document. The renderer is not rebuilt here: Open reads
 * the file and answers 0 when it is a PDF (it starts with "%PDF"), -1 when it cannot be read and
 * -2 when it is not a PDF. Nothing stays open after Open, so Close has nothing to let go.
 */
package com.radaee.pdf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Document {
	public int Open(String path, String password) {
		byte[] head = new byte[4];
		try (InputStream in = new FileInputStream(path)) {
			if (in.read(head) != 4 || !new String(head, StandardCharsets.US_ASCII).equals("%PDF"))
				return -2;
		} catch (IOException | NullPointerException e) {
			return -1;
		}
		return 0;
	}

	public void Close() {
	}
}
