package ru.pelraro.portal.kit.apps;

/**
 * An app of the portal.
 */
public class PortalApp {
}
