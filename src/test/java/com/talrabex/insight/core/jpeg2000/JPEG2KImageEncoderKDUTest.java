/*
 * Exercises the JPEG 2000 encoders that JPEG2KCodec creates, writing into a per-test temporary
 * folder and checking each result by decoding its size. The first test encodes from a TIFF path, a
 * File and an in-memory image, and checks that no helper files are left beside the source. The
 * second test checks which slope and layer settings throw and which reach kdu_compress, by
 * capturing System.out. The last test turns a failing kdu_compress run into a JPEG2KException.
 */
package com.talrabex.insight.core.jpeg2000;

import static com.talrabex.insight.TestImages.decodedJp2Size;
import static com.talrabex.insight.TestImages.image;
import static com.talrabex.insight.TestImages.tiff;
import static com.talrabex.insight.TestImages.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The JPEG 2000 encoder, run where ./kdu_compress is (the jp2k tests run from stubs/). */
@Tag("jp2k")
class JPEG2KImageEncoderKDUTest {

	/**
	 * JUnit gives each test a fresh folder, so the listing at the end of the first test sees only
	 * that test's files.
	 */
	@TempDir
	File temp;

	/** Default settings with the given slopes and layers. */
	static IJPEG2KEncodeParam param(String slope, int layers) {
		// Overriding getSlope makes the encoder read exactly the given string, including the null
		// that the image encode uses.
		JPEG2KEncodeParam param = new JPEG2KEncodeParam() {
			public String getSlope() {
				return slope;
			}
		};
		// Layers of 0 leave the count to the slopes: three slopes with 0 layers end with
		// getLayers() of 3.
		param.setLayers(layers);
		return param;
	}

	@Test
	void encodesFileAndImageWithLevelsFromImageSize() throws Exception {
		File scan = tiff(temp, "scan.tif", 1000, 700);
		File fromPath = new File(temp, "from-path.jp2");
		// The encode writes the chosen levels back into this object, which the assertion after it
		// reads.
		IJPEG2KEncodeParam param = JPEG2KCodec.getDefaultJPEG2KEncodeParam();

		JPEG2KCodec.createJPEG2KEncoder(fromPath.getPath()).encode(scan.getPath(), param);

		assertEquals(new Dimension(1000, 700), decodedJp2Size(fromPath));
		// The width, 1000, halves to 500, 250 and then 125, the first value at or under 128, so
		// three halvings.
		assertEquals(3, param.getLevels(), "1000 px halved 3 times fits in 128 px");
		assertFalse(new File(temp, "from-path.jp2.bmp").exists(), "the temporary bmp is removed");

		File fromImage = new File(temp, "from-image.jp2");
		JPEG2KCodec.createJPEG2KEncoder(fromImage.getPath()).encode(image("open", 300, 90), param(null, 0));
		assertEquals(new Dimension(300, 90), decodedJp2Size(fromImage));

		// the file encode leaves the source's folder as it was, also for a name with no extension
		Files.writeString(new File(temp, "scan.bmp").toPath(), "mine");
		// A null param and a null size still give the scan's own 1000x700.
		JPEG2KCodec.createJPEG2KEncoder(new File(temp, "from-file.jp2").getPath()).encode(scan, null, null);
		File plain = new File(temp, "plain");
		// After the rename, the source has no extension, the case the comment above names.
		tiff(temp, "plain.tif", 120, 80).renameTo(plain);
		JPEG2KCodec.createJPEG2KEncoder(new File(temp, "plain.jp2").getPath()).encode(plain, null, null);
		assertEquals(new Dimension(1000, 700), decodedJp2Size(new File(temp, "from-file.jp2")));
		assertEquals(new Dimension(120, 80), decodedJp2Size(new File(temp, "plain.jp2")));
		assertEquals("mine", Files.readString(new File(temp, "scan.bmp").toPath()));
		// Only the inputs and the four .jp2 files remain, so no temporary file outlives an encode,
		// and plain.tif is gone because it was renamed.
		assertEquals(List.of("from-file.jp2", "from-image.jp2", "from-path.jp2", "plain", "plain.jp2", "scan.bmp", "scan.tif"), Arrays.stream(temp.list()).sorted().toList());
	}

	@Test
	void slopesAndLayersAreValidated() throws Exception {
		File scan = tiff(temp, "scan.tif", 200, 100);
		IJPEG2KImageEncoder encoder = JPEG2KCodec.createJPEG2KEncoder(new File(temp, "out.jp2").getPath());

		assertThrows(JPEG2KException.class, () -> encoder.encode(scan.getPath(), param("50000,51000", 0)), "increasing slopes");
		// Together with the negative case below, this fixes the accepted slope range at 0 to
		// 65535.
		assertThrows(JPEG2KException.class, () -> encoder.encode(scan.getPath(), param("70000", 0)), "slope above 65535");
		assertThrows(JPEG2KException.class, () -> encoder.encode(scan.getPath(), param("-1", 0)), "negative slope");
		// Two slopes against 3 layers is a mismatch, whereas 0 layers would have been accepted.
		assertThrows(JPEG2KException.class, () -> encoder.encode(scan.getPath(), param("51000,50000", 3)), "layers differ from slopes");

		IJPEG2KEncodeParam layered = param("51000,50000,49500", 0);
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			encoder.encode(scan.getPath(), layered);
		} finally {
			// Restoring System.out in finally keeps later output out of the buffer even when the
			// encode throws.
			System.setOut(out);
		}
		// The expected text shows the arguments printed comma-separated, with all slopes as one
		// argument followed by the band weights.
		assertTrue(log.toString().contains("-slope, 51000,50000,49500, Cband_weights:C0="), "slopes and band weights reach kdu_compress");
		assertEquals(3, ((JPEG2KImageEncoderKDU) encoder).getJPEG2KEncodeParam().getLayers(), "the slope count gives the layers");
		assertEquals(new Dimension(200, 100), decodedJp2Size(new File(temp, "out.jp2")));
	}

	@Test
	void failingEncoderExitBecomesJPEG2KException() throws Exception {
		File scan = write(temp, "scan.bmp", 64, 64);
		// The output folder does not exist, so kdu_compress cannot write and exits with a failure.
		IJPEG2KImageEncoder encoder = JPEG2KCodec.createJPEG2KEncoder(new File(temp, "missing-folder/out.jp2").getPath());
		assertThrows(JPEG2KException.class, () -> encoder.encode(scan, null, new Dimension(64, 64)));
	}
}
