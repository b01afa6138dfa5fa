/*
 * Holds the two growth directions with the text stored for each; getDirection returns "bottom" or
 * "right".
 */
package kd.taxc.bdtaxr.common.enums.tpo;

/**
 * Direction in which a dynamic row grows: down (new rows) or right (new columns).
 */
public enum ExpandDirectionEnum {
    BOTTOM("bottom"),
    RIGHT("right");

    private final String direction;

    ExpandDirectionEnum(String direction) {
        this.direction = direction;
    }

    public String getDirection() {
        return direction;
    }
}
