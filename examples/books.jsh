// Book media example: the book source folders book1 and book2 (each with images/ and an optional
// book.properties) through MediaGenerator.generateDestinationBookMedia, with the book layout built,
// into books-out. Run from the folder that holds them (see README).
import com.talrabex.insight.client.pcm.*;
import com.talrabex.insight.client.personalcollections.mediacreation.*;
import com.talrabex.insight.server.CollectionKeyWrapper;
import com.talrabex.insight.server.mediacreation.*;

IMediaBatch batch = new MediaBatch(1, IMediaBatchProfile.INSIGHT_JP2_BATCH_PROFILE, new CollectionKeyWrapper("test", "test", "test"), "Books", "books-out", "lps");
List<MediaImportInterface> books = new ArrayList<>();
for (String folder : new String[] {"book1", "book2"}) books.add(new MediaImportElement(new MediaBatchElement(batch, new File(folder).getAbsoluteFile().getParent(), folder)));
MediaGenerator generator = MediaGenerator.getInstance();
generator.setMediaGeneratorListener(new MediaGeneratorListener() {
    public void processingStarted(int progressStart, int total) { System.out.println("STARTED " + progressStart + " of " + total); }
    public void processingSourceStarted(String sourcePath) { System.out.println("SOURCE " + sourcePath); }
    public void processingFinished() { System.out.println("FINISHED"); }
    public void processingCancelled() { System.out.println("CANCELLED"); }
    public void setResults(List results) { System.out.println("RESULTS " + results); }
});
generator.generateDestinationBookMedia(books, true);
/exit
