/*
 * A serializable, cloneable bag of cell style attributes read from the spread JSON, where each
 * attribute may be null when the JSON leaves it unset. Alignment, lock, wrap, format, font and
 * colours are plain values. The four borders are string maps. Copies go through the copy
 * constructor, so a clone owns its own border maps but shares the immutable scalar values.
 */
package kd.taxc.bdtaxr.common.refactor.template.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Cell style parsed from the spread JSON (named styles and per-cell styles).
 */
public class Style implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private String name;
    private Integer hAlign;
    private Integer vAlign;
    private Boolean locked;
    private Boolean wordWrap;
    private String formatter;
    private String font;
    private String backColor;
    private String foreColor;
    /**
     * Each border is a string map taken from the JSON, or null when that side has no border; the
     * accessors below store and return the map itself.
     */
    private Map<String, String> borderRight;
    private Map<String, String> borderLeft;
    private Map<String, String> borderTop;
    private Map<String, String> borderBottom;

    public Style() {
    }

    /**
     * Copies field by field: Strings, Integers and Booleans are immutable and can be shared, but
     * each border map is rebuilt, so changing a border of the copy leaves this style untouched.
     */
    public Style(Style s) {
        this.name = s.name;
        this.hAlign = s.hAlign;
        this.vAlign = s.vAlign;
        this.locked = s.locked;
        this.wordWrap = s.wordWrap;
        this.formatter = s.formatter;
        this.font = s.font;
        this.backColor = s.backColor;
        this.foreColor = s.foreColor;
        this.borderRight = copy(s.borderRight);
        this.borderLeft = copy(s.borderLeft);
        this.borderTop = copy(s.borderTop);
        this.borderBottom = copy(s.borderBottom);
    }

    /**
     * A null map stays null rather than becoming an empty map, so a side without a border keeps
     * looking unset after copying.
     */
    private static Map<String, String> copy(Map<String, String> m) {
        return m == null ? null : new HashMap<>(m);
    }

    /**
     * Goes through the copy constructor instead of super.clone(), so there is no
     * CloneNotSupportedException to handle and the border maps are detached.
     */
    @Override
    public Style clone() {
        return new Style(this);
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Integer gethAlign() { return hAlign; }
    public void sethAlign(Integer hAlign) { this.hAlign = hAlign; }
    public Integer getvAlign() { return vAlign; }
    public void setvAlign(Integer vAlign) { this.vAlign = vAlign; }
    public Boolean getLocked() { return locked; }
    public void setLocked(Boolean locked) { this.locked = locked; }
    public Boolean getWordWrap() { return wordWrap; }
    public void setWordWrap(Boolean wordWrap) { this.wordWrap = wordWrap; }
    public String getFormatter() { return formatter; }
    public void setFormatter(String formatter) { this.formatter = formatter; }
    public String getFont() { return font; }
    public void setFont(String font) { this.font = font; }
    public String getBackColor() { return backColor; }
    public void setBackColor(String backColor) { this.backColor = backColor; }
    public String getForeColor() { return foreColor; }
    public void setForeColor(String foreColor) { this.foreColor = foreColor; }
    /**
     * Getters and setters hand over the live map with no copy; only clone and the copy constructor
     * give an independent one.
     */
    public Map<String, String> getBorderRight() { return borderRight; }
    public void setBorderRight(Map<String, String> borderRight) { this.borderRight = borderRight; }
    public Map<String, String> getBorderLeft() { return borderLeft; }
    public void setBorderLeft(Map<String, String> borderLeft) { this.borderLeft = borderLeft; }
    public Map<String, String> getBorderTop() { return borderTop; }
    public void setBorderTop(Map<String, String> borderTop) { this.borderTop = borderTop; }
    public Map<String, String> getBorderBottom() { return borderBottom; }
    public void setBorderBottom(Map<String, String> borderBottom) { this.borderBottom = borderBottom; }
}
