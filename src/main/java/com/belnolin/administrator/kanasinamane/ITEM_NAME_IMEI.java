package com.belnolin.administrator.kanasinamane;

import java.io.Serializable;

/**
 * Serializable holder that pairs an ID and a CEOIMEI string with a district, taluk and GP, each
 * stored as an Integer code and a String name.
 */
public class ITEM_NAME_IMEI implements Serializable {

    /**
     * The codes are boxed Integer values and stay null until set. Unboxing an unset code into an
     * int throws NullPointerException.
     */
    Integer TalukCode,Gpcode,DistrictCode;
    /**
     * All the strings are null until their setters run.
     */
    String ID,CEOIMEI,Taluk,GP,District;

    public String getCEOIMEI() {
        return CEOIMEI;
    }

    public void setCEOIMEI(String ceoimei) {
        this.CEOIMEI = ceoimei;
    }
    public Integer getDistrictCode() {
        return DistrictCode;
    }
    public void setDistrictCode(Integer dist_code)
    {
        this.DistrictCode = dist_code;
    }
    public Integer getTalukCode() {
        return TalukCode;
    }
    public void setTalukCode(Integer taluk_code)
    {
        this.TalukCode = taluk_code;
    }
    public Integer getGpcode() {
        return Gpcode;
    }
    public void setGpcode(Integer gp_code)
    {
        this.Gpcode = gp_code;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        this.District = district;
    }

    public String getTaluk() {
        return Taluk;
    }
    public void setTaluk(String taluk)
    {
        this.Taluk = taluk;
    }

    public String getGP() {
        return GP;
    }
    public void setGP(String gp)
    {
        this.GP = gp;
    }

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        this.ID = id;
    }


}
