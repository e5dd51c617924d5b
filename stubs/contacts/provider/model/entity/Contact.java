// Stand-in for the contacts provider library's Contact entity, which no registry here serves:
// a plain data holder with a photo, a name and phone numbers.
package contacts.provider.model.entity;

import android.net.Uri;
import java.util.ArrayList;
import java.util.List;

public class Contact {
    private final Uri photoUri;
    private final String name;
    private final List<Phone> phoneNumbers;

    public Contact(Uri photoUri, String name, List<Phone> phoneNumbers) {
        this.photoUri = photoUri;
        this.name = name;
        this.phoneNumbers = phoneNumbers != null ? phoneNumbers : new ArrayList<Phone>();
    }

    /** The contact's photo, or null when it has none. */
    public Uri getPhotoUri() {
        return photoUri;
    }

    public String getName() {
        return name;
    }

    /** Never null; empty when the contact has no number. */
    public List<Phone> getPhoneNumbers() {
        return phoneNumbers;
    }
}
