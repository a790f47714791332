// Stand-in for Digits' DigitsException (com.digits.sdk.android, not served here); see Digits.
package com.digits.sdk.android;

public class DigitsException extends RuntimeException {
    public DigitsException(String message) {
        super(message);
    }
}
