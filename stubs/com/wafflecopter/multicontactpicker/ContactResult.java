// Stand-in for the multi contact picker library's ContactResult, which no registry here serves:
// one picked contact with its name and all its phone numbers.
package com.wafflecopter.multicontactpicker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String displayName;
    private final ArrayList<PhoneNumber> phoneNumbers;

    public ContactResult(String displayName, List<PhoneNumber> phoneNumbers) {
        this.displayName = displayName;
        this.phoneNumbers = new ArrayList<PhoneNumber>(phoneNumbers);
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }
}
