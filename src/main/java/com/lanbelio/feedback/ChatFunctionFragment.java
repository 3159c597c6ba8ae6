/*
 * Shows a panel whose photo button opens the system content picker for images. The picked image is
 * copied into the app cache and decoded. If that succeeds, an image message is built with the
 * listener's topic, sent through CustService, and passed to the listener. Nothing happens without
 * a listener, a successful pick and a decodable image.
 */
package com.lanbelio.feedback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelio.AndroidBaseLibrary;
import com.lanbelio.io.IoUtils;
import com.lanbelio.library.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 聊天的功能面板: 从相册选图发送
 */
public class ChatFunctionFragment extends Fragment {
    /**
     * Marks the picker result as this fragment's own in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    /**
     * Holds only one listener; each addListener call replaces the previous one.
     */
    private MessageInputListener mListener;

    public void addListener(MessageInputListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_function, container, false);
        view.findViewById(R.id.chat_function_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The request is started from the fragment, so the result comes back to this
                // fragment's onActivityResult.
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, missing data, other request codes and a missing listener are all
        // ignored.
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null || mListener == null) {
            return;
        }
        // The picked Uri is often a content Uri with no file path, so its bytes are copied into a
        // real file first.
        File file = copyToCache(data.getData());
        // Decoding checks that the copy is a readable image; a failed copy or non-image data sends
        // nothing.
        Bitmap image = file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
        if (image != null) {
            CustMessageBean message = CustMessageBean.generatImageMessage(file.getAbsolutePath(), image, mListener.getTopic());
            CustService.getInstance(AndroidBaseLibrary.getContext()).sendMessage(message);
            // The listener is told only after the message has been handed to CustService.
            mListener.onClickSend(message);
        }
    }

    private File copyToCache(Uri uri) {
        // openInputStream can return null, and the stream is closed by try-with-resources on every
        // path.
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            // The whole image is buffered in memory before it is written to the file.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The file name comes from the current time in milliseconds and always ends in .jpg,
            // whatever the picked image's type.
            File file = new File(getActivity().getCacheDir(), "chat_" + System.currentTimeMillis() + ".jpg");
            // IoUtils.output reports success as a boolean; a failed write gives null, as any
            // exception does.
            return IoUtils.output(file, out.toByteArray()) ? file : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
