package com.talrabex.insight.core.jpeg2000;

import static com.talrabex.insight.TestImages.decodedJp2Size;
import static com.talrabex.insight.TestImages.image;
import static com.talrabex.insight.TestImages.tiff;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Dimension;
import java.io.File;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The JPEG 2000 encoder, run where ./kdu_compress is (the jp2k tests run from stubs/). */
@Tag("jp2k")
class JPEG2KImageEncoderKDUTest {

	@TempDir
	File temp;

	/** Default settings with the given slopes and layers. */
	static IJPEG2KEncodeParam param(String slope, int layers) {
		JPEG2KEncodeParam param = new JPEG2KEncodeParam() {
			public String getSlope() {
				return slope;
			}
		};
		param.setLayers(layers);
		return param;
	}

	@Test
	void encodesFileAndImageWithLevelsFromImageSize() throws Exception {
		File scan = tiff(temp, "scan.tif", 1000, 700);
		File fromPath = new File(temp, "from-path.jp2");
		IJPEG2KEncodeParam param = JPEG2KCodec.getDefaultJPEG2KEncodeParam();

		JPEG2KCodec.createJPEG2KEncoder(fromPath.getPath()).encode(scan.getPath(), param);

		assertEquals(new Dimension(1000, 700), decodedJp2Size(fromPath));
		assertEquals(3, param.getLevels(), "1000 px halved 3 times fits in 128 px");
		assertFalse(new File(temp, "from-path.jp2.bmp").exists(), "the temporary bmp is removed");

		File fromImage = new File(temp, "from-image.jp2");
		JPEG2KCodec.createJPEG2KEncoder(fromImage.getPath()).encode(image("open", 300, 90), param(null, 0));
		assertEquals(new Dimension(300, 90), decodedJp2Size(fromImage));
	}

	@Test
	void slopesAndLayersAreValidated() throws Exception {
		File scan = tiff(temp, "scan.tif", 200, 100);
		IJPEG2KImageEncoder encoder = JPEG2KCodec.createJPEG2KEncoder(new File(temp, "out.jp2").getPath());

		assertThrows(JPEG2KException.class, () -> encoder.encode(scan.getPath(), param("50000,51000", 0)), "increasing slopes");
		assertThrows(JPEG2KException.class, () -> encoder.encode(scan.getPath(), param("70000", 0)), "slope above 65535");
		assertThrows(JPEG2KException.class, () -> encoder.encode(scan.getPath(), param("-1", 0)), "negative slope");
		assertThrows(JPEG2KException.class, () -> encoder.encode(scan.getPath(), param("51000,50000", 3)), "layers differ from slopes");

		IJPEG2KEncodeParam layered = param("51000,50000,49500", 0);
		encoder.encode(scan.getPath(), layered);
		assertEquals(3, ((JPEG2KImageEncoderKDU) encoder).getJPEG2KEncodeParam().getLayers(), "the slope count gives the layers");
		assertEquals(new Dimension(200, 100), decodedJp2Size(new File(temp, "out.jp2")));
	}

	@Test
	void failingEncoderExitBecomesJPEG2KException() throws Exception {
		File scan = tiff(temp, "scan.tif", 64, 64);
		IJPEG2KImageEncoder encoder = JPEG2KCodec.createJPEG2KEncoder(new File(temp, "missing-folder/out.jp2").getPath());
		assertThrows(JPEG2KException.class, () -> encoder.encode(scan, null, new Dimension(64, 64)));
	}
}
