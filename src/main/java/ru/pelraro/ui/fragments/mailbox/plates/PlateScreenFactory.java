/*
 * Extends PresenterFactory with creators for plate screens, fragments and a map presenter, each
 * bound to the listener or view it reports to. Each screen creator takes a Context and a
 * PlaceOfShowing. The fragment creators take only a listener, and the map presenter takes only its
 * view.
 */
package ru.pelraro.ui.fragments.mailbox.plates;

import android.content.Context;

import ru.pelraro.presentation.factory.PresenterFactory;
import ru.pelraro.ui.fragments.mailbox.plates.abandonedCart.AbandonedCartScreen;
import ru.pelraro.ui.fragments.mailbox.plates.fines.EventsScreen;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments.PaymentsFragment;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payment.GeoMapPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.views.StampsFragment;
import ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment.MobilesPaymentScreen;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaScreen;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptScreen;

public interface PlateScreenFactory extends PresenterFactory {
	/**
	 * Like the abandoned cart, mobile payment and moneta creators, this one also takes the plate's
	 * PlateData.
	 */
	EventsScreen createEventsScreen(EventsScreen.Listener eventsScreenListener,
			PlatesPresenter.PlateData plateData,
			Context context,
			PlaceOfShowing placeOfShowing);

	StampsFragment createStampsFragment(StampsFragment.Listener stampListener);

	AbandonedCartScreen createAbandonedCartScreen(AbandonedCartScreen.Listener abandonedCartListener,
			PlatesPresenter.PlateData plateData, Context context, PlaceOfShowing placeOfShowing);

	GeoMapPresenter createGeoMapPresenter(GeoMapPresenter.GeoMapView geoMapView);

	MobilesPaymentScreen createMobilesPaymentScreen(MobilesPaymentScreen.Listener mobilesScreenListener,
			PlatesPresenter.PlateData plateData, Context context, PlaceOfShowing placeOfShowing);

	PaymentsFragment createPaymentsFragment(PaymentsFragment.Listener pMailsListener);

	/**
	 * The only creator with a second listener, used for button events, and it takes no PlateData.
	 */
	ReceiptScreen createReceiptScreen(ReceiptScreen.Listener receiptScreenListener,
			ReceiptScreen.ButtonListener mPresenterButtonListener,
			Context context, PlaceOfShowing placeOfShowing);

	/**
	 * Besides the plate data, it takes a CardsSource that supplies the cards for this screen.
	 */
	MonetaScreen createMonetaScreen(MonetaScreen.Listener monetaScreenListener,
			PlatesPresenter.PlateData initData, MonetaScreen.CardsSource monetaCards, Context context, PlaceOfShowing placeOfShowing);
}
