/*
 * Untyped list, the counterpart of MRGSMap for JSON arrays; MRGSJson fills it with the parsed
 * elements.
 */
package ru.pelraro.mrgservice;

import java.util.ArrayList;

public class MRGSList extends ArrayList<Object> {
}
