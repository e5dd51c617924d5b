// Stand-in for the multi contact picker library's PhoneNumber, which no registry here serves:
// one number of a picked contact.
package com.wafflecopter.multicontactpicker;

import java.io.Serializable;

public class PhoneNumber implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String number;

    public PhoneNumber(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
