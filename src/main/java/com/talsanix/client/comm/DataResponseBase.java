/*
 * Common shape of list replies filled by Gson: an error text, a result word and a data list of T.
 */
package com.talsanix.client.comm;

import com.talsanix.client.PlacerException;

import java.util.ArrayList;

public abstract class DataResponseBase<T> {

    public String               error   = null;
    public String               result  = null;
    ArrayList<T>                data;

    DataResponseBase() {

    }

    /**
     * A non-null error throws with that message; otherwise result must equal SUCCESS ignoring
     * case, so a null result also throws.
     */
    public void checkHeader() {
        if (isError()) {
            throw new PlacerException(getError(), "error", 0, null, null);
        } else {
            if (!isResultSuccess()) {
                throw new PlacerException("Placer request failed", "error", 0, null, null);
            }
        }
    }

    public ArrayList<T> getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public boolean isError() {
        return error != null;
    }

    public boolean isResultSuccess() {
        if (result != null) {
            return result.equalsIgnoreCase("SUCCESS");
        } else {
            return false;
        }
    }

}
