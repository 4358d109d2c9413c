/*
 * Holds the shared state and line-reading helpers for text-based connections to a server,
 * optionally through a proxy. Subclasses must set socket, reader and writer before sendLine or the
 * read helpers are used. Every sendLine restarts an idle timer whose task closes the socket after
 * 1,000,000 ms without another send, and every read helper cancels that timer so a slow reply is
 * not cut off mid-read. A write failure clears the socket, so later sends fail at once.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public abstract class ServerConnection implements Connection2 {

	/**
	 * Task called when ftp connection become idle to close this connection.
	 */

	final class IdleCloseTask extends TimerTask {

		@Override
		public void run() {

			// Runs on the timer's own thread, so any error while closing is swallowed rather than
			// thrown there.
			try {
				if (socket != null && !socket.isClosed()) {
					logger.debug("Closing connection from client side");
					socket.close();
				}
			} catch (Throwable e) {
				// ignored
			}
		}
	}

	protected static final Logger logger = Logger
			.getLogger(ServerConnection.class);
	protected ProxyConfig server;
	protected ProxyConfig proxy;
	protected Socket socket = null;
	protected BufferedReader reader = null;
	protected BufferedWriter writer = null;

	protected String[] responseLines;
	protected String lastCommand;
	protected int responseCount = 0;
	/**
	 * Replaced on every send, because a Timer cannot schedule new tasks after cancel().
	 */
	protected Timer idleTimer = new Timer();

	/**
	 * Creates a new <code>ServerConnection</code> instance.
	 *
	 * @param server
	 *            server info.
	 */
	public ServerConnection(final ProxyConfig server) {

		this.server = server;

	}

	/**
	 * Creates a new <code>ServerConnection</code> instance.
	 *
	 * @param proxy
	 *            proxy info.
	 * @param server
	 *            server info.
	 */
	public ServerConnection(final ProxyConfig proxy, final ProxyConfig server) {
		this.proxy = proxy;
		this.server = server;
	}

	/**
	 * Send a line to ftp server or proxy.
	 *
	 * @param line
	 *            the line to send.
	 * @throws IOException
	 *             if problems while communicating with remote socket.
	 */
	protected void sendLine(final String line) throws IOException {
		idleTimer.cancel();
		idleTimer.purge();
		idleTimer = new Timer();

		// 1,000,000 ms is about 16.7 minutes without a further send.
		idleTimer.schedule(new IdleCloseTask(), 1000000);

		// The timer is restarted even when no socket exists yet; in that case its task finds the
		// socket null and does nothing.
		if (socket == null) {
			throw new IOException("Client is not connected.");
		}

		try {
			logger.debug(line);

			writer.write(line + "\r\n");
			writer.flush();

		} catch (IOException e) {
			// Clearing the socket makes every later sendLine throw "Client is not connected."
			// without trying to write.
			try {
				socket.close();
			} catch (IOException closeError) {
				// ignored
			}
			socket = null;

			throw e;
		}
	}

	protected String readHeader(final String headerName) throws IOException {
		idleTimer.cancel();

		String result = null;

		if (reader != null) {
			logger.debug("reader :: " + reader);

			String line = reader.readLine();

			// Reads header lines up to the first blank line or end of stream; if a header repeats,
			// the last match wins. The value skips the name plus one character, e.g.
			// "Content-Length: 42" with name "Content-Length" gives " 42", keeping the leading
			// space.
			while (line != null && !line.trim().isEmpty()) {
				logger.debug("reader :: " + line);

				if (line.trim().startsWith(headerName)) {
					result = line.trim()
							.substring(headerName.length() + 1);
				}

				line = reader.readLine();
			}
		}

		logger.debug("Response :: " + result);

		return result;
	}

	protected String readLine() throws IOException {
		idleTimer.cancel();

		String line = null;

		if (reader != null) {
			logger.debug("reader :: " + reader);

			line = reader.readLine();
		}

		logger.debug("Response :: " + line);

		return line;
	}

	protected String readNthLine(final int n) throws IOException {
		idleTimer.cancel();

		String line;
		// Discards n-1 lines and returns the nth; for n of 0 or 1 it returns the next line. Unlike
		// readLine, it needs reader to be non-null.
		if (n >= 2) {
			for (int i = 0; i < n - 1; i++) {
				line = reader.readLine();
				logger.debug("Response :: " + line);

			}
		}

		line = reader.readLine();
		logger.debug("Response :: " + line);

		return line;
	}

	protected String readResponse(final InputStream in) throws IOException {
		idleTimer.cancel();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int n;
		// Stops at the first '\r' or end of stream, so a following '\n' stays in the stream and
		// begins the next result. Bytes are decoded with the platform default charset.
		while (-1 != (n = in.read())) {
			if (n == '\r') {
				break;
			}
			out.write(n);
		}
		out.close();
		String result = new String(out.toByteArray());

		logger.debug("!!!!!!!!!!! RESULT - MASALA: " + result);
		logger.debug("!!!!!!!!!!!! RESULT SIZE: " + result.length()
				+ " !!!!!!!!!!!!");

		return result;
	}

	protected boolean responseContains(final String command, final InputStream in)
			throws IOException {
		boolean result = false;
		String temp;
		// A plain substring test on one response line, e.g. a response of "230 Logged in" contains
		// "230".
		if ((temp = readResponse(in)).indexOf(command) >= 0) {
			result = true;
		}
		return result;
	}

}
