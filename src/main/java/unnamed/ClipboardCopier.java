/*
 * Puts content from the browser views onto the system clipboard, always as HTML and, for most
 * methods, also as plain text. Selection and whole-page copies run a JavaScript snippet in the
 * WebEngine to get the selected markup. They rewrite relative img sources against the page's
 * directory and embed the stylesheet read from disk, so the pasted HTML keeps its look.
 * Whole-document copies serialize a DOM to markup through an XSLT Transformer in HTML mode. Every
 * copy method ends by checking the CopyPasteWarning config parameter and, when it is "yes",
 * opening a modal information dialog built from an FXML file.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebEngine;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import rs.paragraf.browser.gui.ParagrafLex;

public class ClipboardCopier {
   protected static final Logger logger = Logger.getLogger(ClipboardCopier.class);

   /**
    * Runs the selection script once to pick the copy mode: a non-empty result means the user
    * selected something, otherwise the full page is copied. copySelectionHtml runs the script
    * again, so the selection must still exist when it is called.
    */
   public static void copySelectionOrPage(WebEngine webEngine) {
      // try to extract selected text...
      String selected = (String) webEngine.executeScript(getSelectionHtmlScript());
      logger.debug("selected text = " + selected);
      // if there is any selected text...
      if (selected != null && !selected.isEmpty()) {
         copySelectionHtml(webEngine);
      } else {
         copyWholePage(webEngine);
      }
   }

   public static void copySelectionHtml(WebEngine webEngine) {
      try {
         String dirReplacement = webEngine.getLocation().substring(0,
               webEngine.getLocation().lastIndexOf("/") + 1);
         Document doc;
         // These edits go into the live document shown in the view, not a copy, so the page keeps
         // the absolute sources afterwards. They must happen before the selection script runs,
         // because the script clones the already rewritten nodes.
         if ((doc = webEngine.getDocument()) != null) {
            NodeList nodeList = doc.getElementsByTagName("img");
            for (int i = 0; i < nodeList.getLength(); i++) {
               Element img = (Element) nodeList.item(i);
               String src = img.getAttribute("src");
               // make image sources absolute
               if (!src.contains(dirReplacement) && !src.startsWith("/")
                     && !src.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]*:.*"))
                  img.setAttribute("src", dirReplacement + src);
            }
         }

         String selected = (String) webEngine.executeScript(getSelectionHtmlScript());
         // Removes encoded newlines ("%0A") left in attribute values such as the rewritten image
         // URLs.
         selected = selected.replaceAll("%0A", "");
         // Wraps the fragment in a complete UTF-8 HTML page with the stylesheet inlined in a STYLE
         // block. If the stylesheet can't be read, readResource returns an error message string,
         // and that text ends up inside STYLE.
         String htmlSelection =
               "<HTML>                 <HEAD>                                   <META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">  <STYLE>                                                              " +
                     readResource(new File("Files/Old/paragraf.css")
                           .toURI().toURL()) +
                     "</STYLE>   </HEAD>    " +
                     "<BODY>     "
                     + selected +
                     "</BODY> </HTML> ";
         final Clipboard clipboard = Clipboard.getSystemClipboard();
         final ClipboardContent content = new ClipboardContent();
         content.putHtml(htmlSelection);
         // The plain-text flavor comes from the browser's own selection text rather than from
         // stripping tags, so it keeps the spacing the page shows.
         content.putString((String) webEngine.executeScript("window.getSelection().toString()"));
         clipboard.setContent(content);
         // this is kind of info to user...
         if (ConfigStore.getInstance().getParameter("CopyPasteWarning").equals("yes"))
            showCopyInfoDialog();
      } catch (final Exception ex) {
         ex.printStackTrace();
      }
   }

   public static void copyWholePage(WebEngine webEngine) {
      // Plain text is the page markup with every tag removed by a non-greedy regex that also spans
      // newlines inside tags; entities such as &amp; stay encoded.
      final String plainText = ((String)webEngine.executeScript("document.documentElement.outerHTML"))
            .replaceAll("<(.|\n)*?>", "");
      try {
         // Works on a deep clone, so the style injection and src rewriting below never change the
         // page being displayed.
         final Document doc = (Document) webEngine.getDocument().cloneNode(true);

         // inject the CSS styles inline as a <style> element
         NodeList nodes = doc.getElementsByTagName("LINK");
         Text css = doc.createTextNode(readResource(new File("Files/Old/paragraf.css")
               .toURI().toURL()));
         Element style = doc.createElement("style");
         style.appendChild(css);
         // The style element goes just before the first LINK element, inside that element's
         // parent; a page with no LINK (the details pages) gets it at the end of its HEAD.
         (nodes.getLength() > 0 ? nodes.item(0).getParentNode() : doc.getElementsByTagName("HEAD").item(0)).insertBefore(style, nodes.item(0));

         String dirReplacement = webEngine.getLocation().substring(0,
               webEngine.getLocation().lastIndexOf("/") + 1);
         Document dokumen;
         // doc is the clone, so this rewrite affects only the copied markup.
         if ((dokumen = doc) != null) {
            NodeList nodeList = dokumen.getElementsByTagName("img");
            for (int i = 0; i < nodeList.getLength(); i++) {
               Element img = (Element) nodeList.item(i);
               String src = img.getAttribute("src");
               // make image sources absolute
               if (!src.contains(dirReplacement))
                  img.setAttribute("src", dirReplacement + src);
            }
         }

         // The HTML output method with indenting turns the DOM back into markup text.
         Transformer transformer = TransformerFactory.newInstance().newTransformer();
         transformer.setOutputProperty(OutputKeys.METHOD, "html");
         transformer.setOutputProperty(OutputKeys.INDENT, "yes");
         StreamResult result = new StreamResult(new StringWriter());
         DOMSource source = new DOMSource(doc);
         transformer.transform(source, result);
         String htmlOutput = result.getWriter().toString();
         htmlOutput = htmlOutput.replaceAll("%0A", "");

         final Clipboard clipboard = Clipboard.getSystemClipboard();
         final ClipboardContent content = new ClipboardContent();
         content.putHtml(htmlOutput);
         content.putString(plainText);
         clipboard.setContent(content);
         // this is kind of info to user...
         if (ConfigStore.getInstance().getParameter("CopyPasteWarning").equals("yes"))
            showCopyInfoDialog();
      } catch (final Exception ex) {
         ex.printStackTrace();
      }
   }

   // extracted functions body as JS script
   public static String getSelectionHtmlScript() {
      // The script defines a function and calls it at once, so executeScript returns its result.
      // That result is the HTML of all selection ranges cloned into a detached div, or an empty
      // string when nothing is selected; the document.selection branch covers engines without
      // window.getSelection.
      return "function getSelectionHtml() {                                                 var html = \"\";                                                           if (typeof window.getSelection != \"undefined\") {                             var sel = window.getSelection();                                           if (sel.rangeCount) {                                                          var container = document.createElement(\"div\");                           for (var i = 0, len = sel.rangeCount; i < len; ++i) {                          container.appendChild(sel.getRangeAt(i).cloneContents());              }                                                                          html = container.innerHTML;                                            }                                                                      } else if (typeof document.selection != \"undefined\") {                       if (document.selection.type == \"Text\") {                                     html = document.selection.createRange().htmlText;                      }                                                                      }                                                                          return html;                                                            }getSelectionHtml()";
   }

   /**
    * Util method to load the content of a URL as a String.
    */
   static private String readResource(URL resource) {
      // Reads the whole URL with the platform default charset in 1024-char chunks until read stops
      // returning a positive count. It never throws: any failure yields a "Failed to load
      // resource: " message in place of the content.
      InputStream is = null;
      try {
         is = resource.openStream();
         InputStreamReader reader = new InputStreamReader(is);
         StringBuilder builder = new StringBuilder(1024);
         char[] buff = new char[1024];
         int count = reader.read(buff);
         while (count > 0) {
            builder.append(buff, 0, count);
            count = reader.read(buff);
         }
         return builder.toString();
      } catch (Exception ex) {
         return "Failed to load resource: " + resource;
      } finally {
         if (is != null) {
            try {
               is.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Loads the dialog layout from FXML, calls the controller's initialize explicitly, and shows it
    * in a fixed 363x139 non-resizable utility window. show() doesn't block, but the
    * application-wide modality keeps the user out of other windows until the dialog is closed.
    * Load errors are printed and no dialog appears.
    */
   public static void showCopyInfoDialog() {
      try {
         logger.debug("Kopiranje - Obaveštenje");

         //Creating the FXMLLoader
         FXMLLoader loader =
               new FXMLLoader(
                     new File("Files/application/conf/fx/fxml/InformationCopy.fxml")
                           .toURI().toURL());

         //Loading the stage defined in the FXML file
         final BorderPane rootInfoDialog = (BorderPane) loader.load();

         //Accessing the controller
         final InformationCopyController informationCopyController = loader.getController();
         informationCopyController.initialize();

         //Creating a scene with the stage
         Scene scene = new Scene(rootInfoDialog, 363, 139);

         //Initializing the stage
         final Stage stage = new Stage();
         stage.setScene(scene);
         stage.initModality(Modality.APPLICATION_MODAL);
         stage.initStyle(StageStyle.UTILITY);
         stage.setTitle("Kopiranje - Obaveštenje");
         stage.setResizable(false);

         //Displaying the stage
         stage.show();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Extracts subtitle markup from the file behind the active tab's current document. A null or
    * empty result returns early, without touching the clipboard or showing the dialog; only an
    * HTML flavor is set, with no plain text.
    */
   public static void copySubtitles() {

      // get the active tab
      final Document2 doc =
            ParagrafLex.controller.contentController.getTextPane().getPrimaryDocView().getCurrentDocument();
      final SubtitleExtractor subtitleExtractor = new SubtitleExtractor(doc.getPath());
      final String subHtml = subtitleExtractor.extract();
      if (subHtml == null || subHtml.equals("")) {
         return;
      }
      final Clipboard clipboard = Clipboard.getSystemClipboard();
      final ClipboardContent content = new ClipboardContent();
      content.putHtml(subHtml);
      clipboard.setContent(content);
      if (ConfigStore.getInstance().getParameter("CopyPasteWarning").equals("yes"))
         showCopyInfoDialog();
   }

   /**
    * Unlike copyWholePage, this inserts the style element into the live document of the active
    * tab's content browser, not into a clone, so the displayed page changes too. A missing
    * document returns without copying anything.
    */
   public static void copyDocumentHtml() {
      try {
         // something like getSelectionHTML, select all and copy, but as HTML
         final WebEngine webEngine = ParagrafLex.controller.contentController.getBrowserState()
               .getWebEngine();
         final Document doc = webEngine.getDocument();
         if (doc == null)
            return;
         // inject the CSS styles inline as a <style> element
         NodeList nodes = doc.getElementsByTagName("LINK");
         Text css = doc.createTextNode(readResource(new File("Files/Old/paragraf.css")
               .toURI().toURL()));
         Element style = doc.createElement("style");
         style.appendChild(css);
         (nodes.getLength() > 0 ? nodes.item(0).getParentNode() : doc.getElementsByTagName("HEAD").item(0)).insertBefore(style, nodes.item(0));
         Transformer transformer = TransformerFactory.newInstance().newTransformer();
         transformer.setOutputProperty(OutputKeys.METHOD, "html");
         transformer.setOutputProperty(OutputKeys.INDENT, "yes");
         StreamResult result = new StreamResult(new StringWriter());
         DOMSource source = new DOMSource(doc);
         transformer.transform(source, result);
         String htmlOutput = result.getWriter().toString();

         final Clipboard clipboard = Clipboard.getSystemClipboard();
         final ClipboardContent content = new ClipboardContent();
         content.putHtml(htmlOutput);
         // Both flavors get the same serialized markup, so plain-text targets receive the HTML
         // source with its tags.
         content.putString(htmlOutput);
         clipboard.setContent(content);
         // this is kind of info to user...
         if (ConfigStore.getInstance().getParameter("CopyPasteWarning").equals("yes"))
            showCopyInfoDialog();
      } catch (final Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Both the list panel's HTML and its text rendering are requested with false. copySelectedList
    * differs only in passing true.
    */
   public static void copyEntireList() {
      logger.debug("copy entire list");
      logger.debug("isListSelected=" + ParagrafLex.controller.contentController.getListPane().isListMode());
      final Clipboard clipboard = Clipboard.getSystemClipboard();
      final ClipboardContent content = new ClipboardContent();
      content.putHtml(ParagrafLex.controller.contentController.getListPane()
            .getListHtml(false));
      content.putString(ParagrafLex.controller.contentController.getListPane()
            .getListData(false));
      clipboard.setContent(content);
      // this is kind of info to user...
      if (ConfigStore.getInstance().getParameter("CopyPasteWarning").equals("yes"))
         showCopyInfoDialog();
   }

   public static void copySelectedList() {
      logger.debug("copy selected list");
      logger.debug("isListSelected=" + ParagrafLex.controller.contentController.getListPane()
         .isListMode());
      final Clipboard clipboard = Clipboard.getSystemClipboard();
      final ClipboardContent content = new ClipboardContent();
      content.putHtml(ParagrafLex.controller.contentController.getListPane()
            .getListHtml(true));
      content.putString(ParagrafLex.controller.contentController.getListPane()
            .getListData(true));
      clipboard.setContent(content);
      // this is kind of info to user...
      if (ConfigStore.getInstance().getParameter("CopyPasteWarning").equals("yes"))
         showCopyInfoDialog();
   }

   /**
    * Copies caller-supplied HTML; the plain-text flavor is the same string with its tags removed
    * by stripTags.
    */
   public static void copyHtml(String stringContent) {
      final Clipboard clipboard = Clipboard.getSystemClipboard();
      final ClipboardContent content = new ClipboardContent();
      content.putHtml(stringContent);
      content.putString(stripTags(stringContent));
      clipboard.setContent(content);
      // this is kind of info to user...
      if (ConfigStore.getInstance().getParameter("CopyPasteWarning").equals("yes"))
         showCopyInfoDialog();
   }

   /**
    * The non-greedy "<(.|\n)*?>" removes each tag even across line breaks, e.g.
    * "<b>A</b>\n<i\n>B</i>" becomes "A\nB".
    */
   private static String stripTags(String html) {
      return html.replaceAll("<(.|\n)*?>", "");
   }
}
