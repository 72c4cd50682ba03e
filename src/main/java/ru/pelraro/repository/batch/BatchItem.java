package ru.pelraro.repository.batch;

/**
 * One item of a batch of changes.
 */
public class BatchItem {
}
