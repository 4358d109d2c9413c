/*
 * Downloads the update packets for the JavaFX update window, the JavaFX form of
 * PacketDownloader.download. It gets [last packet on the server, total bytes, size of each packet]
 * from the size check, fetches each packet after the installed one from the update server,
 * unpacks it and hands it to the command processor, which applies the packets in order. The
 * progress getters give the bytes done of all packets and of the current one.
 */
package unnamed;

import java.io.InputStream;
import java.util.List;

import javafx.concurrent.Task;

import org.apache.log4j.Logger;

public class UpdateTask extends Task<Integer> {

	private static final Logger logger = Logger.getLogger(UpdateTask.class);

	private final List<Integer> sizes;
	/** The connection to the update server; the window logs it out when the user cancels. */
	public FileClient client;

	private volatile long doneSize = 0;
	private volatile long fileTotalSize = 0;

	/** @param sizes last packet number on the server, total bytes, then the size of each packet */
	public UpdateTask(List<Integer> sizes) {
		this.sizes = sizes;
		ProxyConfig server = new ProxyConfig(ConfigStore.getInstance().getParameter("FTPServer"),
				Long.valueOf(Long.parseLong(ConfigStore.getInstance().getParameter("FTPPort"))),
				ConfigStore.getInstance().getParameter("Username"),
				ConfigStore.getInstance().getParameter("Password"), 0);
		// through the proxy on the same terms as the size check before it
		ConfigStore config = ConfigStore.getInstance();
		if ("yes".equals(config.getParameter("FTPProxyUse")) && config.getParameter("FTPProxyUsername") != null
				&& config.getParameter("FTPProxyPassword") != null && config.getParameter("FTPProxyHost") != null
				&& !config.getParameter("FTPProxyHost").trim().isEmpty() && config.getParameter("FTPProxyPort") != null
				&& !config.getParameter("FTPProxyPort").trim().isEmpty()) {
			client = new FileClient(ProxyConfig.createProxyConfig(), server);
		} else {
			client = new FileClient(server);
		}
	}

	public long getTotalSize() {
		return sizes.get(1);
	}

	public long getDoneSize() {
		return doneSize + getFileDoneSize();
	}

	public long getFileTotalSize() {
		return fileTotalSize;
	}

	public long getFileDoneSize() {
		return Math.min(client.getProtocol(), fileTotalSize);
	}

	/** Returns the number of the last packet handed on for processing. */
	@Override
	protected Integer call() throws Exception {
		int lastPacket = sizes.get(0);
		int packetNumber = AppSupport.serverState.getPacketNumber();
		CommandProcessor processor = CommandProcessor.getInstance();
		processor.setLastUpdated(AppSupport.serverState.getPacketDate());
		processor.start();
		PacketDownloader unpacker = new PacketDownloader();
		try {
			client.connect();
			for (int index = 2; packetNumber < lastPacket && index < sizes.size() && !isCancelled(); index++) {
				int next = packetNumber + 1;
				fileTotalSize = sizes.get(index);
				client.setProgress(0);
				InputStream input = client.openFile(next + ".pkg");
				if (input == null) {
					break;
				}
				Packet packet;
				try {
					packet = unpacker.unpackPacket(input, next);
				} finally {
					input.close();
				}
				doneSize += fileTotalSize;
				client.setProgress(0);
				if (!CommandProcessor.enqueue(packet)) {
					break;
				}
				packetNumber = next;
			}
			client.isReady();
		} catch (Exception e) {
			logger.warn("Preuzimanje paketa nije uspelo: " + e.getMessage());
			throw e;
		} finally {
			processor.stopProcessing(true);
		}
		return packetNumber;
	}
}
