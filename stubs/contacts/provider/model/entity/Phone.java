// Stand-in for the contacts provider library's Phone entity, which no registry here serves:
// one phone number of a Contact.
package contacts.provider.model.entity;

public class Phone {
    private final String number;

    public Phone(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
