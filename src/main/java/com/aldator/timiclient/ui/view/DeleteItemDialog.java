/*
 * Asks the user to confirm deleting an item, reports the choice through DialogEventListener and
 * then closes. It also offers a static helper that logs an item's identifiers and sends an ItemDel
 * analytics event. That helper uses no dialog state and can be called on its own.
 */
package com.aldator.timiclient.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.aldator.timiclient.R;
import com.aldator.timiclient.domain.Item;

import app.ads.BookManager;
import app.analytics.SensorsTracker;
import app.content.BillRepository;

public class DeleteItemDialog extends Dialog implements View.OnClickListener {

    private View mConfirmView;
    private View mCancelView;
    private DialogEventListener mDialogEventListener;

    public DeleteItemDialog(Context context) {
        super(context);
    }

    /**
     * Sends ItemDel with the item's global id, amount and type, together with a book id and the
     * name of the current book.
     */
    public static void trackItemDel(Item item) {
        Log.i("DDDDD", "bookLocalId:"+BookManager.getInstance().getCurrentBookId()+"getBookLocalId:"+item.getBookLocalId() +"getId:"+item.getBookId());
        Log.i("DDDDD", "getID:"+item.getID()+"getGlobalId:"+item.getGlobalId()+"getItemId:"+item.getItemId());
        //书Id
        long bookId = item.getBookId();
        // An item whose book id is 0 is attributed to the current book's global id instead.
        if (bookId == 0){
            bookId = BookManager.getInstance().getCurrentBook().getGlobalId();
        }
        // Arguments alternate property name and value. The book name is looked up by the current
        // book id, not by the item's own book id.
        SensorsTracker.trackEvent("ItemDel",
                "item_id", item.getGlobalId(),
                "item_money", item.getItemMoney(),
                "item_type", item.getItemType(),
                "book_id", bookId,
                "book_name", BillRepository.getInstance().getBook(BookManager.getInstance().getCurrentBookId()).getBookName()
        );
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_confirm:
                // For both buttons the listener is called first and the dialog is dismissed
                // afterwards.
                if (mDialogEventListener != null) {
                    mDialogEventListener.onConfirm();
                }
                dismiss();
                break;
            case R.id.view_cancel:
                if (mDialogEventListener != null) {
                    mDialogEventListener.onCancel();
                }
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_item_delete);

        mConfirmView = findViewById(R.id.view_confirm);
        mCancelView = findViewById(R.id.view_cancel);

        mConfirmView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);

        // Only the two buttons or the back key close the dialog; touches outside it are ignored.
        setCanceledOnTouchOutside(false);
    }

    public void setDialogEventListener(DialogEventListener listener) {
        mDialogEventListener = listener;
    }

    public interface DialogEventListener {
        void onConfirm();
        void onCancel();
    }
}
