/*
 * Checks that setting the licensed JPEG 2000 encoder flag on the shared batch profile changes what
 * MediaGenerator writes. With the flag set, levels 3 to 5 share one .jp2 file, while lower levels
 * stay separate files. Book media is built into a JP2K folder and zip instead of jpeg ones. The
 * flag lives on a profile constant that every batch from sources() uses, so each test clears it in
 * a finally block; otherwise a failure would leave later tests licensed.
 */
package com.talrabex.insight.client.personalcollections.mediacreation;

import static com.talrabex.insight.TestImages.decodedJp2Size;
import static com.talrabex.insight.TestImages.tiff;
import static com.talrabex.insight.TestImages.write;
import static com.talrabex.insight.client.personalcollections.mediacreation.MediaGeneratorTest.filesUnder;
import static com.talrabex.insight.client.personalcollections.mediacreation.MediaGeneratorTest.sources;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talrabex.insight.client.personalcollections.mediacreation.MediaGeneratorTest.Recorder;
import com.talrabex.insight.server.mediacreation.IMediaBatchProfile;

/** Media creation behind the JPEG 2000 licence, run where ./kdu_compress is (the jp2k tests run from stubs/). */
@Tag("jp2k")
class MediaGeneratorJp2kTest {

	@TempDir
	File temp;

	@Test
	void licensedProfileWritesOneJpeg2000FileForItsLevels() throws Exception {
		File dest = new File(temp, "out");
		Recorder recorder = new Recorder();
		MediaGenerator generator = MediaGenerator.getInstance();
		generator.setMediaGeneratorListener(recorder);
		// The flag is set before generation and cleared in the finally even if generation throws.
		IMediaBatchProfile.INSIGHT_JP2_BATCH_PROFILE.setLicensedJp2kEncoder(true);
		try {
			generator.generateDestinationMedia(sources(1, dest, write(new File(temp, "in"), "photo.jpg", 2400, 1600)));
		} finally {
			IMediaBatchProfile.INSIGHT_JP2_BATCH_PROFILE.setLicensedJp2kEncoder(false);
		}

		// The Recorder receives results through setResults; index 0 is the only source.
		ProcessedMediaResolutionResults[] made = recorder.results.get(0).getGeneratedResolutions();
		assertEquals(6, made.length);
		List<Dimension> jp2Sizes = new ArrayList<>();
		// Each licensed level carries format code 13 and the same path as level 3, so the loop
		// collects the three sizes in level order.
		for (int level = 3; level <= 5; level++) {
			assertEquals(13, made[level].format);
			assertEquals(made[3].generatedFilepath, made[level].generatedFilepath, "every JPEG 2000 level points at one file");
			jp2Sizes.add(made[level].size);
		}
		// levels 3 to 5 halve from the image's own 2400 px
		assertEquals(List.of(new Dimension(600, 400), new Dimension(1200, 800), new Dimension(2400, 1600)), jp2Sizes);
		// The one file decodes at full size, so it holds the largest level.
		assertEquals(new Dimension(2400, 1600), decodedJp2Size(new File(made[3].generatedFilepath)));
		// Exactly one .jp2 exists under dest, and it is the shared path.
		List<String> jp2Files = filesUnder(dest).stream().filter(f -> f.endsWith(".jp2")).toList();
		assertEquals(List.of(made[3].generatedFilepath), jp2Files);
		// Levels below 3 keep format code 0 and are still written as files of their own.
		assertEquals(0, made[0].format);
		assertTrue(new File(made[2].generatedFilepath).isFile());
	}

	@Test
	void bookMediaBuildsJpeg2000BooksOnlyWhenLicensed() throws Exception {
		File book = new File(temp, "book");
		tiff(new File(book, "images"), "0001.tif", 300, 200);
		// Unlicensed runs first, then licensed, each into its own dest folder so the existence
		// checks cannot see the other run's output.
		for (boolean licensed : new boolean[] {false, true}) {
			File dest = new File(temp, "out-" + licensed);
			IMediaBatchProfile.INSIGHT_JP2_BATCH_PROFILE.setLicensedJp2kEncoder(licensed);
			try {
				MediaGenerator.getInstance().generateDestinationBookMedia(sources(1, dest, book), true);
			} finally {
				IMediaBatchProfile.INSIGHT_JP2_BATCH_PROFILE.setLicensedJp2kEncoder(false);
			}

			assertTrue(new File(dest, licensed ? "book/JP2K/0001.jp2" : "book/jpeg/0001.jpg").isFile(), "licensed " + licensed);
			assertTrue(new File(dest, licensed ? "book/book_jp2.zip" : "book/book_jpeg.zip").isFile());
			assertFalse(new File(dest, licensed ? "book/jpeg" : "book/JP2K").exists());
		}
	}
}
