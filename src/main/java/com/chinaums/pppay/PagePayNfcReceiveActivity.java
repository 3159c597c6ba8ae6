/*
 * Shows a payment screen that exchanges JSON payment data with another device over NFC. Pay items
 * built from the payItems strings fill a selectable list. For each received NDEF intent, the
 * payload is split at ";" and the JSON part replaces payInfo and updates the amount, merchant and
 * POS views. buildNdefMessage writes the selected item into payInfo and wraps it in a text/plain
 * MIME record. enableNfcForeground pushes that record and enables foreground dispatch; onResume
 * turns both on and onPause turns both off.
 */
package com.chinaums.pppay;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinaums.pppay.model.UserPayItemInfo;
import com.chinaums.pppay.view.customadapter.UserPayItemInfoAdapter;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PagePayNfcReceiveActivity extends BasicActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    // basic title
    private TextView titleView;
    private ImageView returnButton;

    //confirm button
    private Button confirmButton;


    /**
     * Chooses how onNewIntent treats an intent: when false, an NDEF discovery is read as incoming
     * payment data; when true, a discovered tag receives the built message.
     */
    private boolean writeMode;

    private TextView readNumView;

    private TextView merchantIdView;

    private String merchantId;
    private TextView posIdView;
    private String posId;
    private TextView amountView;
    private String amount;
    private ListView listView;
    /**
     * Updated only for positions inside payItemList; the adapter's own selection, not this index,
     * feeds buildNdefMessage.
     */
    private int selectedIndex = 0;

    private UserPayItemInfoAdapter payItemAdapter;

    /**
     * Shared JSON replaced by each received payload and extended by buildNdefMessage, so the
     * outgoing message carries the received fields plus the user keys.
     */
    private JSONObject payInfo;
    private boolean resumed = false;

    // define pay items
    private String payItems[] = { "1,中国银行,4563510000012345678,32123412389012345678909123645643",
            "1,上海银行,3568286312345678,32123412389012345678906785435643" };

    private ArrayList<UserPayItemInfo> payItemList = new ArrayList<UserPayItemInfo>();

    //nfc intent filter
    PendingIntent pendingIntent;
    IntentFilter ndefFilters[];
    IntentFilter tagFilters[];

    // nfc adapter
    private NfcAdapter nfcAdapter;

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Method to write a tag. A tag that is not yet NDEF formatted is
     * formatted with the message instead.
     */
    private boolean writeTag(NdefMessage message, Tag tag) {
        // Message size in bytes, checked against the tag capacity before writing; for example, a
        // 120-byte message on a tag reporting 96 is refused.
        int size = message.toByteArray().length;
        try {
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                ndef.connect();
                if (!ndef.isWritable()) {
                    showToast("Tag is read-only.");
                    return false;
                }
                if (ndef.getMaxSize() < size) {
                    showToast("Tag capacity is " + ndef.getMaxSize() + " bytes, message is " + size
                            + " bytes.");
                    return false;
                }
                ndef.writeNdefMessage(message);

                showToast("Wrote message to pre-formatted tag.");
                return true;
            } else {
                // A tag without NDEF support that can be formatted gets the message written while
                // it is formatted; a format failure returns false.
                NdefFormatable format = NdefFormatable.get(tag);
                if (format != null) {
                    try {
                        format.connect();
                        format.format(message);
                        showToast("Formatted tag and wrote message");
                        return true;
                    } catch (IOException e) {
                        showToast("Failed to format tag.");
                        return false;
                    }
                } else {
                    showToast("Tag doesn't support NDEF.");
                    return false;
                }
            }
        } catch (Exception e) {
            // Any other exception ends here, including connect or write failures on an NDEF tag,
            // and the method returns false.
            showToast("Failed to write tag");
        }
        return false;
    }

    /**
     * Method to parse intent and gain message
     */
    private NdefMessage[] getNdefMessages(Intent intent) {
        // Parse the intent
        NdefMessage[] msgs = null;
        String action = intent.getAction();
        // Both discovery actions are parsed. Any other action closes the activity and returns
        // null, which the callers here check for.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (rawMsgs != null) {
                // Each parcelable is cast to NdefMessage, keeping the order of the extra.
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }
            } else {
                byte[] empty = new byte[0];
                // no NDEF messages: wrap an empty record instead
                NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
                NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
                msgs = new NdefMessage[] { msg };
            }
        } else {
            finish();
        }
        return msgs;
    }

    /**
     * Method to build a NdefMessage to send
     */
    private NdefMessage buildNdefMessage() {
        byte[] payload = null;
        NdefRecord record = null;
        // Reads the adapter's selection, so the message reflects the row last passed to
        // selectItem.
        UserPayItemInfo selectItem = payItemAdapter.getSelectedItem();
        if (selectItem != null) {
            // get pay info
            try {

                // The selected item's bankName is stored under "userid" and its seed under
                // "mobilenum". put replaces any earlier values for these keys.
                payInfo.put("userid", selectItem.bankName);
                payInfo.put("mobilenum", selectItem.seed);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // With no selection, four keys are set to the string "null", so the message keeps a
            // fixed set of keys.
            try {
                payInfo.put("userid", "null");
                payInfo.put("accountid", "null");
                payInfo.put("type", "null");
                payInfo.put("mobilenum", "null");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The payload is the JSON text in the platform default charset, placed in a MIME record of
        // type text/plain with an empty id. For example, payInfo {"amount":"12.00"} plus a
        // selection yields an object with amount, userid and mobilenum.
        payload = payInfo.toString().getBytes();
        record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA, "text/plain".getBytes(), new byte[0],
                payload);

        return new NdefMessage(new NdefRecord[] { record });
    }

    @Override
    public void onClick(View v) {
        if (v == returnButton) {
            finish();
        } else if (v == confirmButton) {
            // Pushing requires a chosen pay item; otherwise a long toast asks for one and the NFC
            // state is left unchanged.
            if (payItemAdapter.getSelectedItem() == null) {
                Toast.makeText(this, R.string.select_pay_type, Toast.LENGTH_LONG).show();
                return;
            }

            // The returned message is discarded; this call updates payInfo, and
            // enableNfcForeground then builds and pushes a fresh message.
            buildNdefMessage();
            enableNfcForeground();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_pay);

        // Used by onResume, onPause and enableNfcForeground.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        titleView = (TextView) findViewById(R.id.uptl_title);
        titleView.setText(getResources().getString(R.string.page_pay_title));

        returnButton = (ImageView) findViewById(R.id.uptl_return);
        returnButton.setVisibility(View.VISIBLE);
        returnButton.setOnClickListener(this);

        readNumView = (TextView) findViewById(R.id.read_num);
        readNumView.setVisibility(View.GONE);

        LinearLayout posInfo = (LinearLayout) findViewById(R.id.pos_info_layout);
        posInfo.setVisibility(View.VISIBLE);
        merchantIdView = (TextView) findViewById(R.id.merchant_id);
        merchantIdView.setText("本次消费商户号：" + merchantId);
        posIdView = (TextView) findViewById(R.id.pos_id);
        posIdView.setText("本次消费POS号：" + posId);
        amountView = (TextView) findViewById(R.id.pay_amount);
        amountView.setText("本次消费余额：" + amount + " 元");

        listView = (ListView) findViewById(R.id.listview);
        confirmButton = (Button) findViewById(R.id.confirm_pay);
        confirmButton.setOnClickListener(this);

        // Starts empty; received JSON replaces it, and buildNdefMessage adds keys to it.
        payInfo = new JSONObject();
        // Each pay item reads "cardType,bankName,cardNum,seed".
        for (String payItem : payItems) {
            // The split on "," must yield at least four fields, otherwise the indexing below
            // throws ArrayIndexOutOfBoundsException.
            String[] fields = payItem.split(",");
            UserPayItemInfo item = new UserPayItemInfo();
            item.cardType = fields[0];
            item.bankName = fields[1];
            item.cardNum = fields[2];
            item.seed = fields[3];
            payItemList.add(item);
        }
        payItemAdapter = new UserPayItemInfoAdapter(this, payItemList);
        listView.setAdapter(payItemAdapter);
        listView.setOnItemClickListener(this);

        // Handle all of our received messages
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass())
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        // With FLAG_ACTIVITY_SINGLE_TOP on the pending intent above, dispatched intents reach this
        // instance through onNewIntent. This filter matches only the MIME type added below, and a
        // MalformedMimeTypeException is ignored.
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndef.addDataType("application/vnd.com.quanminfu.chinaums.beam");
        } catch (IntentFilter.MalformedMimeTypeException e) {}
        ndefFilters = new IntentFilter[] { ndef };

        tagFilters = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED) };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the list leave selectedIndex unchanged, but the adapter is still told to
        // select that position.
        if (position < payItemList.size()) {
            selectedIndex = position;
        }
        payItemAdapter.selectItem(position);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the intent so that onResume, which runs after onNewIntent, reads it again through
        // getIntent.
        setIntent(intent);
        if (!writeMode && NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
            NdefMessage[] msgs = getNdefMessages(intent);
            // Only the text between the first and second ";" is used; for example, payload
            // "A;{"amount":"8"}" sets amount to "8". Only the amount label is updated here, while
            // onResume also reads merchid and posid.
            String[] datas = new String[0];
            if (msgs != null && msgs.length > 0 && msgs[0].getRecords().length > 0) {
                byte[] payload = msgs[0].getRecords()[0].getPayload();
                String content = new String(payload);
                datas = content.split(";");
            }
            if (datas.length > 1) {
                String beamContent = datas[1];
                try {
                    // Bad JSON or a missing amount only prints the exception; if parsing
                    // succeeded, payInfo has already been replaced.
                    payInfo = new JSONObject(beamContent);

                    amount = payInfo.getString("amount");
                    amountView.setText("本次消费余额：" + amount + " 元");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // In write mode, the discovered tag receives a freshly built message through writeTag.
        if (writeMode && NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            writeTag(buildNdefMessage(), tag);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Pairs with enableForegroundNdefPush and enableForegroundDispatch, which onResume turns
        // on through enableNfcForeground.
        nfcAdapter.disableForegroundNdefPush(this);
        nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Applies only when the intent received last was an NDEF discovery. As in onNewIntent, payInfo
        // and the three displayed values are then set from the JSON after the first ";" of the
        // received payload; without one nothing is shown. For example, amount "30.5" shows as
        // "本次消费余额：30.5 元".
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
            NdefMessage[] msgs = getNdefMessages(getIntent());
            String[] datas = new String[0];
            if (msgs != null && msgs.length > 0 && msgs[0].getRecords().length > 0) {
                byte[] payload = msgs[0].getRecords()[0].getPayload();
                String content = new String(payload);
                datas = content.split(";");
            }
            try {
                // An empty string makes the JSONObject constructor throw, so payInfo keeps its
                // earlier value. Fields are read in the order amount, merchid, posid; a missing
                // key stops the updates there and leaves the later labels unchanged.
                payInfo = new JSONObject(datas.length > 1 ? datas[1] : "");
                amount = payInfo.getString("amount");
                amountView.setText("本次消费余额：" + amount + " 元");
                merchantId = payInfo.getString("merchid");
                merchantIdView.setText("本次消费商户号：" + merchantId);
                posId = payInfo.getString("posid");
                posIdView.setText("本次消费POS号：" + posId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs on every resume, including after onNewIntent, so the pushed message is rebuilt from
        // the newest payInfo.
        enableNfcForeground();
    }

    /**
     * Pushes the payment message over NFC and enables foreground dispatch
     * for NDEF intents.
     */
    private void enableNfcForeground() {
        // Passing null tech lists leaves ndefFilters alone to decide which intents are dispatched
        // to this activity.
        nfcAdapter.enableForegroundNdefPush(this, buildNdefMessage());
        nfcAdapter.enableForegroundDispatch(this, pendingIntent, ndefFilters, null);
    }
}
