/*
 * Queues a print job built from the request's printJob data and reports the outcome to a
 * JavaScript callback. call hands the whole job object to addPrintJob on the call interface and
 * passes the PrintJobResult it returns to injectJavascript unchanged. The nested job, HTML and
 * image classes only carry request values through getters. PrintJobResult and PrintJobError carry
 * the reply.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONOptionalRequired;
import com.Renrivo.android.chayns.calls.action.base.validation.JSONRequired;
import com.Renrivo.android.chayns.calls.data.Callback;

public class BarforcePrintCall extends BaseChaynsCall {

    @JSONRequired
    private String callback;

    @JSONRequired
    private BarforcePrintJob printJob;

    /**
     * Holds the print options, with html and image as separate content sources. Every option is a
     * boxed type, so an absent value stays null and its getter returns null rather than a default.
     */
    public class BarforcePrintJob {
        private Boolean checkPrinterStatusAfterPrint;

        @JSONOptionalRequired
        private Integer executionTimeoutMs;

        @JSONOptionalRequired
        private HTMLPrint html;

        @JSONOptionalRequired
        private ImagePrint image;

        @JSONOptionalRequired
        private Integer printWidth;

        @JSONOptionalRequired
        private Integer quality;

        public BarforcePrintJob() {
        }

        public HTMLPrint getHtml() {
            return this.html;
        }

        public ImagePrint getImage() {
            return this.image;
        }

        public Integer getPrintWidth() {
            return this.printWidth;
        }

        public Boolean getCheckPrinterStatusAfterPrint() {
            return this.checkPrinterStatusAfterPrint;
        }

        public Integer getExecutionTimeoutMs() {
            return this.executionTimeoutMs;
        }

        public Integer getQuality() {
            return this.quality;
        }
    }

    public class HTMLPrint {
        private Integer createBitmapTimeoutMs;
        private Integer marginBottomPx;
        private String text;
        private Integer width;

        public HTMLPrint() {
        }

        public String getText() {
            return this.text;
        }

        public Integer getMarginBottomPx() {
            return this.marginBottomPx;
        }

        public Integer getCreateBitmapTimeoutMs() {
            return this.createBitmapTimeoutMs;
        }

        public Integer getWidth() {
            return this.width;
        }
    }

    /**
     * The image content arrives as a base64 string, and bitmapWidth is a width setting of its own,
     * separate from the job's printWidth.
     */
    public class ImagePrint {
        private String base64;
        private Integer bitmapWidth;

        public ImagePrint() {
        }

        public String getBase64() {
            return this.base64;
        }

        public Integer getBitmapWidth() {
            return this.bitmapWidth;
        }
    }

    /**
     * State, status and error are boxed, so whoever builds the result can leave any of them null.
     */
    public static class PrintJobResult {
        private PrintJobError error;
        private Integer state;
        private Integer status;

        public static class PrintJobError {
            private String exception;
            private Integer errorType;
            private Integer errorCode;

            /**
             * The constructor takes type, then code, then exception text, which is not the order
             * the fields are declared in.
             */
            public PrintJobError(Integer errorType, Integer errorCode, String exception) {
                this.errorType = errorType;
                this.errorCode = errorCode;
                this.exception = exception;
            }
        }

        public PrintJobResult(Integer state, Integer status, PrintJobError error) {
            this.state = state;
            this.status = status;
            this.error = error;
        }
    }

    @Override
    public void call(final BaseCallsInterface requestHandler) {
        // Without a job nothing is queued and the callback is never invoked, so the page gets no
        // reply at all.
        if (this.printJob == null) {
            return;
        }
        requestHandler.getCallInterface().addPrintJob(this.printJob, new Callback<PrintJobResult>() {
            @Override
            public void callback(PrintJobResult printJobResult) {
                injectJavascript(requestHandler, BarforcePrintCall.this.callback, printJobResult);
            }
        });
    }
}
