/*
 * Runs a package update as a background worker. It opens an FTP client, directly or through a
 * proxy, and asks the size of each numbered .pkg file after the installed one until none is found.
 * It then starts the command processor and downloads, unpacks and queues those packets in order.
 * Each packet is a bzip2 stream of serialized objects, an entity list and then a byte array of
 * files matched to the file entities. The progress getters read the size fields and ftpClient
 * while this runs.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;
import org.apache.tools.bzip2.CBZip2InputStream;

/**
 * Preuzima pakete sa FTP servera, raspakuje ih u listu entiteta i fajlove
 * i predaje ih redom komandnom procesoru.
 */
public class PacketDownloader extends SwingWorker {
	
	private final Logger log = Logger.getLogger(PacketDownloader.class);

	/**
	 * Entities of the last unpacked packet; each unpack assigns a new list, so a queued Packet
	 * keeps its own.
	 */
	private List<DbEntity> beans = null;

	/**
	 * File bytes of the last unpacked packet keyed by file name, in a new table on each unpack.
	 */
	private Hashtable<String, InputStream> streams = null;

	/**
	 * Probed sizes keyed as number plus ".pkg"; the download loop stops at the first number that
	 * has no entry.
	 */
	private Hashtable<String, Long> packetSizes = null;
		
	private ByteArrayOutputStream buffer = null;

	private int totalSize = 0;
	
	/**
	 * Sizes of finished packets; it trails by one packet because each step adds the previous size
	 * from exFileSize.
	 */
	private int completedSize = 0;
	
	private int currentSize = 0;

	private int reserved = 0;

	private UpdateDialog dialog = null;
	
	public PacketDownloader() {
	}

	public PacketDownloader(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	public final int getTotalSize() {
		return totalSize;
	}
	
	/**
	 * Adds the current file's bytes to the finished packets, e.g. total 300, completed 100 and 40
	 * transferred give 140; once completed reaches the total it returns the total.
	 */
	public final int getOverallProgress() {
		if(completedSize < totalSize) {
			return completedSize+getTransferredBytes();
		} else {
			return totalSize;
		}
	}

	public final int getCurrentSize() {
		return currentSize;
	}
	
	/**
	 * Caps the transferred count at the current file size, e.g. 60 transferred on a 50 byte file
	 * gives 50.
	 */
	public final int getCurrentFileProgress() {		
		int currentFS = getTransferredBytes();
		
		if(currentFS > currentSize) {
			return currentSize;
		} else {
			return currentFS;
		}
	}

	/**
	 * Uses the client's getProtocol value as the transferred byte count, and 0 before download has
	 * built a client.
	 */
	public final int getTransferredBytes() {
		if(ftpClient != null)
			return ftpClient.getProtocol();
		else
			return 0;
	}

	/**
	 * Failures of the declared kinds are only printed; the worker returns itself either way.
	 */
	@Override
	public Object doInBackground() {

		try {
			download();
		} catch (FtpException e) {
			e.printStackTrace();
		} catch (FtpSizeException e) {
			e.printStackTrace();
		} catch (TransferException e) {
			e.printStackTrace();
		} catch (ArchiveException e) {
			e.printStackTrace();
		}
		return this;
	}

	ProxyConfig ftpServerInfo = new ProxyConfig();
	/**
	 * Null until download builds it; it is public and read by the progress getters from other
	 * threads.
	 */
	public FileClient ftpClient = null;

	/**
	 * Preuzima sve nove pakete sa servera (direktno ili preko proksija) i salje ih
	 * komandnom procesoru. Na kraju cuva broj i datum poslednjeg paketa.
	 */
	public void download() throws FtpException, FtpSizeException, TransferException,
			ArchiveException {

		// Counts from the installed number; after the loop it is one past the last queued packet,
		// which the finally block steps back.
		int packetNumber = AppSupport.serverState.getPacketNumber();
		// a failure before the first packet keeps the installed number
		final int installedNumber = packetNumber;

		String hostname1 =ConfigStore.getInstance().getParameter("FTPServer");
		// A missing or non-numeric FTPPort throws NumberFormatException here, before the try, so
		// none of the bookkeeping in finally runs.
		Long port1 =Long.parseLong(ConfigStore.getInstance().getParameter("FTPPort"));
		String username1 =ConfigStore.getInstance().getParameter("Username");
		String password1 =ConfigStore.getInstance().getParameter("Password");
		ProxyConfig server = new ProxyConfig(hostname1, port1, username1, password1, 0);
		
		ConfigStore.getInstance().getParameter("UserFolder");

		try {
			// The proxy needs FTPProxyUse "yes", all four proxy settings and a non-blank host and
			// port; the same test is repeated for probing and download.
			if ("yes".equals(ConfigStore.getInstance().getParameter("FTPProxyUse")) &&
					ConfigStore.getInstance().getParameter("FTPProxyHost")!=null &&
					ConfigStore.getInstance().getParameter("FTPProxyPort")!=null &&
					ConfigStore.getInstance().getParameter("FTPProxyUsername")!=null &&
					ConfigStore.getInstance().getParameter("FTPProxyPassword")!=null 
					&& !ConfigStore.getInstance().getParameter("FTPProxyHost").trim().equals("")
					&& !ConfigStore.getInstance().getParameter("FTPProxyPort").trim().equals("")
					) {
				String hostname2 =ConfigStore.getInstance().getParameter("FTPProxyHost");
				Long port2 =Long.parseLong(ConfigStore.getInstance().getParameter("FTPProxyPort"));
				String username2 =ConfigStore.getInstance().getParameter("FTPProxyUsername");
				String password2 =ConfigStore.getInstance().getParameter("FTPProxyPassword");
				ProxyConfig proxy = ProxyConfig.createProxyConfig();
				ftpClient = new FileClient(proxy, server);
			} else {
				ftpClient = new FileClient(server);
			}
			
			ftpClient.connect();
			
			log.debug("Proxy client konektovan");
			
			Integer tempPacketNumber = packetNumber;
			
			packetSizes = new Hashtable<String, Long>();

			long size = 0, exFileSize = 0;
			
			if ("yes".equals(ConfigStore.getInstance().getParameter("FTPProxyUse")) &&
					ConfigStore.getInstance().getParameter("FTPProxyHost")!=null &&
					ConfigStore.getInstance().getParameter("FTPProxyPort")!=null &&
					ConfigStore.getInstance().getParameter("FTPProxyUsername")!=null &&
					ConfigStore.getInstance().getParameter("FTPProxyPassword")!=null 
					&& !ConfigStore.getInstance().getParameter("FTPProxyHost").trim().equals("")
					&& !ConfigStore.getInstance().getParameter("FTPProxyPort").trim().equals("")
					) {
			
				if(dialog != null) {
					dialog.showStatusMessage("Vaša korisnička aplikacija ažurna je sa paketom  "
							+ AppSupport.serverState.getPacketNumber() + " od "
							+ AppSupport.serverState.getPacketDate());	
					dialog.showStatusMessage(
							"Računanje ukupne veličine fajlova predviđenih za preuzimanje...");
				}			        
		        
		        // preko proksija se posle svakog upita o velicini konekcija ponovo otvara
		        while ((size = ftpClient.getFileSize((tempPacketNumber = ++tempPacketNumber)
		        		+".pkg")) > 0) {	
		        	// Example: with 40 installed and 41.pkg and 42.pkg on the server, the table
		        	// gets two entries and probing ends when 43.pkg reports 0 or less.
		        	packetSizes.put(tempPacketNumber+".pkg", size);		        				  
					totalSize += size;		
					ftpClient.isReady();            
					ftpClient.connect();
				}		    		    
				
				System.out.println("Pre refresh GUI-ja");
				// Reloads the current document on the Swing event thread when the main frame
				// exists and the document id is not 0.
				SwingUtilities.invokeLater(new Runnable() {
		          @Override
		          public void run() {		            
		        	if(MainFrame3.instance != null && MainFrame3.getInstance().contentPanel.getCurrentDocument().getId() != 0) {
						MainFrame3.getInstance().contentPanel.setDocument(MainFrame3.getInstance().contentPanel.getCurrentDocument());
						log.debug("Posle refresh GUI-ja");
		        	}
		          }
		        });				    			
			} else {		
				if(dialog!= null) {
					dialog.showStatusMessage("Vaša aplikacija je ažurna sa paketom "
							+ AppSupport.serverState.getPacketNumber() + " od "
							+ AppSupport.serverState.getPacketDate());	
					dialog.showStatusMessage(
							"Računanje ukupne veličine fajlova predviđenih za preuzimanje...");
				}			        
		        
				while ((size = ftpClient.getFileSize((tempPacketNumber = ++tempPacketNumber)
		        		+".pkg")) > 0) {	
		        	packetSizes.put(tempPacketNumber+".pkg", size);	        				  
					totalSize += size;			
				}
			}
			
			// The processor compares the first packet's date with this one to decide whether to
			// clean the database. It starts before anything is queued and polls the empty queue
			// until stopProcessing; starting the same thread again before CommandProcessor.reset
			// clears it throws IllegalThreadStateException.
			CommandProcessor.getInstance().setLastUpdated(AppSupport.serverState.getPacketDate());						
			CommandProcessor.getInstance().start();
			
			while(true) {
				packetNumber ++;
					
				if(packetSizes.get(packetNumber+".pkg")!=null) {
					currentSize = packetSizes.get(packetNumber+".pkg").intValue();
					
					if(dialog!= null) {
						dialog.showStatusMessage("Preuzimanje paketa: " + packetNumber + ".pkg");
					}						
					ftpClient.setProgress(0);		
					
					// completedSize gains the previous packet's size, e.g. sizes 100 and 200: the
					// first step adds 0, the second adds 100.
					completedSize += exFileSize;
					
					exFileSize = currentSize;
					
					log.debug("\n\n File " + packetNumber + ".pkg size: " + currentSize);
						
					log.debug("\n\n Current total size: " + completedSize);
					InputStream input;
					
					if ("yes".equals(ConfigStore.getInstance().getParameter("FTPProxyUse")) &&
						ConfigStore.getInstance().getParameter("FTPProxyHost")!=null &&
						ConfigStore.getInstance().getParameter("FTPProxyPort")!=null &&
						ConfigStore.getInstance().getParameter("FTPProxyUsername")!=null &&
						ConfigStore.getInstance().getParameter("FTPProxyPassword")!=null 
						&& !ConfigStore.getInstance().getParameter("FTPProxyHost").trim().equals("")
						&& !ConfigStore.getInstance().getParameter("FTPProxyPort").trim().equals("")
						) {
							
					log.debug("Download packet " + packetNumber + ".pkg");
					
					// Through the proxy the client is reconnected after opening the stream, as
					// during probing.
					input = ftpClient.openFile(packetNumber + ".pkg");					
					ftpClient.isReady();
					ftpClient.connect();
					
					} else {
						input = ftpClient.openFile(packetNumber + ".pkg");
					}
					
					// A null stream ends the loop; finally then records the packet before this
					// one.
					if(input == null) {
						break;
					}
					
					log.debug("\n\n transfer status hik: " + 226);	
						
					log.debug("\n\n packetName: " + packetNumber + ".pkg");
					try {
						unpack(input);
					} finally {
						input.close();
					}
					
					// put blocks while the queue is full, so downloading pauses while processing
					// lags; false comes only from an interrupt and stops the loop.
					if(!CommandProcessor.enqueue(new Packet(beans, streams, packetNumber))) {
						break;
					}
					if(dialog != null) {
						dialog.showStatusMessage("Paket uspešno preuzet! ");
					}						
				} else {
					currentSize = 0;
					log.debug("For packet " + packetNumber + ".pkg there is no size in the table!");
					break;
				}
			}
			
			log.debug("Zavrseno preuzimanje, poslednji paket ::" + packetNumber);
				
			ftpClient.isReady();
		} catch (IOException e) {
			log.warn("Unpacker IOException update :: " + e.getMessage());
			e.printStackTrace();
		} catch (SQLException e) {
			log.warn("Unpacker SQLException update :: " + e.getMessage());
			e.printStackTrace();
		} catch(Exception e) {
			log.warn("Unpacker Exception update :: " + e.getMessage());
			e.printStackTrace();
			if (dialog != null) {
				dialog.showStatusMessage(e instanceof FtpLoginException
						? "Licenca nije važeća: server za ažuriranje je odbio prijavu."
						: "Ažuriranje nije uspelo: " + e.getMessage());
			}
		} finally {
			// Records the last queued packet but never below the installed one: with 40 installed,
			// queuing 41 and 42 gives 42, while a failure before the loop gives max(39, 40) = 40.
			AppSupport.serverState.setPacketNumber(Math.max(--packetNumber, installedNumber));
			
			Database db = new Database();
			
			// The date is looked up in the database for the recorded number through a connection
			// opened only for this.
			AppSupport.serverState.setPacketDate(db.getPackageDate(AppSupport.serverState.getPacketNumber()));
			
			db.disconnect();
			
			ConfigStore.getInstance().setParameter("PacketNumber", String.valueOf(AppSupport.serverState.getPacketNumber()));
			Date lastUpdate = new Date(System.currentTimeMillis());
			
			log.debug("Last update: " + AppSupport.dateFormat.format(lastUpdate));
			
			ConfigStore.getInstance().setParameter("Date", AppSupport.dateFormat.format(lastUpdate));
			
			ConfigStore.getInstance()
			.saveConfig();
			
			// Checked first because getInstance would create a processor, whose constructor
			// changes the window title; stopProcessing lets a running processor drain the queue
			// and finish.
			if(!CommandProcessor.isInstanceNull()) {
				CommandProcessor.getInstance().stopProcessing(true);
			}
		}
	}

	/**
	 * Raspakuje paket iz streama i vraca ga sa zadatim brojem.
	 */
	public Packet unpackPacket(InputStream input, int number) throws Exception {
		unpack(input);
		return new Packet(beans, streams, number);
	}

	@SuppressWarnings({ "unchecked", "null" })
	public void unpack(InputStream input) throws Exception {
		try
		{
			// resolveClass loads only names accepted by isPacketClass; any other class fails with
			// InvalidClassException before it is loaded.
			CBZip2InputStream output = new CBZip2InputStream(input);
			ObjectInputStream inputObjectsStream = new ObjectInputStream(output) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					if (!isPacketClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in packet");
					}
					return super.resolveClass(desc);
				}
			};

			beans = (List<DbEntity>) inputObjectsStream.readObject();

			
			byte[] loadedBytesStream = (byte[]) inputObjectsStream.readObject();

			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					loadedBytesStream);
			streams = new Hashtable<String, InputStream>();

			extractFiles(beans, inputStream, streams);

			output.close();
			inputObjectsStream.close();
			inputStream.close();
		} catch (Throwable t) {
			if (dialog != null) {
				dialog.showStatusMessage("Nastala je greška prilikom otvaranja paketa!");
			}
			t.printStackTrace();
			log.warn("Unpacker exception unpack :: " + t.getMessage());
			throw new Exception(t);
		}
	}

	/**
	 * Klase koje paket sme da sadrzi: klase aplikacije, osnovni tipovi, kolekcije i datumi.
	 */
	private static boolean isPacketClass(String name) {
		// Strips array brackets first: one remaining character is a primitive array such as "[I"
		// and is accepted, while "[Ljava.lang.String;" is checked as java.lang.String. The package
		// must match a listed one or this class's package or below, so java.util.concurrent
		// classes are rejected.
		int start = 0;
		while (start < name.length() && name.charAt(start) == '[') {
			start++;
		}
		if (start > 0) {
			if (name.length() - start == 1) {
				return true;
			}
			if (name.charAt(start) != 'L' || !name.endsWith(";")) {
				return false;
			}
			name = name.substring(start + 1, name.length() - 1);
		}
		String pkg = packageOf(name);
		String own = packageOf(PacketDownloader.class.getName());
		return pkg.equals("java.lang") || pkg.equals("java.util") || pkg.equals("java.math")
				|| pkg.equals("java.sql") || pkg.equals(own) || pkg.startsWith(own + ".");
	}

	private static String packageOf(String className) {
		int dot = className.lastIndexOf('.');
		return dot < 0 ? "" : className.substring(0, dot);
	}

	/**
	 * Cita ulazni stream sa svim fajlovima. Svaki fajl ima zaglavlje "velicina" iza kog slede
	 * bajtovi fajla. Fajlovi se redom dodeljuju FileBean entitetima iz liste i smestaju u tabelu
	 * pod imenom fajla.
	 * 
	 * @param beanList
	 * @param filesStream stream sa svim fajlovima
	 * @param table tabela u koju se smestaju fajlovi
	 * @throws IOException 
	 */
	public void extractFiles(List<DbEntity> beanList, InputStream filesStream,
			Hashtable<String, InputStream> table) throws IOException {
		try
		{
			// Reads one byte at a time. Each file is a double quote, its size in decimal digits,
			// another double quote, then that many bytes: "3"abc yields a 3 byte file. A first
			// byte other than a quote throws.
			byte[] ch = new byte[1];
			
			long fileSize = 0;
			
			int n, listCounter = 0;
			
			FileBean tempBean;

			while (-1 !=(n = filesStream.read(ch))) {

				// procitao mi je novi fajl,
				if (ch[0] != '\"') {
				    throw new IOException();
				} else {
					n = filesStream.read(ch);						
				}
								
				fileSize=0;

				if (-1 != n) {
					while (ch[0] != '\"' && -1 != n) {
						fileSize *= 10;
						// Subtracting 48, the code of '0', turns each digit character into its
						// value, e.g. digits 1 and 2 give 1*10+2 = 12.
						fileSize += ch[0] - 48;
						n = filesStream.read(ch);							
					}

					ByteArrayOutputStream singleOutput = new ByteArrayOutputStream();
														
					for(int i = 0; i < fileSize; i++) {
						filesStream.read(ch);
						singleOutput.write(ch);
					}	
					
					singleOutput.close();
				
					tempBean = new FileBean();
				
					// Finds the next FileBean from listCounter on with a non-empty name and type 1
					// or 2, skipping other entries; e.g. [A, file a type 1, file type 3, file b
					// type 2] sends the first file to a, the second to b.
					while(beanList.size() > listCounter)
					{
						if(!(beanList.get(listCounter) instanceof FileBean))
						{
							listCounter++;
							continue;
						}
					
						tempBean = (FileBean)beanList.get(listCounter);
					
						if(tempBean.getFileName() == null
								|| (tempBean.getFileType() != 1 && tempBean.getFileType() != 2)
								|| tempBean.getFileName().length() == 0)
						{
							listCounter++;
							continue;
						}
					
						break;
					}
				
					table.put(tempBean.getFileName(), new ByteArrayInputStream(singleOutput.toByteArray()));
				
					listCounter++;
				}
			}
		} catch (Exception e) {
			if(dialog!=null) {
				dialog.showStatusMessage("Greška pri ekstrakciji paketa!");
			}
			e.printStackTrace();
			log.warn("Unpacker exception extract files ::" + e.getMessage());
			throw new IOException(e);
		}
	}
}
