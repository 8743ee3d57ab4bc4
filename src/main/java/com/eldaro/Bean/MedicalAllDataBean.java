package com.eldaro.Bean;

/**
 * One dated entry of the full medical list in MedicalAllDataResponseBean. MedicalFragment hands
 * these lists to AllDataActivity as its "medical" type, which reads them as MedicalDataBean.
 */
public class MedicalAllDataBean extends MedicalDataBean {
}
