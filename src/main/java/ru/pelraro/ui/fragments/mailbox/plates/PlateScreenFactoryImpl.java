/*
 * Builds the objects that show one letter's plate. The context and plate data given to the
 * constructor are fixed for the factory's life, so every map presenter it makes works on the same
 * letter. createGeoMapPresenter passes both, with the caller's view, to GeoMapPresenterImpl, which
 * reads the place's coordinates from that data each time a URL is asked for. Each create method
 * makes a new object on every call and keeps no reference to it, so the caller owns what it gets.
 */
package ru.pelraro.ui.fragments.mailbox.plates;

import android.content.Context;

import ru.pelraro.ui.fragments.mailbox.plates.abandonedCart.AbandonedCartScreen;
import ru.pelraro.ui.fragments.mailbox.plates.fines.EventsScreen;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payment.GeoMapPresenter;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payment.GeoMapPresenterImpl;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.payments.PaymentsFragment;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.views.StampsFragment;
import ru.pelraro.ui.fragments.mailbox.plates.mobilesPayment.MobilesPaymentScreen;
import ru.pelraro.ui.fragments.mailbox.plates.moneta.MonetaScreen;
import ru.pelraro.ui.fragments.mailbox.plates.receipt.ReceiptScreen;

/**
 * The screens and presenters of one letter's plate, over that plate's data: the fines plate's map
 * presenter over the letter's place, and for the other plates the screen types the plate factory
 * names, which hold no view.
 */
public class PlateScreenFactoryImpl implements PlateScreenFactory {
	/**
	 * Handed to each map presenter, which needs it to look up the map server's address.
	 */
	private final Context context;
	/**
	 * The plate data that every map presenter from this factory reads its coordinates from.
	 */
	private final PlatesPresenter.PlateData plateData;

	public PlateScreenFactoryImpl(Context context, PlatesPresenter.PlateData plateData) {
		this.context = context;
		this.plateData = plateData;
	}

	@Override
	public GeoMapPresenter createGeoMapPresenter(GeoMapPresenter.GeoMapView geoMapView) {
		// A new presenter on every call: two views that ask get two presenters over the same plate
		// data.
		return new GeoMapPresenterImpl(context, geoMapView, plateData);
	}

	@Override
	public EventsScreen createEventsScreen(EventsScreen.Listener listener, PlatesPresenter.PlateData data,
			Context context, PlaceOfShowing placeOfShowing) {
		// A fresh screen on every call; nothing is cached or reused between calls.
		return new EventsScreen();
	}

	@Override
	public StampsFragment createStampsFragment(StampsFragment.Listener listener) {
		return new StampsFragment();
	}

	@Override
	public AbandonedCartScreen createAbandonedCartScreen(AbandonedCartScreen.Listener listener,
			PlatesPresenter.PlateData data, Context context, PlaceOfShowing placeOfShowing) {
		return new AbandonedCartScreen();
	}

	@Override
	public MobilesPaymentScreen createMobilesPaymentScreen(MobilesPaymentScreen.Listener listener,
			PlatesPresenter.PlateData data, Context context, PlaceOfShowing placeOfShowing) {
		return new MobilesPaymentScreen();
	}

	@Override
	public PaymentsFragment createPaymentsFragment(PaymentsFragment.Listener listener) {
		return new PaymentsFragment();
	}

	@Override
	public ReceiptScreen createReceiptScreen(ReceiptScreen.Listener listener, ReceiptScreen.ButtonListener buttonListener,
			Context context, PlaceOfShowing placeOfShowing) {
		return new ReceiptScreen();
	}

	@Override
	public MonetaScreen createMonetaScreen(MonetaScreen.Listener listener, PlatesPresenter.PlateData data,
			MonetaScreen.CardsSource cards, Context context, PlaceOfShowing placeOfShowing) {
		return new MonetaScreen();
	}
}
