/*
 * Runs the backup, then releases ConfigStore.readyLatch before calling BackupCallbacks.onFinished,
 * so waiters may resume before that callback runs.
 */
package unnamed;

import org.apache.log4j.Logger;

public class BackupRunnable implements Runnable
{

	private static final Logger logger = Logger.getLogger(BackupRunnable.class);
	
	@Override
	public void run()
	{
		AppSupport.executeBackup();
		
		logger.debug("bekap je gotov!!!");
		// release whoever waits for the backup to finish
		ConfigStore.readyLatch.countDown();
		
		BackupCallbacks.onFinished();
		 
		
	}
	
	

}
