package com.torteren.number.tracker.address.mobile.locator.finder.model;

/**
 * A place and its dialling code: a country and its ISD code, or a city and its STD code.
 */
public class CityCodeEntry {
    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
