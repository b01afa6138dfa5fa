package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * Base of the row DTOs written to Excel by ExportExcelUtils and filled by BeanUtils.dynamicToDto.
 */
public class BaseRowModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
