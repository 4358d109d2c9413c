/*
 * Holds process-wide static state and helpers: logging and collation setup, the updater file list,
 * and routines for database backup, restore, copying and clearing. compareStrings uses whichever
 * collator is current, so ordering changes once initialize has replaced the locale collator.
 * executeBackup writes an archive into backupTemp with backupDatabase, orders archives with
 * listArchives, and keeps a stack of them in backupDB, which restoreBackup extracts from.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.hsqldb.lib.tar.DbBackup;

/**
 * General support functions and Constants for the application
 */
public abstract class AppSupport {
	
	public static final Logger log = Logger.getLogger(AppSupport.class);

	public static int errorCode = -104;
	public static int buildNumber = 1406;
	/**
	 * Both paths are fixed once, when the class loads, from ConfigStore.dataDir.
	 */
	public static final String workDirectory = ConfigStore.dataDir + "/work";
	public static final String logDirectory = ConfigStore.dataDir + "/log";
	public static void setApplicationTitle(String title) {
		applicationTitle = title;
	}
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	public static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Starts as the locale collator for SR; initialize swaps in the rule-based one.
	 */
	public static Collator collator = Collator.getInstance(new Locale("SR"));
	public static String updaterJarNames = "conf/updater.properties";
	public static String applicationTitle = "Paragraf Lex";
	/**
	 * Filled by initDatabase with the newest packet number and its date.
	 */
	public static PackageEntry serverState = new PackageEntry();
	private static boolean initialized = false;
    public static String newVersion;
	
		/**
		 * Reads up to 8192 bytes in one read call, so any text past the first read is dropped. An
		 * empty file makes read return -1, and the String constructor then throws. That exception,
		 * like a missing file, is caught, and the default list is written back so later calls read
		 * it. A failure while writing propagates as IOException.
		 */
		public static void loadUpdaterJarNames() throws IOException {
				try {
					log.debug("Ovde, init updater JAR names!");
					FileInputStream fis = new FileInputStream("conf/updater.properties");
					byte[] buff = new byte[8192];
					int length = fis.read(buff);
					fis.close();
					updaterJarNames = new String(buff, 0, length);
				} catch (Exception e) {
					updaterJarNames = "ParagrafLexFX.jar,conf/updater.properties,conf/config.properties,lib/gnu-crypto.jar,lib/hsqldb2.jar";
					FileWriter fos = new FileWriter("conf/updater.properties");
					fos.write(updaterJarNames);
					fos.close();
				}
				System.out.println("UPDATERJARNAMES " + updaterJarNames);		
		}

	
	/**Initialization function */
	public static void initialize() throws Exception {
		
		// Both shared formatters take the JVM default zone as it is at this call.
		dateFormat.setTimeZone(TimeZone.getDefault());
		isoDateFormat.setTimeZone(TimeZone.getDefault());
                
		// Reads the comma-separated list of updatable files; if it cannot be read,
		// the default list is used and written to the file.

			try {
				// Same read-or-default logic as loadUpdaterJarNames, with the same empty-file and
				// missing-file cases.
				FileInputStream fis = new FileInputStream("conf/updater.properties");
				byte[] buff = new byte[8192];
				int length = fis.read(buff);
				fis.close();
				updaterJarNames = new String(buff, 0, length);
			} catch (Exception e) {
				updaterJarNames = "ParagrafLexFX.jar,conf/updater.properties,conf/config.properties,lib/gnu-crypto.jar,lib/hsqldb2.jar";
				FileWriter fos = new FileWriter("conf/updater.properties");
				fos.write(updaterJarNames);
				fos.close();
			}
                
		Properties prop = new Properties();
// This app reports to 2 appenders - console and daily rolling file appender		  
		prop.setProperty("log4j.rootLogger", "info, stdout, R");
// Console appender
		prop.setProperty("log4j.appender.stdout", 
		                          ConsoleAppender.class.getName());
		prop.setProperty("log4j.appender.stdout.layout", 
		                          PatternLayout.class.getName());
		prop.setProperty("log4j.appender.stdout.layout.ConversionPattern", 
		                          "%5p %d [%t] %C.%M(%F:%L) - %m%n");

// Daily rolling file appender		
		prop.setProperty("log4j.appender.R", 
        						DailyRollingFileAppender.class.getName());
		prop.setProperty("log4j.appender.R.File", logDirectory + "/paragraflex.log");
		prop.setProperty("log4j.appender.R.layout", PatternLayout.class.getName());
		prop.setProperty("log4j.appender.R.layout.ConversionPattern","%p %d %t %c - %m%n");

		// Applies the settings above, with the root logger at INFO; the LoggerActivityOn check
		// that follows can override that level.
		PropertyConfigurator.configure(prop);

		// If the parameter is absent, INFO stays. "true" in any case gives DEBUG, and any other
		// text parses as false and turns logging OFF.
		if (ConfigStore.getInstance().getParameter("LoggerActivityOn")!=null) {
			if (Boolean.parseBoolean(ConfigStore.getInstance().getParameter("LoggerActivityOn"))) {
				Logger.getRootLogger().setLevel(Level.DEBUG);
			} else {
				Logger.getRootLogger().setLevel(Level.OFF);
			}
		}
		
		try {
			// Order: '(' and ')', then '"', then letters. Each comma pair such as a,A differs only
			// at the tertiary level, so letter identity outweighs case. Each escaped pair sits
			// right after c, after that pair, after d, after s and after z. If parsing fails, the
			// trace is printed and the locale collator stays.
			collator = new RuleBasedCollator(
					" < '(',')' < '\"' < a,A < b,B < c,C < \u010d,\u010c < \u0107,\u0106 < d,D < \u0111,\u0110 < "
					+ "e,E < f,F < g,G < h,H < i,I < j,J < k,K < l,L < m,M < n,N < o,O < p,P < "
					+ "q,Q < r,R < s,S < \u0161,\u0160 < t,T < u,U < v,V < "
					+ "w,W < x,X < y,Y < z,Z < \u017e,\u017d");
		}
		catch (ParseException e) {
			e.printStackTrace();
		}

		try {
			// Loads the HSQLDB JDBC driver class; a failure is ignored here, and initDatabase
			// loads it again.
			Class.forName("org.hsqldb.jdbcDriver");
		} catch (Exception e) {

		}

		// Set the default encoding to UTF-8
		System.setProperty("file.encoding","utf8");
	}
	


	/**
	 * String comparison according to Serbian alphabetical rules
	 * @param a first string
	 * @param b second string
	 * @return negative number if <code>a</code> is first, 0 if <code>a</code>
	 * and <code>b</code> are the same and positive number if <code>b</code>
	 * is first in alphabetical order.
	 */
	
	public static int compareStrings(String a, String b) {
		return AppSupport.collator.compare(a,b);
	}

	/**
	 * Reads the newest packet number and its date from the database
	 * and stores the packet number in the configuration.
	 */
	public static void initDatabase() {
  		// Only ClassNotFoundException is caught, and it is logged at info. On success the packet
  		// number is stored as a decimal string and the configuration is saved.
  		try {
			Class.forName("org.hsqldb.jdbcDriver");
			Database db = new Database();
			serverState.setPacketNumber(db.getMaxPackageVersion());
			serverState.setPacketDate(db.getPackageDate(serverState.getPacketNumber()));
			db.disconnect();
			ConfigStore.getInstance().setParameter("PacketNumber", String.valueOf(serverState.getPacketNumber()));
			ConfigStore.getInstance().saveConfig();
		} catch (ClassNotFoundException e1) {
			log.info("Configuration init database exception: " + e1.getMessage());
		}
	}
	
	public static void executeBackup(){
		
		log.debug("executeBackup started");
		// A fresh archive is written to backupTemp first; listArchives puts the newest temp file
		// at index 0, and that file is the one moved.
		backupDatabase("backupTemp");
		File newArchive[] = listArchives("backupTemp");
		File f = new File("backupDB");
		// backupDB exists and has entries: the stack is trimmed, then the new archive is moved in.
		if ( f.exists() && f.isDirectory() && (f.listFiles().length > 0) ) {
			File backupFilesDesc[] = listArchives("backupDB");
			if (newArchive.length > 0 && newArchive[0] != null) {
				System.out.println("Nova arhiva: " + newArchive[0].getAbsolutePath());
			}
			if (backupFilesDesc[0] != null) {
				System.out.println("Najnovija bekap arhiva: " + backupFilesDesc[0].getAbsolutePath());
			}
			// At 15 or more entries, when a new archive exists, the oldest, last in newest-first
			// order, is deleted before the move. Example: 15 present, one deleted and one added, leaves 15.
			if (backupFilesDesc.length >= 15 && newArchive.length > 0 && newArchive[0] != null) {
				System.out.println("Stek pun, broj arhiva: " + backupFilesDesc.length);
				System.out.println("delete file "+ backupFilesDesc[backupFilesDesc.length-1].getAbsolutePath() + ": " + backupFilesDesc[backupFilesDesc.length-1].delete());
			}
			if (newArchive.length > 0 && newArchive[0] != null) {
				System.out.println("Move file " + newArchive[0].getAbsolutePath());
				newArchive[0].renameTo(new File("backupDB", newArchive[0].getName()));
			}
			backupFilesDesc = listArchives("backupDB");
			System.out.println("Broj arhiva na steku: " + backupFilesDesc.length);
			
		}
		else {
			// Missing or empty backupDB: mkdir creates it, or returns false when it already
			// exists, and the new archive is moved in without trimming.
			f.mkdir();
			if (newArchive.length > 0) {
				if (newArchive[0] != null) {
					newArchive[0].renameTo(new File("backupDB", newArchive[0].getName()));
				}
			}
			File backupFilesDesc[] = listArchives("backupDB");
			System.out.println("Broj arhiva na steku: " + backupFilesDesc.length);
		}
	}
	
	public static void backupDatabase(String backupDestination){
		Database db = new Database();
		try {
			// The destination is joined into the SQL with a trailing slash, which HSQLDB treats as
			// a directory and names the compressed archive itself; BLOCKING holds the database
			// during the write. An SQLException is printed, and disconnect still runs.
			db.execute2("BACKUP DATABASE TO '"+backupDestination+"/' COMPRESSED BLOCKING");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		db.disconnect();
	}
	
	public static void restoreBackup(String backupFileName) {
	     try {
			// Waits one second, then extracts backupDB/name into data, overwriting, through
			// HSQLDB's DbBackup command-line entry. Every exception is printed and none
			// propagates.
			Thread.sleep(1000);
			String[] args = {"--extract","--overwrite",new File("backupDB", backupFileName).getPath(),"data"}; 
			DbBackup.main(args);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Walks directories depth-first and creates missing destination directories. Files whose
	 * canonical path ends in .lck, .log or .old are skipped. Both exists branches copy the same
	 * way, because FileOutputStream truncates an existing target. A missing source only prints a
	 * message.
	 */
	public static void copyRecursively(File srcPath, File dstPath) throws IOException {
		if (srcPath.isDirectory()) {
			if (!dstPath.exists())
				dstPath.mkdir();

			String[] files = srcPath.list();
			for (int i = 0; i < files.length; i++) {
				copyRecursively(new File(srcPath, files[i]), new File(dstPath,
						files[i]));
			}
		} else {
			if (!srcPath.exists()) {
				System.out.println("File or directory does not exist.");
			} else {
				if (!srcPath.getCanonicalPath().endsWith(".lck") && 
					!srcPath.getCanonicalPath().endsWith(".log") && 
					!srcPath.getCanonicalPath().endsWith(".old")) {
					if (dstPath.exists()) {
						try (InputStream in = new FileInputStream(srcPath);
								OutputStream out = new FileOutputStream(dstPath)) {
						byte[] buf = new byte[100000];
						int len;
		
						// Copies in 100000-byte chunks until read returns -1; a non-empty buffer
						// never yields 0.
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						}
						log.debug("File copied: " + dstPath.getAbsolutePath());
					} else {
						try (InputStream in = new FileInputStream(srcPath);
								OutputStream out = new FileOutputStream(dstPath)) {
						byte[] buf = new byte[100000];
						int len;
		
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}
						}
						log.debug("File copied: " + dstPath.getAbsolutePath());
					}
				}
			}
		}
	}
    
    // Lists the files of the directory, newest first
    public static File[] listArchives(String backupDirectory) {
        // A missing path gives an empty array. Otherwise all entries, files and subdirectories
        // alike, are sorted by lastModified in descending order, so index 0 is the newest and the
        // last index the oldest. Equal times keep their listing order, because the object sort is
        // stable.
        File f = new File(backupDirectory);
        File backupFilesDesc[] = new File[0];
        if (!f.exists()){
        	return backupFilesDesc;
        }
		File backupFiles[] = f.listFiles();
		if (backupFiles.length > 0) {
			Arrays.sort(backupFiles, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					if (((File) o1).lastModified() > ((File) o2).lastModified()) {
						return -1;
					} else if (((File) o1).lastModified() < ((File) o2)
							.lastModified()) {
						return +1;
					} else {
						return 0;
					}
				}
			});
		}
		backupFilesDesc = backupFiles;
		return backupFilesDesc;
    }
    
	/**
	 * Deletes only direct children and logs each result; a non-empty subdirectory fails to delete.
	 * The directory is then removed when asked, which succeeds only if it is now empty.
	 */
	public static void clearDirectory(File directory, boolean deleteDirectory) {
		if (directory.isDirectory()) {
			File directoryFiles[] = directory.listFiles();
			for (int i = 0; i < directoryFiles.length; i++) {
				log.debug("Deleted " + directoryFiles[i].getAbsolutePath() + " :" +directoryFiles[i].delete());
			}
			if (deleteDirectory) {
				directory.delete();
			}
		}
	}

}
