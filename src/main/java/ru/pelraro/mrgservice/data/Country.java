/*
 * Holds a country and region pair read from an MRGSMap; fromMap casts both entries to String, so
 * any non-string value throws ClassCastException.
 */
package ru.pelraro.mrgservice.data;

import ru.pelraro.mrgservice.MRGSMap;

public class Country {

    public String country;
    public String region;

    public static Country fromMap(MRGSMap map) {
        Country data = new Country();
        data.country = (String) map.get("country");
        data.region = (String) map.get("region");
        return data;
    }

    @Override
    public String toString() {
        return "Country{" +
                "country='" + country + '\'' +
                ", region='" + region + '\'' +
                '}';
    }

}
