/*
 * Stand-in for the Windows WMI query library that HardwareId calls. There is no WMI here, so every
 * query finds nothing: query() returns a failure status (not 7774) and no device ID, and
 * HardwareId.getHardwareKey() returns null, licensing nothing.
 */
package unnamed;

public class HardwareInfo {

	private String secret;
	private String deviceId;

	/** Runs a WMI query; here it always fails. */
	public int query(final String wql, final String property, final String secret) {
		this.secret = secret;
		this.deviceId = null;
		return -1;
	}

	public String getSecret() {
		return secret;
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public String toString() {
		return "HardwareInfo[deviceId=" + deviceId + "]";
	}
}
