/*
 * Shows one picture attachment as a gallery page. When the view is created, the data manager is
 * asked to save the attachment into the app cache, in a folder per message id. Once saved, the
 * file is decoded and the bitmap goes into the thumbnail view. The bitmap is also kept in a field
 * so that createContentDrawable can hand it to the open animation; until the decode succeeds, that
 * drawable is a flat grey colour.
 */
package ru.pelraro.ui.attachmentsgallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.my.mail.R;

import java.io.File;

import ru.pelraro.logic.content.AttachInformation;
import ru.pelraro.logic.content.MailContentManager;
import ru.pelraro.logic.content.impl.CommonDataManager;

/**
 * A gallery page of a picture: the picture is fetched into the cache and shown; it is also the
 * content layer of the open animation.
 */
public class ImageAttachFragment extends BaseAttachFragment {
    /**
     * Null until the saved file decodes, and stays null when decoding fails.
     */
    private Bitmap bitmap;

    @Override
    protected void onAttachViewCreated(View view) {
        super.onAttachViewCreated(view);
        AttachInformation attach = getAttachInfo();
        // Each message id gets its own cache subfolder, so same-named attachments of different
        // letters get different files.
        File dir = new File(requireContext().getCacheDir(), "attachments/" + attach.getMessageId());
        File file = new File(dir, safeFileName(attach.getName()));
        ImageView thumbnail = view.findViewById(R.id.attachment_thumbnail);
        CommonDataManager.from(requireContext()).saveAttachment(Uri.fromFile(dir), file, attach,
                call -> call.call(new MailContentManager.CompletionCallback() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess() {
                        bitmap = BitmapFactory.decodeFile(file.getPath());
                        // isAdded skips the update when the fragment was detached before the save
                        // completed.
                        if (bitmap != null && isAdded()) {
                            thumbnail.setImageBitmap(bitmap);
                        }
                    }
                }));
    }

    /**
     * Keeps only the last path part of the name, so "../x.png" becomes "x.png" and stays inside
     * dir. An empty result, ".", or ".." falls back to "attachment".
     */
    private static String safeFileName(String name) {
        String base = new File(name).getName();
        return base.isEmpty() || base.equals(".") || base.equals("..") ? "attachment" : base;
    }

    @Override
    protected Drawable createContentDrawable() {
        return bitmap == null ? new ColorDrawable(0xFF9E9E9E) : new BitmapDrawable(getResources(), bitmap);
    }
}
