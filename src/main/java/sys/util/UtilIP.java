package sys.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class UtilIP {
	/** This device's first non-loopback address, IPv4 when useIPv4 is true; null when it has none. */
	public static String getLocalIpAddress(boolean useIPv4) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress addr : Collections.list(ni.getInetAddresses()))
					if (!addr.isLoopbackAddress() && ((addr instanceof Inet4Address) == useIPv4))
						return addr.getHostAddress().replaceAll("%.*", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
