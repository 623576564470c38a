/*
 * Holds the response code and message of one billing step; code zero counts as success and any
 * other code as failure.
 */
package com.brivovio.mouse;

public class BillingResult {

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
