/*
 * Response model built on KMBaseResponse, holding a code, a message and a nested data object whose
 * status and st fields are read through getCoinStatus and getServerTime.
 */
package com.dalsavel.mobad.adlog;

import com.dalsavel.mobad.response.KMBaseResponse;

public class AdMointerEntity extends KMBaseResponse {

    public int code;

    public AdResponseEntity data;

    public String message;

    /**
     * A non-static inner class, so creating one needs an enclosing AdMointerEntity instance.
     */
    public class AdResponseEntity {

        public String status;

        public String st;

        public String getCoinStatus() {
            return status;
        }

        public String getServerTime() {
            return st;
        }

    }

    public int getCode() {
        return code;
    }

    public AdResponseEntity getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

}
