/*
 * Builds a licence registration, reregistration or deactivation request and returns the server's
 * reply as a string. A constructor fixes the ID, code and contact details and derives a check hash
 * from ID and code. register() takes the registration path while no old licence is set and the
 * reregistration path otherwise, and deactivate() reuses the registration path under a different
 * prefix. Registration fetches the built path through a FileClient, optionally over a configured
 * proxy, while reregistration opens it as an HTTP URL with a timeout. Failures come back as
 * negative code strings rather than exceptions.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Sends request to registration server.
 */

public class LicenceRegistration {

	private static final org.apache.log4j.Logger logger = Logger
			.getLogger(LicenceRegistration.class);

	// Along with the applicationId and applicationCode builds the following
	// request path:
	// registration/?id=ID&code=CODE&check=HASH

	private String urlPath = "registration/"; // Path to check script on the
												// server
	private String applicationID = "";
	private String applicationCode = "";
	private String userName = "";
	private String telephoneNumber = "";
	private String mobileTelephoneNumber = "";
	private String email = "";
	/**
	 * While oldLicence is null, register() takes the plain registration path; a non-null value
	 * selects reregistration and is sent as the old_lic parameter.
	 */
	private String oldLicence = null;
	/**
	 * Null whenever a constructor got a null ID or code, which makes both send methods return "-8"
	 * before any URL is built; the no-argument constructor leaves it as an empty string instead.
	 */
	private String hash = "";
	private boolean emailSubscription = false;
	private boolean phoneSubscription = false;
	private boolean mobileSubscription = false;

	// this timeout is used only for reregister!
	private int timeoutSeconds = 10; // 10 seconds
	private String serverHost = "";
	private Socket socket = null;
	private int serverPort;
	private PrintWriter writer = null;

	/**
	 * Sets LAN parameters.
	 */
	public LicenceRegistration() throws IOException {
		// Only LanHost and LanPort are read here; a missing key leaves the default host "" and
		// port 0.
		if (ConfigStore.getInstance().getParameter("LanHost") != null)
			setServerHost(ConfigStore.getInstance().getParameter("LanHost"));
		if (ConfigStore.getInstance().getParameter("LanPort") != null)
			try {
				setServerPort(Integer.parseInt(ConfigStore.getInstance()
						.getParameter("LanPort")));
			} catch (NumberFormatException nfe) {
				// A non-numeric LanPort is reported as an IOException with an empty message.
				throw new IOException("");
			}
	}

	/**
	 * Constructor for license deactivation.
	 * 
	 * @param applicationID
	 * @param applicationCode
	 */
	public LicenceRegistration(String applicationID, String applicationCode) {
		this.applicationID = applicationID;
		this.applicationCode = applicationCode;

		if (applicationID == null || applicationCode == null) {
			hash = null;
		} else {
			// The check hash is computed from the ID and code only; the contact details never
			// enter it.
			Hasher hasher = new Hasher();
			hash = hasher.computeHash(applicationID, applicationCode);
		}
	}

	/**
	 * Constructor for registration.
	 * 
	 * @param applicationID
	 * @param applicationCode
	 * @param userName
	 * @param telephoneNumber
	 * @param mobileTelephoneNumber
	 * @param email
	 * @param emailSubscription
	 * @param phoneSubscription
	 * @param mobileSubscription
	 */
	public LicenceRegistration(String applicationID, String applicationCode,
			String userName, String telephoneNumber,
			String mobileTelephoneNumber, String email,
			boolean emailSubscription, boolean phoneSubscription,
			boolean mobileSubscription) {
		this.applicationID = applicationID;
		this.applicationCode = applicationCode;
		this.userName = userName;
		this.telephoneNumber = telephoneNumber;
		this.mobileTelephoneNumber = mobileTelephoneNumber;
		this.email = email;
		this.emailSubscription = emailSubscription;
		this.phoneSubscription = phoneSubscription;
		this.mobileSubscription = mobileSubscription;

		// Same hash rule as the two-argument constructor, so a null ID or code makes every later
		// send return "-8".
		if (applicationID == null || applicationCode == null) {
			hash = null;
		} else {
			Hasher hasher = new Hasher();
			hash = hasher.computeHash(applicationID, applicationCode);
		}
	}

	/**
	 * Sends request to registration server.
	 * 
	 * @return the server's response, or an error code (-5, -6, -7, -8, -9)
	 *         if the request could not be completed.
	 */
	public String register() {
		if (oldLicence == null) {
			logger.debug("Registration performed!");
			return sendRegistration();
		} else {
			logger.debug("Reregistration performed!");
			return sendReregistration();
		}
	}

	/**
	 * Deactivate current host using current license ID
	 */
	public int deactivate() {
		int status = -1;
		// Must be set before sendRegistration runs, because that method appends the query to
		// whatever urlPath holds, giving "deactivated/?id=...".
		urlPath = "deactivated/";

		try {
			// Failure replies such as "# -6" are not numbers, so parseInt throws and -1 is
			// returned; the bare "-8" from a missing ID or hash parses to -8.
			status = Integer.parseInt(sendRegistration());
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		return status;
	}

	private String encodeSpaces(String word) {
		// Only spaces are escaped, e.g. "AB 12" becomes "AB%2012"; every other character passes
		// into the query unchanged.
		return word.replace(" ", "%20");
	}

	/**
	 * Sends request to registration server.
	 * 
	 * @return the server's response, "# " followed by an error code if the
	 *         request failed or the response was empty or "-3", or "-8" if
	 *         the ID or hash is missing.
	 */
	private String sendRegistration() {
		String returnValue = "";
		// This early return has no "# " prefix, unlike the failure codes produced further down.
		if ((applicationID == null) || (hash == null)) {
			logger.debug("NullPointer...");
			return "-8";
		}
		applicationID = encodeSpaces(applicationID);
		// urlPath is extended in place, so the query is added to the prefix from the constructor
		// or deactivate(). Example: ID "A 1", code "C", email "x@y" and emailSubscription true
		// give "registration/?id=A%201&code=C&email=x@y&emailSubsc=yes&check=HASH".
		urlPath += "?id=" + applicationID;
		if (applicationCode != null) {
			urlPath += "&code=" + applicationCode;
		}
		// These trim() calls run outside the try block, so a null contact field passed to the
		// registration constructor throws NullPointerException to the caller.
		if (!userName.trim().equals("")) {
			urlPath += "&userName=" + userName;
		}
		if (!telephoneNumber.trim().equals("")) {
			urlPath += "&telephoneNumber=" + telephoneNumber;
		}
		if (!mobileTelephoneNumber.trim().equals("")) {
			urlPath += "&mobileTelephoneNumber=" + mobileTelephoneNumber;
		}
		if (!email.trim().equals("")) {
			urlPath += "&email=" + email;
		}
		if (emailSubscription) {
			urlPath += "&emailSubsc=yes";
		}
		if (phoneSubscription) {
			urlPath += "&phoneSubsc=yes";
		}
		if (mobileSubscription) {
			urlPath += "&mobileSubsc=yes";
		}

		urlPath += "&check=" + hash;
		// Name, telephone and email are cleared after the path is built; the mobile number and
		// subscription flags are kept.
		userName = "";
		telephoneNumber = "";
		email = "";

		// the activation code and check hash are masked in the log
		logger.debug("URL = "
				+ urlPath.replaceAll("(code|check)=[^&]*", "$1=***"));

		try {
			FileClient nClient;
			String userFolder = "paragrafreg/";
			// A proxy is used only when FTPProxyUse is "yes" and host, port, username and password
			// are all present, with a non-blank host and port. If FTPProxyUse itself is absent,
			// the resulting NullPointerException is caught below and returned as "# -8".
			if (ConfigStore.getInstance().getParameter("FTPProxyUse")
					.equals("yes")
					&& ConfigStore.getInstance().getParameter("FTPProxyHost") != null
					&& ConfigStore.getInstance().getParameter("FTPProxyPort") != null
					&& ConfigStore.getInstance().getParameter(
							"FTPProxyUsername") != null
					&& ConfigStore.getInstance().getParameter(
							"FTPProxyPassword") != null
					&& !ConfigStore.getInstance().getParameter("FTPProxyHost")
							.trim().equals("")
					&& !ConfigStore.getInstance().getParameter("FTPProxyPort")
							.trim().equals("")) {

				nClient = new FileClient(ProxyConfig.createProxyConfig(),
						ProxyConfig.createServerConfig(), userFolder);
			} else {
				nClient = new FileClient(ProxyConfig.createServerConfig(),
						userFolder);
			}
			logger.debug("here3 ");
			// The whole built path, query included, is handed to the client as the file name to
			// open.
			InputStream is = nClient.openFile(urlPath);

			String res = "";
			if (is != null) {
				// Reads one byte at a time and casts each byte to a char, so multi-byte characters
				// are not decoded.
				int c;
				while ((c = is.read()) != -1)
					res += (char) c;
				is.close();
			}
			// Called after the reply has been read; its boolean result is not used.
			nClient.isReady();

			// An empty reply becomes "# -8", and "-3" (any case, surrounding whitespace ignored)
			// becomes "# -3"; any other reply is returned unchanged.
			if (res.isEmpty()) {
				returnValue = "# " + "-8";
			} else if (res.trim().equalsIgnoreCase("-3")) {
				returnValue = "# " + "-3";
			} else {
				returnValue = res;
			}

		} catch (MalformedURLException mue) {
			logger.debug("MalformedURLException: " + mue);
			returnValue = "# " + "-5";
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException extends IOException, so this catch must stay ahead of the
			// IOException one to yield -9 rather than -6.
			logger.debug("SocketTimeoutException: " + e);
			returnValue = "# " + "-9";
		} catch (IOException ioe) {
			logger.debug("IOException: " + ioe);
			returnValue = "# " + "-6";
		} catch (IllegalArgumentException iea) {
			logger.debug("IllegalArgumentException: " + iea.getMessage());
			returnValue = "# " + "-7";
		} catch (NullPointerException npe) {
			logger.debug("NullPointerException: " + npe.getMessage());
			npe.printStackTrace();
			returnValue = "# " + "-8";
		} catch (Exception e) {
			// Any other exception is reported with the same -6 code as an I/O failure.
			logger.debug("IOException: " + e);
			returnValue = "# " + "-6";
		}
		return returnValue;
	}

	/**
	 * Reregister with new parameters
	 * 
	 * @return the server's response, an error code (-5, -6, -7, -8, -9) if
	 *         the request failed, or "-8" if the ID, hash or old licence is
	 *         missing.
	 */
	private String sendReregistration() {
		String returnValue;
		// Reregistration also needs the old licence; without it "-8" is returned and no request is
		// made.
		if ((applicationID == null) || (hash == null) || (oldLicence == null)) {
			logger.debug("NullPointer...");
			return "-8";
		}

		// Unlike registration, the mobile number and the three subscription flags are not sent
		// here.
		applicationID = encodeSpaces(applicationID);
		urlPath += "?id=" + applicationID;
		if (applicationCode != null) {
			urlPath += "&code=" + applicationCode;
		}
		if (!userName.trim().equals("")) {
			urlPath += "&userName=" + userName;
		}
		if (!telephoneNumber.trim().equals("")) {
			urlPath += "&telephoneNumber=" + telephoneNumber;
		}
		if (!email.trim().equals("")) {
			urlPath += "&email=" + email;
		}

		urlPath += "&check=" + hash;
		urlPath += "&old_lic=" + oldLicence;
		userName = "";
		telephoneNumber = "";
		email = "";
		// the activation code, check hash and old licence are masked in the log
		logger.debug("URL = "
				+ urlPath.replaceAll("(code|check|old_lic)=[^&]*", "$1=***"));
		try {
			URL url;
			HttpURLConnection connection;

			// new URL requires urlPath to carry a protocol; a path without one raises
			// MalformedURLException, returned as "-5".
			url = new URL(urlPath); // Create the URL itself
			connection = (HttpURLConnection) url.openConnection(); // Create the
																	// connection
			connection.setConnectTimeout(timeoutSeconds * 1000); // Set
																	// connection
																	// timeout
			connection.setReadTimeout(timeoutSeconds * 1000); // Set read timeout
			connection.connect(); // Connect, in fact :)

			// read the response
			InputStream is = connection.getInputStream();
			String res = "";
			int c;
			while ((c = is.read()) != -1)
				res += (char) c;
			is.close();
			connection.disconnect();

			// No "# " prefix is added here, and an empty reply is returned as an empty string
			// rather than mapped to a code.
			returnValue = res;

		} catch (MalformedURLException mue) {
			logger.debug("MalformedURLException: " + mue);
			returnValue = "-5";
		} catch (SocketTimeoutException e) {
			logger.debug("SocketTimeoutException: " + e);
			returnValue = "-9";
		} catch (IOException ioe) {
			logger.debug("IOException: " + ioe);
			returnValue = "-6";
		} catch (IllegalArgumentException iea) {
			logger.debug("IllegalArgumentException: " + iea.getMessage());
			returnValue = "-7";
		} catch (NullPointerException npe) {
			logger.debug("NullPointerException: " + npe.getMessage());
			returnValue = "-8";
		} catch (Exception e) {
			logger.debug("IOException: " + e);
			returnValue = "-6";
		}
		return returnValue;
	}

	/**
	 * Sets server port.
	 * 
	 * @param port
	 *            Server port.
	 */
	public void setServerPort(int port) {
		serverPort = port;
	}

	/**
	 * Sets IP address.
	 * 
	 * @param serverIPAdress
	 *            IP address.
	 */
	public void setServerHost(String serverIPAdress) {
		serverHost = serverIPAdress;
	}

}
