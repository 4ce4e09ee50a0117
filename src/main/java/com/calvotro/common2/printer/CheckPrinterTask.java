/*
 * Checks on a background thread whether a receipt printer is configured, using the "printer"
 * connector taken from the hosting activity. On completion it passes the answer to the subclass's
 * isPrinterSet. Any exception during the query counts as not set.
 */
package com.calvotro.common2.printer;

import com.calvotro.common2.CommonActivity;
import com.calvotro.common2.CommonFragment;
import com.calvotro.common2.ConnectorSafeAsyncTask;
import com.calvotro.sdk.v1.printer.Category;
import com.calvotro.sdk.v1.printer.PrinterConnector;

public abstract class CheckPrinterTask extends ConnectorSafeAsyncTask<Void, Void, Boolean> {
    private final PrinterConnector printerConnector;

    public CheckPrinterTask(CommonActivity context) {
        super(context);
        printerConnector = (PrinterConnector) context.getConnector("printer");
    }

    /**
     * The fragment must be attached to a CommonActivity, because its activity is cast before the
     * connector is fetched.
     */
    public CheckPrinterTask(CommonFragment f) {
        super(f);
        printerConnector = (PrinterConnector) ((CommonActivity)f.getActivity()).getConnector("printer");
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean set;
        try {
            set = printerConnector.isPrinterSet(Category.RECEIPT);
        } catch (Exception e) {
            e.printStackTrace();
            set = false;
        }
        return set;
    }

    /**
     * Declared final so subclasses receive the result only through isPrinterSet.
     */
    @Override
    protected final void onSafePostExecute(Boolean set) {
        isPrinterSet(set);
    }

    protected abstract void isPrinterSet(boolean set);
}
