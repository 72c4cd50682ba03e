package ru.pelraro.ui.fragments.mailbox.plates.mailslist.payment;

/**
 * The fines plate's map: the preview's URL for a size, the place's geo link, and a tap on the map.
 */
public interface GeoMapPresenter extends PaymentPlateBase.Presenter {
    String getMapUrl(int width, int height);

    String getGeoUrl();

    void onMapClicked(String geoUrl);

    void onNoAppToOpenLink();

    interface GeoMapView {
        void openGeoLink(String geoUrl);
    }
}
