package ru.pelraro.logic.plates.taxi;

/**
 * A taxi plate's state.
 */
public class TaxiPlateInfo {
}
