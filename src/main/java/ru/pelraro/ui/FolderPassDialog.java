/*
 * Shows a cancelable password-entry dialog whose title is the string resource stored as the int
 * "title" in the fragment arguments, so arguments must be set before the dialog is built.
 * onCreateDialog gets its content from createContentView, which keeps the EditText for
 * getPasswordInput and registers this fragment as the field's focus listener. OK goes to
 * onDialogConfirmed, and both the Cancel button and a dialog cancel end in onDialogCancelled. Both
 * hooks are empty here, for subclasses to fill in. When the field gains focus, the window is asked
 * to keep the soft keyboard visible.
 */
package ru.pelraro.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.my.mail.R;

import ru.pelraro.uikit.dialog.CompatDialog;

public class FolderPassDialog extends DialogFragment implements View.OnFocusChangeListener {

    /**
     * Set by createContentView during onCreateDialog, so it is null before the dialog has been
     * created.
     */
    private EditText passwordInput;

    @Override
    public void onCancel(DialogInterface dialog) {
        onDialogCancelled();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        CompatDialog.Builder builder = new CompatDialog.Builder(activity);

        LayoutInflater inflater = LayoutInflater.from(builder.getContext());
        View view = createContentView(inflater);
        builder.setTitle(getDialogTitle());
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDialogConfirmed();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDialogCancelled();
            }
        });
        builder.setCancelable(true);
        // Cancelling the dialog goes through onCancel, so a cancel and the negative button reach
        // the same onDialogCancelled hook.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FolderPassDialog.this.onCancel(dialog);
            }
        });
        builder.setView(view);
        CompatDialog dialog = builder.create();
        // DialogFragment shows and manages the framework Dialog held by the CompatDialog, not the
        // wrapper itself.
        return dialog.getDialog();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus is handled. Losing focus leaves the soft-input mode as it is, so once
        // set it stays for the life of the window.
        if (hasFocus) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                Window window = dialog.getWindow();
                if (window != null) {
                    int soft_mode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
                    window.setSoftInputMode(soft_mode);
                }
            }
        }
    }

    protected View createContentView(LayoutInflater inflater) {
        // Inflated without a parent because the builder attaches it. The layout must hold an
        // EditText with id text, or the cast or the listener call fails.
        View view = inflater.inflate(R.layout.dlg_folder_pass, null, false);
        EditText passInfo = (EditText) view.findViewById(R.id.text);

        passInfo.setOnFocusChangeListener(this);
        setPasswordInput(passInfo);

        return view;
    }

    /**
     * Empty hook shared by the Cancel button and dialog cancellation. Subclasses override it.
     */
    protected void onDialogCancelled() {

    }

    /**
     * Empty hook for the OK button. A subclass can read the entered text through getPasswordInput
     * here.
     */
    protected void onDialogConfirmed() {

    }

    public CharSequence getDialogTitle() {
        // Needs non-null arguments. A missing "title" key gives 0, which getString cannot resolve,
        // so it throws.
        return getString(getArguments().getInt("title"));
    }

    public EditText getPasswordInput() {
        return passwordInput;
    }

    public void setPasswordInput(EditText passwordInput) {
        this.passwordInput = passwordInput;
    }

}
