/*
 * Checks that EthInfo reports eth0's address, netmask, gateway and first two DNS servers from two
 * sources. For a STATIC assignment the values come from the IpConfiguration the ethernet service
 * returns. For DHCP they come from the dhcp.eth0.* system properties. An EthernetStandIn is
 * published as the ethernet binder service before each test, so a lookup of
 * Context.ETHERNET_SERVICE finds it and its configuration can be changed in the middle of a test.
 */
package android.lamy.net;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.lamy.net.eth.EthInfo;
import android.net.IEthernetManager;
import android.net.InetAddresses;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.StaticIpConfiguration;
import android.os.SystemProperties;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import lamy.stubs.EthernetStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(RobolectricTestRunner.class)
public class EthInfoTest {
    private final EthernetStandIn mEthernet = new EthernetStandIn();

    @Before
    public void publish() {
        ShadowServiceManager.addBinderService(Context.ETHERNET_SERVICE, IEthernetManager.class, mEthernet);
    }

    private static IpConfiguration staticConfig(String address, String... dns) {
        List<InetAddress> servers = new ArrayList<>();
        for (String d : dns) {
            servers.add(InetAddresses.parseNumericAddress(d));
        }
        IpConfiguration config = new IpConfiguration();
        config.setIpAssignment(IpConfiguration.IpAssignment.STATIC);
        config.setStaticIpConfiguration(new StaticIpConfiguration.Builder()
                .setIpAddress(new LinkAddress(address))
                .setGateway(InetAddresses.parseNumericAddress("172.20.0.1"))
                .setDnsServers(servers)
                .build());
        return config;
    }

    @Test
    public void staticAddress() {
        // The EthInfo object is made before any configuration is set and is reused after each
        // change, so its values are read when asked for, not when it is constructed.
        EthInfo eth = new EthInfo(RuntimeEnvironment.getApplication());
        // Three DNS servers are set, but only the first two are reported.
        mEthernet.setConfiguration("eth0", staticConfig("172.20.3.4/20", "172.20.0.53", "172.20.0.54", "172.20.0.55"));
        assertEquals("172.20.3.4", eth.getEthInfoIpAddress());
        // The prefix length becomes a dotted mask. /20 sets the top 20 bits, so the third octet
        // keeps 4 of its 8 bits: 11110000 is 240, giving 255.255.240.0.
        assertEquals("255.255.240.0", eth.getEthInfoNetmask());
        assertEquals("172.20.0.1", eth.getEthInfoGateway());
        assertEquals("172.20.0.53", eth.getEthInfoEthdns1());
        assertEquals("172.20.0.54", eth.getEthInfoEthdns2());

        // With /24 the whole third octet is set, giving 255.255.255.0. With /32 every bit is set.
        mEthernet.setConfiguration("eth0", staticConfig("172.20.3.4/24"));
        assertEquals("255.255.255.0", eth.getEthInfoNetmask());
        mEthernet.setConfiguration("eth0", staticConfig("172.20.3.4/32"));
        assertEquals("255.255.255.255", eth.getEthInfoNetmask());
    }

    @Test
    public void dhcpAddress() {
        IpConfiguration config = new IpConfiguration();
        config.setIpAssignment(IpConfiguration.IpAssignment.DHCP);
        mEthernet.setConfiguration("eth0", config);
        // With DHCP these properties supply the values, since the configuration has no static
        // part.
        SystemProperties.set("dhcp.eth0.ipaddress", "172.21.0.9");
        SystemProperties.set("dhcp.eth0.mask", "255.255.0.0");
        SystemProperties.set("dhcp.eth0.gateway", "172.21.0.1");
        SystemProperties.set("dhcp.eth0.dns1", "172.21.0.53");

        EthInfo eth = new EthInfo(RuntimeEnvironment.getApplication());
        assertEquals("172.21.0.9", eth.getEthInfoIpAddress());
        assertEquals("255.255.0.0", eth.getEthInfoNetmask());
        assertEquals("172.21.0.1", eth.getEthInfoGateway());
        assertEquals("172.21.0.53", eth.getEthInfoEthdns1());
        assertEquals("0.0.0.0", eth.getEthInfoEthdns2());
    }
}
