package ru.pelraro.ui.portal;

/** Marks a host that shows its screens inside the portal (bottom bar, shared toolbar). */
public interface PortalSupport {
}
