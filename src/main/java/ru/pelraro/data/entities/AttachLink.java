package ru.pelraro.data.entities;

/**
 * A link to an attachment in the cloud.
 */
public class AttachLink {
}
