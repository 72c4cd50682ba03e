package ru.pelraro.mails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.my.mail.R;

import ru.pelraro.logic.content.MailPaymentsMeta;
import ru.pelraro.mailapp.TestServer;
import ru.pelraro.ui.fragments.mailbox.plates.PlaceOfShowing;
import ru.pelraro.ui.fragments.mailbox.plates.PlateScreenFactory;
import ru.pelraro.ui.fragments.mailbox.plates.PlatesPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.abandonedCart.AbandonedCartScreen;
import ru.pelraro.ui.fragments.mailbox.plates.fines.EventsScreen;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payment.GeoMapPlate;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payment.GeoMapPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payment.GeoMapPresenterImpl;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments.PaymentsFragment;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.views.StampsFragment;
import ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment.MobilesPaymentScreen;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaScreen;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptScreen;

/** The fines plate shows its title, loads the place's map preview and opens the place on a tap. */
@RunWith(RobolectricTestRunner.class)
public class FinesPlateTest {

    @Test
    public void platePreviewsThePlaceAndOpensItsGeoLink() throws Exception {
        TestServer.fresh();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountManager.get(activity).addAccountExplicitly(new Account("anna@pelraro.ru", "ru.pelraro"), "anna-pass", null);
        PlatesPresenter.PlateData data = new PlatesPresenter.PlateData() {
            @Override public String getTitle() { return "Traffic fine"; }
            @Override public String getSubject() { return "Speeding on Tverskaya"; }
            @Override public String getPlateNumber() { return "A123BC"; }
            @Override public MailPaymentsMeta getMailPaymentsMeta() { return new MailPaymentsMeta(55.75, 37.62); }
            @Override public String getCurrency() { return "RUB"; }
            @Override public long getFolderId() { return 0; }
            @Override public void onRefresh() { }
        };
        PlateScreenFactory factory = new PlateScreenFactory() {
            @Override public GeoMapPresenter createGeoMapPresenter(GeoMapPresenter.GeoMapView view) {
                return new GeoMapPresenterImpl(activity, view, data);
            }
            @Override public EventsScreen createEventsScreen(EventsScreen.Listener l, PlatesPresenter.PlateData d, Context c, PlaceOfShowing p) { return null; }
            @Override public StampsFragment createStampsFragment(StampsFragment.Listener l) { return null; }
            @Override public AbandonedCartScreen createAbandonedCartScreen(AbandonedCartScreen.Listener l, PlatesPresenter.PlateData d, Context c, PlaceOfShowing p) { return null; }
            @Override public MobilesPaymentScreen createMobilesPaymentScreen(MobilesPaymentScreen.Listener l, PlatesPresenter.PlateData d, Context c, PlaceOfShowing p) { return null; }
            @Override public PaymentsFragment createPaymentsFragment(PaymentsFragment.Listener l) { return null; }
            @Override public ReceiptScreen createReceiptScreen(ReceiptScreen.Listener l, ReceiptScreen.ButtonListener b, Context c, PlaceOfShowing p) { return null; }
            @Override public MonetaScreen createMonetaScreen(MonetaScreen.Listener l, PlatesPresenter.PlateData d, MonetaScreen.CardsSource s, Context c, PlaceOfShowing p) { return null; }
        };
        View root = activity.getLayoutInflater().inflate(R.layout.mails_fines_plate, null);
        activity.setContentView(root);
        new GeoMapPlate(activity, factory).bindPlate(root, new ru.pelraro.ui.fragments.mailbox.plates.mailslist.MailsListPlatesDelegate.Callback() { });

        assertEquals("Traffic fine", ((TextView) root.findViewById(R.id.plate_title)).getText().toString());
        assertEquals("fines_with_map", root.getTag(R.id.plate_skin));
        ImageView preview = root.findViewById(R.id.preview_image);
        for (int i = 0; i < 500 && preview.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(preview.getMeasuredWidth(), ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());

        preview.performClick();
        assertEquals("geo:55.750000,37.620000", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity.getApplication()).checkActivities(true);
        preview.performClick();
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("No app can open geo links", ShadowToast.getTextOfLatestToast());
    }
}
