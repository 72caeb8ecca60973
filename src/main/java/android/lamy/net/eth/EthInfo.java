/*
 * Reports the address, netmask, gateway and two DNS servers of interface eth0 as strings. Each
 * public getter first calls ethInfoLoad. That call fetches the EthernetManager lazily and reads
 * eth0's IpConfiguration. Depending on whether assignment is DHCP or STATIC, it fills five static
 * fields from dhcp.eth0.* system properties or from the StaticIpConfiguration. The getter then
 * returns its field even if loading failed. Because the fields are static, every EthInfo instance
 * shares and overwrites the same values.
 */
package android.lamy.net.eth;

import android.content.Context;
import android.lamy.utils.LamyLog;
import android.net.EthernetManager;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.StaticIpConfiguration;
import android.os.SystemProperties;

import java.net.InetAddress;
import java.util.ArrayList;

public class EthInfo {
    private static final String TAG = "EthInfo";
    /**
     * Value stored in DHCP mode for any property that is missing or empty.
     */
    private static final String nullIpInfo = "0.0.0.0";
    /**
     * Static and shared: a value survives across instances and calls until a later load overwrites
     * it, and stays null until one does.
     */
    private static String mEthIpAddress = null;
    private static String mEthNetmask  = null;
    private static String mEthGateway  = null;
    private static String mEthdns1  = null;
    private static String mEthdns2  = null;
    EthernetManager mEthManager;
    private Context mContext;

    public EthInfo(Context context) {
        mContext = context;
    }

    private String interMask2String(int prefixLength) {
        String netMask = null;
        int part = prefixLength / 8;
        int remainder = prefixLength % 8;
        int sum = 0;
        for (int i = 8; i > 8 - remainder; i--) {
            sum = sum + (int) Math.pow(2, (i - 1));
        }
        if (part == 0) {
            netMask = sum + ".0.0.0";
        } else if (part == 1){
            netMask = "255." + sum + ".0.0";
        } else if (part == 2) {
            netMask = "255.255." + sum + ".0";
        } else if (part == 3) {
            netMask = "255.255.255." + sum;
        } else if (part == 4) {
            netMask = "255.255.255.255";
        }
        return netMask;
    }

    private void getEthInfoFromDhcp() {
        String iface = "eth0";
        String tempIpInfo = SystemProperties.get("dhcp." + iface + ".ipaddress");
        if (tempIpInfo != null && !tempIpInfo.equals("")) {
            mEthIpAddress = tempIpInfo;
        } else {
            mEthIpAddress = nullIpInfo;
        }

        tempIpInfo = SystemProperties.get("dhcp." + iface + ".mask");
        if (tempIpInfo != null && !tempIpInfo.equals("")) {
            mEthNetmask = tempIpInfo;
        } else {
            mEthNetmask = nullIpInfo;
        }

        tempIpInfo = SystemProperties.get("dhcp." + iface + ".gateway");
        if (tempIpInfo != null && !tempIpInfo.equals("")) {
            mEthGateway = tempIpInfo;
        } else {
            mEthGateway = nullIpInfo;
        }

        tempIpInfo = SystemProperties.get("dhcp." + iface + ".dns1");
        if (tempIpInfo != null && !tempIpInfo.equals("")) {
            mEthdns1 = tempIpInfo;
        } else {
            mEthdns1 = nullIpInfo;
        }

        tempIpInfo = SystemProperties.get("dhcp." + iface + ".dns2");
        if (tempIpInfo != null && !tempIpInfo.equals("")) {
            mEthdns2 = tempIpInfo;
        }  else {
            mEthdns2 = nullIpInfo;
        }
    }

    private void getEthInfoFromStaticIp() {
        IpConfiguration ipCfg = mEthManager.getConfiguration("eth0");
        if(ipCfg == null) {
            return;
        }

        StaticIpConfiguration staticIpConfiguration = ipCfg.getStaticIpConfiguration();
        if(staticIpConfiguration == null) {
            return;
        }

        LinkAddress ipAddress = staticIpConfiguration.ipAddress;
        InetAddress gateway = staticIpConfiguration.gateway;
        ArrayList<InetAddress> dnsServers= staticIpConfiguration.dnsServers;

        if (ipAddress != null) {
            mEthIpAddress = ipAddress.getAddress().getHostAddress();
            mEthNetmask = interMask2String(ipAddress.getPrefixLength());
        }

        if (gateway != null) {
            mEthGateway = gateway.getHostAddress();
        }

        if (!dnsServers.isEmpty()) {
            mEthdns1 = dnsServers.get(0).getHostAddress();
        }
        if (dnsServers.size() > 1) {
            mEthdns2 = dnsServers.get(1).getHostAddress();
        }
    }

    /**
     * Returns false only when the manager or eth0's configuration is unavailable; a mode other
     * than DHCP or STATIC still returns true but changes no field.
     */
    private boolean ethInfoLoad() {
        if(mEthManager == null) {
            mEthManager = (EthernetManager)mContext.getSystemService(Context.ETHERNET_SERVICE);
            if(mEthManager == null) {
                LamyLog.e(TAG, "get ethernet manager failed");
                return false;
            }
        }

        IpConfiguration ipCfg = mEthManager.getConfiguration("eth0");
        if(ipCfg == null) {
            return false;
        }

        IpConfiguration.IpAssignment mode = ipCfg.getIpAssignment();
        if (mode == IpConfiguration.IpAssignment.DHCP) {
            getEthInfoFromDhcp();
        } else if (mode == IpConfiguration.IpAssignment.STATIC) {
            getEthInfoFromStaticIp();
        }
        return true;
    }

    /**
     * A load failure is only logged; the getter still returns the field's last value, which may be
     * null.
     */
    public String getEthInfoIpAddress() {
        if (!ethInfoLoad()) {
            LamyLog.e(TAG, "get ethernet Info failed");
        }
        return mEthIpAddress;
    }

    public String getEthInfoNetmask() {
        if (!ethInfoLoad()) {
            LamyLog.e(TAG, "get ethernet Info failed");
        }
        return mEthNetmask;
    }

    public String getEthInfoGateway() {
        if (!ethInfoLoad()) {
            LamyLog.e(TAG, "get ethernet Info failed");
        }
        return mEthGateway;
    }

    public String getEthInfoEthdns1() {
        if (!ethInfoLoad()) {
            LamyLog.e(TAG, "get ethernet Info failed");
        }
        return mEthdns1;
    }

    public String getEthInfoEthdns2() {
        if (!ethInfoLoad()) {
            LamyLog.e(TAG, "get ethernet Info failed");
        }
        return mEthdns2;
    }
}
