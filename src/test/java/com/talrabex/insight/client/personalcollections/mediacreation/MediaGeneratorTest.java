/*
 * Runs MediaGenerator in two ways. One calls main with System.out captured and checks the printed
 * listing and the files under Size<n>/lps, Audio, Video and Misc. The other calls
 * generateDestinationMedia on the instance from getInstance, with a Recorder as listener, and
 * checks the event order and the ProcessedMediaResults it receives. sources() builds import
 * elements over the shared JP2 batch profile. filesUnder() and derivative() read back what was
 * written. A listener must be set on the instance before generating, since results are only read
 * back through the Recorder.
 */
package com.talrabex.insight.client.personalcollections.mediacreation;

import static com.talrabex.insight.TestImages.exiftool;
import static com.talrabex.insight.TestImages.size;
import static com.talrabex.insight.TestImages.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ij.IJ;
import ij.ImagePlus;
import ij.process.ColorProcessor;
import ij.process.FloatProcessor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talrabex.insight.client.media.ProgressListener;
import com.talrabex.insight.client.pcm.MediaImportElement;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.mediacreation.IMediaBatch;
import com.talrabex.insight.server.mediacreation.IMediaBatchProfile;
import com.talrabex.insight.server.mediacreation.MediaBatch;
import com.talrabex.insight.server.mediacreation.MediaBatchElement;

class MediaGeneratorTest {

	@TempDir
	File temp;

	/** Records what the generator tells its listeners. */
	static class Recorder implements MediaGeneratorListener, ProgressListener {
		/**
		 * One string per callback, in call order, so a test can compare the whole sequence with
		 * List.equals.
		 */
		List<String> events = new ArrayList<>();
		/**
		 * Stays null until setResults is called, so a run that never reports results makes the
		 * first read fail.
		 */
		List<ProcessedMediaResults> results;

		public void processingStarted(int progressStart, int total) { events.add("started " + progressStart + "/" + total); }
		public void processingSourceStarted(String sourcePath) { events.add("source " + new File(sourcePath).getName()); }
		public void processingFinished() { events.add("finished"); }
		public void processingCancelled() { events.add("cancelled"); }
		/**
		 * The raw List comes from the listener signature; the size is logged so the events show
		 * how many results came back.
		 */
		public void setResults(List results) { this.results = results; events.add("results " + results.size()); }
		public void setProgress(int progress) { events.add("progress " + progress); }
	}

	/** Import elements of a batch with the given id, over the shared profile, writing into dest under "lps". */
	static List<MediaImportElement> sources(int batchId, File dest, File... files) {
		// Every element shares this one batch, so its id decides the file-name code and dest and
		// "lps" decide where output goes.
		IMediaBatch batch = new MediaBatch(batchId, IMediaBatchProfile.INSIGHT_JP2_BATCH_PROFILE,
				new CollectionKeyWrapper("test", "test", "test"), "Test Batch", dest.getPath(), "lps");
		// Each file is split into parent folder and name for its MediaBatchElement.
		return Arrays.stream(files).map(f -> new MediaImportElement(new MediaBatchElement(batch, f.getParent(), f.getName())))
				.collect(Collectors.toList());
	}

	/** The files under a folder, as paths. */
	static List<String> filesUnder(File folder) throws Exception {
		// A missing folder gives an empty list rather than letting Files.walk throw.
		if (!folder.exists()) return List.of();
		// The walk stream holds open directory handles, so try-with-resources closes them.
		try (var walk = Files.walk(folder.toPath())) {
			// Sorted, so tests can compare lists and take the first path deterministically.
			return walk.filter(Files::isRegularFile).map(p -> p.toString()).sorted().collect(Collectors.toList());
		}
	}

	/**
	 * Swaps System.out for a buffer while main runs and puts it back in finally, even if main
	 * throws. Only usable for argument lists on which main returns; runJava covers those on which
	 * it exits.
	 */
	static String runMain(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			MediaGenerator.main(args);
		} finally {
			System.setOut(out);
		}
		return captured.toString();
	}

	/** The one derivative of the given resolution number under dest. */
	static File derivative(File dest, int resolution) {
		File[] files = new File(dest, "Size" + resolution + "/lps").listFiles();
		// Asserts exactly one file, so a test that puts two sources into one dest cannot use this
		// helper.
		assertEquals(1, files.length, "Size" + resolution);
		return files[0];
	}

	@Test
	void mainMakesImageDerivativesWithImageJAndCopiesOtherMedia() throws Exception {
		File in = new File(temp, "in");
		File photo = write(in, "photo.jpg", 2400, 1600);
		// exiftool writes an artist, a keyword and orientation 6 into the photo so their handling
		// can be checked on the derivatives.
		exiftool("-q", "-overwrite_original", "-Artist=Ann Example", "-IPTC:Keywords=holiday", "-Orientation#=6", photo.getPath());
		File scan = write(in, "scan.png", 800, 1000);
		for (String name : new String[] {"song.wav", "clip.mpg", "notes.txt"}) Files.writeString(new File(in, name).toPath(), name);
		Files.writeString(new File(in, "broken.jpg").toPath(), "not an image");
		File dest = new File(temp, "out");

		// The arguments are destDirectory, lpsPath and processingMethod "1", then the source
		// files.
		String printed = runMain(dest.getPath(), "lps", "1", photo.getPath(), scan.getPath(), new File(in, "song.wav").getPath(),
				new File(in, "clip.mpg").getPath(), new File(in, "notes.txt").getPath(), new File(in, "broken.jpg").getPath());

		// orientation 6 turns the photo to 1600x2400; sizes 64, 150, 300, then the levels up to its own 2400
		int[][] photoSizes = {{42, 64}, {100, 150}, {200, 300}, {400, 600}, {800, 1200}, {1600, 2400}};
		// The 800x1000 scan scales on its 1000 px height: 64 gives 51.2, rounded down to 51, then
		// 120, 240 and 480. It stops before 1200, which would exceed the image.
		int[][] scanSizes = {{51, 64}, {120, 150}, {240, 300}, {480, 600}};
		List<String> files = filesUnder(dest);
		for (int level = 0; level < photoSizes.length; level++) {
			// Each Size folder holds both images' derivatives in no fixed order, so sizes are
			// checked by membership.
			File[] both = new File(dest, "Size" + level + "/lps").listFiles();
			List<Dimension> sizes = new ArrayList<>();
			for (File f : both) sizes.add(size(f));
			assertTrue(sizes.contains(new Dimension(photoSizes[level][0], photoSizes[level][1])), "Size" + level + " " + sizes);
			if (level < scanSizes.length) assertTrue(sizes.contains(new Dimension(scanSizes[level][0], scanSizes[level][1])), "Size" + level + " " + sizes);
		}
		File largest = derivative(dest, 5);
		// With -s3 exiftool prints bare values one per line, so this shows artist and keyword were
		// carried over.
		assertEquals("Ann Example\nholiday", exiftool("-s3", "-Artist", "-Keywords", largest.getPath()));
		// The derivative is already turned, so no Orientation tag may remain to turn it again.
		assertEquals("", exiftool("-s3", "-Orientation", largest.getPath()), "the turned derivative says no other orientation");
		// The wav, mpg and txt are each copied once into their own media folder, and the printed
		// listing names each copy.
		for (String media : new String[] {"Audio", "Video", "Misc"}) {
			File[] copies = new File(dest, media + "/lps").listFiles();
			assertEquals(1, copies.length, media);
			assertTrue(printed.contains(copies[0].getPath()));
		}
		// Audio entries for Size0 and Size1 are printed, yet the count below shows no files are
		// written for them.
		assertTrue(printed.contains("Audio/Size0/lps/") && printed.contains("Audio/Size1/lps/"), "placeholder entries");
		// The unreadable jpg is reported with status 3 and produces no file.
		assertTrue(printed.contains("broken.jpg: status 3"));
		// Six photo levels, four scan levels and three copies make 13 files.
		assertEquals(6 + 4 + 3, files.size(), files.toString());
		for (String file : files) assertTrue(printed.contains(file), file + " is listed");
	}

	@Test
	void averagedLevelsReachTheWholePictureAndTake32BitImages() throws Exception {
		File in = new File(temp, "in");
		in.mkdirs();
		// a white photo with a red strip on its last 50 columns
		ColorProcessor strip = new ColorProcessor(2000, 1500);
		strip.setColor(Color.WHITE);
		strip.fill();
		strip.setColor(Color.RED);
		strip.fillRect(1950, 0, 50, 1500);
		IJ.saveAsTiff(new ImagePlus("strip", strip), new File(in, "strip.tif").getPath());
		// a 32-bit ramp as large as its first level, which is averaged, not resized
		FloatProcessor ramp = new FloatProcessor(600, 400);
		// Each pixel's value is its column, 0 to 599, so brightness must rise left to right.
		for (int x = 0; x < 600; x++) for (int y = 0; y < 400; y++) ramp.putPixelValue(x, y, x);
		IJ.saveAsTiff(new ImagePlus("ramp", ramp), new File(in, "ramp.tif").getPath());

		// Each image runs in its own dest so derivative() finds exactly one file.
		runMain(new File(temp, "strip").getPath(), "lps", "1", new File(in, "strip.tif").getPath());
		String printed = runMain(new File(temp, "ramp").getPath(), "lps", "1", new File(in, "ramp.tif").getPath());

		// the 64 px level, averaged from the 1200 px one at 18.75 px a pixel, still ends in the strip
		BufferedImage thumbnail = ImageIO.read(derivative(new File(temp, "strip"), 0));
		// Shifting by 8 and masking takes the green channel: white is high, red is low. Column 63
		// is the last of 64, and row 24 is the middle of the 48 px height (64 * 1500 / 2000).
		assertTrue((thumbnail.getRGB(63, 24) >> 8 & 0xff) < 100, "red last column");
		assertTrue(printed.contains("ramp.tif: status 2"), printed);
		// Level 3 is the 600 px level, the same size as the ramp.
		BufferedImage grey = ImageIO.read(derivative(new File(temp, "ramp"), 3));
		assertEquals(new Dimension(600, 400), new Dimension(grey.getWidth(), grey.getHeight()));
		// The blue channel at the left edge is near 0 and at the right edge near 255, so the float
		// range was mapped across the 8-bit range.
		assertTrue((grey.getRGB(0, 200) & 0xff) < 10 && (grey.getRGB(599, 200) & 0xff) > 245, "dark to light");
	}

	@Test
	void mainWithJaiMethodMakesTheSameLevels() throws Exception {
		File photo = write(new File(temp, "in"), "wide.jpg", 2000, 1500);
		File dest = new File(temp, "out");

		// Method "0" selects the other processing method.
		String printed = runMain(dest.getPath(), "lps", "0", photo.getPath());

		// 112.5 rounds down, and the last row and column are of the picture, not black
		assertEquals(new Dimension(150, 112), size(derivative(dest, 1)));
		BufferedImage largest = ImageIO.read(derivative(dest, 4));
		assertEquals(new Dimension(1200, 900), new Dimension(largest.getWidth(), largest.getHeight()));
		// Samples the bottom row and the rightmost column; values above 60 show they hold picture.
		assertTrue((largest.getRGB(600, 899) & 0xff) > 60 && (largest.getRGB(1199, 450) & 0xff) > 60, "no black edge");
		// The next level, 2400, exceeds the 2000 px image, so no Size5 folder is made.
		assertFalse(new File(dest, "Size5").exists());
		assertTrue(printed.contains("wide.jpg: status 2"));
	}

	@Test
	void mainRefusesBadArguments() throws Exception {
		// Three arguments are too few and produce the usage text.
		assertTrue(runJava("a", "b", "c").contains("USAGE: java MediaGenerator destDirectory lpsPath processingMethod"));
		// A processingMethod that is not a number is refused by name.
		assertTrue(runJava("a", "b", "fast", "c").contains("Invalid processingMethod"));
	}

	/** MediaGenerator.main in a JVM of its own, since it exits on bad arguments. */
	static String runJava(String... args) throws Exception {
		// Starts a JVM with this test's class path so MediaGenerator and its libraries resolve.
		List<String> command = new ArrayList<>(List.of("java", "-cp", System.getProperty("java.class.path"), MediaGenerator.class.getName()));
		command.addAll(Arrays.asList(args));
		// stderr is merged into stdout, so messages on either stream are captured.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		// Output is read to the end before waitFor, so a full pipe cannot block the child.
		String out = new String(process.getInputStream().readAllBytes());
		// The test requires exit status 0 even for refused arguments.
		assertEquals(0, process.waitFor());
		return out;
	}

	@Test
	void listenerHearsProgressAndResultsAndSourceCopyTakesExtraSlot() throws Exception {
		File in = new File(temp, "in");
		File dest = new File(temp, "out");
		List<MediaImportElement> sources = sources(5, dest, write(in, "a.jpg", 320, 200), write(in, "b.png", 100, 90));
		Recorder recorder = new Recorder();
		MediaGenerator generator = MediaGenerator.getInstance();
		generator.setMediaGeneratorListener(recorder);
		generator.setProgressListener(recorder);
		// Adds a copy of each source image under Source/lps to the generated resolutions.
		generator.setUploadSourceImage(true);

		generator.generateDestinationMedia(sources);

		// Two sources give total 3, progress starts at 1, and each finished source moves progress
		// by one.
		assertEquals(List.of("started 1/3", "source a.jpg", "progress 2", "source b.png", "progress 3", "results 2", "finished"), recorder.events);
		ProcessedMediaResults first = recorder.results.get(0);
		assertEquals(2, first.getStatus());
		ProcessedMediaResolutionResults[] made = first.getGeneratedResolutions();
		// The 320x200 image only reaches the 64, 150 and 300 levels, so its array is three
		// derivatives plus the copy.
		assertEquals(4, made.length, "3 thumbnails and the source copy");
		// The source copy keeps its original file name.
		assertEquals(new File(dest, "Source/lps/a.jpg").getPath(), made[3].generatedFilepath);
		assertTrue(new File(made[3].generatedFilepath).isFile());
		// batch 5 is filed under the code "0005", then the resolution number
		assertTrue(new File(made[0].generatedFilepath).getName().startsWith("00050"), made[0].generatedFilepath);
	}

	@Test
	void copiesOfOneRunKeepTheirOwnBytes() throws Exception {
		File in = new File(temp, "in");
		in.mkdirs();
		Files.writeString(new File(in, "song.wav").toPath(), "first song");
		Files.writeString(new File(in, "song2.wav").toPath(), "second song");
		Recorder recorder = new Recorder();
		MediaGenerator generator = MediaGenerator.getInstance();
		generator.setMediaGeneratorListener(recorder);

		generator.generateDestinationMedia(sources(1, new File(temp, "out"), new File(in, "song.wav"), new File(in, "song2.wav")));

		// Resolution 2 of each result is that file's copy; each must hold its own content, not the
		// other's.
		assertEquals("first song", Files.readString(new File(recorder.results.get(0).getGeneratedResolutions()[2].generatedFilepath).toPath()));
		assertEquals("second song", Files.readString(new File(recorder.results.get(1).getGeneratedResolutions()[2].generatedFilepath).toPath()));
	}

	@Test
	void cancelRemovesGeneratedFilesAndPauseHoldsTheRun() throws Exception {
		File in = new File(temp, "in");
		File dest = new File(temp, "out");
		List<MediaImportElement> sources = sources(1, dest, write(in, "a.jpg", 700, 500), write(in, "b.jpg", 700, 500), write(in, "c.jpg", 700, 500));
		MediaGenerator generator = MediaGenerator.getInstance();
		// Cancels from inside the listener at the moment the second source starts.
		Recorder recorder = new Recorder() {
			public void processingSourceStarted(String sourcePath) {
				super.processingSourceStarted(sourcePath);
				if (sourcePath.endsWith("b.jpg")) generator.cancel();
			}
		};
		generator.setMediaGeneratorListener(recorder);

		generator.generateDestinationMedia(sources);

		// No "finished" follows a cancel; results for the two begun sources are still reported.
		assertEquals(List.of("started 1/4", "source a.jpg", "source b.jpg", "results 2", "cancelled"), recorder.events);
		assertEquals(List.of(), filesUnder(dest), "generated files are removed");

		MediaGenerator paused = MediaGenerator.getInstance();
		Recorder pausedRecorder = new Recorder();
		paused.setMediaGeneratorListener(pausedRecorder);
		// Paused before the run starts, so the thread should stop right after announcing the
		// start.
		paused.pause();
		Thread run = new Thread(() -> paused.generateDestinationMedia(sources.subList(0, 1)));
		run.start();
		// Waits up to 1.5 s; the events show no source was begun in that time.
		run.join(1500);
		assertEquals(List.of("started 1/2"), pausedRecorder.events, "nothing is processed while paused");
		// The second pause call releases the run, which must then reach "finished" within 20 s.
		paused.pause();
		run.join(20000);
		assertEquals("finished", pausedRecorder.events.get(pausedRecorder.events.size() - 1));
	}

	@Test
	void orientationTurnsTheImageBeforeDerivatives() throws Exception {
		// the white oval marks the top left quarter of the 400x200 source
		String[] orientations = {"3", "6", "8"};
		// For each orientation, the quarter of the turned image where the white mark should land:
		// 3 turns it half around, so the mark moves from the top left to the bottom right.
		int[][] markedQuarter = {{3, 3}, {3, 1}, {1, 3}};
		for (int i = 0; i < orientations.length; i++) {
			File source = write(new File(temp, "in" + i), "o.jpg", 400, 200);
			exiftool("-q", "-overwrite_original", "-Orientation#=" + orientations[i], source.getPath());
			File dest = new File(temp, "out" + i);
			Recorder recorder = new Recorder();
			MediaGenerator generator = MediaGenerator.getInstance();
			generator.setMediaGeneratorListener(recorder);

			generator.generateDestinationMedia(sources(1, dest, source));

			BufferedImage made = ImageIO.read(derivative(dest, 2));
			int w = made.getWidth(), h = made.getHeight();
			// The level-2 derivative is 300 px on its long side; orientations 6 and 8 swap width
			// and height.
			assertEquals(orientations[i].equals("3") ? new Dimension(300, 150) : new Dimension(150, 300), new Dimension(w, h));
			// Blue channel at the expected white quarter, and at the mirrored point where red
			// should be.
			int white = made.getRGB(markedQuarter[i][0] * w / 4, markedQuarter[i][1] * h / 4) & 0xff;
			int red = made.getRGB((4 - markedQuarter[i][0]) * w / 4, (4 - markedQuarter[i][1]) * h / 4) & 0xff;
			assertTrue(white > 200 && red < 150, "orientation " + orientations[i] + ": " + white + " " + red);
		}
	}

	@Test
	void statusAndBatchCodeRules() throws Exception {
		File in = new File(temp, "in");
		File dest = new File(temp, "out");
		File tiny = write(in, "tiny.png", 40, 30);
		for (String name : new String[] {"broken.jpg", "unknown.xyz", "song.mp3"}) Files.writeString(new File(in, name).toPath(), "x");
		Recorder recorder = new Recorder();
		MediaGenerator generator = MediaGenerator.getInstance();
		generator.setMediaGeneratorListener(recorder);
		List<Integer> statuses;
		try {
			generator.generateDestinationMedia(sources(12345, dest, new File(in, "broken.jpg"), new File(in, "unknown.xyz"), new File(in, "song.mp3"), tiny));
			statuses = recorder.results.stream().map(ProcessedMediaResults::getStatus).collect(Collectors.toList());
			// A second batch with id 7 goes into the same dest, so Size0 holds names from both
			// ids.
			generator.generateDestinationMedia(sources(7, dest, tiny));
		} finally {
			// The 12345 batch widens this static length, so it is reset to 4 for the tests that
			// follow.
			MediaGenerator.BATCH_NUM_LENGTH = 4;
		}

		// no decoder, no known media type, a copied file with its placeholders, an image smaller than every thumbnail
		assertEquals(List.of(3, 3, 2, 2), statuses);
		// The 40x30 image stays 40x30 at the 300 px level.
		assertEquals(new Dimension(40, 30), size(new File(filesUnder(new File(dest, "Size2")).get(0))), "never scaled up");
		List<String> names = filesUnder(new File(dest, "Size0")).stream().map(p -> new File(p).getName()).collect(Collectors.toList());
		assertEquals(2, names.size());
		// Sorted paths put batch 7 first; both codes are five digits followed by resolution 0, so
		// 7 becomes 000070.
		assertTrue(names.get(0).startsWith("000070") && names.get(1).startsWith("123450"), "codes widen to the longest id: " + names);
	}
}
