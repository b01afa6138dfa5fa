/*
 * Carries the settings of one exchange-rate conversion: whether to convert, which rate table, the
 * source and target currency, the rate type and the rate logic. The all-argument constructor sets
 * every field, while the no-arg constructor plus setters lets a caller fill only some of them.
 * Fields are never checked, so any may be null.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * It only carries values, with a no-arg constructor and a setter for each field.
 */
public class ExrateConvertDto implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 是否汇率换算
	 */
	private Boolean convertrate;

	/**
	 * 汇率表 exratetable,entry.exchangerate
	 */
	private String exratetable;

	/**
	 * 原币币别
	 */
	private String originalcoin;

	/**
	 * 目标币别
	 */
	private String targetcoin;

	/**
	 * 汇率类型
	 */
	private String exratetype;

	/**
	 * 汇率逻辑
	 */
	private String exratelogic;

	/**
	 * Arguments follow field order; five of them are consecutive strings, so swapping originalcoin
	 * and targetcoin, for example, compiles and is not detected here.
	 */
	public ExrateConvertDto(Boolean convertrate, String exratetable, String originalcoin, String targetcoin,
								String exratetype, String exratelogic) {
		this.convertrate = convertrate;
		this.exratetable = exratetable;
		this.originalcoin = originalcoin;
		this.targetcoin = targetcoin;
		this.exratetype = exratetype;
		this.exratelogic = exratelogic;
	}

	/**
	 * Leaves every field null, including convertrate.
	 */
	public ExrateConvertDto() {
	}

	/**
	 * Returns the Boolean wrapper, which is null when never set. Unboxing it without a check
	 * throws NullPointerException.
	 */
	public Boolean getConvertrate() {
		return convertrate;
	}

	/**
	 * Accepts null, which makes the flag unset again.
	 */
	public void setConvertrate(Boolean convertrate) {
		this.convertrate = convertrate;
	}

	public String getExratetable() {
		return exratetable;
	}

	public void setExratetable(String exratetable) {
		this.exratetable = exratetable;
	}

	public String getOriginalcoin() {
		return originalcoin;
	}

	public void setOriginalcoin(String originalcoin) {
		this.originalcoin = originalcoin;
	}

	public String getTargetcoin() {
		return targetcoin;
	}

	public void setTargetcoin(String targetcoin) {
		this.targetcoin = targetcoin;
	}

	public String getExratetype() {
		return exratetype;
	}

	public void setExratetype(String exratetype) {
		this.exratetype = exratetype;
	}

	public String getExratelogic() {
		return exratelogic;
	}

	public void setExratelogic(String exratelogic) {
		this.exratelogic = exratelogic;
	}

}
