package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Procesira pristigle pakete iz reda, jedan po jedan, u zasebnoj niti. Postoji samo jedna instanca (Singleton).
 */
public class CommandProcessor extends Thread {

	private final Logger log = Logger.getLogger(CommandProcessor.class);

	private static BlockingQueue<Packet> packets = new ArrayBlockingQueue<Packet>(10, true); //bounded queue

	private static CommandProcessor instance = null;

	private volatile boolean stopped = false;

	private volatile boolean failed = false;

	public static boolean idle = true;
	
	private Date lastUpdated;
	
	/**
	 * vraca procesor u pocetno stanje i sakriva dijalog
	 */
	public static void reset() {
		packets = new ArrayBlockingQueue<Packet>(25, true); //bounded queue
		idle = true;
		instance = null;
		
		if (MainFrame3.instance != null) {
			UpdateDialog.getInstance().hideDialog();
		}
	}

	/**
	 * zadati paket ubace u queue
	 */	
	public static synchronized boolean enqueue(Packet packet) {
		try {
			packets.put(packet);
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
		
	public void setLastUpdated(Date lastUpdate) {
		lastUpdated = lastUpdate;
	}
	
	/**
	 * Oznacava da vise nece pristizati paketi. Ako procesor radi, zatvara prozore azuriranja i,
	 * pri prvom pozivu, prikazuje dijalog o azuriranju.
	 */
	public void stopProcessing(boolean stop) {
		
		boolean tempStop = stopped;
		
		stopped = true;
		
		if(idle) return;
		
		if(UpdateDialog.childWindow!=null) {
		    UpdateDialog.childWindow.dispose();
		    UpdateDialog.getInstance().dispose();		     
		}
		if(!tempStop && MainFrame3.instance != null) {
		    UpdatingDialog.getInstance().setVisible(true);
		}
	}
	
	private CommandProcessor() {
	    log.debug("Command Processor :: constructor");
	    
	    if (MainFrame3.instance != null) MainFrame3.getInstance().setTitle(MainFrame3.getInstance().getTitle()+ "  Ažuriranje u toku, molimo sačekajte");
	    
	}
	
	public static CommandProcessor getInstance() {
		if ( instance == null ) {
			instance = new CommandProcessor();
		}
		return instance;
	}
	
	public static boolean isInstanceNull() {
	    if(instance == null) return true;
	    return false;
	}

	/**
	 * obradjuje pakete iz reda dok se ne zaustavi i red ne isprazni, zatim osvezava ui
	 */
	@Override
	public void run() {
		
		init();
		AppState.getInstance().setProcessFinished(false);
		
		log.debug("CommandProcessor :: after init()");
		boolean cleanLastUpdated = true;
		
		Database db = new Database();	
		
		try {
		while(true) {
			if(!stopped || !packets.isEmpty()) {
				if(!packets.isEmpty()) {
					Packet packet = packets.remove();
					PackageEntry pb  = (PackageEntry) packet.getEntries().get(0); 
					if(cleanLastUpdated) {
						Calendar cal = Calendar.getInstance();
						cal.setTime(pb.getDate());
						Calendar calLastUpdated = Calendar.getInstance();
						calLastUpdated.setTime(lastUpdated);
						
						// baza se cisti ako ceka vise paketa ili je prvi paket iz drugog dana od poslednjeg azuriranja
						if(packets.size() > 1 || cal.get(Calendar.DAY_OF_YEAR) != calLastUpdated.get(Calendar.DAY_OF_YEAR)
								|| cal.get(Calendar.MONTH) !=calLastUpdated.get(Calendar.MONTH)
								|| cal.get(Calendar.YEAR) != calLastUpdated.get(Calendar.YEAR) ) {
							cleanDatabase(db);
						}
						cleanLastUpdated = false;
					}						
					// after a failed packet the rest are taken off the queue but not applied
					if (!failed) processPacket(packet, db);
				} else {
					Thread.yield();
				}
				
			} else {
				break;
			}
		}
		
		//zavrsio obradu svih paketa, mesnjam ui
		onDestroy();
		
		} finally {
		db.disconnect();
		AppState.getInstance().setProcessFinished(true);
		}
	}

	public void init() {		
		log.debug("CommandProcessor :: init()");
		idle = false;
		try {
			LuceneIndex.openWriter(!org.apache.lucene.index.IndexReader.indexExists(new java.io.File(ConfigStore.getInstance().getParameter("IndexPath"))));
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
		}
		
	}
	
	/**
	 * cisti dokumenta i indekse u bazi
	 */
	public void cleanDatabase(Database db) {
		db.clearUpdatedDocuments();
		db.clearListStyleFlag();
	}
	
	/**
	 * obradjuje jedan paket i cuva njegov broj i datum u konfiguraciji
	 */
	public void processPacket(Packet packet, Database db) {
		try {
			
			log.debug("Processing package " + packet.getNumber() + ".pkg" + "... Stop = " + stopped);
			
			if (MainFrame3.instance != null) MainFrame3.getInstance().setTitle(AppSupport.applicationTitle + " - Ažuriranje paketa " + packet.getNumber() + " u toku, molimo sačekajte");
			packet.process(db, lastUpdated);
			
			log.debug("Broj paketa :: " + packet.getNumber());
						
			//pakteBroj
			AppSupport.serverState.setPacketNumber(packet.getNumber());
			ConfigStore.getInstance().setParameter("PacketNumber", Integer.toString(packet.getNumber()));
			
			//paketData
			AppSupport.serverState.setPacketDate(db.getPackageDate(AppSupport.serverState.getPacketNumber()));
						
			final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			Date lastUpdate = new Date();
			
			ConfigStore.getInstance().setParameter("Date", sdf.format(lastUpdate));
			
			ConfigStore.getInstance().saveConfig();
			
		} catch (Throwable e) {
			e.printStackTrace();
			failed = true;
		}
	}

	protected void onDestroy() {
	    
	    System.out.println("CommandProcesor.onDestroy()");
	    // the Swing windows are refreshed only in the Swing program; the JavaFX windows learn of
	    // the end through AppState's "process finished" property
	    boolean swing = MainFrame3.instance != null;
		if (swing) MainFrame3.loadResources();
		
	    if (swing) SwingUtilities.invokeLater(new Runnable() {
	    	@Override
	    	public void run() {
	    		
			    DestinationCache.resetInstance();
		    	
		    	//ui, content panel and navigation panel
			    MainFrame3.getInstance().contentPanel.showView(MainFrame3.getInstance().contentPanel.defaultView);
			    
			    MainFrame3.getInstance().navigationPanel.setSelectedTabIndex(4);
				
				DocumentTypeRegistry.reload();
			    
				MainFrame3.getInstance().navigationPanel.refreshPanels();
	    	}
	    });
	    
	    if (swing) SwingUtilities.invokeLater(new Runnable() {
	    	@Override
	    	public void run() {
	    		MainFrame3.getInstance().setTitle(AppSupport.applicationTitle + " - indeksiranje u toku. Molimo Vas sačekajte");
	    	}
	    });
	    
	    try {
	    	LuceneIndex.optimizeAndClose(false);
	    }catch (IOException e) {
			e.printStackTrace();
	    }catch (Exception e) {
	    	System.out.println("Exception !!!!!!!!!!!");
			e.printStackTrace();
	    }
		
		//postavi ponovo poslenji ubaceni dokument, 
	    if (swing) {
	    try {
	    SwingUtilities.invokeAndWait(new Runnable() {
	    	@Override
	    	public void run() {
	    Document2 document = DocumentFactory.create(
				MainFrame3.getInstance().contentPanel.getCurrentDocument().getId(),
				MainFrame3.getInstance().contentPanel.getCurrentDocument().getCode());
		
		MainFrame3.getInstance().contentPanel.setDocument(document);
		MainFrame3.getInstance().navigationPanel.showDocumentContent(document);
		
		MainFrame3.getInstance().contentPanel.getBrowser().reloadPage();
	    	}
	    });
	    } catch (InterruptedException e) {
	    	e.printStackTrace();
	    } catch (InvocationTargetException e) {
	    	throw new RuntimeException(e.getCause());
	    }
		
		int counter = 0;
		
		// ceka najvise 3s da se dijalog o azuriranju prikaze
		final Timer t = new Timer(3000, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
			}
		});
		t.start();
		t.setRepeats(false);
		
		while(!UpdatingDialog.getInstance().isVisible() && t.isRunning()) {
			Thread.yield();
			counter++;
			try {
				sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		log.debug("Counter = " + counter);
		
		UpdatingDialog.getInstance().setVisible(false);
	    }
		
		System.out.println("Command Processor, Latest Package Number :: " + AppSupport.serverState.getPacketNumber());
		
		//sve ucitano u in-memory 
		AppSupport.initDatabase();	
		
		if (swing) {
		MainFrame3.getInstance().setTitle(AppSupport.applicationTitle + " - ažuriran paketom " + AppSupport.serverState.getPacketNumber() + " od " + new SimpleDateFormat("dd/MM/yyyy").format(AppSupport.serverState.getPacketDate()));
		
		MainFrame3.getInstance().contentPanel.reset();
		}
		
		reset();
		
		if (swing) ProgressFrame.hideMessage();
		System.out.println("END OF PROCESING !  ");
	}
	
}
