/*
 * Holds the model version constants with their stored text; MODEL2 is stored as "2".
 */
package kd.taxc.bdtaxr.common.enums.tpo;

/**
 * Versions of the declaration data model.
 */
public enum ModelVersionEnum {
    MODEL2("2");

    private final String version;

    ModelVersionEnum(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
