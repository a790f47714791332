/*
 * Public-field holder in which valid and timestamp are boxed and may be null, while type and value
 * default to 0.
 */
package com.torrenia.englishdost4.common.dto;

public class CouponResponse {

    public Boolean valid;
    public int type;
    public int value;
    public Long timestamp;
    public String code;

}
