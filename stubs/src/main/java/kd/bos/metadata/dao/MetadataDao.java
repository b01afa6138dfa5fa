// Stand-in for the host platform: checks whether a form/entity number is known.
package kd.bos.metadata.dao;

import host.Store;

public class MetadataDao {
    public static boolean checkNumber(String number) {
        return Store.hasType(number);
    }
}
