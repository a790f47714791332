/*
 * Holds a coupon's name, number and code in public fields. toString prints all three in quotes,
 * and a null field prints as null.
 */
package com.torrenia.englishdost4.common.dto;

public class CouponData {

    public String name;
    public String number;
    public String code;

    public CouponData(String name, String number, String code){
        this.name = name;
        this.number = number;
        this.code = code;
    }


    @Override
    public String toString() {
        return "CouponData{" +
                "name='" + name + '\'' +
                ", number='" + number + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
