/*
 * Panel that shows the intro HTML page, loaded from application/conf/introContext.htm under the
 * install directory into the inherited htmlPane.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

final class IntroPanel extends HtmlPanel
{

    public IntroPanel(){
        // Uses the content panel of the MainFrame3 instance, so that frame must already exist. If
        // the file cannot be read, the stack trace is printed and the panel stays empty.
        super(MainFrame3.getInstance().contentPanel);
        try
        {
          File document = new File(AppPaths.getInstallDir() + "/application/conf/introContext.htm");
          htmlPane.setPage(document.toURI().toURL());
        }
        catch(IOException e)
        {
          e.printStackTrace();
        }
    }

    public IntroPanel(ContentPanel contentPanel)
    {
      // Loads the same page as the no-argument constructor, but uses the content panel passed in.
      super(contentPanel);
      try
      {
        File document = new File(AppPaths.getInstallDir() + "/application/conf/introContext.htm");
        htmlPane.setPage(document.toURI().toURL());
      }
      catch(IOException e)
      {
        e.printStackTrace();
      }
    }
}
