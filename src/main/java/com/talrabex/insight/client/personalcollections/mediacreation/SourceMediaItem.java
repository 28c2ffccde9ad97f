package com.talrabex.insight.client.personalcollections.mediacreation;

import com.talrabex.insight.client.media.MediaFileMetadata;
import com.talrabex.insight.client.pcm.MediaImportElement;
import com.talrabex.insight.client.pcm.MediaImportInterface;
import com.talrabex.insight.core.jpeg2000.IJPEG2KEncodeParam;
import com.talrabex.insight.core.jpeg2000.IJPEG2KImageEncoder;
import com.talrabex.insight.core.jpeg2000.JPEG2KCodec;
import com.talrabex.insight.core.util.CoreConstants;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.server.Debug;
import com.talrabex.insight.server.ImageFile;
import com.talrabex.insight.server.InsightUtilities;
import com.talrabex.insight.server.mediacreation.IMediaBatch;
import com.talrabex.insight.server.mediacreation.IMediaBatchProfileResolution;
import com.talrabex.insight.server.mediacreation.MediaBatchElement;
import com.talrabex.insight.server.mediacreation.MediaBatchProfileResolution;
import com.talrabex.insight.server.mediacreation.MultimediaResolution;
import com.talrabex.insight.server.util.metadata.tool.MetadataTool;
import com.talrabex.insight.server.util.metadata.tool.MetadataToolFactory;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.io.Opener;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

import net.sf.ij.jaiio.JAIReader;

/**
 * <p>An object of this class is responsible for generating image and book page derivative images
 * specified by the <code>MediaBatchProfileResolution</code>.</p>
 */
public class SourceMediaItem
{
	/** File extension of the JPEG file format in lower case */
    private static final String JPG_FILE_EXT = ".jpg";

    /** File extension of the JPEG 2000 file format in lower case. */
    private static final String JP2_FILE_EXT = ".jp2";

    /** boolean flag to check if the JPEG2KCodec is configured correctly. */
    private static boolean configuredJPEG2KCodec = false;

	private static final float UPSCALE_RELATIVE_RATIO = 1.0526f;

    private static final int INTERPOLATION_ALGORITHM = Interpolation.INTERP_BICUBIC;

    /**
     * Constants identifying a processing method: JAI
     * {@link #getProcessingMethod()} and {@link #setProcessingMethod(int)}
     */
    protected static final int METHOD_JAI = 0;


    /**
     * Constants identifying a processing method: ImageJ
     * {@link #getProcessingMethod()} and {@link #setProcessingMethod(int)}
     */
    protected static final int METHOD_IMAGEJ = 1;

    /**
     * Value for {@link #getProcessingStatus()} that indicates processing has not started yet.
     */
    public static final int PROCESSED_NOT_STARTED = -1;

    /**
     * Value for {@link #getProcessingStatus()} that indicates successful processing
     */
    public static final int PROCESSED_OK = 0;


    /**
     * Value for {@link #getProcessingStatus()} that indicates out of memory error occured
     * during processing.
     */
    public static final int PROCESSED_FAIL_OUTOFMEMORY = 1;

    /**
     * Value for {@link #getProcessingStatus()} that indicates there was no appropriate
     * decoder for a given media source found.
     */
    public static final int PROCESSED_FAIL_NODECODER = 2;


    /**
     * Value for {@link #getProcessingStatus()} that indicates other types of processing
     * errors.
     */
    public static final int PROCESSED_FAIL_OTHER = 3;

    /**<p>Determines which resolutions should be generated for an image and what the sizes of those
     * resolutions should be.</p>
     *
     * <p>Leading JPEG resolutions whose minimum pixel size fits within the largest dimension of the image
     * are used as is.</p>
     *
     * <p>For image items, the remaining resolutions up to the one matching the largest dimension of the image
     * are given sizes that halve from that dimension downwards.</p>
     *
     * @param imageSize Dimension of the original source image for which we are selecting resolutions
     * @param maxResolution Highest index of the leading JPEG resolutions to use, or -1 for no limit.
     * @return Vector of IMediaBatchProfileResolutions which are used to determine which derivatives
     * are generated for this media item.
     */
    private Vector determineActualResolutions(Dimension imageSize, int maxResolution)
    {
        Vector adjustedResolutions = null;
        // The profile resolutions are taken in list order; leading entries are matched first, so
        // the order in the profile decides which sizes survive.
        List resolutions = this.importElement.getMediaBatchElement()
        							.getMediaBatch().getBatchProfile().getResolutions();

        if((resolutions == null) || (resolutions.size() == 0))
        {
            return new Vector();
        }

        adjustedResolutions = new Vector();
        int imageWidth = imageSize.width;
        int imageHeight = imageSize.height;
        int largestDimension = imageWidth >= imageHeight ? imageWidth : imageHeight;
        int resolutionsIndex = 0;

        // grab the first resolution
        IMediaBatchProfileResolution curRes = (IMediaBatchProfileResolution)resolutions.get(resolutionsIndex);

        // Copy over the leading derivatives as long as they are JPEG
        // and their minimum size does not exceed the largest dimension.
        while((resolutionsIndex < resolutions.size()) && // Not at end of resolutions list
              ((maxResolution == -1) || (resolutionsIndex <= maxResolution)) &&
              (curRes.getFormat() == ImageFile.FORMAT_JPEG) &&  // JPEG derivative
              (largestDimension >= curRes.getMinimumPixelSize())) // Largest Dimension is larger than resolution size
        {
            // We can use the fixed image size supplied.
            adjustedResolutions.addElement(curRes);
            resolutionsIndex ++;
            // Only advances curRes while an entry remains, so after the list ends curRes still
            // holds the last entry and is read by the checks below.
            if(resolutionsIndex < resolutions.size())
            {
                curRes = (IMediaBatchProfileResolution) resolutions.get(resolutionsIndex);
            }
        }

		// Book items only use the leading resolutions.
		if(this instanceof BookMediaItem)
		{
			return adjustedResolutions;
		}

        // If the largest dimension is smaller than the non-thumbnail resolution then exit.
        if(largestDimension < curRes.getMinimumPixelSize())
        {
            return adjustedResolutions;
        }

        // Sizes halve for each resolution below the one matching the largest dimension.
        int smallestResIndex = curRes.getResolutionNumber();
        // Number of the resolution level whose size covers the largest dimension; with
        // smallestResIndex this fixes how many halving sizes exist.
        int largeImageResIndex = MediaBatchProfileResolution.determineResolutionForSize(largestDimension);
        int numResSizes = largeImageResIndex - smallestResIndex + 1;
        int resSizes[] = new int[numResSizes];

        int curSize = largestDimension;
        // Fills sizes from the largest level down, halving each step; for a 2400 px image spanning
        // levels 3 to 5, level 5 gets 2400, level 4 gets 1200 and level 3 gets 600.
        for(int i = largeImageResIndex; i >= smallestResIndex; i--)
        {
            resSizes[i - smallestResIndex] = curSize;
            curSize /= 2;
        }

        int resSizeIndex = 0;

        // Copy over the remaining resolutions
        while((resolutionsIndex < resolutions.size()) && (resolutionsIndex <= largeImageResIndex))
        {
            IMediaBatchProfileResolution miscResolution = curRes;
            int curResSize = resSizes[resSizeIndex];
            // Writes the computed size into the profile's own resolution object, so the change is
            // seen by every holder of that object.
            miscResolution.setNonDefaultPixelSize(curResSize);
            adjustedResolutions.addElement(miscResolution);
            resSizeIndex ++;
            resolutionsIndex ++;

            if(resolutionsIndex < resolutions.size())
            {
                curRes = (IMediaBatchProfileResolution) resolutions.get(resolutionsIndex);
            }
        }

        return adjustedResolutions;
    }

    /** The source of image data to generates derivative images from. */
    protected String sourcePath = null;

	/** The original orientation of the source media item. */
	protected String originalImageOrientation = null;

    /** The destination directory for derivative images to be generated. */
    protected String destDirectory = null;

    /** The LPS persistent name of the source media. */
    protected String lpsPath = null;

    /** The current resolution level being generated */
    protected int resIndex = 0;

    /** The batch code of this source media */
    protected String batchCode;

    /** The sequence code of this source media */
    protected String sequenceCode;

    /**
     * The method used for processing the files
     * {@link #getProcessingMethod()} {@link #setProcessingMethod(int)}
     * {@link #METHOD_JAI} {@link #METHOD_IMAGEJ}
     */
    protected int processingMethod = METHOD_IMAGEJ;


    /**
     * Determines if the image resampling will be used when resizing.
     * Default is true.
     */
    protected boolean resampleDuringResize = true;

    /** The result of the derivative creation process. */
    protected int processingStatus = PROCESSED_NOT_STARTED;

    /** If currentMsgID is not equal to Integer.MIN_VALUE then it represents the current message
    * on the status button.
    */
    protected int currentMsgID = Integer.MIN_VALUE;

    /** This is used to allow different file types be supported for different source file types. */
    protected String[] miscFileExts = CoreConstants.DEFAULT_MISC_FILE_EXTS;

	/** Whether to upload the source image or not. */
	protected boolean uploadSourceImage = false;

	private volatile boolean stopped = false;

	private MediaImportInterface importElement;

    /** flag to indicate jp2 generation is complete for a media item. */
    protected boolean jp2GenerationComplete = false;

    /** the jp2 filename for the media item. */
    protected String jp2Filename = null;
    
    /** The metadata command installation directory (or null if not required). */
    protected String metadataCommandInstallationDir = null;
    
    /** The metadata tool name (or null if not supplied). */
    protected String metadataToolName = null;
    
    /** The MetadataTool instance to use. */
    protected MetadataTool metadataTool = null;
    
    protected List metaDataTagList = null;

	protected List metaDataSummaryList = null;
	
    /**
     * Creates a new <code>SourceMediaItem</code> object for generating derivative images
     * given a source image file, its destination directory and the LPS persistent name.
     */
    public SourceMediaItem(String sourcePath, String destDirectory, String lpsPath)
    {
        this.sourcePath = sourcePath;
        this.destDirectory = destDirectory;
        this.lpsPath = lpsPath;
    }

    /** Creates a new SourceMediaItem object given a MediaImport object. */
    public SourceMediaItem(MediaImportInterface importElement)
    {
		sourcePath = importElement.getFullPath();
		destDirectory = importElement.getMediaBatchElement().getMediaBatch().getDestDir();
		lpsPath = importElement.getMediaBatchElement().getMediaBatch().getLpsDir();
		this.importElement = importElement;
    }

    /** Returns the source path to the original source image.*/
    public String getSourcePath()
    {
        return sourcePath;
    }

    /** Returns the LPS name (path) */
    public String getLpsPath()
    {
        return lpsPath;
    }

    /** Returns the batch code for this source media. */
    public String getBatchCode()
    {
        return batchCode;
    }

    /** Returns the sequence code for this source media. */
    public String getSequenceCode()
    {
        return sequenceCode;
    }

    /**
     * Returns the how the media should be processed (JAI, ImageJ)
     * {@link #METHOD_IMAGEJ}, {@link #METHOD_JAI}
     */
    public int getProcessingMethod()
    {
        return processingMethod;
    }

    /** Returns the value indicating whether the resampling should be used when resizing.  */
    public boolean getResampleDuringResize()
    {
        return resampleDuringResize;
    }

    /** Sets the batch code for this source media */
    public void setBatchCode(String batchCode)
    {
        this.batchCode = batchCode;
    }

    /** Sets the sequence code for this source media. */
    public void setSequenceCode(String sequenceCode)
    {
        this.sequenceCode = sequenceCode;
    }

    /**
     * Sets the how the media should be processed (JAI, ImageJ)
     * {@link #METHOD_IMAGEJ}, {@link #METHOD_JAI}
     */
    public void setProcessingMethod(int processingMethod)
    {
        this.processingMethod = processingMethod;
    }

    /** Sets the value indicating whether the resampling should be used when resizing. */
    public void setResampleDuringResize(boolean resampleDuringResize)
    {
        this.resampleDuringResize = resampleDuringResize;
    }

    /** Sets the file extension of any media items that will be processed. */
    public void setMiscFileExtenstion(String[] miscFileExts)
    {
        this.miscFileExts = miscFileExts;
    }

    /**
     * Returns the result of the derivative creation process which should be one of
     * {@link #PROCESSED_NOT_STARTED}, {@link #PROCESSED_OK}, {@link #PROCESSED_FAIL_OUTOFMEMORY},
     * {@link #PROCESSED_FAIL_NODECODER} and {@link #PROCESSED_FAIL_OTHER}
     */
    public int getProcessingStatus()
    {
        return processingStatus;
    }

    /**
     * Returns the current message id that corrosponds to the status of the generator.
     * If currentMsgID is not equal to Integer.MIN_VALUE then it represents the current message
     * on the status button.
     */
    public int getCurrentMsgID()
    {
        return currentMsgID;
    }

    /** Sets the current message id that corresponds to the status of the generator. */
    public void setCurrentMsgID(int currentMsgID)
    {
        this.currentMsgID = currentMsgID;
    }

	/**
	 * Sets a flag that the generation loops check between steps; a step already running is not
	 * stopped.
	 */
	public void cancel()
	{
		stopped = true;
	}

    /**
     * <p>Generates the derivative media for this item and returns the ProcessedMediaResults containing the
     * information for the generated resolutions.</p>
     */
    public ProcessedMediaResults generateMedia()
    {
    	// The media type read here selects the branch: 1 for images, 2 to 5 for media that is only
    	// copied.
    	MediaFileMetadata metadata = new MediaFileMetadata(sourcePath, miscFileExts);
		metadata.getMetadata();
		ProcessedMediaResults results = null;
		int mediaType = metadata.getMediaType();

		// Process Images differently from other media types since
		// they have derivatives.  Then all other media type are handled
		// the same copying to the final directory.
		if(mediaType == MediaFileMetadata.MEDIA_TYPE_IMAGE)
		{
			try
			{
				// The metadata tool is made once and kept, so later calls, including copyIptcTags,
				// reuse it.
				if(metadataTool == null)
				{
					if((metadataCommandInstallationDir == null) && (metadataToolName == null))
					{
						metadataTool = MetadataToolFactory.getMetadataTool();
					}
					else
					{
						metadataTool = MetadataToolFactory.getMetadataTool(metadataCommandInstallationDir, metadataToolName);
					}
				}
			
				// Reads EXIF tags first and copies the list as the summary, before readAllTags
				// refills the tool's tag list with every tag.
				metadataTool.readExifTags(sourcePath, true);
				metaDataSummaryList = new ArrayList(metadataTool.getTagList());
				metadataTool.readAllTags(sourcePath);
				// The orientation read here is later used to rotate the image before any
				// derivative is made.
				originalImageOrientation = metadataTool.getOrientation(sourcePath);
				metaDataTagList = metadataTool.getTagList();
				metadataTool.getOrientation(sourcePath);
			}
			catch(Exception ex)
			{
				debugOut("generateMedia(): could not read the metadata of " + sourcePath + ": " + ex);
			}
			
			results = generateImages();
		}
		else if((mediaType == MediaFileMetadata.MEDIA_TYPE_AUDIO) ||
				(mediaType == MediaFileMetadata.MEDIA_TYPE_VIDEO) ||
				(mediaType == 4) ||
				(mediaType == MediaFileMetadata.MEDIA_TYPE_MISC))
		{
			results = generateMultimedia(metadata);
		}

		// Any media type not handled above, or a method that returned null, ends up as a result
		// with status 3.
		if(results == null)
		{
			results = new ProcessedMediaResults(this);
			results.setStatus(3);
		}

		return results;
    }

	protected void copySourceImage(ProcessedMediaResults results, int width, int height)
	{
		// The source copy goes under the folder of resolution 6, mirrored by the LPS path with
		// slashes turned into the platform separator.
		String sourcePathDestinationDir = destDirectory + File.separator + new MultimediaResolution(MediaFileMetadata.MEDIA_TYPE_SOURCE).getRelativeDirectoryPath() + File.separator + lpsPath.replace('/', File.separatorChar);
		String sourceFilename = importElement.getMediaBatchElement().getSourceFilename();

		try
		{
			// The file name is URL-encoded so characters unfit for a file name are escaped; if
			// UTF-8 is unsupported the raw name is kept.
			sourceFilename = URLEncoder.encode(sourceFilename, "UTF-8");
		}
		catch(UnsupportedEncodingException x)
		{
			debugOut("Exception in encoding source file name " + x, 3);
		}

		String sourceFilePathname = sourcePathDestinationDir + File.separator + sourceFilename;
		debugOut("Output file path: \"" + sourceFilePathname + "\"", 3);

		File destDirFile = new File(sourcePathDestinationDir);
		destDirFile.mkdirs();

		debugOut("Copying source " + sourceFilename + " file to destination.");
		if(CoreUtilities.copyFileBytes(sourcePath, sourceFilePathname))
		{
			debugOut("Successfully copied file \"" + sourcePath + "\" to \"" + sourceFilePathname + "\".");

			// add the new generated resolution into the last slot of the results
			int tempCurrentIndex = results.resolutionsNeeded - 1;
			results.addGeneratedResolution(new ProcessedMediaResolutionResults(new MultimediaResolution(MediaFileMetadata.MEDIA_TYPE_SOURCE),
																				sourceFilePathname,sourceFilename,
																				new Dimension(width, height), MediaFileMetadata.MEDIA_TYPE_IMAGE,
																				ImageFile.FORMAT_SOURCE),
																				tempCurrentIndex);
		}
		else
		{
			debugOut("Could not copy file \"" + sourcePath + "\" to \"" + sourceFilePathname + "\".");
		}
	}

    /* Generate image data for the different sized resolutions. */
    protected ProcessedMediaResults generateImages()
    {
    	return generateImages(-1, MediaFileMetadata.MEDIA_TYPE_IMAGE);
    }

    /* Generate image data for the different sized resolutions for a designated resolution set and a designated maximum resolution. */
    protected ProcessedMediaResults generateImages(int maxResolution, int resolutionSet)
    {
        // ImageJ is the default method; any other value falls through to JAI.
        return (processingMethod == METHOD_IMAGEJ) ? generateImageIjExternalJP2KCompress(maxResolution, resolutionSet):generateImagesJai(maxResolution, resolutionSet);
    }

    /*
     * Generate image data for the different sized resolutions. Use Java Advanced Image Api 
	 * to scale the resized image using the BOX filter and BICUBIC scaling.
     */
    protected ProcessedMediaResults generateImagesJai(int maxResolution, int resolutionSet)
    {
	    RenderedOp op = null;

	    String filename = null;
        String destDirStr = "";
        FileOutputStream fostream = null;
		int imageWidth = -1;
		int imageHeight = -1;

		if(stopped)
		{
			return null;
		}

	    try
		{
			op = JAI.create("fileload", sourcePath);
			imageWidth = op.getWidth();
			imageHeight = op.getHeight();

        }
        catch(Exception e)
        {
            debugOut("Caught exception while loading source image: " + e);
            return null;
        }

		if(stopped)
		{
			return null;
		}

        //check to see if the resolutions set by the profile need to be changed.
        Vector adjustedResolutions =this.determineActualResolutions(new Dimension(imageWidth, imageHeight), maxResolution);

        ProcessedMediaResults processedMediaResults = new ProcessedMediaResults(this, adjustedResolutions.size());
        processedMediaResults.setMediaType(resolutionSet);

		Random r = new Random();
        for(int j = 0; (j < adjustedResolutions.size()) && (!stopped); j++)
        {
			resIndex = j;

            try
            {
                IMediaBatchProfileResolution curRes = (IMediaBatchProfileResolution) adjustedResolutions.get(j);
                String destFile = "";
                String filenameRoot = "";
                float ratio = 1.0f;
				int actualWidth = 0;
				int actualHeight = 0;

	            int randomVal = r.nextInt(10);
	            long time = System.currentTimeMillis();

                // Without preserved names, batch code, resolution number, sequence code, a digit 0
                // to 9 and the current time in milliseconds make the file name to keep it unique.
                if(!importElement.getMediaBatchElement().getMediaBatch().getBatchProfile().getPreserveFilenames())
                {
                    filenameRoot = (batchCode + curRes.getResolutionNumber() + sequenceCode+ (randomVal) + time);
                }
                else
                {
                    filenameRoot = importElement.getMediaBatchElement().getSourceFilename();
                }

                destDirStr = destDirectory + File.separator + curRes.getRelativeDirectoryPath() + File.separator +(lpsPath.replace('/', File.separatorChar));

	            if(curRes.getFormat() == ImageFile.FORMAT_JPEG)
	            {
                        if(!importElement.getMediaBatchElement().getMediaBatch().getBatchProfile().getPreserveFilenames())
                        {
                            filename = filenameRoot + JPG_FILE_EXT;
                        }
                        else
                        {
                            // With preserved names the source file name must contain a dot, or
                            // substring throws and that resolution is abandoned.
                            String fileNameStripped = filenameRoot.substring(0, filenameRoot.lastIndexOf("."));
                            filename = URLEncoder.encode(fileNameStripped + JPG_FILE_EXT, "UTF-8");
                        }

                        destFile = destDirStr + File.separator + filename;
          
                // Output will go directly to the specified file.
                try
                {
					fostream = new FileOutputStream(destFile);
                }
                catch(FileNotFoundException fnex)
                {
                	new File(new File(destFile).getParent()).mkdirs();

					fostream = new FileOutputStream(destFile);
			    }

                	if(imageWidth >= imageHeight)
                    {
                        ratio = ((float)curRes.getResolutionPixels())/((float)imageWidth);
                    }
                    else
                    {
                        ratio = ((float)curRes.getResolutionPixels())/((float)imageHeight);
                    }  

                    // Ratio is capped at 1 so JAI never scales up.
                    if (ratio > 1.0f)
                    {
                        ratio = 1.0f;
                    }

                    // Scale the resized image using the BOX filter and BICUBIC scaling
				    int boxSize = (int) (((int) (1.0f / ratio) + 1) * 0.75f);
					RenderedOp filteredImage = JAI.create("boxfilter", op, boxSize, boxSize, boxSize/2, boxSize/2);

					ParameterBlock params = new ParameterBlock();
					params.addSource(filteredImage);
					params.add(ratio); // x scale factor
					params.add(ratio); // y scale factor
					params.add(0.0f); // x translate
					params.add(0.0f); // y translate
					params.add(Interpolation.getInstance(INTERPOLATION_ALGORITHM));
					RenderedOp scaledImage = JAI.create("scale", params, null);

					actualWidth = scaledImage.getWidth();
					actualHeight = scaledImage.getHeight();

                    JPEGEncodeParam jpg = new JPEGEncodeParam(); // default encode parameters
                    int compressionLevel = curRes.getJpegSettings().getJpegCompression();

                    if(compressionLevel < 0)
                    {
                        compressionLevel = 0;
                    }
                    else if(compressionLevel > 100)
                    {
                        compressionLevel = 100;
                    }

                    // Compression is clamped to 0..100 and inverted to quality; compression 20
                    // gives quality 0.8.
                    double qualityFactor = 1.0f - (compressionLevel/100.0f);
                    jpg.setQuality((float)qualityFactor);
                    JAI.create("encode", scaledImage, fostream, "JPEG", jpg);
	            }
	            else if(curRes.getFormat() == ImageFile.FORMAT_JPEG2000)
	            {
					String jp2Filename = null;

			        debugOut("Generating JP2 image for resolution level " + this.resIndex);
                    if(!importElement.getMediaBatchElement().getMediaBatch().getBatchProfile().getPreserveFilenames())
                    {
		                jp2Filename = filenameRoot + JP2_FILE_EXT;
                    }
                    else
                    {
                        String fileNameStripped = filenameRoot.substring(0, filenameRoot.lastIndexOf("."));
                        jp2Filename = URLEncoder.encode(fileNameStripped + JP2_FILE_EXT, "UTF-8");
                    }

		        	// Only the first JP2 name is kept, so every JP2 resolution points at one file.
		        	if(this.jp2Filename == null)
		            {
		                this.jp2Filename = jp2Filename;
		            }

		        	filename = this.jp2Filename;

		        	destFile = destDirStr + File.separator + filename;
		        	int maxRes = curRes.getResolutionPixels();
		        	float imageRatio = ((float)imageWidth)/imageHeight;

		        	if(imageWidth >= imageHeight)
		        	{
		        		actualWidth = maxRes;
		        		actualHeight = (int) (maxRes/imageRatio);
		        	}
		        	else // curHeight > curWidth
		        	{
		        		actualHeight = maxRes;
		        		actualWidth = (int) (maxRes * imageRatio);
		        	}

		        	// The JP2 file is encoded once from the full source; later JP2 resolutions
		        	// only record sizes.
		        	if (this.jp2GenerationComplete)
					{
				        debugOut("JP2 images have already been generated.");
				    }
					else
					{
				        debugOut("Generating JP2.");

		        	    try
		        	    {
                            File f = new File(new File(destFile).getParent());
                            if(!f.exists())
                            {
                                f.mkdirs();
                            }
                        }
                        catch(Exception mkdirsx)
                        {
                        }

					    // The codec is configured once for the whole process through a static
					    // flag.
					    if (!configuredJPEG2KCodec)
					    {
					        JPEG2KCodec.configure();
					        configuredJPEG2KCodec = true;
					    }

					    try
					    {
					        IJPEG2KEncodeParam j2ktempenc = JPEG2KCodec.getDefaultJPEG2KEncodeParam();
					        IJPEG2KImageEncoder j2ktempencoder=JPEG2KCodec.createJPEG2KEncoder(destFile);
					        j2ktempencoder.encode(sourcePath, j2ktempenc);

				            debugOut("JP2 creation done");
				            this.jp2GenerationComplete = true;
					    }
					    catch(IOException ioe)
					    {
			                processingStatus = PROCESSED_FAIL_OTHER;
					        debugOut("JP2 creation failed: " + ioe);
							throw (ioe);
					    }
					    catch (Exception ce)
					    {
			                processingStatus = PROCESSED_FAIL_NODECODER;
					        debugOut("JP2 creation failed: " + ce);
							throw (ce);
					    }
					    catch (OutOfMemoryError oome)
					    {
		                    debugOut("JP2 creation, out of memory");
		                    processingStatus = PROCESSED_FAIL_OUTOFMEMORY;
		                    throw (oome);
					    }
					}
	            }
	            else
	            {
	                filename = filenameRoot;
	                debugOut("Unknown image type: " + curRes.getFormat());
	            }

                // add the new generated resolution into the list of results
                processedMediaResults.addGeneratedResolution(new ProcessedMediaResolutionResults(curRes, destFile,
                                                                                                 filename, new Dimension(actualWidth, actualHeight), resolutionSet,
																								 curRes.getFormat()), j);

				// Status 2 marks the last resolution done and status 1 marks partial progress.
				if((j+1) >= adjustedResolutions.size())
				{
					processedMediaResults.setStatus(2);
				}
				else
				{
					processedMediaResults.setStatus(1);
				}
            }
            catch(Throwable e)
            {
				stopped = true;
				System.runFinalization();
				System.gc();
                debugOut("Exception occurred while generating derivative image for resolution " + j + ":\n" + InsightUtilities.getStackTrace(e));
            }
            finally
            {
                if(fostream != null)
                {
	                 try
	                {
	                    fostream.close();
	                }
	                catch(IOException ioe)
	                {
	                    debugOut("generateImages(): IOException closing FileOutputStream: " + ioe);
	                }
	                
	                fostream = null;	// Release fostream
	            }
            }
        }

        return processedMediaResults;
    }

	protected float getScalingRatio(int imageWidth, int imageHeight, IMediaBatchProfileResolution curRes)
	{
		float ratio;

		if(imageWidth >= imageHeight)
		{
			ratio = (float)curRes.getResolutionPixels() / (float)imageWidth;
		}
		else
		{
			ratio = (float)curRes.getResolutionPixels() / (float)imageHeight;
		}

		return ratio;
	}

	/**
	 * Writes one JPEG resolution. Returns the image to use for the next, smaller resolution: the
	 * reopened derivative, the same image, or null when the image was scaled up. Adds the written
	 * path to jpegDest so callers can copy metadata into it.
	 */
	protected ImagePlus createJpegDerivative(ProcessedMediaResults processedMediaResults, int resolutionSet, String filenameRoot, String destDirStr, ImagePlus curImagePlus, IMediaBatchProfileResolution curRes, boolean sameSize, StringBuffer jpegDest) throws Throwable
	{
		String destFile;
		String filename;

		if(!importElement.getMediaBatchElement().getMediaBatch().getBatchProfile().getPreserveFilenames())
		{
			filename = filenameRoot + JPG_FILE_EXT;
		}
		else
		{
			String fileNameStripped = filenameRoot.substring(0, filenameRoot.lastIndexOf("."));
			filename = URLEncoder.encode(fileNameStripped + JPG_FILE_EXT, "UTF-8");
		}

		destFile = destDirStr + File.separator + filename;
		jpegDest.append(destFile);

		// Output will go directly to the specified file.
		FileOutputStream fostream = null;

		try
		{
			fostream = new FileOutputStream(destFile);
		}
		catch(FileNotFoundException fnex)
		{
			new File(new File(destFile).getParent()).mkdirs();
			fostream = new FileOutputStream(destFile);
		}

		BufferedOutputStream bostream = new BufferedOutputStream(fostream);

		try
		{
			ImageProcessor curProcessor = curImagePlus.getProcessor();
			int curWidth = curProcessor.getWidth();
			int curHeight = curProcessor.getHeight();
			int targetAxis = curWidth >= curHeight ? curWidth : curHeight;
			float ratio = getScalingRatio(curWidth, curHeight, curRes);
			ImageProcessor resizedProcessor;

			// Resize a copy of the source image so a large image does not occupy space in memory.
			if(ratio > 1.0f)
			{
				resizedProcessor = averageReductionScale(curProcessor, curImagePlus, targetAxis);
			}
			else if(sameSize && (ratio != 1.0f))
			{
				if(getResampleDuringResize())
		        {
		        	curProcessor.smooth();
		        }
		        else
		        {
					debugOut("*** generateImagesIj(): Smoothing is turned OFF");
		        }

				curProcessor.setInterpolate(true);
				resizedProcessor = curProcessor.resize(Math.round(curProcessor.getWidth() * ratio), Math.round(curProcessor.getHeight() * ratio));
			}
			else
			{
				resizedProcessor = averageReductionScale(curProcessor, curImagePlus, curRes.getResolutionPixels());
			}

			int actualWidth = resizedProcessor.getWidth();
			int actualHeight = resizedProcessor.getHeight();
			BufferedImage resizedBufferedImage = new BufferedImage(actualWidth, actualHeight, BufferedImage.TYPE_INT_RGB);
			Graphics imageGraphics = resizedBufferedImage.createGraphics();

			imageGraphics.drawImage(resizedProcessor.createImage(), 0, 0, null);
			imageGraphics.dispose();
			imageGraphics = null;

			int compressionLevel = curRes.getJpegSettings().getJpegCompression();
		
			if(compressionLevel < 0)
			{
				compressionLevel = 0;
			}
			else if(compressionLevel > 100)
			{
				compressionLevel = 100;
			}
	
			double qualityFactor = 1.0f - (compressionLevel / 100.0f);
			JPEGImageEncoder jpg = JPEGCodec.createJPEGEncoder(bostream);
		
			com.sun.image.codec.jpeg.JPEGEncodeParam jep = jpg.getDefaultJPEGEncodeParam(resizedBufferedImage);
			jep.setQuality((float)qualityFactor, true);
			jpg.encode(resizedBufferedImage, jep);
			
			resizedBufferedImage.flush();
			resizedBufferedImage = null;

			// add the new generated resolution into the list of results
			processedMediaResults.addGeneratedResolution(new ProcessedMediaResolutionResults(curRes, destFile, filename,
																							new Dimension(actualWidth, actualHeight),
																							resolutionSet, curRes.getFormat()),
																							resIndex);

			// After the first real shrink the full image is dropped and the JPEG just written is
			// reopened, so smaller resolutions are made from it and the large image leaves memory.
			if(sameSize && (ratio < 1.0f) && (resIndex > 0))
			{
				try 
				{
					curImagePlus.flush();
					curImagePlus = null;

					ImagePlus newImagePlus = new Opener().openImage(destFile);
				
					return newImagePlus;
				}
				catch(Throwable t)
				{
					debugOut("Caught exception while loading source image: " + t);
					processingStatus = (t instanceof OutOfMemoryError) ? PROCESSED_FAIL_OUTOFMEMORY : PROCESSED_FAIL_OTHER;
					throw t;
				}
			}

			// A ratio of exactly 1 keeps the current image; only a ratio above 1 reaches the null
			// return.
			if(ratio <= 1.0f)
			{
				return curImagePlus;
			}
		}
		finally
		{
			// The BufferedOutputStream is closed first, so the bytes still in its buffer reach the
			// file before the FileOutputStream closes.
			if(bostream != null)
			{
				try
				{
					bostream.close();
					bostream = null;
				}
				catch(IOException ioe)
				{
					debugOut("generateImagesIj(): IOException closing BufferedOutputStream: " + ioe);
				}
			}

			if(fostream != null)
			{
				try
				{
					fostream.close();
					fostream = null;
				}
				catch(IOException ioe)
				{
					debugOut("generateImagesIj(): IOException closing FileOutputStream: " + ioe);
				}
			}
		}

		return null;

	}

	/**
	 * Writes the JPEG 2000 file once from the given image, or from the source path when the image
	 * is null, and records the size clamped to the image.
	 */
	protected void createJpeg2000Derivative(ProcessedMediaResults processedMediaResults, int resolutionSet, String filenameRoot, String destDirStr, ImagePlus curImagePlus, IMediaBatchProfileResolution curRes) throws Throwable
	{
		String jp2Filename = null;

		debugOut("Generating JP2 image for resolution level " + this.resIndex);
		if(!importElement.getMediaBatchElement().getMediaBatch().getBatchProfile().getPreserveFilenames())
		{
			jp2Filename = filenameRoot + JP2_FILE_EXT;
		}
		else
		{
			String fileNameStripped = filenameRoot.substring(0, filenameRoot.lastIndexOf("."));

			jp2Filename = URLEncoder.encode(fileNameStripped + JP2_FILE_EXT, "UTF-8");
		}

		if(this.jp2Filename == null)
		{
			this.jp2Filename = jp2Filename;
		}

		jp2Filename = this.jp2Filename;

		String destFile = destDirStr + File.separator + jp2Filename;
		int maxRes = curRes.getResolutionPixels();
		ImageProcessor curProcessor = curImagePlus.getProcessor();
		int curWidth = curProcessor.getWidth();
		int curHeight = curProcessor.getHeight();
		float imageRatio = ((float)curWidth)/curHeight;
		int actualWidth;
		int actualHeight;

		// The recorded size never exceeds the image: the long side is clamped to its pixel count
		// and the short side follows the aspect ratio, so 3000x2000 at 4096 gives 3000x2000.
		if(curWidth >= curHeight)
		{
			if(maxRes > curWidth)
			{
				maxRes = curWidth;
			}

			actualWidth = maxRes;
			actualHeight = (int) (maxRes/imageRatio);
		}
		else // curHeight > curWidth
		{
			if(maxRes > curHeight)
			{
				maxRes = curHeight;
			}

			actualHeight = maxRes;
			actualWidth = (int) (maxRes * imageRatio);
		}

		if (this.jp2GenerationComplete)
		{
			debugOut("JP2 images have already been generated.");
		}
		else
		{
			debugOut("Generating JP2.");

			try
			{
				File f = new File(new File(destFile).getParent());
				if(!f.exists())
				{
					f.mkdirs();
				}
			}
			catch(Exception mkdirsx)
			{
			}

			if (!configuredJPEG2KCodec)
			{
				JPEG2KCodec.configure();
				configuredJPEG2KCodec = true;
			}

			try
			{
				IJPEG2KEncodeParam j2ktempenc = JPEG2KCodec.getDefaultJPEG2KEncodeParam();
				IJPEG2KImageEncoder j2ktempencoder=JPEG2KCodec.createJPEG2KEncoder(destFile);
			
				if(curImagePlus != null)
				{
					j2ktempencoder.encode(curImagePlus, j2ktempenc);
				}
				else
				{
					j2ktempencoder.encode(sourcePath, j2ktempenc);
				}

				debugOut("JP2 creation done");
				this.jp2GenerationComplete = true;
			}
			catch(IOException ioe)
			{
				processingStatus = PROCESSED_FAIL_OTHER;
				debugOut("JP2 creation failed: " + ioe);
				throw (ioe);
			}
			catch (Exception ce)
			{
				processingStatus = PROCESSED_FAIL_NODECODER;
				debugOut("JP2 creation failed: " + ce);
				throw (ce);
			}
			catch (OutOfMemoryError oome)
			{
				processingStatus = PROCESSED_FAIL_OUTOFMEMORY;
				debugOut("JP2 creation failed due to memory limitation: " + oome);
				throw (oome);
			}
		}

		// add the new generated resolution into the list of results
		processedMediaResults.addGeneratedResolution(new ProcessedMediaResolutionResults(curRes, destFile,
																						jp2Filename,
																						new Dimension(actualWidth, actualHeight),
																						resolutionSet, curRes.getFormat()), this.resIndex);
	}

    /* Generate image data for the different sized resolutions. */
    protected ProcessedMediaResults generateImageIjExternalJP2KCompress(int maxResolution, int resolutionSet)
    {
        ImagePlus curImagePlus = null;
        int imageWidth = -1;
        int imageHeight = -1;
		ProcessedMediaResults processedMediaResults = null;

		debugOut("\n\n**********************************************************");
		debugOut("Media: " + sourcePath);
		if(stopped)
		{
			return null;
		}

        try
        {
        	curImagePlus = (new Opener()).openImage(sourcePath);

        	if(curImagePlus == null)
        	{
        		debugOut("Attempting to ue JAI to open the file, ImagePlus Failed");
        		// Try to open the file using JAI
        		try
        		{
        			File file = new File(sourcePath);
        			curImagePlus = JAIReader.read(file)[0];

        			// Images read through JAI may have no original file info, so the source
        			// directory and name are set here.
        			if(curImagePlus.getOriginalFileInfo() == null)
        			{
        				FileInfo fi = curImagePlus.getFileInfo();
        				fi.directory = file.getParent()  ;
        				fi.fileName = file.getName();
        				curImagePlus.setFileInfo(fi);
        			}
        		}
        		catch(Throwable t)
        		{
                    processingStatus = PROCESSED_FAIL_OTHER;
        			debugOut("JAI Failed too...\n" + InsightUtilities.getStackTrace(t));
                    System.runFinalization();
                    System.gc();
        			throw t;
        		}
        	}

        	if(curImagePlus == null)
        	{
        		debugOut("Unable to load source image: " + sourcePath);
        		return null;
        	}

        	// If we have the image orientation, adjust the orientation of imagePlus:
        	if(originalImageOrientation != null)
        	{
        		adjustOrientation(curImagePlus, originalImageOrientation);
        	}//if

          	ImageProcessor curProcessor = curImagePlus.getProcessor();
        	imageWidth = curProcessor.getWidth();
        	imageHeight = curProcessor.getHeight();
        }
        catch(OutOfMemoryError oome)
        {
        	debugOut("Loading source image failed due to memory limitation: " + oome);
            processingStatus = PROCESSED_FAIL_OUTOFMEMORY;

            if(curImagePlus != null)
            {
            	curImagePlus.flush();
            	curImagePlus = null;
            }

            System.runFinalization();
            System.gc();
            return null;
        }
        catch(Throwable t)
        {
            debugOut("Caught exception while loading source image: " + t);
            processingStatus = PROCESSED_FAIL_OTHER;

            if(curImagePlus != null)
            {
            	curImagePlus.flush();
            	curImagePlus = null;
            }

            return null;
        }

		if(stopped)
		{
			if(curImagePlus != null)
			{
				curImagePlus.flush();
				curImagePlus = null;
			}
			return null;
		}

        //check to see if the resolutions set by the profile need to be changed.
        Vector adjustedResolutions = this.determineActualResolutions(new Dimension(imageWidth, imageHeight), maxResolution);

		// One extra result slot is reserved for the uploaded source copy.
		if(this.uploadSourceImage)
		{
			processedMediaResults = new ProcessedMediaResults(this, adjustedResolutions.size() + 1);
		}
		else
		{
			processedMediaResults = new ProcessedMediaResults(this, adjustedResolutions.size());
		}

        processedMediaResults.setMediaType(resolutionSet);

        Random r = new Random();
	    // Keeps the full-size, reoriented image for JP2 encoding, since curImagePlus may be
	    // replaced by a smaller reopened JPEG.
	    ImagePlus originalCurImagePlus = curImagePlus;
	    ImagePlus nextImagePlus = curImagePlus;
	    boolean sameSize = true;
		boolean copyMetaDataNeeded = true;

        // Resolutions run from largest to smallest so each JPEG can come from the previous,
        // smaller image.
        for(int j = adjustedResolutions.size() - 1; j >= 0; j--)
        {
			IMediaBatchProfileResolution curRes = null;
			resIndex = j;

            try
            {
                curRes = (IMediaBatchProfileResolution) adjustedResolutions.get(j);
                debugOut("Generating image for resolution level " + this.resIndex + " format " + ImageFile.getFormatTypeToString(curRes.getFormat()));
                String filenameRoot = "";

	            long time = System.currentTimeMillis();
	            int randomVal = r.nextInt(10);

	            if(!(this instanceof BookMediaItem))
	            {
	                if(!importElement.getMediaBatchElement().getMediaBatch().getBatchProfile().getPreserveFilenames())
	                {
		                filenameRoot = (batchCode + curRes.getResolutionNumber() + sequenceCode+ (randomVal) + time);
	                }
	                else
	                {
	                    filenameRoot = importElement.getMediaBatchElement().getSourceFilename();
	                }
	            }
	            else
	            {
	                String lpsDir = sourcePath;
	                filenameRoot = ((BookMediaItem) this).getBookName() + "_" + lpsDir.substring(lpsDir.lastIndexOf(File.separator) + 1);
          	  	}

                String destDirStr = destDirectory + File.separator + curRes.getRelativeDirectoryPath() + File.separator
                												+ (lpsPath.replace('/', File.separatorChar));

                // A cancel between resolutions leaves the loop, but the source copy and image
                // release below still run.
                if(stopped)
                {
                	break;
                }

                if(curRes.getFormat() == ImageFile.FORMAT_JPEG)
                {
					StringBuffer jpegDest = new StringBuffer();

					nextImagePlus = createJpegDerivative(processedMediaResults, resolutionSet, filenameRoot, destDirStr, curImagePlus, curRes, sameSize, jpegDest);

				    try
					{
						// Only the first JPEG copies all tags from the source; later ones reuse
						// the tags the tool already holds.
						copyIptcTags(sourcePath, jpegDest.toString(), copyMetaDataNeeded);
				    }
				    catch(Exception ex)
				    {
				    	debugOut("generateImageIjExternalJP2KCompress(...): calling copyMeteadata(...): " + ex.getMessage());
				    }
				 
				    if(copyMetaDataNeeded)
				    {
				    	copyMetaDataNeeded = false;
				    }

					// Once the first JPEG has been made, later JPEGs are reduced from the returned
					// image, not the full one.
					if(nextImagePlus != null)
					{
						sameSize = false;

				    	if(nextImagePlus != curImagePlus)
				    	{
				    		curImagePlus = nextImagePlus;
				    	}
					}
                }
                else if(curRes.getFormat() == ImageFile.FORMAT_JPEG2000)
                {
                	// JP2 is encoded from the full image, never from a reduced derivative.
                	ImagePlus jp2ImagePlus = (originalCurImagePlus != null) ? originalCurImagePlus : curImagePlus;
                	createJpeg2000Derivative(processedMediaResults, resolutionSet, filenameRoot, destDirStr, jp2ImagePlus, curRes);
                }
                else
                {
                    debugOut("Unknown image type: " + curRes.getFormat());
                }

				if(j == 0)
				{
					processedMediaResults.setStatus(2);
				}
				else
				{
					processedMediaResults.setStatus(1);
				}
            }
            catch(Throwable t)
            {
				stopped = true;
				System.runFinalization();
				System.gc();
                debugOut("Error occurred while generating derivative image for resolution " + j + ":\n" + InsightUtilities.getStackTrace(t));
            }
        } //for each resolution to process

		if(this.uploadSourceImage)
		{
			copySourceImage(processedMediaResults, imageWidth, imageHeight);
		}

		if(curImagePlus != null)
		{
			curImagePlus.flush();
			curImagePlus = null;
		}

		if(originalCurImagePlus != null)
		{
			originalCurImagePlus.flush();
			originalCurImagePlus = null;
		}

        return processedMediaResults;
    }
	
	/** Copy metadata information from source to destination. */
	protected void copyIptcTags(String fromPath, String toPath, boolean copyMetaDataNeeded) throws Exception
	{
		// When the tool already exists, the full copy is skipped and its held tags are written
		// instead.
		if(metadataTool == null)
		{
			if((metadataCommandInstallationDir == null) && (metadataToolName == null))
			{
				metadataTool = MetadataToolFactory.getMetadataTool();
			}
			else
			{
				metadataTool = MetadataToolFactory.getMetadataTool(metadataCommandInstallationDir, metadataToolName);
			}
		}
		else
		{
			copyMetaDataNeeded = false;
		}

		if(metadataTool != null)
		{
		    if(copyMetaDataNeeded)
		    {
		    	debugOut("copyMetadata(...): fromPath: " + fromPath);
	    		debugOut("copyMetadata(...): toPath: " + toPath);

				// The tool is reset before copying all tags, so tags from a previous file are not
				// carried over.
				metadataTool.init();
		    	metadataTool.copyAllTags(fromPath, toPath);
		    }
		    else
		    {
				metadataTool.copyTags(toPath);
			}
		}
		else
		{
			debugOut("Error: copyMetadata(...): could not obtain the metadataTool.");
		}
	}

    /* Generate image data for the different sized resolutions. */
    protected ProcessedMediaResults generateImagesIj(int maxResolution, int resolutionSet)
    {
        ImagePlus curImagePlus = null;

        BufferedOutputStream bostream = null;
        FileOutputStream fostream = null;

        ImageProcessor curProcessor = null;

        String filename = null;
        String destDirStr = "";
        int imageWidth = -1;
        int imageHeight = -1;

		debugOut("Media: " + sourcePath);

		if(stopped)
		{
			return null;
		}

        try
        {
        	curImagePlus = (new Opener()).openImage(sourcePath);

        	if(curImagePlus == null)
        	{
        		debugOut("Attempting to use JAI to open the file, ImagePlus Failed");

        		// Try to open the file using JAI
        		try
        		{
        			File file = new File(sourcePath);
        			curImagePlus = JAIReader.read(file)[0];

        			if(curImagePlus.getOriginalFileInfo() == null)
        			{
        				FileInfo fi = curImagePlus.getFileInfo();
        				fi.directory = file.getParent()  ;
        				fi.fileName = file.getName();
        				curImagePlus.setFileInfo(fi);
        			}

        		}
        		catch(Throwable t)
        		{
                    processingStatus = PROCESSED_FAIL_OTHER;
        			debugOut("JAI Failed too...\n" + InsightUtilities.getStackTrace(t));
                    System.runFinalization();
                    System.gc();
        			throw t;
        		}
        	}

        	if(curImagePlus == null)
        	{
        		debugOut("Unable to load source image: " + sourcePath);
        		return null;
        	}

          	curProcessor = curImagePlus.getProcessor();
        	imageWidth = curProcessor.getWidth();
        	imageHeight = curProcessor.getHeight();
        	curProcessor = null;
        }
        catch(OutOfMemoryError oome)
        {
        	debugOut("Loading source image failed due to memory limitation: " + oome);
            processingStatus = PROCESSED_FAIL_OUTOFMEMORY;

            if(curImagePlus != null)
            {
            	curImagePlus.flush();
            	curImagePlus = null;
            }

            System.runFinalization();
            System.gc();
            return null;
        }
        catch(Throwable t)
        {
            debugOut("Caught exception while loading source image: " + t);
            processingStatus = PROCESSED_FAIL_OTHER;

            if(curImagePlus != null)
            {
            	curImagePlus.flush();
            	curImagePlus = null;
            }

            return null;
        }

		if(stopped)
		{
			if(curImagePlus != null)
			{
				curImagePlus.flush();
				curImagePlus = null;
			}
			return null;
		}

	    ImagePlus originalCurImagePlus = curImagePlus;
		boolean sameSize = true;

        //check to see if the resolutions set by the profile need to be changed.
        Vector adjustedResolutions = this.determineActualResolutions(new Dimension(imageWidth, imageHeight), maxResolution);
        ProcessedMediaResults processedMediaResults = new ProcessedMediaResults(this, adjustedResolutions.size());
        processedMediaResults.setMediaType(resolutionSet);

        Random r = new Random();

        for(int j = adjustedResolutions.size() - 1; (j >= 0) && (!stopped); j--)
        {
			int actualWidth = 0;
			int actualHeight = 0;
			resIndex = j;

            try
            {
                IMediaBatchProfileResolution curRes = (IMediaBatchProfileResolution) adjustedResolutions.get(j);
                debugOut("Generating image for resolution level " + this.resIndex + " format " + ImageFile.getFormatTypeToString(curRes.getFormat()));
                String destFile = "";
                String filenameRoot = "";
                float ratio = 1.0f;

	            int randomVal = r.nextInt(10);
	            long time = System.currentTimeMillis();

                if(!importElement.getMediaBatchElement().getMediaBatch().getBatchProfile().getPreserveFilenames())
                {
	                filenameRoot = (batchCode + curRes.getResolutionNumber() + sequenceCode+ (randomVal) + time);
                }
                else
                {
                    filenameRoot = importElement.getMediaBatchElement().getSourceFilename();
                }

                destDirStr = destDirectory + File.separator + curRes.getRelativeDirectoryPath() + File.separator + (lpsPath.replace('/', File.separatorChar));

	            if(curRes.getFormat() == ImageFile.FORMAT_JPEG)
	            {

	                if(!importElement.getMediaBatchElement().getMediaBatch().getBatchProfile().getPreserveFilenames())
	                {
                        filename = filenameRoot + JPG_FILE_EXT;
                    }
                    else
                    {
                        String fileNameStripped = filenameRoot.substring(0, filenameRoot.lastIndexOf("."));
                        filename = URLEncoder.encode(fileNameStripped + JPG_FILE_EXT, "UTF-8");
                    }

                    destFile = destDirStr + File.separator + filename;

	                // Output will go directly to the specified file.
	                fostream = null;

	                try
	                {
						fostream = new FileOutputStream(destFile);
	                }
	                catch(FileNotFoundException fnex)
	                {
	                	new File(new File(destFile).getParent()).mkdirs();

						fostream = new FileOutputStream(destFile);
				    }

	                bostream = new BufferedOutputStream(fostream);

                	if(imageWidth >= imageHeight)
                    {
                        ratio = ((float)curRes.getResolutionPixels())/((float)imageWidth);
                    }
                    else
                    {
                        ratio = ((float)curRes.getResolutionPixels())/((float)imageHeight);
                    }

                    curProcessor = curImagePlus.getProcessor();
                    ImageProcessor resizedProcessor;

                    // Resize a copy of the source image so a large image does not occupy space in memory.
                    if(ratio > 1.0f)
                    {
                        resizedProcessor = averageReductionScale(curProcessor, curImagePlus, (curProcessor.getWidth() >= curProcessor.getHeight() ? curProcessor.getWidth() : curProcessor.getHeight()));
                    }
                    else if(sameSize && (ratio != 1.0f))
                    {
                    	if(getResampleDuringResize())
	                    {
	                        curProcessor.smooth();
	                    }
	                    else
	                    {
							debugOut("*** generateImagesIj(): Smoothing is turned OFF");
	                    }

                        curProcessor.setInterpolate(true);
                        resizedProcessor = curProcessor.resize(Math.round(curProcessor.getWidth() * ratio), Math.round(curProcessor.getHeight() * ratio));
                    }
                    else
                    {
                        resizedProcessor = averageReductionScale(curProcessor, curImagePlus, curRes.getResolutionPixels());
                    }

                	actualWidth = resizedProcessor.getWidth();
                	actualHeight = resizedProcessor.getHeight();

                	BufferedImage resizedBufferedImage = new BufferedImage(actualWidth, actualHeight, BufferedImage.TYPE_INT_RGB);
                	Graphics imageGraphics = resizedBufferedImage.createGraphics();

                	imageGraphics.drawImage(resizedProcessor.createImage(), 0, 0, null);
        	    	imageGraphics.dispose();
        	    	imageGraphics = null;

                    int compressionLevel = curRes.getJpegSettings().getJpegCompression();

                    if(compressionLevel < 0)
                    {
                        compressionLevel = 0;
                    }
                    else if(compressionLevel > 100)
                    {
                        compressionLevel = 100;
                    }

                    double qualityFactor = 1.0f - (compressionLevel/100.0f);
                    JPEGImageEncoder jpg = JPEGCodec.createJPEGEncoder(bostream);

                    com.sun.image.codec.jpeg.JPEGEncodeParam jep = jpg.getDefaultJPEGEncodeParam(resizedBufferedImage);
                    jep.setQuality((float)qualityFactor, true);
                    jpg.encode(resizedBufferedImage, jep);
                    
                    resizedBufferedImage.flush();
            		resizedBufferedImage = null;

					// Swaps the full image for the JPEG just written so smaller resolutions read a
					// smaller image; width and height then refer to it.
					if(sameSize && (ratio < 1.0f) && (j > 0))
					{
						try 
						{
							curImagePlus.flush();
							curImagePlus = null;

							curImagePlus = (new Opener()).openImage(destFile);
							sameSize = false;

                 			curProcessor = curImagePlus.getProcessor();
                			imageWidth = curProcessor.getWidth();
        					imageHeight = curProcessor.getHeight();
        					curProcessor = null;
						}
						catch(Throwable t)
						{
							debugOut("Caught exception while loading source image: " + t);
							processingStatus = (t instanceof OutOfMemoryError) ? PROCESSED_FAIL_OUTOFMEMORY : PROCESSED_FAIL_OTHER;
							throw t;
						}
					}
					else if(ratio <= 1.0f)
					{
						sameSize = false;
					}
	            }
	            else if(curRes.getFormat() == ImageFile.FORMAT_JPEG2000)
	            {
					String jp2Filename = null;

			        debugOut("Generating JP2 image for resolution level " + this.resIndex);
                    if(!importElement.getMediaBatchElement().getMediaBatch().getBatchProfile().getPreserveFilenames())
                    {
		                jp2Filename = filenameRoot + JP2_FILE_EXT;
                    }
                    else
                    {
                        String fileNameStripped = filenameRoot.substring(0, filenameRoot.lastIndexOf("."));
                        jp2Filename = URLEncoder.encode(fileNameStripped + JP2_FILE_EXT, "UTF-8");
                    }

		        	if(this.jp2Filename == null)
		            {
		                this.jp2Filename = jp2Filename;
		            }

		        	filename = this.jp2Filename;

		        	destFile = destDirStr + File.separator + filename;
		        	int maxRes = curRes.getResolutionPixels();
		        	float imageRatio = ((float)imageWidth)/imageHeight;

		        	if(imageWidth >= imageHeight)
		        	{
		        		if(maxRes > imageWidth)
		        		{
		        			maxRes = imageWidth;
		        		}

		        		actualWidth = maxRes;
		        		actualHeight = (int) (maxRes/imageRatio);
		        	}
		        	else // curHeight > curWidth
		        	{
		        		if(maxRes > imageHeight)
		        		{
		        			maxRes = imageHeight;
		        		}

		        		actualHeight = maxRes;
		        		actualWidth = (int) (maxRes * imageRatio);
		        	}


		        	if (this.jp2GenerationComplete)
					{
				        debugOut("JP2 images have already been generated.");
				    }
					else
					{
				        debugOut("Generating JP2.");

		        	    try
		        	    {
                            File f = new File(new File(destFile).getParent());
                            if(!f.exists())
                            {
                                f.mkdirs();
                            }
                        }
                        catch(Exception mkdirsx)
                        {
                        }

					    if (!configuredJPEG2KCodec)
					    {
					        JPEG2KCodec.configure();
					        configuredJPEG2KCodec = true;
					    }

					    try
					    {
					        IJPEG2KEncodeParam j2ktempenc = JPEG2KCodec.getDefaultJPEG2KEncodeParam();
					        IJPEG2KImageEncoder j2ktempencoder=JPEG2KCodec.createJPEG2KEncoder(destFile);
							// JP2 uses the full image kept before any swap, falling back to the
							// source path.
							if (originalCurImagePlus != null)
							{
								j2ktempencoder.encode(originalCurImagePlus, j2ktempenc);
							}
							else
							{
								j2ktempencoder.encode(sourcePath, j2ktempenc);
							}

				            debugOut("JP2 creation done");
				            this.jp2GenerationComplete = true;
					    }
					    catch(IOException ioe)
					    {
			                processingStatus = PROCESSED_FAIL_OTHER;
					        debugOut("JP2 creation failed: " + ioe);
							throw (ioe);
					    }
					    catch (Exception ce)
					    {
			                processingStatus = PROCESSED_FAIL_NODECODER;
					        debugOut("JP2 creation failed: " + ce);
							throw (ce);
					    }
					    catch (OutOfMemoryError oome)
					    {
		                    processingStatus = PROCESSED_FAIL_OUTOFMEMORY;
		                    debugOut("JP2 creation failed due to memory limitation: " + oome);
		                    throw (oome);
					    }
					}
	            }
	            else
	            {
	                filename = filenameRoot;
	                debugOut("Unknown image type: " + curRes.getFormat());
	            }

                // add the new generated resolution into the list of results
                processedMediaResults.addGeneratedResolution(new ProcessedMediaResolutionResults(curRes, destFile,
                                                                                                filename, new Dimension(actualWidth, actualHeight), resolutionSet,
																								curRes.getFormat()), j);

				if(j == 0)
				{
					processedMediaResults.setStatus(2);
				}
				else
				{
					processedMediaResults.setStatus(1);
				}
            }
            catch(Throwable t)
            {
				stopped = true;
				System.runFinalization();
				System.gc();
                debugOut("Error occurred while generating derivative image for resolution " + j + ":\n" + InsightUtilities.getStackTrace(t));
            }
            finally
            {
                if(bostream != null)
                {
	                 try
	                {
	                    bostream.close();
	                }
	                catch(IOException ioe)
	                {
	                    debugOut("generateImagesIj(): IOException closing BufferedOutputStream: " + ioe);
	                }

	                bostream = null;	// Release bostream
	            }

                if(fostream != null)
                {
	                 try
	                {
	                    fostream.close();
	                }
	                catch(IOException ioe)
	                {
	                    debugOut("generateImagesIj(): IOException closing FileOutputStream: " + ioe);
	                }

	                fostream = null;	// Release fostream
	            }
            } //finally
        } //for each resolution to process

		if(curImagePlus != null)
		{
			curImagePlus.flush();
			curImagePlus = null;
		}

		debugOut("**********************************************************\n\n");

        return processedMediaResults;
    } //generateImagesIj()

	/** Handle generation of non-images media types. */
	protected ProcessedMediaResults generateMultimedia(MediaFileMetadata metadata)
	{
		// Three result slots: slots 0 and 1 take the placeholder images, slot 2 takes the copied
		// media file.
		ProcessedMediaResults processedMediaResults = new ProcessedMediaResults(this, 3);
		processedMediaResults.setMediaType(metadata.getMediaType());
		int tempCurrentIndex = 2;
		resIndex = tempCurrentIndex;
		String fileName;
		String defaultFile;

		if(!importElement.getMediaBatchElement().getMediaBatch().getBatchProfile().getPreserveFilenames())
		{
			String tempFilename = batchCode + tempCurrentIndex + sequenceCode;
			if (sourcePath.lastIndexOf('.') != -1)
			{
				String ext = sourcePath.substring(sourcePath.lastIndexOf('.')).toLowerCase();

				// ".mpeg" is shortened to ".mpg" in every output name.
				if(ext.equalsIgnoreCase(".mpeg"))
				{
					ext = ".mpg";
				}

				tempFilename += ext;
			}//if

			fileName = tempFilename;
			defaultFile = fileName + ".jpg";
		}
		else
		{
			fileName = importElement.getMediaBatchElement().getSourceFilename();

			int dotIndex = fileName.lastIndexOf('.');

			if(dotIndex != -1)
            {
                String ext = fileName.substring(dotIndex).toLowerCase();

				if(ext.equalsIgnoreCase(".mpeg"))
				{
					ext = ".mpg";
				}

				fileName = fileName.substring(0, dotIndex) + ext;
               	// Uses dotIndex from the name before the extension was changed; base and extension
               	// lengths are unchanged, so the index is still right.
               	defaultFile = fileName.substring(0, dotIndex) + ".jpg";
			}
			else
			{
				defaultFile = fileName + ".jpg";
			}

			try
			{
				fileName = URLEncoder.encode(fileName, "UTF-8");
				defaultFile = URLEncoder.encode(defaultFile, "UTF-8");
			}
			catch(UnsupportedEncodingException x)
			{
			}
		}

		String destFile = destDirectory + File.separator + new MultimediaResolution(metadata.getMediaType()).getRelativeDirectoryPath() + File.separator + lpsPath.replace('/', File.separatorChar);
		String destFilePathname = destFile + File.separator + fileName;

		debugOut("Output file path: \"" + destFilePathname + "\"", 3);

		File destDirFile = new File(destFile);
		destDirFile.mkdirs();

		debugOut("Copying source " + metadata.getMediaTypeName() + " file to destination.");
		if(CoreUtilities.copyFileBytes(sourcePath, destFilePathname))
		{
			debugOut("Successfully copied file \"" + sourcePath + "\" to \"" + destFilePathname + "\".");

			// add the new generated resolution into the list of results
			processedMediaResults.addGeneratedResolution(new ProcessedMediaResolutionResults(new MultimediaResolution(metadata.getMediaType()),
																							destFilePathname,fileName,
																							new Dimension(0, 0), metadata.getMediaType(),
																							metadata.getMediaFormat()),
																							tempCurrentIndex);
			processedMediaResults.setStatus(1);

			// Need to generate placeholder icons/defaults for non-image media
			String baseMediaDestDir = destDirectory + File.separator + metadata.getMediaTypeName();
			IMediaBatch mediaBatch = importElement.getMediaBatchElement().getMediaBatch();
			// A dummy element with empty names drives a second item that only records placeholder
			// images under the media type's folder.
			MediaBatchElement dummyElement = new MediaBatchElement(mediaBatch, "", "");
			SourceMediaItem tempSourceItem = new SourceMediaItem(new MediaImportElement(dummyElement));
			tempSourceItem.destDirectory = baseMediaDestDir;
			tempSourceItem.setBatchCode(batchCode);
			tempSourceItem.setProcessingMethod(processingMethod);
			tempSourceItem.setResampleDuringResize(resampleDuringResize);

		   	ProcessedMediaResults placeHolderResults = tempSourceItem.generatePlaceholderImages(1, defaultFile, metadata.getMediaType(), metadata.getMediaFormat());

		   	if(placeHolderResults != null)
		   	{
		   		// Status is raised by the placeholder outcome: a completed placeholder lifts 1 to
		   		// 2 and 0 to 1.
		   		if(placeHolderResults.getStatus() == 2)
		   		{
		   			if(processedMediaResults.getStatus() == 1)
		   			{
		   				processedMediaResults.setStatus(2);
		   			}
		   			else if(processedMediaResults.getStatus() == 0)
		   			{
		   				processedMediaResults.setStatus(1);
		   			}
		   		}
		   		else if(placeHolderResults.getStatus() == 1)
		   		{
		   			if(processedMediaResults.getStatus() == 0)
		   			{
		   				processedMediaResults.setStatus(1);
		   			}
		   		}

		   		// Copy the placeholder results over
		   		for(int i = 0; i < 2; i++)
				{
			 		processedMediaResults.addGeneratedResolution(placeHolderResults.getGeneratedResolution(i), i);
				}
		   	}
		}
		else
		{
			debugOut("Failed to copy src file \"" + sourcePath + "\" to \"" + destFilePathname + "\".");
		}

		return processedMediaResults;
	}

    /** Generate the media placeholder icons and defaults */
	protected ProcessedMediaResults generatePlaceholderImages(int maxResolution, String iconName, int resolutionSet, int resourceFormat)
    {
        // Placeholders are sized as if the image were 300x300; no image file is written, only
        // result entries.
        Vector adjustedResolutions = this.determineActualResolutions(new Dimension(300, 300), maxResolution);
        ProcessedMediaResults processedMediaResults = new ProcessedMediaResults(this, adjustedResolutions.size());
        processedMediaResults.setMediaType(resolutionSet);

        for(int j = 0; j < adjustedResolutions.size(); j++)
        {
		    resIndex = j;

            try
            {
                IMediaBatchProfileResolution curRes = (IMediaBatchProfileResolution) adjustedResolutions.get(j);

                String destDirStr = destDirectory + File.separator + curRes.getRelativeDirectoryPath() + File.separator + (lpsPath.replace('/', File.separatorChar));
           	    String destFile = destDirStr + File.separator + iconName;
                int pixelSize = curRes.getResolutionPixels();

                // add the new generated resolution into the list of results
                processedMediaResults.addGeneratedResolution(new ProcessedMediaResolutionResults(curRes, destFile,
                                                           iconName, new Dimension(pixelSize, pixelSize), resolutionSet, resourceFormat), j);

				if((j+1) >= adjustedResolutions.size())
				{
					processedMediaResults.setStatus(2);
				}
				else
				{
					processedMediaResults.setStatus(1);
				}
            }
            catch(Exception e)
            {
                debugOut("Exception occurred while generating placeholder derivative image for resolution " + j + ":\n" + InsightUtilities.getStackTrace(e));
            }
        }

        return processedMediaResults;
    }

    /**
     * Scratch buffer reused by getAverage for every pixel read, so a whole image is averaged
     * without a new array per pixel.
     */
    int[] pixel = new int[3];

    private ImageProcessor averageReductionScale(ImageProcessor reader, ImagePlus curImagePlus, int pixelSize)
    {
        // Ratio of the longest side to the target size; a block is the truncated ratio squared, so
        // 4000 px to 1000 px averages 4x4 blocks of 16 pixels into a 1000 px side.
        double curSize = ((double)((reader.getWidth() > reader.getHeight() ? reader.getWidth() : reader.getHeight())))/((double)pixelSize);
        int blockSize = (int)(curSize);
        int pixelsInBlock = blockSize*blockSize;

        int bitDepth = curImagePlus.getBitDepth();

        // 32-bit images are averaged as 8-bit, scaled to their range, as the JPEG shows them.
        if(bitDepth == 32)
        {
            reader = reader.convertToByte(true);
        }

        int channels = 1;

        if(reader instanceof ColorProcessor)
        {
            channels = 3;
        }

        // New sizes divide by the unrounded ratio, so 3000x2000 to 1024 gives a ratio of about
        // 2.93, 2x2 blocks starting every 2.93 px and a 1024x682 result.
        int newWidth = (int)(reader.getWidth()/curSize);
        int newHeight = (int)(reader.getHeight()/curSize);

        ImageProcessor writer= reader.createProcessor(newWidth, newHeight);

        for(int row = 0; row < newHeight; row++)
        {
            for(int col = 0; col < newWidth; col++)
            {
                int[] block = getAverage(reader, (int)(col*curSize), (int)(row*curSize), blockSize, pixelsInBlock, channels);
                writer.putPixel(col, row, block);
            }
        }

        writer.resetMinAndMax();

        return writer;
    }

    /**
     * Sums the blockSize by blockSize square of source pixels at (xStart, yStart) per channel
     * and rounds the mean to nearest. The shared pixel buffer makes this method unfit for
     * concurrent calls on one instance.
     */
    private int[] getAverage(ImageProcessor reader, int xStart, int yStart, int blockSize, double pixelsInLoop, int channels)
    {
        int[] pixelAvg = new int[channels];

        for(int i = 0; i < channels; i++)
        {
           pixelAvg[i] = 0;
        }

        for(int row = 0; row < blockSize; row++)
        {
            for(int col = 0; col < blockSize; col++)
            {
                pixel = reader.getPixel(xStart+col, yStart+row, pixel);

                for(int i = 0; i < channels; i++)
                {
                    pixelAvg[i]+=pixel[i];
                }
            }
        }

        for(int i = 0; i < channels; i++)
        {
            // Adding .5 before truncation rounds the non-negative channel mean to the nearest
            // integer.
            pixelAvg[i] = (int)(((double)pixelAvg[i])/pixelsInLoop + .5);
        }

        return pixelAvg;
    }

	public MediaImportInterface getImportElement()
	{
		return importElement;
	}

	public void setImportElement(MediaImportInterface importElement)
	{
		this.importElement = importElement;
	}

	public void setUploadSourceImage(boolean uploadSourceImage)
	{
		this.uploadSourceImage = uploadSourceImage;
	}
	
	/** Gets the metadata command installation directory (or null if not required). */
	public String getMetadataCommandInstallationDir()
	{
		return metadataCommandInstallationDir;
	}
	
	/** Sets the metadata command installation directory (or null if not required). */
	public void setMetadataCommandInstallationDir(String metadataCommandInstallationDir)
	{
		this.metadataCommandInstallationDir = metadataCommandInstallationDir;
	}

	/** Gets the metadata tool name (or null if not supplied). */
	public String getMetadataToolName()
	{
		return metadataToolName;
	}
	
	/** Sets the metadata tool name (or null if not supplied). */	
	public void setMetadataToolName(String metadataToolName)
	{
		this.metadataToolName = metadataToolName;
	}
	
	public List getMetaDataTagList () {
		return metaDataTagList;
	}
	
	public List getMetaDataSummary () {
		return metaDataSummaryList;
	}
	
	/**
	 Adjusts the image orientaion of the ImagePlus object according to the given orientation.
	 @param imagePlus the image on which the orientation to be adjusted.
	 @param orientation the image orientation obtained from the original media item.
	 */
	public boolean adjustOrientation (ImagePlus imagePlus, String orientation) {
		boolean result = false;

		ImageProcessor imgProcessor = imagePlus.getProcessor();

		// Handled values for orientation: "1", "3", "6", and "8"
		try	{
			// Orientation "1" and unlisted values make no change; "3" turns 180 degrees, "6" turns
			// right, "8" turns left. Any other value besides "1" still returns true.
			if(!"1".equals(orientation)) {
				if("3".equals(orientation)) {
					imgProcessor = imgProcessor.rotateRight().rotateRight();
					// The rotated processor must be set back on the image, since rotation returns
					// a new processor.
					imagePlus.setProcessor(imagePlus.getTitle(), imgProcessor);
					debugOut("adjustOrientation(..): Rotated the image from 3 to 1.");
				}//if
				else if("6".equals(orientation)) {
					imgProcessor = imgProcessor.rotateRight();
					imagePlus.setProcessor(imagePlus.getTitle(), imgProcessor);
					debugOut("adjustOrientation(..): Rotated the image from 6 to 1.");
				}//if
				else if("8".equals(orientation)) {
					imgProcessor = imgProcessor.rotateLeft();
					imagePlus.setProcessor(imagePlus.getTitle(), imgProcessor);
					debugOut("adjustOrientation(..): Rotated the image from 8 to 1.");
				}//if
				result = true;
			}//if not 1
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}//catch

		return result;
	}//adjustOrientation ()

	/**
	 * <p>Utility method for outputting statements via the Debug class.</p>
	 * @param msg what to output.
	 */
	public static void debugOut(String msg)
	{
		debugOut(msg, 0);
	}


	/**
	 * <p>Utility method for outputting statements via the Debug class.</p>
	 * @param msg what to output.
	 * @param level the debug level.
	 */
	public static void debugOut(String msg, int level)
	{
		Debug.debugOut("SourceMediaItem: " + msg, level);

	} //debugOut()

}
