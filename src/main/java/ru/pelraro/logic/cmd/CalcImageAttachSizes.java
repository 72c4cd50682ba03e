package ru.pelraro.logic.cmd;

/**
 * Works out the sizes of image attachments.
 */
public class CalcImageAttachSizes {
    public static class AttachScalesData {
    }
}
