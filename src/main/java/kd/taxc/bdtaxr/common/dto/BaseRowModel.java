package kd.taxc.bdtaxr.common.dto;

/**
 * Base of the row DTOs written to Excel by ExportExcelUtils and filled by BeanUtils.dynamicToDto
 * (which fills every field this class declares, so it declares none).
 */
public class BaseRowModel {
}
