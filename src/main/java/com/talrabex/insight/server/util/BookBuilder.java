package com.talrabex.insight.server.util;

import com.talrabex.insight.core.jpeg2000.JPegConverter;
import com.talrabex.insight.core.util.CoreUtilities;
import com.talrabex.insight.core.util.XMLWriter;
import com.talrabex.insight.server.Debug;

import ij.IJ;
import ij.ImagePlus;
import ij.io.FileSaver;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Converts checked in raw images to jpeg or jp2k images.
 * Generates the book directory structure. For each book a seperate directory gets created.
 */
public class BookBuilder {

    /**
     * Size map
     */
    private List<Dimension> imageDimensionMap = null;
    /**
     * location of the processed images
     */
    private String processedImageFolder = null;
    /**
     * image format
     */
    private String imageFormat = null;
    private Properties bookProperties = new Properties();

    // Media creation builds JPEG 2000 books only when licensed; on its own, whenever the encoder is there.
    private boolean jpeg2000Allowed = true;

    // folder names
    private final String jpegFolderName = "jpeg";
    private final String jp2kFolderName = "JP2K";
    private final String bmpFolderName = "bmp"; // bitmap files used for intermediate conversion
    // other files
    private final String bookPropertiesFile = "book.properties";
    private final String scanDataFile = "scandata.xml";

    /** Creates a new instance of BookBuilder */
    public BookBuilder() {
    }

    /**
     * Convert raw TIFF images to jpeg / jp2k Images.
     * @param sourceDir Folder location of the checked in image files
     * @param bookDir Folder location where you want to save the book files
     */
    public void processImages(String sourceDir, String bookDir) throws Exception{
        String[] localImageFileArr = getFileNames(sourceDir);
        // A missing folder or one with no visible plain files both give this exception, because
        // getFileNames returns null or an empty array.
        if((localImageFileArr == null) || (localImageFileArr.length <= 0)) {
            throw new Exception("Book folder is invalid");
        } else {
             // Set start leaf from the file name
             bookProperties.put("startLeafNumber", localImageFileArr[0].substring(0, localImageFileArr[0].lastIndexOf(".")));
             imageDimensionMap = new ArrayList<Dimension>(localImageFileArr.length);
            // if jpeg2000 is enabled, then the tiff will be converted into a jp2 image otherwise converted to a jpeg.
            if(jpeg2000Allowed && JPegConverter.isJpeg2000Enabled() ) {
                String bmpFolderPath = bookDir  + File.separator + bmpFolderName;
                File bmpFolder = new File(bmpFolderPath);
                if(!bmpFolder.exists())
                    bmpFolder.mkdirs();
                String jp2kFolderPath = bookDir + File.separator + jp2kFolderName;
                File jp2kFolder = new File(jp2kFolderPath);
                if(!jp2kFolder.exists())
                    jp2kFolder.mkdirs();
                String bmpFileName = null;
                for(int i=0; i<localImageFileArr.length; i++) {
                    bmpFileName = generateBmpFile(sourceDir, localImageFileArr[i], bmpFolderPath);
                    if(bmpFileName != null) {
                        // The size passed in is the last entry, the one generateBmpFile just added
                        // for this file; a file that ImageJ cannot open adds no entry.
                        generateJpeg2KImage(bmpFolderPath, localImageFileArr[i].substring(0, localImageFileArr[i].lastIndexOf(".")) + ".bmp", imageDimensionMap.get(imageDimensionMap.size() - 1), jp2kFolderPath);
                    }
                }
                // clean the tmp folder
                try {
                    File tmpBmpFolder = new File(bmpFolderPath);
                    // File.delete removes only an empty folder. Each bmp is deleted right after
                    // its conversion, so the folder is normally empty by now. If a conversion
                    // threw, the loop stopped before reaching this point.
                    tmpBmpFolder.delete();
                } catch(Exception ex1) {
                    // ignore
                }
                // generateImageZip and generateScanData depend on processedImageFolder and
                // imageFormat being set here.
                processedImageFolder = jp2kFolderPath;
                imageFormat = "jp2";
            } else {
                generateJpegFiles(sourceDir, bookDir + File.separator + jpegFolderName);
                processedImageFolder = bookDir + File.separator + jpegFolderName;
                imageFormat = "jpeg";
            }
        }
    }

    /**
     * Converts all images of the input folder into a "dest" structure and logs the conversion time.
     * @throws Exception
     */
    public void processImagesTemp(String inputFolder, String destFolder) throws Exception {
        File inputFolderObj = new File(inputFolder);
        Date startTime = new Date();
        // An empty dest, or one equal to the input folder, is redirected to a "dest" subfolder so
        // that outputs are not written among the inputs.
        if(destFolder == null || destFolder.equals(""))
            destFolder = inputFolder.concat(File.separator.concat("dest"));
        else if(destFolder.equalsIgnoreCase(inputFolder))
            destFolder = inputFolder.concat(File.separator.concat("dest"));

        String bmpFolder = destFolder + File.separator + bmpFolderName;
        String jp2kFolder = destFolder + File.separator + jp2kFolderName;
        String jpegFolder = destFolder + File.separator + jpegFolderName;
        String bmpFileName = null;
        if(inputFolderObj.exists()) {
            // generate a folder to host all the dest files
            File destObj = new File(destFolder);
            if(!destObj.exists()) {
                // mkdir creates a single level, so the parent of destFolder must already exist.
                boolean success = destObj.mkdir();
                if(!success) {
                    throw new Exception("Dest folder could not be created");
                }
            }
            if(JPegConverter.isJpeg2000Enabled()) {
                (new File(bmpFolder)).mkdir();
                (new File(jp2kFolder)).mkdir();
            } else {
                (new File(jpegFolder)).mkdir();
            }
            String[] files = inputFolderObj.list();
            debugOut("Total free memory1 - " + IJ.freeMemory());

            if((files != null) && (files.length > 0)) {
                int size = files.length;
                imageDimensionMap = new ArrayList<Dimension>(size);
                if(JPegConverter.isJpeg2000Enabled() ) {
                    for(int i=0; i<size;i++) {
                        String fileName = files[i];
                        debugOut("Total free memory2 - "+fileName+"    -    "+IJ.freeMemory());
                        bmpFileName = generateBmpFile(inputFolder, fileName, bmpFolder);
                        if(bmpFileName != null) {
                            // As in processImages, the size is the last entry, the one
                            // generateBmpFile just added; the unsorted, unfiltered File.list()
                            // also holds folders and files that add none.
                            generateJpeg2KImage(bmpFolder, bmpFileName,  imageDimensionMap.get(imageDimensionMap.size() - 1), jp2kFolder);
                            deleteObsoleteFile(bmpFolder, bmpFileName);
                        }
                    }
                } else {
                    generateJpegFiles(inputFolder, jpegFolder);
                }
            }
            debugOut("Successfully converted files");
            debugOut("Total Time for conversion - " + (new Date().getTime() - startTime.getTime()));
        }
    }

    /**
     * Saves the given images of the input folder as bmp files in the dest folder.
     * @param inputFolder
     * @param fileNames
     * @param destFolder
     * @return
     * @throws Exception
     */
    private boolean generateBmpFiles(String inputFolder, String[] fileNames, String destFolder) throws Exception {
        boolean success = false;
        File destFolderObj = new File(destFolder);
        if(!destFolderObj.exists()) {
            boolean flagStatus = destFolderObj.mkdir();
            if(!flagStatus) {throw new Exception("Dest folder could not be created");}
        }
        ImagePlus imgPlusObj = null;
        if((fileNames != null) && (fileNames.length > 0)) {
            // generate the bmp files
            for(int i=0; i<fileNames.length; i++) {
                File file = new File(inputFolder, fileNames[i]);
                if(file.isFile()) {
                    imgPlusObj = IJ.openImage(inputFolder + File.separator +fileNames[i]);
                    // add the dimension to the result set
                    imageDimensionMap.add(new Dimension(imgPlusObj.getWidth(), imgPlusObj.getHeight()));
                    IJ.save(imgPlusObj, destFolder + File.separator + fileNames[i].substring(0,fileNames[i].lastIndexOf(".")) + ".bmp");
                    // flush releases the pixel data before the next image is opened, which limits
                    // memory use across large scans.
                    imgPlusObj.flush();
                    imgPlusObj = null;
                }
                file = null;
            }
            success = true;
        }
        return success;
    }

    private String generateBmpFile(String inputFolder, String fileName, String destFolder) throws Exception {
        String bmpFileName = null;
        File imageFile = new File(inputFolder, fileName);
        if(imageFile.isFile()) {
            ImagePlus imgPlusObj = IJ.openImage(inputFolder + File.separator +fileName);
            // A file ImageJ cannot open returns null, adds no size entry and produces no bmp.
            if(imgPlusObj != null) {
                imageDimensionMap.add(new Dimension(imgPlusObj.getWidth(), imgPlusObj.getHeight()));
                debugOut("Free memory after     - " + IJ.freeMemory());
                // The extension is swapped for ".bmp". A name with no dot makes lastIndexOf return
                // -1, and substring then throws.
                bmpFileName = fileName.substring(0, fileName.lastIndexOf(".")) + ".bmp";
                IJ.save(imgPlusObj, destFolder + File.separator + bmpFileName);
                imgPlusObj.flush();
                imgPlusObj = null;
            }
        }
        return bmpFileName;
    }


    private String[] getFileNames(String folderName){
        File folder = new File(folderName);
        String[] fileNamesList = null;
        if(folder.exists() && folder.isDirectory() ) {
            fileNamesList = folder.list( new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    File file = new File(dir.getPath() + File.separator + name);
                    boolean acceptStatus;
                    // Only visible plain files are accepted, so subfolders and hidden files never
                    // become leaves. Sorting makes the leaf order follow the file names.
                    if( file.isFile() && !file.isHidden()) {
                        acceptStatus =  true;
                    } else {
                        acceptStatus =  false;
                    }
                    file = null;
                    return acceptStatus;
                }
            } );
            // sort the file list
            Arrays.sort(fileNamesList);
        }
        return fileNamesList;
    }

    /**
     * Saves all images of the input folder as jpeg files in the dest folder.
     * @param inputFolder
     * @param destFolder
     * @return
     * @throws Exception
     */
    private boolean generateJpegFiles(String inputFolder, String destFolder) throws Exception {
        boolean success = false;
        File destFolderObj = new File(destFolder);
        if(!destFolderObj.exists()) {
            boolean flagStatus = destFolderObj.mkdir();
            if(!flagStatus) {throw new Exception("Dest folder could not be created");}
        }
        String[] fileNames = getFileNames(inputFolder);
        ImagePlus imgPlusObj = null;
        if((fileNames != null) && (fileNames.length > 0)) {
            // generate the jpeg files
            for(int i=0; i<fileNames.length; i++) {
                File file = new File(inputFolder, fileNames[i]);
                if(file.isFile()) {
                    debugOut("Free memmory    - " + IJ.freeMemory());
                    imgPlusObj = IJ.openImage(inputFolder + File.separator + fileNames[i]);
                    if(imgPlusObj != null) {
                        // add the dimension to the result set
                        imageDimensionMap.add(new Dimension(imgPlusObj.getWidth(), imgPlusObj.getHeight()));
                        debugOut("Free memory after     - " + IJ.freeMemory());
                        // Each output keeps its base name with a ".jpg" extension. The listing
                        // is sorted like the leaves, so the sizes follow the leaf order.
                        new FileSaver(imgPlusObj).saveAsJpeg( destFolder + File.separator + fileNames[i].substring(0, fileNames[i].lastIndexOf(".")) + ".jpg");
                        debugOut("Free memmory    - " + IJ.freeMemory());
                        imgPlusObj.flush();
                        imgPlusObj = null;
                    }
                }
                file = null;
            }
            success = true;
        }
        return success;
    }

    /**
     * Converts the bmp files of the given images to jp2k and removes the bmp files.
     * @param inputFolder
     * @param inputFileNames
     * @param outputFolder
     * @return
     * @throws Exception
     */
    private boolean generateJpeg2KImages(String inputFolder, String[] inputFileNames, String outputFolder) throws Exception {
        boolean success = false;
        File folder = new File(inputFolder);
        File outputFolderObj = new File(outputFolder);
        if(!outputFolderObj.exists())
            outputFolderObj.mkdir();
        String inputFileName = null;
        // Sizes are paired with files by position, so imageDimensionMap must hold one entry per
        // input name in the same order.
        for(int i=0, size = inputFileNames.length; i< size; i++) {
            inputFileName = inputFileNames[i];
            debugOut("********************** " + inputFileName + "*******" );
            JPegConverter.convertToJpeg2000(inputFolder, inputFileName.substring(0, inputFileName.lastIndexOf(".")) + ".bmp", outputFolder, imageDimensionMap.get(i));
            deleteObsoleteFile(inputFolder, inputFileName.substring(0, inputFileName.lastIndexOf(".")) + ".bmp");
        }
        success = true;
        return success;
    }

    private boolean generateJpeg2KImage(String inputFolder, String inputFileName, Dimension imageSize, String outputFolder) throws Exception {
        boolean success = false;
        debugOut("********************** " + inputFolder + "*******" );
        JPegConverter.convertToJpeg2000(inputFolder, inputFileName, outputFolder, imageSize);
        deleteObsoleteFile(inputFolder, inputFileName);
        success = true;
        return success;
    }
    /**
     * This method removes the obsolete file
     */
    private boolean deleteObsoleteFile(String filePath, String fileName){
       return (new File(filePath, fileName)).delete();
    }

    /**
     * This method performs the zip operation.
     * @param outputFolder Location where zip file need to saved.
     */
    private void generateImageZip(String outputFolder) {
        try {
            // The zip is named after the last path element of outputFolder plus the format, e.g.
            // "/out/book1" with jp2 gives "book1_jp2.zip".
            String zipflName = outputFolder.substring(outputFolder.lastIndexOf(File.separator) + 1) + "_" + imageFormat + ".zip";
            String[] filesToZip = new File(processedImageFolder).list();
            //create a ZipOutputStream to zip the data to
            byte[] buf = new byte[1024];
            ZipOutputStream zipOutStream = new ZipOutputStream(new FileOutputStream(outputFolder + File.separator + zipflName));
            String entryName = null;
            for (int i=0; i<filesToZip.length; i++) {
                File tmpFileObj = new File(processedImageFolder + File.separator + filesToZip[i]);
                FileInputStream in = new FileInputStream(tmpFileObj);
                entryName = filesToZip[i];
                //Add ZIP entry to output stream.
                zipOutStream.putNextEntry(new ZipEntry(entryName));
                //Transfer bytes from the file to the ZIP file
                int len;
                while ((len = in.read(buf)) > 0) {
                    zipOutStream.write(buf, 0, len);
                }
                //Complete the entry
                zipOutStream.closeEntry();
                in.close();
                in = null;
                // Each source file is deleted once it has been written to the archive, so the
                // processed image folder ends up empty.
                tmpFileObj.delete();
                tmpFileObj = null;
            }
            //Complete the ZIP file
            zipOutStream.close();
        } catch(IOException e) {}
    }

    /**
     * Generate the scandata.xml file which contain the book information.
     * @param srcBookFolder
     * @param bookFolder
     * @param scanDataFile
     * @throws Exception
     */
    private void generateScanData(String srcBookFolder, String bookFolder, String scanDataFile) throws Exception {
        Writer writer = null;
        // get the thumbnail image
        int thumbImgIndex = 0;
        String thumbImgIndexString = bookProperties.getProperty("ThumbnailImage");
        if(thumbImgIndexString != null) {
            thumbImgIndex = Integer.parseInt(thumbImgIndexString);
        }
        // This throws NumberFormatException when the first image name is not numeric, and also
        // when the property is missing, which happens if processImages did not run.
        int startLeafNumber = Integer.parseInt(bookProperties.getProperty("startLeafNumber"));
        String bookTitle = bookProperties.getProperty("Title");
        if(bookTitle == null) {
            // The fallback title is the book folder's name, e.g. "/books/abc" gives "abc".
            bookTitle = bookFolder.substring(bookFolder.lastIndexOf(File.separator) + 1);
        }
        // create a new scandata.xml
        writer = new FileWriter( new File(bookFolder, scanDataFile) );
        XMLWriter xmlWriterObj = new XMLWriter(writer, null, null, "");
        xmlWriterObj.appendElement("Book");
        xmlWriterObj.appendElement("bookData");
        xmlWriterObj.appendAndCloseElement("bookTitle", bookTitle);
        int imageCount = imageDimensionMap.size();
        xmlWriterObj.appendAndCloseElement("leafCount", String.valueOf(imageCount));
        xmlWriterObj.appendAndCloseElement("startLeafNumber", startLeafNumber);
        xmlWriterObj.closeElement("bookData");
        xmlWriterObj.appendElement("pageData");
        // loop through the dimension map
        String[] attribute_array = {"leafNum"};
        String[] value_array = null;
        for(int i=0; i<imageCount; i++) {
            value_array = new String[]{String.valueOf(startLeafNumber + i)};
            xmlWriterObj.appendElement( "page", attribute_array, value_array, null, false);
            // ThumbnailImage holds a leaf number, not a list index. With startLeafNumber 5 and
            // ThumbnailImage 7, the third page is marked as the title page. The default of 0 marks
            // none unless the leaves start at 0 or below.
            if(thumbImgIndex == (startLeafNumber+i)) {
                xmlWriterObj.appendAndCloseElement("pageType", "Title");
            }
            xmlWriterObj.appendAndCloseElement("origWidth", String.valueOf((int)imageDimensionMap.get(i).getWidth()));
            xmlWriterObj.appendAndCloseElement("origHeight", String.valueOf((int)imageDimensionMap.get(i).getHeight()));
            xmlWriterObj.closeElement("page");
        }
        xmlWriterObj.closeElement("pageData");
        xmlWriterObj.closeElement("Book");
        xmlWriterObj.flush();
        writer.close();
    }

    /**
     * Generate the metadata
     * @throws IOException
     */
    private void generateMetaData(String bookFolder) throws IOException {
        String bookName = bookFolder.substring(bookFolder.lastIndexOf(File.separator) + 1);
        String metaDataFileName = bookName + "_meta.xml";
        File metaDataFileObj = new File(bookFolder, metaDataFileName);
        if(!metaDataFileObj.exists()) {
            // An existing metadata file is left untouched; a new one is created empty.
            metaDataFileObj.createNewFile();
        }
    }

    /**
     * Method to clear the tmp folders in the source dir.
     * @param sourceDir dir to be emptied
     * @param excludedFileList List containing the names of the files and folders that need not be removed.
     */
    private void removeTmpFolders(String sourceDir, List excludedFileList) {
        boolean fileExcluded = false;
        File sourceDirObj = new File(sourceDir);
        if(!sourceDirObj.isDirectory()) {
            return;
        }
        File[] sourceDirFileArr = sourceDirObj.listFiles();
        if((sourceDirFileArr == null) || (sourceDirFileArr.length == 0) )
            return;
        int i = sourceDirFileArr.length;
        File file = null;
        // The list is walked from the end toward the start. Readable subfolders are emptied
        // recursively before deletion, because File.delete removes only empty folders. Exclusions
        // are matched by name at every depth.
        while(i > 0) {
            fileExcluded = false;
            file = sourceDirFileArr[i-1];
            if(excludedFileList != null && excludedFileList.contains(file.getName())) {
                  fileExcluded = true;
            }
            if(!fileExcluded) {
                if(file.isDirectory() && (file.list() != null)) { // if file is a readable dir, empty it first
                    removeTmpFolders(file.getPath(), excludedFileList);
                    file.delete();
                } else {
                    file.delete();
                    file = null;
                }
            }
            i = i-1;
        }
    }

    private void copyMiscFiles(String srcBookFolder, String bookFolder) throws Exception {
        File srcFileObj = new File(srcBookFolder);
        if(!srcFileObj.isDirectory())
            return;
        File[] sourceDirFileArr = srcFileObj.listFiles();
        if((sourceDirFileArr == null) || (sourceDirFileArr.length == 0) )
            return;
        int i = sourceDirFileArr.length;
        File sourceFile = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        byte[] byteArr = new byte[1024];
        // Files are taken from the end of the listing backwards; the order has no effect because
        // every copy goes to its own name.
        while(i > 0) {
            sourceFile = sourceDirFileArr[i-1];
            // Only visible plain files are copied, and each is written under the same name in the
            // book folder. A book file with the same name, such as book.properties, is
            // overwritten.
            if( !sourceFile.isDirectory() && !sourceFile.isHidden()) { // copy only visible plain files
                inputStream = new FileInputStream(sourceFile);
                outputStream = new FileOutputStream( bookFolder + File.separator + sourceFile.getName());
                //Copy from the input stream to the output stream
                int len;
                while ((len = inputStream.read(byteArr)) > 0) {
                    outputStream.write(byteArr, 0, len);
                }
                inputStream.close();
                inputStream = null;
                outputStream.close();
                outputStream = null;
            }
            i = i-1;
        }
    }

    private void loadBookProperties(String bookFolder) throws IOException {
        File fileObj = new File(bookFolder, bookPropertiesFile);
        // A missing book.properties is allowed, and the defaults then apply. The properties stay
        // loaded for the life of this instance, so reusing the instance for another book keeps
        // earlier keys.
        if(fileObj.exists()) {
            try (FileInputStream in = new FileInputStream(fileObj)) { bookProperties.load(in); }
        }
    }

    /**
     * main start method
     * @param sourceFolder Location of the checked in tiff images 
     * @param destFolder location where tha book need to be packed.
     * @return String instance indicating the destination folder of the book.
     * @throws Exception
     */
    public String buildBook(String sourceFolder, String destFolder) throws Exception{
        File destFolderFile = null;
        try {
            boolean destFolderCreated = true;
            String bookFolder = null;
            String bookTempFolderPath = null;
            debugOut("Book src dir = " + sourceFolder);
            loadBookProperties(sourceFolder);
            bookFolder = (String)bookProperties.get("BookIdentifier");
            if(bookFolder == null)
                bookFolder = sourceFolder.substring(sourceFolder.lastIndexOf(File.separator) + 1);
            // Newlines and surrounding blanks are stripped, and spaces become underscores, so the
            // identifier can serve as a folder name.
            bookFolder = bookFolder.trim().replaceAll("\\n", "");
            bookFolder = bookFolder.replace(' ', '_');

            // create the destination dir if not exists
            bookFolder = destFolder + File.separator + bookFolder;
            // The book folder name can come from the BookIdentifier property, so it is checked to
            // resolve strictly below destFolder; a name such as ".." or one that resolves to
            // destFolder itself is rejected before anything is created or cleared there.
            if(!isInsideFolder(new File(destFolder + File.separator), new File(bookFolder))) {
                throw new Exception("Book folder is outside the dest folder -" + bookFolder);
            }
            bookTempFolderPath = bookFolder;
            destFolderFile  = new File(bookTempFolderPath);
            debugOut("Book dir  " + destFolderFile.getPath() + " exists? = " + destFolderFile.exists());
            if( !destFolderFile.exists()) {
                // create the destination folder and the subdirs
                destFolderCreated = destFolderFile.mkdirs();
                if(!destFolderCreated){ throw new Exception("Dest folder could not be created -"+bookTempFolderPath);}
            } else {
                // An existing book folder is emptied rather than recreated, so leftovers from an
                // earlier run cannot end up in the new book.
                removeTmpFolders(bookTempFolderPath, null);
                debugOut("Book temp dir  " + destFolderFile.getPath() + " is cleared");
            }
            // process the images
            try {
                processImages( sourceFolder + File.separator + "images", bookFolder);
                debugOut("processed images");
                // create the zip file
                File zipFile = new File(bookFolder + File.separator + "" + bookFolder.substring(bookFolder.lastIndexOf(File.separator) + 1) + "_" + imageFormat + ".zip");
                zipFile.createNewFile();
            } finally {
                // clear the source dir.
                List excludedFileList = new ArrayList(2);
                excludedFileList.add(jp2kFolderName);
                excludedFileList.add(jpegFolderName);
                // If processImages threw before imageFormat was set, this name ends in
                // "_null.zip", which matches nothing.
                excludedFileList.add(bookFolder.substring(bookFolder.lastIndexOf(File.separator) + 1) + "_" + imageFormat + ".zip");
                removeTmpFolders(bookTempFolderPath, excludedFileList);
            }
            // This has to run after processImages, because leafCount and the page sizes come from
            // imageDimensionMap and startLeafNumber comes from the first image name.
            generateScanData(sourceFolder, bookFolder, scanDataFile);
            generateMetaData(bookFolder);
            copyMiscFiles(sourceFolder, bookFolder);
            debugOut("Book processing complete");
            return destFolderFile.getPath();
        } catch(Exception ex) {
            ex.printStackTrace();
            debugOut(ex.toString());
            if(destFolderFile != null) {
                debugOut("Clean the book temp folder...." + destFolderFile.getPath());
                // On any failure the whole book folder is cleaned before the exception is
                // rethrown, so the caller is not left with a partial book.
                CoreUtilities.cleanDirectory(destFolderFile.getPath(), true, true, true);
            }
            throw ex;
        }
    }

    public static void main(String[] args) {
         String inputFolder = args[0];
         String whichSet = args[1];
         String destFolder = args[2];
         // args must hold at least three entries, or this throws. The second argument is read but
         // not used.
         BookBuilder bookBuilder = new BookBuilder();
         long t1 = (new Date()).getTime();
         try {
            bookBuilder.processImages(inputFolder, destFolder);
            long t2 = (new Date()).getTime();
            bookBuilder.generateImageZip(destFolder);
            long t3 = (new Date()).getTime();
            bookBuilder.generateScanData(inputFolder, destFolder, "scandata.xml");
            bookBuilder.generateMetaData(destFolder);
            debugOut("Total time for jp conversion- " + (t2-t1));
            debugOut("Total time for  zip - " + (t3-t2));
            debugOut("*************************************************************************************");
         } catch(Exception ex) {
             debugOut("Exception while processing the images - " + ex.toString());
         }
    }

    public void setJpeg2000Allowed(boolean jpeg2000Allowed) {
        this.jpeg2000Allowed = jpeg2000Allowed;
    }

    public String getBmpFolderName() {
        return bmpFolderName;
    }

    private static boolean isInsideFolder(File baseFolder, File targetFolder) throws IOException {
        String basePath = baseFolder.getCanonicalPath();
        // Canonical paths normally lack a trailing separator except at a file-system root, so one
        // is added only when absent.
        if(!basePath.endsWith(File.separator))
            basePath = basePath + File.separator;
        String targetPath = targetFolder.getCanonicalPath();
        // The length check makes the base folder itself count as outside. The separator appended
        // above keeps a sibling such as "/data/books2" from matching a base of "/data/books".
        return targetPath.startsWith(basePath) && targetPath.length() > basePath.length();
    }

    public static void debugOut(String message) { debugOut(message, 0); }
    public static void debugOut(String message, int level)
    {
        Debug.debugOut("BookBuilder: "+message, level);
    }
}
