/*
 * Opens a document in a WebEngine, first extracting it from a per-directory zip archive when it
 * isn't already on disk. Paths are mapped by string slicing: the archive sits under Old_ziped
 * beside the Old tree, the entry name is the path from the last Old, and the output path starts at
 * the last Files, relative to the working directory. loadDocument extracts on a daemon thread
 * through a JavaFX Task, then loads the result, or an empty page, when the task finishes.
 * ensureExtracted does the same extraction synchronously for callers that need the file at once.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.scene.web.WebEngine;

import org.apache.log4j.Logger;

public class DocumentLoader {
   private static final Logger logger = Logger.getLogger(DocumentLoader.class);
   /**
    * Fallback page for every failure; the "?_openInSameWindow" query is appended at each use.
    */
   private static final String emptyPagePath = "file:///" + AppPaths.getBasePath() + "/Old/empty.htm";


   public static void loadDocument(WebEngine webEngine, String documentPath) {

      // A null or empty path shows the empty page without touching any archive.
      if(documentPath==null || documentPath.isEmpty()){
         webEngine.load(emptyPagePath + "?_openInSameWindow");
         return;
      }

      if (fileExists(documentPath)){
         String finalPathToLoad = documentPath;
         if (!documentPath.startsWith("file:///"))
            finalPathToLoad = "file:///" + finalPathToLoad;
         logger.debug("document exist on file system: " + finalPathToLoad);
         webEngine.load(finalPathToLoad);
         return;
      }

      // else, we need to extract it from zip archive prior to open
      logger.debug("document DOES NOT exist on file system, try to open from archive.");
      // If the zip file does not exist either, just an empty page is shown.

      // Remove the eventual #clan_ part from the document path.
      final String documentPathToLoad = documentPath.contains("#clan_")
            ? documentPath.substring(0, documentPath.indexOf("#clan_")) : documentPath;

      // Extraction runs off the JavaFX thread. A missing archive requests the empty page and then
      // throws NoSuchFileException, which the task reports as FAILED.
      Task<String> task = new Task<String>() {

         protected String runDecompression() throws NoSuchFileException, InterruptedException {
            String zipFile;
            if(Files.isRegularFile(Paths.get(zipFile = zipPathFor(documentPathToLoad)))){
               logger.debug("zip file exists: " + zipFile);
               String targetLocation = targetPathFor(documentPathToLoad);
               String outputLocation = outputPathFor(documentPathToLoad);
               try {
                  decompressZip(zipFile, targetLocation, outputLocation);
               } catch (NoSuchFileException ex) {
                  System.err.println("NoSuchFileException " + ex.getMessage());
                  throw ex;
               } catch (IOException ex) {
                  ex.printStackTrace();
               } catch (URISyntaxException ex) {
                  ex.printStackTrace();
               }
               // Returns the output path even after an IOException or URISyntaxException has been
               // printed, so a successful task doesn't prove the file exists; the listener checks
               // again.
               return outputLocation;
            } else {
               logger.debug("Error, there is no such a zip file: " + zipFile);
               // if zip not exists, let's show empty page, as said above
               webEngine.load(emptyPagePath + "?_openInSameWindow");
               throw new NoSuchFileException(zipFile);
            }
         }

         protected String call() throws Exception {
            return runDecompression();
         }
      };

      // Task state changes arrive on the JavaFX application thread, so the engine is loaded from
      // its own thread here. The recheck uses the original documentPath, anchor included, because
      // fileExists strips "#clan_" itself.
      task.stateProperty().addListener((observable, oldValue, newValue) ->{
         if(newValue == Worker.State.SUCCEEDED){
            logger.debug("Detected decompress task SUCCEEDED");
            // check once again if exists new file
            if (fileExists(documentPath)){
               logger.debug("New file is decompressed: " + documentPath);
               String finalPathToLoad = documentPath;
               if (!documentPath.startsWith("file:///"))
                  finalPathToLoad = "file:///" + finalPathToLoad;
               webEngine.load(finalPathToLoad);
            } else {
               logger.debug("File still not exist, set empty page!");
               webEngine.load(emptyPagePath + "?_openInSameWindow");
            }
         } else if(newValue == Worker.State.FAILED){
            logger.debug("decompress task is FAILED. Open empty page.");
            webEngine.load(emptyPagePath + "?_openInSameWindow");
         }
      });

      try {
         Thread th = new Thread(task);
         // A daemon thread doesn't keep the JVM alive at exit while an extraction is pending.
         th.setDaemon(true);
         th.start();
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }

   // extracts the document from the zip archive of its directory, unless it is already on the file system
   public static void ensureExtracted(String documentPath) throws NoSuchFileException {
      String zipFile;
      try {
         if (fileExists(documentPath)) {
            logger.debug("file is already on file system, no need to extract: " + documentPath);
            return;
         }
         logger.debug("not a regular file: " + documentPath);
         logger.debug("continue with extraction...");
      } catch (Exception ex) {
         logger.error("could not get path from: " + documentPath);
         logger.error(ex.getMessage());
         logger.debug("continue with extraction process");
      }
      // Throws NoSuchFileException when the archive is missing or the entry is absent from it.
      // Other I/O failures are only printed, so a normal return doesn't guarantee the file was
      // written.
      if(Files.isRegularFile(Paths.get(zipFile = zipPathFor(documentPath)))){
          logger.debug("zip file exists: " + zipFile);
          String targetLocation = targetPathFor(documentPath);
          String outputLocation = outputPathFor(documentPath);
          try {
            decompressZip(zipFile, targetLocation, outputLocation);
          } catch (NoSuchFileException ex) {
             System.err.println("NoSuchFileException " + ex.getMessage());
             throw ex;
          } catch (IOException ex) {
             ex.printStackTrace();
          } catch (URISyntaxException ex) {
              ex.printStackTrace();
          } catch (InterruptedException e) {
              e.printStackTrace();
          }
      }
      else {
         logger.debug("Error, there is no such a zip file: " + zipFile);
         throw new NoSuchFileException(zipFile);
      }
   }

   private static boolean fileExists(String documentPath){
       boolean exist = false;
       System.out.println("Check if fileExists (using clean path): " + documentPath);

       String tempPath = documentPath.replace("%20", " ");
       if (!documentPath.startsWith("file:///"))
           tempPath = "file:///"+documentPath;

       // skip #clan_ eventual part
       if(tempPath.contains("#clan_")){
          tempPath = tempPath.substring(0, tempPath.indexOf("#clan_"));
       }
       File f= new File(tempPath.substring(8));

       try {
          System.out.println("FILE EXISTANCE CANONICAL PATH: " + f.getCanonicalPath());
          File f2 = new File(f.getCanonicalPath());
          exist = f2.getCanonicalFile().exists() && !f.isDirectory();
          System.out.println("exists = " + exist);
       } catch (IOException e) { e.printStackTrace(); }

       return exist;
   }

   /**
    * E.g. ".../Files/Old/3/a.htm" gives "Files/Old/3" and then "Files/Old_ziped/3.zip", relative
    * to the working directory. A path with no "Files", or no slash after it, throws
    * StringIndexOutOfBoundsException.
    */
   private static String zipPathFor(String fullPath){
      String zipLocation = fullPath.substring(fullPath.lastIndexOf("Files"));
      zipLocation = zipLocation.substring(0, zipLocation.lastIndexOf("/"));
      // each document directory has its own archive
      zipLocation = zipLocation.replaceFirst("Old", "Old_ziped") + ".zip";
      System.out.println("zipLocation = " + zipLocation);
      return zipLocation;
   }

   /**
    * Entry name inside the archive, rooted at the last "Old": ".../Files/Old/3/a.htm" gives
    * "/Old/3/a.htm".
    */
   private static String targetPathFor(String fullPath){
      String targetLocation = fullPath.substring(fullPath.lastIndexOf("Old"));
      return "/" + targetLocation;
   }

   /**
    * Where the entry is written: the same example gives "Files/Old/3/a.htm", relative to the
    * working directory.
    */
   private static String outputPathFor(String fullPath){
      String outputLocation =  fullPath.substring(fullPath.lastIndexOf("Files"));
      return outputLocation;
   }

    private static void decompressZip(String zipPath, String fileName, String outputFilePath)
           throws IOException, URISyntaxException, InterruptedException {
       long start = System.currentTimeMillis();
       System.out.println("start decompress ");
       System.out.println("zipPath = " + zipPath);
       System.out.println("fileName = " + fileName);
       System.out.println("outputFilePath = " + outputFilePath);
       URI uri = Paths.get(zipPath).toUri();
       System.out.println("1");
       Map<String, String> env = new HashMap<>();
       env.put("create", "true");
       System.out.println("2");
       openZipFileSystem(uri);
       System.out.println("3");
       final Path zipFile = Paths.get(uri);
       System.out.println("4");
       final Path outputFile = Paths.get(outputFilePath);
       System.out.println("5");
       extractEntry(zipFile, fileName, outputFile);
       System.out.println("6");

       System.out.println("decompress finished with time: " + (System.currentTimeMillis()-start) + " ms");
    }

    /**
     * An IllegalArgumentException from newFileSystem falls back to the default file system instead
     * of failing.
     */
    private static FileSystem openZipFileSystem(URI uri) throws IOException {
       try {
          return FileSystems.newFileSystem (uri, Collections.<String,Object>emptyMap());
       }
       catch (IllegalArgumentException e) {
          return FileSystems.getDefault();
       }
    }

   /**
    * Opens the archive as a zip file system, which try-with-resources closes, creates parent
    * directories, and copies the entry over any existing output. A missing entry is only logged by
    * the check below; Files.copy then throws NoSuchFileException to the caller.
    */
   private static void extractEntry(Path zipFile, String fileName, Path outputFilePath)
         throws IOException {
      try (final FileSystem fileSystem = FileSystems.newFileSystem(zipFile, (ClassLoader) null)) {
         final Path fileToExtract = fileSystem.getPath(fileName);

         if(Files.isRegularFile(fileToExtract)){
            System.out.println("file in zip exists: " + fileName);
         } else {
            System.out.println("file in zip DOES NOT exist: " + fileName);
         }

         // eventually create directory tree, if not already exist
         if(!Files.exists(outputFilePath.getParent())){
            Files.createDirectories(outputFilePath.getParent());
         }
         Files.copy(fileToExtract, outputFilePath, StandardCopyOption.REPLACE_EXISTING);
      }
   }
}
