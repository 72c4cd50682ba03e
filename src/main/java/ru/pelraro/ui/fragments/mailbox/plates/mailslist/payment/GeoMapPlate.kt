/*
 * Shows a payment plate with a static map preview and opens a geo link when the preview is tapped.
 * bindPlate sets up the views and measures the root so the preview has a size. It then asks the
 * presenter for a map URL of that size and loads the image for the active login. A tap goes to the
 * presenter's onMapClicked. openGeoLink is the view callback that starts an ACTION_VIEW intent and
 * reports to the presenter when no app can handle it.
 */
package ru.pelraro.ui.fragments.mailbox.plates.mailslist.payment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.transition.Transition
import com.my.mail.R
import ru.pelraro.imageloader.ImageLoaderLocator
import ru.pelraro.imageloader.PreviewImageTarget
import ru.pelraro.logic.content.MailPaymentsMeta
import ru.pelraro.logic.content.PayFromLetterPlate
import ru.pelraro.logic.content.impl.CommonDataManager
import ru.pelraro.ui.fragments.mailbox.plates.PlateScreenFactory
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.MailsListPlatesDelegate
import ru.pelraro.util.snackbar.SnackbarProvider
import ru.pelraro.utils.Locator

class GeoMapPlate(context: Context, presenterFactory: PlateScreenFactory) : PaymentPlateBase(context),
        GeoMapPresenter.GeoMapView {

    private val presenter: GeoMapPresenter = presenterFactory.createGeoMapPresenter(this)

    override fun getPresenter() = presenter

    /**
     * measuredWidth and measuredHeight are only set after a measure pass, so this must run after
     * bindPlate calls root.measure.
     */
    private fun buildMapUrl(v: View): String {
        val mapImage = v.findViewById<ImageView>(R.id.preview_image)
        return presenter.getMapUrl(mapImage.measuredWidth, mapImage.measuredHeight)
    }

    private fun loadPreview(v: View, url: String) {
        // With no active login, no image is loaded and no click listener is attached.
        CommonDataManager.from(getContext()).getActiveLogin()?.apply {
            val mapImage = v.findViewById<ImageView>(R.id.preview_image)
            Locator.locate(getContext(), ImageLoaderLocator::class.java)
                    .getImageLoader(this)
                    .loadImage(url, object : PreviewImageTarget(mapImage) {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            super.onResourceReady(resource, transition)
                            // The bitmap is first applied by PreviewImageTarget; onPreviewLoaded
                            // runs only after that.
                            onPreviewLoaded(v)
                        }
                    }, mapImage.width, mapImage.height, getContext(), null)
            // The geo URL is read once at bind time and captured by the click listener.
            val geoUrl = presenter.getGeoUrl()
            mapImage.setOnClickListener {
                presenter.onMapClicked(geoUrl)
            }
        }
    }

    override fun openGeoLink(geoUrl: String) {
        val mapsUri = Uri.parse(geoUrl)
        val openGeo = Intent(Intent.ACTION_VIEW, mapsUri)
        try {
            getContext().startActivity(openGeo)
        } catch (e: ActivityNotFoundException) {
            SnackbarProvider.from(getContext())
                    .builder()
                    .message(getContext().getString(R.string.no_app_to_open_link, mapsUri.scheme))
                    .show()
            presenter.onNoAppToOpenLink()
        }
    }

    override fun getPlateSkin(meta: MailPaymentsMeta): String {
        // The skin is the fines skin plus a suffix, whatever the meta holds.
        return PayFromLetterPlate.FINES_VIEW.skin + "_with_map"
    }

    override fun bindPlate(root: View, delegate: MailsListPlatesDelegate.Callback) {
        initViews(root)
        bindViews(root, presenter.getPlateData())
        initListeners(root)
        // Measure first so the map preview size is known when building its url
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        loadPreview(root, buildMapUrl(root))
    }
}
