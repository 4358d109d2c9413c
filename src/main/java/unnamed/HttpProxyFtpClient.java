/*
 * Reaches the FTP update server through an HTTP proxy: every operation is one HTTP/1.0 request to
 * the proxy for an ftp:// address (HEAD for the size and date, GET for a file), with the proxy
 * user and password in a Basic Proxy-Authorization header. connect() asks once for the folder, so
 * a refused proxy authorization (407) is an FtpResponseException and a refused FTP login (401/403)
 * an FtpLoginException. The body of a file is read into memory, counting the download progress.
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Date;

import org.apache.log4j.Logger;

public class HttpProxyFtpClient extends ServerConnection {

	private static final Logger log = Logger.getLogger(HttpProxyFtpClient.class);

	private final String folder;
	/** Status line of the last reply from the proxy. */
	protected String statusLine;
	private volatile int downloadProgress;

	public HttpProxyFtpClient(final ProxyConfig proxy, final ProxyConfig server) {
		this(proxy, server, null);
	}

	public HttpProxyFtpClient(final ProxyConfig proxy, final ProxyConfig server, final String folder) {
		super(proxy, server);
		this.folder = folder;
	}

	@Override
	public int getDownloadProgress() {
		return downloadProgress;
	}

	@Override
	public void setDownloadProgress(final int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	/** Value of the Proxy-Authorization header. */
	protected String proxyAuthorization() {
		String pair = proxy.getUsername() + ":" + proxy.getPassword();
		return "Basic " + Base64.getEncoder().encodeToString(pair.getBytes(StandardCharsets.UTF_8));
	}

	private static String encode(final String s) {
		return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	protected String address(final String file) {
		StringBuilder b = new StringBuilder("ftp://");
		if (server.getUsername() != null && !server.getUsername().isEmpty()) {
			b.append(encode(server.getUsername())).append(':').append(encode(server.getPassword())).append('@');
		}
		b.append(server.getHostname()).append(':').append(server.getPort()).append('/');
		if (folder != null) {
			b.append(folder);
		}
		return b.append(file).toString();
	}

	/**
	 * Sends one request to the proxy and reads the status line; the headers are left to read.
	 *
	 * @return the status code.
	 */
	protected int request(final String method, final String file) throws IOException {
		open();
		send(method, file, proxyAuthorization(), false);
		return status();
	}

	/** Opens a new connection to the proxy. */
	protected void open() throws IOException {
		close();
		socket = new Socket(proxy.getHostname(), proxy.getPort().intValue());
		reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1));
	}

	protected void send(final String method, final String file, final String authorization, final boolean keepAlive)
			throws IOException {
		writer.write(method + " " + address(file) + " HTTP/1.0\r\n"
				+ "Host: " + server.getHostname() + ":" + server.getPort() + "\r\n"
				+ (keepAlive ? "Proxy-Connection: Keep-Alive\r\n" : "")
				+ "Proxy-Authorization: " + authorization + "\r\n\r\n");
		writer.flush();
	}

	/** Reads the status line of a reply and returns its code. */
	protected int status() throws IOException {
		statusLine = readLine();
		String[] parts = statusLine == null ? new String[0] : statusLine.split(" ");
		try {
			return Integer.parseInt(parts[1]);
		} catch (RuntimeException e) {
			throw new IOException("Unknown reply from the proxy: " + statusLine);
		}
	}

	protected void close() {
		idleTimer.cancel();
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			log.debug(e);
		}
		socket = null;
		reader = null;
		writer = null;
	}

	@Override
	public boolean connect() throws FtpException {
		int code;
		try {
			code = request("HEAD", "");
		} catch (IOException e) {
			throw new FtpException("Wrong proxy hostname:port! " + e.getMessage());
		} finally {
			close();
		}
		if (code == 407) {
			throw new FtpResponseException("Proxy server je odbio prijavu (" + statusLine + ").");
		}
		if (code == 401 || code == 403) {
			throw new FtpLoginException(statusLine);
		}
		if (code >= 400) {
			throw new FtpException(statusLine);
		}
		return true;
	}

	/** Logs out: nothing stays open between requests. */
	@Override
	public boolean login() throws TransferException {
		close();
		return true;
	}

	@Override
	public long getFileSize(final String file) throws FtpSizeException {
		try {
			int code = request("HEAD", file);
			if (code == 404) {
				return 0;
			}
			if (code != 200) {
				throw new FtpSizeException(statusLine);
			}
			String length = readHeader("Content-Length");
			return length == null ? 0 : Long.parseLong(length.trim());
		} catch (IOException | NumberFormatException e) {
			throw new FtpSizeException(e.getMessage());
		} finally {
			close();
		}
	}

	@Override
	public Date getModificationDate(final String file) throws DateException {
		try {
			if (request("HEAD", file) != 200) {
				return null;
			}
			String modified = readHeader("Last-Modified");
			return modified == null ? null
					: Date.from(ZonedDateTime.parse(modified.trim(), DateTimeFormatter.RFC_1123_DATE_TIME).toInstant());
		} catch (IOException e) {
			throw new DateException(e.getMessage());
		} catch (DateTimeParseException e) {
			return null;
		} finally {
			close();
		}
	}

	@Override
	public InputStream retrieveFileStream(final String file) throws ArchiveException {
		downloadProgress = 0;
		try {
			int code = request("GET", file);
			if (code == 404) {
				return null;
			}
			if (code != 200) {
				throw new ArchiveException(statusLine);
			}
			readHeader("Content-Length");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			char[] buffer = new char[8192];
			int n;
			while ((n = reader.read(buffer)) != -1) {
				for (int i = 0; i < n; i++) {
					out.write(buffer[i]);
				}
				downloadProgress += n;
			}
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			throw new ArchiveException("Can't retrieve " + file + ": " + e.getMessage());
		} finally {
			close();
		}
	}
}
