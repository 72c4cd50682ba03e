/*
 * Callbacks for when a payment or a plate is chosen, plus a Signal that carries a result with no
 * payload.
 */
package ru.pelraro.ui.fragments.mailbox.plates;

import kotlin.Unit;

import ru.pelraro.logic.content.MailPaymentsMeta;
import ru.pelraro.signals.core.Signal;

public interface PlateActionsListener {

	void onPaymentSelected(String plateId, String plateTitle, Long amount, MailPaymentsMeta.Type type, int idAsInt);

	void onPlateSelected(String account, long folderId, String plateId);

	Signal<Unit> getResultCallback();
}
