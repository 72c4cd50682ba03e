/*
 * Callback that receives an AttachInformation when an attachment is selected.
 */
package ru.pelraro.ui.attachmentsgallery;

import ru.pelraro.logic.content.AttachInformation;

public interface AttachSelectionListener {

    void onAttachSelected(AttachInformation attach);

}
