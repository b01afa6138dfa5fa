/*
 * Wraps a DeclareRequestModel for a prefill request; the field is set only by the constructor and
 * read back through getRequestModel.
 */
package kd.taxc.bdtaxr.common.tctb.common.vo.formula;

import java.io.Serializable;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;

/**
 * @Description: 预填请求
 */
public class PrepareRequestModel implements Serializable {

	private DeclareRequestModel declareModel;
	
	public PrepareRequestModel(){
		
	}
	
	public PrepareRequestModel(DeclareRequestModel declareModel){
		this.declareModel = declareModel;
	}

	public DeclareRequestModel getRequestModel() {
		return declareModel;
	}

}
