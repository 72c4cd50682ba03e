/*
 * Presenter for the plates screen. It mirrors fragment lifecycle callbacks, saves and restores its
 * state through a Bundle, and drives a PlatesView with steps, titles, messages, progress and
 * photos. Each plate's content is described by a PlateData.
 */
package ru.pelraro.ui.fragments.mailbox.plates;

import android.os.Bundle;

import java.util.List;

import ru.pelraro.logic.content.MailPaymentsMeta;
import ru.pelraro.ui.fragments.mailbox.plates.redesign.RedesignViewModel;

public interface PlatesPresenter {

	void onCreate();
	void onAttach();
	void onStop();
	void onStart();
	void onPause();
	void onResume();
	void onDestroyView();
	void onDetach();
	void restoreState(Bundle bundle);
	void saveState(Bundle bundle);
	void loadPlates();
	void onPlateOpened(String id, long folderId, String plateNumber);

	void onBackPressed();
	boolean isSelected(String plateId);
	void onPayButtonClicked();
	void onGooglePayButtonClicked();
	boolean canPay(MailPaymentsMeta meta);
	void setStep(int step);
	String getAccount();
	String formatCount(int quantityString, int count);
	void setLoading(boolean isLoading);
	PlatesView getView();

	interface PlatesView {
		void showStep(int step);
		void showTitle(String title);
		void showMessage(String message);
		void showProgress();
		void hideProgress();
		boolean isVisible();
		void openPhotos(List<String> images, int position);
		/**
		 * The overload without a position opens the gallery at index 0, the first image.
		 */
		default void openPhotos(List<String> images) {
			openPhotos(images, 0);
		}

		boolean isEmpty();

		boolean isReady();

		void showRedesign(RedesignViewModel redesignViewModel);
	}

	/**
	 * onRefresh is the only method here that does not return plate content.
	 */
	interface PlateData {
		String getTitle();
		String getSubject();
		String getPlateNumber();

		MailPaymentsMeta getMailPaymentsMeta();

		String getCurrency();

		long getFolderId();

		void onRefresh();
	}


}
