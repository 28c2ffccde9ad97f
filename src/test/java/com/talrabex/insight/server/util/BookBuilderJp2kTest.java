/*
 * Runs BookBuilder where JPEG 2000 output is on and checks the JP2K branch. buildBook, run on the
 * shared three-scan source, must give one .jp2 per leaf at that scan's own size, leave no bmp
 * folder, and write a _jp2 zip and scandata pages. processImagesTemp must convert the TIFFs in a
 * folder that also holds other files and a subfolder.
 */
package com.talrabex.insight.server.util;

import static com.talrabex.insight.TestImages.decodedJp2Size;
import static com.talrabex.insight.TestImages.tiff;
import static com.talrabex.insight.server.util.BookBuilderTest.bookSource;
import static com.talrabex.insight.server.util.BookBuilderTest.pages;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** BookBuilder run where ./kdu_compress is (the jp2k tests run from stubs/): the JPEG 2000 path. */
@Tag("jp2k")
class BookBuilderJp2kTest {

	@TempDir
	File temp;

	@Test
	void buildBookMakesJp2kBookFolder() throws Exception {
		// With no properties, the book is named from the source folder: "source book" becomes
		// source_book.
		File source = bookSource(temp, null);
		File dest = new File(temp, "dest");

		new BookBuilder().buildBook(source.getPath(), dest.getPath());

		File book = new File(dest, "source_book");
		assertEquals(new Dimension(600, 800), decodedJp2Size(new File(book, "JP2K/0005.jp2")));
		assertEquals(new Dimension(640, 900), decodedJp2Size(new File(book, "JP2K/0006.jp2")));
		assertEquals(new Dimension(500, 700), decodedJp2Size(new File(book, "JP2K/0007.jp2")));
		// Exactly the three leaves are present, and no intermediate file stays in JP2K.
		assertEquals(3, new File(book, "JP2K").list().length);
		assertFalse(new File(book, "bmp").exists());
		assertTrue(new File(book, "source_book_jp2.zip").isFile());
		assertEquals(List.of("5 - 600x800", "6 - 640x900", "7 - 500x700"), pages(new File(book, "scandata.xml")));
	}

	@Test
	void processImagesTempGivesEachImageItsOwnSizeAmongOtherFiles() throws Exception {
		File in = new File(temp, "scans");
		new File(in, "more").mkdirs();
		// Non-image files and a subfolder sit beside the scans and must not stop the conversion.
		for (String name : new String[] {"x.dat", "notes.dat"}) Files.writeString(new File(in, name).toPath(), name);
		tiff(in, "c.tif", 300, 200);
		tiff(in, "e.tif", 200, 100);

		// With null as the second argument, the output goes to a dest folder inside the scans
		// folder.
		new BookBuilder().processImagesTemp(in.getPath(), null);

		// The two scans differ in size, so a size carried over from one image to the next would
		// fail here.
		assertEquals(new Dimension(300, 200), decodedJp2Size(new File(in, "dest/JP2K/c.jp2")));
		assertEquals(new Dimension(200, 100), decodedJp2Size(new File(in, "dest/JP2K/e.jp2")));
	}
}
