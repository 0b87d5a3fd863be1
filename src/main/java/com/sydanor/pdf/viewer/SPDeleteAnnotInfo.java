/*
 * Pairs an annotation with a status saying whether it is updated or deleted.
 */
package com.sydanor.pdf.viewer;

import com.sydanor.pdf.core.SPAnnotation;

public class SPDeleteAnnotInfo {
	private AnnotStatus status;
	private SPAnnotation annot;

	public enum AnnotStatus {
		UPDATE,
		DELETE
	}

	public SPDeleteAnnotInfo(SPAnnotation annot,AnnotStatus status){
		this.status = status;
		this.annot = annot;
	}

	public SPAnnotation getAnnot() {
		return annot;
	}

	public void setAnnot(SPAnnotation annot) {
		this.annot = annot;
	}

	/**
	 * Returns the ordinal, so UPDATE gives 0 and DELETE gives 1; reordering the enum changes these
	 * values, and a null status throws.
	 */
	public int getAnnotStatus() {
		return status.ordinal();
	}

	public void setAnnotStatus(AnnotStatus status) {
		this.status = status;
	}

}
