/*
 * Tests BookBuilder on its JPEG branch, where no kdu_compress is present. buildBook must name the
 * book folder from BookIdentifier or the source folder, copy the other files, zip the JPEGs and
 * write scandata with the title, leaf numbers, sizes and the thumbnail leaf marked as Title. main,
 * given an images folder, must fill the given dest folder, named after it. Two refusals are also
 * checked: an identifier that escapes dest, and an empty images folder. The helpers bookSource and
 * pages are shared with the JPEG 2000 test.
 */
package com.talrabex.insight.server.util;

import static com.talrabex.insight.TestImages.size;
import static com.talrabex.insight.TestImages.tiff;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** BookBuilder with JPEG 2000 off (no ./kdu_compress in the working directory): the JPEG path. */
class BookBuilderTest {

	@TempDir
	File temp;

	/** A book source folder with three scans of different sizes, leaves 5 to 7. */
	static File bookSource(File parent, String properties) throws Exception {
		// The space in the name becomes an underscore in the book folder name when no identifier
		// is given.
		File source = new File(parent, "source book");
		// The scans are written out of leaf order, yet the expected pages run 5, 6, 7.
		tiff(new File(source, "images"), "0007.tif", 500, 700);
		tiff(new File(source, "images"), "0005.tif", 600, 800);
		tiff(new File(source, "images"), "0006.tif", 640, 900);
		if (properties != null) Files.writeString(new File(source, "book.properties").toPath(), properties);
		// A non-image file, which buildBook must copy into the book unchanged.
		Files.writeString(new File(source, "notes.txt").toPath(), "misc");
		return source;
	}

	/** The pages of a scandata.xml: leaf number, page type (or null), width, height. */
	static List<String> pages(File scanData) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(scanData);
		List<String> pages = new ArrayList<>();
		NodeList list = doc.getElementsByTagName("page");
		for (int i = 0; i < list.getLength(); i++) {
			Element page = (Element) list.item(i);
			NodeList type = page.getElementsByTagName("pageType");
			// Each entry reads like "6 Title 640x900", with "-" standing for a page that has no
			// pageType.
			pages.add(page.getAttribute("leafNum") + " " + (type.getLength() > 0 ? type.item(0).getTextContent() : "-") + " "
					+ page.getElementsByTagName("origWidth").item(0).getTextContent() + "x"
					+ page.getElementsByTagName("origHeight").item(0).getTextContent());
		}
		return pages;
	}

	static String text(File xml, String element) throws Exception {
		// Takes the first matching element; item(0) is null when none exists, so getTextContent
		// then throws a NullPointerException and the test fails.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName(element).item(0).getTextContent();
	}

	@Test
	void buildBookMakesJpegBookFolderWithScanData() throws Exception {
		// The space in "My Book" becomes an underscore in the folder name, and the title can only
		// be parsed back if scandata escapes the ampersand.
		File source = bookSource(temp, "BookIdentifier=My Book\nTitle=Tom & Jerry\nThumbnailImage=6\n");
		File dest = new File(temp, "dest");

		// buildBook returns the path of the book folder it made.
		String bookPath = new BookBuilder().buildBook(source.getPath(), dest.getPath());

		File book = new File(dest, "My_Book");
		assertEquals(book.getPath(), bookPath);
		assertEquals(new Dimension(600, 800), size(new File(book, "jpeg/0005.jpg")));
		assertEquals(new Dimension(640, 900), size(new File(book, "jpeg/0006.jpg")));
		assertEquals(new Dimension(500, 700), size(new File(book, "jpeg/0007.jpg")));
		assertTrue(new File(book, "My_Book_jpeg.zip").isFile());
		assertTrue(new File(book, "My_Book_meta.xml").isFile());
		assertEquals("misc", Files.readString(new File(book, "notes.txt").toPath()));
		File scanData = new File(book, "scandata.xml");
		assertEquals("Tom & Jerry", text(scanData, "bookTitle"));
		assertEquals("3", text(scanData, "leafCount"));
		// The leaf numbers come from the file names 0005 to 0007, which gives a count of 3
		// starting at 5.
		assertEquals("5", text(scanData, "startLeafNumber"));
		assertEquals(List.of("5 - 600x800", "6 Title 640x900", "7 - 500x700"), pages(scanData));
	}

	@Test
	void mainZipsTheImagesOfAnImagesFolder() throws Exception {
		File images = new File(bookSource(temp, null), "images");
		File dest = new File(temp, "book1");
		dest.mkdirs();

		// Arguments are the images folder, "1" and the dest folder, which also names the zip, the
		// meta file and the title.
		BookBuilder.main(new String[] {images.getPath(), "1", dest.getPath()});

		try (ZipFile zip = new ZipFile(new File(dest, "book1_jpeg.zip"))) {
			assertArrayEquals(new String[] {"0005.jpg", "0006.jpg", "0007.jpg"},
					zip.stream().map(e -> e.getName()).sorted().toArray());
		}
		File scanData = new File(dest, "scandata.xml");
		assertEquals("book1", text(scanData, "bookTitle"));
		assertEquals(List.of("5 - 600x800", "6 - 640x900", "7 - 500x700"), pages(scanData));
		assertTrue(new File(dest, "book1_meta.xml").isFile());
	}

	@Test
	void refusesBookFolderOutsideDestAndEmptyImages() throws Exception {
		File dest = new File(temp, "dest");
		// The identifier "../escaped" would place the book at temp/escaped, outside temp/dest.
		File outside = bookSource(new File(temp, "a"), "BookIdentifier=../escaped\n");
		Exception ex = assertThrows(Exception.class, () -> new BookBuilder().buildBook(outside.getPath(), dest.getPath()));
		assertTrue(ex.getMessage().startsWith("Book folder is outside the dest folder"), ex.getMessage());
		assertFalse(new File(temp, "escaped").exists());

		File empty = new File(temp, "empty");
		// The images folder exists but holds no scans.
		new File(empty, "images").mkdirs();
		ex = assertThrows(Exception.class, () -> new BookBuilder().buildBook(empty.getPath(), dest.getPath()));
		assertEquals("Book folder is invalid", ex.getMessage());
		// The folder would have been named "empty", after the source.
		assertFalse(new File(dest, "empty").exists(), "the partial book folder is cleaned away");
	}
}
