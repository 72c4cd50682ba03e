package ru.pelraro.ui.fragments.mailbox.plates.mailslist.payment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.my.mail.R;

import ru.pelraro.logic.content.MailPaymentsMeta;
import ru.pelraro.ui.fragments.mailbox.plates.PlatesPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.MailsListPlatesDelegate;

/**
 * A payment plate under a letter: its title and the letter's subject, in the skin of its kind,
 * with a preview image shown once it has loaded.
 */
public abstract class PaymentPlateBase {
    private final Context context;
    private TextView title;
    private TextView subject;

    public PaymentPlateBase(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract Presenter getPresenter();

    public abstract String getPlateSkin(MailPaymentsMeta meta);

    public abstract void bindPlate(View root, MailsListPlatesDelegate.Callback delegate);

    protected void initViews(View root) {
        title = root.findViewById(R.id.plate_title);
        subject = root.findViewById(R.id.plate_subject);
        root.setTag(R.id.plate_skin, getPlateSkin(getPresenter().getPlateData().getMailPaymentsMeta()));
        View preview = root.findViewById(R.id.preview_image);
        if (preview != null) {
            // Keeps its size for the preview's URL, shown once the preview has arrived.
            preview.setVisibility(View.INVISIBLE);
        }
    }

    protected void onPreviewLoaded(View root) {
        root.findViewById(R.id.preview_image).setVisibility(View.VISIBLE);
    }

    protected void bindViews(View root, PlatesPresenter.PlateData data) {
        title.setText(data.getTitle());
        subject.setText(data.getSubject());
    }

    /** A plate's own listeners; the base plate has none. */
    protected void initListeners(View root) {
    }

    /** What a payment plate's presenter hands the plate. */
    public interface Presenter {
        PlatesPresenter.PlateData getPlateData();
    }
}
