package ru.pelraro.ui.fragments.mailbox.plates.redesign;

/**
 * What a redesigned plate shows (no member of it is read yet).
 */
public class RedesignViewModel {
}
