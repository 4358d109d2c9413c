/*
 * Downloads newer JAR and resource files from an FTP server into a local repository folder,
 * skipping any file whose local copy is at least as new as the remote one. downloadJars splits a
 * comma-separated list of names. For each name it calls downloadJar with the silent prefix first,
 * then with the verbose prefix if that returned no bytes. downloadJar builds a FileClient from
 * ConfigStore parameters, either direct or through a proxy, compares modification dates, and reads
 * the remote file into memory before writing it to disk. The updateChoice field keeps the user's
 * answer to the update prompt between calls on the same instance.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class FtpUpdater
{
    private String ftpServer = null;
    private String username = null;
    private String password = null;
    /**
     * Default local folder, relative to the working directory; downloadJar works on a local copy,
     * so a per-call change for "_client" paths never changes this field.
     */
    private String repositoryPath = ".";
    /**
     * Zero stands for "no port configured", and downloadJar then refuses to download anything.
     */
    private Integer ftpPort = 0;
    private boolean useUserFolder = false;
    private boolean silentMode = false;
    private boolean classicClient = false;
    /**
     * Both markers are matched with contains anywhere in the remote file name, not only as a
     * prefix or suffix.
     */
    private final static String VERBOSE_MARKER =
        new String("verbose");
    private final static String CLIENT_MARKER =
        new String("_client");
    private static final Logger LOG =
        Logger.getLogger(FtpUpdater.class);
    /**
     * Public and shared across downloadJar calls, so one answer to the prompt covers later verbose
     * files handled by the same instance.
     */
    public UpdateChoice updateChoice;
    
    /**
     * first means the user has not answered yet; yes and no are stored only after an answer or a
     * completed verbose download.
     */
    public enum UpdateChoice
    {
        first,
        no,
        yes
    }
    
    /**
     * Parameters are read once here, so later ConfigStore changes are not seen by this instance; a
     * port value that is not numeric makes Integer.parseInt throw NumberFormatException.
     */
    public FtpUpdater()
    {
        ftpServer = ConfigStore.getInstance().getParameter("FTPServer");
        username = ConfigStore.getInstance().getParameter("Username");
        password = ConfigStore.getInstance().getParameter("Password");
        final String portStr =
            ConfigStore.getInstance().getParameter("FTPPort");
        ftpPort = (portStr == null) ? 0 : Integer.parseInt(portStr);
        updateChoice = UpdateChoice.first;
    }
    
    /**
     * Returns the downloaded bytes, which are also written to repositoryPath/JARName. It returns
     * an empty stream when a parameter is missing, the local file is not older, the remote date is
     * unknown, the user declines, or an IOException occurs.
     */
    public ByteArrayOutputStream downloadJar(
        final String fileName,
        String JARName,
        final JDialog parent)
        throws
            FtpException,
            TransferException,
            ArchiveException,
            FtpResponseException
    {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        // A local variable shadows the field, so the "_client" rewrite below affects only this
        // call.
        String repositoryPath = this.repositoryPath;
        if (repositoryPath == null
            || fileName == null
            || JARName == null
            || ftpServer == null
            || username == null
            || password == null
            || ftpPort == 0)
        {
            LOG.debug("Uncompleted parameters for JAR download!!! ");
            return result;
        }
        FileClient nClient = null;
        try 
        {
            final ProxyConfig server =
                ProxyConfig.createServerConfig();
            // Authorization type 0 is set only when no user folder is used; otherwise the server
            // config keeps whatever createServerConfig gave it.
            if (!useUserFolder)
            {
                server.setAuthorizationType(0);   
            }
            final String userFolder =
                ConfigStore.getInstance().getParameter("UserFolder");
            // A proxy is used only if FTPProxyUse is exactly "yes", all four proxy parameters
            // exist, and host and port are not blank; username and password may be blank.
            if ("yes".equals(ConfigStore.getInstance().getParameter("FTPProxyUse"))
                && ConfigStore.getInstance().getParameter("FTPProxyHost") != null
                && ConfigStore.getInstance().getParameter("FTPProxyPort") != null
                && ConfigStore.getInstance().getParameter("FTPProxyUsername") != null
                && ConfigStore.getInstance().getParameter("FTPProxyPassword") != null
                && !ConfigStore.getInstance().getParameter("FTPProxyHost").trim().equals("")
                && !ConfigStore.getInstance().getParameter("FTPProxyPort").trim().equals(""))
            {
                LOG.debug("Updater preko Proxy-ja !");
                LOG.debug(
                    "ProxyHost :: " + ConfigStore.getInstance().getParameter("FTPProxyHost"));
                LOG.debug(
                    "ProxyPort :: " + ConfigStore.getInstance().getParameter("FTPProxyPort"));
                LOG.debug(
                    "Proxy Username :: " + ConfigStore.getInstance().getParameter(
                        "FTPProxyUsername"));
                LOG.debug("Proxy Password :: ****");
                final ProxyConfig proxy =
                    ProxyConfig.createProxyConfig();
                if (useUserFolder)
                {
                    nClient = new FileClient(proxy, server, userFolder);
                }
                else
                {
                    nClient = new FileClient(proxy, server);
                }
            }
            else
            {
                LOG.debug("netClient DIRECT !!!");
                if (useUserFolder)
                {
                   nClient = new FileClient(server, userFolder);
                }
                else
                {
                   nClient = new FileClient(server);
                }
            }
            nClient.connect();
            // Example: fileName "/upd_client/lib/a.jar" gives beginIndex 4 and lastIndexOf("/")
            // 15, so tempFilePath is substring(11, 15) = "/lib". The configured repository path
            // for the classic or net client gets "/lib" appended.
            if (fileName.contains(CLIENT_MARKER))
            {
                String tempFilePath = fileName;
                final int beginIndex =
                    fileName.indexOf(CLIENT_MARKER);
                int endIndex =
                    tempFilePath.lastIndexOf("/");
                tempFilePath =
                    tempFilePath.substring(beginIndex + CLIENT_MARKER.length(), endIndex);
                endIndex =
                    JARName.lastIndexOf("/");
                // Math.max keeps the whole name when it has no slash (lastIndexOf gives -1);
                // otherwise the leading slash is kept, so "lib/a.jar" becomes "/a.jar".
                JARName =
                    JARName.substring(Math.max(endIndex, 0), JARName.length());
                LOG.debug(
                    "File path nakon odsecanja :: " + tempFilePath);
                if (classicClient)
                {
                    LOG.debug("Mora biti tu !!!!");
                    repositoryPath =
                        ConfigStore.getInstance().getParameter(
                            "ClassicClientRepositoryPath") + tempFilePath;
                }
                else
                {
                    repositoryPath =
                        ConfigStore.getInstance().getParameter(
                            "NetClientRepositoryPath") + tempFilePath;
                }
                LOG.debug(
                    "Prava putanja na serveru :: " + repositoryPath);
            }
            // The date comparison runs only when a local copy exists; with no local file the
            // download goes ahead.
            if ((new File(
                repositoryPath + "/" + JARName)).exists())
            {
                final SimpleDateFormat sdf =
                    new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");
                final Date localFileDate =
                    new Date(new File(repositoryPath + "/" + JARName).lastModified());
                final Date remoteFileDate =
                    nClient.getModifiedDate(fileName);
                LOG.debug(
                    "Local file date: " + sdf.format(localFileDate) + "time: " + localFileDate.getTime());
                if (remoteFileDate != null)
                {
                    LOG.debug(
                        "Remote file date: " + sdf.format(remoteFileDate) + "time: " + remoteFileDate.getTime());
                }
                // An unknown remote date is handled like "no newer version": nothing is downloaded
                // and the result stays empty.
                if (remoteFileDate == null)
                {
                    nClient.isReady();
                    return result;
                }
                // Equal timestamps also skip the download; only a local file strictly older than
                // the remote one is replaced.
                if (!localFileDate.before(remoteFileDate))
                {
                    LOG.debug("File newer than the file on server!!!");
                    nClient.isReady();
                    return result;
                }
            }
            // The prompt path applies only to names containing "verbose" while silentMode is off;
            // with silentMode on, verbose names go through the silent branch below and are
            // downloaded without asking.
            if (fileName.contains(VERBOSE_MARKER) && !silentMode)
            {
                InputStream input =
                    null;
                // The first option has index 0, which the dialog check treats as consent; any
                // other return value, including -1 when the dialog is closed, counts as a refusal.
                final Object[] options =
                {
                    "Da",
                    "Ne"
                };
                // A stored yes means the user already agreed, so this file is fetched without
                // asking again.
                if (updateChoice == UpdateChoice.yes)
                {
                    // With a user folder the client calls isReady and then connect again before
                    // opening the file; the same step is repeated in the other download branches.
                    if (useUserFolder)
                    {
                        nClient.isReady();
                        nClient.connect();
                    }
                    if ((input = nClient.openFile(fileName)) != null)
                    {
                        final int lastIndex = fileName.lastIndexOf("/");
                        fileName.substring(lastIndex, fileName.length());
                        LOG.debug("File write path: " + JARName);
                        if (!(new File(
                            repositoryPath + "/" + JARName)).canWrite())
                        {
                            LOG.debug("File couldn't be written!!!");
                        }
                        int bytesRead;
                        // The whole file is read into memory in 8 KiB chunks before any disk
                        // output is opened, so a read failure leaves the existing local file
                        // untouched.
                        final byte[] buffer =
                            new byte[8 * 1024];  
                        while ((-1) != (bytesRead = input.read(buffer)))
                        {
                            result.write(buffer, 0, bytesRead);
                        }  
                        input.close();
                        result.close();
                        File dir = null;
                        // The folder is created before FileOutputStream is opened, because the
                        // stream cannot create a missing parent directory.
                        if (!(dir = new File(repositoryPath + "/")).exists())
                        {
                            dir.mkdirs();
                        }    
                        FileOutputStream output = new FileOutputStream(new File(
                                repositoryPath + "/" + JARName));
                        try
                        {
                            output.write(result.toByteArray());
                        }
                        finally
                        {
                            output.close();
                        }
                        // Storing yes here is what lets later verbose files skip the prompt.
                        updateChoice = UpdateChoice.yes;
                        LOG.debug("Downloading... Size: " + result.size());
                    }
                }
                else if (updateChoice == UpdateChoice.first)
                {
                    // Shown only while updateChoice is first; until a download through this branch
                    // completes, the prompt can appear again on the next verbose file.
                    if (JOptionPane.showOptionDialog(
                        parent,
                        "Da li \u017eelite da a\u017eurirate va\u0161u aplikaciju sa\n novijom verzijom sa servera ?",
                        "Upozorenje",
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        null,
                        options,
                        options[0]) != 0)
                    {
                        // A refusal is remembered, so later verbose files reach the no branch and
                        // are skipped without a prompt.
                        updateChoice = UpdateChoice.no;
                        return result;
                    }
                    if (useUserFolder)
                    {
                        nClient.isReady();
                        nClient.connect();
                    }
                    // The choice changes to yes only if openFile returns a stream; if it returns
                    // null, updateChoice stays first.
                    if ((input = nClient.openFile(fileName)) != null)
                    {
                        final int lastIndex = fileName.lastIndexOf("/");
                        fileName.substring(lastIndex, fileName.length());
                        LOG.debug("File write path: " + JARName);
                        if (!(new File(
                            repositoryPath + "/" + JARName)).canWrite())
                        {
                            LOG.debug("File couldn't be written!!!");
                        }
                        int bytesRead;
                        final byte[] buffer =
                            new byte[8 * 1024];
                        while ((-1) != (bytesRead = input.read(buffer)))
                        {
                            result.write(buffer, 0, bytesRead);
                        } 
                        input.close();
                        result.close();
                        File dir =null;
                        if (!(dir = new File(repositoryPath + "/")).exists())
                        {
                            dir.mkdirs();
                        }   
                        FileOutputStream output = new FileOutputStream(new File(
                                repositoryPath + "/" + JARName));
                        try
                        {
                            output.write(result.toByteArray());
                        }
                        finally
                        {
                            output.close();
                        }
                        updateChoice = UpdateChoice.yes;
                        LOG.debug("Downloading... Size: " + result.size());
                    }
                }
                else if (updateChoice == UpdateChoice.no)
                {
                    // The result is left empty here, so downloadJars counts nothing for this file.
                    LOG.debug("No download !!! ");
                }
                nClient.isReady();
            }
            else 
            {
                // Used for any file name without the verbose marker, and for every file while
                // silentMode is on; no user answer is needed.
                LOG.debug("Najbitnije :: silent download filename :: " + fileName);
                InputStream input = null;
                if (useUserFolder)
                {
                    nClient.isReady();
                    nClient.connect();
                }
                if ((input = nClient.openFile(fileName)) != null)
                {
                    final int lastIndex = fileName.lastIndexOf("/");
                    fileName.substring(lastIndex, fileName.length());
                    LOG.debug("File write path: " + JARName);
                    if (!(new File(
                        repositoryPath + "/" + JARName)).canWrite())
                    {
                        LOG.debug("File couldn't be written!!!");
                    }
                    int bytesRead;
                    final byte[] buffer = new byte[8 * 1024];
                    // Read until read returns -1 (end of stream); a read of zero bytes simply
                    // repeats the loop.
                    while ((-1) != (bytesRead = input.read(buffer)))
                    {
                        result.write(buffer, 0, bytesRead);
                    }
                    input.close();
                    result.close();
                    File dir = null;
                    if (!(dir = new File(repositoryPath + "/")).exists())
                    {
                        dir.mkdirs();
                    }
                    FileOutputStream output = new FileOutputStream(new File(
                        repositoryPath + "/" + JARName));
                    try
                    {
                        output.write(result.toByteArray());
                    }
                    finally
                    {
                        output.close();
                    }
                    // Unlike the prompt branches, this path never changes updateChoice.
                    LOG.debug("Downloading... Size: " + result.size());
                }
                else
                {
                    LOG.debug("File not found on server!!!!");
                }
            }
            nClient.isReady();
        }
        catch (IOException e)
        {
            // Resetting the buffer means a partial or failed transfer returns size 0, so
            // downloadJars goes on to try the verbose prefix.
            LOG.debug("Updater Manager ----- IOException");
            result.reset();
            e.printStackTrace();
        }
        catch (DateException e)
        {
            // Only logged; the result is returned as it stands.
            LOG.debug("GetFile :: IOException");
            e.printStackTrace();
        }
        finally
        {
            // Runs on every exit path, including the early returns inside the try, so the client
            // gets its final isReady call; a TransferException from it is logged and not rethrown.
            try 
            {
                if (nClient != null)
                {
                    nClient.isReady();
                }
            }
            catch (TransferException e)
            {
                LOG.debug("Disconnect exception !");
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns 1 for each file downloaded, plus 100 more for each downloaded file whose name
     * contains one of the six listed names. Example: three downloads, one of them a listed name,
     * give 103.
     */
    public int downloadJars(
        final JDialog parent,
        final JTextArea textArea)
        throws
            TransferException,
            ArchiveException,
            FtpException
    {
        int result = 0;
        int JARCount = 0;
        // A comma-separated list; with an empty string the loop never runs and 0 is returned.
        String strFiles = AppSupport.updaterJarNames;
        if (strFiles.length() > 0) 
        {
            // Tokens are trimmed, so "a.jar, b.jar" yields "a.jar" and "b.jar".
            final StringTokenizer st =
                new StringTokenizer(strFiles, ",");
            JARCount = st.countTokens();
            final String[] JARs =
                new String[JARCount];
            for (int i = 0; i < JARCount; i++)
            {
                JARs[i] = st.nextToken().trim();
            }
            for (int i = 0; i < JARCount; i++)
            {
                // Only adds a log line for the last entry; processing is the same for every file.
                if (i == JARCount - 1)
                {
                    LOG.debug("get last file: " + JARs[i] + "\n\n\n");
                }                   
                // The silent location is always tried first, so the prompt is reached only for
                // files that gave no bytes there.
                String realPath =
                    ConfigStore.getInstance().getParameter("SilentPrefix") + JARs[i];
                LOG.debug("get file: " + JARs[i] + ", file real path: " + realPath);
                if (downloadJar(realPath, JARs[i], parent).size() > 0)
                {
                    // Matching uses contains, so any name that includes one of these strings also
                    // adds 100.
                    if (JARs[i].contains("ParagrafLex.jar")
                    		|| JARs[i].contains("DJNativeSwing.jar")
                    		|| JARs[i].contains("DJNativeSwing-SWT.jar")
                            || JARs[i].contains("swt.jar")
                            || JARs[i].contains("config.properties")
                            || JARs[i].contains("resource_classic.properties"))
                    {
                        result += 100;
                    }
                    result++;
                    LOG.debug("Downloaded silent JAR");
                }
                else
                {
                    LOG.debug("Empty silent folder or old file");
                    // The verbose location is tried only when a VerbosePrefix is configured;
                    // otherwise a file that gave nothing from the silent prefix is skipped.
                    if (ConfigStore.getInstance().getParameter("VerbosePrefix") != null)
                    {                        
                        realPath =
                            ConfigStore.getInstance().getParameter("VerbosePrefix") +
                            JARs[i];
                        LOG.debug("get file: " + JARs[i] + ", file real path: " + realPath);
                        if (downloadJar(realPath, JARs[i], parent).size() > 0)
                        {
                            if (JARs[i].contains("ParagrafLex.jar")
                                || JARs[i].contains("DJNativeSwing.jar")
                                || JARs[i].contains("DJNativeSwing-SWT.jar")
                                || JARs[i].contains("swt.jar")
                                || JARs[i].contains("config.properties")
                                || JARs[i].contains("resource_classic.properties"))
                            {
                                result += 100;
                            }
                             result++;
                             LOG.debug("Downloaded verbose JAR");
                             // Only verbose downloads are reported in the text area; silent
                             // downloads are only logged.
                             textArea.append("\nDownloaded: " + JARs[i]);
                        }
                        else
                        {
                             LOG.debug("Empty verbose folder or old file");
                        }
                    }
                }
            }
        }
        return result;
    }
}
