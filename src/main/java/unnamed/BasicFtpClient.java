/*
 * Plain FTP connection to the update server over one control socket: greeting, USER/PASS login,
 * binary mode, SIZE, MDTM and a passive RETR that reads the whole file into memory while counting
 * the bytes as download progress. A refused login is an FtpLoginException (the licence refusal);
 * login() is the logout (QUIT and close), safe to call when already closed. Subclasses may set the
 * passive host and port before calling retrieveFileStream, which then sends no PASV of its own.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class BasicFtpClient extends ServerConnection {

	private static final Logger log = Logger.getLogger(BasicFtpClient.class);

	protected String[] pasvReplyParts;
	protected String pasvHost;
	protected int pasvPort;
	/** Credentials sent by connect(); taken from the server configuration. */
	protected String user;
	protected String password;
	/** Last reply read by expectResponse (its last line for a multi-line reply). */
	protected String lastReply;
	/** Bytes of the current file read so far; polled from other threads. */
	private volatile int downloadProgress;

	public BasicFtpClient(final ProxyConfig proxy, final ProxyConfig server) {
		super(proxy, server);
		user = server.getUsername();
		password = server.getPassword();
	}

	@Override
	public int getDownloadProgress() {
		return downloadProgress;
	}

	@Override
	public void setDownloadProgress(final int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	/**
	 * Reads one reply, following a multi-line reply ("NNN-" ... "NNN ") to its end.
	 *
	 * @return whether the reply starts with the given code.
	 */
	protected boolean expectResponse(final String code) throws IOException {
		String line = readLine();
		if (line == null) {
			throw new IOException("Connection closed by server");
		}
		if (line.length() > 3 && line.charAt(3) == '-') {
			String end = line.substring(0, 3) + " ";
			while (!line.startsWith(end)) {
				if ((line = readLine()) == null) {
					throw new IOException("Connection closed by server");
				}
			}
		}
		lastReply = line;
		return line.startsWith(code);
	}

	protected void open(final String host, final long port) throws IOException {
		socket = new Socket(host, (int) port);
		reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
		writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "ISO-8859-1"));
	}

	@Override
	public boolean connect() throws FtpException {
		if (socket != null) {
			throw new FtpException("FTP is already connected. Disconnect first.");
		}
		try {
			open(server.getHostname(), server.getPort().longValue());
			if (!expectResponse("220")) {
				close();
				throw new FtpException("Unknown response when connecting to the FTP server: " + lastReply);
			}
		} catch (IOException e) {
			close();
			throw new FtpException("Can't connect to " + server.getHostname() + ":" + server.getPort());
		}
		try {
			sendLine("USER " + user);
			if (!expectResponse("230")) {
				if (!lastReply.startsWith("331")) {
					throw new FtpLoginException(lastReply);
				}
				sendLine("PASS " + password);
				if (!expectResponse("230")) {
					throw new FtpLoginException(lastReply);
				}
			}
		} catch (IOException e) {
			close();
			throw new FtpLoginException("Connection lost during login");
		} catch (FtpLoginException e) {
			close();
			throw e;
		}
		try {
			sendLine("TYPE I");
			if (!expectResponse("200")) {
				close();
				throw new FtpException("Binary mode refused: " + lastReply);
			}
		} catch (IOException e) {
			close();
			throw new FtpException("Can't set binary mode");
		}
		return true;
	}

	/**
	 * Logs out: sends QUIT and closes the connection. Does nothing when already closed.
	 */
	@Override
	public boolean login() throws TransferException {
		if (socket == null) {
			return true;
		}
		try {
			sendLine("QUIT");
			readLine();
		} catch (IOException e) {
			throw new TransferException(e.getMessage());
		} finally {
			close();
		}
		return true;
	}

	protected void close() {
		idleTimer.cancel();
		Socket s = socket;
		socket = null;
		reader = null;
		writer = null;
		pasvHost = null;
		try {
			if (s != null) {
				s.close();
			}
		} catch (IOException e) {
			log.debug(e);
		}
	}

	@Override
	public long getFileSize(final String file) throws FtpSizeException {
		try {
			sendLine("SIZE " + file);
			if (!expectResponse("213")) {
				return 0;
			}
			return Long.parseLong(lastReply.substring(4).trim());
		} catch (IOException e) {
			throw new FtpSizeException(e.getMessage());
		} catch (NumberFormatException e) {
			throw new FtpSizeException(lastReply);
		}
	}

	@Override
	public Date getModificationDate(final String file) throws DateException {
		try {
			sendLine("MDTM " + file);
			if (!expectResponse("213")) {
				return null;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return format.parse(lastReply.substring(4).trim());
		} catch (IOException e) {
			throw new DateException(e.getMessage());
		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	public InputStream retrieveFileStream(final String file) throws ArchiveException {
		downloadProgress = 0;
		Socket data = null;
		try {
			if (pasvHost == null) {
				sendLine("PASV");
				if (!expectResponse("227")) {
					throw new ArchiveException("Passive mode refused: " + lastReply);
				}
				pasvReplyParts = lastReply.substring(lastReply.indexOf('(') + 1, lastReply.lastIndexOf(')')).split(",");
				pasvHost = pasvReplyParts[0] + "." + pasvReplyParts[1] + "." + pasvReplyParts[2] + "." + pasvReplyParts[3];
				pasvPort = (Integer.parseInt(pasvReplyParts[4].trim()) << 8) + Integer.parseInt(pasvReplyParts[5].trim());
			}
			data = new Socket(pasvHost, pasvPort);
			pasvHost = null;
			sendLine("RETR " + file);
			if (!expectResponse("150") && !lastReply.startsWith("125")) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = data.getInputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				downloadProgress += n;
			}
			data.close();
			if (!expectResponse("226") && !lastReply.startsWith("250")) {
				throw new ArchiveException("Transfer failed: " + lastReply);
			}
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException | RuntimeException e) {
			throw new ArchiveException("Can't retrieve " + file + ": " + e.getMessage());
		} finally {
			pasvHost = null;
			try {
				if (data != null) {
					data.close();
				}
			} catch (IOException e) {
				log.debug(e);
			}
		}
	}
}
