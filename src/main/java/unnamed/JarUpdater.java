/*
 * Fetches update files from a file server into local folders and counts what was fetched.
 * downloadFiles splits the configured name list and, for each name, calls downloadJar first with
 * the silent prefix and then, if nothing came back, with the verbose prefix. downloadJar connects
 * a FileClient, through a proxy when configured. It skips the file unless the local copy is
 * missing or older than the server copy, and writes the bytes both to the returned stream and to
 * disk. downloadState is shared across calls, so one yes or no answer to the update question
 * governs every later verbose file on the same instance.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Optional;
import java.util.StringTokenizer;

import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;

import org.apache.log4j.Logger;

public class JarUpdater {

	private static final Logger log = Logger.getLogger(JarUpdater.class);

	
	private String ftpServer = null;
	private String ftpUsername = null;
	private String ftpPassword = null;
	/**
	 * Base folder for written files; downloadJar replaces it, for one call only, with a repository
	 * path when the server path holds the client marker.
	 */
	private String localPath = ".";
	private Integer ftpPort = 0;
	/**
	 * When set, the server config keeps its authorization type, the client is built with the
	 * UserFolder parameter, and the client goes through isReady and connect again before each file
	 * is opened.
	 */
	private boolean useUserFolder = false;
	/**
	 * When set, files whose path holds the verbose marker take the silent branch, with no question
	 * and no change to downloadState.
	 */
	private boolean ignoreVerbose = false;
	/**
	 * Chooses ClassicClientRepositoryPath instead of NetClientRepositoryPath as the base folder
	 * for client-marker paths.
	 */
	private boolean classicClient = false;
	/**
	 * Substring checks on server paths: the verbose marker selects the questioned download; the
	 * client marker selects a repository folder and also keeps a file out of the +100 count in
	 * downloadFiles.
	 */
	private static final String VERBOSE_MARKER = new String("verbose");
	private static final String CLIENT_MARKER = new String("_client");
	
	/**
	 * first means the question has not been asked yet; no means it was declined, so later verbose
	 * files are skipped; yes means it was accepted, so later verbose files download without
	 * asking.
	 */
	public enum DownloadState {
		first,
		no,
		yes
	}
	public DownloadState downloadState;

	/**
	 * FTPPort must parse as an integer or Integer.parseInt throws NumberFormatException; a port of
	 * 0 makes downloadJar return an empty stream.
	 */
	public JarUpdater() {
		ftpServer = ConfigStore.getInstance().getParameter("FTPServer");
		ftpUsername = ConfigStore.getInstance().getParameter("Username");
		ftpPassword = ConfigStore.getInstance().getParameter("Password");
		String portStr = ConfigStore.getInstance().getParameter("FTPPort");
		ftpPort = Integer.parseInt(portStr);
		downloadState = DownloadState.first;
	}


	/**
	 * Returns the downloaded bytes, or an empty stream when nothing was fetched: missing settings,
	 * a local file not older than the server copy, no server date, a declined or skipped verbose
	 * file, a null stream from openFile, or an IOException. downloadFiles treats size 0 as not
	 * downloaded. The file is also written to localPath/JARName. Must run off the JavaFX thread
	 * when the question may be shown, since it waits on a task queued with Platform.runLater.
	 */
	public ByteArrayOutputStream downloadJar(String fileName, String JARName) throws FtpException, TransferException, ArchiveException, FtpResponseException {
		     
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		// A local copy, so a client-marker path changes the target folder only for this call.
		String localPath = this.localPath;
		log.debug("fileName: " + fileName);
		log.debug("JARName: " + JARName);
		// If any required parameter is missing then print message and return
		if (localPath == null || fileName == null || JARName == null || ftpServer == null || ftpUsername == null || ftpPassword == null || ftpPort == 0) {
			log.debug("Uncompleted parameters for JAR download!!! ");
			return result;
		}

		

		FileClient nClient = null;
		try {
			ProxyConfig proxy = null;
			ProxyConfig server = ProxyConfig.createServerConfig();
			if (!useUserFolder) {
				server.setAuthorizationType(0);
			}
			String userFolder = ConfigStore.getInstance().getParameter("UserFolder");
			/*
			 * Provjera da li ima Proxy server
			 */
			if ((ConfigStore.getInstance().getParameter("FTPProxyUse")).equals("yes")
					&& ConfigStore.getInstance().getParameter("FTPProxyHost") != null
					&& ConfigStore.getInstance().getParameter("FTPProxyPort") != null
					&& ConfigStore.getInstance().getParameter("FTPProxyUsername") != null
					&& ConfigStore.getInstance().getParameter("FTPProxyPassword") != null
					&& !ConfigStore.getInstance().getParameter("FTPProxyHost").trim().equals("")
					&& !ConfigStore.getInstance().getParameter("FTPProxyPort").trim().equals("")) {
				log.debug("Updater preko Proxy-ja !");
				log.debug("ProxyHost :: " + ConfigStore.getInstance().getParameter("FTPProxyHost"));
				log.debug("ProxyPort :: " + ConfigStore.getInstance().getParameter("FTPProxyPort"));
				log.debug("Proxy Username :: " + ConfigStore.getInstance().getParameter("FTPProxyUsername"));
				log.debug("Proxy Password :: ****");
				proxy = ProxyConfig.createProxyConfig();

				if (useUserFolder) {
					nClient = new FileClient(proxy, server, userFolder);
				} else {
					nClient = new FileClient(proxy, server);
				}
			} else {

				log.debug("netClient DIRECT !!!");

				if (useUserFolder) {
					nClient = new FileClient(server, userFolder);
				} else {
					nClient = new FileClient(server);
				}
			}
			nClient.connect();
			String tempFilePath = null;
			// For fileName "srv/app_client/lib/a.jar" and JARName "lib/a.jar", the part after the
			// marker up to the last slash is "/lib". JARName becomes "/a.jar" with its leading
			// slash, and localPath becomes the repository path plus "/lib".
			if (fileName.contains(CLIENT_MARKER)) {

				tempFilePath = fileName;
				int beginIndex = fileName.indexOf(CLIENT_MARKER);
				int endIndex = tempFilePath.lastIndexOf("/");

				tempFilePath = tempFilePath.substring(beginIndex + CLIENT_MARKER.length(), endIndex);
				endIndex = JARName.lastIndexOf("/");
				JARName = JARName.substring(endIndex, JARName.length());
				log.debug("File path nakon odsecanja :: " + tempFilePath);
				if (classicClient) {
					log.debug("Mora biti tu !!!!");
					localPath = ConfigStore.getInstance().getParameter("ClassicClientRepositoryPath") + tempFilePath;
				} else {
					localPath = ConfigStore.getInstance().getParameter("NetClientRepositoryPath") + tempFilePath;
				}
				
				log.debug("Prava putanja na serveru :: " + localPath);
			}

			// A missing local file always downloads; an existing one downloads only when its
			// lastModified time is strictly before the server date, so equal times count as up to
			// date.
			if (new File(localPath + "/" + JARName).exists()) {
				SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");
				Date localFileDate = new Date(new File(localPath + "/" + JARName).lastModified());

				Date remoteFileDate = nClient.getModifiedDate(fileName);
				log.debug("Local file date: " + sdf.format(localFileDate) + "time: " + localFileDate.getTime());
				if (remoteFileDate != null) {
					log.debug("Remote file date: " + sdf.format(remoteFileDate) + "time: " + remoteFileDate.getTime());
				}


				// Without a server date there is nothing to compare, so the file is left alone;
				// the finally block still runs isReady on these early returns.
				if (remoteFileDate == null) {
					return result;
				}

				if (!localFileDate.before(remoteFileDate)) {

					log.debug("File newer than the file on server!!!");
					return result;
				}
			}
			// Verbose files depend on downloadState; all other files, and every file when
			// ignoreVerbose is set, take the silent branch at the end.
			if (fileName.contains(VERBOSE_MARKER) && !ignoreVerbose) {
				if (downloadState == DownloadState.yes) {
					// With a user folder the client goes through isReady and connect again before
					// the file is opened, as in the other two download branches.
					if (useUserFolder) {
						nClient.isReady();
						nClient.connect();
					}
					InputStream input = nClient.openFile(fileName);

					// A null stream leaves result empty, so the caller sees no download.
					if (input != null) {
						int lastIndex = fileName.lastIndexOf("/");
						String writeFileName = fileName.substring(lastIndex, fileName.length());
						// The name taken from fileName is replaced, so the written file is always
						// named by the caller's JARName.
						writeFileName = JARName;
						log.debug("File write path: " + writeFileName);
						File writeFile = new File(localPath + "/" + writeFileName);
						// Only logged; the write below is still attempted, and a failure there
						// surfaces as the IOException handled at the end.
						if (!writeFile.canWrite()) {
							log.debug("File couldn't be written!!!");
						}

						// Read input stream to result byte array stream
						byte[] buffer = new byte[8192];
						int n;
						try {
							while (-1 != (n = input.read(buffer))) {
								result.write(buffer, 0, n);
							}
						} finally {
							input.close();
						}
						// Closing a ByteArrayOutputStream has no effect, so toByteArray and size
						// still work afterwards.
						result.close();

						// Save file to local folder
						File dir = new File(localPath + "/");
						// mkdirs creates any missing parent folders of a client-marker path before
						// the write.
						if (!dir.exists()) {
							dir.mkdirs();
						}
						FileOutputStream output = new FileOutputStream(new File(localPath + "/" + writeFileName));
						output.write(result.toByteArray());
						output.close();
						downloadState = DownloadState.yes;
						log.debug("Downloading... Size: " + result.size());
						
					}	
				} else if (downloadState == DownloadState.first) {
					
					// The answer is compared by identity, so only buttonTypeYes counts as yes;
					// closing the dialog yields an empty Optional.
					ButtonType buttonTypeYes = new ButtonType("Da");
					ButtonType buttonTypeNo = new ButtonType("Ne", ButtonBar.ButtonData.CANCEL_CLOSE);
					// the question is asked on the JavaFX thread; this worker waits for the answer
					java.util.concurrent.FutureTask<Optional<ButtonType>> ask = new java.util.concurrent.FutureTask<Optional<ButtonType>>(() -> {
					Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
					alert.setTitle("Upozorenje");
					alert.setHeaderText("Da li želite da ažurirate vašu aplikaciju sa\n novijom verzijom sa servera ?");
					alert.setContentText("Molimo potvrdite.");
					alert.getButtonTypes().setAll(buttonTypeYes, buttonTypeNo);
					
					return alert.showAndWait();
					});
					javafx.application.Platform.runLater(ask);
					Optional<ButtonType> responce;
					try {
						responce = ask.get();
					} catch (Exception e) {
						// An interrupted or failed wait counts as no.
						responce = Optional.empty();
					}
					// Any answer but yes sets no, so this and every later verbose file on this
					// instance are skipped without asking again.
					if (responce.orElse(null) != buttonTypeYes) {
						downloadState = DownloadState.no;
						return result;
					} else {
						if (useUserFolder) {
							nClient.isReady();
							nClient.connect();
						}
						InputStream input = nClient.openFile(fileName);
						if (input != null) {
							int lastIndex = fileName.lastIndexOf("/");
							String writeFileName = fileName.substring(lastIndex, fileName.length());
							writeFileName = JARName;
							File writeFile = new File(localPath + "/" + writeFileName);
							if (!writeFile.canWrite()) {
								log.debug("File couldn't be written!!!");
							}

							// Read input stream to result byte array stream
							byte[] buffer = new byte[8192];
							int n;
							while (-1 != (n = input.read(buffer))) {
								result.write(buffer, 0, n);
							}
							result.close();

							// Save file to local folder
							File dir = new File(localPath + "/");
							if (!dir.exists()) {
								dir.mkdirs();
							}
							FileOutputStream output = new FileOutputStream(new File(localPath + "/" + JARName));
							output.write(result.toByteArray());
							output.close();
							downloadState = DownloadState.yes;
							log.debug("Downloading... Size: " + result.size());
							
						}
					
					}
				} else if (downloadState == DownloadState.no) {
					// Declined earlier: nothing is read and result stays empty.
					nClient.isReady();
					log.debug("No download !!! ");
				}
				nClient.isReady();
			} else {

				// Silent branch: downloads without asking and leaves downloadState unchanged;
				// unlike the verbose branches, it also logs a null stream.
				log.debug("Najbitnije :: silent download filename :: " + fileName);
				if (useUserFolder) {
					nClient.isReady();
					nClient.connect();
				}
				InputStream input = nClient.openFile(fileName);
				if (input != null) {
					int lastIndex = fileName.lastIndexOf("/");
					String writeFileName = fileName.substring(lastIndex, fileName.length());
					writeFileName = JARName;
					log.debug("File write path: " + writeFileName);
					File writeFile = new File(localPath + "/" + writeFileName);
					if (!writeFile.canWrite()) {
						log.debug("File couldn't be written!!!");
					}

					// Read input stream to result byte array stream
					byte[] buffer = new byte[8192];
					int n;
					try {
						while (-1 != (n = input.read(buffer))) {
							result.write(buffer, 0, n);
						}
					} finally {
						input.close();
					}
					result.close();

					// Save file to local folder
					File dir = new File(localPath + "/");
					if (!dir.exists()) {
						dir.mkdirs();
					}
					FileOutputStream output = new FileOutputStream(new File(localPath + "/" + writeFileName));
					try {
						output.write(result.toByteArray());
					} finally {
						output.close();
					}
					log.debug("Downloading... Size: " + result.size());
				} else {
					log.debug("File not found on server!!!!");
				}
			}
		} catch (IOException e) {
			// reset empties result, so a partly read file reaches the caller as size 0.
			log.debug("Updater Manager ----- IOException");
			e.printStackTrace();
			result.reset();
		} catch (DateException e) {
			log.debug("GetFile :: IOException");
			e.printStackTrace();
		} finally {
			// isReady runs on every exit, including the early returns inside the try; its
			// TransferException is only logged.
			try {
				nClient.isReady();
			} catch (TransferException e) {
				log.debug("Disconnect exception !");
				e.printStackTrace();
			}
			
		}
		return result;
	}


	/**
	 * Each downloaded file adds 1. Each downloaded ParagrafLexFX.jar, config.properties or
	 * resource_classic.properties outside a client-marker path adds another 100. Example: three
	 * files fetched, one of them config.properties, gives 103. An empty name list returns 0.
	 */
	public int downloadFiles(Node parent) throws TransferException, ArchiveException, FtpException {

		int result = 0;
		String strFiles = AppSupport.updaterJarNames;
		if (strFiles.length() > 0) {
			// StringTokenizer folds consecutive commas, so "a,,b" yields two names.
			StringTokenizer st = new StringTokenizer(strFiles, ",");
			String JARs[] = new String[st.countTokens()];
			for (int i = 0; i < JARs.length; i++) {
				JARs[i] = st.nextToken().trim();
			}
			

			for (int i = 0; i < JARs.length; i++) {
				if (i == JARs.length - 1) {
					log.debug("get last file: " + JARs[i] + "\n\n\n");
				}
				// SilentPrefix is tried first; a name with no result there is tried under
				// VerbosePrefix if that parameter exists.
				String realPath = ConfigStore.getInstance().getParameter("SilentPrefix") + JARs[i];

				log.debug("get file: " + JARs[i] + ", file real path: " + realPath);
				
				
				// A file that is already up to date under the silent prefix also yields size 0, so
				// it is tried again under the verbose prefix.
				if (downloadJar(realPath, JARs[i]).size() > 0) {	
			        if (!realPath.contains(CLIENT_MARKER) && (JARs[i].contains("ParagrafLexFX.jar") 
			        		|| JARs[i].contains("config.properties") || JARs[i].contains("resource_classic.properties"))) {
			        	result += 100;
			        }	
	        		result++;
					log.debug("Downloaded silent JAR");
				} else {
					log.debug("Empty silent folder or old file");					
					if (ConfigStore.getInstance().getParameter("VerbosePrefix") != null) {
						realPath = ConfigStore.getInstance().getParameter("VerbosePrefix") + JARs[i];
						
						log.debug("get file: " + JARs[i] + ", file real path: " + realPath);
						
						if (downloadJar(realPath, JARs[i]).size() > 0) {
					        if (!realPath.contains(CLIENT_MARKER) && (JARs[i].contains("ParagrafLexFX.jar") 
					        		|| JARs[i].contains("config.properties") || JARs[i].contains("resource_classic.properties"))) {
					        	result += 100;
					        }	
	        				result++;							
							log.debug("Downloaded verbose JAR");
							// Only verbose downloads are reported in MessageLog.
							MessageLog.appendMessage("\nDownloaded: " + JARs[i]);
						} else {
							log.debug("Empty verbose folder or old file");
						}						
					} else {
						log.debug("Server only download silent !!! ");
					}
					
				}
			}
		}
	
			return result;
		}
}
