/*
 * Maps invoice entity names to comma-separated invoice type code lists; getEnumByEntityId looks a
 * list up by entity name.
 */
package kd.taxc.bdtaxr.common.constant;

public enum InvoiceTypeEnum {
	SIM_VATINVOICE("sim_vatinvoice", "1,2,3,4,5,15,26,27"),// 商贸发票
			RIM_INV_SPECIAL("rim_inv_special", "2,4"),// 专票
			RIM_INV_ORDINARY("rim_inv_ordinary", "1,3"),// 普票
			INVOICE_INPUT("tdm_invoice_input", "2,4"),// 进项发票
			INVOICE_OUTPUT("tdm_invoice_output", "1,2,3,4"),// 销项发票
			INVOICE_OUTPUT_SIGN("sim_vatinvoice_output_sig", "1,2,3,4,26,27"),// 已签发票
			INVOICE_SIGN_BILL("tcvat_invoice_sign_bill", "1,2,3,4,15,26,27"),// 发票签收
			RIM_INV_ELECTRIC("rim_inv_electric","26,27,72"), //电子专票
			RIM_INV_TRANSPORT("rim_inv_transport","16,20"); //运输发票
	private String entityId;
	private String invoiceType;

	InvoiceTypeEnum(String entityId, String invoiceType) {
		this.entityId = entityId;
		this.invoiceType = invoiceType;
	}

	/**
	 * Scans values() in declaration order and returns the code string of the first constant whose
	 * entity id equals the argument, ignoring case. For example, "RIM_INV_SPECIAL" returns "2,4".
	 * An unknown name or null returns null, since equalsIgnoreCase(null) is false. The result is
	 * the code string, not the enum constant.
	 */
	public static String getEnumByEntityId(String entityId) {
		for (InvoiceTypeEnum invoiceTypeEnum : InvoiceTypeEnum.values()) {
			if (invoiceTypeEnum.getEntityId().equalsIgnoreCase(entityId)) {
				return invoiceTypeEnum.getInvoiceType();
			}
		}

		return null;
	}

	public String getEntityId() {
		return entityId;
	}

	public String getInvoiceType() {
		return invoiceType;
	}
}
