/*
 * Converts images to JPEG2000 by running an external kdu_compress program, writing the result to
 * the destPath given at construction. Every public encode overload leads to one of two private
 * encodeKduSimpleCompress paths, one for files and one for ImagePlus images. Each path fills in
 * default parameters, picks decomposition levels from the pixel size when levels is 0, and writes
 * a temporary bmp unless the source is already a bmp. It then stores the parameters as
 * currentParam and calls execKduCompress, which reads currentParam rather than its own argument,
 * so setJPEG2KEncodeParam must come first. execKduCompress checks the slope list, settles the
 * layer count, launches the process, copies its output and fails on a nonzero exit code.
 */
package com.talrabex.insight.core.jpeg2000;

import com.talrabex.insight.core.util.CoreUtilities;

import ij.ImagePlus;
import ij.io.FileInfo;
import ij.io.FileSaver;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;

import net.sf.ij.jaiio.JAIReader;
import net.sf.ij.jaiio.JAIWriter;

// JPEG2000 encoder that runs the external kdu_compress program.
public class JPEG2KImageEncoderKDU implements IJPEG2KImageEncoder
{
    /**
     * Output path for the jp2 file; it also names the temporary bmp input as destPath + ".bmp".
     */
    private String destPath = null;
    /**
     * Holds a clone of the caller's parameters, and the getter also hands back a clone. It stays
     * null until parameters are set, and then encode falls back to defaults.
     */
    private IJPEG2KEncodeParam currentParam = null;

    protected static final int COLOR_TYPE_GRAY = 0;
    protected static final int COLOR_TYPE_RGB = 1;
    protected static final int COLOR_TYPE_BITONAL = 2;



    /**
     * Logs used heap as total minus free memory, divided by 1,000,000. For example, 250,000,000
     * bytes in use is logged as "250Mb".
     */
    public static void debugMemory(String msg)
    {
        CoreUtilities.logInfo("Memory Usage: " + msg +
            " = " + (((Runtime.getRuntime().totalMemory() -
            Runtime.getRuntime().freeMemory())/1000000) + "Mb"));
    }


    public JPEG2KImageEncoderKDU(String destPath)
    {
        this.destPath = destPath;
    }


    public JPEG2KImageEncoderKDU(String destPath, IJPEG2KEncodeParam params)
    {
        this.destPath = destPath;
        // A null params leaves no stored parameters; otherwise a clone is kept instead of the
        // caller's object.
        currentParam = ((params != null) ? ((IJPEG2KEncodeParam) params.clone()) : null);
    }


    public void setJPEG2KEncodeParam(IJPEG2KEncodeParam params)
    {
        // The identity check skips recloning when the stored object itself is passed back, as
        // encodeKduSimpleCompress does with its own params.
        if (params != currentParam)
            currentParam = ((params != null) ? ((IJPEG2KEncodeParam) params.clone()) : null);
    }


    public IJPEG2KEncodeParam getJPEG2KEncodeParam()
    {
        return ((currentParam != null) ? ((IJPEG2KEncodeParam) currentParam.clone()) : null);
    }


    public IJPEG2KEncodeParam getDefaultJPEG2KEncodeParam()
    {
        return JPEG2KCodec.getDefaultJPEG2KEncodeParam();
    }


    public IJPEG2KEncodeParam getDefaultJPEG2KEncodeParam(BufferedImage bufferedImage)
    {
        return JPEG2KCodec.getDefaultJPEG2KEncodeParam(bufferedImage);
    }


    public IJPEG2KEncodeParam getDefaultJPEG2KEncodeParam(String bmpFile) throws IOException
    {
        return JPEG2KCodec.getDefaultJPEG2KEncodeParam(bmpFile);
    }


    public void encode(String imageFilePath) throws IOException,
            JPEG2KException
    {
        // Uses the stored parameters; if they are null, encodeKduSimpleCompress substitutes the
        // defaults.
        encode(imageFilePath, currentParam);

    }


    public void encode(String imageFilePath, IJPEG2KEncodeParam params) throws IOException,
            JPEG2KException
    {
        // flushPlus is true because the ImagePlus is opened here, so its pixels can be flushed
        // once the bmp input exists.
        encodeKduSimpleCompress(JPEG2KCodec.openImageJ(imageFilePath), params, true);
    }


    // Encode the input ImagePlus and place the jpeg2k encoded file at destPath.
    public void encode(ImagePlus ip, IJPEG2KEncodeParam encodeParam) throws IOException,
            JPEG2KException
    {
        // flushPlus is false, so the caller's ImagePlus is not flushed.
        encodeKduSimpleCompress(ip, encodeParam, false);
    }


    public void encode(File bmpFile, IJPEG2KEncodeParam encodeParam) throws IOException, JPEG2KException
    {
        // With no size given, the file is decoded only if levels must be computed and the source
        // is a bmp.
        encodeKduSimpleCompress(bmpFile, encodeParam, null, true);

    }


    public void encode(File sourceFile, IJPEG2KEncodeParam encodeParam,
                       Dimension imageSize) throws IOException, JPEG2KException
    {
        // imageSize lets the bmp branch get the dimensions without decoding the file when levels
        // is 0.
        encodeKduSimpleCompress(sourceFile, encodeParam, imageSize, true);

    }


//----------------------------- private methods ---------------------------

    private void encodeKduSimpleCompress(File bmpFile, IJPEG2KEncodeParam params,
                                         Dimension imageSize, boolean flushPlus) throws JPEG2KException
    {

        String bmpFileName = null;
        // Only the file name is kept, to tell a bmp source from the others.
        String bmpFilePath =  bmpFile.getName() ;

        BufferedImage bi = null;

        int resWidth = 0, resHeight = 0;

        // The caller's params object, not a copy, gets setLevels below, so an automatic level
        // count stays in it afterwards.
        if (params == null)
            params = getDefaultJPEG2KEncodeParam();

             // Generate the bmp file if the original file is not a bmp file.
        if (!bmpFilePath.toLowerCase().endsWith(".bmp"))
        {
            // The temporary bmp sits next to the output, as "out.jp2.bmp", and is deleted once
            // compressed, so no file beside the source is made or overwritten.
            bmpFileName = destPath + ".bmp";
            File bmpOutFile = null;

            try

            {
                // Generate initial bmp for kdu_compress input.
                try
                {
                // Any exception here leaves bi null, as does a null result when no ImageIO reader
                // fits, so the JAI reader below is tried instead.
                bi = ImageIO.read(bmpFile);


                }
                catch(Exception ex)
                {

                }

                // Progress stamps go to stderr as milliseconds since the epoch.
                System.err.println((new Date()).getTime() + " - image read" );
                bmpOutFile = new File(bmpFileName);
                 // only if ImageIO could read the image
                if( bi != null )
                {
                 ImageIO.write(bi, "bmp", bmpOutFile);

                 System.err.println((new Date()).getTime() + " - image written" );

                    resWidth = bi.getWidth();

                    resHeight = bi.getHeight();

                }
                else
                {
                    // Only the first image, ips[0], is written, so later images of a multi-image
                    // source are not encoded.
                    ImagePlus[] ips = JAIReader.read(bmpFile);
                    // This caps the tile cache of the shared default JAI instance, so it applies
                    // to all JAI use in the process, not just this call.
                    JAI.getDefaultInstance().getTileCache().setMemoryCapacity(33554432L); // 32 Mb max
                    JAIWriter jw = new JAIWriter();
                    jw.write(bmpOutFile.getPath(), ips[0]);
                    resHeight =  ips[0].getHeight();
                    resWidth =  ips[0].getWidth();
                }

            }
            catch (Exception ex)
            {
                // Failures from either reader or writer, including an empty ips array, surface as
                // JPEG2KException and nothing is compressed.
                CoreUtilities.logException("exception generating bitmap input file for kdu_compress", ex);

                throw new JPEG2KException(ex);
            }

            System.err.println((new Date()).getTime() + " - bmp created" );
            // A levels value of 0 means the count is derived from the width and height just read.
            // If neither reader succeeded, the method has already thrown.
            if (params.getLevels() == 0)
                params.setLevels(JPEG2KCodec.determineResolution(resWidth, resHeight));
            System.err.println(" params.get Levels = " + params.getLevels());
            // Stores a clone in currentParam, which execKduCompress reads.
            setJPEG2KEncodeParam(params);
            System.err.println((new Date()).getTime() + " - going to compress" );
            try
            {
                execKduCompress(bmpOutFile.getPath(), currentParam);
            }
            finally
            {
                // The temporary bmp is deleted even when compression throws.
                bmpOutFile.delete();
            }
        }
        else
        {
            // A bmp source is passed to kdu_compress directly, so its dimensions are needed only
            // when levels must be computed.
            if (params.getLevels() == 0)
                try
                {

                    // If ImageIO.read returns null, bi.getWidth throws NullPointerException, which
                    // the catch below wraps as JPEG2KException.
                    if( imageSize == null )
                    {
                        bi = ImageIO.read(bmpFile);
                        resWidth = bi.getWidth();
                         resHeight = bi.getHeight();
                    }
                    else
                    {
                        resWidth = (int)imageSize.getWidth();
                        resHeight = (int)imageSize.getHeight();
                    }



                    params.setLevels(JPEG2KCodec.determineResolution(resWidth, resHeight));
                }
                catch (Exception ex)
                {
                    CoreUtilities.logException("exception generating bitmap input file for kdu_compress", ex);

                    throw new JPEG2KException(ex);
                }
            setJPEG2KEncodeParam(params);
            execKduCompress(bmpFile.getPath(), currentParam);
        }

    }


    private void encodeKduSimpleCompress(ImagePlus ip, IJPEG2KEncodeParam params, boolean flushPlus) throws JPEG2KException
    {
        // Dimensions are read before the image may be flushed below.
        int imageWidth = ip.getWidth();
        int imageHeight = ip.getHeight();

        if (params == null)
            params = getDefaultJPEG2KEncodeParam();

        if (params.getLevels() == 0)
            params.setLevels(JPEG2KCodec.determineResolution(imageWidth, imageHeight));

        setJPEG2KEncodeParam(params);

        // Original file info describes the image as loaded from disk; the current file info is the
        // fallback when it is absent.
        FileInfo fi = ip.getOriginalFileInfo();
        if (fi == null)
            fi = ip.getFileInfo();

        // Generate the bmp file if the original file is not a bmp file.
        if (fi.fileFormat != FileInfo.BMP)
        {
            debugMemory("before before kdu_compress invoke");
            String originalFilePath = destPath + ".bmp";

            try
            {
                try
                {
                    FileSaver fileSaver = new FileSaver(ip);
                    fileSaver.saveAsBmp(originalFilePath);
                }
                catch (Exception ex)
                {
                    CoreUtilities.logException("exception generating bitmap input file for kdu_compress", ex);

                    throw new JPEG2KException(ex);
                }
                // Flushing here frees the pixel data before the external process runs. Setting ip
                // to null only drops this method's reference.
                if (flushPlus && ip != null)
                {
                    ip.flush();
                    ip = null;
                }

                execKduCompress(originalFilePath, currentParam);
            }
            finally
            {
                (new File(originalFilePath)).delete();
            }
        }
        else
        {
            debugMemory("before before kdu_compress invoke");

            if (flushPlus && ip != null)
            {
                ip.flush();
                ip = null;
            }
            // The existing bmp on disk is compressed in place, its path joined from the file
            // info's directory and file name.
            execKduCompress(fi.directory + fi.fileName, currentParam);
        }

    }


    /**
     * Works entirely from currentParam, and may set its layer count as a side effect.
     */
    private void execKduCompress(String inputFileName, IJPEG2KEncodeParam params) throws JPEG2KException
    {
        String inFile = inputFileName;
        String outFile = destPath;
        int numQualityLayersFromSlope = 0;
        int[] layerSlopes = null;

        // Validate the slope attribute value
        if (currentParam.getSlope() != null)
        {
            // Slopes are comma-separated integers, one per quality layer. For example,
            // "51000,50500,50000" gives 3 layers. Equal neighbours pass, since only a rise is
            // rejected. A non-numeric token throws NumberFormatException, which escapes unwrapped
            // because this runs before the try below.
            StringTokenizer st = new StringTokenizer(currentParam.getSlope(), ",");
            numQualityLayersFromSlope = st.countTokens();
            CoreUtilities.logInfo("numSlopes=" + numQualityLayersFromSlope);
            layerSlopes = new int[numQualityLayersFromSlope];

            for (int i = 0; i < numQualityLayersFromSlope; i++)
            {
                layerSlopes[i] = Integer.parseInt(st.nextToken());

                // Check if the slopes are in decreasing sort order
                if (i > 0 && (layerSlopes[i] > layerSlopes[i-1]))
                    throw new JPEG2KException("The list of integer distortion-length " +
                        "slope values must be in decreasing sort order.");

                // Check each of the slope values are in range
                if (layerSlopes[i] < 0 || layerSlopes[i] > 65535)
                    throw new JPEG2KException("Each of integer distortion-length " +
                        "slope values must be in the range 0 to 65535, inclusive.");

                CoreUtilities.logInfo("layerSlopes[" + i + "]=" + layerSlopes[i]);
            }

            // An explicit layer count must match the number of slopes; for example, Clayers 2 with
            // 3 slopes throws.
            if (currentParam.getLayers() > 0 && currentParam.getLayers() != numQualityLayersFromSlope)
                throw new JPEG2KException("Number of slopes do not match the specified Quality Layers.");
        }

        // A layer count of 0 becomes the slope count, or 1 when no slopes are given.
        if (currentParam.getLayers() == 0)
        {
            if (numQualityLayersFromSlope > 0)
                currentParam.setLayers(numQualityLayersFromSlope);
            else
                currentParam.setLayers(1);
            CoreUtilities.logInfo("Number of Layers set to: " + currentParam.getLayers());
        }

        // Only the part from the first " Cband_weights" onward is used, split on spaces into the
        // argument list below. The toKduCompressArgs text placed before it never reaches the
        // process.
        String execCmd = " -i " + inFile + " -o " + outFile + " " + currentParam.toKduCompressArgs() +
                " Cband_weights:C0={0.0901},{0.2758},{0.2758},{0.7018},{0.8378},{0.8378},{1}" +
                " Cband_weights:C1={0.0263},{0.0863},{0.0863},{0.1362},{0.2564},{0.2564},{0.3346},{0.4691},{0.4691},{0.5444},{0.6523},{0.6523},{0.7078},{0.7797},{0.7797},{1}" +
                " Cband_weights:C2={0.0773},{0.1835},{0.1835},{0.2598},{0.4130},{0.4130},{0.5040},{0.6464},{0.6464},{0.7220},{0.8254},{0.8254},{0.8769},{0.9424},{0.9424},{1}";

 try
 {
  // Copies a process output stream to the given print stream.
  class SubStream implements Runnable {
   InputStreamReader in;
   PrintStream out;
   public SubStream(InputStream in, PrintStream out) {
    this.in = new InputStreamReader(in);
    this.out = out;
   }
   public void run() {
    int bufferSize = 256;
    char[] cb = new char[bufferSize];
    int count;
    try {
     // read returns -1 once the process closes the stream, which ends the copy.
     while ((count = in.read(cb)) != -1) {
      out.print(new String(cb, 0, count));
     }
    } catch (IOException ex) {
    }
   }
  }


List<String> commands = new ArrayList<>();
// The executable is resolved against the current working directory, for example "./kdu_compress"
// on Unix.
commands.add("."+ File.separator  +"kdu_compress");
commands.add("-i");
commands.add(inFile);
commands.add("-o");
commands.add(outFile);
// Each option is a separate array element and no shell is involved, so a path containing spaces
// stays one argument.
commands.add("Clayers="+ currentParam.getLayers() );
commands.add("Corder="+currentParam.getProgressionOrder() );
commands.add("Clevels="+ currentParam.getLevels() );
commands.add("Creversible="+(  currentParam.getUseReversible() ? "yes" : "no") );
commands.add("Cprecincts="+currentParam.getPrecincts() );
commands.add("Cblk="+currentParam.getCodeBlockSize() );
commands.add("ORGtparts="+currentParam.getPacketDivision() );
commands.add("ORGgen_plt="+(currentParam.getInsertPLT() ? "yes" : "no"));
// The slope string goes to kdu_compress exactly as given, still comma-separated.
if (currentParam.getSlope() != null) { commands.add("-slope"); commands.add(currentParam.getSlope()); }
// the three band weights that end execCmd
commands.addAll(Arrays.asList(execCmd.substring(execCmd.indexOf(" Cband_weights") + 1).split(" ")));

CoreUtilities.logInfo("kdu_compress command line  argument :  "  + commands.toString() );




          Process proc = Runtime.getRuntime().exec (commands.toArray(new String[0]));
          InputStream errorStream = proc.getErrorStream();
          InputStream inputStream = proc.getInputStream();


          Thread errors = null;
          Thread verbose = null;

          if (errorStream != null)
          {
              errors = new Thread(
              new SubStream(errorStream, System.err));
              errors.start ();
          }

          if (inputStream != null)
          {
              verbose = new Thread(
              new SubStream(inputStream, System.out));
              verbose.start ();
          }


          // wait for the output readers to finish
          try
          {
              // Joining both readers before waitFor ensures all process output is printed first;
              // an interrupt only stops the wait.
              errors.join ();
          }
          catch (InterruptedException e){}

          try
          {
              verbose.join ();
          }
          catch (InterruptedException e){}


          // wait for final execution
          if ( proc.waitFor () != 0 )
                  throw new JPEG2KException("Error generating JPEG2000 file");

 }
    catch (Exception e)
    {
      // Every failure is wrapped here, including the nonzero-exit JPEG2KException above, which
      // then becomes the cause of a new one.
      throw new JPEG2KException(e);
    }


    }









}
