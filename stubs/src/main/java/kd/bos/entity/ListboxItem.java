// Stand-in for the host platform: one item of a list box (value and text).
package kd.bos.entity;

public class ListboxItem {
    private final String value;
    private final String text;

    public ListboxItem(String value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
