/*
 * Encodes a Wi-Fi network's password and SSID into a list of integer codes, framed by guide,
 * length and checksum codes. The constructor reads the network's channel and security type from
 * scan results, using the static WifiManager it shares with getCipherType. When mark is "1" it
 * encrypts both strings with AES.encrypt, then packs the password, a random byte and the SSID into
 * info. It then appends to msg guide sequences shifted by the channel, the size and SSID CRC
 * nibbles, the password length nibbles, and the packed bytes in indexed, CRC-checked blocks.
 * Callers read msg and getRandomNum once construction finishes.
 */
package com.altemex.unikar.karlibrary.xconfig;

import android.annotation.TargetApi;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.altemex.unikar.karlibrary.protocol.AES;
import com.altemex.unikar.karlibrary.protocol.CRC8;
import com.altemex.unikar.karlibrary.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class Information {
	int channel;
	/**
	 * Base guide sequence; the constructor adds channel times position to each entry in place, so
	 * the shifted values belong to this instance.
	 */
	int[] guideCode = { 3, 5, 8, 13, 21, 34, 55, 89, 144, 233 };
	int informationLength;
	public int[] message;
	/**
	 * Code list filled once by the constructor; values with 0x100 set carry guide or data bytes,
	 * lower values carry tagged nibbles and block headers.
	 */
	public ArrayList<Integer> msg = new ArrayList<Integer>();
	int encryption;
	boolean isSendSsid;
	byte[] ssidEncrypt;
	byte[] passwordEncrypt;
	String mark = "";
	Integer randomNum;
	/**
	 * Static so getCipherType can scan without an instance; each constructor call replaces it for
	 * every instance.
	 */
	static WifiManager wifiManager;
	int informationSize;
	byte[] info;
	static final int SECURITY_NONE = 0;
	static final int SECURITY_WEP = 1;
	static final int SECURITY_PSK = 2;
	static final int SECURITY_EAP = 3;

	/**
	 * Writes two lowercase hex digits per byte, zero-padded, e.g. {0x0A, (byte) 0xFF} gives
	 * "0aff".
	 */
	public static String printHexString(byte[] b) {
		String result = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			result += hex;
		}
		return result;
	}

	/**
	 * Strips one pair of surrounding quotes, as in "\"Home\"" to "Home"; a string shorter than two
	 * characters is returned unchanged.
	 */
	public static String getSSID(String SSID) {
		if ((SSID.length() >= 2)
				&& (SSID.substring(0, 1).equals("\""))
				&& (SSID.substring((SSID.length() - 1), SSID.length()).equals("\""))) {
			SSID = SSID.substring(1, (SSID.length() - 1));
		}
		return SSID;
	}

	/**
	 * Adds quotes unless either end already has one, so "\"Home" comes back unchanged while "Home"
	 * becomes "\"Home\"".
	 */
	public static String setSSID(String SSID) {
		if (SSID.length() >= 2) {
			if ((SSID.substring(0, 1).equals("\""))
					|| (SSID.substring((SSID.length() - 1), SSID.length())
							.equals("\""))) {
				return SSID;
			} else {
				return new String("\"" + SSID + "\"");
			}
		} else {
			return new String("\"" + SSID + "\"");
		}
	}

	/**
	 * 根据扫描结果判断指定SSID的wifi加密类型
	 * 
	 * @param SSID
	 * @return 0: WPA, 1: WEP, 2: 无密码, -1: 未找到
	 */
	public static int getCipherType( String SSID) {
		// Returns on the first exact, case-sensitive SSID match with non-empty capabilities; WPA
		// is tested before WEP, so a network listing both counts as 0.
		List<ScanResult> list = wifiManager.getScanResults();
		for (ScanResult scResult : list) {
			if (TextUtils.isEmpty(scResult.SSID)) {
				continue;
			}
			if (scResult.SSID.equals(SSID)) {
				String capabilities = scResult.capabilities;
				if (!TextUtils.isEmpty(capabilities)) {
					if (capabilities.contains("WPA")
							|| capabilities.contains("wpa")) {
						return 0;
					} else if (capabilities.contains("WEP")
							|| capabilities.contains("wep")) {
						return 1;
					} else {
						return 2;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Checks PSK first, then EAP or 802.1X, and otherwise falls back on whether WEP key slot 0 is
	 * set.
	 */
	static int getSecurity(WifiConfiguration config) {
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
			return SECURITY_PSK;
		}
		if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
				|| config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
			return SECURITY_EAP;
		}
		return (config.wepKeys[0] != null) ? SECURITY_WEP : SECURITY_NONE;
	}

	public int getInformationSize() {
		return informationSize;
	}

	/**
	 * All encoding happens here; afterwards msg holds the codes and getRandomNum the byte placed
	 * between password and SSID.
	 */
	@TargetApi(21)
	public Information(WifiManager wifiManager, String password, String ssid,
			String key, String mark) throws Exception {
		// Must be set before the getCipherType calls below, which read this static field.
		this.wifiManager = wifiManager;
		this.mark = new String(mark);
		encryption = getCipherType( getSSID(ssid));
		List<ScanResult> scanResults = wifiManager.getScanResults();
		if (scanResults != null) {
			for (ScanResult scanResult : scanResults) {
				// Unlike getCipherType, this match ignores case; if no result matches, channel
				// keeps its default 0.
				if (scanResult.SSID.equalsIgnoreCase(getSSID(ssid))) {
					channel = getChannelByFrequency(scanResult.frequency);
					Log.e("mara", "channel:" + this.channel + " "
							+ encryption + " " + isSendSsid);
					break;
				}
			}
		}
		// Only an empty or missing scan list falls back on the current connection's frequency.
		if (scanResults == null || scanResults.size() == 0) {
			channel = getChannelByFrequency(wifiManager
					.getConnectionInfo().getFrequency());
		}
		Utils.writeFile("swift_link ssid  " + ssid, null);
		Utils.writeFile("swift_link channel  " + channel, null);

		// 加密处理
		isSendSsid = true;
		// Cipher type 2 means the scan showed neither WPA nor WEP, so any supplied password is
		// dropped.
		if (getCipherType(getSSID(ssid)) == 2) {// wifi WIFICIPHER_NOPASS
			password = "";
		}
		if (mark.equals("1")) {
			ssidEncrypt = AES.encrypt(key, ssid);
			if (password.length() == 0) {
				passwordEncrypt = AES.encrypt(key, password);// 防止wifi没有密码是情况出现（密码为空）（wifi加密过）
			} else {
				passwordEncrypt = AES.encrypt(key, password);
			}
		} else {
			// 不加密处理
			ssidEncrypt = ssid.getBytes();
			passwordEncrypt = password.getBytes();
		}
		if (isSendSsid) {
			// The packed buffer is password, one random byte, then SSID, e.g. 8 + 1 + 4 = 13
			// bytes.
			informationSize = ssidEncrypt.length + passwordEncrypt.length + 1;
		} else {
			informationSize = passwordEncrypt.length + 1;
		}
		info = new byte[informationSize];
		Log.d("mara", "ssid:" + ssid
				+ " informationSize:" + informationSize + " passwordEncrypt:"
				+ passwordEncrypt.length + " ssidEncrypt:"
				+ ssidEncrypt.length + "  \nprintHexString(ssidEncrypt):"
				+ printHexString(ssidEncrypt));
		int i = 0;
		for (int j = 0; j < passwordEncrypt.length; j++) {
			info[i] = (byte) (0xff & passwordEncrypt[j]);
			i++;
		}
		this.randomNum = Integer.valueOf((int) (256.0D * Math.random()));
		int m = this.randomNum.intValue();
		// m is 0..255, m % 95 + 32 lies in 32..126, and halving then doubling makes it even, e.g.
		// m = 200 gives 42.
		this.randomNum = Integer.valueOf((m % 95 + 32) / 2 * 2);
		// WEP networks get the odd neighbour, so the lowest bit marks WEP, e.g. 42 becomes 43.
		if (getCipherType(getSSID(ssid)) == 1) {
			m = this.randomNum.intValue();
			this.randomNum = Integer.valueOf(m + 1);
		}
		// 把int强转为byte，只保留低8位
		int k = this.randomNum.intValue();
		info[(0 + passwordEncrypt.length)] = (byte) (0xff & k);

		if (isSendSsid)
			for (int j = 0 + passwordEncrypt.length + 1; j < informationSize; j++) {
				info[j] = (byte) (ssidEncrypt[(j - (0 + passwordEncrypt.length + 1))] & 0xff);
			}

		Log.d("mara", " info length:" + info.length);
		// With channel 6, entry 3 becomes 13 + 18 = 31 and is sent as 287.
		for (int idx = 0; idx < 10; idx++) {
			this.guideCode[idx] += this.channel * idx;
		}
		for (int idx = 0; idx < 10; idx++) {
			this.msg.add(Integer.valueOf(this.guideCode[idx] + 256));
		}
		byte[] ssidBytes = ssid.getBytes();
		byte crc = CRC8.CRC8(ssidBytes);
		for (int idx = 0; idx < 10; idx++) {
			// Size goes out as two nibbles tagged 0x00 and 0x10; sizes under 16 get 128 added for
			// the high nibble, so 10 sends 0x08 then 0x1A, while 20 sends 0x01 then 0x14.
			int sizeCode = this.informationSize;
			if (sizeCode < 16)
				sizeCode += 128;
			this.msg.add(Integer
					.valueOf(0 | sizeCode >> 4 & 0xF));
			if (sizeCode > 128)
				sizeCode -= 128;
			this.msg.add(Integer.valueOf(0x10 | sizeCode & 0xF));
			// SSID CRC nibbles are tagged 0x20 and 0x30; masking with 0xF drops the byte's sign
			// extension.
			this.msg.add(Integer.valueOf(0x20 | crc >> 4 & 0xF));
			this.msg.add(Integer.valueOf(0x30 | crc & 0xF));
		}
		Log.d("mara", " msg:" + this.msg.toString());
		// The guide sequence and the size and CRC group are sent a second time.
		for (int idx = 0; idx < 10; idx++) {
			this.msg.add(Integer.valueOf(this.guideCode[idx] + 256));
		}
		for (int idx = 0; idx < 10; idx++) {
			int sizeCode = this.informationSize;
			if (sizeCode < 16)
				sizeCode += 128;
			this.msg.add(Integer.valueOf(0 | sizeCode >> 4 & 0xF));
			if (sizeCode > 128)
				sizeCode -= 128;
			this.msg.add(Integer.valueOf(0x10 | sizeCode & 0xF));
			this.msg.add(Integer.valueOf(0x20 | crc >> 4 & 0xF));
			this.msg.add(Integer.valueOf(0x30 | crc & 0xF));
		}
		// Password length and its CRC8 go out twice with tags 0x40 to 0x70.
		byte crc2 = CRC8.CRC8(new byte[] { (byte) passwordEncrypt.length });
		for (int idx = 0; idx < 2; idx++) {
			this.msg.add(Integer.valueOf(0x40 | passwordEncrypt.length >> 4 & 0xF));
			this.msg.add(Integer.valueOf(0x50 | passwordEncrypt.length & 0xF));
			this.msg.add(Integer.valueOf(0x60 | crc2 >> 4 & 0xF));
			this.msg.add(Integer.valueOf(0x70 | crc2 & 0xF));
		}
		for (int idx = 0; idx < 10; idx++) {
			this.msg.add(Integer.valueOf(this.guideCode[idx] + 256));
		}
		// Each full 4-byte group becomes a 6-byte block of CRC, block index and data, e.g. 13
		// bytes give blocks 0 to 2 plus a 1-byte tail with index 3.
		for (int j = 0; j < informationSize / 4; j++) {
			byte[] infoArray = new byte[6];
			infoArray[0] = 0;
			infoArray[1] = (byte) j;
			for (int idx = 0; idx < 4; idx++) {
				infoArray[idx + 2] = info[j * 4 + idx];
			}
			// The CRC is taken while byte 0 is still zero, then cut to 7 bits; header bytes are
			// tagged 0x80, data bytes 0x100.
			infoArray[0] = (byte) (CRC8.CRC8(infoArray) & 0x7F);
			for (int idx = 0; idx < 6; idx++) {
				if (idx < 2) {
					this.msg.add(Integer.valueOf(0x80 | 0xFF & infoArray[idx]));
				} else {
					this.msg.add(Integer.valueOf(0x100 | 0xFF & infoArray[idx]));
				}
			}
			// A guide sequence is inserted after every fifth block.
			if ((j + 1) % 5 == 0) {
				for (int idx = 0; idx < 10; idx++) {
					this.msg.add(Integer.valueOf(256 + this.guideCode[idx]));
				}
			}
		}
		// The remaining 1 to 3 bytes form a shorter block with the same header scheme and index
		// informationSize / 4.
		if (informationSize % 4 != 0) {
			byte infoArray[] = new byte[informationSize % 4 + 2];
			infoArray[0] = 0;
			infoArray[1] = (byte) (informationSize / 4);
			for (int idx = 0; idx < informationSize % 4; idx++) {
				infoArray[idx + 2] = info[informationSize
						- informationSize % 4 + idx];
			}
			infoArray[0] = (byte) (CRC8.CRC8(infoArray) & 0x7F);

			for (i = 0; i < informationSize % 4 + 2; i++) {
				if (i < 2) {
					this.msg.add(Integer.valueOf(0x80 | 0xFF & infoArray[i]));
				} else {
					this.msg.add(Integer.valueOf(0x100 | 0xFF & infoArray[i]));
				}
			}
		}

	}

	public Integer getRandomNum() {
		return this.randomNum;
	}

	/**
	 * Maps 2.4 GHz channels 1 to 14 and 5 GHz channels 149 to 165 from their frequency in MHz,
	 * e.g. 2437 gives 6; any other value gives -1.
	 */
	public int getChannelByFrequency(int frequency) {
		int i = -1;
		switch (frequency) {
		case 2412:
			i = 1;
			break;
		case 2417:
			i = 2;
			break;
		case 2422:
			i = 3;
			break;
		case 2427:
			i = 4;
			break;
		case 2432:
			i = 5;
			break;
		case 2437:
			i = 6;
			break;
		case 2442:
			i = 7;
			break;
		case 2447:
			i = 8;
			break;
		case 2452:
			i = 9;
			break;
		case 2457:
			i = 10;
			break;
		case 2462:
			i = 11;
			break;
		case 2467:
			i = 12;
			break;
		case 2472:
			i = 13;
			break;
		case 2484:
			i = 14;
			break;
		case 5745:
			i = 149;
			break;
		case 5765:
			i = 153;
			break;
		case 5785:
			i = 157;
			break;
		case 5805:
			i = 161;
			break;
		case 5825:
			i = 165;
		}
		return i;
	}
}
