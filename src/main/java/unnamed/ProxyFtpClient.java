/*
 * Connects to an FTP server through an FTP proxy over a single socket. It logs in to the proxy
 * with USER and PASS, asks the proxy for the server with SITE host:port, then logs in to the
 * server with the server's credentials. Each step sends one line with sendLine and checks the
 * reply code with expectResponse, so the commands must go out in exactly this order.
 * retrieveFileStream parses the PASV reply into inherited fields before it hands the download to
 * the superclass.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;

/**
 * FTP connection that logs in to an FTP proxy first and then reaches the
 * FTP server through the proxy's SITE command.
 */
public final class ProxyFtpClient extends BasicFtpClient {

  public ProxyFtpClient(ProxyConfig proxy, ProxyConfig server) {
    super(proxy, server);
  }

  @Override
  public boolean connect() throws FtpException {
    // A non-null socket means a connection is already open on this object, so the call ends with an
    // FtpException and opens nothing.
    if (socket != null) {
      throw new FtpException("FTP is already connected. Disconnect first.");
    }
    boolean connected = false;
    try {
    try {
      // The socket, reader and writer all talk to the proxy, and every later command, including
      // those for the server, uses this one stream; the Long port is narrowed with intValue.
      socket = new Socket(proxy.getHostname(), proxy.getPort().intValue());
      reader = new BufferedReader(new InputStreamReader(socket.getInputStream())); 
      writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
    } catch (IOException e) {
      e.printStackTrace();
      throw new FtpException("Wrong proxy hostname:port!");
    }
    
    // Check for an FTP or proxy error response (according to
    // RFC 959, connect response will begin with "220").
    
    try {
	    if (expectResponse("220") == false) {
	        throw new FtpException("Received an unknown response when connecting to the proxy: ");
	    }
    } catch (IOException e) {
    	e.printStackTrace();
    	throw new FtpException("Can't read line");
	}

    
    try {
		// Proxy login: USER must be answered with 331 and PASS with 230 before SITE is sent.
		sendLine("USER " + proxy.getUsername());
	} catch (IOException e) {
		e.printStackTrace();
		throw new FtpException("Send Proxy Username error");
	}
    
    try {
	    if (expectResponse("331") == false) {
	        throw new FtpException("Received an unknown response after sending the proxy Username: ");
	    }
    } catch (IOException e) {
    	e.printStackTrace();
    	throw new FtpException("Can't read line");
	}

    
    try {
		sendLine("PASS " + proxy.getPassword());
	} catch (IOException e) {
		e.printStackTrace();
		throw new FtpException("Send Proxy Password error");
	}

    try {
	    if (expectResponse("230") == false) {
	        throw new FtpException("Unable to login onto the Proxy with the supplied usarname-password: ");
	    }
    } catch (IOException e) {
    	e.printStackTrace();
    	throw new FtpException("Can't read line");
	}
    
    try {
		// Example: a server entry with host h and port 21 sends the line SITE h:21, and the next
		// expected reply is 220, as for a direct connect.
		sendLine("SITE " + server.getHostname() +":" + server.getPort().intValue());
	} catch (IOException e) {
		// From here on, send and read failures raise FtpProxyException or FtpLoginException, so
		// callers can tell the stage; a refused server login is an FtpLoginException too.
		throw new FtpProxyException();
	}
    
    try {
	    if (expectResponse("220") == false) {
	        throw new FtpException("Received an unknown response when connecting to the FTP Server: ");
	    }
    } catch (IOException e) {
    	e.printStackTrace();
    	throw new FtpProxyException("Can't read line");
	}
    
		// Server login repeats the USER/331 and PASS/230 exchange with the server credentials,
		// through the same proxy socket.
		try {
			sendLine("USER " + server.getUsername());
			} catch (IOException e) {
			throw new FtpLoginException();
			}
	
	    try {
		    if (expectResponse("331") == false) {
		        throw new FtpLoginException("Received an unknown response after sending the Server Username: ");
		    }
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	throw new FtpLoginException("Can't read line");
		}
	
	    
	    try {
			sendLine("PASS " + server.getPassword());
		} catch (IOException e) {
			throw new FtpLoginException();
		}
	
	    try {
		    if (expectResponse("230") == false) {
		        throw new FtpLoginException("Unable to login onto the Server with the supplied usarname-password: " );
		    }
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	throw new FtpLoginException("Can't read line");
		}
	    
	    // Reached only when all six replies matched; every failure throws instead of returning
	    // false.
	    connected = true;
	    return true;
    } finally {
      if (!connected) {
        closeAfterFailure();
      }
    }
  }

  private void closeAfterFailure() {
    if (socket != null) {
      try {
        socket.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    socket = null;
    reader = null;
    writer = null;
  }

  /**
   * Get a file's data in the form of an InputStream.
   * <p>
   * Issues a <i>PASV</i> command, reads the passive host and port from the
   * reply and then lets the superclass retrieve the file.
   *
   * @param file The name of the file to retrieve.
   * @return An InputStream from which the file data may be read.
   * @exception ArchiveException if the PASV command cannot be sent, the reply
   *		 cannot be read or the reply is not a "227" reply.
   */
  @Override
  public InputStream retrieveFileStream(String file)
    throws ArchiveException {
	  try {
		  sendLine("PASV ");
	  } catch (IOException e) {
          e.printStackTrace();
      throw new ArchiveException("Can't send PASV to ftp server");
	  }
    String pasvResponse = null;
    try {
    	pasvResponse = readLine();
	} catch (IOException e) {
		e.printStackTrace();
		throw new ArchiveException("Can't read line");
	}

	// When readLine returns null the connection has closed and no passive address can be read.
	if (pasvResponse == null) {
		throw new ArchiveException("Can't read line");
	}
	if (pasvResponse != null) {
		System.out.println(pasvResponse);
    	if (!pasvResponse.startsWith("227")) {

             throw new ArchiveException("FTP received an unknown response when connecting to the FTP server: ");
         }
         // Takes the text after '(' up to, but not including, the last ')'; the result is split
         // on commas into six numbers.
         pasvReplyParts = pasvResponse.substring(pasvResponse.indexOf('(') + 1, pasvResponse.lastIndexOf(')')).split(",");
         pasvHost = pasvReplyParts[0] + "." + pasvReplyParts[1] + "." + pasvReplyParts[2] + "." + pasvReplyParts[3];
         // The port is the high byte times 256 plus the low byte: parts 19 and 137 give 19 << 8 =
         // 4864, plus 137, so 5001. A non-numeric part throws NumberFormatException.
         pasvPort = (Integer.parseInt(pasvReplyParts[4]) << 8) + Integer.parseInt(pasvReplyParts[5]);
	}
    
    InputStream theFile = null;

    // Called only after the inherited fields hold this reply's host and port.
    theFile = super.retrieveFileStream(file);
    
    return theFile;
  }

}
