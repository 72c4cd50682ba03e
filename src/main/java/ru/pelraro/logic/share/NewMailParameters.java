package ru.pelraro.logic.share;

import java.io.Serializable;

import ru.pelraro.logic.header.HeaderInfo;

/**
 * What a new letter starts from: the letter it answers or forwards (none for a new one).
 */
public class NewMailParameters implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HeaderInfo headerInfo;

    private NewMailParameters(HeaderInfo headerInfo) {
        this.headerInfo = headerInfo;
    }

    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    public static class Builder {
        private HeaderInfo headerInfo;

        public Builder setHeaderInfo(HeaderInfo headerInfo) {
            this.headerInfo = headerInfo;
            return this;
        }

        public NewMailParameters build() {
            return new NewMailParameters(headerInfo);
        }
    }
}
