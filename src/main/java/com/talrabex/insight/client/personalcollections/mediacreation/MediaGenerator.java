/*
 * Turns a list of import elements into generated media and reports the outcome to a
 * MediaGeneratorListener. For each source, a generate method builds a SourceMediaItem or
 * BookMediaItem, copies this generator's settings onto it, and gives it zero-padded batch and
 * sequence codes. It then runs the item and collects one result per source. The loop runs on the
 * caller's thread, while pause() and cancel() may be called from another thread through two
 * volatile flags and the item in progress. On cancel, the static removal helpers delete the files
 * named in the collected results. main() is a command-line driver that builds a throwaway batch
 * and runs the plain-media path.
 */
package com.talrabex.insight.client.personalcollections.mediacreation;

import com.talrabex.insight.client.media.ProgressListener;
import com.talrabex.insight.client.pcm.MediaImportElement;
import com.talrabex.insight.client.pcm.MediaImportInterface;
import com.talrabex.insight.core.insightwizard.InsightWizardException;
import com.talrabex.insight.core.license.InsightLicenseClientManager;
import com.talrabex.insight.core.util.CoreConstants;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.mediacreation.IMediaBatch;
import com.talrabex.insight.server.mediacreation.IMediaBatchProfile;
import com.talrabex.insight.server.mediacreation.MediaBatch;
import com.talrabex.insight.server.mediacreation.MediaBatchElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class MediaGenerator
{

    private static final String SIZE_DIR_PREFIX = "Size";
    private static final String AUDIO_DIR = "Audio";
    private static final String VIDEO_DIR = "Video";
    /**
     * Source of the padding characters for both code generators. Thirty characters are more than
     * any int's text needs, so the padding copy never runs past the end.
     */
    public static final String A_BUNCH_OF_ZEROS = "000000000000000000000000000000";

    /**
     * Minimum width of a batch code. It is public and not final: generateBatchCode raises it for
     * good when an ID has more digits, and because it is static, the wider width applies to every
     * later code in every instance.
     */
    public static int BATCH_NUM_LENGTH = 4;
    /**
     * Minimum width of a sequence code, raised the same way by generateSequenceCode.
     */
    public static int SEQ_NUM_LENGTH = 3;

    public static final String STORE_FILE = "PersonalCollectionMediaGenerationStore.dat";
    public static final String STORE_MAX_BATCH_ID = "MaxBatch";
    public static final String STORE_MAX_SEQ_ID_PREFIX = "MaxSeq";

	private static final int METHOD_JAI = 0;
	private static final int METHOD_IMAGEJ = 1;

	protected List sourceFiles = null;
	protected String destDirectory = null;
	protected String lpsPath = null;
	/**
	 * Copied unchanged onto each media item. The default equals METHOD_IMAGEJ, and main() accepts
	 * any integer here without checking it against the two constants.
	 */
	protected int processingMethod = METHOD_IMAGEJ;
	protected boolean resampleDuringResize = true;
	/**
	 * Copied onto each item as its extra file extensions unless setMiscFileExtension replaces the
	 * array.
	 */
	protected String[] miscFileExts = CoreConstants.DEFAULT_MISC_FILE_EXTS;
	protected boolean uploadSourceImage = false;
	/**
	 * Both flags are volatile so the generate loop, which only reads them, sees changes that
	 * pause() and cancel() make from another thread.
	 */
	protected volatile boolean paused = false;
	protected volatile boolean stopped = false;
	protected ProgressListener progressListener = null;
	protected MediaGeneratorListener mediaGeneratorListener;
	protected String metadataCommandInstallationDir = null;
	protected String metadataToolName = null;
	protected List metaDataTagList = null;


	/**
	 * Holds the item whose generation is running, and is null between items, so that cancel() can
	 * interrupt that item's work as well as stop the loop.
	 */
	private volatile SourceMediaItem currentSourceMediaItem = null;


	/**
	 * Prints a debug message via Debug.debugOut(), prefixed with "MediaGenerator: ", at debug level 0.
	 *
	 * @param message Message to display
	 */
	public static void debugOut(String message)
	{
	    debugOut(message, 0);
	}


	/**
	 * Prints a debug message via Debug.debugOut(), prefixed with "MediaGenerator: ".
	 *
	 * @param message Message to display
	 * @param debugLevel the debug level passed on to Debug.debugOut()
	 */
	public static void debugOut(String message, int debugLevel)
	{
		Debug.debugOut("MediaGenerator: " + message, debugLevel);
	}

    /**
     * Gets an instance of MediaGenerator.
     * Each call creates a new <code>MediaGenerator</code>.
     *
     * @return the Media Generator
     */
    public static MediaGenerator getInstance()
    {
        return (new MediaGenerator());
    }

	/**
	 * Generate a media batch directory code from a media batch ID. For example, the id "5" maps to the directory "0005",
	 * and the id "12" maps to the directory "0012"
	 *
	 * @param id  the batch ID to convert
	 */
	private static String generateBatchCode(int id)
	{
	    // Reversing first lets the zeros be appended at the end and then land in front after the
	    // second reverse. For example, id 5 becomes "5", then "5000", then "0005".
	    StringBuffer result = new StringBuffer((id + "")).reverse();

	    // An ID longer than the width widens it instead of being cut. For example, 12345 sets the
	    // width to 5, gets no zeros, and every later code is then padded to 5.
	    if (BATCH_NUM_LENGTH < result.length())
	    {
	        BATCH_NUM_LENGTH = result.length();
	    }

	    // Because of the widening above, the number of zeros is never negative; it is the width
	    // minus the digit count.
	    result.append(A_BUNCH_OF_ZEROS.toCharArray(), 0, BATCH_NUM_LENGTH - result.length());

	    return result.reverse().toString();
	}

	/**
	 * Generate a sequence directory code from a sequence ID. For example, the id "5" maps to the directory "005", and
	 * the id "12" maps to the directory "012".
	 *
	 * @param id  the sequence ID to convert
	 */
	private static String generateSequenceCode(int id)
	{
	    // Same scheme as generateBatchCode, with its own width. For example, id 12 becomes "21",
	    // then "210", then "012".
	    StringBuffer result = new StringBuffer((id + "")).reverse();

	    if (SEQ_NUM_LENGTH < result.length())
	    {
	        SEQ_NUM_LENGTH = result.length();
	    }

	    result.append(A_BUNCH_OF_ZEROS.toCharArray(), 0, SEQ_NUM_LENGTH - result.length());

	    return result.reverse().toString();
	}

    /**
     * Passes false for keepOriginal, so every listed file is deleted, including resolution 0.
     */
    public static void removeGeneratedResolutions(ProcessedMediaResolutionResults[] generatedResolutions)
    {
        removeGeneratedResolutions(generatedResolutions, false);
    }


    /**
     * Removes the generated files. When keepOriginal is set, the file of resolution 0 is kept.
     *
     * @param generatedResolutions <code>ProcessedMediaResolutionResults[]</code>
     */
    public static void removeGeneratedResolutions(ProcessedMediaResolutionResults[] generatedResolutions,
            boolean keepOriginal)
    {
        // A null array is a no-op, so callers may pass a result's resolutions without checking.
        if (generatedResolutions == null)
        {
            return;
        }

        debugOut("Removing generated resolutions for " + generatedResolutions.length + " source resolutions.");

        for (int i = 0; i < generatedResolutions.length; i++)
        {
            ProcessedMediaResolutionResults nextResults = generatedResolutions[i];
            // With keepOriginal, the entry whose resolution number is 0 is skipped, and every
            // other entry is deleted.
            if (keepOriginal)
            {
                if (nextResults.resolution.getResolutionNumber() == 0)
                {
                    continue;
                }
            }

            // Each deletion has its own try, so one failure is logged and the loop goes on to the
            // next file.
            try
            {
                    // Delete the file
                    debugOut("... Deleting \"" + nextResults.generatedFilepath + "\"");
                    // File.delete reports failure by returning false rather than throwing, for
                    // example when the file is already gone; that case is only logged.
                    if (!(new File(nextResults.generatedFilepath)).delete())
                    {
                        debugOut("... Unable to delete file.");
                    }
                    else
                    {
                        debugOut("... Successfully deleted file.");
                    }
            }
            catch (Exception e)
            {
                debugOut("Exception caught while deleting generated media file: " + e);
                // do nothing... just hope for the best
            }
        }
    }


    /**
     * Removes bookFiles that were generated.
     */
    public static void removeGeneratedBookFiles(List generatedBookFiles)
    {
        // A null list is a no-op.
        if (generatedBookFiles == null)
        {
            return;
        }

        debugOut("Removing generated bookFiles.");

        int lng = generatedBookFiles.size();

        for (int i = 0; i < lng; i++)
        {
            String bookFilePath = (String) generatedBookFiles.get(i);
            boolean deleted = false;
            try
            {
                // Delete the file
                debugOut("... Deleting \"" + bookFilePath + "\"");
                File bookFileObj = new File(bookFilePath);
                // A path that is a directory is emptied before it is deleted, because File.delete
                // cannot remove a directory that still has entries.
                if (bookFileObj.isDirectory())
                {
                    File[] fileList = bookFileObj.listFiles();
                    if (fileList != null && fileList.length > 0)
                    {
                        // Walks the listing from its last entry to its first and removes only the
                        // direct entries. A child that is itself a non-empty directory stays, and
                        // then the parent's delete below returns false.
                        for (int j = fileList.length; j > 0; j--)
                        {
                            fileList[j-1].delete();
                        }
                    }
                    deleted = bookFileObj.delete();
                }
                else
                {
                    deleted = bookFileObj.delete();
                }

                // The result of either branch is only logged; nothing is retried or thrown.
                if (!deleted)
                {
                    debugOut("... Unable to delete file.");
                }
                else
                {
                    debugOut("... Successfully deleted file.");
                }
            }
            catch (Exception e)
            {
                debugOut("Exception caught while deleting generated media file: " + e);
                // do nothing... just hope for the best
            }
        } // end for
    } // end removeGeneratedBookFiles()


    public void setProgressListener(ProgressListener listener)
    {
        progressListener = listener;
    }


    public void setMediaGeneratorListener(MediaGeneratorListener listener)
    {
        mediaGeneratorListener = listener;
    }


    /**
     * Toggles rather than sets, so a second call resumes. The generate loop checks the flag only
     * between sources, so the source in progress runs to its end.
     */
    public void pause()
    {
    	debugOut("in pause()");
        paused = !paused;
    }


    /**
     * The flag is set before the item is cancelled, so the loop sees the stop once the current
     * item returns. The flag is never cleared, so later generate calls on this instance make no
     * items.
     */
    public void cancel()
    {
    	debugOut("in cancel()");
        stopped = true;
        // Reads the volatile field once into a local, because the generate loop may set it to null
        // between the check and the call.
        SourceMediaItem item = currentSourceMediaItem;
        if (item != null)
        {
            item.cancel();
        }
    }


    public void setSourceFileList(List fileList)
    {
        this.sourceFiles = fileList;
    }


    public void setDestinationDirectory(String destDirectory)
    {
        this.destDirectory = destDirectory;
    }


    public void setLpsPath(String lpsPath)
    {
        this.lpsPath = lpsPath;
    }


    public void setProcessingMethod(int method)
    {
	    this.processingMethod = method;
    }


    public void setResampleDuringResize(boolean resample)
    {
        resampleDuringResize = resample;
    }


    /**
     * Sets the String array containing the file extensions for additional files and formats to be processed.
     *
     * The extensions are passed to each media item in the generateDestinationMedia... methods.
     */
    public void setMiscFileExtension(String[] miscFileExts)
    {
        this.miscFileExts = miscFileExts;
    }


    public void setUploadSourceImage(boolean isUpload)
    {
        uploadSourceImage = isUpload;
    }


    public String getMetadataCommandInstallationDir()
    {
        return metadataCommandInstallationDir;
    }


    public void setMetadataCommandInstallationDir(String metadataCommandInstallationDir)
    {
        this.metadataCommandInstallationDir = metadataCommandInstallationDir;
    }


    public String getMetadataToolName()
    {
        return metadataToolName;
    }


    public void setMetadataToolName(String metadataTool)
    {
        this.metadataToolName = metadataTool;
    }


    public List getMetaDataTagList()
    {
        return metaDataTagList;
    }


    /**
     * Generates media for each item in the list you provide and passes the results to the media generator listener.
     * If processing is cancelled, the media generated so far is removed.
     *
     * @param sourceFiles A list of files which are to be processed.
     */
    public void generateDestinationMedia(List sourceFiles)
    {
        // Holds one ProcessedMediaResults per source that was attempted, in list order. The list
        // is handed to the listener and used to delete files on cancel.
        List processedFiles = new Vector();
		// Progress counts from 1 out of size + 1. For 3 sources, the listener gets
		// processingStarted(1, 4), and the progress listener then gets 2, 3 and 4.
		int progress = 1;

        if (sourceFiles != null && sourceFiles.size() > 0 && mediaGeneratorListener != null)
        {
            mediaGeneratorListener.processingStarted(progress, sourceFiles.size() + 1);
        }

        for (int i = 0; i < sourceFiles.size(); i++)
        {
            // Checked before each source starts. Results gathered so far are reported, then their
            // files are deleted, and the method returns without calling processingFinished.
            if (stopped)
            {
                if (mediaGeneratorListener != null)
                {
                    mediaGeneratorListener.setResults(processedFiles);
                    mediaGeneratorListener.processingCancelled();
                }
                removeGeneratedFiles(processedFiles);
                return;
            }
            // Polls every 500 ms while paused. An interrupt is logged and the wait goes on. This
            // loop checks only paused, so a cancel made during a pause is acted on after this
            // source.
            while(paused)
            {
                try
                {
                    Thread.sleep(500);
                }
                catch (Exception ex)
                {
                    debugOut("Pause: Interrupted while trying to sleep: " + ex);
                }
            }

            MediaImportInterface sourceFile = (MediaImportInterface) sourceFiles.get(i);
            SourceMediaItem sourceItem = new SourceMediaItem(sourceFile);
            // Published before the work starts, so a cancel during generateMedia reaches this
            // item.
            currentSourceMediaItem = sourceItem;

            if (mediaGeneratorListener != null)
            {
                mediaGeneratorListener.processingSourceStarted(sourceFile.getFullPath());
            }

            // Every source from the same batch gets the same batch code, and the sequence code
            // below, based on position, tells them apart.
            int batchId = sourceFile.getMediaBatchElement().getMediaBatch().getBatchID();

            // Convert batchID to a padded string representation
            sourceItem.setBatchCode(generateBatchCode(batchId));
            // The source's position in the run (1, 2, ...) keeps its file names apart
            sourceItem.setSequenceCode(generateSequenceCode(i + 1));

            sourceItem.setProcessingMethod(processingMethod);
            sourceItem.setResampleDuringResize(resampleDuringResize);
            sourceItem.setMiscFileExtenstion(miscFileExts);
            sourceItem.setUploadSourceImage(uploadSourceImage);
            if (metadataCommandInstallationDir != null)
            {
                sourceItem.setMetadataCommandInstallationDir(metadataCommandInstallationDir);
            }
            debugOut("generateDestinationMedia(..): metadataCommandInstallationDir = "
                                                                + metadataCommandInstallationDir);
            if (metadataToolName != null)
            {
                sourceItem.setMetadataToolName(metadataToolName);
            }
            debugOut("generateDestinationMedia(..): metadataTool = " + metadataToolName);

            // Placeholder that stays in place if generateMedia throws, so a failed source still
            // gets an entry and the list keeps one result per source.
            ProcessedMediaResults result = new ProcessedMediaResults(sourceItem);

            try
            {
                result = sourceItem.generateMedia();
                // Overwritten by each source that succeeds, so getMetaDataTagList returns the last
                // successful source's tags.
                metaDataTagList = sourceItem.getMetaDataTagList();
            }
            catch (Exception e)
            {
                debugOut("Exception occurred generating media for " + i + "th source item: \"" +
                         sourceFile.getFullPath() + "\"\n" + InsightUtilities.getStackTrace(e));
            }
            // Cleared so a later cancel does not reach an item that has already finished.
            currentSourceMediaItem = null;
            processedFiles.add(result);
            // Progress moves only when a progress listener is set; the count is kept nowhere else.
            if (progressListener != null)
            {
				progress++;
                progressListener.setProgress(progress);
            }
        }
        // Checked again after the loop because a cancel during the last source is not caught by
        // the check at the top of the loop. An empty list also ends here.
        if (stopped)
        {
            if (mediaGeneratorListener != null)
            {
                mediaGeneratorListener.setResults(processedFiles);
                mediaGeneratorListener.processingCancelled();
            }
            removeGeneratedFiles(processedFiles);
        }
        else
        {
            if (mediaGeneratorListener != null)
            {
                mediaGeneratorListener.setResults(processedFiles);
                // An exception from processingFinished is ignored, so the method still returns
                // normally.
                try
                {
                    mediaGeneratorListener.processingFinished();
                }
                catch (InsightWizardException e)
                {
                    // ignored
                }
            }
        }
    }


    /**
     * Same loop, progress, pause and cancel rules as generateDestinationMedia, but it builds
     * BookMediaItems and passes the listener into each item's generation. When generateBookLayout
     * is given, it is passed to each item.
     */
    public void generateDestinationBookMedia(List sourceFiles, boolean generateBookLayout)
    {
        List processedFiles = new Vector();
        int progress = 1;

        if (sourceFiles != null && sourceFiles.size() > 0 && mediaGeneratorListener != null)
        {
            mediaGeneratorListener.processingStarted(progress, sourceFiles.size() + 1);
        }

        for (int i = 0; i < sourceFiles.size(); i++)
        {
            if (stopped)
            {
                if (mediaGeneratorListener != null)
                {
                    mediaGeneratorListener.setResults(processedFiles);
                    mediaGeneratorListener.processingCancelled();
                }
                removeGeneratedFiles(processedFiles);
                return;
            }
            while(paused)
            {
                try
                {
                    Thread.sleep(500);
                }
                catch (Exception ex)
                {
                    debugOut("Pause: Interrupted while trying to sleep: " + ex);
                }
            }

            MediaImportInterface sourceFile = (MediaImportInterface) sourceFiles.get(i);
            BookMediaItem sourceItem = new BookMediaItem(sourceFile, generateBookLayout);
            currentSourceMediaItem = sourceItem;

            if (mediaGeneratorListener != null)
            {
                mediaGeneratorListener.processingSourceStarted(sourceFile.getFullPath());
            }

            int batchId = sourceFile.getMediaBatchElement().getMediaBatch().getBatchID();

            // Convert batchID to a padded string representation
            sourceItem.setBatchCode(generateBatchCode(batchId));
            // The source's position in the run (1, 2, ...) keeps its file names apart
            sourceItem.setSequenceCode(generateSequenceCode(i + 1));

            sourceItem.setProcessingMethod(processingMethod);
            sourceItem.setResampleDuringResize(resampleDuringResize);
            sourceItem.setMiscFileExtenstion(miscFileExts);
            sourceItem.setUploadSourceImage(uploadSourceImage);
            if (metadataCommandInstallationDir != null)
            {
                sourceItem.setMetadataCommandInstallationDir(metadataCommandInstallationDir);
            }
            debugOut("generateDestinationMedia(..): metadataCommandInstallationDir = "
                                                                + metadataCommandInstallationDir);
            if (metadataToolName != null)
            {
                sourceItem.setMetadataToolName(metadataToolName);
            }
            debugOut("generateDestinationMedia(..): metadataTool = " + metadataToolName);

            ProcessedMediaResults result = new ProcessedMediaResults(sourceItem);

            try
            {
                // The item receives the listener, so it can report to it while it runs, beyond the
                // calls this loop makes.
                result = sourceItem.generateBookMedia(mediaGeneratorListener);
                // The book name is written back to the batch element only for sources that are not
                // web elements.
                if (!sourceFile.isWebElement())
                {
                    sourceFile.getMediaBatchElement().updateBookName(sourceItem.getBookName());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                debugOut("Exception occurred generating media for the book  source item: " + sourceItem.sourcePath + "\n" + e.toString());
            }
            finally
            {
                // Runs whether or not generation threw, so sourcePath is always reset to the
                // import element's full path before the next source.
                sourceItem.sourcePath = sourceItem.getImportElement().getFullPath();
            }

            currentSourceMediaItem = null;
            processedFiles.add(result);

            if (progressListener != null)
            {
                progress++;
                progressListener.setProgress(progress);
            }
        }
        if (stopped)
        {
            if (mediaGeneratorListener != null)
            {
                mediaGeneratorListener.setResults(processedFiles);
                mediaGeneratorListener.processingCancelled();
            }
            removeGeneratedFiles(processedFiles);
        }
        else
        {
            if (mediaGeneratorListener != null)
            {
                mediaGeneratorListener.setResults(processedFiles);
                try
                {
                    mediaGeneratorListener.processingFinished();
                }
                catch (InsightWizardException e)
                {
                    // ignored
                }
            }
        }
    }


    /**
     * Deletes every generated resolution file, including resolution 0, of each collected result.
     * Entries that are null or have no resolution array are skipped.
     */
    protected void removeGeneratedFiles(List processedFiles)
    {
        if (processedFiles == null)
        {
            return;
        }

        debugOut("Removing generated media for " + processedFiles.size() + " source files.");

        for (int i = 0; i < processedFiles.size(); i++)
        {
            ProcessedMediaResults result = (ProcessedMediaResults) processedFiles.get(i);

            if (result != null && result.getGeneratedResolutions() != null)
            {
                removeGeneratedResolutions(result.getGeneratedResolutions());
            }
        }
    }// end removeGeneratedFiles(..)


    /**
     * Only for debugging.
     *
     * Usage: java MediaGenerator destDirectory lpsPath processingMethod srcfile01 [srcfile02, srcfile03, ...] processingMethod = 0 for JAI,
     * 1 for ImageJ
     *
     * @param args
     *            [] The list of arguments
     */
    public static void main(String[] args)
    {
		// Expects at least a destination, an LPS path, a method number and one source file;
		// otherwise it prints usage and exits with status 0.
		if (args.length < 4)
		{
			System.out.println("\nUSAGE: java MediaGenerator destDirectory lpsPath processingMethod srcfile01 [srcfile02, srcfile03, ...]");
			System.out.println("\n\n       processingMethod = 0 for JAI, 1 for ImageJ");
			System.exit(0);
		}
        String destDirectory = args[0];
        String lpsPath = args[1];
        int method = METHOD_IMAGEJ;
        try
        {
            // A non-numeric method exits; any number, even one other than 0 or 1, goes through to
            // setProcessingMethod.
            method = Integer.parseInt(args[2]);
        }
        catch (NumberFormatException nfe)
        {
            System.out.println("Invalid processingMethod");
            System.exit(0);
        }

		//determine if licensed to use jp2k encoding
		InsightLicenseClientManager licMgr = new InsightLicenseClientManager("License-Files");
		// Whether JPEG 2000 output is licensed is set on the batch profile below.
		boolean licensedJ2kEncoder = licMgr.checkInsightJp2kEncoderLicense(false);
        if (!licensedJ2kEncoder)
        {
            System.out.println(" No Jpeg2000 Files will be generated during image processing.");
        }
        IMediaBatchProfile imfNonWebBatchProfile = IMediaBatchProfile.INSIGHT_JP2_BATCH_PROFILE;
		// Sets the flag on the shared INSIGHT_JP2_BATCH_PROFILE constant, so anything else in this
		// JVM that uses that profile sees the same setting.
		imfNonWebBatchProfile.setLicensedJp2kEncoder(licensedJ2kEncoder);

        // Uses batch ID -1 and placeholder collection keys, and writes to the destination
        // directory given on the command line.
        IMediaBatch testBatch = new MediaBatch(new Integer(-1),
                                               imfNonWebBatchProfile,
                                               new CollectionKeyWrapper("test", "test", "test"),
                                               "Test Batch",
                                               destDirectory,
                                               "");

        testBatch.setLpsDir(lpsPath);

        List sourceFiles = new ArrayList();

        // Arguments from index 3 on are source paths, and each is split into its parent directory
        // and name for a batch element.
        for (int i = 3; i < args.length; i++)
        {
            File next = new File(args[i]);
            MediaBatchElement mbe = new MediaBatchElement(testBatch, next.getParent(), next.getName());
            MediaImportElement mie = new MediaImportElement(mbe);

            sourceFiles.add(mie);
        }

        // Records the results and ignores the other events, so main can print the list after the
        // run.
        class MediaGeneratorListenerImpl implements MediaGeneratorListener
        {
            public List results;

            public void processingStarted(int progressStart, int total)
            {
            }


            public void processingSourceStarted(String sourcePath)
            {
            }


            public void processingFinished()
            {
            }


            public void processingCancelled()
            {
            }


            public void setResults(List resultList)
            {
                results = resultList;
            }
        }

        MediaGeneratorListenerImpl listener = new MediaGeneratorListenerImpl();
        MediaGenerator mg = MediaGenerator.getInstance();

        mg.setSourceFileList(sourceFiles);
        mg.setDestinationDirectory(destDirectory);
        mg.setLpsPath(lpsPath);
        mg.setProcessingMethod(method);
        mg.setResampleDuringResize(true);
        mg.setMediaGeneratorListener(listener);

        System.out.println("\n[" + new Date() +"] Calling generateDestinationMedia()...");
        // Runs on the main thread and returns only after every source is done, so the listener's
        // results are set when the next line reads them.
        mg.generateDestinationMedia(sourceFiles);

        List results = listener.results;

        System.out.println("\n[" + new Date() +"] generateDestinationMedia() returned...");
        System.out.println("Results:\n");
        System.out.println(results);
    }

} // end class
