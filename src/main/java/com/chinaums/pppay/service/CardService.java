/*
 * Emulates a contactless payment card through Android host card emulation. Each command APDU from
 * a terminal is turned into upper-case hex text, matched on its header bytes and on the current
 * step of a numbered state machine, and answered with data bytes followed by a two-byte status
 * word. onCreate builds the machine with states 1 to 8, restores the last persisted state,
 * registers a listener that forces idle and persists selected transitions, and loads card records
 * from a key list. A session runs a select, then nonce and encrypted-seed exchanges, then a record
 * write carrying POS payment JSON that confirms the payment, and finally a record read that
 * returns the stored encoded card info once. The static isSeedFlag and the instance
 * isResponsedFlag gate that final read, and resetSession clears both.
 */
package com.chinaums.pppay.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.chinaums.mpos.net.MposLib;
import com.chinaums.pppay.ActivityNFCPay;
import com.chinaums.pppay.AppEnvironment;
import com.chinaums.pppay.BasicActivity;
import com.chinaums.pppay.DialogPayActivity;
import com.chinaums.pppay.DisplayViewPayActivity;
import com.chinaums.pppay.R;
import com.chinaums.pppay.SeedDueIdentifyActivity;
import com.chinaums.pppay.storage.CardInfoEncoder;
import com.chinaums.pppay.storage.CardStore;
import com.chinaums.pppay.storage.SecurePrefs;
import com.chinaums.pppay.crypto.DesCipher;
import com.chinaums.pppay.state.EventSource;
import com.chinaums.pppay.state.StateEvent;
import com.chinaums.pppay.state.StateMachine;
import com.chinaums.pppay.model.CardRecord;
import com.chinaums.pppay.model.DefaultPayInfo;
import com.chinaums.pppay.model.PosPayInfo;
import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.util.CardDataUtils;
import com.chinaums.pppay.util.JsonUtils2;
import com.chinaums.pppay.util.PayUtils;
import com.chinaums.pppay.util.StringFormatUtil;
import com.chinaums.pppay.util.VibratorHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HostApduService exists from API level 19, so the class is marked for that level.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class CardService extends HostApduService {

	private final String cipherAlgorithm = "3DES"; // 对称3DES算法
	/**
	 * Holds the 8-character random string last sent to the terminal. The decrypted replies in
	 * verifySeedResponse and processEncryptedSeed are checked against it, and while it is empty
	 * neither check can pass.
	 */
	private String randomPrefix = "";
	/**
	 * Compared byte for byte with the whole command APDU; a match starts a new session from idle.
	 */
	private static final byte[] SELECT_AID_COMMAND = CardDataUtils
			.transformBytes(CardService.hexToBytes("46313336373135343935"));
	/**
	 * Set to 0 after a decrypted seed is accepted and to 1 after a nonce verification succeeds.
	 */
	public static int lastResponse = 0;

	/**
	 * Status words are always appended as the last two bytes of a response; 9001 is used where the
	 * service also starts or notifies payment UI.
	 */
	private final static byte[] SW_SUCCESS = CardService.hexToBytes("9000");

	private final static byte[] SW_SUCCESS_NOTIFY = CardService.hexToBytes("9001");

	private final static byte[] SW_RECORD_NOT_FOUND = CardService.hexToBytes("6A83");

	private final static byte[] SW_NO_SPACE = CardService.hexToBytes("6A84");

	private final static byte[] SW_CONDITIONS_NOT_MET = CardService.hexToBytes("6A85");

	private final static byte[] SW_INCORRECT_P1_P2 = CardService.hexToBytes("6A86");

	/**
	 * Returned for commands that no branch of processCommandApdu handles once a seed is stored.
	 */
	private final static byte[] SW_NO_ERROR = CardService.hexToBytes("0000");

	/**
	 * Returned when a length, key, decryption or nonce check fails.
	 */
	private final static byte[] SW_NO_INFO = CardService.hexToBytes("6300");

	/**
	 * Static so that dispatchState can reach it without an instance; it is null until onCreate
	 * runs.
	 */
	static StateMachine stateMachine;
	private String currentAid = "";
	private static Boolean isSeedFlag = false; // 此判断是计算是否支持第二次获取和写签。
	/**
	 * Filled once in onCreate from the key list; buildSessionKey, processEncryptedSeed and
	 * findEntryValue search it in insertion order.
	 */
	private ArrayList<CardRecord> cardRecords = new ArrayList<>();
	/**
	 * Set after the status response of a read in state 8; together with isSeedFlag it lets the
	 * next read return the stored card info.
	 */
	private Boolean isResponsedFlag = false;

	/**
	 * Each source is paired with a from-state and a to-state in onCreate's addTransition calls,
	 * and the code emits on them to move the session forward.
	 */
	protected final EventSource idleState = new EventSource();
	protected final EventSource seedRequestState = new EventSource();
	protected final EventSource seedReadyState = new EventSource();
	protected final EventSource verifyState = new EventSource();
	protected final EventSource payState = new EventSource();
	protected final EventSource cardReadState = new EventSource();
	protected final EventSource confirmState = new EventSource();
	protected final EventSource finishState = new EventSource();
	protected final EventSource errorState = new EventSource();

	/**
	 * Returns the session to idle from outside the service. It emits a to-state-1 event that the
	 * onCreate listener handles by forcing state 1 and persisting it. It does nothing before
	 * onCreate has created the machine.
	 */
	public static void dispatchState() {
		if (stateMachine != null) {
			StateEvent fromEvent = stateMachine.getCurrentState();
			StateEvent toEvent = new StateEvent(1);
			StateEvent.StateEventData eventData = new StateEvent.StateEventData(fromEvent.getValue(),
					toEvent.getValue(), null);
			stateMachine.eventSource.emit(eventData);
		}
	}

	/**
	 * Persists the state number, exactly as the direct CardStore.saveState calls in the listener
	 * do.
	 */
	private void applyState(int lastState) {
		CardStore.saveState(getApplicationContext(), lastState);
	}

	public static void setSeedStored(Boolean flag) {
		isSeedFlag = flag;
	}

	/**
	 * Each pair of hex digits becomes one byte, high digit first, for example "9000" gives {0x90,
	 * 0x00} and "6A83" gives {0x6A, (byte) 0x83}. An odd-length string throws before any byte is
	 * produced.
	 */
	public static byte[] hexToBytes(String hexString) throws IllegalArgumentException {
		int len = hexString.length();
		if (len % 2 == 1) {
			throw new IllegalArgumentException("Hex string must have even number of characters");
		}
		byte[] out = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			out[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(
					hexString.charAt(i + 1), 16));
		}
		return out;
	}

	/**
	 * Handles the 0028 command in states 5 and 7. The data field is decrypted with a record key,
	 * the trimmed text must start with the current 8-character nonce, and the rest is returned as
	 * data with 9000. The aid argument is the P2 hex that processCommandApdu passes in.
	 */
	private byte[] processEncryptedSeed(String apduHex, String aid) {
		if (lacksDeclaredData(apduHex)) {
			return CardService.concatBytes("".getBytes(), CardService.SW_NO_INFO);
		}
		// Characters 8 and 9 are the length byte and the data starts at character 10, so
		// "0028000110" followed by 32 hex digits gives valueLength 16 and 16 encrypted bytes.
		int valueLength = Integer.valueOf(apduHex.substring(8, 10), 16);
		byte[] encData = CardService.hexToBytes(apduHex.substring(10,
				valueLength * 2 + 10));
		String keyHex = null;
		String result = "";
		// In state 5 the key comes from the record chosen by the earlier select, and success moves
		// the session from 5 to 6 through cardReadState.
		if (stateMachine.getCurrentState().getValue() == 5) {
			// The argument must equal currentAid, which buildSessionKey set during the select,
			// otherwise keyHex stays null.
			if (!PayUtils.isEmpty(aid) && currentAid.equals(aid)) {
				// The first matching record wins, and within a record its aid is tried before its
				// entryAid, which selects entryValue as the key instead.
				for (CardRecord cardRecord : cardRecords) {
					if (!PayUtils.isEmpty(cardRecord.aid) && aid.equals(cardRecord.aid)) {
						keyHex = cardRecord.cipherKeyHex;
						break;
					}
					if (!PayUtils.isEmpty(cardRecord.entryAid) && aid.equals(cardRecord.entryAid)) {
						keyHex = cardRecord.entryValue;
						break;
					}
				}
			}
			if (!PayUtils.isEmpty(keyHex)) {
				try {
					byte[] keyBytes = CardService.hexToBytes(keyHex);
					byte[] decText = DesCipher.decrypt(encData, keyBytes);
					// trim removes characters at or below U+0020 at both ends; text shorter than 8
					// characters makes substring throw, and the catch below then leads to 6300.
					result = new String(decText, "UTF-8").trim();
					int strLength = result.length();
					String ranString = result.substring(0, 8);
					String seed = result.substring(8, strLength);
					if (!PayUtils.isEmpty(randomPrefix) && ranString.equals(randomPrefix)) {
						cardReadState.emit(null);
						byte[] data = seed.getBytes();
						byte[] sw = CardService.concatBytes(data, CardService.SW_SUCCESS);
						lastResponse = 0;
						return sw;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (stateMachine.getCurrentState().getValue() == 7) {
			String F2_key = "F2";
			keyHex = findEntryValue(F2_key);
			if (!PayUtils.isEmpty(keyHex)) {
				try {
					byte[] keyBytes = CardService.hexToBytes(keyHex);
					byte[] decText = DesCipher.decrypt(encData, keyBytes);
					result = new String(decText, "UTF-8").trim();
					int strLength = result.length();
					String ranString = result.substring(0, 8);
					String seed = result.substring(8, strLength);
					if (!PayUtils.isEmpty(randomPrefix) && ranString.equals(randomPrefix)) {
						finishState.emit(null);
						byte[] data = seed.getBytes();
						byte[] sw = CardService.concatBytes(data, CardService.SW_SUCCESS);
						lastResponse = 0;
						return sw;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Reached for a wrong state, a missing key, a nonce mismatch or any exception during
		// decryption.
		byte[] error = "".getBytes();
		return CardService.concatBytes(error, CardService.SW_NO_INFO);
	}

	/**
	 * Arrays.copyOf extends the first array with zeros to the total length, and each further array
	 * is copied in after it; for example an empty array plus SW_SUCCESS gives {0x90, 0x00}.
	 */
	private static byte[] concatBytes(byte[] array, byte[]... arrays) {
		int length = array.length;
		for (byte[] a : arrays) {
			length += a.length;
		}
		byte[] result = Arrays.copyOf(array, length);
		int offset = array.length;
		for (byte[] a : arrays) {
			System.arraycopy(a, 0, result, offset, a.length);
			offset += a.length;
		}
		return result;
	}

	/**
	 * Finds the record whose recordId equals the selected AID, creates a new nonce and returns
	 * "nonce_3DES_aid" built from the record's aid, or from its entryAid when entryAid is set and
	 * enabledFlag is "0". With nonce "ab12cd34" and aid "X" the key is "ab12cd34_3DES_X". It also
	 * records which AID the later 0028 command must match, and it returns "" when no record
	 * qualifies.
	 */
	private String buildSessionKey(String aid) {
		if (!PayUtils.isEmpty(aid)) {
			for (CardRecord cardRecord : cardRecords) {
				if (aid.equals(cardRecord.recordId)) {
					// The nonce is replaced as soon as the recordId matches, even if neither
					// branch below then returns a key.
					randomPrefix = StringFormatUtil.randomString(8).toString();
					String key = "";
					if (!PayUtils.isEmpty(cardRecord.aid)) {
						key = randomPrefix + "_" + this.cipherAlgorithm + "_" + cardRecord.aid;
						currentAid = cardRecord.aid;
						return key;
					} else if (!PayUtils.isEmpty(cardRecord.entryAid)
							&& !PayUtils.isEmpty(cardRecord.enabledFlag)) {
						if ("0".equals(cardRecord.enabledFlag)) {
							key = randomPrefix + "_" + this.cipherAlgorithm + "_"
									+ cardRecord.entryAid;
							currentAid = cardRecord.entryAid;
							return key;
						}
					}
				}
			}
		}
		return "";
	}

	/**
	 * Replaces the stored nonce, so any later verification must use the value returned here as 8
	 * bytes before 9000.
	 */
	private byte[] getRandomNonce() {
		randomPrefix = StringFormatUtil.randomString(8).toString();
		return CardService.concatBytes(randomPrefix.getBytes(), CardService.SW_SUCCESS);
	}

	/**
	 * Returns the entryValue of the first record whose entryAid equals the argument, or "" when
	 * the argument is empty or nothing matches.
	 */
	private String findEntryValue(String aid) {
		if (!PayUtils.isEmpty(aid)) {
			for (CardRecord cardRecord : cardRecords) {
				if (!PayUtils.isEmpty(cardRecord.entryAid)) {
					if (aid.equals(cardRecord.entryAid)) {
						return cardRecord.entryValue;
					}
				}
			}
		}
		return "";
	}

	/**
	 * The broadcast is sent only when the dialog activity is on top or no activity is resumed.
	 */
	private void sendDialogBroadcast() {
		if (isDialogPayTop()) {
			sendBroadcast(new Intent(DialogPayActivity.actionDialogNotUse));
		}
	}

	/**
	 * The last element of resumedActivities is taken as the top activity. An empty list also
	 * counts as the dialog being on top, so callers may start the dialog when nothing is showing.
	 */
	private static boolean isDialogPayTop() {
		boolean isDialogTop;
		if (BasicActivity.resumedActivities.isEmpty()) {
			isDialogTop = true;
		} else {
			int runtop = BasicActivity.resumedActivities.size();
			String topActivity = BasicActivity.resumedActivities.get(runtop - 1).getClass().getName()
					.trim();
			isDialogTop = DialogPayActivity.class.getName().trim().equals(topActivity);
		}
		return isDialogTop;
	}

	/** The command has no length byte, or declares more data than it carries. */
	private static boolean lacksDeclaredData(String apduHex) {
		// For example "0082000310" has length byte 0x10, needs 16*2+10 = 42 characters and so is
		// rejected; anything shorter than 10 characters is rejected before the length byte is
		// read.
		return apduHex.length() < 10 || (Integer.valueOf(apduHex.substring(8, 10), 16) * 2 + 10) > apduHex.length();
	}

	/**
	 * Handles the 0082 command in states 5 and 7. The data field is decrypted with a fixed key,
	 * and the whole trimmed text must equal the current nonce. On a match the session moves from 5
	 * to 6 or from 7 to 8, and the reply is an empty body with 9000. Otherwise, or on any
	 * exception, the reply is 6300.
	 */
	private byte[] verifySeedResponse(String apduHex) {
		if (lacksDeclaredData(apduHex)) {
			return CardService.concatBytes("".getBytes(), CardService.SW_NO_INFO);
		}
		int valueLength = Integer.valueOf(apduHex.substring(8, 10), 16);
		byte[] encData = CardService.hexToBytes(apduHex.substring(10,
				valueLength * 2 + 10));
		String result = "";
		try {
			// The key is the bytes of this literal in the platform default charset, not a hex
			// decoding of it.
			byte[] keyBytes = "123456789ABCDEF009876543".getBytes();
			byte[] decText = DesCipher.decrypt(encData, keyBytes);
			result = new String(decText, "UTF-8").trim();
			if (!PayUtils.isEmpty(randomPrefix) && result.equals(randomPrefix)) {
				if (stateMachine.getCurrentState().getValue() == 5) {
					cardReadState.emit(null);
				} else if (stateMachine.getCurrentState().getValue() == 7) {
					finishState.emit(null);
				}
				byte[] error = "".getBytes();
				lastResponse = 1;
				return CardService.concatBytes(error, CardService.SW_SUCCESS);
			}
			byte[] error = "".getBytes();
			return CardService.concatBytes(error, CardService.SW_NO_INFO);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		byte[] error = "".getBytes();
		return CardService.concatBytes(error, CardService.SW_NO_INFO);
	}

	/**
	 * Stores the raw JSON first, so it is kept even when parsing then fails. A missing payAmount,
	 * posCurrentTime, securityModuleNum or posVersionNum throws and yields null, the three
	 * optional keys default to "", and empty input also yields null.
	 */
	private PosPayInfo parsePayInfo(String payInfo) {
		PosPayInfo info = new PosPayInfo();
		if (!PayUtils.isEmpty(payInfo)) {
			CardStore.saveCardData(getApplicationContext(), payInfo);
			try {
				JSONObject json = new JSONObject(payInfo);
				info.payAmount = json.getString("payAmount");
				info.posCurrentTime = json.getString("posCurrentTime");
				info.securityModuleNum = json.getString("securityModuleNum");
				info.posVersionNum = json.getString("posVersionNum");
				info.salesDiscountInfo = json.has("salesDiscountInfo") ? json
						.getString("salesDiscountInfo") : "";
				info.parkCardSign = json.has("parkCardSign") ? json.getString("parkCardSign") : "";
				info.parkCardNo = json.has("parkCardNo") ? json.getString("parkCardNo") : "";
				return info;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Stores rather than transmits the coupon data: it saves a JSON object with an empty couponNo
	 * and the couponHexNo held in CardStore.
	 */
	private void sendCouponHex() {
		String couponNo = "";
		String couponHexNo = "";
		JSONObject couponData = new JSONObject();
		couponHexNo = CardStore.getCouponHex(getApplicationContext());
		try {
			couponData.put("couponNo", couponNo);
			couponData.put("couponHexNo", couponHexNo);
			CardStore.saveCouponInfo(getApplicationContext(), couponData.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The to-idle event is applied by the onCreate listener, which forces and persists state 1.
	 * Clearing both flags afterwards stops a seed stored in the previous session from being read
	 * out in the next one.
	 */
	private void resetSession() {
		StateEvent fromEvent = stateMachine.getCurrentState();
		StateEvent toEvent = new StateEvent(1);
		StateEvent.StateEventData eventData = new StateEvent.StateEventData(fromEvent.getValue(),
				toEvent.getValue(), null);
		stateMachine.eventSource.emit(eventData);
		isSeedFlag = false;
		isResponsedFlag = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The persisted state is read before the machine is built so that a restarted service
		// resumes where the last session stopped.
		int lastState = CardStore.getState(getApplicationContext());
		stateMachine = new StateMachine();
		StateEvent idleEvent = new StateEvent(1);
		StateEvent requestedEvent = new StateEvent(2);
		StateEvent seedReadyEvent = new StateEvent(3);
		StateEvent verifiedEvent = new StateEvent(4);
		StateEvent cardAppReadyEvent = new StateEvent(5);
		StateEvent cardReadEvent = new StateEvent(6);
		StateEvent payConfirmedEvent = new StateEvent(7);
		StateEvent finishedEvent = new StateEvent(8);
		stateMachine.addState(idleEvent);
		stateMachine.addState(requestedEvent);
		stateMachine.addState(seedReadyEvent);
		stateMachine.addState(verifiedEvent);
		stateMachine.addState(cardAppReadyEvent);
		stateMachine.addState(cardReadEvent);
		stateMachine.addState(payConfirmedEvent);
		stateMachine.addState(finishedEvent);
		// transitions: event source, from state, to state
		stateMachine.addTransition(idleState, seedReadyEvent, idleEvent);
		stateMachine.addTransition(idleState, verifiedEvent, idleEvent);
		stateMachine.addTransition(seedRequestState, idleEvent, requestedEvent);
		stateMachine.addTransition(seedReadyState, requestedEvent, seedReadyEvent);
		stateMachine.addTransition(verifyState, seedReadyEvent, verifiedEvent);
		stateMachine.addTransition(idleState, cardReadEvent, idleEvent);
		stateMachine.addTransition(idleState, finishedEvent, idleEvent);
		stateMachine.addTransition(payState, idleEvent, cardAppReadyEvent);
		stateMachine.addTransition(cardReadState, cardAppReadyEvent, cardReadEvent);
		stateMachine.addTransition(confirmState, cardReadEvent, payConfirmedEvent);
		stateMachine.addTransition(finishState, payConfirmedEvent, finishedEvent);
		stateMachine.addTransition(errorState, cardReadEvent, finishedEvent);
		// Any stored value outside 2 to 8, including 1 or a never-saved value, starts the machine
		// at idle.
		switch (lastState) {
		case 2:
			stateMachine.setInitialState(requestedEvent);
			break;
		case 3:
			stateMachine.setInitialState(seedReadyEvent);
			break;
		case 4:
			stateMachine.setInitialState(verifiedEvent);
			break;
		case 5:
			stateMachine.setInitialState(cardAppReadyEvent);
			break;
		case 6:
			stateMachine.setInitialState(cardReadEvent);
			break;
		case 7:
			stateMachine.setInitialState(payConfirmedEvent);
			break;
		case 8:
			stateMachine.setInitialState(finishedEvent);
			break;
		default:
			stateMachine.setInitialState(idleEvent);
			break;
		}
		// persist the state on the transitions of the card application flow
		stateMachine.eventSource.addListener(new EventSource.Listener() {
			@Override
			public void onEvent(Object arg) {
				StateEvent.StateEventData eventData = (StateEvent.StateEventData) arg;
				int fromState = eventData.fromState;
				int toState = eventData.toState;
				// The to-idle event from dispatchState and resetSession is applied here by forcing
				// state 1, whatever the from-state was.
				if (toState == 1) {
					stateMachine.forceState(new StateEvent(1));
					CardStore.saveState(getApplicationContext(), toState);
				}
				if (fromState == 1 && toState == 5) {
					CardStore.saveState(getApplicationContext(), toState);
				}
				if (fromState == 5 && toState == 6) {
					CardStore.saveState(getApplicationContext(), toState);
				}
				if (fromState == 6 && toState == 7) {
					CardStore.saveState(getApplicationContext(), toState);
				}
				if (fromState == 7 && toState == 8) {
					applyState(toState);
				}
				if (fromState == 6 && toState == 8) {
					applyState(toState);
				}
			}
		});
		String supportAppId = "";
		// The production key set is requested only when the server URL equals the production
		// environment name.
		boolean isBigEnv = AppEnvironment.EnvironmentNames.prodMode.equals(PayUtils.serverUrl);
		try {
			// If getKeyId throws, supportAppId stays "", its split gives one empty string, and no
			// records are loaded.
			supportAppId = MposLib.getKeyId(isBigEnv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Records are separated by ';' and fields by ','. For example "id,aid,key,req" gives a
		// record with an empty fifth value, and a record with fewer than four fields is skipped.
		String[] records = supportAppId.split(";");
		for (String cardInfo : records) {
			String[] infos = cardInfo.split(",");
			if (infos.length < 4) {
				continue;
			}
			String id = infos[0];
			String aid = infos[1];
			String key = infos[2];
			String requestId = infos[3];
			String value = infos.length >= 5 ? infos[4] : "";
			CardRecord cardRecord = new CardRecord(id, aid, key, requestId, value);
			cardRecords.add(cardRecord);
		}
	}

	@Override
	public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
		// The command is rendered as upper-case hex, two characters per byte, so every string
		// comparison below works on this text.
		final char[] hexArray = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
				'D', 'E', 'F' };
		char[] hexChars = new char[commandApdu.length * 2];
		for (int j = 0; j < commandApdu.length; j++) {
			int v = commandApdu[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		String apduHex = new String(hexChars);
		byte[] result = null;
		// A command shorter than four bytes has no full header and is refused with 6A85.
		if (apduHex.length() < 8) {
			result = CardService.concatBytes("".getBytes(), CardService.SW_CONDITIONS_NOT_MET);
		} else if (Arrays.equals(SELECT_AID_COMMAND, commandApdu)) {
			if (stateMachine.getCurrentState().getValue() != 1) {
				resetSession();
				sendCouponHex();
			}
			payState.emit(null);
			result = CardService.concatBytes("".getBytes(), CardService.SW_SUCCESS);
		} else {
			String cla = "";
			String ins = "";
			String p1 = "";
			String aid = "";
			// Here cla holds the first two bytes (CLA and INS), ins holds P1 and p1 holds P2. So
			// "00A4", "04", "00" is a select by name, and the AID is taken only when all its
			// declared bytes are present; otherwise aid stays "".
			if (!PayUtils.isEmpty(apduHex)) {
				int strLength = apduHex.length();
				if (strLength > 8) {
					cla = apduHex.substring(0, 4);
					ins = apduHex.substring(4, 6);
					p1 = apduHex.substring(6, 8);
					int valueLength = Integer.valueOf(apduHex.substring(8, 10), 16);
					if (cla.equals("00a4") || cla.equals("00A4")) {
						if (ins.equals("04") && p1.equals("00")) {
							if ((valueLength * 2 + 10) <= strLength) {
								aid = apduHex.substring(10, valueLength * 2 + 10);
							}
						}
					}
				}
			}

			// For this AID, state 7 answers with a new "nonce_3DES_F2" key when a seed is stored,
			// or with 6A86 and a dialog broadcast when it is not. State 1 answers 6A84, and other
			// states fall through to the command checks below.
			if ("A00000068300000102".equals(aid)) {
				if (stateMachine.getCurrentState().getValue() == 7) {
					if (isSeedFlag) {
						String cipherkey = "F2";
						String dataStr = "";
						if (!PayUtils.isEmpty(cipherkey)) {
							randomPrefix = StringFormatUtil.randomString(8).toString();
							dataStr = randomPrefix + "_" + this.cipherAlgorithm + "_" + cipherkey;
						}
						byte[] data = dataStr.getBytes();
						result = CardService.concatBytes(data, CardService.SW_SUCCESS);
					} else {
						sendDialogBroadcast();
						byte[] error = "".getBytes();
						result = CardService.concatBytes(error, CardService.SW_INCORRECT_P1_P2);
					}
					return result;
				} else if (stateMachine.getCurrentState().getValue() == 1) {
					byte[] error = "".getBytes();
					return CardService.concatBytes(error, CardService.SW_NO_SPACE);
				}
			} else {
				// Every other command also passes through here; an empty aid returns "" at once,
				// and a matching record restarts the session just as the fixed select does.
				String key = buildSessionKey(aid);
				if (!PayUtils.isEmpty(key)) {
					if (stateMachine.getCurrentState().getValue() != 1) {
						resetSession();
						sendCouponHex();
					}
					payState.emit(null);
					byte[] data = key.getBytes();
					result = CardService.concatBytes(data, CardService.SW_SUCCESS);
					return result;
				}
			}
			// From here the same slices are read as CLA+INS, P1 and P2 for commands that are not a
			// handled select.
			cla = apduHex.substring(0, 4);
			ins = apduHex.substring(4, 6);
			String p2 = apduHex.substring(6, 8);

			// The nonce, verification and seed commands are accepted only in state 5 or 7, the two
			// points where the terminal authenticates the card.
			if (cla.equals("0084") && ins.equals("00") && p2.equals("00")
					&& (stateMachine.getCurrentState().getValue() == 5
					|| stateMachine.getCurrentState().getValue() == 7)) {
				result = getRandomNonce(); // r ---> 发送随机数。
			} else if (cla.equals("0082") && ins.equals("00") && p2.equals("03")
					&& (stateMachine.getCurrentState().getValue() == 5
					|| stateMachine.getCurrentState().getValue() == 7)) {
				result = verifySeedResponse(apduHex); // 验证接收，发送accept
			} else if (cla.equals("0028") && ins.equals("00")
					&& (stateMachine.getCurrentState().getValue() == 5
					|| stateMachine.getCurrentState().getValue() == 7)) {
				result = processEncryptedSeed(apduHex, p2);
			} else if (!CardStore.hasSeed(getApplicationContext())
					&& !PayUtils.isNfcPayRunning(getApplicationContext())) {
				String notifyMsg = getResources().getString(R.string.download_seed_first);
				try {
					byte[] msg = notifyMsg.getBytes("GBK");
					result = CardService.concatBytes(msg, CardService.SW_CONDITIONS_NOT_MET);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					byte[] error = "".getBytes();
					result = CardService.concatBytes(error, CardService.SW_CONDITIONS_NOT_MET);
				}
			} else {
				// The 00B2 read has three meanings. In state 8, after the status response and with
				// a seed stored, it returns the stored card info. In state 6 it returns the
				// default card data, and in state 8 otherwise it returns the cache decision.
				if (cla.equals("00B2") && ins.equals("01") && p2.equals("0C")) {
					if (isSeedFlag
							&& stateMachine.getCurrentState().getValue() == 8
							&& isResponsedFlag) {
						// Both flags are cleared before the stored value is read, so this branch
						// runs at most once per stored seed.
						isSeedFlag = false;
						isResponsedFlag = false;
						String encSeed = SecurePrefs.getSecureValue(getApplicationContext());
						if (encSeed != null && !encSeed.equals("")) {
							// The stored value is emptied before the response is built, so it is
							// handed out only once.
							SecurePrefs.setSecureValue(getApplicationContext(), "");
							byte[] data = CardDataUtils.buildCardResponse(getApplicationContext(),
									encSeed);
							if (data != null) {
								resetSession();
								sendCouponHex();
								// On a locked screen the service only vibrates. Otherwise it
								// notifies the NFC pay activity when that is on top, or it shows
								// or notifies the payment dialog when the dialog is on top or
								// nothing is resumed.
								if (PayUtils.isKeyguardLocked(getApplicationContext())) {
									VibratorHelper.vibrate2(this, 1500L);
								} else {
									boolean isPush = PayUtils
											.isNfcPayRunning(getApplicationContext());
									if (isPush) {
										String pushActi = "";
										if (!BasicActivity.resumedActivities.isEmpty()) {
											int runtop = BasicActivity.resumedActivities.size();
											pushActi = BasicActivity.resumedActivities.get(
													runtop - 1).getClass().getName().trim();
										}
										if (pushActi
												.equals(ActivityNFCPay.class.getName().trim())) {
											sendBroadcast(new Intent(ActivityNFCPay.actionNfcPay));
										} else if (isDialogPayTop()) {
											if (PayUtils
													.isDialogPayActivityRunning(getApplicationContext())) {
												sendBroadcast(new Intent(
														DialogPayActivity.actionDialogShow));
											} else {
												startActivity(new Intent(this,
														DialogPayActivity.class)
														.setFlags(
																Intent.FLAG_ACTIVITY_NEW_TASK)
														.setAction(
																DialogPayActivity.actionDialogShow));
											}
										}
									} else if (isDialogPayTop()) {
										if (PayUtils
												.isDialogPayActivityRunning(getApplicationContext())) {
											sendBroadcast(new Intent(
													DialogPayActivity.actionDialogShow));
										} else {
											startActivity(new Intent(this, DialogPayActivity.class)
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
													.setAction(
															DialogPayActivity.actionDialogShow));
										}
									}
								}
								return CardService.concatBytes(data, CardService.SW_SUCCESS_NOTIFY);
							} else {
								data = "".getBytes();
								return CardService.concatBytes(data, CardService.SW_SUCCESS);
							}
						} else {
							sendDialogBroadcast();
							byte[] data = "".getBytes();
							return CardService.concatBytes(data, CardService.SW_RECORD_NOT_FOUND);
						}
					}
					if (stateMachine.getCurrentState().getValue() == 6) {
						int payStatus = CardStore.getPayType(getApplicationContext());
						PayUtils.getCachedPayInfo(getApplicationContext());
						if (BasicActivity.selectionChanged) {
							PayUtils.isDisplayViewPayRunning(getApplicationContext());
						}
						// With pay type 19 and the display-view pay screen running but not on top,
						// quick-pay mode is forced on; otherwise quick-pay mode follows the
						// keyguard lock.
						if (payStatus == 19 && PayUtils.isDisplayViewPayRunning(getApplicationContext())) {
							boolean isDisplayTop;
							if (BasicActivity.resumedActivities.isEmpty()) {
								isDisplayTop = false;
							} else {
								int runtop = BasicActivity.resumedActivities.size();
								String topActivity = BasicActivity.resumedActivities.get(runtop - 1)
										.getClass().getName().trim();
								isDisplayTop = DisplayViewPayActivity.class.getName().trim()
										.equals(topActivity);
							}
							if (!isDisplayTop) {
								PayUtils.isQuickPayMode = true;
								return CardService.concatBytes(CardDataUtils.buildDefaultResponse(),
										CardService.SW_SUCCESS);
							}
						}
						if (!PayUtils.isKeyguardLocked(getApplicationContext())) {
							PayUtils.isQuickPayMode = false;
						} else {
							PayUtils.isQuickPayMode = true;
						}
						return CardService.concatBytes(CardDataUtils.buildDefaultResponse(),
								CardService.SW_SUCCESS);
					}
					if (stateMachine.getCurrentState().getValue() == 8) {
						// Pay type 16, or no running NFC pay screen, leads to the amount check;
						// otherwise caching is turned off.
						if (CardStore.getPayType(getApplicationContext()) != 16
								&& PayUtils.isNfcPayRunning(getApplicationContext())) {
							PayUtils.enableCache = false;
						} else {
							String infoStr = CardStore.getPayInfoJson(getApplicationContext());
							if (!TextUtils.isEmpty(infoStr)) {
								try {
									JSONObject json = new JSONObject(infoStr);
									String amountStr = JsonUtils2.getJsonString(json, "payAmount");
									int payAmount = 0;
									if (!PayUtils.isEmpty(amountStr)) {
										payAmount = Integer.parseInt(amountStr);
									}
									String pwdAmountStr = CardStore.getMaxAmount(getApplicationContext());
									String limitStr = CardStore.getSingleLimit(getApplicationContext());
									// No single limit configured turns caching on whatever the
									// amount.
									if (PayUtils.isZeroOrEmpty(limitStr)) {
										PayUtils.enableCache = true;
									} else {
										// the lower of both amounts applies; a non-positive single limit is ignored
										int amountLimit = 10000;
										if (!TextUtils.isEmpty(pwdAmountStr)) {
											try {
												int pwdPayAmount = Integer.valueOf(pwdAmountStr);
												amountLimit = pwdPayAmount;
												if (!TextUtils.isEmpty(limitStr)) {
													try {
														int singleLimit = Integer.valueOf(limitStr);
														if (singleLimit > 0 && singleLimit < pwdPayAmount) {
															amountLimit = singleLimit;
														}
													} catch (Exception ex) {
														amountLimit = pwdPayAmount;
													}
												}
											} catch (Exception ex) {
												amountLimit = 10000;
											}
										}
										// For example, a maximum of "300" and a limit of "200"
										// give 200, and an amount of 250 then turns caching on. If
										// payAmount fails to parse, the catch below leaves
										// enableCache at its previous value.
										if (payAmount > amountLimit) {
											PayUtils.enableCache = true;
										} else {
											PayUtils.enableCache = false;
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						if (PayUtils.enableCache) {
							DefaultPayInfo defaultInfo = PayUtils
									.getCachedPayInfo(getApplicationContext());
							// Only this paymentMedium and bankCode pair gets the extra display
							// string in the status message.
							if (!PayUtils.isEmpty(defaultInfo.paymentMedium)
									&& "8".equals(defaultInfo.paymentMedium)
									&& !PayUtils.isEmpty(defaultInfo.bankCode)
									&& "9901".equals(defaultInfo.bankCode)) {
								String successVoiceStr = getResources().getString(
										R.string.pos_pwd_display_yiqianbao);
								byte[] data = CardDataUtils.buildStatusMessage(PayUtils.enableCache,
										successVoiceStr);
								// Marks that the status response was sent, which the next read
								// requires before it returns the stored card info.
								isResponsedFlag = true;
								return CardService.concatBytes(data, CardService.SW_SUCCESS);
							}
						}
						byte[] data = CardDataUtils.buildStatusResponse(PayUtils.enableCache);
						isResponsedFlag = true;
						return CardService.concatBytes(data, CardService.SW_SUCCESS);
					}
				}
				// The 00DC write is accepted only in state 6 and carries the POS payment JSON that
				// confirms the payment.
				if (cla.equals("00DC") && ins.equals("02") && p2.equals("0C")
						&& stateMachine.getCurrentState().getValue() == 6) {
					int valueLength = Integer.valueOf(apduHex.substring(8, 10), 16);
					if ((valueLength * 2 + 10) > apduHex.length()) {
						byte[] data = "".getBytes();
						result = CardService.concatBytes(data, CardService.SW_CONDITIONS_NOT_MET);
					} else {
						String dataStr = CardDataUtils.extractField(apduHex,
								valueLength * 2);
						if (PayUtils.isEmpty(dataStr)) {
							byte[] data = "".getBytes();
							result = CardService.concatBytes(data,
									CardService.SW_CONDITIONS_NOT_MET);
						} else {
							// In quick-pay mode an expired card is refused with a GBK message and
							// 6A85. Otherwise the payment data is encoded with a key derived from
							// it and stored for the final read, and isSeedFlag is set.
							if (PayUtils.isQuickPayMode) {
								boolean ycard = PayUtils
										.isCardExpired(getApplicationContext());
								if (ycard) {
									String cardExpired = getResources().getString(
											R.string.seed_due_pos_error_info);
									try {
										return CardService.concatBytes(
												cardExpired.getBytes("GBK"),
												CardService.SW_CONDITIONS_NOT_MET);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
								PosPayInfo posBean = parsePayInfo(dataStr);
								// A parking card number picks the matching bank card as the
								// payment source; if no card matches and parkCardSign is "0", the
								// write is refused.
								if (posBean != null && !PayUtils.isEmpty(posBean.parkCardNo)) {
									UserPayItemInfo cardInfo = PayUtils.findCardByBankCode(this,
											posBean.parkCardNo);
									if (cardInfo != null) {
										DefaultPayInfo defaultInfo = new DefaultPayInfo();
										defaultInfo.accountNo = PayUtils.getCachedValue(
												getApplicationContext(), "accountNo");
										defaultInfo.usrsysid = PayUtils.getCachedValue(
												getApplicationContext(), "usrsysid");
										defaultInfo.bankName = cardInfo.bankName;
										defaultInfo.cardNum = cardInfo.cardNum;
										defaultInfo.bankCode = cardInfo.bankCode;
										defaultInfo.cardType = cardInfo.cardType;
										defaultInfo.seed = cardInfo.seed;
										defaultInfo.expDate = cardInfo.expDate;
										defaultInfo.savedTime = String.valueOf(System
												.currentTimeMillis());
										defaultInfo.obfuscatedId = cardInfo.obfuscatedId;
										defaultInfo.paymentMedium = cardInfo.paymentMedium;
										if (dataStr != null) {
											CardStore.saveCardData(getApplicationContext(), dataStr);
											// Secure state 1 marks that encoded card info is
											// stored, while the non-quick path below uses 3 and
											// stores only the raw data.
											SecurePrefs.setSecureState(getApplicationContext(), 1);
											String cardInfoStr = CardInfoEncoder.encode(
													CardStore.deriveKey(dataStr), defaultInfo,
													getApplication());
											SecurePrefs.setSecureValue(getApplicationContext(),
													cardInfoStr);
											isSeedFlag = true;
										}
										confirmState.emit(null);
										byte[] data = "".getBytes();
										return CardService.concatBytes(data,
												CardService.SW_SUCCESS);
									}
									if (!PayUtils.isEmpty(posBean.parkCardSign)
											&& "0".equals(posBean.parkCardSign)) {
										String cardNotExisted = getResources().getString(
												R.string.ppplugin_dialog_not_parkcard_hint);
										try {
											return CardService.concatBytes(
													cardNotExisted.getBytes("GBK"),
													CardService.SW_CONDITIONS_NOT_MET);
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
									}
								}
								if (dataStr != null) {
									CardStore.saveCardData(getApplicationContext(), dataStr);
									SecurePrefs.setSecureState(getApplicationContext(), 1);
									String cardInfoStr = CardInfoEncoder.encode(
											CardStore.deriveKey(dataStr),
											PayUtils.getCachedPayInfo(getApplicationContext()),
											getApplication());
									SecurePrefs.setSecureValue(getApplicationContext(), cardInfoStr);
									isSeedFlag = true;
								}
							} else {
								// With pay type 16 or no NFC pay screen running, the data is saved
								// and either identity verification or the payment dialog is
								// started. The session is then confirmed and the reply is 9001.
								int payStatus = CardStore.getPayType(getApplicationContext());
								if (payStatus == 16
										|| !PayUtils.isNfcPayRunning(getApplicationContext())) {
									if (dataStr != null) {
										CardStore.saveCardData(getApplicationContext(), dataStr);
										SecurePrefs.setSecureState(getApplicationContext(), 3);
									}
									if (PayUtils.isCardExpired(getApplicationContext())) {
										Intent idveri = new Intent(this,
												SeedDueIdentifyActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(idveri);
									} else if (isDialogPayTop()) {
										Intent intent = new Intent(this,
												DialogPayActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
									confirmState.emit(null);
									byte[] data = "".getBytes();
									return CardService.concatBytes(data,
											CardService.SW_SUCCESS_NOTIFY);
								}
								// While the NFC pay screen is running, the dialog is given a
								// content message and the cached default card info is encoded and
								// stored.
								String vioceIfo = getResources().getString(
										R.string.toast_dialog_view_pay_content);
								if (isDialogPayTop() && !PayUtils.isEmpty(vioceIfo)) {
									if (PayUtils
											.isDialogPayActivityRunning(getApplicationContext())) {
										Intent intent = new Intent(
												DialogPayActivity.actionDialogContent);
										intent.putExtra("content", vioceIfo);
										sendBroadcast(intent);
									} else {
										Intent intent = new Intent(this,
												DialogPayActivity.class)
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
												.setAction(
														DialogPayActivity.actionDialogContent);
										intent.putExtra("content", vioceIfo);
										startActivity(intent);
									}
								}
								if (dataStr != null) {
									CardStore.saveCardData(getApplicationContext(), dataStr);
									SecurePrefs.setSecureState(getApplicationContext(), 1);
									String cardInfoStr = CardInfoEncoder.encode(
											CardStore.deriveKey(dataStr),
											PayUtils.getCachedPayInfo(getApplicationContext()),
											getApplication());
									SecurePrefs.setSecureValue(getApplicationContext(), cardInfoStr);
									isSeedFlag = true;
								}
							}
							// Moves the session from 6 to 7; the 00DC write reaches this point
							// only while the session is in state 6.
							confirmState.emit(null);
							byte[] data = "".getBytes();
							result = CardService.concatBytes(data, CardService.SW_SUCCESS);
						}
					}
				} else {
					// Any other command once a seed is stored, including a read outside states 6
					// and 8 or a write outside state 6, gets an empty body with 0000.
					byte[] error = "".getBytes();
					result = CardService.concatBytes(error, CardService.SW_NO_ERROR);
				}
			}
		}
		return result;
	}

	/**
	 * Nothing is reset when the link drops, so the persisted state and both flags carry over to
	 * the next command.
	 */
	@Override
	public void onDeactivated(int reason) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
