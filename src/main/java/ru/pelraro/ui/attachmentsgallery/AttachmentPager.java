package ru.pelraro.ui.attachmentsgallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the attachments gallery: one page an attachment.
 */
public class AttachmentPager extends ViewPager {

    public AttachmentPager(Context context) {
        super(context);
    }

    public AttachmentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
