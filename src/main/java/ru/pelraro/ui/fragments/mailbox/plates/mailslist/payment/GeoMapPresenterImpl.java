/*
 * Turns the coordinates in a letter's payment meta into a map URL and a geo URL, and passes map
 * taps on to the view. The meta is fetched from the plate data on every call rather than kept, so
 * each URL reflects what the plate data holds at that moment. When the view finds no app to open
 * the link, only a log line is written.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist.payment;

import android.content.Context;

import java.util.Locale;

import ru.pelraro.logic.content.MailPaymentsMeta;
import ru.pelraro.mailapp.ServerUrl;
import ru.pelraro.ui.fragments.mailbox.plates.PlatesPresenter;
import ru.pelraro.util.log.Log;

/**
 * The map of a fine's place: the preview comes from the map server for the place's coordinates,
 * a tap opens the place as a geo link.
 */
public class GeoMapPresenterImpl implements GeoMapPresenter {
    private static final Log LOG = Log.getLog(GeoMapPresenterImpl.class);

    private final Context context;
    private final GeoMapView view;
    private final PlatesPresenter.PlateData plateData;

    public GeoMapPresenterImpl(Context context, GeoMapView view, PlatesPresenter.PlateData plateData) {
        this.context = context;
        this.view = view;
        this.plateData = plateData;
    }

    private MailPaymentsMeta meta() {
        return plateData.getMailPaymentsMeta();
    }

    @Override
    public String getMapUrl(int width, int height) {
        // Locale.US keeps the decimal separator a dot, so 55.75 is written as 55.750000; a comma
        // locale would write 55,750000 and break the query.
        return String.format(Locale.US, "%s/maps/static?lat=%f&lon=%f&w=%d&h=%d", ServerUrl.get(context),
                meta().getLatitude(), meta().getLongitude(), width, height);
    }

    @Override
    public String getGeoUrl() {
        return String.format(Locale.US, "geo:%f,%f", meta().getLatitude(), meta().getLongitude());
    }

    @Override
    public void onMapClicked(String geoUrl) {
        view.openGeoLink(geoUrl);
    }

    @Override
    public void onNoAppToOpenLink() {
        LOG.i("no app opens " + getGeoUrl());
    }

    @Override
    public PlatesPresenter.PlateData getPlateData() {
        return plateData;
    }
}
