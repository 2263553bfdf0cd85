/*
 * Lists X.500 name attributes with their short keywords. DigitalCertificate compares these
 * keywords with Bouncy Castle display names when it builds attribute maps.
 */
package com.e1c.g5rt.appliedobjects.security.common;

public enum X500Attribute {
    COMMON_NAME("CN"),
    ORGANIZATION("O"),
    ORGANIZATIONAL_UNIT("OU"),
    COUNTRY("C"),
    LOCALITY("L"),
    STATE_OR_PROVINCE("ST"),
    STREET("STREET"),
    EMAIL("E"),
    TITLE("T"),
    SERIAL_NUMBER("SERIALNUMBER"),
    SURNAME("SURNAME"),
    GIVEN_NAME("GIVENNAME");

    private final String keyword;

    X500Attribute(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
