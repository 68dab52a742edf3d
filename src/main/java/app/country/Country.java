/*
 * Serializable holder for one country name; the no-argument constructor leaves name null.
 */
package app.country;

import java.io.Serializable;

public class Country implements Serializable {

    private String name;

    public Country() {

    }

    public Country(String name) {

        this.name = name;
    }

    public String getName() {
        return name;
    }

}
