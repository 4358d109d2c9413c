/*
 * A window that shows a document converted to Cyrillic. It makes sure the source file is
 * extracted, has CyrEncoder write a cyr.htm next to it, and loads that file in a WebView. Above
 * the view sit a menu bar and a bold italic header line read from the cyr.encoder.header.plaintext
 * resource property. The only menu action opens the Cyrillic print dialog from its FXML file.
 */
package unnamed;

import com.zesium.paragraph.browser.util.CyrEncoder;

import java.io.File;
import java.io.IOException;

import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

import rs.paragraf.browser.gui.ParagrafLex;

/**
 * Stage for preview of document in Cyrillic letters.
 */
public final class CyrillicPreviewStage extends Stage {

   public CyrillicPreviewStage(final Document2 document) {
      super();

      String path = document.getPath();
       // Drops the anchor so the path names the file itself, e.g. "a/b.htm#clan_4" becomes
       // "a/b.htm"; a '#' at index 0 is kept.
       if(path.lastIndexOf('#')>0){// strip the anchor part of the path
           path = path.substring(0,path.lastIndexOf('#'));
       }

      WebView webview = new WebView();
      try {
          DocumentLoader.ensureExtracted(path);
          webview.getEngine().load("file:///"+ CyrEncoder.encode(new File(path), new File(path).getParent()+"/cyr.htm").getCanonicalPath());
      }
      catch (IOException ex) {
         ex.printStackTrace();
         webview.getEngine().loadContent(String.valueOf(ex), "text/plain");
      }

      VBox layout = new VBox();
      Text headerWarning = new Text(ParagrafLex.latinResources.getProperty("cyr.encoder.header.plaintext"));
      headerWarning.setFont(Font.font ("Verdana", FontWeight.BOLD, FontPosture.ITALIC, 10));
      layout.getChildren().addAll(createMenuBar(), headerWarning, webview);

      Scene scene = new Scene(layout);
      this.setScene(scene);
   }

   private MenuBar createMenuBar() {
      MenuBar menuBar = new MenuBar();

      Menu menuPrint = new Menu("Štampa");
      MenuItem documentPrint = new MenuItem("Izabrani dokument");
      documentPrint.setOnAction(e -> FxmlLauncher.launch("Files/application/conf/fx/fxml/PrintDocumentCyrillic.fxml"));
      menuPrint.getItems().add(documentPrint);

      menuBar.getMenus().add(menuPrint);
      return menuBar;
   }
}
