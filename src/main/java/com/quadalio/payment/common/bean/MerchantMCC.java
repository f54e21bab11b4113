/*
 * Holds mcc, mccName and franchiseType as three independent Strings with direct accessors and no
 * validation, serializable with a version computed from the class shape.
 */
package com.quadalio.payment.common.bean;

import java.io.Serializable;

public class MerchantMCC implements Serializable {

  private String franchiseType;
  private String mcc;
  private String mccName;

  public String getFranchiseType() {
    return franchiseType;
  }

  public String getMcc() {
    return mcc;
  }

  public String getMccName() {
    return mccName;
  }

  public void setFranchiseType(String franchiseType) {
    this.franchiseType = franchiseType;
  }

  public void setMcc(String mcc) {
    this.mcc = mcc;
  }

  public void setMccName(String mccName) {
    this.mccName = mccName;
  }
}
