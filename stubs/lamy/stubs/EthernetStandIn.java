/*
 * Stand-in for the host's ethernet service (IEthernetManager behind EthernetManager), which
 * Robolectric does not publish. It answers getConfiguration(iface) with the IpConfiguration the
 * host part gives it. The host part publishes it with
 * ShadowServiceManager.addBinderService(Context.ETHERNET_SERVICE, IEthernetManager.class, ...)
 * before the first getSystemService(Context.ETHERNET_SERVICE).
 */
package lamy.stubs;

import android.net.IEthernetManager;
import android.net.IpConfiguration;

import java.util.HashMap;
import java.util.Map;

public class EthernetStandIn extends IEthernetManager.Default {
    private final Map<String, IpConfiguration> mConfigurations = new HashMap<>();

    public synchronized void setConfiguration(String iface, IpConfiguration config) {
        mConfigurations.put(iface, config);
    }

    @Override
    public synchronized IpConfiguration getConfiguration(String iface) {
        return mConfigurations.get(iface);
    }
}
