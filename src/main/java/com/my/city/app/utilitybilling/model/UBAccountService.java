package com.my.city.app.utilitybilling.model;

import java.io.Serializable;

/** One service on a utility account (water, sewer, ...) with its latest usage. */
public class UBAccountService implements Serializable {
    private final String serviceName, usage, unit;

    public UBAccountService(String serviceName, String usage, String unit) {
        this.serviceName = serviceName;
        this.usage = usage;
        this.unit = unit;
    }

    @Override
    public String toString() {
        // Row text for the usage tab: "Water", "1200" and "gal" give "Water: 1200 gal". A null
        // part prints as "null".
        return serviceName + ": " + usage + " " + unit;
    }
}
